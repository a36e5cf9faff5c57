package app.sdk.request;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * 请求体加密: the JSON text is RSA-encrypted in blocks with the server's public key and Base64
 * encoded, which is the value sent as "v".
 */
public class JsonEncryptor {

    public static String encrypt(JsonObject json) throws Exception {
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        return Base64Util.encode(RsaUtils.encrypt(data, RsaPublicKeyHolder.PUBLIC_KEY));
    }
}
