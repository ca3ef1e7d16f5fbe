/*
 * Decrypts CMS enveloped data and files with a private key loaded from a JKS or PKCS#12 keystore,
 * and verifies signatures, adding the Bouncy Castle provider when the class loads if it is not yet
 * registered. An initCertWithKey overload has to run first: it fills the inherited decryption key
 * and certificate that decryptMessage checks, and decryptMessage in turn serves decryptFile and
 * decryptFileEx. decryptFileEx reads a Base64 CMS envelope up to a "|" byte, unwraps from it a
 * Base64 "key|iv" pair, and streams the rest of the file through Triple DES in CBC mode.
 * decryptFileWithHeader and the static decryptFileWithSymmetricKey take that pair from the caller
 * instead, and signature checks use a JCA Signature or delegate to SVM.
 */
package com.obrenor.cryptorole.bc;

import com.obrenor.cryptorole.CryptoException;
import com.obrenor.cryptorole.NotSupportException;
import com.obrenor.cryptorole.Recipient;
import com.obrenor.cryptorole.SignatureVerifyException;
import com.obrenor.svm.SVM;
import com.obrenor.svm.SignerAndEncryptedDigest;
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
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class RecipientBcImpl extends Recipient
{
	/**
	 * Provider name used both for the registration check below and for the CMS content decryption
	 * in decryptMessage, so both refer to the same provider.
	 */
	private static String PROVIDER = "BC";
	
	/**
	 * Runs once per class load; the lookup means a Bouncy Castle provider registered elsewhere is
	 * left in place rather than added a second time.
	 */
	static
	{
		if(Security.getProvider(PROVIDER) == null)
		{
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	public void initCertWithKey(String keyStoreFileName,
			char[] keyStorePassword, String keyAlias, char[] keyPassword)
			throws NotSupportException, CryptoException
	{
		try
		{
			//初始化解密证书
			FileInputStream fis = new FileInputStream(keyStoreFileName);
			// For JKS the store password is checked by load, while the separate key password is
			// only needed by getKey to recover the private key entry.
			KeyStore keystore = KeyStore.getInstance("JKS");
			try
			{
				keystore.load(fis, keyStorePassword);
			}
			finally
			{
				// Closed in finally so the file handle is released even when load fails, for
				// example on a wrong store password.
				fis.close();
			}
			
			// KeyStore.getKey returns null for an alias that does not exist or is not a key entry,
			// so the field can end up null here and decryptMessage then refuses to run.
			keyOfDecryptor = (PrivateKey)keystore.getKey(keyAlias, keyPassword);
			certOfDecryptor = (X509Certificate)keystore.getCertificate(keyAlias);
		}
		catch (FileNotFoundException e)
		{
			throw new CryptoException(e);
		}
		catch (KeyStoreException e)
		{
			throw new CryptoException(e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptoException(e);
		}
		catch (CertificateException e)
		{
			throw new CryptoException(e);
		}
		catch (IOException e)
		{
			throw new CryptoException(e);
		}
		catch (UnrecoverableKeyException e)
		{
			throw new CryptoException(e);
		}
	}
	
	public void initCertWithKey(String pfxFileName, String keyPassword)
			throws NotSupportException, CryptoException
	{
		// Only converts the password to a char array; a null password would throw
		// NullPointerException here before any file is opened.
		initCertWithKey(pfxFileName, keyPassword.toCharArray());
	}
	
	public void initCertWithKey(String pfxFileName, char[] keyPassword)
			throws NotSupportException, CryptoException
	{
		try
		{
			//初始化解密证书		
			FileInputStream fis = new FileInputStream(pfxFileName);
	    	// PKCS#12 uses the one password both to load the store and to recover the key.
	    	KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try
			{
				keyStore.load(fis, keyPassword);
			}
			finally
			{
				fis.close();
			}
			
			// Every alias is visited and each key entry overwrites the fields, so with several key
			// entries the last one enumerated is kept; with none, the fields keep their previous
			// values.
			for (Enumeration<String> enums = keyStore.aliases(); enums.hasMoreElements();)
			{
				String keyAlias = enums.nextElement();
				
				if(keyStore.isKeyEntry(keyAlias))
				{
					keyOfDecryptor = (PrivateKey)keyStore.getKey(keyAlias, keyPassword);
					certOfDecryptor = (X509Certificate)keyStore.getCertificate(keyAlias);
				}
			}

		}
		catch (FileNotFoundException e)
		{
			throw new CryptoException(e);
		}
		catch (KeyStoreException e)
		{
			throw new CryptoException(e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptoException(e);
		}
		catch (CertificateException e)
		{
			throw new CryptoException(e);
		}
		catch (IOException e)
		{
			throw new CryptoException(e);
		}
		catch (UnrecoverableKeyException e)
		{
			throw new CryptoException(e);
		}
	}

	public boolean doVerify(byte[] originalMessage, byte[] encryptedDigest,
			X509Certificate signer, String signAlgorithm)
			throws CryptoException
	{
		// A null algorithm argument falls back to the inherited default signAlgorithm.
		String algorithm = (signAlgorithm== null)?this.signAlgorithm:signAlgorithm;
		
		Signature signature;
		try
		{
			signature = Signature.getInstance(algorithm);
			// Verification uses the public key carried in the signer certificate.
			signature.initVerify(signer);
			signature.update(originalMessage);	
			// Returns false when the signature simply does not match; a malformed signature
			// encoding throws SignatureException instead, which is rethrown as CryptoException.
			return signature.verify(encryptedDigest);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptoException(e);
		}
		catch (InvalidKeyException e)
		{
			throw new CryptoException(e);
		}
		catch (SignatureException e)
		{
			throw new CryptoException(e);
		}
	}
	
	public X509Certificate verifySignature(byte[] originalMessage,
			byte[] signedData) throws CryptoException, SignatureVerifyException
    {
		// SVM checks the PKCS#7 signature against the original bytes; only the signer certificate
		// is returned and the parsed digest is dropped.
		SignerAndEncryptedDigest signerAndEncryptedDigest = SVM.verifyAndParsePkcs7(originalMessage, signedData);
		return signerAndEncryptedDigest.getSigner();
    }

    /**
     * Description : 验证Base64之后的签名
     */
    public X509Certificate verifySignature(String base64DataBeforeEncoding, String base64Data) throws CryptoException, SignatureVerifyException
    {
    	return SVM.verifySignature(base64DataBeforeEncoding, base64Data);
    }

    public byte[] decryptMessage(byte[] encryptedData) throws CryptoException
	{
		// Guards against calls made before a successful initCertWithKey.
		if(keyOfDecryptor == null || certOfDecryptor == null)
			throw new CryptoException(notInitializeKeyMessage);

		try
		{
			CMSEnvelopedData enveloped = new CMSEnvelopedData(encryptedData);

			// Identifies this recipient by the issuer and serial number of its own certificate,
			// which is how an issuer-and-serial recipient entry in the envelope names the
			// certificate it was encrypted for.
			RecipientId recId = new RecipientId();
			recId.setSerialNumber(certOfDecryptor.getSerialNumber());
			recId.setIssuer(certOfDecryptor.getIssuerX500Principal().getEncoded());

			RecipientInformationStore  recipients = enveloped.getRecipientInfos();
			RecipientInformation recipient = recipients.get(recId);

			// A null lookup means the envelope holds no entry for this certificate, so the private
			// key cannot open it.
			if(recipient == null)
			{
				throw new CryptoException("指定的接收者（解密证书）与发送者（加密证书）不匹配。");
			}

			// getContent unwraps the content-encryption key with the private key and decrypts the
			// content through the Bouncy Castle provider.
			return recipient.getContent(keyOfDecryptor, PROVIDER);
		}
		catch (CMSException e)
		{
			throw new CryptoException(e);
		}
		catch (IOException e)
		{
			throw new CryptoException(e);
		}
		catch (NoSuchProviderException e)
		{
			throw new CryptoException(e);
		}
	}

	public void decryptFile(String encryptedFileName, 
			String destinationFileName) throws CryptoException, IOException
	{
		// The whole encrypted file is held in memory, since decryptMessage works on a byte array.
		byte[] encryptedMessage = FileUtils.readBytesFromFile(encryptedFileName);
		byte[] originalMessage = decryptMessage(encryptedMessage);
		FileUtils.saveBytesToFile(originalMessage, destinationFileName);
	}


	/**
	 * Expected file layout: Base64 text of a CMS envelope, a "|" byte, then raw Triple DES
	 * ciphertext up to the end of the file; both streams are closed in finally and a close failure
	 * is also rethrown as CryptoException.
	 */
	public  void decryptFileEx(String encryptedFileName, String destinationFileName) throws CryptoException {
		// 读入加密数据
		InputStream input = null;
		// 写入明文数据
		OutputStream output = null;
		Cipher cipher;
		try {
			input = new FileInputStream(encryptedFileName);
			output = new FileOutputStream(destinationFileName);
			int size = 0;
			// 读入 Base64 串，需要一个一个读，直到读到“|”为止
			String temp;
			byte[] buff = new byte[1];
			byte[] bB64Data = new byte[10240];
			int i = 0;
			// Reads one byte at a time so the stream stops just past the "|" and the ciphertext
			// that follows stays unread for the cipher loop below.
			while (input.read(buff, 0, 1) != -1) {
				temp = new String(buff);
				if (temp.compareToIgnoreCase("|") == 0) {
					bB64Data[i] = 0;
					break;
				} else {
					bB64Data[i++] = buff[0];
				}
			}
			// Only the i bytes collected before the "|" are decoded; if no "|" occurs, the whole
			// file is taken as Base64 and the cipher loop reads nothing.
			byte[] p7 = Base64.decode(new String(bB64Data, 0, i));
			// / 解包结果是 Base64 后的key|iv
			byte[] bB64KeyAndIV = decryptMessage(p7);
			// The envelope's plaintext is itself Base64; decoding it yields text of the form
			// "base64key|base64iv", for example a 24-byte key as 32 characters and an 8-byte IV as
			// 12, giving 45 characters with "|" at index 32.
			byte[] szB64KeyAndIV = Base64.decode(new String(bB64KeyAndIV));
			temp = new String(szB64KeyAndIV);
			// When the decoded text has no "|", indexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException, which none of the catch clauses below convert.
			int nIndex = temp.indexOf("|");
			String temp2 = temp.substring(0, nIndex);
			String temp3 = temp.substring(nIndex + 1);
			byte[] szB64Key = temp2.getBytes();
			byte[] szB64IV = temp3.getBytes();
			byte[] bkey = Base64.decode(new String(szB64Key));
			byte[] biv = Base64.decode(new String(szB64IV));
			// / 解密过程
			DESedeKeySpec dks = new DESedeKeySpec(bkey);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyFactory.generateSecret(dks);
			// Only the first 8 bytes form the IV, matching the 8-byte DES block; a shorter array
			// makes this constructor throw IllegalArgumentException.
			IvParameterSpec iv = new IvParameterSpec(biv, 0, 8);
			cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv, null);
			byte[] block = new byte[10240];
			// update returns only the bytes it can release now; a partial block and the last full
			// block stay inside the cipher until doFinal.
			while ((size = input.read(block)) != -1) {
				byte[] buff2 = cipher.update(block, 0, size);
				output.write(buff2);
			}
			// doFinal decrypts the held-back data and strips the PKCS5 padding; a wrong key or a
			// truncated file usually surfaces here as BadPaddingException.
			byte[] buff2 = cipher.doFinal();
			output.write(buff2);
		} catch (FileNotFoundException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (InvalidKeySpecException e) {
			throw new CryptoException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CryptoException(e);
		} catch (IllegalStateException e) {
			throw new CryptoException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e);
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
		}

	}

	/**
	 * Same file layout as decryptFileEx, but the bytes before the "|" are skipped unread and the
	 * Base64 "key|iv" encoding comes from the header argument instead of a CMS envelope.
	 */
	public  void decryptFileWithHeader(String header, String encryptedFileName, String destinationFileName) throws CryptoException {
		// 读入加密数据
		InputStream input = null;
		// 写入明文数据
		OutputStream output = null;
		Cipher cipher;
		try {
			input = new FileInputStream(encryptedFileName);
			output = new FileOutputStream(destinationFileName);
			int size = 0;
			// 读入 Base64 串，需要一个一个读，直到读到“|”为止
			String temp;
			byte[] buff = new byte[1];
			boolean readOK = false;
			// Consumes bytes only to move the stream just past the first "|".
			while (input.read(buff, 0, 1) != -1) {
				temp = new String(buff);
				if (temp.compareToIgnoreCase("|") == 0) {
					readOK = true;
					break;
				}
			}

			// Reaching end of file without a "|" means there is no ciphertext section, so
			// decryption stops here.
			if (!readOK) {
				throw new CryptoException("Read Encrypted File Header failed.");
			}

			// / 解包结果是 Base64 后的key|iv
			byte[] bB64KeyAndIV = header.getBytes();
			// The header is decoded once to get the "base64key|base64iv" text, which is then split
			// and decoded again as in decryptFileEx.
			byte[] szB64KeyAndIV = Base64.decode(new String(bB64KeyAndIV));
			temp = new String(szB64KeyAndIV);
			int nIndex = temp.indexOf("|");
			String temp2 = temp.substring(0, nIndex);
			String temp3 = temp.substring(nIndex + 1);
			byte[] szB64Key = temp2.getBytes();
			byte[] szB64IV = temp3.getBytes();
			byte[] bkey = Base64.decode(new String(szB64Key));
			byte[] biv = Base64.decode(new String(szB64IV));
			// / 解密过程
			DESedeKeySpec dks = new DESedeKeySpec(bkey);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyFactory.generateSecret(dks);
			IvParameterSpec iv = new IvParameterSpec(biv, 0, 8);
			cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv, null);
			byte[] block = new byte[10240];
			while ((size = input.read(block)) != -1) {
				byte[] buff2 = cipher.update(block, 0, size);
				output.write(buff2);
			}
			byte[] buff2 = cipher.doFinal();
			output.write(buff2);
		} catch (FileNotFoundException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (InvalidKeySpecException e) {
			throw new CryptoException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CryptoException(e);
		} catch (IllegalStateException e) {
			throw new CryptoException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e);
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
		}

	}

    /**
     * Unlike verifySignature, returns SVM's full parse result, including the encrypted digest.
     */
    public SignerAndEncryptedDigest verifyAndParsePkcs7(byte[] oriData, byte[] pkcs7) throws SignatureVerifyException, CryptoException
    {
	    return SVM.verifyAndParsePkcs7(oriData, pkcs7);
    }

	/**
	 * Static and independent of the keystore: the whole file is ciphertext with no prefix, and
	 * symmetricKey must be the Base64 of the "base64key|base64iv" text.
	 */
	public static void decryptFileWithSymmetricKey(String symmetricKey, String encryptedFileName, String destinationFileName) throws CryptoException {
		// 读入加密数据
		InputStream input = null;
		// 写入明文数据
		OutputStream output = null;
		Cipher cipher;
		try {
			input = new FileInputStream(encryptedFileName);
			output = new FileOutputStream(destinationFileName);
			int size = 0;
			// Despite its name, this array serves only as the 10240-byte read buffer for
			// ciphertext.
			byte[] bB64Data = new byte[10240];
			// / 解包结果是 Base64 后的key|iv
			byte[] bB64KeyAndIV = symmetricKey.getBytes();
			byte[] szB64KeyAndIV = Base64.decode(new String(bB64KeyAndIV));
			String temp = new String(szB64KeyAndIV);
			int nIndex = temp.indexOf("|");
			String temp2 = temp.substring(0, nIndex);
			String temp3 = temp.substring(nIndex + 1);
			byte[] szB64Key = temp2.getBytes();
			byte[] szB64IV = temp3.getBytes();
			byte[] bkey = Base64.decode(new String(szB64Key));
			byte[] biv = Base64.decode(new String(szB64IV));
			// / 解密过程
			DESedeKeySpec dks = new DESedeKeySpec(bkey);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyFactory.generateSecret(dks);
			IvParameterSpec iv = new IvParameterSpec(biv, 0, 8);
			cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv, null);
			// Streams the file in chunks of up to 10240 bytes, so the plaintext is never held in
			// memory all at once.
			while ((size = input.read(bB64Data)) != -1) {
				byte[] buff2 = cipher.update(bB64Data, 0, size);
				output.write(buff2);
			}
			byte[] buff2 = cipher.doFinal();
			output.write(buff2);
		} catch (FileNotFoundException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (InvalidKeySpecException e) {
			throw new CryptoException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CryptoException(e);
		} catch (IllegalStateException e) {
			throw new CryptoException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e);
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					throw new CryptoException(e);
				}
		}

	}
}
