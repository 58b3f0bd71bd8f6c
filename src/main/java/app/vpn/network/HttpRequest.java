package app.vpn.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Body and headers of a plain request sent through AppHelper.sendWithRetry.
 */
public class HttpRequest {
    public final byte[] body;
    public final Map<String, String> headers = new HashMap<>();

    public HttpRequest(byte[] body) {
        this.body = body;
    }
}
