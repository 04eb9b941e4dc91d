// Stand-in for the message encryption and one-time tokens of the native library spapi-jni (encryptLocal, encryptFinal, generateClientTotp).
package stub.trading;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the encryption that spapi-jni applies to challenge answers before they leave the
 * device: AES-GCM under a key made from the key text (the device serial number) and the two times
 * the caller passes, which travel in clear in front of the cipher text, so that the server, which
 * knows the device, can open it again. Also the client's time-based one-time password (RFC 6238).
 */
final class AnswerCipher {
    static final String PREFIX = "SPE1:";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AnswerCipher() {
    }

    private static SecretKeySpec key(String keyText, long t1, long t2) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest((keyText + "|" + t1 + "|" + t2).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(k, "AES");
    }

    static String seal(String message, String keyText, long t1, long t2) {
        if (message == null || keyText == null) return null;
        try {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, key(keyText, t1, t2), new GCMParameterSpec(128, iv));
            byte[] body = c.doFinal(message.getBytes(StandardCharsets.UTF_8));
            return PREFIX + t1 + ":" + t2 + ":" + Base64.getEncoder().encodeToString(ByteBuffer.allocate(12 + body.length).put(iv).put(body).array());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens every layer that the key text seals; null when a layer does not open (wrong key or data). */
    static String open(String text, String keyText) {
        while (text != null && text.startsWith(PREFIX)) {
            String[] parts = text.substring(PREFIX.length()).split(":", 3);
            if (parts.length != 3 || keyText == null) return null;
            try {
                byte[] all = Base64.getDecoder().decode(parts[2]);
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.DECRYPT_MODE, key(keyText, Long.parseLong(parts[0]), Long.parseLong(parts[1])), new GCMParameterSpec(128, all, 0, 12));
                text = new String(c.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
        return text;
    }

    /** RFC 6238 (HMAC-SHA1) over the key text's bytes at the given time. */
    static String totp(String clientKey, int timeStepSeconds, int digits, long epochSeconds) {
        if (clientKey == null || timeStepSeconds <= 0 || digits <= 0 || digits > 9) return "";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(clientKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(epochSeconds / timeStepSeconds).array());
            int o = h[h.length - 1] & 0x0f;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%0" + digits + "d", bin % (int) Math.pow(10, digits));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
