/*
 * Manages Android keystore keys for fingerprint-gated secret storage and request signing.
 * AES/CBC/PKCS7 secret keys, named by the app's current key name or by callers, encrypt data into
 * an EncryptedPayload of Base64 ciphertext and IV, and decrypt it again with either a freshly
 * built cipher or one that has passed fingerprint authentication. The authenticate methods wrap a
 * cipher in a CryptoObject and hand it to a FingerprintAuthenticator; the keystore lets a cipher
 * whose key requires user authentication work only after that authentication succeeds. A separate
 * RSA key pair, kept in app settings below API 18, produces the PEM public key and SHA256withRSA
 * signatures. All methods share the keystore loaded in the constructor.
 */
package app.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import exception.KeyGenerationException;

public class FingerprintKeyManager {

	/**
	 * Log tag taken from the runtime class name, so a subclass logs under its own name.
	 */
	public final String tag = this.getClass().getName();

	/**
	 * Provider name used when loading the keystore; createKey and generatePublicKey spell the same
	 * value out again.
	 */
	private static final String KEY_STORE_PROVIDER = "AndroidKeyStore";

	private Context context;
	private ApiApplication app;
	private SPNativeApiProxyWrapper apiWrapper;

	/**
	 * Loaded only on API 18 and above; it stays null below that or when getInstance throws, and
	 * hasAlias then reports every alias as absent.
	 */
	private KeyStore keyStore;
	/**
	 * Set only on API 23 and above, like fingerprintManager; isFingerprintAvailable checks the
	 * version before touching either.
	 */
	private KeyguardManager keyguardManager;
	private FingerprintManager fingerprintManager;
	/**
	 * The cipher most recently handed to authentication; each authenticate method rebuilds it.
	 */
	private FingerprintManager.CryptoObject cryptoObject;

	// Cipher used to encrypt or decrypt data
	private Cipher cipher;
	private boolean enabled;
	/**
	 * Most recent authenticator; each authenticate call replaces it, so cancelAuthentication stops
	 * only the latest scan.
	 */
	private FingerprintAuthenticator authenticator;

