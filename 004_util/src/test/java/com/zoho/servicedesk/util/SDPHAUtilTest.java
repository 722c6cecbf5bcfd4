/*
 * Exercises SDPHAUtil's admin-page saves on file trees under the root, one per server IP. Before
 * each test, TestServer.fresh gives a new database and outbox. layOut then copies four files of
 * the example installation into the primary tree, gives the secondary only its conf/Persistence
 * folder, and stores a virtual IP. save encrypts the password fields as the page does, then calls
 * haSetupProcess. Tests check what a save writes to the stored config, both trees' conf files, the
 * outbox and the history. Each refused save must return its resource-bundle text and change none
 * of them.
 */
package com.zoho.servicedesk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.manageengine.servicedesk.security.SecurityUtil;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The admin page's saves, on shares laid out as the save finds them on Linux: /IP/... for the
 * loopback addresses 127.0.0.11 (primary) and 127.0.0.12 (secondary).
 */
class SDPHAUtilTest
{
    /**
     * The folder two levels up, named by the IP, is the share that removeShares deletes.
     */
    static final Path PRIMARY = Path.of("/127.0.0.11/ManageEngine/ServiceDesk");
    static final Path SECONDARY = Path.of("/127.0.0.12/ManageEngine/ServiceDesk");
    /**
     * The file where a save with HA enabled adds the HA processor and a save with HA disabled
     * removes it.
     */
    static final Path PROCESSORS = PRIMARY.resolve("conf/Persistence/module-startstop-processors.xml");

    SDPHAUtil util;

    @BeforeEach
    void layOut(@TempDir Path dir) throws Exception
    {
        // Runs first, so the util works on the new database and outbox.
        TestServer.fresh(dir);
        util = SDPHAUtil.getInstance();
        // Clears trees left by an earlier run before laying out fresh copies; it also runs once
        // after all tests.
        removeShares();
        // The installation files are copied from example/server beside the module folder named by
        // the basedir system property.
        Path installation = Path.of(System.getProperty("basedir"), "..", "example", "server");
        for(String file : new String[] {"conf/ha.conf", "conf/wrapper.conf", "conf/Persistence/module-startstop-processors.xml", "tools/HighAvailability/ha.conf"})
        {
            Files.createDirectories(PRIMARY.resolve(file).getParent());
            Files.copy(installation.resolve(file), PRIMARY.resolve(file));
        }
        // Only the folder is made: the secondary's ha.conf, wrapper.conf and processors file come
        // from a save. The refusal checks rely on this when they assert its ha.conf is absent.
        Files.createDirectories(SECONDARY.resolve("conf/Persistence"));
        // the virtual IP is taken as configured already: a new one must not answer, and every 127.x does
        util.updateHAConfigValue("VIRTUAL_IP", "127.0.0.9");
    }

