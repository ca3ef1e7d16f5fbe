/*
 * Wraps the JCA and JCE APIs in static helpers for hashing, symmetric and asymmetric key
 * generation, Diffie-Hellman key agreement, MACs, key-, certificate- and password-based
 * encryption, and keystore file storage. The static block picks a provider name and fills the
 * opmodes table before any method can run. The generation, agreement, MAC and doFinal paths read
 * that shared provider name, so setProvider changes them all at once, while encrypt, decrypt and
 * createSymmetricKey use the default provider search. Cipher work funnels through the doFinal
 * overloads into initCipher, which resolves the mode word and takes the algorithm from a key or
 * certificate. Many wrappers catch checked exceptions, log them and return null, so callers must
 * check results for null.
 */
package com.obrenor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Use Java Cryptography Extension APIs to handle symmetric ciphers , message authentication codes, and key agreement protocols.
 */
public class CipherUtils {
    static Logger log = Logger.getLogger(CipherUtils.class);
    /**
     * Provider name handed to the provider-aware getInstance calls. Null makes most of them fall
     * back to the default provider search, and setProvider can replace it at any time.
     */
    private static String provider;
    public static String AES;
    public static String Blowfish;
    public static String DES;
    public static String TripleDES;
    public static String MD5;
    public static String SHA1;
    /**
     * A negative size means no explicit size: genKey then skips the size-based init, while
     * genKeyPair returns null for it.
     */
    private static int useDefaultKeysize;
    public static String DSA;
    public static String RSA;
    public static String DiffieHellman;
    /**
     * Maps the lowercase operation words accepted by initCipher to Cipher mode numbers.
     */
    private static HashMap opmodes;
    static {
        boolean loadSuccess;
        provider = "BC";
        loadSuccess = false;
        // The class probe lets the helper work without the library. On failure, provider becomes
        // null, so the lookups that check it use the default search instead.
        try {
            Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider");
            loadSuccess = true;
        } catch (ClassNotFoundException e) {
            log.warn("org.bouncycastle.jce.provider.BouncyCastleProvider is not found.");
            provider = null;
        }
        // Registers the provider only when none named BC is present yet, so an already registered
        // instance is kept and no duplicate is added.
        if (Security.getProvider("BC") == null && loadSuccess) {
            Security.addProvider(new BouncyCastleProvider());
        }
        AES = "AES";
        Blowfish = "Blowfish";
        DES = "DES";
        TripleDES = "DESede";
        MD5 = "HmacMD5";
        SHA1 = "HmacSHA1";
        useDefaultKeysize = -1;
        DSA = "DSA";
        RSA = "RSA";
        DiffieHellman = "DH";
        // Values 1 and 2 equal Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, which initCipher
        // passes straight to Cipher.init.
        opmodes = new HashMap();
        opmodes.put("encrypt", new Integer(1));
        opmodes.put("decrypt", new Integer(2));
    }

    /**
     * Fixed salt shared by encryptWithPassword and decryptWithPassword, taken from the platform
     * default charset. Both sides must use these exact bytes and the same iteration count, or
     * decryption fails.
     */
    private static final byte[] PBE_SALT = "obrenor!".getBytes();

    public CipherUtils() {
    }

    /**
     * Encodes the text as GBK before hashing, unlike sha1(String), which uses the platform default
     * charset. If GBK is unavailable, the exception is swallowed and null is returned; a null
     * argument throws NullPointerException.
     */
    public static String md5(String usrpwd) {
        String retString;
        retString = null;
        try {
            retString = md5(usrpwd.getBytes("GBK"));
        } catch (UnsupportedEncodingException unsupportedencodingexception) { }
        return retString;
    }

