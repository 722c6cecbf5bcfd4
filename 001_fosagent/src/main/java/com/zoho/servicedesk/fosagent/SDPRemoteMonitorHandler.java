/*
 * When the monitor reports that a secondary server has timed out, this handler mails the
 * configured recipients through the shared MailUtil. The HTML body names the server by its slave
 * id and includes the product name.
 */
package com.zoho.servicedesk.fosagent;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.zoho.clustering.agent.remotemonitor.Monitor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SDPRemoteMonitorHandler implements Monitor.Handler 
{
    private static Logger logger = Logger.getLogger(SDPRemoteMonitorHandler.class.getName());
    
    private static final String SUBJECT = SDDataManager.getInstance().getProductName()+" - Secondary Server Down";

    public boolean handleTimeout(String slaveId)
    {
        logger.log(Level.INFO, "handleTimeout() invoked");
        MailUtil.getInst().sendMail(SUBJECT,  getContent(slaveId));
        // Returns true whether or not the mail went out, because the result of sendMail is not
        // checked.
        return true;
    }
    
    private String getContent(String slaveId)
    {
        return "Dear User,<br><br>This is to notify you that the "+SDDataManager.getInstance().getProductName()+"'s' secondary server ["+slaveId+"]  for the Fail over service is down. Please keep it up and running to avoid Fail Over Service breakage as in when the primary server goes off.<br><br>Regards,<br>IT Department";
    }
}
