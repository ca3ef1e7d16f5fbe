/*
 * Creates key pairs through the JCA KeyPairGenerator and reports key size in bits, either from a
 * JCA public key or from a Bouncy Castle key parameter object. Generation looks the generator up
 * by the enum constant's name and seeds it with a SHA1PRNG SecureRandom. Both size methods read
 * the bit length of the RSA modulus or of the DSA/DH prime p, and throw CryptoException for any
 * other key type.
 */
package com.obrenor.cert.util;

import com.obrenor.cert.KeyPairType;
import com.obrenor.cryptorole.CryptoException;

import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.DSAKey;
import java.security.interfaces.RSAKey;
import java.text.MessageFormat;

import javax.crypto.interfaces.DHKey;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DHKeyParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * 
 * 用于创建密钥对的工具类
 * 
 * <p>
 * 可用本类创建有效的密钥对（KeyPair)
 * 可对密钥对和公钥进行属性的操作。
 * 
 */
public final class KeyPairUtils {
    private KeyPairUtils() {
    }

    /**
     * 根据用户指定的密钥类型、密钥长度创建密钥对。
     * 
     * <p>
     * 本方法目前用的是 Java 动态加载 CSP 的机制，同时使用 SHA1PRNG
     * 算法创建伪随机数。
     * </p>
     * 
     * @param keyPairType
     *            枚举类型 KeyPairType，代表密钥种类。
     * @param iKeySize
     *            int属性，代表密钥长度。
     * @return KeyPair 密钥对
     * @throws CryptoException
     *             算法不可用或 keySize 不符合规定时抛出。
     */
    public static KeyPair generateKeyPair(KeyPairType keyPairType, int iKeySize) throws CryptoException {
        try {

            // The enum constant's name() is passed as the JCA algorithm name, so each constant
            // must spell a provider algorithm exactly; an unknown name raises
            // NoSuchAlgorithmException, which is wrapped below.
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(keyPairType.name());
            SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
            // The provider checks the size here; one it does not accept raises
            // InvalidParameterException, which is turned into a CryptoException carrying that
            // size.
            keyPairGen.initialize(iKeySize, rand);

            return keyPairGen.generateKeyPair();

        }
        catch (NoSuchAlgorithmException ex) {
            // The original exception is kept as the cause, so the provider's reason stays visible
            // to the caller.
            throw new CryptoException(MessageFormat
                    .format("Could not generate " + keyPairType.name() + " key pair.", new Object[] { keyPairType }), ex);
        }
        catch (InvalidParameterException ex) {
            throw new CryptoException(MessageFormat.format(
                    "Invalid parameter for a '" + iKeySize + "' key pair.", new Object[] { keyPairType }), ex);
        }
    }

    /**
     * 取得用户指定公钥实例的密钥有效长度属性。
     * 
     * @param pubKey
     *            公钥实例。
     * @return 公钥长度，单位 bit
     * @throws CryptoException
     *             不支持的密钥类型抛出异常。
     */
    public static int getKeyLength(PublicKey pubKey) throws CryptoException {
        int iKeyLen;
        if (pubKey instanceof RSAKey) {
            // For RSA the size is the modulus bit length: a 2048-bit key has a 2048-bit modulus,
            // so this returns 2048.
            iKeyLen = ((RSAKey) pubKey).getModulus().bitLength();
        }
        else if (pubKey instanceof DSAKey) {
            // DSA and DH keys are sized by the prime p of their domain parameters, not by the
            // public value itself.
            iKeyLen = ((DSAKey) pubKey).getParams().getP().bitLength();
        }
        else if (pubKey instanceof DHKey) {
            iKeyLen = ((DHKey) pubKey).getParams().getP().bitLength();
        }
        else {
            // Any other key type, for example an EC key, ends here.
            throw new CryptoException("Could not get public key size.");
        }

        return iKeyLen;
    }

    /**
     * 取得Bouncy Castle密钥参数的密钥长度，单位 bit。
     */
    public static int getKeyLength(AsymmetricKeyParameter keyParams) throws CryptoException {
    	int iKeyLen;
        if (keyParams instanceof RSAKeyParameters) {
            // Mirrors the PublicKey overload for Bouncy Castle parameters, which hold the modulus
            // or p for public and private keys alike.
            iKeyLen = ((RSAKeyParameters) keyParams).getModulus().bitLength();
        }
        else if (keyParams instanceof DSAKeyParameters) {
            iKeyLen = ((DSAKeyParameters) keyParams).getParameters().getP().bitLength();
        }
        else if (keyParams instanceof DHKeyParameters) {
            iKeyLen = ((DHKeyParameters) keyParams).getParameters().getP().bitLength();
        }
        else {
            throw new CryptoException("Could not get public key size.");
        }

        return iKeyLen;
    }
}
