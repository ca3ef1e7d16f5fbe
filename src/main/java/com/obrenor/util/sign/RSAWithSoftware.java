/*
 * Signs text with an RSA key given as Base64 PKCS#8 and returns a Base64 signature; the algorithm
 * name is shared with RSAWithHardware.
 */
package com.obrenor.util.sign;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.util.encoders.Base64;

/**
 * RSA signing with a private key held as text.
 */
public class RSAWithSoftware
{
    public static final String SIGN_ALGORITHM = "MD5WithRSA";

    /**
     * @param plainText 待签名的文本，按UTF-8取字节
     * @param privateKey Base64编码的PKCS#8私钥
     * @return Base64编码的签名
     */
    public static String signByPrivateKey(String plainText, String privateKey) throws Exception
    {
        // The key is decoded and rebuilt on every call; nothing is kept between signatures.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(key);
        signature.update(plainText.getBytes("UTF-8"));
        return new String(Base64.encode(signature.sign()));
    }
}
