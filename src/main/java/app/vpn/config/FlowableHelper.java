package app.vpn.config;

import app.vpn.model.ClientState;
import app.vpn.model.IpLocation;
import app.vpn.network.AppHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.reactivex.Observable;

import org.ikev2.android.logic.TrustedCertificateManager;
import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's JSON, storage and wire helpers (all static).
 */
public final class FlowableHelper {

    /**
     * A field that has a setter is filled through it, as the config classes expect: setOports and
     * setTports of AppConfig.ServerInfo parse the port lists there.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            TypeAdapter<T> fields = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    fields.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement tree = JsonParser.parseReader(in);
                    T value = fields.fromJsonTree(tree);
                    if (value == null || !tree.isJsonObject()) {
                        return value;
                    }
                    for (Method setter : value.getClass().getMethods()) {
                        String name = setter.getName();
                        if (name.length() > 3 && name.startsWith("set") && setter.getParameterCount() == 1) {
                            JsonElement field = tree.getAsJsonObject().get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                            if (field != null && !field.isJsonNull()) {
                                Object argument = gson.fromJson(field, setter.getGenericParameterTypes()[0]);
                                try {
                                    setter.invoke(value, argument);
                                } catch (ReflectiveOperationException e) {
                                    throw new JsonParseException(e);
                                }
                            }
                        }
                    }
                    return value;
                }
            };
        }
    }).create();

    /** The IKEv2 profile read from the assets at start. */
    public static org.ikev2.android.data.VpnProfile ikev2Profile;

    // ---- JSON (Gson) ----

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Builds a listCls of elements of the named class from the array; the last argument is unused. */
    public static List parseList(Class listCls, String elemClassName, JSONArray array, Object unused) throws ClassNotFoundException {
        return GSON.fromJson(array.toString(), TypeToken.getParameterized(listCls, Class.forName(elemClassName)).getType());
    }

    /** Request body of a POST: the JSON text of the object. */
    public static String serialize(Object value) {
        return GSON.toJson(value);
    }

    /** Response text to an object; text that is not JSON of the type gives null. */
    public static Object deserialize(String json, Class<?> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    // ---- storage: Java serialization, the same for both values of the flag ----

    /** Reads one object and closes the stream; an unreadable stream gives null. */
    public static Object readFromStream(InputStream in, boolean flag) {
        try (ObjectInputStream ois = new ObjectInputStream(in)) {
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static void writeToStream(OutputStream out, Object value, boolean flag) throws IOException {
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(value);
        }
    }

    // ---- wire codec: requests are encoded exactly as ResponseDecodeInterceptor decodes responses ----

    /** First byte nibble-swapped, every later byte XORed with the plain byte before it. */
    public static byte[] encodeBody(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = data.length - 1; i > 0; i--) {
            out[i] = (byte) (data[i] ^ data[i - 1]);
        }
        if (data.length > 0) {
            out[0] = swapNibbles(data[0]);
        }
        return out;
    }

    /** GZIP of the data; null gives an empty body. */
    public static byte[] packBody(byte[] data) throws IOException {
        if (data == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    /** Server side: the body of an answer, as ResponseDecodeInterceptor expects it. */
    public static byte[] encodeResponse(byte[] json) throws IOException {
        return packBody(encodeBody(json));
    }

    /** Server side: the UTF-8 text of a request body made by packBody(encodeBody(..)). */
    public static String decodeRequest(byte[] body) {
        byte[] data = body;
        if (body.length > 0) {
            try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(body))) {
                data = gzip.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (data.length > 0) {
            data[0] = swapNibbles(data[0]);
        }
        for (int i = 1; i < data.length; i++) {
            data[i] ^= data[i - 1];
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte swapNibbles(byte b) {
        return (byte) ((b << 4) & 0xf0 | (b >> 4) & 0x0f);
    }

    // ---- config cipher: Base64(16-byte IV + AES/CBC/PKCS5Padding ciphertext), key = SHA-256(passphrase) ----

    public static String decrypt(String key, String data) throws GeneralSecurityException {
        byte[] raw = Base64.getMimeDecoder().decode(data);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(raw, 16));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
    }

    /** Server side counterpart of decrypt. */
    public static String encrypt(String key, String plain) {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] sealed;
        try {
            sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    // ---- network and misc ----

    /** The public address and its place, as ipinfo.io reports it (GET through AppHelper.httpClient, on io()). */
    public static Observable<IpLocation> fetchIpInfo() {
        return AppHelper.fetchJson("https://ipinfo.io/json", IpLocation.class);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // woken early: go on
        }
    }

    /** Loads the trusted CA certificates (after TrustedCertificateManager.reset()). */
    public static void preloadAll() {
        TrustedCertificateManager.getInstance().load();
    }

    /** Fills the device fields of a log entry that lacks them, as a fresh ClientState reads them. */
    public static void process(ClientState state) {
        if (state.aid == null || state.pkg == null) {
            ClientState device = new ClientState();
            state.aid = device.aid;
            state.pkg = device.pkg;
            state.sdk = device.sdk;
            state.ver = device.ver;
            state.bvpn = device.bvpn;
            state.country = device.country;
            state.lang = device.lang;
        }
    }
}
