/*
 * Tests the error and monitor handlers with mail configured once for the whole class. setUpMail
 * points the outbox at one folder and initializes MailUtil with one recipient. Each test then
 * reads the mail files through sentMails, which deletes them, so one test's mails never reach
 * another's assertions. The cases are: errors within the interval, a failed send, the standby-down
 * notice, and a second initialize being refused.
 */
package com.zoho.servicedesk.fosagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.zoho.clustering.util.MyProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mail configured, as the agent's service sets it up once; each mail is read from the outbox. */
class ReplMasterErrorHandlerTest
{
    @TempDir
    static Path dir;

    static Path outbox;

    @BeforeAll
    static void setUpMail() throws IOException
    {
        outbox = dir.resolve("mails");
        System.setProperty("mail.outbox", outbox.toString());
        // Done once for the class, because a second initialize throws, as the last test shows.
        MailUtil.initialize("mail", conf("mail.toAddrList=admin@example.com\n"));
    }

    static MyProperties conf(String text) throws IOException
    {
        // Each call writes a new uniquely named temp file, so confs written by different tests
        // never overwrite each other.
        return new MyProperties(Files.writeString(Files.createTempFile(dir, "conf", ".conf"), text).toFile());
    }

    /** The mails sent since the last call, oldest first. */
    static List<String> sentMails() throws IOException
    {
        List<String> mails = new ArrayList<>();
        // Files are taken in name order, and each is deleted after reading, so the next call
        // returns only files written since.
        try(Stream<Path> files = Files.list(outbox).sorted())
        {
            for(Path file : (Iterable<Path>) files::iterator)
            {
                mails.add(Files.readString(file));
                Files.delete(file);
            }
        }
        return mails;
    }

    @Test
    void errorsWithinTheIntervalGiveOneMailWithTheFirstTrace() throws IOException
    {
        // With a 10-minute interval, "first" is mailed and "second" and "third" arrive inside the
        // interval. The single mail therefore holds only the first trace.
        ReplMasterErrorHandler handler = new ReplMasterErrorHandler("replMaster", conf("replMaster.intervalInMins=10\n"));
        handler.handleError(new Exception("first"));
        handler.handleError(new Exception("second"));
        handler.handleError(new Exception("third"));
        List<String> mails = sentMails();
        assertEquals(1, mails.size());
        // The product name from SDDataManager is expected in both the subject and the body.
        String productName = SDDataManager.getInstance().getProductName();
        assertTrue(mails.get(0).contains("Subject: " + productName + " - Replication Log problem"));
        assertTrue(mails.get(0).contains("the " + productName + " installation running at ["));
        assertTrue(mails.get(0).contains("java.lang.Exception: first"));
        assertFalse(mails.get(0).contains("second"));
    }

    @Test
    void aFailedSendIsNotRepeatedInTheNextMail() throws Exception
    {
        // Interval 0 lets every error be mailed. The 5 ms sleeps make each error fall at a
        // strictly later time than the one before.
        ReplMasterErrorHandler handler = new ReplMasterErrorHandler("replMaster", conf("replMaster.intervalInMins=0\n"));
        handler.handleError(new Exception("first"));
        Thread.sleep(5);
        // The outbox now names a regular file rather than a folder, and this test treats the send
        // of "second" as failed.
        System.setProperty("mail.outbox", Files.createTempFile(dir, "not", ".folder").toString());
        handler.handleError(new Exception("second"));
        Thread.sleep(5);
        // With the folder restored, the "third" mail must hold only its own trace, so neither the
        // failed "second" nor the earlier "first" is carried over.
        System.setProperty("mail.outbox", outbox.toString());
        handler.handleError(new Exception("third"));
        List<String> mails = sentMails();
        assertEquals(2, mails.size());
        assertTrue(mails.get(0).contains("first"));
        assertTrue(mails.get(1).contains("java.lang.Exception: third"));
        assertFalse(mails.get(1).contains("first") || mails.get(1).contains("second"));
    }

    @Test
    void standbyDownMailNamesTheNode() throws IOException
    {
        // handleTimeout returns true and produces exactly one mail, which names the node id given.
        assertTrue(new SDPRemoteMonitorHandler().handleTimeout("node-2"));
        List<String> mails = sentMails();
        assertEquals(1, mails.size());
        assertTrue(mails.get(0).contains(" - Secondary Server Down"));
        assertTrue(mails.get(0).contains("secondary server [node-2]"));
    }

    @Test
    void mailIsInitializedOnlyOnce()
    {
        // The class's @BeforeAll has already initialized MailUtil, so this call throws whatever
        // conf it gets.
        assertThrows(IllegalStateException.class, () -> MailUtil.initialize("mail", conf("mail.toAddrList=other@example.com\n")));
    }
}