	/**
	 * Keystore loading needs API 18 and the keyguard and fingerprint services need API 23, so on
	 * older devices those fields remain null.
	 */
	public FingerprintKeyManager(Context context, ApiApplication app, SPNativeApiProxyWrapper apiWrapper) {
		this.context = context;
		this.app = app;
		this.apiWrapper = apiWrapper;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			initKeyStore();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
			initFingerprintManager();
		}
	}

	/**
	 * A non-null cipher is used exactly as it was initialised, for example one unlocked by
	 * fingerprint, and the payload IV is then ignored. Only when cipher is null does this build an
	 * AES/CBC/PKCS7 decrypt cipher from the stored key and the payload IV. All failures propagate
	 * to decryptWithCipher.
	 */
	private String decryptData(Cipher cipher, String keyName, EncryptedPayload payload) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] encryptionIv = Base64.decode(payload.getIv(), Base64.NO_WRAP);
		byte[] encryptedData = Base64.decode(payload.getCiphertext(), Base64.NO_WRAP);
		Log.d(tag, "Crypto: key:" + keyName);
		Log.d(tag, "Crypto: encryptedData:" + payload.getCiphertext());
		Log.d(tag, "Crypto: encryption IV:" + payload.getIv());
		// getKey returns null for an unknown alias; this only matters on the null-cipher path,
		// where the key is needed for init.
		SecretKey secretKey = (SecretKey)keyStore.getKey(keyName, null);
		if (cipher == null) {
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(encryptionIv));
		}
		byte[] decryptedBinaryData = cipher.doFinal(encryptedData);
		// UTF-8 matches the encoding used by encryptWithKey and encryptWithCipher.
		String decryptedData = new String(decryptedBinaryData, "UTF-8");
		Log.d(tag, "Crypto: data decrypted");
		return decryptedData;
	}

	/**
	 * Return the name of the encryption key
	 * 回傳 key name
	 *
	 * @return name of encryption key
	 */
	private String getKeyName() {
		return app.getEncryptedPinKeyScoped(false);
	}

	/**
	 * Strip the last suffix appended to the key name
	 * 取得原本的 Key name (去除 suffix)
	 */
	private String stripKeySuffix(String inputKeyName) {
		// Example: "abc:2" splits into two parts and yields "abc"; "abc" and "a:b:c" (one and
		// three parts) come back unchanged. StringUtils.split drops empty tokens, so "abc:" counts
		// as one part and is also returned as is.
		String[] keyNameData = StringUtils.split(inputKeyName, ":");
		if (ArrayUtils.getLength(keyNameData) == 2) {
			return keyNameData[0];
		} else {
			return inputKeyName;
		}
	}

	@TargetApi(23)
	private void initFingerprintManager() {
		fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
	}

	@TargetApi(18)
	private void initKeyStore() {
		try {
			keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER);
			// The Android keystore must be loaded with a null parameter before any lookup; a
			// failure here is only logged, so later keystore calls throw instead.
			keyStore.load(null);
		} catch (Exception e) {
			Log.e(tag, "Error", e);
		}
	}

	/**
	 * Does nothing when no authentication has been started.
	 */
	public void cancelAuthentication() {
		if (authenticator != null) {
			authenticator.cancel();
		}
	}

	/**
	 * Always builds its own decrypt cipher from the named key and the payload IV, with no
	 * fingerprint step, so keys that require user authentication cannot be used this way. Any
	 * failure is logged and yields an empty string, which callers cannot tell apart from empty
	 * plaintext.
	 */
	public String decryptWithKey(String keyName, EncryptedPayload payload) {
		try {
			byte[] encryptionIv = Base64.decode(payload.getIv(), Base64.NO_WRAP);
			byte[] encryptedData = Base64.decode(payload.getCiphertext(), Base64.NO_WRAP);
			SecretKey secretKey = (SecretKey) keyStore.getKey(keyName, null);
			Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(encryptionIv));
			byte[] decryptedBinaryData = cipher.doFinal(encryptedData);
			return new String(decryptedBinaryData, "UTF-8");
		} catch (Exception e) {
			Log.e(tag, "Error", e);
		}
		return "";
	}

	public String decryptWithCipher(Cipher cipher, String keyName, EncryptedPayload payload) {
		// Set only by the catch below; execution reaches the code after the try only through that
		// catch, because every other path returns.
		KeyPermanentlyInvalidatedException invalidatedException;
		try {
			// KeyPermanentlyInvalidatedException exists only from API 23, so it is singled out
			// inside this version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					return decryptData(cipher, keyName, payload);
				} catch (KeyPermanentlyInvalidatedException e) {
					invalidatedException = e;
				}
			} else {
				return decryptData(cipher, keyName, payload);
			}
		} catch (Exception e) {
			Log.e(tag, "Error", e);
			return "";
		}
		Log.e(tag, "KeyPermanentlyInvalidatedException", invalidatedException);
		// Records the invalidation on the trading session; other failures return an empty string
		// without setting this flag.
		app.getTradingSession().setKeyInvalidated(true);
		return "";
	}

	public String decryptWithCurrentKey(Cipher cipher, EncryptedPayload payload) {
		return decryptWithCipher(cipher, getKeyName(), payload);
	}

	/**
	 * Always generates a fresh key under the current key name and replaces any previous one, so
	 * payloads encrypted before then can no longer be decrypted with it.
	 */
	public EncryptedPayload encrypt(String data) {
		return encryptWithKey(getKeyName(), data, true);
	}

	/**
	 * With forceNewKey false an existing key is reused and one is created only when the alias is
	 * missing; keys created here never require user authentication. Initialising without an IV
	 * lets the provider pick a random one, which is read back and stored Base64-encoded beside the
	 * ciphertext. Any failure, key creation included, is logged and returns null.
	 */
	public EncryptedPayload encryptWithKey(String keyName, String data, boolean forceNewKey) {
		try {
			SecretKey secretKey;
			if (!forceNewKey) {
				secretKey = (SecretKey) keyStore.getKey(keyName, null);
				if (secretKey == null) {
					secretKey = createKey(keyName, false);
				}
			} else {
				secretKey = createKey(keyName, false);
			}

			Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] iv = cipher.getIV();
			byte[] encryptedBinaryData = cipher.doFinal(data.getBytes("UTF-8"));
			String encryptedData = Base64.encodeToString(encryptedBinaryData, Base64.NO_WRAP);
			String encodedIv = Base64.encodeToString(iv, Base64.NO_WRAP);
			return new EncryptedPayload(encryptedData, encodedIv);
		} catch (Exception e) {
			Log.e(tag, "Error", e);
		}
		return null;
	}

	/**
	 * Expects a cipher already in ENCRYPT_MODE, such as one from createEncryptCipher, and unlocked
	 * by fingerprint if its key requires it; the cipher's own IV goes into the payload. Returns
	 * null on any failure.
	 */
	public EncryptedPayload encryptWithCipher(Cipher cipher, String data) {
		try {
			byte[] iv = cipher.getIV();
			byte[] encryptedBinaryData = cipher.doFinal(data.getBytes("UTF-8"));
			String encryptedData = Base64.encodeToString(encryptedBinaryData, Base64.NO_WRAP);
			String encodedIv = Base64.encodeToString(iv, Base64.NO_WRAP);
			return new EncryptedPayload(encryptedData, encodedIv);
		} catch (Exception e) {
			Log.e(tag, "Error", e);
		}
		return null;
	}

	/**
	 * Checks, in order, sensor hardware, the USE_FINGERPRINT permission, at least one enrolled
	 * fingerprint and a secure lock screen. The first failing check, any exception, or an API
	 * level below 23 gives false.
	 */
	public boolean isFingerprintAvailable() {
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				if (!fingerprintManager.isHardwareDetected()) {
					return false;
				}
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
				if (!fingerprintManager.hasEnrolledFingerprints()) {
					return false;
				}
				if (!keyguardManager.isKeyguardSecure()) {
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			SPLog.e(tag, "Exception: ", e);
		}
		return false;
	}

	/**
	 * Generates an AES key for CBC with PKCS7 padding under alias keyName and replaces any key of
	 * that name; userAuthNeeded makes each use of the key depend on user authentication. Every
	 * failure is logged and rethrown as KeyGenerationException.
	 */
	@TargetApi(23)
	public SecretKey createKey(String keyName, boolean userAuthNeeded) throws KeyGenerationException {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(userAuthNeeded)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
			// Once a new fingerprint invalidates the key, using it throws
			// KeyPermanentlyInvalidatedException, which decryptWithCipher turns into the session's
			// key-invalidated flag.
			if (Build.VERSION.SDK_INT >= 24) {
				builder.setInvalidatedByBiometricEnrollment(true); // if new fingerprint is enrolled, cannot access key
			}
			keyGen.init(builder.build());
			return keyGen.generateKey();
		} catch (Exception e) {
			Log.e(tag, "Error", e);
			throw new KeyGenerationException(e);
		}
	}

	/**
	 * Creates a new key pair under the current key pair name and returns its public key. From API
	 * 23 it is a 2048-bit RSA pair with exponent F4 for SHA256 PKCS1 signing and no user
	 * authentication; on API 18 to 22 the older spec needs a self-signed certificate, valid here
	 * for 30 years from now with serial 1. Below 18 the API wrapper makes the pair, and both
	 * halves go into app settings for sign and getPublicKey2. Returns null on any failure.
	 */
	@SuppressWarnings("deprecation")
	public String generatePublicKey() {
		try {
			String keyPairName = app.getKeyPairName(false);
			if (Build.VERSION.SDK_INT >= 18) {
				String KEY_STORE_PROVIDER = "AndroidKeyStore";
				String RSA = "RSA";
				KeyPairGenerator kpGenerator 	= KeyPairGenerator.getInstance(RSA, KEY_STORE_PROVIDER);
				AlgorithmParameterSpec spec;
				if (Build.VERSION.SDK_INT >= 23) {
					spec = new KeyGenParameterSpec.Builder(keyPairName, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
							.setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
							.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
							.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
							.setDigests(KeyProperties.DIGEST_SHA256)
							.setUserAuthenticationRequired(false)
							.build();
					kpGenerator.initialize(spec);
				} else {
					// Before Android 6
					Calendar start 	= Calendar.getInstance();
					Calendar end 	= Calendar.getInstance();
					end.add(Calendar.YEAR, 30);
					spec 			= new KeyPairGeneratorSpec.Builder(context)
							.setAlias(keyPairName)
							.setSubject(new X500Principal("CN=Acme Corp " + ", O=Acme Corp C=HK"))
							.setSerialNumber(BigInteger.ONE)
							.setStartDate(start.getTime())
							.setEndDate(end.getTime())
							.build();
					kpGenerator.initialize(spec);
				}
				KeyPair kp = kpGenerator.generateKeyPair();
				PublicKey publicKey = kp.getPublic();
				X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.getEncoded());
				// The encoding is X.509 SubjectPublicKeyInfo DER; Base64 with CRLF wraps long
				// lines and ends with a CRLF, so the footer starts on its own line and the result
				// is PEM text.
				String pubKey = Base64.encodeToString(keySpec.getEncoded(), Base64.CRLF);
				pubKey = "-----BEGIN PUBLIC KEY-----\r\n" + pubKey + "-----END PUBLIC KEY-----";
				Log.d(tag, "Keystore Public Key: \n" + pubKey);
				return pubKey;
			} else {
				// Below API 18 the keystore provider cannot hold the pair, so the private key is
				// stored in settings under the private key-pair name.
				hk.com.elridex.dto.auth.KeyPair kp = apiWrapper.createKeyPair();
				// 儲存 Private Key
				String keyName = app.getKeyPairName(true);
				app.getSettings().putString(keyName, kp.getPrivateKey());
				// 儲存 Public Key
				String demoName = apiWrapper.getTradeContext().getSystemIdentifier();
				String accName = apiWrapper.getTradeContext().getUserIdValue();
				String publicKeyName = app.getKeyPairPublicKeyName(demoName, accName);
				app.getSettings().putString(publicKeyName, kp.getPublicKey());
				return kp.getPublicKey();
			}
		} catch (Exception e) {
			Log.d(tag, Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Retrieve public key
	 * Calculate keyPairName instead of app(ApiApplication) instance dependent
	 *
	 * @return public key
	 */
	public String getPublicKey2(String demoName, String accountName) {
		String pubKey = null;
		try {
			// The alias comes from the given system and account names, not from the current
			// session.
			String keyPairName = app.buildKeyName("KEYPAIR-", demoName, accountName);
			if (Build.VERSION.SDK_INT >= 18) {
				KeyStore.Entry entry = keyStore.getEntry(keyPairName, null);
				// Only a PrivateKeyEntry has a certificate holding the public key; a missing alias
				// gives a null entry and also returns null.
				if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
					Log.d(tag, "Not an instance of a PrivateKeyEntry");
					return null;
				}
				PublicKey publicKey = keyStore.getCertificate(keyPairName).getPublicKey();
				X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.getEncoded());
				pubKey = Base64.encodeToString(keySpec.getEncoded(), Base64.CRLF);
				pubKey = "-----BEGIN PUBLIC KEY-----\r\n" + pubKey + "-----END PUBLIC KEY-----";
			} else {
				String publicKeyName = app.getKeyPairPublicKeyName(demoName, accountName);
				pubKey = app.getSettings().getString(publicKeyName, null);
			}
		} catch (Exception e) {
			Log.e(tag, Log.getStackTraceString(e));
		}
		return pubKey;
	}

	public boolean initCipher() {
		return initCipherForKey(getKeyName());
	}

	/**
	 * Cipher used to encrypt or decrypt data
	 *
	 * @param keyName key name
	 * @return true if the cipher was initialised
	 */
	public boolean initCipherForKey(String keyName) {
		SPLog.d(tag, "Current Key name: " + keyName);
		// Example: "abc:1" gives "abc"; the suffix counter is always stored under the stripped
		// name, so every retry for that key shares it.
		String originalKeyName = stripKeySuffix(keyName);
		SPLog.d(tag, "Original Key name: " + originalKeyName);
		try {
			// Algorithm lookup failures become unchecked exceptions; the cipher field is replaced
			// even if the key lookup fails later.
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}

		try {
			// A missing alias gives a null key, which init rejects; the last catch then rethrows
			// that as a RuntimeException.
			SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
			// init the cipher with the key
			cipher.init(Cipher.WRAP_MODE, key);
			return true;
		} catch (UnrecoverableKeyException e) {
			SPLog.e(tag, "Exception", e);
			// For an unrecoverable key the persisted counter is raised and the next alias is
			// tried. Example: counter 0 and keyName "abc" try "abc:1"; with keyName "abc:1" and
			// counter 1 the next alias is "abc:1:2", since the suffix is appended to keyName, not
			// to the stripped name. The counter is saved before the retry, so it advances even
			// when the retry fails.
			int currentSuffix = app.getSettings().getInt(originalKeyName + "KeySuffix", 0) + 1;
			String nextKeyName = keyName + ":" + currentSuffix;
			app.getSettings().putInt(originalKeyName + "KeySuffix", currentSuffix);
			try {
				SPLog.d(tag, "Next Key name: " + nextKeyName);
				SecretKey key = (SecretKey) keyStore.getKey(nextKeyName, null);
				// init the cipher with the key
				cipher.init(Cipher.WRAP_MODE, key);
				return true;
			} catch (Exception nextKeyException) {
				SPLog.e(tag, "Exception", e);
				// Any failure with the next alias ends in false rather than an exception.
				return false;
			}
		} catch (Exception e) {
			// Every other failure, including a missing key, is rethrown unchecked.
			throw new RuntimeException("Failed to init Cipher", e);
		}
	}

	/**
	 * Builds a decrypt cipher for the current key from a payload's Base64 IV. It throws instead of
	 * returning a default; a cipher built this way can go to authenticateWithCipher and then to
	 * decryptWithCipher, which uses it as is.
	 */
	public Cipher createDecryptCipher(String encodedIv) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException {
		byte[] encryptionIv = Base64.decode(encodedIv, Base64.NO_WRAP);
		SecretKey secretKey = (SecretKey) keyStore.getKey(getKeyName(), null);
		Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(encryptionIv));
		return cipher;
	}

	/**
	 * Reuses the named key unless forceCreate is true or the alias is missing, and otherwise
	 * creates one with the given userAuthNeeded; a reused key keeps the authentication setting it
	 * was created with. The provider picks the IV, which encryptWithCipher later stores.
	 */
	public Cipher createEncryptCipher(String keyName, boolean forceCreate, boolean userAuthNeeded) throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException, KeyGenerationException {
		SecretKey secretKey;
		if (!forceCreate) {
			secretKey = (SecretKey) keyStore.getKey(keyName, null);
			if (secretKey == null) { // key not found
				secretKey = createKey(keyName, userAuthNeeded);
			}
		} else {
			secretKey = createKey(keyName, userAuthNeeded);
		}
		Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher;
	}

	/**
	 * forceCreate is true, so each call replaces the current key, and payloads encrypted under the
	 * old key can no longer be decrypted with it.
	 */
	public Cipher createDefaultEncryptCipher(boolean userAuthNeeded) throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException, KeyGenerationException {
		return createEncryptCipher(getKeyName(), true, userAuthNeeded);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Whether the keystore holds the current (PIN) key.
	 */
	public boolean isKeyInstalled() {
		return hasAlias(getKeyName());
	}

	/**
	 * The alias of the signing key pair, or null when none is installed.
	 */
	public String getKeystoreAlias() {
		String keyPairName = app.getKeyPairName(false);
		return hasAlias(keyPairName) ? keyPairName : null;
	}

	/**
	 * The keystore alias of the token key of a system and user, or null when there is none.
	 */
	public String getTokenKey(String systemId, String userId) {
		String alias = app.buildKeyName("SPToken-", systemId, userId);
		return hasAlias(alias) ? alias : null;
	}

	/**
	 * Returns false when the keystore is null, the alias is null, or the lookup throws;
	 * isKeyInstalled, getKeystoreAlias and getTokenKey all rely on this.
	 */
	private boolean hasAlias(String alias) {
		try {
			return keyStore != null && alias != null && keyStore.containsAlias(alias);
		} catch (KeyStoreException e) {
			Log.e(tag, "Error", e);
			return false;
		}
	}

	/**
	 * @param data message to be signed
	 * @return signature in base 64 encoded string (with padding)
	 */
	@SuppressWarnings("deprecation")
	public String sign(String data) {
		// From API 18 this signs with SHA256withRSA using the keystore private key and returns
		// Base64 without line breaks; below 18 it signs through the API wrapper with the private
		// key stored in settings. Returns null when no key is found or on any failure.
		String signature = null;
		try {
			String keyPairName = app.getKeyPairName(false);
			if (Build.VERSION.SDK_INT >= 18) {
				KeyStore.Entry entry = keyStore.getEntry(keyPairName, null);
				if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
					Log.d(tag, "Not an instance of a PrivateKeyEntry");
					return null;
				}

				Signature signatureInstance = Signature.getInstance("SHA256withRSA");
				signatureInstance.initSign(((KeyStore.PrivateKeyEntry) entry).getPrivateKey());
				// getBytes uses the platform default charset, so the verifier must encode the
				// message the same way.
				signatureInstance.update(data.getBytes());
				byte[] signatureInBytes = signatureInstance.sign();
				SPLog.d(tag, "Signed by Android Crypto API");
				signature = Base64.encodeToString(signatureInBytes, Base64.NO_WRAP);
				SPLog.d(tag, "Signature: " + signature);
			} else {
				String privKeyName = app.getKeyPairName(true);
				String privateKey = app.getSettings().getString(privKeyName, null);
				// When the stored key is missing or empty, signature is still null here.
				if (!StringUtils.isNotEmpty(privateKey)) {
					Log.d(tag, "Private Key not found");
					return signature;
				}

				SPLog.d(tag, "Signed by SPCrypto");
				signature = apiWrapper.signPayload(privateKey, data);
				SPLog.d(tag, "Signature: " + signature);
			}
		} catch (Exception e) {
			Log.e(tag, "signMessage exception:", e);
		}
		return signature;
	}

	/**
	 * Builds the cipher for the current key, wraps it in a CryptoObject and starts a scan; the
	 * authenticator uses the application as its context and replaces any earlier one.
	 */
	public void authenticateCurrentKey(FingerprintManager.AuthenticationCallback callback) {
		this.initCipher();
		cryptoObject = new FingerprintManager.CryptoObject(cipher);
		authenticator = new FingerprintAuthenticator(app, callback);
		authenticator.authenticate(fingerprintManager, cryptoObject);
	}

	/**
	 * Works like authenticateCurrentKey for a named key, including the suffix retry inside
	 * initCipherForKey.
	 */
	public void authenticateWithKey(String keyName, FingerprintManager.AuthenticationCallback callback) {
		this.initCipherForKey(keyName);
		cryptoObject = new FingerprintManager.CryptoObject(cipher);
		authenticator = new FingerprintAuthenticator(app, callback);
		authenticator.authenticate(fingerprintManager, cryptoObject);
	}

	/**
	 * Authenticates a cipher the caller built, such as one from createDecryptCipher, or from
	 * createEncryptCipher with userAuthNeeded, so it can be used once the callback reports
	 * success.
	 */
	public void authenticateWithCipher(Cipher cipher, FingerprintManager.AuthenticationCallback callback) {
		cryptoObject = new FingerprintManager.CryptoObject(cipher);
		authenticator = new FingerprintAuthenticator(app, callback);
		authenticator.authenticate(fingerprintManager, cryptoObject);
	}

}
