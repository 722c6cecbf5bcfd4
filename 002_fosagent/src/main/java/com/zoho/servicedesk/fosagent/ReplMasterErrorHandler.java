/*
 * Collects replication-log error stack traces into a shared buffer and mails them, with this
 * host's address, to report the problem. Each handleError call appends a trace and then mails the
 * whole buffer if no mail has yet succeeded or the configured interval has passed since the last
 * success.
 */
package com.zoho.servicedesk.fosagent;

import com.zoho.clustering.filerepl.ErrorHandler;
import com.zoho.clustering.util.MyProperties;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReplMasterErrorHandler implements ErrorHandler {
	private static Logger logger=Logger.getLogger(ReplMasterErrorHandler.class.getName());
	private static final String SUBJECT="ManageEngine ServiceDesk - Replication Log problem";
	private long intervalInMillis; 
	private StringWriter exceptionList; 
	private String hostAddr;
	/**
	 * -1 means no mail has succeeded yet, so the first error is mailed at once.
	 */
	private long lastMailSentTimeInMillis = -1;
	
	public ReplMasterErrorHandler(String prefix, MyProperties props) {
		this.hostAddr = getHostAddr();
		this.exceptionList = new StringWriter();
		// The interval is read from prefix + ".intervalInMins", with a default of 10 minutes,
		// which gives 10*60*1000 = 600000 ms.
		this.intervalInMillis = props.intValue(prefix+".intervalInMins",10)*60*1000;
	}
	
	private static String getHostAddr(){
		try {
			// The host is resolved once, at construction; if that fails, the constructor throws an
			// unchecked exception.
			return InetAddress.getLocalHost().toString();
		} catch (UnknownHostException exp) {
			throw new RuntimeException(exp);
		}
	}

	public void handleError(Exception exp) {
		logger.log(Level.INFO,"handleError() invoked");
		// The newline keeps each appended trace apart from the one before it.
		this.exceptionList.write("\n");
		exp.printStackTrace(new PrintWriter(exceptionList));
		long currTimeInMillis = System.currentTimeMillis();
		// Stack traces accumulate until a mail is tried, at most once per interval; a failed mail is logged
		if(lastMailSentTimeInMillis==-1 || currTimeInMillis-lastMailSentTimeInMillis>intervalInMillis){
			// Only a successful send moves the timestamp, so after a failed send the next error
			// tries again at once.
			if(MailUtil.getInst().sendMail(SUBJECT, getContent())){
				lastMailSentTimeInMillis = currTimeInMillis;
			}
			// After a try, the next mail carries only errors reported after it.
			this.exceptionList = new StringWriter();
		}
	}
	
	private String getContent(){
		StringBuilder contentBuilder = new StringBuilder();
		contentBuilder.append("Problem while writting to Replication Log at the ManageEngine ServiceDesk installation running at [").append(this.hostAddr).append("].");
		contentBuilder.append(" Exception StackTrace :");
		contentBuilder.append("\n");
		contentBuilder.append(this.exceptionList.toString());
		return contentBuilder.toString();
	}
}
