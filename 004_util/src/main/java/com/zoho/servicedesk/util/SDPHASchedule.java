/*
 * Runs as a periodic task that checks whether the HA peer is down and emails the configured
 * addresses if so. Each run checks the HAMODE setting first, then works through a chain of
 * lookups. It reads this machine's address from ha.conf, reads the recipient list from the HA
 * config, and reads the peer's status row from FOSNodeDetails. Each lookup sits in its own try
 * block, so a failure logs and leaves that value at its empty default instead of ending the run.
 * The localized resource bundle is kept in a field between runs.
 */
package com.zoho.servicedesk.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.notification.util.NotificationFactory;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Scheduled task that mails the configured addresses when the peer's FOSNodeDetails status (the
 * row whose IP is not this machine's) is "down". It does nothing unless HA mode is "Enabled".
 */
public class SDPHASchedule implements Task
{
    private static final Logger LOG = Logger.getLogger(SDPHASchedule.class.getName());
    
    /**
     * Built lazily on the first run where HA is enabled, then reused. If building it fails, it
     * stays null, the message lookup throws, and the outer catch ends that run.
     */
    private SDResourceBundle bnd = null;

    public SDPHASchedule() {
        LOG.log(Level.INFO, "SDPHASchedule instantiated");
    }

    @Override
    public void executeTask(TaskContext taskContext) {
        LOG.log(Level.INFO,"Inside run() method of SDPHASchedule");

	// Empty defaults matter: if the status lookup fails, status stays "", which matches neither
	// branch below, so no mail goes out.
	String status = "";
	String email_address = "";
	String machineip = "";
	String message = "";
	String peerip = "";

	try{
        if ("Enabled".equals(SDPHAUtil.getInstance().getHAConfigValue("HAMODE"))){
        	try {
                    if (this.bnd == null) {
                        this.bnd = new SDResourceBundle(ServiceDeskUtil.getInstance().getUserId());
                    }
            	} catch (Exception ex) {
            	LOG.log(Level.SEVERE, "Exception occured while creating sdresourcebundle reference", ex);
        	}
        try {
        // The path resolves relative to the user directory, for example
        // /opt/app/bin/../conf/ha.conf.
        String parentPath = ResourcesUtil.getUserDir() + File.separator + ".." + File.separator + "conf"+File.separator+"ha.conf";
   	FileReader reader = new FileReader(parentPath);
   	Properties haProps = new Properties();
   	haProps.load(reader);
   	reader.close();
   	machineip = haProps.getProperty("ipaddr");
        } catch(Exception ex){
        LOG.log(Level.SEVERE, "Exception occured during getting machine IP", ex);
        }
        try {
	email_address = SDPHAUtil.getInstance().getHAConfigValue("EMAIL_ID");
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Exception occured during email address fetch", ex.getMessage());
        }
        try {
	// Filters on the IP column with comparator 1 and the local address. Only the first matching
	// row is read, so with several peer rows just one is checked.
	Criteria peerCriteria=new Criteria(Column.getColumn("FOSNodeDetails", "IP"), machineip, 1);
        DataObject nodeDetails = ResourcesUtil.getInstance().get("FOSNodeDetails", peerCriteria);
        Row peerRow = nodeDetails.getFirstRow("FOSNodeDetails");
        status = peerRow.getString("STATUS");
        peerip = peerRow.getString("IP");
        } catch(Exception ex){
           LOG.log(Level.SEVERE, "Exception occured during status fetch", ex.getMessage());
        }
	// The message is built on every enabled run, whatever the status. The peer IP and the local IP
	// fill its two placeholders in that order.
	message = bnd.getString("sdp.fos.configuration.failuremessage.value",new String[]{peerip,machineip});

	// "down" is matched case-insensitively, but "alive" is matched exactly.
	if ("down".equalsIgnoreCase(status)){
   		LOG.log(Level.INFO,"inside down status check");
    		if(email_address != null && !email_address.isEmpty()){
			String[] toaddress = email_address.split(",");
		 if(toaddress.length > 0){
   		   for(String mailto: toaddress){
		     // Each send has its own try block, so one failing address does not stop the rest.
		     try {
		     	NotificationFactory.getInstance().sendMailNotification(mailto, bnd.getString("sdp.fos.fos.notification.message"),message);
                     } catch(Exception ex){
                     LOG.log(Level.SEVERE, "Exception occured during sending notification", ex);
                     }
		   }
       			 // This is logged once after the loop, even if some sends failed.
       			 LOG.log(Level.INFO,"Slave down notification sent");
		 }
                 else
		 {
	             try {
                     NotificationFactory.getInstance().sendMailNotification(email_address, bnd.getString("sdp.fos.fos.notification.message"),message);
                     LOG.log(Level.INFO,"Slave down notification sent");
                  } catch(Exception ex){
                     LOG.log(Level.SEVERE, "Exception occured during sending notification", ex);
                  }
                 }
    }else{
       LOG.log(Level.INFO,"Mail ID is not Specified or Mail ID is not extracted from DB");
   	 }
	}
   	else if ("alive".equals(status)) {
	  LOG.log(Level.INFO,"inside alive status check");
	}
	}
	} catch (Exception ex) {
     	// Any failure outside the inner try blocks, such as a null bundle, ends the run here and
     	// is logged at INFO.
     	LOG.log(Level.INFO,"Exception occured:",ex);
	}
    }


    @Override
    public void stopTask() {
        // Only logs; the task holds nothing that needs releasing.
        LOG.log(Level.INFO, "SDPHASchedule ---> stopTask() called ... ");
    }
}
