package com.obrenor.svm;

import java.security.cert.X509Certificate;

/**
 * The signer of a verified PKCS#7 signature and its encrypted digest.
 */
public class SignerAndEncryptedDigest
{
    private final X509Certificate signer;
    private final byte[] encryptedDigest;

    public SignerAndEncryptedDigest(X509Certificate signer, byte[] encryptedDigest)
    {
        this.signer = signer;
        this.encryptedDigest = encryptedDigest;
    }

    public X509Certificate getSigner()
    {
        return signer;
    }

    public byte[] getEncryptedDigest()
    {
        return encryptedDigest;
    }
}
