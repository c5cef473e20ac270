// Stand-in of the app's backend, for local runs and tests (not the real server): reads the password the app
// sends at login. The app makes it with Utils.encrypt (src/main/java/com/tallalia/Utils/Utils.kt): AES/CBC/
// PKCS5Padding with the app's fixed key and IV, then Base64 without line breaks. Keep these in step with Utils.kt.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    private Crypto() { }

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "TallaLiaCrmKey16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "TallaLiaCrmIv016".getBytes(StandardCharsets.UTF_8);

    static String decrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.getDecoder().decode(value.trim())), StandardCharsets.UTF_8);
    }

    /** The same as the app's Utils.encrypt; used by tests and curl checks to build a login body. */
    public static String encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }
}
