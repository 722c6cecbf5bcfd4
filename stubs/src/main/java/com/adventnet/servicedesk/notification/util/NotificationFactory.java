package com.adventnet.servicedesk.notification.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.Settings;

/**
 * Stand-in for the server's mail: each mail becomes one file in the outbox folder (the setting
 * mail.outbox), named by the time it was sent; a mail that cannot be written throws.
 */
public class NotificationFactory
{
    private static final NotificationFactory INSTANCE = new NotificationFactory();

    private static final AtomicInteger SENT = new AtomicInteger();

    public static NotificationFactory getInstance()
    {
        return INSTANCE;
    }

    public void sendMailNotification(String to, String subject, String body) throws IOException
    {
        sendMailNotification(to, subject, body, null);
    }

    public void sendMailNotification(String to, String subject, String body, String cc) throws IOException
    {
        Path outbox = Files.createDirectories(Path.of(Settings.get("mail.outbox")));
        String mail = "To: " + to + "\nCc: " + (cc == null ? "" : cc) + "\nSubject: " + subject + "\n\n" + body + "\n";
        String name = String.format("%d-%04d.eml", System.currentTimeMillis(), SENT.incrementAndGet());
        Files.writeString(outbox.resolve(name), mail, StandardOpenOption.CREATE_NEW);
    }
}
