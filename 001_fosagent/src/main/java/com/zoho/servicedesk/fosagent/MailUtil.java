/*
 * Keeps one process-wide mail sender, which initialize creates from two properties named with the
 * given prefix and getInst returns later. Calling initialize a second time, or getInst before
 * initialize, throws IllegalStateException. sendMail hands the to-list, subject, content and
 * cc-list to the notification factory, and it returns true only when that call completes without
 * an exception.
 */
package com.zoho.servicedesk.fosagent;

import com.adventnet.servicedesk.notification.util.NotificationFactory;
import com.zoho.clustering.util.MyProperties;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MailUtil
{
    private static Logger logger = Logger.getLogger(MailUtil.class.getName());

    private static MailUtil _inst  =  null;

    public static void initialize(String propPrefix, MyProperties props)
    {
        if(_inst != null)
        {
            throw new IllegalStateException("MailUtil is already initialized");
        }
        // The keys are the prefix followed by ".toAddrList" and ".ccAddrList", so a prefix of
        // "mail" reads mail.toAddrList and mail.ccAddrList.
        _inst = new MailUtil( props.optionalValue(propPrefix+".toAddrList"), props.optionalValue(propPrefix+".ccAddrList") );
    }

    public static MailUtil getInst()
    {
        if(_inst == null)
        {
            throw new IllegalStateException("MailUtil not yet initialized");
        }
        return _inst;
    }

    private String toAddrList;
    private String ccAddrList;
    
    /**
     * The constructor is public, so a sender can also be built directly without affecting the
     * shared instance.
     */
    public MailUtil(String toAddrList, String ccAddrList)
    {
        this.toAddrList = toAddrList;
        this.ccAddrList = ccAddrList;
    }
    
    public boolean sendMail(String subject, String content)
    {
        // A null to-list means mail is not configured, so the event is only logged and false is
        // returned.
        if(toAddrList == null)
        {
            logger.log(Level.SEVERE, "Critical Event occured. As mail is not configured, just logging it. \nSubject : {0} \nContent: {1}", new Object[] {subject , content});
            return false;
        }
        try
        {
            NotificationFactory.getInstance().sendMailNotification(toAddrList, subject, content, ccAddrList);
            return true;
        }
        catch(Exception exp)
        {
            // Any exception from the factory is caught and logged together with the subject and
            // content, and sendMail returns false.
            logger.log(Level.SEVERE, "Problem while sending mail from ReplMaster-ErrorHandler", exp);
            logger.log(Level.INFO, "Mail details are - \nSubject : {0} \nContent: {1}", new Object[] {subject, content} );
            return false;
        }
    }
}
