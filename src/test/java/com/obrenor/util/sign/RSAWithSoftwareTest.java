/*
 * Signs text with RSAWithSoftware.signByPrivateKey and checks the Base64 signature through a JCA
 * Signature of SIGN_ALGORITHM, using the matching public key. The signature must verify for the
 * signed text and fail for a text differing in one character.
 */
package com.obrenor.util.sign;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.Signature;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import com.obrenor.TestPki;

public class RSAWithSoftwareTest
{
    @Test
    public void signatureVerifiesWithThePublicKey() throws Exception
    {
        KeyPair keys = TestPki.keyPair();
        String text = "merchant_code=1&order_no=2";
        // The private key is passed as Base64 text of its encoded bytes, and the signature comes
        // back as Base64 text.
        String sign = RSAWithSoftware.signByPrivateKey(text, new String(Base64.encode(keys.getPrivate().getEncoded())));
        Signature verifier = Signature.getInstance(RSAWithSoftware.SIGN_ALGORITHM);
        verifier.initVerify(keys.getPublic());
        // The verifier hashes the UTF-8 bytes, so the signer must have signed that same encoding.
        verifier.update(text.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign)));
        // initVerify is called again to reset the verifier before checking the altered text.
        verifier.initVerify(keys.getPublic());
        verifier.update("merchant_code=1&order_no=3".getBytes("UTF-8"));
        assertFalse(verifier.verify(Base64.decode(sign)));
    }
}
