/*
 * Implements the sender side of a signing and encryption service on the BouncyCastle provider. It
 * loads one signer key and certificate from a JKS or PKCS12 file, then produces raw signatures,
 * CMS or PKCS#7 signed data, CMS enveloped data, and a PKCS#7 signed-and-enveloped structure. It
 * also encrypts files with DESede, either alone or behind an enveloped key header. The signer key,
 * signer certificate, recipient certificates and algorithm settings are inherited fields that
 * every operation reads. An initCertWithKey call must come before any signing method. Recipient
 * certificates must be added before any enveloping method.
 */
package com.obrenor.cryptorole.bc;

import com.obrenor.asn1.cms.SignedAndEnvelopedData;
import com.obrenor.cryptorole.CryptoException;
import com.obrenor.cryptorole.NotSupportException;
import com.obrenor.cryptorole.Sender;
import com.obrenor.util.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.PKCS7SignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class SenderBcImpl extends Sender {
	/**
	 * Dotted object identifiers of CBC-mode content ciphers, in the string form the CMS
	 * enveloped-data generator takes as its algorithm argument.
	 */
	public static final String AES128_CBC = "2.16.840.1.101.3.4.1.2";
	public static final String AES192_CBC = "2.16.840.1.101.3.4.1.22";
	public static final String AES256_CBC = "2.16.840.1.101.3.4.1.42";
	public static final String CAST5_CBC = "1.2.840.113533.7.66.10";
	public static final String DES_EDE3_CBC = "1.2.840.113549.3.7";
	public static final String IDEA_CBC = "1.3.6.1.4.1.188.7.1.1.2";
	public static final String RC2_CBC = "1.2.840.113549.3.2";
	
	/**
	 * Provider name passed explicitly to the cert store, CMS generators and enveloping calls so
	 * they resolve their algorithms in BouncyCastle.
	 */
	private static String PROVIDER = "BC";//BouncyCastle
	static{
		// Registers BouncyCastle once per JVM when the class loads, and only if no provider named
		// "BC" is already installed, so an existing registration is kept.
		if (Security.getProvider(PROVIDER) == null){
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
	
	/**
	 * Loads a JKS store with the store password, then reads the key under the alias with its own
	 * key password, which may differ. If the alias is absent, KeyStore returns null for both the
	 * key and the certificate. The later signing calls then fail with the not-initialized message.
	 */
	@Override
	public void initCertWithKey(String keyStoreFileName,
			char[] keyStorePassword, String keyAlias, char[] keyPassword)
			throws NotSupportException, CryptoException {
		try {
			FileInputStream fis = new FileInputStream(keyStoreFileName);
			KeyStore keyStore = KeyStore.getInstance("JKS");
			try {
				// The finally closes the file even when a wrong password or a corrupt store makes
				// load throw.
				keyStore.load(fis, keyStorePassword);
			} finally {
				fis.close();
			}
			keyOfSigner = (PrivateKey) keyStore.getKey(keyAlias, keyPassword);
			certOfSigner = (X509Certificate) keyStore.getCertificate(keyAlias);
		} catch (FileNotFoundException e) {
			throw new CryptoException(e);
		} catch (KeyStoreException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (CertificateException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		} catch (UnrecoverableKeyException e) {
			throw new CryptoException(e);
		}
	}


	/**
	 * Loads a PKCS12 file using one password for both the store and the key. Every alias is
	 * scanned, so with several key entries the last one enumerated wins. With no key entry, the
	 * signer fields keep whatever values they held before.
	 */
	@Override
	public void initCertWithKey(String pfxFileName, char[] keyPassword)
			throws NotSupportException, CryptoException {
		try {
			FileInputStream fis = new FileInputStream(pfxFileName);
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try {
				keyStore.load(fis, keyPassword);
			} finally {
				fis.close();
			}
			Enumeration<String> enums = keyStore.aliases();
			while (enums.hasMoreElements()) {
				String keyAlias = enums.nextElement();
				// Certificate-only entries are skipped because getKey would yield no private key
				// for them.
				if (keyStore.isKeyEntry(keyAlias)) {
					keyOfSigner = (PrivateKey) keyStore.getKey(keyAlias,
							keyPassword);
					certOfSigner = (X509Certificate) keyStore
							.getCertificate(keyAlias);
				}
			}
		} catch (FileNotFoundException e) {
			throw new CryptoException(e);
		} catch (KeyStoreException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (CertificateException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		} catch (UnrecoverableKeyException e) {
			throw new CryptoException(e);
		}
	}


	/**
	 * Converts the password to chars and delegates to the PKCS12 loader.
	 */
	@Override
	public void initCertWithKey(String pfxFileName, String keyPassword)
			throws NotSupportException, CryptoException {
		initCertWithKey(pfxFileName, keyPassword.toCharArray());
	}


	/**
	 * Returns the bare signature bytes from the signer key under signAlgorithm, with no
	 * certificate or CMS wrapping. The verifier must therefore already hold the signer
	 * certificate.
	 */
	@Override
	public byte[] doSign(byte[] originalMessage)
			throws NotSupportException, CryptoException {
		byte[] encryptedDigest = null;
		// Both halves are checked, so a half-loaded store still counts as uninitialized.
		if (keyOfSigner == null || certOfSigner == null) {
			throw new CryptoException(notInitializeKeyMessage);
		}
		try {
			Signature signature = Signature.getInstance(signAlgorithm);
			signature.initSign(keyOfSigner);
			signature.update(originalMessage);
			encryptedDigest = signature.sign();
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (SignatureException e) {
			throw new CryptoException(e);
		}
		if (encryptedDigest == null) {
			throw new CryptoException("签名值生成失败");
		}
		return encryptedDigest;
		
	}


	/**
	 * Builds a CMS SignedData that carries the message itself plus the signer certificate, and
	 * returns its DER encoding.
	 */
	@Override
	public byte[] signMessageIncludeOriginal(byte[] originalMessage) throws NotSupportException, CryptoException {
		if (keyOfSigner == null || certOfSigner == null) {
			throw new CryptoException(notInitializeKeyMessage);
		}
		// The cert store holds only the signer certificate, so no chain certificates are embedded
		// in the output.
		List certList = new ArrayList();
		certList.add(certOfSigner);
		CertStore certs = null;
		try {
			certs = CertStore.getInstance("Collection",new CollectionCertStoreParameters(certList), PROVIDER);
		} catch (InvalidAlgorithmParameterException e1) {
			throw new CryptoException(e1);
		} catch (NoSuchAlgorithmException e1) {
			throw new CryptoException(e1);
		} catch (NoSuchProviderException e1) {
			throw new CryptoException(e1);
		}
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSigner(keyOfSigner, certOfSigner, digestOID);
		try {
			gen.addCertificatesAndCRLs(certs);
		} catch (CertStoreException e) {
			throw new CryptoException(e);
		} catch (CMSException e) {
			throw new CryptoException(e);
		}
		CMSSignedData csd = null;
		try {
			// The true flag encapsulates the original bytes inside the SignedData, so a verifier
			// needs nothing but the returned blob.
			csd = gen.generate(new CMSProcessableByteArray(originalMessage), true, PROVIDER);
			return csd.getEncoded();
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (NoSuchProviderException e) {
			throw new CryptoException(e);
		} catch (CMSException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		}
	}


	/**
	 * Produces a PKCS#7 signed structure through the older PKCS7SignedData class, embedding a
	 * one-certificate chain.
	 */
	@Override
	public byte[] signMessage(byte[] originalMessage) throws CryptoException {
		if (keyOfSigner == null || certOfSigner == null) {
			throw new CryptoException(notInitializeKeyMessage);
		}
		X509Certificate[] chain = {certOfSigner};
		PKCS7SignedData p7Object = null;
		try {
			// The digest name is the part of signAlgorithm before "With". For example,
			// "SHA1WithRSA" gives "SHA1". The match is case-sensitive.
			p7Object = new PKCS7SignedData(keyOfSigner, chain, signAlgorithm.substring(0, signAlgorithm.indexOf("With")));
			p7Object.update(originalMessage, 0, originalMessage.length);
			return p7Object.getEncoded();
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (SecurityException e) {
			throw new CryptoException(e);
		} catch (NoSuchProviderException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (SignatureException e) {
			throw new CryptoException(e);
		}
		
	}


	/**
	 * Envelopes the message for every added recipient and returns DER CMS EnvelopedData. No signer
	 * key is needed here.
	 */
	@Override
	public byte[] encryptMessage(byte[] originalMessage) throws CryptoException {
		CMSEnvelopedDataGenerator envelopedGen = new CMSEnvelopedDataGenerator();
		if (recipientCerts.size() == 0) {
			throw new CryptoException(notAddEncryptCertMessage);
		}
		for (int i = 0; i < recipientCerts.size(); i++) {
			// Each recipient gets its own key-transport entry wrapping the same content key. Every
			// element must be an X509Certificate, or this cast throws.
			envelopedGen.addKeyTransRecipient((X509Certificate)recipientCerts.elementAt(i));
		}
		CMSProcessable cMSProcessable = new CMSProcessableByteArray(originalMessage);
		CMSEnvelopedData enveloped = null;
		try {
			enveloped = envelopedGen.generate(cMSProcessable, encryptAlgorithm, PROVIDER);
			return enveloped.getEncoded();
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (NoSuchProviderException e) {
			throw new CryptoException(e);
		} catch (CMSException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		}
	}


	/**
	 * Encrypts a file with a fresh DESede key and IV and writes a text header, then the
	 * ciphertext. The header is the enveloped, Base64-encoded "key|iv" string followed by a "|"
	 * separator. The raw DESede/CBC/PKCS5 bytes follow directly after it, so a reader splits on
	 * the first "|" of the file.
	 */
	public void encryptFileEx(String srcFileName, String encryptedFileName)
			throws CryptoException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFileName);
			out = new FileOutputStream(encryptedFileName);
			//加密字符串"KEY|IV"，然后写入到文件中

			// 生成DESede密钥
			KeyGenerator keyGenerator = KeyGenerator.getInstance("DESede");
			SecretKey key = keyGenerator.generateKey();// byte[24]
			
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec keyspec = (DESedeKeySpec) keyfactory.getKeySpec(key, DESedeKeySpec.class);
			byte[] rawkey = keyspec.getKey();// byte[24]
			// The 24-byte key is zero-padded to 32 bytes, and Base64 turns 32 bytes into 44
			// characters. The padding is inert on the reading side, because DESedeKeySpec uses
			// only the first 24 bytes.
			byte[] tempkey = new byte[32];
			for (int i = 0; i < tempkey.length; i++) {
				if(i < rawkey.length){
					tempkey[i] = rawkey[i];
				}else{
					tempkey[i] = 0;
				}
			}
			String szB64Key = new String(Base64.encode(tempkey)).trim();//将密钥进行BASE64编码
			
			// 创建随机初始化向量
			byte[] ivBytes = new byte[8];
			// The 8-byte IV matches the DESede block size. It is padded with zeros to 16 bytes,
			// which become 24 Base64 characters, and encryptFileWithSymmtricKey reads back only
			// the first 8.
			new SecureRandom().nextBytes(ivBytes);
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
			byte[] rawiv = iv.getIV();
			byte[] tempiv = new byte[16];
			for (int i = 0; i < tempiv.length; i++) {
				if(i < rawiv.length){
					tempiv[i] = rawiv[i];
				}else{
					tempiv[i] = 0;
				}
			}
			String szB64IV = new String(Base64.encode(tempiv)).trim();//将IV进行BASE64编码

			//将密钥和初始向量使用接收者的公钥进行加密，仍然写入到加密文件中
			String szB64KeyAndIV = szB64Key.trim() + "|" + szB64IV.trim();			
			// The 44-character key and 24-character IV joined by "|" make 69 characters. These are
			// Base64-encoded once more, which gives the same form encryptFileWithSymmtricKey
			// accepts as its symmetricKey argument.
			String szB64KeyAndIV1 = new String(Base64.encode(szB64KeyAndIV.getBytes()));

			// Line breaks are stripped before enveloping, so the recipient decrypts a single
			// unbroken Base64 line.
			byte[] p7 = encryptMessage(szB64KeyAndIV1.replaceAll("\r\n", "").getBytes());
			// Line breaks are stripped from the header as well, so it occupies one line with no
			// "|" inside it, since Base64 never emits that character.
			String szB64KeyAndIV2 = new String(Base64.encode(p7)).replaceAll("\r\n", "");
			
			//写入到密文文件中
			out.write((szB64KeyAndIV2 + "|").getBytes());
			
			// The cipher string must name the same mode and padding that the decrypting side uses,
			// or the tail block fails to unpad.
			Cipher c1 = Cipher.getInstance("DESede/CBC/PKCS5Padding");

			// 使用刚刚生成得密钥和初始向量初始化Cipher对象，第一个参数表示模式：可以为ENCRYPT_MODE或DECRYPT_MODE
			c1.init(Cipher.ENCRYPT_MODE, key, iv, null);
			
			// The file is streamed in 10 KB chunks, so memory use does not grow with file size.
			byte[] buff = new byte[1024 * 10];
			for (;;) {
				int size = in.read(buff);
				if (size == -1)
					break;
				byte[] cipherByte = c1.update(buff, 0, size);
				out.write(cipherByte);
			}
			// doFinal emits the last padded block. PKCS5 padding always adds 1 to 8 bytes, so even
			// an empty source yields 8 bytes of ciphertext.
			byte[] bEnd = c1.doFinal();
			out.write(bEnd);
		} catch (FileNotFoundException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (InvalidKeySpecException e) {
			throw new CryptoException(e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
			}
		}
		
	}

	/**
	 * Reads the whole file into memory and writes the CMS EnvelopedData from encryptMessage.
	 * Unlike encryptFileEx, this output has no text header.
	 */
	public void encryptFile(String originalFileName, String destinationFileName) throws CryptoException, IOException {
		byte[] originalMessage = FileUtils.readBytesFromFile(originalFileName);
		byte[] encryptedMessage = encryptMessage(originalMessage);		
		FileUtils.saveBytesToFile(encryptedMessage, destinationFileName);
	}
	
	/**
	 * Encrypts a file with a DESede key and IV supplied by the caller, writing only ciphertext
	 * with no header. The argument is Base64 of "B64KEY|B64IV", the pre-envelope string that
	 * encryptFileEx builds.
	 */
	public static void encryptFileWithSymmtricKey(String symmetricKey, String srcFileName, String encryptedFileName)
			throws CryptoException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFileName);
			out = new FileOutputStream(encryptedFileName);
			
			byte[] szB64KeyAndIV = Base64.decode(new String(symmetricKey));
			String temp = new String(szB64KeyAndIV);
			// Splits on the first "|". Without one, the index is -1 and substring(0, -1) throws,
			// which the catch-all turns into a CryptoException.
			int index = temp.indexOf("|");
			String temp2 = temp.substring(index+1);
			temp = temp.substring(0, index);
			
			byte[] szB64Key = temp.getBytes();
			byte[] szB64IV = temp2.getBytes();
			
			byte[] bkey = Base64.decode(new String(szB64Key)); // 密钥
			byte[] biv = Base64.decode(new String(szB64IV)); // IV
			// DESedeKeySpec reads the first 24 decoded bytes, so the 8 zero bytes of padding that
			// encryptFileEx adds are ignored. A key shorter than 24 bytes is rejected.
			DESedeKeySpec dks = new DESedeKeySpec(bkey); // 密钥生成器
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede"); // 注意是DESede，不是DES，也不是DESede/CBC/PKCS5Padding
			SecretKey key = skf.generateSecret(dks); // 产生密钥，共24个byte
			// Only the first 8 IV bytes are used, matching the DESede block size, which drops the
			// zero padding.
			IvParameterSpec iv = new IvParameterSpec(biv, 0, 8); // 创建向量
			Cipher c1 = Cipher.getInstance("DESede/CBC/PKCS5Padding"); // 创建一个实体加密对象
			c1.init(Cipher.ENCRYPT_MODE, key, iv, null); // 将密钥和向量加入密码中

			byte[] buff = new byte[1024 * 10];
			for (;;) {
				int size = in.read(buff);
				if (size == -1)
					break;
				byte[] cipherByte = c1.update(buff, 0, size);
				out.write(cipherByte);
			}
			byte[] bEnd = c1.doFinal();
			out.write(bEnd);
			
		} catch(Exception e) {
			throw new CryptoException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
			}
		}
		
	}
	
	/**
	 * Signs the text's bytes in the platform default charset with the PKCS#7 signMessage. The
	 * result is returned as Base64 text, so the verifier must encode the text with the same
	 * charset.
	 */
	public String signMessage(String plainText)throws CryptoException{
		return new String(Base64.encode(signMessage(plainText.getBytes())));
	}
	
	/**
	 * Builds a PKCS#7 SignedAndEnvelopedData by generating a CMS SignedData and a CMS
	 * EnvelopedData over the same plaintext. Parts of both are then spliced into one structure.
	 * Both a signer and at least one recipient are required.
	 */
	public byte[] signAndEnvelopMessage(byte[] originalMessage)throws CryptoException{
		
		if (keyOfSigner == null || certOfSigner == null) {
			throw new CryptoException(notInitializeKeyMessage);
		}
		
		if (recipientCerts.size() == 0) {
			throw new CryptoException(notAddEncryptCertMessage);
		}
		
		CMSSignedDataGenerator sigGen = new CMSSignedDataGenerator();
		CMSEnvelopedDataGenerator envGen = new CMSEnvelopedDataGenerator();
		// The digest OID set here becomes the digestAlgorithms field copied into the combined
		// structure further down.
		sigGen.addSigner(keyOfSigner, certOfSigner, digestOID);
		final X509Certificate[] certs = { certOfSigner };
		try {
			final CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(certs)), PROVIDER);
			sigGen.addCertificatesAndCRLs(certStore);
		} catch (InvalidAlgorithmParameterException e1) {
			throw new CryptoException(e1);
		} catch (NoSuchAlgorithmException e1) {
			throw new CryptoException(e1);
		} catch (NoSuchProviderException e1) {
			throw new CryptoException(e1);
		} catch (CertStoreException e) {
			throw new CryptoException(e);
		} catch (CMSException e) {
			throw new CryptoException(e);
		}
		
		// The same content object feeds both generators, so the signature and the encryption each
		// cover the original plaintext.
		final CMSProcessable content = new CMSProcessableByteArray(originalMessage);
		
		CMSSignedData cMSSignedData;
		try {
			cMSSignedData = sigGen.generate(content, PROVIDER);
		} catch (NoSuchAlgorithmException e1) {
			throw new CryptoException(e1);
		} catch (NoSuchProviderException e1) {
			throw new CryptoException(e1);
		} catch (CMSException e1) {
			throw new CryptoException(e1);
		}
		for (int i = 0; i < recipientCerts.size(); i++) {
			envGen.addKeyTransRecipient((X509Certificate)recipientCerts.elementAt(i));
		}
		
		CMSEnvelopedData cMSEnvelopedData;
		try {
			cMSEnvelopedData = envGen.generate(content, encryptAlgorithm, PROVIDER);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (NoSuchProviderException e) {
			throw new CryptoException(e);
		} catch (CMSException e) {
			throw new CryptoException(e);
		}
		
		// Only signerInfos and digestAlgorithms are taken from the signed result, so its other
		// fields are discarded.
		SignedData signedData = SignedData.getInstance(cMSSignedData.getContentInfo().getContent());
        ASN1Set signerInfos = signedData.getSignerInfos();

        // recipientInfos and encryptedContentInfo come from the enveloped result. They carry the
        // wrapped content keys and the ciphertext.
        EnvelopedData envelopedData = EnvelopedData.getInstance(cMSEnvelopedData.getContentInfo().getContent());
        ASN1Set recipientInfos = envelopedData.getRecipientInfos();
        EncryptedContentInfo encryptedContentInfo = envelopedData.getEncryptedContentInfo();
        
        ASN1Set digestAlgorithms = signedData.getDigestAlgorithms();
        
        // The signer certificate is re-encoded as an ASN.1 structure so it can sit in the DER
        // certificates set. That set holds exactly this one certificate.
        ASN1EncodableVector v = new ASN1EncodableVector();
		try {
			v.add(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(certOfSigner.getEncoded())));
		} catch (CertificateEncodingException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		}
        ASN1Set certificates = new DERSet(v);
        // The CRL field is null, so no revocation lists are included in the combined structure.
        SignedAndEnvelopedData signedAndEnvelopedData = new SignedAndEnvelopedData(recipientInfos, digestAlgorithms, encryptedContentInfo, certificates, null, signerInfos);
        try {
			return signedAndEnvelopedData.getEncoded();
		} catch (IOException e) {
			throw new CryptoException(e);
		}
	}
}
