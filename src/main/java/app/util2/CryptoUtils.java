/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding. The text is Base64-decoded, the
 * string key becomes a 16-byte AES key, the bytes are decrypted, and the result is read as UTF-8.
 */
package app.util2;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils
{

	public CryptoUtils()
	{
	}

	public static String decryptBase64(String theBase64, String theKey)
		throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
		NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		byte encrypted_bytes[] = Base64.decode(theBase64.getBytes(), 2);
		// The key is always 16 bytes, so AES-128 is used whatever the length of theKey.
		byte key[] = padKey16(theKey);
		// the padded key also serves as the IV
		byte decrypted[] = aesCbcDecrypt(encrypted_bytes, key, key);
		// A wrong key or corrupted input usually fails earlier with BadPaddingException rather
		// than producing garbled text.
		String decrypted_str = new String(decrypted, "UTF-8");
		return decrypted_str;
	}

	public static byte[] aesCbcDecrypt(byte encrypted_bytes[], byte key[], byte iv_bytes[])
		throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Mode 2 is Cipher.DECRYPT_MODE. The IV must be 16 bytes, and input whose length is not a
		// multiple of 16 makes doFinal throw IllegalBlockSizeException.
		cipher.init(2, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv_bytes));
		byte decrypted[] = cipher.doFinal(encrypted_bytes);
		return decrypted;
	}

	// Copies the UTF-8 bytes of the key into a 16-byte array, truncating or zero-padding.
	private static byte[] padKey16(String s)
		throws UnsupportedEncodingException
	{
		byte result[] = new byte[16];
		byte d[] = s.getBytes("UTF-8");
		// Cutting at 16 bytes can split a multi-byte UTF-8 character. Only the raw bytes are used,
		// so this does not fail.
		System.arraycopy(d, 0, result, 0, Math.min(d.length, 16));
		return result;
	}
}
