/*
 * Checks the project's certificate, CRL and key pair classes against material made by TestPki. The
 * X509Certificate and X509CRL used here are the package's own classes, distinct from
 * java.security.cert. All tests share one TestPki, so every certificate and CRL chains to the same
 * CA. Cases cover certificates read as DER, PEM, stream and PKCS#7, and revocation lookups in
 * small, large and colliding CRLs. Further cases cover CRLs without nextUpdate, the rendering of
 * distinguished names, and reported key lengths.
 */
package com.obrenor.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.Date;
import java.util.Random;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.Test;

import com.obrenor.TestPki;
import com.obrenor.cert.util.KeyPairUtils;

public class CertificateAndCrlTest
{
    /**
     * Static, so the CA key pair is generated once for the whole class.
     */
    private static final TestPki PKI = new TestPki();

    @Test
    public void certificateParsesFromDerPemAndStream() throws Exception
    {
        // The hex serial 1a2b comes back padded to 16 hex digits from getICASerialNumber but
        // unpadded from getHexSerialNumber.
        java.security.cert.X509Certificate issued = PKI.issue(TestPki.keyPair(),
                "C=CN,O=Org,OU=Unit,CN=Alice,E=alice@example.com", new BigInteger("1a2b", 16));
        byte[] der = issued.getEncoded();
        String pem = "-----BEGIN CERTIFICATE-----\n" + new String(Base64.encode(der)) + "\n-----END CERTIFICATE-----\n";
        // a certificate bundle as PKCS#7 in indefinite-length BER
        byte[] p7 = new ContentInfo(CMSObjectIdentifiers.signedData, new SignedData(new DERSet(), new ContentInfo(CMSObjectIdentifiers.data, null),
                new DERSet(ASN1Object.fromByteArray(der)), null, new DERSet())).getEncoded();
        // All four inputs must give identical answers to every check below.
        for (X509Certificate cert : new X509Certificate[] {X509Certificate.getInstance(der),
                X509Certificate.getInstance(pem), X509Certificate.getInstance(new ByteArrayInputStream(der)),
                X509Certificate.getInstance(new ByteArrayInputStream(p7))})
        {
            assertEquals("C=CN,O=Org,OU=Unit,CN=Alice,E=alice@example.com", cert.getSubjectDNString());
            // The ICA form writes the E attribute as emailAddress and leaves the rest as given.
            assertEquals("C=CN,O=Org,OU=Unit,CN=Alice,emailAddress=alice@example.com", cert.getICASubjectDNString());
            assertEquals("C=CN,O=Test,CN=Test CA", cert.getIssuerDNString());
            assertEquals("Org", cert.getSubjectNames().getItem("O"));
            assertEquals("Unit", cert.getSubjectNames().getItem("OU"));
            assertEquals("Test CA", cert.getIssuerNames().getItem("CN"));
            // The alias is the subject's CN.
            assertEquals("Alice", cert.getAlias());
            assertEquals("0000000000001a2b", cert.getICASerialNumber());
            assertEquals("1a2b", cert.getHexSerialNumber());
            assertTrue(cert.isOnValidPeriod());
            assertTrue(cert.verify(X509Certificate.getInstance(PKI.caCert)));
            // Verifying against the certificate's own key fails, because the CA key signed it.
            assertFalse(cert.verify(X509Certificate.getInstance(issued)));
            assertEquals(TestPki.CRL_URL, cert.getCRLDistributionPointURL());
            assertEquals(TestPki.ACCOUNT_HASH, cert.getAccountHash());
        }
    }

    @Test
    public void crlTellsRevokedSerials() throws Exception
    {
        BigInteger[] revoked = new BigInteger[300];
        for (int i = 0; i < revoked.length; i++)
        {
            // The serials are 1000, 1007, … up to 1000 + 7 × 299 = 3093.
            revoked[i] = BigInteger.valueOf(1000 + 7 * i);
        }
        byte[] small = PKI.crl(BigInteger.valueOf(5)).getEncoded();
        byte[] large = PKI.crl(revoked).getEncoded();

        X509CRL crl = X509CRL.getInstance(small);
        assertTrue(crl.getRevokedCertificate(BigInteger.valueOf(5)) != null);
        assertTrue(crl.getRevokedCertificate(BigInteger.valueOf(6)) == null);
        assertEquals("C=CN,O=Test,CN=Test CA", crl.getIssuerDNString());
        assertTrue(crl.isOnValidPeriod());

        ObrenorCRL one = new ObrenorCRL(new ByteArrayInputStream(small));
        assertTrue(one.isRevoked(BigInteger.valueOf(5)));
        assertFalse(one.isRevoked(BigInteger.valueOf(6)));
        assertEquals("C=CN,O=Test,CN=Test CA", one.getIssuerDNString());
        assertTrue(one.isOnValidPeriod());

        ObrenorCRL many = new ObrenorCRL(new ByteArrayInputStream(large));
        // All 300 entries are counted.
        assertEquals(300, many.revokedCount());
        for (BigInteger serial : revoked)
        {
            assertTrue(serial.toString(), many.isRevoked(serial));
        }
        // isRevoked also takes the serial as a hex string: 3093 is passed as "c15".
        assertTrue(many.isRevoked(Integer.toHexString(1000 + 7 * 299)));
        // 1001 falls between the listed serials 1000 and 1007, so it is not revoked.
        assertFalse(many.isRevoked(BigInteger.valueOf(1001)));

        // serials that all fall into the same slot of the 53- or 97-slot table
        X509V2CRLGenerator g = TestPki.crlGenerator(86400000L);
        for (int k = 1; k <= 25; k++)
        {
            // 53 × 97 = 5141, so each serial 5141 × k is a multiple of both. All 25 must still be
            // found, and 5141 × 26 = 133666 must not.
            g.addCRLEntry(BigInteger.valueOf(53 * 97 * k), new Date(), 0);
        }
        ObrenorCRL colliding = new ObrenorCRL(new ByteArrayInputStream(g.generate(PKI.caKeys.getPrivate(), "BC").getEncoded()));
        for (int k = 1; k <= 25; k++)
        {
            assertTrue(String.valueOf(k), colliding.isRevoked(BigInteger.valueOf(53 * 97 * k)));
        }
        assertFalse(colliding.isRevoked(BigInteger.valueOf(53 * 97 * 26)));
    }

