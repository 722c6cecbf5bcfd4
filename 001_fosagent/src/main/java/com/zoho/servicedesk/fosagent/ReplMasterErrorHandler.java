/*
 * Gathers the stack traces of replication-log errors and mails them in batches, sending at most
 * one mail per interval through the shared MailUtil instance. MailUtil must therefore be
 * initialized before the first error arrives. Traces build up in a StringWriter between sends. The
 * mail body adds the product name and this host's address, which is resolved once when the handler
 * is constructed.
 */
package com.zoho.servicedesk.fosagent;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.zoho.clustering.filerepl.ErrorHandler;
import com.zoho.clustering.util.MyProperties;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReplMasterErrorHandler implements ErrorHandler
{
    private static Logger logger = Logger.getLogger(ReplMasterErrorHandler.class.getName());
    
    /**
     * This is built when the class is first loaded, so SDDataManager must already be usable at
     * that point.
     */
    private static final String SUBJECT = SDDataManager.getInstance().getProductName()+" - Replication Log problem";
    private long intervalInMillis;

    private StringWriter exceptionList;
    private String hostAddr;
    /**
     * The value -1 means no mail has been sent yet, so the first error is mailed at once.
     */
    private long lastMailSentTimeInMillis = -1;    
    
    public ReplMasterErrorHandler(String propPrefix, MyProperties props)
    {
        this.hostAddr = getHostAddr();
        this.exceptionList = new StringWriter();
        // The interval is read in minutes from the prefix plus ".intervalInMins", with a default
        // of 10, and is converted to milliseconds: 10 becomes 600000.
        this.intervalInMillis = props.intValue(propPrefix+".intervalInMins", 10)*60*1000;
    }
    
    private static String getHostAddr()
    {
        try
        {
            return InetAddress.getLocalHost().toString();
        }
        catch(UnknownHostException exp)
        {
            // If the local host cannot be resolved, the constructor fails with an unchecked
            // exception.
            throw new RuntimeException(exp);
        }
    }
    
    public void handleError(Exception exp) 
    {
        logger.log(Level.INFO, "handleError() invoked");
        this.exceptionList.write("\n");
        // A newline is written before each trace so that traces collected in one batch stay
        // separate.
        exp.printStackTrace( new PrintWriter(exceptionList) );
        long currTimeInMillis = System.currentTimeMillis();
        // Mail at most once per interval; each try starts the collection anew, as a failed mail is logged
        if( this.lastMailSentTimeInMillis == -1 ||
            ( (currTimeInMillis - this.lastMailSentTimeInMillis) > this.intervalInMillis) )
        {
            // Only a successful send resets the timer; after a failure, the next error tries again.
            if( MailUtil.getInst().sendMail(SUBJECT, getContent()) )
            {
                this.lastMailSentTimeInMillis = currTimeInMillis;
            }
            this.exceptionList = new StringWriter();
        }
    }
    
    private String getContent()
    {
        return "Problem while writting to Replication Log at the "+SDDataManager.getInstance().getProductName()+" installation running at ["+hostAddr+"]. Exception StackTrace :\n"+exceptionList.toString();
    }
}
