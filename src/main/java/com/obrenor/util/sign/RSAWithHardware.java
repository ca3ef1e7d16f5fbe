/*
 * Loads a private key from a PKCS#12 file and keeps it for MD5WithRSA signing; initSigner must
 * succeed before signByPriKey, which otherwise throws.
 */
package com.obrenor.util.sign;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Enumeration;

import org.bouncycastle.util.encoders.Base64;

/**
 * RSA signing with the key of a signing device. No device exists here: the device's certificate
 * file, read as PKCS#12 with the given password, stands in for it.
 */
public class RSAWithHardware
{
    private PrivateKey key;

    public boolean initSigner(String certPath, String password) throws Exception
    {
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(certPath);
        try
        {
            store.load(in, password.toCharArray());
        }
        finally
        {
            in.close();
        }
        // The first alias holding a key entry is used; one password unlocks both the store and the
        // key, and a file without a key entry throws instead of returning false.
        for (Enumeration aliases = store.aliases(); aliases.hasMoreElements();)
        {
            String alias = (String) aliases.nextElement();
            if (store.isKeyEntry(alias))
            {
                key = (PrivateKey) store.getKey(alias, password.toCharArray());
                return true;
            }
        }
        throw new IllegalStateException("证书文件中没有私钥：" + certPath);
    }

    public String signByPriKey(String plainText) throws Exception
    {
        if (key == null)
        {
            throw new IllegalStateException("签名器未初始化");
        }
        Signature signature = Signature.getInstance(RSAWithSoftware.SIGN_ALGORITHM);
        signature.initSign(key);
        // Text is signed as UTF-8 and the signature is Base64-encoded, the same steps and
        // algorithm as RSAWithSoftware.
        signature.update(plainText.getBytes("UTF-8"));
        return new String(Base64.encode(signature.sign()));
    }
}
