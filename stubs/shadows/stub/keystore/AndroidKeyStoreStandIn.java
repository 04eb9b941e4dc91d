// Stand-in for the phone's Android keystore (the "AndroidKeyStore" security provider, a device that Robolectric
// lacks): a java.security.Provider of that name serving what app.auth.FingerprintKeyManager asks of it, over the
// JDK's own software crypto, keys held in memory for the run:
//   KeyStore "AndroidKeyStore" (load, containsAlias, getKey, getEntry, getCertificate, deleteEntry),
//   KeyGenerator "AES" and KeyPairGenerator "RSA" initialised with a KeyGenParameterSpec (the alias names the key),
//   Cipher "AES/CBC/PKCS7Padding" for the keystore's AES keys.
// As on a phone, a key's material never leaves the store (getEncoded() is null); a key made with
// setUserAuthenticationRequired(true) only works after a fingerprint, and no fingerprint is ever recognised here,
// so such a key encrypts or decrypts nothing. Installed by ShadowFingerprintKeyManager before the app opens the store.
package stub.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

public final class AndroidKeyStoreStandIn extends Provider {

    static final String NAME = "AndroidKeyStore";

    /** The store's entries by alias, for the run. */
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private static final class Entry {
        final Key key;
        final Certificate[] chain;
        final Date created = new Date();

        Entry(Key key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
        }
    }

