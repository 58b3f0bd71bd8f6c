/*
 * Checks AppHelper's request encoding end to end against a local HttpServer that decodes requests
 * and encodes replies with FlowableHelper's server-side calls. setUp starts the server on a free
 * port and installs an AppHelper.httpClient whose only interceptor is ResponseDecodeInterceptor,
 * so every call runs through the app's reply decoding. The handler stores each request body in
 * received, for the test to compare after its blocking call returns. The path picks the handling:
 * /plain and /bookchap bypass the codec, and any other path uses it both ways.
 */
package app.vpn.network;

import static org.junit.Assert.assertEquals;

import app.vpn.config.FlowableHelper;
import app.vpn.config.StatusResponse;
import app.vpn.model.EmailCredentials;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's wire encoding against a server that uses FlowableHelper's server side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // no app bootstrap: these check single parts
public class WireCodecTest {

    private HttpServer server;
    private String base;
    /**
     * Volatile because the handler writes it on the server's thread and the test thread reads it.
     */
    private volatile String received;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean plain = exchange.getRequestURI().getPath().equals("/plain");
            boolean zipped = exchange.getRequestURI().getPath().equals("/bookchap");
            // Bodies for /plain and /bookchap are kept as UTF-8 text; bodies for every other path
            // go through the codec's decoder.
            received = plain || zipped ? new String(body, StandardCharsets.UTF_8) : FlowableHelper.decodeRequest(body);
            // /plain answers raw bytes, /bookchap answers the JSON only packed with packBody, and
            // other paths answer with the full encodeResponse.
            byte[] answer = plain ? "raw answer".getBytes(StandardCharsets.UTF_8) : zipped ? FlowableHelper.packBody("{\"status\":1}".getBytes(StandardCharsets.UTF_8))
                    : FlowableHelper.encodeResponse("{\"status\":1}".getBytes(StandardCharsets.UTF_8));
            // The length must be sent before the body is written; close() ends the exchange so the
            // client's read completes.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Replaces the static client for every caller in this process; the plain Application in
        // @Config runs no app start that would set it.
        AppHelper.httpClient = new OkHttpClient.Builder().addInterceptor(new ResponseDecodeInterceptor(null)).build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postEncodedRoundTrip() {
        // The non-ASCII password checks that UTF-8 survives encoding and decoding.
        EmailCredentials body = new EmailCredentials("user@example.org", "pässwörd");
        StatusResponse response = AppHelper.postEncoded(base + "signup", body, StatusResponse.class).blockingFirst();

        // The server's decoded body must equal the app's own serialization, so the encoder and
        // decoder agree byte for byte.
        assertEquals(FlowableHelper.serialize(body), received);
        assertEquals(1, response.getStatus());
    }

    @Test
    public void byteRequesterBypassesCodec() throws Exception {
        // ByteRequester sends these bytes with the given header, and no codec touches them in
        // either direction.
        HttpRequest request = new HttpRequest("k=v&k2=v2".getBytes(StandardCharsets.UTF_8));
        request.headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        byte[] answer = new AppHelper.ByteRequester().request(base + "plain", "POST", request);

        assertEquals("k=v&k2=v2", received);
        assertEquals("raw answer", new String(answer, StandardCharsets.UTF_8));
    }

    /** The bookchap path skips the codec both ways: an empty body goes out, the plain gzip answer comes back. */
    @Test
    public void bookchapPostSkipsTheCodec() {
        StatusResponse response = AppHelper.postEncoded(base + "bookchap", new EmailCredentials("a@b.c", "p"),
                StatusResponse.class).blockingFirst();

        assertEquals("", received);
        assertEquals(1, response.getStatus());
    }

    @Test
    public void codecEdges() throws Exception {
        // A null body packs to zero bytes, and decoding zero bytes gives an empty string, so
        // neither call throws on empty input.
        assertEquals(0, FlowableHelper.packBody(null).length);
        assertEquals("", FlowableHelper.decodeRequest(FlowableHelper.packBody(null)));
        byte[] one = {(byte) 0xA5};
        // Pins a one-byte case of the body encoding: 0xA5 must come out as 0x5A.
        assertEquals((byte) 0x5A, FlowableHelper.encodeBody(one)[0]);
    }
}
