/*
 * Runs the Bouncy Castle sender and recipient end to end with one test user who both signs and
 * receives. Every sender loads its key from a PKCS12 file and lists the user's certificate as
 * recipient, while the recipient loads the same key pair from a JKS file, so anything one side
 * produces the other can verify or decrypt. The tests cover raw and PKCS#7 signatures, envelopes
 * over bytes and files, and the ASN.1 layout of the combined signed-and-enveloped message.
 */
package com.obrenor.cryptorole.bc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedGenerator;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import com.obrenor.TestPki;
import com.obrenor.cryptorole.SignatureVerifyException;

public class SignAndEnvelopeTest
{
    private static final TestPki PKI = new TestPki();
    private static final KeyPair USER_KEYS = TestPki.keyPair();
    private static final X509Certificate USER = PKI.issue(USER_KEYS, "C=CN,O=Test,CN=user", BigInteger.valueOf(2));
    /**
     * The text contains non-ASCII characters, so its bytes follow the platform default charset;
     * the String round trip below decodes them with that same charset.
     */
    private static final byte[] DATA = "签名的原文 data".getBytes();

    private static SenderBcImpl sender() throws Exception
    {
        return sender(new SenderBcImpl());
    }

    /**
     * Takes a sender that is already built, so a subclass can be set up the same way as a plain
     * one.
     */
    private static SenderBcImpl sender(SenderBcImpl sender) throws Exception
    {
        sender.initCertWithKey(PKI.keyStore("PKCS12", USER_KEYS, USER, "pw").getPath(), "pw");
        sender.addRecipientCert(USER);
        return sender;
    }

    private static RecipientBcImpl recipient() throws Exception
    {
        RecipientBcImpl recipient = new RecipientBcImpl();
        // The JKS file keeps the key under the alias "key", and both the store and the key use the
        // password pw.
        recipient.initCertWithKey(PKI.keyStore("JKS", USER_KEYS, USER, "pw").getPath(), "pw".toCharArray(), "key", "pw".toCharArray());
        return recipient;
    }

    @Test
    public void signaturesVerifyAndAChangedByteFails() throws Exception
    {
        SenderBcImpl sender = sender();
        RecipientBcImpl recipient = recipient();
        assertEquals(USER, sender.getSignerCert());

        byte[] raw = sender.doSign(DATA);
        assertTrue(recipient.doVerify(DATA, raw, USER, null));
        byte[] changed = DATA.clone();
        // Flipping the low bit of the first byte is enough to make the raw signature check return
        // false.
        changed[0] ^= 1;
        assertFalse(recipient.doVerify(changed, raw, USER, null));

        byte[] pkcs7 = sender.signMessage(DATA);
        assertEquals(USER, recipient.verifySignature(DATA, pkcs7));
        assertEquals(USER, recipient.verifyAndParsePkcs7(DATA, pkcs7).getSigner());
        String text = new String(DATA);
        assertEquals(USER, recipient.verifySignature(text, sender.signMessage(text)));
        // The PKCS#7 check reports a mismatch by throwing SignatureVerifyException rather than by
        // returning a value.
        try
        {
            recipient.verifySignature(changed, pkcs7);
            fail("a changed byte verified");
        }
        catch (SignatureVerifyException expected)
        {
        }

        // Because the original is included, the content can be read back from the CMS structure
        // itself.
        CMSSignedData attached = new CMSSignedData(sender.signMessageIncludeOriginal(DATA));
        assertArrayEquals(DATA, (byte[]) attached.getSignedContent().getContent());
    }

    @Test
    public void envelopesOpenAgain() throws Exception
    {
        SenderBcImpl sender = sender();
        RecipientBcImpl recipient = recipient();
        assertArrayEquals(DATA, recipient.decryptMessage(sender.encryptMessage(DATA)));

        File src = File.createTempFile("plain", ".txt");
        File enc = File.createTempFile("enc", ".bin");
        File dst = File.createTempFile("dec", ".txt");
        byte[] big = new byte[20000];
        // A seeded Random gives the same 20000 bytes on every run.
        new java.util.Random(1).nextBytes(big);
        Files.write(src.toPath(), big);

        sender.encryptFile(src.getPath(), enc.getPath());
        recipient.decryptFile(enc.getPath(), dst.getPath());
        assertArrayEquals(big, Files.readAllBytes(dst.toPath()));

        sender.encryptFileEx(src.getPath(), enc.getPath());
        // Deleting the output first stops a file left by the previous round from passing the
        // comparison.
        Files.delete(dst.toPath());
        recipient.decryptFileEx(enc.getPath(), dst.getPath());
        assertArrayEquals(big, Files.readAllBytes(dst.toPath()));

        // The key argument is the Base64 of two Base64 parts joined by '|', and both static
        // methods take the same string.
        String key = new String(Base64.encode(("MTIzNDU2Nzg5MDEyMzQ1Njc4OTAxMjM0|" + "MTIzNDU2Nzg=").getBytes()));
        SenderBcImpl.encryptFileWithSymmtricKey(key, src.getPath(), enc.getPath());
        Files.delete(dst.toPath());
        RecipientBcImpl.decryptFileWithSymmetricKey(key, enc.getPath(), dst.getPath());
        assertArrayEquals(big, Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void signedAndEnvelopedDataParsesBack() throws Exception
    {
        // Fields are read by position from the PKCS #7 signedAndEnvelopedData sequence: 0 is the
        // version, 1 the recipient infos, 4 the [0]-tagged certificates and 5 the signer infos.
        ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(sender().signAndEnvelopMessage(DATA)));
        assertEquals(BigInteger.ONE, DERInteger.getInstance(seq.getObjectAt(0)).getValue());
        RecipientInfo ri = RecipientInfo.getInstance(ASN1Set.getInstance(seq.getObjectAt(1)).getObjectAt(0));
        assertEquals(0, ri.getVersion().getValue().intValue());
        ASN1TaggedObject certs = ASN1TaggedObject.getInstance(seq.getObjectAt(4));
        assertEquals(0, certs.getTagNo());
        ASN1Set signers = ASN1Set.getInstance(seq.getObjectAt(5));
        SignerInfo si = SignerInfo.getInstance(signers.getObjectAt(0));
        // The signer is named by issuer and serial, so its serial must equal USER's serial 2.
        assertEquals(USER.getSerialNumber(), IssuerAndSerialNumber.getInstance(si.getSID().getId()).getSerialNumber().getValue());
        // A sender that has not been changed signs with SHA-1.
        assertEquals(CMSSignedGenerator.DIGEST_SHA1, si.getDigestAlgorithm().getObjectId().getId());

        // a sender that signs with another digest
        SenderBcImpl sha256 = sender(new SenderBcImpl()
        {
            {
                // The instance initializer runs inside the constructor, before sender(...) loads
                // the keys, so the changed digest OID is already set when the next signature is
                // made.
                digestOID = CMSSignedGenerator.DIGEST_SHA256;
            }
        });
        seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(sha256.signAndEnvelopMessage(DATA)));
        si = SignerInfo.getInstance(ASN1Set.getInstance(seq.getObjectAt(5)).getObjectAt(0));
        assertEquals(CMSSignedGenerator.DIGEST_SHA256, si.getDigestAlgorithm().getObjectId().getId());
    }
}
