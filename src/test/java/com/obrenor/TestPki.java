/*
 * Builds a small test PKI with Bouncy Castle. Each instance makes a self-signed CA key pair and
 * certificate. The rest of the class issues end-entity certificates from that CA, signs CRLs that
 * revoke given serials, makes PKCS#10 requests and writes key store files. Every certificate
 * carries the same CRL distribution point URL and a custom extension holding ACCOUNT_HASH.
 * Certificates, CRLs and requests are all signed with SHA1withRSA through the provider named "BC",
 * which the static block registers. Library exceptions are rethrown as IllegalStateException,
 * except in keyStore, which declares them.
 */
package com.obrenor;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/** Keys, certificates, key stores and CRLs that the tests make for themselves. */
public final class TestPki
{
    /**
     * Written into every certificate's CRL distribution point. The tests compare the parsed URL
     * against it.
     */
    public static final String CRL_URL = "http://127.0.0.1/ca.crl";
    /**
     * Stored as a UTF-8 string in a non-critical extension under the fixed OID used by cert.
     */
    public static final String ACCOUNT_HASH = "ABCDEF0123";

    static
    {
        // Adds Bouncy Castle only when no provider named "BC" is registered yet. Every generate
        // call below names that provider.
        if (Security.getProvider("BC") == null)
        {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Field initializers run in order, so caKeys exists before caCert is signed with it. The CA is
     * self-signed, with equal subject and issuer and serial 1. Each new TestPki makes a different
     * CA.
     */
    public final KeyPair caKeys = keyPair();
    public final X509Certificate caCert = cert(caKeys, "C=CN,O=Test,CN=Test CA", caKeys.getPrivate(), "C=CN,O=Test,CN=Test CA", BigInteger.ONE);

    /**
     * A fresh 1024-bit RSA pair on each call.
     */
    public static KeyPair keyPair()
    {
        try
        {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return g.generateKeyPair();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    public X509Certificate issue(KeyPair keys, String subject, BigInteger serial)
    {
        // Signs with the CA's private key and names the CA as issuer.
        return cert(keys, subject, caKeys.getPrivate(), "C=CN,O=Test,CN=Test CA", serial);
    }

    public static X509Certificate cert(KeyPair keys, String subject, PrivateKey signer, String issuer, BigInteger serial)
    {
        try
        {
            X509V3CertificateGenerator g = new X509V3CertificateGenerator();
            g.setSerialNumber(serial);
            g.setIssuerDN(new X509Name(issuer));
            g.setSubjectDN(new X509Name(subject));
            // Validity runs from one hour before now (3600000 ms) to one day after (86400000 ms).
            // A certificate is therefore valid as soon as it is made.
            g.setNotBefore(new Date(System.currentTimeMillis() - 3600000L));
            g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
            g.setPublicKey(keys.getPublic());
            g.setSignatureAlgorithm("SHA1WithRSA");
            // Both extensions are marked non-critical by the false flag.
            g.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
                    new DistributionPoint(new DistributionPointName(new GeneralNames(
                            new GeneralName(GeneralName.uniformResourceIdentifier, CRL_URL))), null, null)}));
            g.addExtension("1.2.156.112535.1.2.1", false, new DERUTF8String(ACCOUNT_HASH));
            return g.generate(signer, "BC");
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    public X509CRL crl(BigInteger... revoked)
    {
        return crl(caKeys.getPrivate(), revoked);
    }

    /**
     * Each serial is listed with the current date and reason code 1. No serials give a CRL with no
     * entries. The CRL is valid for one day.
     */
    public X509CRL crl(PrivateKey signer, BigInteger... revoked)
    {
        try
        {
            X509V2CRLGenerator g = crlGenerator(86400000L);
            for (BigInteger serial : revoked)
            {
                g.addCRLEntry(serial, new Date(), 1);
            }
            return g.generate(signer, "BC");
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A generator of this CA's CRLs, valid for the given time from now; sign with caKeys. */
    public static X509V2CRLGenerator crlGenerator(long validMillis)
    {
        X509V2CRLGenerator g = new X509V2CRLGenerator();
        g.setIssuerDN(new X509Name("C=CN,O=Test,CN=Test CA"));
        // thisUpdate is set 60 seconds back, so the CRL is already in force when checked right
        // after it is made.
        g.setThisUpdate(new Date(System.currentTimeMillis() - 60000L));
        g.setNextUpdate(new Date(System.currentTimeMillis() + validMillis));
        g.setSignatureAlgorithm("SHA1WithRSA");
        return g;
    }

    /** A Base64 PKCS#10 request for the key pair. */
    public static String csr(KeyPair keys, String subject)
    {
        try
        {
            // The request has no attributes (null). Its DER encoding is returned as a Base64
            // string.
            return new String(org.bouncycastle.util.encoders.Base64.encode(new org.bouncycastle.jce.PKCS10CertificationRequest(
                    "SHA1WithRSA", new X509Name(subject), keys.getPublic(), null, keys.getPrivate(), "BC").getEncoded()));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the key and its certificate chain into a key store file. */
    public File keyStore(String type, KeyPair keys, X509Certificate cert, String password) throws Exception
    {
        KeyStore ks = KeyStore.getInstance(type);
        // Loading with null makes an empty store.
        ks.load(null, null);
        // The chain is the given certificate followed by the CA certificate, under alias "key".
        // The same password protects the entry and the file.
        ks.setKeyEntry("key", keys.getPrivate(), password.toCharArray(), new Certificate[] {cert, caCert});
        // The suffix is the lower-cased type, so "PKCS12" gives ".pkcs12". The file is removed
        // when the JVM exits.
        File f = File.createTempFile("key", "." + type.toLowerCase());
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        ks.store(out, password.toCharArray());
        out.close();
        return f;
    }
}
