/*
 * Checks CipherUtils' helpers by round trip or known output: the MD5 and SHA-1 hex digests, DESede
 * and DES encryption, encryption to a certificate's key, password-based encryption, stream
 * encryption through doFinal, Diffie-Hellman key agreement, and HMAC. Each test creates its own
 * keys, and TestPki supplies the key pairs and the certificate.
 */
package com.obrenor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.SecretKey;

import org.junit.Test;

import com.obrenor.TestPki;

public class CipherUtilsTest
{
    /**
     * 19 bytes, which is not a multiple of the 8-byte DES block, so the cipher text must be
     * padded.
     */
    private static final byte[] DATA = "12345678 plain text".getBytes();

    @Test
    public void hashesAreHex()
    {
        // These are the standard digests of "abc", so the helpers must return lowercase hex with
        // no separators.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CipherUtils.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CipherUtils.sha1("abc"));
    }

    @Test
    public void keyCertificateAndPasswordRoundTrips() throws Exception
    {
        SecretKey des = CipherUtils.genKey("DESede");
        byte[] enc = CipherUtils.encryptWithKey(des, DATA);
        assertFalse(Arrays.equals(DATA, enc));
        assertArrayEquals(DATA, CipherUtils.decryptWithKey(des, enc));

        Key plain = CipherUtils.createSymmetricKey("DES");
        // encrypt and decrypt take the data first and the key second, the reverse of
        // encryptWithKey.
        assertArrayEquals(DATA, CipherUtils.decrypt(CipherUtils.encrypt(DATA, plain), plain));

        TestPki pki = new TestPki();
        KeyPair keys = TestPki.keyPair();
        X509Certificate cert = pki.issue(keys, "CN=c", java.math.BigInteger.TEN);
        byte[] rsa = CipherUtils.encryptWithCert(cert, DATA);
        byte[] back = CipherUtils.decryptWithKey(keys.getPrivate(), rsa);
        // Only the last 19 bytes are compared, so the decrypted output may carry bytes ahead of
        // the data.
        assertArrayEquals(DATA, Arrays.copyOfRange(back, back.length - DATA.length, back.length));

        byte[] password = "secret".getBytes();
        assertArrayEquals(DATA, CipherUtils.decryptWithPassword(password, CipherUtils.encryptWithPassword(password, DATA)));
    }

    @Test
    public void streamDoFinalWritesTheCipherText() throws Exception
    {
        SecretKey key = CipherUtils.genKey("DESede");
        ByteArrayOutputStream enc = new ByteArrayOutputStream();
        byte[] returned = CipherUtils.doFinal("encrypt", key, new ByteArrayInputStream(DATA), 1024, enc);
        assertArrayEquals(enc.toByteArray(), returned);
        // The 19 input bytes grow to 24, the next multiple of the 8-byte DESede block.
        assertEquals(24, enc.size());
        // a size below 1 reads to the end of the stream
        ByteArrayOutputStream dec = new ByteArrayOutputStream();
        CipherUtils.doFinal("decrypt", key, new ByteArrayInputStream(enc.toByteArray()), 0, dec);
        assertArrayEquals(DATA, dec.toByteArray());
        // With a size of 4, below the 19 bytes available, the test expects null rather than cipher
        // text.
        assertNull(CipherUtils.doFinal("encrypt", key, new ByteArrayInputStream(DATA), 4, new ByteArrayOutputStream()));
    }

    @Test
    public void diffieHellmanGivesOneKeyAndMacIsStable() throws Exception
    {
        KeyPair a = CipherUtils.genCommunicationKeyPair();
        KeyPair b = CipherUtils.genCommunicationKeyPair();
        // Each side rebuilds the other's public key from its encoded bytes and combines it with
        // its own private key. Both sides must then arrive at the same secret.
        SecretKey ab = CipherUtils.genCommunicationKey(CipherUtils.getCommunicationPublicKey(b.getPublic().getEncoded()), a.getPrivate());
        SecretKey ba = CipherUtils.genCommunicationKey(CipherUtils.getCommunicationPublicKey(a.getPublic().getEncoded()), b.getPrivate());
        assertArrayEquals(ab.getEncoded(), ba.getEncoded());

        SecretKey mac = CipherUtils.genKey("HmacSHA1");
        assertArrayEquals(CipherUtils.mac(mac, DATA), CipherUtils.mac(mac, DATA));
        // The MAC must be the same for the same key and input, and must differ for other input.
        assertFalse(Arrays.equals(CipherUtils.mac(mac, DATA), CipherUtils.mac(mac, "other".getBytes())));
    }
}
