package com.zoho.servicedesk.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

/** A new database and outbox for a test of the server's side. */
class TestServer
{
    static Path outbox;

    static void fresh(Path dir) throws Exception
    {
        System.setProperty("db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        outbox = dir.resolve("mails");
        System.setProperty("mail.outbox", outbox.toString());
        // an update of HAConfig drops what the cache holds of the database before
        SDPHAUtil.getInstance().updateHAConfigValue("HAMODE", "Disabled");
    }

    /** The mails sent since the last call, oldest first. */
    static List<String> sentMails() throws IOException
    {
        List<String> mails = new ArrayList<>();
        if(Files.isDirectory(outbox))
        {
            try(Stream<Path> files = Files.list(outbox).sorted())
            {
                for(Path file : (Iterable<Path>) files::iterator)
                {
                    mails.add(Files.readString(file));
                    Files.delete(file);
                }
            }
        }
        return mails;
    }
}
