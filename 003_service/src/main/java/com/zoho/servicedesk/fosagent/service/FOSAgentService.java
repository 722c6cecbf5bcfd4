/*
 * Wires the failover agent into the service lifecycle. create() loads the configuration file named
 * through the setter into props, then sets up file replication, optional remote monitoring, mail,
 * a JVM shutdown hook and the direct event generator. start() then checks for a takeover marker
 * file. props is shared state set only by create(), so start() must run after it or props is null.
 * When the marker exists, TakeoverAction mails a notice, writes a system log entry and deletes the
 * file, so a later start does not report the same takeover again.
 */
package com.zoho.servicedesk.fosagent.service;

import com.adventnet.service.ServiceMBeanSupport;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.zoho.clustering.agent.filerepl.ReplMasterModule;
import com.zoho.clustering.agent.remotemonitor.MonitorPool;
import com.zoho.clustering.agent.test.EventGeneratorDirect;
import com.zoho.clustering.failover.FOSAgentShutdownHook;
import com.zoho.clustering.util.FileUtil;
import com.zoho.clustering.util.MyProperties;
import com.zoho.servicedesk.fosagent.MailUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * To initialize FOSAgent on Node startup.
 */
public class FOSAgentService extends ServiceMBeanSupport implements FOSAgentServiceMBean {

  private static Logger logger = Logger.getLogger(FOSAgentService.class.getName());
  
  /** 
   * to hold the fosagent.conf file name, to be passed to the 
   * service. 
   */
  private String fosAgentConfFile;
  
  /** configuration properties of FOS */
  private MyProperties props;

  /**
   * Get fosagent.conf file name.
   * @return the fosAgentConfFile
   */
  public String getFosAgentConfFile() {
    return fosAgentConfFile;
  }

  /**
   * Set fosagent.conf file name.
   * @param fosAgentConfFileArg the fosAgentConfFile to set
   */
  public void setFosAgentConfFile(String fosAgentConfFileArg) {
    this.fosAgentConfFile = fosAgentConfFileArg;
  }

  // -------------------------------------------------------------------------
  // Public Methods
  // -------------------------------------------------------------------------

  public void create() throws Exception {
    logger.log(Level.INFO, "FOSAgentService.create() invoked");

    // setFosAgentConfFile must have been called before create(), since every later setting is read
    // from this file.
    props = new MyProperties(this.fosAgentConfFile);

    /* Create Attachments folder */
    FileUtil.assertOrCreateDir("../fileAttachments");

    // This must run before EventGeneratorDirect is initialized below, because that step takes the
    // instance from ReplMasterModule.getInst().
    ReplMasterModule.initialize(props);

    { // initialize Remote Site Monitoring facility
      // A missing key counts as false, so monitoring stays off unless it is turned on explicitly.
      boolean remoteMonitorEnabled = props.boolValue("clustering.remotemonitor.enabled", false);
      if (remoteMonitorEnabled) {
        MonitorPool.initialize(props);
      }
    }

    MailUtil.initialize("mail", props);

    {
      String fosServiceName = props.value("clustering.fosagent.fosServiceName");
      Thread hook = new FOSAgentShutdownHook(fosServiceName);
      Runtime.getRuntime().addShutdownHook(hook);
    }
    
    int delayInSecs = props.intValue("eventGenDirect.delayInSecs");
    EventGeneratorDirect.initialize(ReplMasterModule.getInst(), delayInSecs);
    
  } /* create() ends */

  public void destroy() {
    logger.log(Level.INFO, "FOSAgentService.destroy() invoked");
  }

  public void start() throws Exception {
    logger.log(Level.INFO, "FOSAgentService.start() invoked");

    // A missing takeoverFile key yields null, and execute then returns at once without any mail or
    // log entry.
    TakeoverAction.execute(props.optionalValue("clustering.fosagent.takeoverFile"));
  } /* start() ends here */

  public void stop() {
    logger.log(Level.INFO, "FOSAgentService.stop() invoked");
  }

  // -------------------------------------------------------------------------
  // Nested Classes
  // -------------------------------------------------------------------------

  private static class TakeoverAction {

    private static final String SUBJECT = "ManageEngine ServiceDesk - Primary Node down. Standby Node took over.";
    

    private static void execute(String takeoverFilePath) {
      if (takeoverFilePath == null) {
        return;
      }

      File takeoverFile = new File(takeoverFilePath);
      if (!takeoverFile.exists()) {
        logger.log(Level.INFO, "Takeover File doesn't exist");
        return;
      }
      logger.log(Level.INFO, "Takeover file [{0}] present", takeoverFile.getName());

      // Only the log write below is wrapped in try/catch, so an exception from this mail step
      // leaves start() before the marker file is deleted.
      MailUtil.getInst().sendMail(SUBJECT, getContent(new MyProperties(takeoverFile)));
      try{
      // The takeover file is read a second time to build the same message text. A failure here is
      // only logged, so the file is still deleted afterwards.
      ServiceDeskUtil.getInstance().populateSystemLog("FOS", "Agent Takeover", getContent(new MyProperties(takeoverFile)), "Check FOS logs for more details", 1, 4);
      }
      catch(Exception e){
    	  logger.log(Level.INFO, "Error Wrinting Logs in the Error Log Table");
      }
      
      if (takeoverFile.delete()) {
        logger.log(Level.INFO, "Takeover File deleted");
      } else {
        // canWrite is logged to show whether missing write permission may explain the failed
        // delete.
        logger.log(Level.INFO, "Takeover File delete FAILED - {0}", takeoverFile.canWrite());
      }
    } /* execute() ends */

    private static String getContent(MyProperties takeoverProps) {
      // With nodeId=B and masterURL=X, the message reads "The standby node [B] has taken over as
      // Master as the ManageEngine SDP installation previously running at [X] seems to be down.
      // Check that node."
      return "The standby node [" + takeoverProps.value("nodeId") + "] has taken over "
          + "as Master as the ManageEngine SDP installation previously running at [" + takeoverProps.value("masterURL")
          + "] seems to be down. Check that node.";
    }

  } /* TakeoverAction class ends */

} /* FOSAgentService class ends */