    /** Adds the provider once (again when a run's class loader brings a new copy of this class). */
    public static synchronized void install() {
        Provider present = Security.getProvider(NAME);
        if (present instanceof AndroidKeyStoreStandIn) return;
        if (present != null) Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreStandIn());
    }

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "Android keystore stand-in over the JDK's software crypto");
        putService(new StandInService(this, "KeyStore", NAME));
        putService(new StandInService(this, "KeyGenerator", "AES"));
        putService(new StandInService(this, "KeyPairGenerator", "RSA"));
        putService(new StandInService(this, "Cipher", "AES/CBC/PKCS7Padding"));
    }

    private static final class StandInService extends Service {
        StandInService(Provider provider, String type, String algorithm) {
            super(provider, type, algorithm, implementation(type).getName(), null, null);
        }

        private static Class<?> implementation(String type) {
            switch (type) {
                case "KeyStore": return Store.class;
                case "KeyGenerator": return AesKeyGenerator.class;
                case "KeyPairGenerator": return RsaKeyPairGenerator.class;
                default: return AesCbcCipher.class;
            }
        }

        @Override
        public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
            switch (getType()) {
                case "KeyStore": return new Store();
                case "KeyGenerator": return new AesKeyGenerator();
                case "KeyPairGenerator": return new RsaKeyPairGenerator();
                default: return new AesCbcCipher();
            }
        }

        /** The cipher takes only this store's keys; software keys go to the other providers, as on a phone. */
        @Override
        public boolean supportsParameter(Object parameter) {
            return !"Cipher".equals(getType()) || parameter instanceof StoredSecretKey;
        }
    }

    /** An AES key of the store: its material stays inside. */
    static final class StoredSecretKey implements SecretKey {
        final SecretKey material;
        final boolean userAuthenticationRequired;

        StoredSecretKey(SecretKey material, boolean userAuthenticationRequired) {
            this.material = material;
            this.userAuthenticationRequired = userAuthenticationRequired;
        }

        @Override public String getAlgorithm() { return "AES"; }
        @Override public String getFormat() { return null; }
        @Override public byte[] getEncoded() { return null; }
    }

    /** The certificate that the store keeps with a key pair: it carries the public key (nothing else is asked). */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override public PublicKey getPublicKey() { return publicKey; }
        /**
         * This certificate has no encoding here, unlike the self-signed X.509 certificate that
         * Android's keystore makes for a generated key pair, whose getEncoded() gives its bytes.
         */
        @Override public byte[] getEncoded() throws CertificateEncodingException {
            throw new CertificateEncodingException("the keystore stand-in keeps no encoded certificate");
        }
        /** Self-signed: only its own public key verifies it. */
        @Override public void verify(PublicKey key) throws SignatureException {
            // Only equality of the keys is checked here, whereas Android's self-signed certificate
            // is checked against a real signature.
            if (!publicKey.equals(key)) throw new SignatureException("not signed by this key");
        }
        @Override public void verify(PublicKey key, String sigProvider) throws SignatureException { verify(key); }
        @Override public String toString() { return "keystore certificate of " + publicKey.getAlgorithm() + " key"; }
    }

    static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.key;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null || e.chain == null ? null : e.chain.clone();
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null || e.chain == null ? null : e.chain[0];
        }
        @Override public Date engineGetCreationDate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : new Date(e.created.getTime());
        }
        /**
         * Importing a key always throws in this stub, unlike Android's keystore, which stores a
         * secret or private key passed to setKeyEntry or setEntry.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("keys are made in the store by its generators");
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("keys are made in the store by its generators");
        }
        /**
         * A trusted certificate always throws here, unlike Android's keystore, which keeps it as a
         * certificate entry; this is why engineIsCertificateEntry is always false.
         */
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("the store holds no trusted certificates");
        }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                if (e.getValue().chain != null && e.getValue().chain[0].equals(cert)) return e.getKey();
            }
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the store is not written to a stream");
        }
        @Override public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) throw new IllegalArgumentException("the store is opened with load(null)");
        }
    }

    private static KeyGenParameterSpec specOf(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed");
        }
        return (KeyGenParameterSpec) params;
    }

    static final class AesKeyGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is needed");
        }
        @Override protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is needed");
        }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            spec = specOf(params);
        }
        @Override protected SecretKey engineGenerateKey() {
            if (spec == null) throw new IllegalStateException("not initialised");
            try {
                KeyGenerator software = KeyGenerator.getInstance("AES", "SunJCE");
                software.init(spec.getKeySize() > 0 ? spec.getKeySize() : 128);
                StoredSecretKey key = new StoredSecretKey(software.generateKey(), spec.isUserAuthenticationRequired());
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(key, null));
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final class RsaKeyPairGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override public void initialize(int keySize, SecureRandom random) {
            throw new IllegalArgumentException("a KeyGenParameterSpec is needed");
        }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            spec = specOf(params);
        }
        @Override public KeyPair generateKeyPair() {
            if (spec == null) throw new IllegalStateException("not initialised");
            try {
                KeyPairGenerator software = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                AlgorithmParameterSpec rsa = spec.getAlgorithmParameterSpec();
                if (rsa instanceof RSAKeyGenParameterSpec) software.initialize(rsa);
                else software.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = software.generateKeyPair();
                // The store keeps and returns the JDK's own RSA private key, so its getEncoded()
                // gives the key's bytes, unlike Android's keystore, whose private keys give null
                // there.
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair.getPrivate(),
                        new Certificate[] {new PublicKeyCertificate(pair.getPublic())}));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** AES/CBC with PKCS#7 padding (the JDK's PKCS5Padding, the same padding for 16-byte blocks) over a store key. */
    static final class AesCbcCipher extends CipherSpi {
        private Cipher software;
        private boolean needsUser;

        private void begin(int opmode, Key key) throws InvalidKeyException {
            // Only the type of the key is checked: the purposes, block modes and paddings named in
            // its KeyGenParameterSpec are not, while Android's keystore refuses with an
            // InvalidKeyException a key used for a purpose, mode or padding it was not made for.
            if (!(key instanceof StoredSecretKey)) throw new InvalidKeyException("not a key of the Android keystore");
            // The spec's validity duration is not read, so a key bound to the user fails only at
            // doFinal, while Android's keystore throws UserNotAuthenticatedException from init for
            // a key with a positive validity duration.
            needsUser = ((StoredSecretKey) key).userAuthenticationRequired;
            try {
                software = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            } catch (Exception e) {
                throw new InvalidKeyException(e);
            }
        }

        private Cipher cipher() {
            if (software == null) throw new IllegalStateException("cipher not initialised");
            return software;
        }

        /** No fingerprint is ever recognised, so a key bound to the user never completes an operation. */
        private void checkUser() throws IllegalBlockSizeException {
            if (needsUser) throw new IllegalBlockSizeException("Key user not authenticated");
        }

        @Override protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!"CBC".equalsIgnoreCase(mode)) throw new NoSuchAlgorithmException(mode);
        }
        @Override protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!"PKCS7Padding".equalsIgnoreCase(padding)) throw new NoSuchPaddingException(padding);
        }
        @Override protected int engineGetBlockSize() { return 16; }
        @Override protected int engineGetOutputSize(int inputLen) { return cipher().getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return software == null ? null : software.getIV(); }
        @Override protected AlgorithmParameters engineGetParameters() { return software == null ? null : software.getParameters(); }

        @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            begin(opmode, key);
            software.init(opmode, ((StoredSecretKey) key).material, random);
        }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            begin(opmode, key);
            // Any IV that the caller passes is handed to the JDK's cipher, while Android's
            // keystore, with randomized encryption required by default, refuses a caller's IV when
            // encrypting.
            software.init(opmode, ((StoredSecretKey) key).material, params, random);
        }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            begin(opmode, key);
            software.init(opmode, ((StoredSecretKey) key).material, params, random);
        }

        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return cipher().update(input, offset, len); }
        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset) throws ShortBufferException {
            return cipher().update(input, offset, len, output, outOffset);
        }
        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
            checkUser();
            return cipher().doFinal(input, offset, len);
        }
        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            checkUser();
            return cipher().doFinal(input, offset, len, output, outOffset);
        }
    }
}
