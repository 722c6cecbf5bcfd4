package com.zoho.servicedesk.fosagent.service;

import com.adventnet.service.ServiceMBean;

/**
 * FOSAgent service base file
 */

public interface FOSAgentServiceMBean extends ServiceMBean {

  /**
   * 
   * @return fosAgentConfFile (to hold the fosagent.conf file name, to be
   *         passed to the service.).
   */
  public String getFosAgentConfFile();

  /**
   * 
   * @param fosAgentConfFile
   *          (to hold the fosagent.conf file name, to be passed
   *          to the service.).
   */
  public void setFosAgentConfFile(String fosAgentConfFile);

}
