/*
 * Produces PKCS#7 signed data with a certificate from the Windows store, taking its private key
 * from a WindowsCertStore and naming that store's provider for the signing.
 */
package com.obrenor.cryptorole.bc;

import com.obrenor.cryptorole.CryptoException;
import com.obrenor.cryptorole.WindowsCertStore;

import java.security.cert.X509Certificate;

import org.bouncycastle.jce.PKCS7SignedData;

public class SenderSunMSCAPIImpl extends SenderBcImpl {
    private WindowsCertStore windowsCertStore;

    public SenderSunMSCAPIImpl(WindowsCertStore windowsCertStore) {
        this.windowsCertStore =  windowsCertStore;
    }


    /**
     * The certificate is stored even when no key is found; a lookup error, or a null key reported
     * with the certificate's subject, becomes a CryptoException.
     */
    public void initCertWithKey(X509Certificate certOfSigner) throws CryptoException  {
        this.certOfSigner = certOfSigner;
        try {
            this.keyOfSigner = windowsCertStore.getPrivateKey(certOfSigner);
        }
        catch (Exception e) {
            throw new CryptoException(e);
        }
        if (keyOfSigner == null)
            throw new CryptoException("指定的证书[" + certOfSigner.getSubjectDN().toString() + "]没有私钥。");
    }

    @Override
    public byte[] signMessage(byte[] originalMessage) throws CryptoException {
        if (keyOfSigner == null || certOfSigner == null)
            throw new CryptoException(notInitializeKeyMessage);
        X509Certificate[] chain = new X509Certificate[] {certOfSigner};
        try {
            // The digest name is the part of signAlgorithm before "With", so "SHA1WithRSA" gives
            // "SHA1"; without "With", substring throws, and the catch below wraps that in
            // CryptoException.
            PKCS7SignedData p7Object = new PKCS7SignedData(keyOfSigner, chain, signAlgorithm.substring(0, signAlgorithm.indexOf("With")), windowsCertStore.getProvider().getName());
            p7Object.update(originalMessage,0,originalMessage.length);
            return p7Object.getEncoded();
        }
        catch (Exception e) {
            throw new CryptoException(e);
        }
    }
}