    /**
     * Hashes the whole array in one update and hex-encodes the digest through DERUtils. A missing
     * MD5 implementation becomes an unchecked IllegalStateException rather than a checked
     * exception.
     */
    public static String md5(byte usrpwd[]) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }
        md.update(usrpwd);
        return DERUtils.BytesToHexString(md.digest());
    }

    /**
     * Uses the platform default charset, so the digest of non-ASCII text can differ between
     * machines and from md5(String) input handling.
     */
    public static String sha1(String strVal) {
        return sha1(strVal.getBytes());
    }

    /**
     * Same flow as md5(byte[]) with the SHA1 digest name.
     */
    public static String sha1(byte passwordBytes[]) {
        MessageDigest sha;
        try {
            sha = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support SHA1 algorithm.");
        }
        sha.update(passwordBytes);
        byte shaByteData[] = sha.digest();
        return DERUtils.BytesToHexString(shaByteData);
    }

    /**
     * A null name means DES. Uses the default provider search and the algorithm's default key
     * size, seeded from a fresh SecureRandom.
     */
    public static Key createSymmetricKey(String name) throws NoSuchAlgorithmException {
        if (name == null) {
            name = "DES";
        }
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGen = KeyGenerator.getInstance(name);
        keyGen.init(secureRandom);
        return keyGen.generateKey();
    }

    /**
     * Wraps raw bytes without checking their length against the algorithm; a null name defaults to
     * DES. SecretKeySpec rejects a null or empty array with IllegalArgumentException.
     */
    public static Key retrieveKey(byte keydata[], String name) {
        if (name == null) {
            name = "DES";
        }
        return new SecretKeySpec(keydata, name);
    }

    /**
     * Generates a new key through createSymmetricKey and writes it with Java serialization,
     * overwriting the file; recoverKeyObjectFromFile reads it back. Closing in finally releases
     * the file even when writeObject fails.
     */
    public static void serializeKeyObjectToFile(String keyInfoFile, String algorithm) throws NoSuchAlgorithmException, IOException {
        Key key = createSymmetricKey(algorithm);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyInfoFile));
        try {
            out.writeObject(key);
        } finally {
            out.close();
        }
    }

    /**
     * Reads one serialized object and casts it; a file holding another type fails with
     * ClassCastException. The stream is closed either way.
     */
    public static Key recoverKeyObjectFromFile(String keyInfoFile) throws FileNotFoundException, IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(keyInfoFile));
        try {
            return (Key) in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Uses the default provider search rather than the shared provider field, and only the key's
     * algorithm name, so the provider's default mode and padding apply. Mode 1 is
     * Cipher.ENCRYPT_MODE; pair with decrypt using the same key.
     */
    public static byte[] encrypt(byte inputBytes[], Key key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalStateException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(1, key);
        byte encryptedBytes[] = cipher.doFinal(inputBytes);
        return encryptedBytes;
    }

    /**
     * Mirror of encrypt with mode 2, Cipher.DECRYPT_MODE. The key must match the one used for
     * encryption, or doFinal may fail with BadPaddingException.
     */
    public static byte[] decrypt(byte encryptedBytes[], Key key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalStateException, IllegalBlockSizeException, BadPaddingException {
        Cipher decipher = Cipher.getInstance(key.getAlgorithm());
        decipher.init(2, key);
        byte decryptedData[] = decipher.doFinal(encryptedBytes);
        return decryptedData;
    }

    public static String getProvider() {
        return provider;
    }

    /**
     * Affects every later provider-aware call in the process. The name is not checked here, so an
     * unregistered name surfaces only later as NoSuchProviderException.
     */
    public static void setProvider(String provider) {
        CipherUtils.provider = provider;
    }

    /**
     * Names come back in the order Security.getProviders returns them, which is preference order.
     */
    public static String[] getProviderNames() {
        Provider providerArray[] = Security.getProviders();
        String names[] = new String[providerArray.length];
        for (int i = 0; i < providerArray.length; i++)
            names[i] = providerArray[i].getName();

        return names;
    }

    /**
     * Provider choice: an explicit providerName wins, then the shared provider, then the default
     * search. secretRandom is resolved through useSecureRandom, so it can be a SecureRandom,
     * Boolean.TRUE or anything else meaning none.
     */
    public static SecretKey genKey(String algorithm, int keysize, String providerName, Object secretRandom) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kg;
        if (providerName == null)
            if (provider != null)
                kg = KeyGenerator.getInstance(algorithm, provider);
            else
                kg = KeyGenerator.getInstance(algorithm);
        else
            kg = KeyGenerator.getInstance(algorithm, providerName);
        SecureRandom sr = useSecureRandom(secretRandom);
        // With keysize 128 and a SecureRandom, init(128, sr) runs. With keysize -1 and no
        // SecureRandom, no init runs and the generator's own defaults apply.
        if (keysize > 0 && sr != null)
            kg.init(keysize, sr);
        else {
            if (keysize > 0)
                kg.init(keysize);
            if (sr != null)
                kg.init(sr);
        }
        return kg.generateKey();
    }

    /**
     * A missing SecureRandom is passed as Boolean.FALSE, which useSecureRandom turns into null. A
     * NoSuchProviderException from a bad shared provider name is logged and null is returned.
     */
    public static SecretKey genKey(String algorithm, int keysize, SecureRandom secretRandom) throws NoSuchAlgorithmException {
        SecretKey param = null;
        try {
            if (secretRandom != null)
                param = genKey(algorithm, keysize, null, secretRandom);
            else
                param = genKey(algorithm, keysize, null, Boolean.valueOf(false));
        } catch (NoSuchProviderException e) {
            log.debug(e.getLocalizedMessage());
            log.error("Unknown error!");
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Passes -1, so the generator's default key size is used.
     */
    public static SecretKey genKey(String algorithm, SecureRandom secretRandom) throws NoSuchAlgorithmException {
        return genKey(algorithm, useDefaultKeysize, secretRandom);
    }

    public static SecretKey genKey(String algorithm) throws NoSuchAlgorithmException {
        return genKey(algorithm, null);
    }

    /**
     * Produces a DES key and returns null instead of throwing when DES is unavailable.
     */
    public static SecretKey genKey() {
        SecretKey key;
        try {
            key = genKey(DES);
        } catch (NoSuchAlgorithmException e) {
            log.debug(e.getLocalizedMessage());
            log.error("Generate default algorthm(DES) SecretKey Faild!");
            e.printStackTrace();
            key = null;
        }
        return key;
    }

    /**
     * A negative keysize returns null before any lookup. Zero is passed on for the generator to
     * accept or reject. Provider choice follows the same order as genKey.
     */
    public static KeyPair genKeyPair(String algorithm, int keysize, String providerName, Object secretRandom) throws NoSuchAlgorithmException, NoSuchProviderException {
        if (keysize < 0)
            return null;
        KeyPairGenerator keyPairGenerator;
        if (providerName == null)
            if (provider != null)
                keyPairGenerator = KeyPairGenerator.getInstance(algorithm, provider);
            else
                keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
        else
            keyPairGenerator = KeyPairGenerator.getInstance(algorithm, providerName);
        // Unlike genKey, initialize always runs, with or without a SecureRandom, so a key size is
        // always set.
        SecureRandom sr = useSecureRandom(secretRandom);
        if (sr != null)
            keyPairGenerator.initialize(keysize, sr);
        else
            keyPairGenerator.initialize(keysize);
        return keyPairGenerator.genKeyPair();
    }

    /**
     * A missing SecureRandom becomes Boolean.FALSE, meaning no explicit randomness. A provider
     * failure is logged and null is returned.
     */
    public static KeyPair genKeyPair(String algorithm, int keysize, SecureRandom secretRandom) throws NoSuchAlgorithmException {
        KeyPair param = null;
        try {
            if (secretRandom != null)
                param = genKeyPair(algorithm, keysize, null, secretRandom);
            else
                param = genKeyPair(algorithm, keysize, null, Boolean.valueOf(false));
        } catch (NoSuchProviderException e) {
            log.debug(e.getLocalizedMessage());
            log.error("Unknown error!");
            e.printStackTrace();
        }
        return param;
    }

    public static KeyPair genKeyPair(String algorithm, int keysize) throws NoSuchAlgorithmException {
        return genKeyPair(algorithm, keysize, null);
    }

    /**
     * Defaults to 1024 bits.
     */
    public static KeyPair genKeyPair(String algorithm) throws NoSuchAlgorithmException {
        return genKeyPair(algorithm, 1024);
    }

    /**
     * Produces a 1024-bit RSA pair, or null when RSA is unavailable.
     */
    public static KeyPair genKeyPair() {
        KeyPair keyPair;
        try {
            keyPair = genKeyPair(RSA);
        } catch (NoSuchAlgorithmException e) {
            log.debug(e.getLocalizedMessage());
            log.error("Generate default algorthm(RSA) KeyPair Faild!");
            e.printStackTrace();
            keyPair = null;
        }
        return keyPair;
    }

    /**
     * Produces a 1024-bit Diffie-Hellman pair for use with genCommunicationKey, or null on
     * failure.
     */
    public static KeyPair genCommunicationKeyPair() {
        KeyPair keyPair;
        try {
            keyPair = genKeyPair(DiffieHellman);
        } catch (NoSuchAlgorithmException e) {
            log.debug(e.getLocalizedMessage());
            log.error("Generate Communication KeyPair Faild!");
            e.printStackTrace();
            keyPair = null;
        }
        return keyPair;
    }

    //由X.509编码字节生成DH公钥
    public static PublicKey getCommunicationPublicKey(byte publicKeyBytes[]) throws NoSuchProviderException, InvalidKeySpecException {
        // Expects the X.509 SubjectPublicKeyInfo encoding, as returned by PublicKey.getEncoded. A
        // missing DH algorithm is printed and null is returned; a malformed encoding throws
        // InvalidKeySpecException.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory;
        PublicKey publicKey;
        try {
            if (provider != null)
                keyFactory = KeyFactory.getInstance(DiffieHellman, provider);
            else
                keyFactory = KeyFactory.getInstance(DiffieHellman);
            publicKey = keyFactory.generatePublic(x509KeySpec);
            return publicKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    //生成通信密钥
    public static SecretKey genCommunicationKey(String algorithm, PublicKey publicKey, PrivateKey privateKey) throws InvalidKeyException, IllegalStateException, NoSuchAlgorithmException, NoSuchProviderException {
        // The agreement algorithm comes from the peer public key. The local private key
        // initializes it, then a single doPhase marked as last suits two parties.
        // generateSecret(algorithm) shapes the shared secret into a key of that algorithm.
        KeyAgreement keyAgreement;
        if (provider != null)
            keyAgreement = KeyAgreement.getInstance(publicKey.getAlgorithm(), provider);
        else
            keyAgreement = KeyAgreement.getInstance(publicKey.getAlgorithm());
        keyAgreement.init(privateKey);
        keyAgreement.doPhase(publicKey, true);
        return keyAgreement.generateSecret(algorithm);
    }

    /**
     * 
     * @return 获取通信密钥（DES）
     */
    public static SecretKey genCommunicationKey(PublicKey publicKey, PrivateKey privateKey) throws InvalidKeyException, IllegalStateException, NoSuchAlgorithmException, NoSuchProviderException {
        // Same steps as the previous overload, but the secret always becomes a key named by the
        // DES field.
        KeyAgreement keyAgreement;
        if (provider != null)
            keyAgreement = KeyAgreement.getInstance(publicKey.getAlgorithm(), provider);
        else
            keyAgreement = KeyAgreement.getInstance(publicKey.getAlgorithm());
        keyAgreement.init(privateKey);

        keyAgreement.doPhase(publicKey, true);
        return keyAgreement.generateSecret(DES);
    }

    /**
     * The Mac algorithm comes from the key's algorithm name, so the key must be a MAC key, such as
     * one from genKey(MD5) or genKey(SHA1), whose names are HmacMD5 and HmacSHA1.
     */
    public static byte[] mac(SecretKey secretKey, byte input[]) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
        Mac mac;
        if (provider != null)
            mac = Mac.getInstance(secretKey.getAlgorithm(), provider);
        else
            mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);
        return mac.doFinal(input);
    }

    /**
     * Goes through doFinal and initCipher, so unlike encrypt it uses the shared provider and
     * refuses HMAC keys.
     */
    public static byte[] encryptWithKey(Key key, byte input[]) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        return doFinal("encrypt", key, input);
    }

    public static byte[] decryptWithKey(Key key, byte input[]) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        return doFinal("decrypt", key, input);
    }

    /**
     * The cipher algorithm and key come from the certificate's public key inside initCipher.
     */
    public static byte[] encryptWithCert(Certificate cert, byte input[]) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        return doFinal("encrypt", cert, input);
    }

    public static byte[] decryptWithCert(Certificate cert, byte input[]) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        return doFinal("decrypt", cert, input);
    }

    /**
     * The password bytes are decoded with the platform default charset. The shared provider is
     * passed as is, and the two-argument getInstance rejects a null provider name with
     * IllegalArgumentException. InvalidKeySpecException is rethrown as InvalidKeyException.
     */
    private static SecretKey pbeKey(byte password[]) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
        try {
            return SecretKeyFactory.getInstance("PBEWithMD5AndDES", provider).generateSecret(new PBEKeySpec(new String(password).toCharArray()));
        } catch (InvalidKeySpecException e) {
            throw new InvalidKeyException(e);
        }
    }

    /**
     * The key's algorithm, PBEWithMD5AndDES, becomes the cipher algorithm in initCipher. The salt
     * and 1000 iterations go in as the parameter spec, and decryptWithPassword must use the same
     * values.
     */
    public static byte[] encryptWithPassword(byte password[], byte input[]) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException {
        SecretKey key = pbeKey(password);
        return doFinal("encrypt", key, new PBEParameterSpec(PBE_SALT, 1000), input);
    }

    public static byte[] decryptWithPassword(byte password[], byte input[]) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException {
        SecretKey key = pbeKey(password);
        return doFinal("decrypt", key, new PBEParameterSpec(PBE_SALT, 1000), input);
    }

    /**
     * The third argument reaches Cipher.init only when it is an AlgorithmParameterSpec; anything
     * else is ignored. initCipher returns null for HMAC keys or a certificate without a public
     * key, which becomes a null result here.
     */
    public static byte[] doFinal(String opmode, Object keyOrCertificate, Object secretRandom, byte input[]) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException {
        Cipher cipher = initCipher(opmode, keyOrCertificate, secretRandom);
        byte output[];
        if (cipher != null)
            output = cipher.doFinal(input);
        else {
            log.error("Initialize Cipher Faild!");
            output = null;
        }
        return output;
    }

    /**
     * Passes no parameter spec. An InvalidAlgorithmParameterException is printed and null is
     * returned.
     */
    public static byte[] doFinal(String opmode, Object keyOrCertificate, byte input[]) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        byte content[] = null;
        try {
            content = doFinal(opmode, keyOrCertificate, null, input);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Buffers the stream byte by byte, then runs one doFinal over everything and writes the result
     * to outputStream, also returning it. Neither stream is closed here.
     */
    public static byte[] doFinal(String opmode, Object keyOrCertificate, InputStream inputStream, int size, OutputStream outputStream) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, IOException, NoSuchProviderException {
        byte content[] = (byte[]) null;
        Cipher cipher = initCipher(opmode, keyOrCertificate);
        if (cipher == null) {
            log.error("Initialize Cipher Faild!");
            return null;
        }
        // A size below 1 means no limit other than Integer.MAX_VALUE bytes.
        if (size < 1)
            size = 0x7fffffff;
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        int c;
        // i counts buffered bytes, and the limit check runs before each read. For example, size 4
        // with a 4-byte stream buffers all four bytes, then stops before reading -1, so nothing is
        // written. Size 5 reads the end marker and succeeds.
        int i = 0;
        do {
            // content stays null when the limit is reached before the end of the stream
            if (i >= size)
                break;
            if ((c = inputStream.read()) == -1) {
                content = cipher.doFinal(buff.toByteArray());
                outputStream.write(content);
                break;
            }
            buff.write(c);
            i++;
        } while (true);

        // The message always quotes Integer.MAX_VALUE, even when a smaller size caused the stop.
        if (content == null) {
            NumberFormat nf = NumberFormat.getInstance();
            log.error("Out of " + nf.format(0x7fffffffL) + " bytes.");
        }
        return content;
    }

    private static Cipher initCipher(String opmode, Object keyOrCertificate, Object params) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchProviderException {
        Cipher cipher = null;
        // The mode lookup is case-insensitive. Any word other than encrypt or decrypt gives null,
        // and unboxing it throws NullPointerException.
        int mode = ((Integer) opmodes.get(opmode.toLowerCase())).intValue();
        String algorithm = null;
        Key key = null;
        Certificate certificate = null;
        if (keyOrCertificate instanceof Key) {
            key = (Key) keyOrCertificate;
            algorithm = key.getAlgorithm();
            // Keys whose algorithm ends with HmacMD5 or equals HmacSHA1 get a null cipher; mac
            // handles them instead.
            if (algorithm.endsWith(MD5) || algorithm.equals(SHA1)) {
                log.error("HmacMD5 and HmacSHA1 Key used for MAC only!");
                return cipher;
            }
        }
        // For a certificate, the algorithm comes from its public key, and Cipher.init(mode,
        // certificate) runs below. A certificate without a public key yields null.
        if (keyOrCertificate instanceof Certificate) {
            certificate = (Certificate) keyOrCertificate;
            PublicKey publicKey = certificate.getPublicKey();
            if (publicKey == null) {
                log.error("Can't find PublicKey form Certificate.");
                return cipher;
            }
            algorithm = publicKey.getAlgorithm();
        }
        AlgorithmParameterSpec algorithmParameterSpec = null;
        if (params instanceof AlgorithmParameterSpec)
            algorithmParameterSpec = (AlgorithmParameterSpec) params;
        if (provider != null)
            cipher = Cipher.getInstance(algorithm, provider);
        else
            cipher = Cipher.getInstance(algorithm);
        // A key uses the parameter spec when one was given, such as the PBE salt and count.
        if (key != null)
            if (algorithmParameterSpec != null)
                cipher.init(mode, key, algorithmParameterSpec);
            else
                cipher.init(mode, key);
        if (certificate != null)
            cipher.init(mode, certificate);
        return cipher;
    }

    /**
     * Parameter-free variant; an InvalidAlgorithmParameterException is logged and null is
     * returned.
     */
    private static Cipher initCipher(String opmode, Object keyOrCertificate) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
        Cipher param = null;
        try {
            param = initCipher(opmode, keyOrCertificate, null);
        } catch (InvalidAlgorithmParameterException e) {
            log.debug(e.getLocalizedMessage());
            log.error("Unknown error!");
            e.printStackTrace();
        }
        return param;
    }

    //根据参数返回用于密钥生成的SecureRandom：Boolean.TRUE时新建，SecureRandom时直接使用，否则为null
    private static SecureRandom useSecureRandom(Object secretRandom) {
        SecureRandom sr;
        if (secretRandom == null)
            sr = null;
        else {
            sr = null;
            if (secretRandom instanceof Boolean && ((Boolean) secretRandom).booleanValue())
                sr = new SecureRandom();
            if (secretRandom instanceof SecureRandom)
                sr = (SecureRandom) secretRandom;
        }
        return sr;
    }

    /**
     * Opens an existing JCEKS file with the password or starts an empty store. It then adds or
     * replaces the entry under keyName, protected by the same password, and rewrites the whole
     * file. Any exception is logged and null is returned. A failure while loading, such as a wrong
     * password, leaves the file untouched, because it is reopened for writing only afterwards.
     */
    public static KeyStore saveSecretKey2File(String fileName, char password[], String keyName, SecretKey secretKey) {
        KeyStore keyStore;
        File file;
        file = new File(fileName);
        try {
            keyStore = KeyStore.getInstance("JCEKS");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    keyStore.load(in, password);
                } finally {
                    in.close();
                }
            } else
                keyStore.load(null, password);
            KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(secretKey);
            keyStore.setEntry(keyName, skEntry, new KeyStore.PasswordProtection(password));
            FileOutputStream out = new FileOutputStream(file);
            try {
                keyStore.store(out, password);
            } finally {
                out.close();
            }
            return keyStore;
        } catch (Exception e) {
            log.debug(e.getLocalizedMessage());
            log.error("Some error in saving secretkey!");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The store password also unlocks the entry. A missing file is logged and gives null.
     * KeyStore.getKey gives null for an unknown alias, and a non-secret entry fails the cast,
     * which the catch also turns into null.
     */
    public static SecretKey getSecretKeyFromFile(String fileName, char password[], String keyName) {
        File file;
        KeyStore keyStore;
        if (!(file = new File(fileName)).exists()) {
            log.error("File not exists!");
            return null;
        }
        try {
            keyStore = KeyStore.getInstance("JCEKS");
            FileInputStream in = new FileInputStream(file);
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            return (SecretKey) keyStore.getKey(keyName, password);
        } catch (Exception e) {
            log.debug(e.getLocalizedMessage());
            log.error("Some error in loading secretkey!");
            e.printStackTrace();
        }
        return null;
    }
}
