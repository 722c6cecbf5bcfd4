/*
 * Checks what happens when the mail conf has no recipient list. Errors handed to the replication
 * error handler must never create the outbox folder. MailUtil's logger instead logs each one, with
 * the would-be mail content as the record's second parameter. A direct sendMail must return false.
 */
package com.zoho.servicedesk.fosagent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.clustering.util.MyProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** No mail.toAddrList: nothing is mailed, and what would have been is logged. */
class MailNotConfiguredTest
{
    @Test
    void eachTraceIsLoggedOnceWhileMailIsNotConfigured(@TempDir Path dir) throws Exception
    {
        Path outbox = dir.resolve("mails");
        // The outbox is placed under the temp dir so its absence can be asserted after the errors.
        System.setProperty("mail.outbox", outbox.toString());
        Path conf = Files.writeString(dir.resolve("fosagent.conf"), "replMaster.intervalInMins=10\n");
        MailUtil.initialize("mail", new MyProperties(conf.toString()));
        List<LogRecord> logged = new ArrayList<>();
        Logger mailLogger = Logger.getLogger(MailUtil.class.getName());
        // Attached before any error is handled, so every record published for both errors lands in
        // the list.
        mailLogger.addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                logged.add(record);
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
        ReplMasterErrorHandler handler = new ReplMasterErrorHandler("replMaster", new MyProperties(conf.toString()));
        handler.handleError(new Exception("first"));
        handler.handleError(new Exception("second"));
        assertFalse(Files.exists(outbox));
        // The last record's content must name only the second exception. So each error is logged
        // with its own trace and not with the earlier one added on.
        String lastContent = (String) logged.get(logged.size() - 1).getParameters()[1];
        assertTrue(lastContent.contains("java.lang.Exception: second") && !lastContent.contains("first"));
        assertFalse(MailUtil.getInst().sendMail("subject", "content"));
    }
}
