/*
 * Checks this module's own wording of the two handlers' mails. Each test sets mail.outbox to its
 * own folder before sending. mailsTo reads the files in name order without deleting them, so each
 * folder keeps every mail sent into it and counts add up. The error test shows the default
 * interval throttling repeats, and interval 0 mailing every error except one whose send failed.
 * The timeout test checks the standby-node wording.
 */
package com.zoho.servicedesk.fosagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.zoho.clustering.util.MyProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** This module's edition of the two handlers, which comes first on its class path; mails read from the outbox. */
class HandlersTest
{
    @TempDir
    static Path dir;

    @BeforeAll
    static void setUpMail() throws IOException
    {
        // Initialized before any outbox is set; each test sets its own folder before its first
        // send.
        MailUtil.initialize("mail", conf("mail.toAddrList=admin@example.com\n"));
    }

    static MyProperties conf(String text) throws IOException
    {
        return new MyProperties(Files.writeString(Files.createTempFile(dir, "conf", ".conf"), text).toFile());
    }

    static List<String> mailsTo(Path outbox) throws IOException
    {
        try(Stream<Path> files = Files.list(outbox).sorted())
        {
            // Files.readString throws the checked IOException, which the map lambda cannot throw,
            // so it is wrapped in a RuntimeException.
            return files.map(file -> {
                try
                {
                    return Files.readString(file);
                }
                catch(IOException exp)
                {
                    throw new RuntimeException(exp);
                }
            }).collect(Collectors.toList());
        }
    }

    @Test
    void errorsMailTheirTracesOncePerInterval() throws Exception
    {
        Path outbox = dir.resolve("errors");
        System.setProperty("mail.outbox", outbox.toString());
        // An empty conf sets no interval, yet the second and third errors are not mailed, so the
        // handler's default interval outlasts the test.
        ReplMasterErrorHandler handler = new ReplMasterErrorHandler("replMaster", conf(""));
        handler.handleError(new Exception("first"));
        handler.handleError(new Exception("second"));
        handler.handleError(new Exception("third"));
        List<String> mails = mailsTo(outbox);
        assertEquals(1, mails.size());
        assertTrue(mails.get(0).contains(" - Replication Log problem\n"));
        // In this edition the subject is " - Replication Log problem" ended by a newline, with no
        // product name in it.
        assertFalse(mails.get(0).contains(SDDataManager.getInstance().getProductName()));
        assertTrue(mails.get(0).contains("java.lang.Exception: first"));
        assertFalse(mails.get(0).contains("second"));

        // Another prefix reads its own key, so "everyError.intervalInMins=0" mails each error.
        ReplMasterErrorHandler everyError = new ReplMasterErrorHandler("everyError", conf("everyError.intervalInMins=0\n"));
        everyError.handleError(new Exception("fourth"));
        // A regular file as the outbox makes the send of "fifth" fail; the sleeps keep each error
        // at a later time.
        System.setProperty("mail.outbox", Files.createTempFile(dir, "not", ".folder").toString());
        Thread.sleep(5);
        everyError.handleError(new Exception("fifth"));
        System.setProperty("mail.outbox", outbox.toString());
        Thread.sleep(5);
        everyError.handleError(new Exception("sixth"));
        mails = mailsTo(outbox);
        // The folder is not emptied between the handlers: first, fourth and sixth give 3 mails.
        // The third mail carries only the sixth trace.
        assertEquals(3, mails.size());
        assertTrue(mails.get(2).contains("java.lang.Exception: sixth"));
        assertFalse(mails.get(2).contains("fourth") || mails.get(2).contains("fifth"));
    }

    @Test
    void standbyDownMailNamesTheNode() throws IOException
    {
        Path outbox = dir.resolve("timeouts");
        System.setProperty("mail.outbox", outbox.toString());
        assertTrue(new SDPRemoteMonitorHandler().handleTimeout("node-2"));
        List<String> mails = mailsTo(outbox);
        assertEquals(1, mails.size());
        // This edition names the peer "Standby Node" and gives its id in brackets.
        assertTrue(mails.get(0).contains(" - Standby Node down\n"));
        assertTrue(mails.get(0).contains("Standby Node identified by the id [node-2] seems to be down"));
    }
}