    @Test
    public void crlsWithoutNextUpdateAreValidFromThisUpdate() throws Exception
    {
        // No nextUpdate is set. isOnValidPeriod must then hold from thisUpdate on with no end
        // date, for both X509CRL and ObrenorCRL.
        X509V2CRLGenerator g = new X509V2CRLGenerator();
        g.setIssuerDN(new X509Name("C=CN,O=Test,CN=Test CA"));
        g.setThisUpdate(new Date(System.currentTimeMillis() - 60000L));
        g.setSignatureAlgorithm("SHA1WithRSA");
        assertTrue(X509CRL.getInstance(g.generate(PKI.caKeys.getPrivate(), "BC").getEncoded()).isOnValidPeriod());
        // The entry's revocation date is 30 seconds back, after thisUpdate.
        g.addCRLEntry(BigInteger.TEN, new Date(System.currentTimeMillis() - 30000L), 0);
        ObrenorCRL crl = new ObrenorCRL(new ByteArrayInputStream(g.generate(PKI.caKeys.getPrivate(), "BC").getEncoded()));
        assertTrue(crl.isRevoked(BigInteger.TEN));
        assertTrue(crl.isOnValidPeriod());
    }

    @Test
    public void onlyTheAttributeNamedEBecomesEmailAddress() throws Exception
    {
        String dn = "C=CN,O=Org,SURNAME=Wang,GIVENNAME=Dave,POSTALCODE=100000,CN=Dave,E=dave@example.com";
        // Subject and issuer are the same DN, but the CA key signs. Both ICA strings are therefore
        // checked against the same expected value.
        X509Certificate cert = X509Certificate.getInstance(TestPki.cert(TestPki.keyPair(), dn, PKI.caKeys.getPrivate(), dn, BigInteger.TEN));
        // Apart from E turning into emailAddress, the only change is POSTALCODE written as
        // PostalCode. SURNAME and GIVENNAME stay as given.
        String ica = "C=CN,O=Org,SURNAME=Wang,GIVENNAME=Dave,PostalCode=100000,CN=Dave,emailAddress=dave@example.com";
        assertEquals(ica, cert.getICASubjectDNString());
        assertEquals(ica, cert.getICAIssuerDNString());
    }

    @Test
    public void obrenorCrlRefusesPemAndKeepsEveryEntryAfterALongFirstOne() throws Exception
    {
        X509V2CRLGenerator g = TestPki.crlGenerator(86400000L);
        // A fixed seed gives the same serials on every run. Setting bit 62 and clearing bit 63
        // keeps each serial positive in the range 2^62 to 2^63 − 1. Each one therefore encodes as
        // exactly 8 content bytes.
        Random random = new Random(7);
        BigInteger[] revoked = new BigInteger[200];
        for (int i = 0; i < revoked.length; i++)
        {
            revoked[i] = new BigInteger(64, random).setBit(62).clearBit(63);
            if (i == 0)
            {
                // The first entry also gets reason 1 and an invalidity date. Its entry extensions
                // make it longer than the 199 entries after it.
                g.addCRLEntry(revoked[i], new Date(), 1, new Date());
            }
            else
            {
                g.addCRLEntry(revoked[i], new Date(), 0);
            }
        }
        byte[] der = g.generate(PKI.caKeys.getPrivate(), "BC").getEncoded();
        ObrenorCRL crl = new ObrenorCRL(new ByteArrayInputStream(der));
        assertEquals(200, crl.revokedCount());
        for (BigInteger serial : revoked)
        {
            assertTrue(serial.toString(16), crl.isRevoked(serial));
        }

        // The same CRL wrapped in PEM must be refused with an IOException, while its DER bytes
        // parse.
        String pem = "-----BEGIN X509 CRL-----\n" + new String(Base64.encode(der)) + "\n-----END X509 CRL-----\n";
        try
        {
            new ObrenorCRL(new ByteArrayInputStream(pem.getBytes()));
            fail("PEM CRL parsed");
        }
        catch (IOException expected)
        {
        }
    }

    @Test
    public void keyPairsHaveTheirLengths() throws Exception
    {
        // RSA and DSA pairs made at 1024 bits must both report a key length of 1024.
        KeyPair rsa = KeyPairUtils.generateKeyPair(KeyPairType.RSA, 1024);
        assertEquals(1024, KeyPairUtils.getKeyLength(rsa.getPublic()));
        KeyPair dsa = KeyPairUtils.generateKeyPair(KeyPairType.DSA, 1024);
        assertEquals(1024, KeyPairUtils.getKeyLength(dsa.getPublic()));
    }
}
