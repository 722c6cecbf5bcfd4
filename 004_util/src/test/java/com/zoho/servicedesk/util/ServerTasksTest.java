/*
 * Runs the HA schedule task, the period update and the version handler against a fresh server
 * whose ha.conf lives at ../conf beside the user dir. The schedule test inserts a peer row and
 * this server's row into FOSNodeDetails, then counts the mails sent. With HAMODE Enabled, a peer
 * status of down in either case gives one mail per address. An alive peer or a Disabled mode gives
 * none. The period test checks that the Periodic row follows peer.status.check.time.period, and
 * falls back to 5.
 */
package com.zoho.servicedesk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.taskengine.TaskContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The task engine, the server's start and the upgrade tool, with this server's ../conf/ha.conf. */
class ServerTasksTest
{
    /**
     * Resolved once when the class loads, from the user dir.
     */
    static final Path HA_CONF = Path.of(ResourcesUtil.getUserDir(), "..", "conf", "ha.conf");

    @BeforeEach
    void freshServer(@TempDir Path dir) throws Exception
    {
        TestServer.fresh(dir);
        // Only the folder is made here; each test writes its own ha.conf content.
        Files.createDirectories(HA_CONF.getParent());
    }

    @ParameterizedTest
    @CsvSource({"Enabled, down, 2", "Enabled, DOWN, 2", "Enabled, alive, 0", "Disabled, down, 0"})
    void peerDownCheckMailsEachAddress(String mode, String peerStatus, int mails) throws Exception
    {
        Files.writeString(HA_CONF, "ipaddr=127.0.0.1\n");
        SDPHAUtil.getInstance().updateHAConfigValue("HAMODE", mode);
        SDPHAUtil.getInstance().updateHAConfigValue("EMAIL_ID", "admin@example.com,ops@example.com");
        try(Connection con = ResourcesUtil.getConnection(); PreparedStatement ps = con.prepareStatement("INSERT INTO FOSNodeDetails VALUES (?, ?), ('127.0.0.1', 'alive')"))
        {
            ps.setString(1, "127.0.0.2");
            ps.setString(2, peerStatus);
            ps.executeUpdate();
        }
        new SDPHASchedule().executeTask(new TaskContext());
        List<String> sent = TestServer.sentMails();
        // For "Enabled, DOWN, 2", the status matches in either case and each of the two addresses
        // gets one mail naming both IPs.
        assertEquals(mails, sent.size());
        for(String mail : sent)
        {
            assertTrue(mail.contains("127.0.0.2") && mail.contains("127.0.0.1"), mail);
        }
    }

    @ParameterizedTest
    @CsvSource({"'peer.status.check.time.period=15\n', 15", "'peer.status.check.time.period=5\n', 5", "'ipaddr=127.0.0.1\n', 5"})
    void checkPeriodComesFromHaConf(String haConf, long period) throws Exception
    {
        Files.writeString(HA_CONF, haConf);
        SDPHAUtil.getInstance().updateScheduleTimePeriod();
        // In the third row ha.conf has no period key, and the stored period is 5.
        assertEquals(period, ResourcesUtil.getInstance().get("Periodic", null).getFirstRow("Periodic").get("TIME_PERIOD"));
    }

    @Test
    void versionReport()
    {
        // The build number is read again on each call, so changing the property later changes what
        // the next call returns.
        System.setProperty("build.number", "14100");
        System.setProperty("release.number", "14.1");
        SDPHAPostProcessorUtil versionHandler = new SDPHAPostProcessorUtil();
        assertEquals(14100, versionHandler.getCurrentBuildNumber());
        assertEquals("14.1", versionHandler.getCurrentVersion());
        assertTrue(versionHandler.isCompatible("15.0"));
        System.setProperty("build.number", "14100a");
        // A build number that is not all digits makes getCurrentBuildNumber throw
        // NumberFormatException.
        assertThrows(NumberFormatException.class, versionHandler::getCurrentBuildNumber);
    }
}
