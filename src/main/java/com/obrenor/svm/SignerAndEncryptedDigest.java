package com.obrenor.svm;

import java.security.cert.X509Certificate;

/**
 * The signer of a verified PKCS#7 signature.
 */
public class SignerAndEncryptedDigest
{
    private final X509Certificate signer;

    public SignerAndEncryptedDigest(X509Certificate signer)
    {
        this.signer = signer;
    }

    public X509Certificate getSigner()
    {
        return signer;
    }
}
