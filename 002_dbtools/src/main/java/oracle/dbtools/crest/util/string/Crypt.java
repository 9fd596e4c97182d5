package oracle.dbtools.crest.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import oracle.dbtools.crest.util.logging.Logger;

/**
 * Encrypts the passwords a design keeps (users, roles, logins, the import's connection password)
 * so that they are not stored as plain text, and decrypts them for use. The text is AES-encrypted
 * and Base64-encoded.
 */
public class Crypt {

    private final static Logger LOGGER = new Logger(Crypt.class);

    private static final String ALGORITHM = "AES";

    private final SecretKeySpec key;

    public Crypt() {
        // The key comes from this class's own name, so every instance shares it and any instance
        // decrypts what another encrypted. Renaming or moving the class changes the key, and text
        // stored before then no longer decrypts.
        key = new SecretKeySpec(keyBytes(Crypt.class.getName()), ALGORITHM);
    }

    private static byte[] keyBytes(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            // This takes the first 16 of the 32 digest bytes, which gives a 128-bit AES key.
            return Arrays.copyOf(digest, 16);
        } catch (Exception e) {
            // This is not expected, because every Java platform must provide SHA-256.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the encrypted text; null for null
     */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LOGGER.error(e);
            // A failure returns null, the same as null input, so callers cannot tell the two
            // apart.
            return null;
        }
    }

    /**
     * @return the plain text of a text encrypted by encrypt; null for null or for text it did not
     *         encrypt
     */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Text that is not Base64, or was not made with this key, throws and ends as null
            // below.
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOGGER.error(e);
            return null;
        }
    }
}
