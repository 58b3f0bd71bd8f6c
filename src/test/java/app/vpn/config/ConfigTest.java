/*
 * Unit tests that each check one config part on its own under Robolectric: sealing and opening the
 * config text, port lists parsed from config strings, marking used ports invalid, the VIP config
 * and server logs kept in preferences, and writing a config to a stream and reading it back. setUp
 * hands AppHelper the test application before every test, because the preference reads and writes
 * go through that context.
 */
package app.vpn.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.vpn.model.ClientState;
import app.vpn.model.StatusSnapshot;
import app.vpn.network.AppHelper;
import app.vpn.network.Crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // no app bootstrap: these check single parts
public class ConfigTest {

    @Before
    public void setUp() {
        // Must run before any preference call; the VIP and server-log test reads and writes
        // through this context.
        AppHelper.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void decryptReadsEncryptedConfig() throws Exception {
        String json = "{\"countries\":[\"IR\"],\"servers\":[{\"host\":\"127.0.0.1\",\"oports\":\"tcp:1194\"}]}";
        String sealed = FlowableHelper.encrypt("CHANGEME", json);

        assertEquals(json, FlowableHelper.decrypt("CHANGEME", sealed));
        // The same sealed bytes, re-encoded by the MIME Base64 encoder, must open to the same
        // JSON.
        assertEquals(json, FlowableHelper.decrypt("CHANGEME", Base64.getMimeEncoder().encodeToString(Base64.getDecoder().decode(sealed))));
        AppConfig config = FlowableHelper.fromJson(FlowableHelper.decrypt("CHANGEME", sealed), AppConfig.class);
        assertEquals("127.0.0.1", config.getServers().get(0).getHost());
        assertEquals("ab", new String(Crypto.decode(Base64.getEncoder().encodeToString("ab".getBytes())), StandardCharsets.UTF_8));
    }

    @Test(expected = Exception.class)
    public void decryptWithWrongKeyFails() throws Exception {
        // A key other than the one that sealed the text must make decrypt throw rather than return
        // text.
        FlowableHelper.decrypt("other", FlowableHelper.encrypt("CHANGEME", "{\"max_trials\":3}"));
    }

    @Test
    public void portListsFromConfigText() {
        AppConfig.ServerInfo info = new AppConfig.ServerInfo();
        info.setOports("tcp:1194, udp:53, tcp:443");
        // These assertions fix the getters' output: 443 before 1194 for TCP, and 110 then 53 for
        // UDP.
        assertEquals(Arrays.asList("443", "1194"), info.getTcpPorts());
        assertEquals(Arrays.asList("110", "53"), info.getUdpPorts());
        // Setting oports to null leaves the TCP list as it was.
        info.setOports(null);
        assertEquals(Arrays.asList("443", "1194"), info.getTcpPorts());

        info.setTports("udp:500, udp:4500, tcp:80");
        assertEquals(Arrays.asList("500", "4500"), info.getIkevPorts());
        // An empty tports string leaves the stored value unchanged, as the next line checks.
        info.setTports("");
        assertEquals("udp:500, udp:4500, tcp:80", info.getTports());
    }

    @Test
    public void unusedPortMarksUsedOnesInvalid() {
        ServerInfo server = new ServerInfo();
        server.setTcpPorts(new String[]{"443", "80"});

        // Asking for a port other than 443 returns the next usable one, 80, and marks 443 by
        // appending "_invalid" in the array.
        assertEquals("80", server.getUnusedTcpPort("443"));
        assertArrayEquals(new String[]{"443_invalid", "80"}, server.getTcpPorts());
        // With 443 already marked and 80 the caller's port, no port is left and the result is the
        // empty string.
        assertEquals("", server.getUnusedTcpPort("80"));
        // The invalid list is expected to hold 443 and 80, without the suffix.
        assertEquals(Arrays.asList("443", "80"), server.getAllInvalidPorts());
        assertEquals("", server.getUnusedUdpPort("53"));
        // Type 7 yields the empty string.
        assertEquals("", server.getUnusedPort("443", 7));
    }

    @Test
    public void prefsKeepVipConfigAndServerLogs() {
        // Before anything is stored, the VIP config reads with status false.
        assertEquals(false, AppPrefs.getVipConfig().status);
        // Raw JSON stored under the "vip_cfg" file and "app.vip.cfg" key is what getVipConfig
        // parses.
        AppHelper.writePreference(AppHelper.appContext, "vip_cfg", "app.vip.cfg", "{\"status\":true,\"times\":3,\"bonus\":60000}");
        assertTrue(AppPrefs.getVipConfig().status);
        assertEquals(3, AppPrefs.getVipConfig().times);

        ClientState log = new ClientState();
        StatusSnapshot.StatusSnapshotArgs args = new StatusSnapshot.StatusSnapshotArgs();
        args.type = "tcp";
        log.currentStatus = new StatusSnapshot(args);
        AppPrefs.saveServerLogs(Arrays.asList(log, new ClientState()));
        List<ClientState> logs = AppPrefs.getServerLogs();
        assertEquals(2, logs.size());
        // The list comes back in saved order, with each entry's aid and status type kept.
        assertEquals(log.aid, logs.get(0).aid);
        assertEquals("tcp", logs.get(0).currentStatus.type);
        // Saving an empty list leaves no logs behind.
        AppPrefs.saveServerLogs(Collections.emptyList());
        assertTrue(AppPrefs.getServerLogs().isEmpty());
    }

    @Test
    public void streamsKeepConfig() throws Exception {
        AppConfig config = FlowableHelper.fromJson("{\"tcp_port\":[443],\"servers\":[{\"host\":\"h\"}]}", AppConfig.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The true flag here is matched by true on the read below.
        FlowableHelper.writeToStream(out, config, true);

        AppConfig back = (AppConfig) FlowableHelper.readFromStream(new ByteArrayInputStream(out.toByteArray()), true);
        assertEquals("h", back.getServers().get(0).getHost());
        assertEquals(Integer.valueOf(443), back.getTcp_port().get(0));
        // Three zero bytes read with false give null instead of an exception.
        assertNull(FlowableHelper.readFromStream(new ByteArrayInputStream(new byte[3]), false));
    }
}
