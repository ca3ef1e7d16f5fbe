/*
 * Verifies a detached PKCS#7 (CMS) signature against original bytes supplied by the caller and
 * returns the signer's certificate. The static block registers the BouncyCastle provider when none
 * named BC is installed, because every CMS call below names that provider. verifySignature
 * Base64-decodes the signature and passes it, with the platform-charset bytes of the text, to
 * verifyAndParsePkcs7, which parses the data, finds the signer's certificate and checks the
 * signature.
 */
package com.obrenor.svm;

import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import com.obrenor.cryptorole.CryptoException;
import com.obrenor.cryptorole.SignatureVerifyException;

/**
 * Signature verification: checks a detached PKCS#7 signature over the original data.
 */
public class SVM
{
    private static final String PROVIDER = "BC";

    static
    {
        // The check stops a second provider instance from being added when the class is loaded
        // after BC is already present.
        if (Security.getProvider(PROVIDER) == null)
        {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * 验证不含原文的PKCS#7签名，返回签名者证书
     */
    public static SignerAndEncryptedDigest verifyAndParsePkcs7(byte[] originalData, byte[] pkcs7)
            throws SignatureVerifyException, CryptoException
    {
        SignerInformation signer;
        X509Certificate cert = null;
        try
        {
            CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(originalData), pkcs7);
            CertStore certs = signedData.getCertificatesAndCRLs("Collection", PROVIDER);
            // Only the first signer is checked; any further signers in the data are ignored.
            Iterator it = signedData.getSignerInfos().getSigners().iterator();
            if (!it.hasNext())
            {
                throw new SignatureVerifyException("签名中没有签名者信息");
            }
            signer = (SignerInformation) it.next();
            // The signer's identifier selects the matching certificate from those embedded in the
            // signature itself.
            Collection found = certs.getCertificates(signer.getSID());
            if (found.isEmpty())
            {
                throw new SignatureVerifyException("签名中没有签名者证书");
            }
            cert = (X509Certificate) found.iterator().next();
            if (!signer.verify(cert, PROVIDER))
            {
                throw new SignatureVerifyException("签名验证失败");
            }
        }
        catch (SignatureVerifyException e)
        {
            // Rethrown as is so the broad catch below does not wrap it in CryptoException.
            throw e;
        }
        catch (Exception e)
        {
            // A non-null cert means parsing and lookup succeeded and only verify failed, so the
            // error is reported as a failed signature; failures before that point become
            // CryptoException.
            if (cert != null)
            {
                throw new SignatureVerifyException("签名验证失败：" + e.getMessage());
            }
            throw new CryptoException(e);
        }
        return new SignerAndEncryptedDigest(cert);
    }

    /**
     * 验证Base64编码的签名，原文按平台字符集取字节，返回签名者证书
     */
    public static X509Certificate verifySignature(String original, String base64Pkcs7)
            throws SignatureVerifyException, CryptoException
    {
        byte[] pkcs7;
        try
        {
            pkcs7 = Base64.decode(base64Pkcs7);
        }
        catch (RuntimeException e)
        {
            throw new CryptoException(e);
        }
        return verifyAndParsePkcs7(original.getBytes(), pkcs7).getSigner();
    }
}
