package com.obrenor.cert.asn1;

/**
 * DER tag numbers, as BouncyCastle defines them.
 */
public interface DERTags extends org.bouncycastle.asn1.DERTags
{
}
