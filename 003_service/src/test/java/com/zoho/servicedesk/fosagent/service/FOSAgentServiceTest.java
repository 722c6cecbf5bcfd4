/*
 * Runs the agent service's create and start the way its host does, against an in-memory H2
 * database and a temp outbox. The takeover file names node-2 and a master URL. create must make
 * ../fileAttachments and start the remote monitor. The first start must mail a primary-down
 * notice, write an "Agent Takeover" SystemLog row and delete the takeover file. A second start,
 * with the file gone, must send nothing more. logOf is also used by the conf test.
 */
package com.zoho.servicedesk.fosagent.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.zoho.clustering.agent.remotemonitor.MonitorPool;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The agent's service as its host runs it, in the installation's bin/ folder. */
class FOSAgentServiceTest
{
    /** What the logger of the class logs from now on. */
    static List<String> logOf(Class<?> type)
    {
        // Returned while the handler keeps filling it, so callers see every message logged after
        // this call.
        List<String> messages = new ArrayList<>();
        Logger.getLogger(type.getName()).addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                // getMessage gives the raw message text, without any parameters filled in.
                messages.add(record.getMessage());
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
        return messages;
    }

    @Test
    void startUpAndTakeoverNotice(@TempDir Path dir) throws Exception
    {
        Path outbox = dir.resolve("mails");
        System.setProperty("mail.outbox", outbox.toString());
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
        // This lets the SystemLog row written during start be read afterwards.
        System.setProperty("db.url", "jdbc:h2:mem:agent;DB_CLOSE_DELAY=-1");
        Path takeover = Files.writeString(dir.resolve("takeover.properties"), "nodeId=node-2\nmasterURL=http://127.0.0.1:8080\n");
        Path conf = Files.writeString(dir.resolve("fosagent.conf"), "clustering.fosagent.fosServiceName=HelpDeskFOS\n"
            + "clustering.fosagent.takeoverFile=" + takeover + "\nclustering.remotemonitor.enabled=true\n"
            + "mail.toAddrList=admin@example.com\neventGenDirect.delayInSecs=30\n");
        List<String> monitorLog = logOf(MonitorPool.class);
        FOSAgentService service = new FOSAgentService();
        service.setFosAgentConfFile(conf.toString());

        service.create();
        // A relative path, resolved against the working directory; the test expects to run with
        // bin/ as that folder.
        assertTrue(new File("../fileAttachments").isDirectory());
        assertEquals(List.of("Remote monitor started"), monitorLog);

        service.start();
        List<Path> mails = Files.list(outbox).toList();
        assertEquals(1, mails.size());
        String mail = Files.readString(mails.get(0));
        assertTrue(mail.contains("Primary Node down") && mail.contains("[node-2]") && mail.contains("[http://127.0.0.1:8080]"));
        Row log = ResourcesUtil.getInstance().get("SystemLog", null).getFirstRow("SystemLog");
        assertEquals("Agent Takeover", log.get("TITLE"));
        assertTrue(log.getString("DESCRIPTION").contains("[node-2]"));
        // start consumes the takeover file, which is why the second start below finds nothing to
        // announce.
        assertFalse(Files.exists(takeover));

        service.start();
        // Still one mail: the second start sent no notice.
        assertEquals(1, Files.list(outbox).count());
    }
}
