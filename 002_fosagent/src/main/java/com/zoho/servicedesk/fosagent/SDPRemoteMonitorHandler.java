/*
 * Mails an alert naming a standby node when the remote monitor reports that it timed out.
 */
package com.zoho.servicedesk.fosagent;

import com.zoho.clustering.agent.remotemonitor.Monitor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SDPRemoteMonitorHandler implements Monitor.Handler {
	private static Logger logger=Logger.getLogger(SDPRemoteMonitorHandler.class.getName());
	private static final String SUBJECT="ManageEngine ServiceDesk - Standby Node down";
	
	public boolean handleTimeout(String nodeId) {
		logger.log(Level.INFO,"handleTimeout() invoked");
		MailUtil.getInst().sendMail(SUBJECT, getContent(nodeId));
		// The result is true whether or not the mail was sent, because sendMail's return value is
		// ignored.
		return true;
	}
	
	private String getContent(String nodeId){
		StringBuilder contentBuilder = new StringBuilder();
		contentBuilder.append("The ManageEngine Standby Node identified by the id [").append(nodeId).append("] ");
		contentBuilder.append("seems to be down. Check that node.");
		return contentBuilder.toString();
	}

}
