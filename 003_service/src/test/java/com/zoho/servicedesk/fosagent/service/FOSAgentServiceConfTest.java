/*
 * Checks that creating the agent service from a conf without the service name fails with an
 * IllegalArgumentException naming that key, and that the remote monitor logs nothing.
 */
package com.zoho.servicedesk.fosagent.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zoho.clustering.agent.remotemonitor.MonitorPool;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A conf without the service name and the remote monitor's switch. */
class FOSAgentServiceConfTest
{
    @Test
    void aMissingRequiredKeyFailsWithItsName(@TempDir Path dir) throws Exception
    {
        Path conf = Files.writeString(dir.resolve("fosagent.conf"), "mail.toAddrList=admin@example.com\neventGenDirect.delayInSecs=30\n");
        // The handler is attached before create, so any MonitorPool message logged during the
        // failed create would appear in the list.
        List<String> monitorLog = FOSAgentServiceTest.logOf(MonitorPool.class);
        FOSAgentService service = new FOSAgentService();
        service.setFosAgentConfFile(conf.toString());
        Exception failure = assertThrows(IllegalArgumentException.class, service::create);
        assertEquals("Required property [clustering.fosagent.fosServiceName] is missing", failure.getMessage());
        assertEquals(List.of(), monitorLog);
    }
}