    @AfterAll
    static void removeShares() throws IOException
    {
        for(Path share : new Path[] {PRIMARY.getParent().getParent(), SECONDARY.getParent().getParent()})
        {
            if(Files.exists(share))
            {
                try(Stream<Path> files = Files.walk(share))
                {
                    // Reverse order puts every child before its parent, so each folder is empty
                    // when it is deleted; failed deletes are not reported.
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
    }

    static JSONObject config()
    {
        // A page every check accepts; the parameterized tests change one field of it at a time.
        return new JSONObject().put("action", "haConfig").put("primary_server_IP", "127.0.0.11").put("secondary_server_IP", "127.0.0.12")
            .put("nic_primary_server", "{1A2B-3C4D}").put("nic_secondary_server", "{5E6F-7A8B}").put("virtual_IP", "127.0.0.9")
            .put("subnet_primary_server", "255.0.0.0").put("subnet_secondary_server", "255.0.0.0")
            .put("email_addresses", "admin@example.com,ops@example.com").put("common_alias_name", "helpdesk-ha").put("is_HA_enabled", "Enabled");
    }

    static JSONObject account(String primaryPassword, String secondaryPassword)
    {
        // Usernames are crossed when written: the primary's ha.conf gets the secondary's user and
        // the other way round, as asserted further down.
        return new JSONObject().put("action", "haConfig_repl").put("primary_server_IP", "127.0.0.11").put("secondary_server_IP", "127.0.0.12")
            .put("username_primary_server", "replprimary").put("username_secondary_server", "replsecondary")
            .put("password_primary_server", primaryPassword).put("password_secondary_server", secondaryPassword);
    }

    /** Saves as the page does, with the password fields encrypted by the server's RSA key. */
    String save(JSONObject page) throws Exception
    {
        for(String field : new String[] {"password_primary_server", "password_secondary_server"})
        {
            if(page.has(field))
            {
                // Only fields present are encrypted, so config pages, which have no passwords,
                // pass through unchanged.
                page.put(field, SecurityUtil.getInstance().encryptDataWithRSA(page.getString(field)));
            }
        }
        return util.haSetupProcess(page);
    }

    static Properties props(Path file) throws IOException
    {
        Properties props = new Properties();
        try(Reader in = new FileReader(file.toFile()))
        {
            props.load(in);
        }
        return props;
    }

    @Test
    void configurationSaveAndRead() throws Exception
    {
        // Before any save, the mode reads Disabled, as set by fresh, and the replication fields
        // read as empty strings.
        assertEquals("Disabled", util.getHAConfAsJSON("getHAConfig").get("is_HA_enabled"));
        assertEquals("", util.getHAConfAsJSON("getHAConfigrepl").get("primary_server_IP"));

        assertEquals("SUCCESS", save(config()));
        JSONObject read = util.getHAConfAsJSON("getHAConfig");
        // Every page field must read back as saved. The "action" field is compared with itself,
        // since the read does not return it.
        config().toMap().forEach((field, value) -> assertEquals(value, field.equals("action") ? "haConfig" : read.get(field), field));
        assertEquals("127.0.0.12", util.getHAConfAsJSON("getHAConfigrepl").get("secondary_server_IP"));
        Properties primaryHa = props(PRIMARY.resolve("conf/ha.conf"));
        // The primary's NIC and the virtual IP go to its ha.conf. The secondary's IP goes to the
        // tools ha.conf, and the virtual IP becomes argument 2 of the wrapper stop command.
        assertEquals("{1A2B-3C4D}", primaryHa.getProperty("publicIP.Ifname"));
        assertEquals("127.0.0.9", primaryHa.getProperty("publicIP.ipaddr"));
        assertEquals("127.0.0.12", props(PRIMARY.resolve("tools/HighAvailability/ha.conf")).getProperty("ipaddr"));
        assertEquals("127.0.0.9", props(PRIMARY.resolve("conf/wrapper.conf")).getProperty("wrapper.event.wrapper_stop.command.argv.2"));
        String processors = Files.readString(PROCESSORS);
        // The HA processor is inserted immediately after the Mail processor.
        assertTrue(processors.contains("PROCESSOR_NAME=\"Mail\"/><ModuleStartStopProcessor CLASSNAME=\"com.zoho.mickey.ha.HAImpl\" PROCESSOR_NAME=\"HA\"/>"));
        assertEquals("{5E6F-7A8B}", props(SECONDARY.resolve("conf/ha.conf")).getProperty("publicIP.Ifname"));
        // The secondary's wrapper and processors files are exact copies of the primary's, while
        // its ha.conf carries its own NIC.
        assertEquals(Files.readString(PRIMARY.resolve("conf/wrapper.conf")), Files.readString(SECONDARY.resolve("conf/wrapper.conf")));
        assertEquals(processors, Files.readString(SECONDARY.resolve("conf/Persistence/module-startstop-processors.xml")));
        List<String> mails = TestServer.sentMails();
        // One mail per address in email_addresses, in the order listed.
        assertEquals(2, mails.size());
        assertTrue(mails.get(0).startsWith("To: admin@example.com\n") && mails.get(1).startsWith("To: ops@example.com\n"));

        // Saving with Disabled removes the HA processor from both processors files again.
        assertEquals("SUCCESS", save(config().put("is_HA_enabled", "Disabled")));
        assertEquals("Disabled", util.getHAConfAsJSON("getHAConfig").get("is_HA_enabled"));
        assertFalse(Files.readString(PROCESSORS).contains("\"HA\""));
        assertFalse(Files.readString(SECONDARY.resolve("conf/Persistence/module-startstop-processors.xml")).contains("\"HA\""));
    }

    @Test
    void replicationAccountSaveAndHistory() throws Exception
    {
        assertEquals("SUCCESS", save(config()));
        assertEquals("SUCCESS", save(account("Primary#1", "Secondary#1")));
        JSONObject read = util.getHAConfAsJSON("getHAConfigrepl");
        assertEquals("replprimary", read.get("username_primary_server"));
        assertEquals("replsecondary", read.get("username_secondary_server"));
        // Crossed usernames: each server's ha.conf names the other server's replication user.
        assertEquals("replsecondary", props(PRIMARY.resolve("conf/ha.conf")).getProperty("repl.username"));
        assertEquals("replprimary", props(SECONDARY.resolve("conf/ha.conf")).getProperty("repl.username"));
        String primaryPassword = util.getHAConfigValue("PRIMARY_PASSWORD");
        assertEquals("Primary#1", CryptoUtil.decrypt(primaryPassword));
        // The secondary's repl.password is the primary password exactly as stored, still
        // encrypted; CryptoUtil.decrypt turns it back into the plain text.
        assertEquals(primaryPassword, props(SECONDARY.resolve("conf/ha.conf")).getProperty("repl.password"));

        // "*****" keeps the stored primary password unchanged, while the new secondary password
        // replaces the old one.
        assertEquals("SUCCESS", save(account("*****", "Secondary#2")));
        assertEquals(primaryPassword, util.getHAConfigValue("PRIMARY_PASSWORD"));
        assertEquals("Secondary#2", CryptoUtil.decrypt(util.getHAConfigValue("SECONDARY_PASSWORD")));
        SDResourceBundle texts = new SDResourceBundle(1L);
        // An empty primary password is refused. So is an empty secondary username, and after it
        // PRIMARY_USERNAME still reads replprimary, so the refused save stored nothing.
        assertEquals(texts.getString("sdp.fos.primarypassword.error"), save(account("", "*****")));
        assertEquals(texts.getString("sdp.fos.secondaryusername.error"), save(account("*****", "*****").put("username_primary_server", "other").put("username_secondary_server", "")));
        assertEquals("replprimary", util.getHAConfigValue("PRIMARY_USERNAME"));
        // Only the common alias name changes here, which should give one edit entry with a single
        // diff.
        assertEquals("SUCCESS", save(config().put("common_alias_name", "helpdesk-ha-2")));

        JSONArray history = util.getHistoryForModule("fosConfiguration", "asc").getJSONArray("history");
        // Two entries: the first config save (add) and this alias change (edit). The account saves
        // go to fosReplication instead.
        assertEquals(2, history.length());
        assertEquals("add", history.getJSONObject(0).get("operation_name"));
        JSONObject edit = history.getJSONObject(1);
        // Ids grow with each entry: "asc" lists oldest first, and "desc" lists the newest first.
        assertTrue(edit.getLong("id") > history.getJSONObject(0).getLong("id"));
        assertEquals("edit", edit.get("operation_name"));
        assertEquals("administrator", edit.getJSONObject("by").get("name"));
        // The edit's time, in milliseconds, must be less than a minute before the check.
        assertTrue(System.currentTimeMillis() - edit.getJSONObject("time").getLong("value") < 60000);
        JSONObject diff = edit.getJSONArray("diff").getJSONObject(0);
        assertEquals(List.of("Common alias name", "helpdesk-ha", "helpdesk-ha-2"), List.of(diff.get("field"), diff.get("previous_value"), diff.get("current_value")));
        assertEquals(edit.get("id"), util.getHistoryForModule("fosConfiguration", "desc").getJSONArray("history").getJSONObject(0).get("id"));
        JSONArray replication = util.getHistoryForModule("fosReplication", "desc").getJSONArray("history");
        // Two successful account saves. The newest lists the secondary password first, the only
        // one the second save changed.
        assertEquals(2, replication.length());
        assertEquals("Secondary server Password", replication.getJSONObject(0).getJSONArray("diff").getJSONObject(0).get("field"));
    }

    /**
     * Each row gives the field, the value put into the valid page, and the key of the expected
     * text. In CsvSource, '' yields an empty string.
     */
    @ParameterizedTest
    @CsvSource({
        "primary_server_IP, '', sdp.fos.primaryip.error",
        "secondary_server_IP, '', sdp.fos.secondaryip.error",
        "secondary_server_IP, 127.0.0.11, sdp.fos.sameip.error",
        "subnet_secondary_server, 255.255.0.0, sdp.fos.subnet.error",
        "virtual_IP, '', sdp.fos.virtualip.error",
        "virtual_IP, 127.0.0.3, sdp.fos.virtualip.invalid.bounded",
        "email_addresses, 'admin@example.com,ops@@example', sdp.requests.fieldFormRules.invalidEmail",
        "is_HA_enabled, '', sdp.fos.mode.error",
        "nic_secondary_server, {XYZ}, sdp.fos.secondary.nic.invaild",
        "nic_primary_server, {XYZ}, sdp.fos.primary.nic.invalid",
    })
    void eachFieldCheckAnswersItsTextAndChangesNothing(String field, String value, String text) throws Exception
    {
        assertRefusedUnchanged(text, config().put(field, value));
    }

    /**
     * Snapshots the stored config, the primary's ha.conf and the processors file, then compares
     * them after the refused save. It also checks that no secondary ha.conf and no history entry
     * appeared.
     */
    void assertRefusedUnchanged(String text, JSONObject page) throws Exception
    {
        JSONObject before = util.getHAConfAsJSON("getHAConfig");
        String primaryHa = Files.readString(PRIMARY.resolve("conf/ha.conf"));
        String processors = Files.readString(PROCESSORS);
        assertEquals(new SDResourceBundle(1L).getString(text), save(page));
        assertEquals(before.toMap(), util.getHAConfAsJSON("getHAConfig").toMap());
        assertEquals(primaryHa, Files.readString(PRIMARY.resolve("conf/ha.conf")));
        assertEquals(processors, Files.readString(PROCESSORS));
        assertFalse(Files.exists(SECONDARY.resolve("conf/ha.conf")));
        assertEquals(0, util.getHistoryForModule("fosConfiguration", "asc").getJSONArray("history").length());
    }

    @ParameterizedTest
    @CsvSource({
        "/127.0.0.11/ManageEngine/ServiceDesk/tools/HighAvailability/ha.conf, sdp.fos.ha.file.error.primary.temp",
        "/127.0.0.11/ManageEngine/ServiceDesk/conf/wrapper.conf, sdp.fos.wrapper.file.error.primary",
        "/127.0.0.11/ManageEngine/ServiceDesk/conf/ha.conf, sdp.fos.ha.file.error.primary",
        "/127.0.0.11/ManageEngine/ServiceDesk/conf/Persistence/module-startstop-processors.xml, sdp.fos.module.file.error.primary",
        "/127.0.0.12/ManageEngine/ServiceDesk/conf/Persistence, sdp.fos.persistence.secondary.error",
    })
    void aMissingFileAnswersItsText(String file, String text) throws Exception
    {
        // With one needed file or folder gone, the save answers that file's text; nothing is
        // asserted about what stays unchanged.
        Files.delete(Path.of(file));
        assertEquals(new SDResourceBundle(1L).getString(text), save(config()));
    }

    @Test
    void aFailedCopyIsNoSuccess() throws Exception
    {
        // A folder where the secondary's ha.conf is copied makes the copy fail, and that failure's
        // text is returned instead of SUCCESS.
        Files.createDirectories(SECONDARY.resolve("conf/ha.conf"));
        assertEquals("robocopy failed with exit code 8", save(config()));
    }

    @Test
    void withValidationTheVirtualIPMustBeOfAValidClass() throws Exception
    {
        Path tools = PRIMARY.resolve("tools/HighAvailability/ha.conf");
        Files.writeString(tools, Files.readString(tools).replace("skip.validation=true", "skip.validation=false"));
        for(String virtualIP : new String[] {"127.0.0.10", "abc", "127.0.0.9"})
        {
            assertRefusedUnchanged("sdp.fos.virtualip.invalid.class", config().put("virtual_IP", virtualIP));
        }
    }
}
