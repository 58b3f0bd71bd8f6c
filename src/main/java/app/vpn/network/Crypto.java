package app.vpn.network;

import java.util.Base64;

/**
 * Decoding of the Base64 text fields of the remote config.
 */
public final class Crypto {

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
