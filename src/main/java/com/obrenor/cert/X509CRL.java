/*
 * Extends Bouncy Castle's X509CRLObject with static factories that load a CRL from a URL, a file,
 * bytes, a string, a stream or another X509CRL. These factories pass their input to
 * engineGenerateCRL, except the X509CRL one, which passes its encoded bytes through the byte-array
 * factory. engineGenerateCRL peeks at the first byte to choose DER parsing or PEM text decoding,
 * and PEM decoding strips the armour lines and Base64-decodes the rest back to DER. The class also
 * adds a readable issuer DN and a validity-period check.
 */
package com.obrenor.cert;

import com.obrenor.util.CertUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CRLException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.jce.provider.X509CRLObject;
import org.bouncycastle.util.encoders.Base64;

public class X509CRL extends X509CRLObject {

	public X509CRL(CertificateList c) throws CRLException {
		super(c);
	}

	public static X509CRL getInstanceFromURL(String strURL) throws IOException,
			CRLException {
		HttpURLConnection httpURL = null;
		try {
			URL url = new URL(strURL);
			httpURL = (HttpURLConnection) url.openConnection();
			// Sends a fixed browser-style User-agent header; the connection is disconnected in
			// finally, after the body has been parsed.
			httpURL.addRequestProperty("User-agent",
					"Mozilla/4.0+(compatible;+MSIE+6.0;+Windows+NT+5.1;+SV1)");
			return getInstance(httpURL.getInputStream());
		} finally {
			if (httpURL != null) {
				httpURL.disconnect();
			}
		}
	}

	public static X509CRL getInstanceFromFile(String fileName)
			throws FileNotFoundException, CRLException {
		FileInputStream fis = new FileInputStream(fileName);
		try {
			// Close failures are swallowed, so they never replace the parsed result or a parse
			// error.
			return X509CRL.engineGenerateCRL(fis);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}

	}

	public static X509CRL getInstance(java.security.cert.X509CRL oriCRL)
			throws CRLException {
		// Re-parses the given CRL from its encoded bytes.
		return getInstance(oriCRL.getEncoded());
	}

	public static X509CRL getInstance(String pemCRLString) throws CRLException {
		// The string's bytes pass through the same format check, so either PEM text or raw DER
		// held in it is handled.
		ASN1InputStream in = new ASN1InputStream(pemCRLString.getBytes());
		return X509CRL.engineGenerateCRL(in);
	}

	public static X509CRL getInstance(byte[] derCRLEncoded) throws CRLException {
		ASN1InputStream in = new ASN1InputStream(derCRLEncoded);
		return X509CRL.engineGenerateCRL(in);
	}

	public static X509CRL getInstance(InputStream in) throws CRLException {
		return X509CRL.engineGenerateCRL(in);
	}

	/**
	 * Retrieve the issuer DN of the CRL as a readable string.
	 * 
	 * @return the issuer DN string.
	 */
	public String getIssuerDNString() {
		return CertUtils.getX509NameString(getIssuerX500Principal());
	}

	/**
	 * 是否是有效期内的CRL
	 */
	public boolean isOnValidPeriod() {
		Date thisUpdate = getThisUpdate();
		Date nextUpdate = getNextUpdate();
		Date now = new Date();
		// Same rule as ObrenorCRL: now must not be before thisUpdate and, when nextUpdate exists,
		// must not be after it.
		return !(now.before(thisUpdate) || (nextUpdate != null && now.after(nextUpdate)));
	}

	public static X509CRL engineGenerateCRL(InputStream inStream)
			throws CRLException {
		// Peeking at the first byte needs mark and reset, so streams without them are wrapped in a
		// BufferedInputStream.
		if (!inStream.markSupported()) {
			inStream = new BufferedInputStream(inStream);
		}

		try {
			inStream.mark(10);

			// 0x30 starts a DER SEQUENCE, and any other first byte is taken as PEM text; reset
			// puts the peeked byte back for the chosen reader.
			if (inStream.read() != 0x30) {
				inStream.reset();
				return readPEMCRL(inStream);
			} else {
				inStream.reset();
				return readDERCRL(inStream);
			}
		} catch (Exception e) {
			// Every failure becomes a CRLException that carries only the original exception's
			// text.
			throw new CRLException(e.toString());
		}
	}

	private static X509CRL readDERCRL(InputStream inStream) throws IOException,
			CRLException {
		ASN1InputStream dIn = new ASN1InputStream(inStream);
		// Reads one ASN.1 object and casts it to a sequence, so input that is not a sequence fails
		// here.
		return new X509CRL(new CertificateList((ASN1Sequence) dIn.readObject()));
	}

	private static X509CRL readPEMCRL(InputStream in) throws IOException,
			CRLException {
		StringBuffer pemBuf = new StringBuffer();
		X509CRL x509Crl = null;

		String l = null;
		do {
			l = readLine(in);
			if (l == null) {
				break;
			}
			// PEM header and footer lines are skipped
			if (l.equals("-----BEGIN CRL-----")
					|| l.equals("-----BEGIN X509 CRL-----")
					|| (l.equals("-----END CRL-----"))
					|| (l.equals("-----END X509 CRL-----"))) {
				continue;
			}

			// All other lines are joined without separators, forming one Base64 string.
			pemBuf.append(l);
		} while (true);

		// Input with no content lines yields null rather than an exception.
		if (pemBuf.length() != 0) {
			ByteArrayInputStream bIn = new ByteArrayInputStream(
					Base64.decode(pemBuf.toString()));
			x509Crl = readDERCRL(bIn);
		}
		return x509Crl;
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuffer l = new StringBuffer();
		int c = 0;
		do {
			c = in.read();
			// Lines end at \n or at end of stream, and carriage returns are dropped, so both CRLF
			// and LF input work.
			if (c == '\n' || c < 0)
				break;
			if (c != '\r') {
				l.append((char) c);
			}
		} while (true);
		// Returns null only when the stream ends with nothing read; a last line without a newline
		// is still returned.
		if (l.length() == 0 && c < 0)
			return null;
		return l.toString();
	}
}
