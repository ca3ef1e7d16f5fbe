package com.obrenor.cert;

import com.obrenor.util.CertUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.util.encoders.Base64;

/**
 * 根据底层库需要，对底层库Bouncy Castle提供的X509Certificate进行适配的封装，以便于应用层存取证书属性。
 * <p>
 * 用户有可能知道Bouncy Castle，所以就不另写一个X509Certificate了，以便于用户在不同包中进行转换
 * 
 */
public class X509Certificate extends X509CertificateObject {

	private static final long serialVersionUID = -6185937594117975468L;

	/**
	 * 证书账户哈希所的OID
	 */
	public static String AccountHashOID = "1.2.156.112535.1.2.1";
	
	/**
	 * 证书属性名，由容器读取https请求中的证书后填入其中
	 */
	protected static String certAttrName = "javax.servlet.request.X509Certificate";

	/**
	 * 构造方法，直接调用父类方法
	 * 
	 * @param c
	 * @throws CertificateParsingException
	 */
	public X509Certificate(X509CertificateStructure c) throws CertificateParsingException {
		super(c);
	}

	/**
	 * 从证书文件获取X509Certificate实例
	 * 
	 * @param certFileName
	 *            证书文件名
	 * @return X509Certificate 证书实例
	 * @throws FileNotFoundException
	 * @throws CertificateException
	 */
	public static X509Certificate getInstanceFromFile(String certFileName) throws FileNotFoundException,
			CertificateException {
		FileInputStream fis = new FileInputStream(certFileName);
		try {
			return engineGenerateCertificate(fis);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 从双向认证的https请求对象中提取客户端认证所用的证书实例。
	 * 
	 * @param request
	 *            HTTPS 请求对象
	 * @return X509Certificate 证书实例，如果在请求对象中找不到证书，则返回null
	 * @throws CertificateException
	 */
	public static X509Certificate getInstanceFromHttpsClient(HttpServletRequest request) throws CertificateException {
		X509Certificate cert = null;
		java.security.cert.X509Certificate cert0 = null;
		if (request.getAttribute(certAttrName) == null) {
			return null;
		}
		cert0 = ((java.security.cert.X509Certificate[]) request.getAttribute(certAttrName))[0];
		cert = getInstance(cert0.getEncoded());
		return cert;
	}

	/**
	 * 从java.security.cert.X509Certificate 对象中获得本类实例
	 * 
	 * @param cert
	 *            证书
	 * @return X509Certificate 证书实例
	 * @throws CertificateEncodingException
	 * @throws CertificateException
	 */
	public static X509Certificate getInstance(java.security.cert.X509Certificate cert) throws CertificateEncodingException, CertificateException {
		return getInstance(cert.getEncoded());
	}

	/**
	 * 从String中获取证书实例. 本方法仅适用于PEM文件格式的证书（带有 CERTIFICATE 这两个标签在字符串中），且不支持PKCS#7证书串
	 * 
	 * @param pemCertString
	 *            证书字符串
	 * @return X509Certificate 证书实例
	 * @throws CertificateException
	 */
	public static X509Certificate getInstance(String pemCertString) throws CertificateException {
		ASN1InputStream in = new ASN1InputStream(pemCertString.getBytes());
		return engineGenerateCertificate(in);
	}

	/**
	 * 从byte数组中获取证书实例
	 * 
	 * @param derCertEncoded
	 *            证书DER编码
	 * @return X509Certificate 证书实例
	 * @throws CertificateException
	 */
	public static X509Certificate getInstance(byte[] derCertEncoded) throws CertificateException {
		ASN1InputStream in = new ASN1InputStream(derCertEncoded);
		return engineGenerateCertificate(in);
	}

	/**
	 * 从输入流读取证书<br>
	 * 支持PEM格式证书和PKCS#7格式证书
	 * 
	 * @param in
	 *            输入流
	 * @return X509Certificate 证书实例
	 * @throws CertificateException
	 */
	public static X509Certificate getInstance(InputStream in) throws CertificateException {
		return engineGenerateCertificate(in);
	}

	/**
	 * 获取证书的<b>Alias</b>. <br />
	 * 从证书的Subject字段中取 CN。如果找不到，则取第一个Entry
	 * 
	 * @return String Alias字符串
	 * @see #getCertSubjectNames()
	 */
	public String getAlias() {
		String alias;
		CertNames names = getCertSubjectNames();
		alias = names.getItem("CN");
		if (alias == null) {
			for (Iterator it = names.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				alias = (String) names.getItems(key).get(0);
				break;
			}
		}
		return alias;
	}

	/**
	 * ICA系统不支持e（email）属性，所以在输出时将其变换为（emailAddress）
	 * 
	 * @return String 主题DN字符串
	 */
	public String getICASubjectDNString() {
		return getSubjectDNString().replaceFirst("(^|,)E=", "$1emailAddress=");
	}

	/**
	 * ICA系统不支持e（email）属性，所以在输出时将其变换为（emailAddress）
	 * 
	 * @return String 颁发者DN字符串
	 */
	public String getICAIssuerDNString() {
		return getIssuerDNString().replaceFirst("(^|,)E=", "$1emailAddress=");
	}

	/**
	 * 父类方法getSubjectDN.getName()返回的结果在容器中为 “输出字符串”，在Tomcat中为URL格式。<br>
	 * 所以，本方法用Bouncy Castle提供的方法直接获取符合RFC2253的字符串
	 * 
	 * @return String 证书主题DN的RFC 2253 String Representation
	 */
	public String getSubjectDNString() {
		return CertUtils.getX509NameString(this.getSubjectX500Principal());
	}

	/**
	 * 父类方法getIssuerDN.getName()返回的结果在容器中为 “输出字符串”，在Tomcat中为URL格式。<br>
	 * 所以，本方法用Bouncy Castle提供的方法直接获取符合RFC2253的字符串
	 * 
	 * @return String 证书颁发者DN的RFC 2253 String Representation
	 */
	public String getIssuerDNString() {
		return CertUtils.getX509NameString(this.getIssuerX500Principal());
	}

	/**
	 * 将证书的subject字段分解为字段名和字段值（ASN.1）。<br>
	 * 详见 {@link CertUtils#parseDistinguishName(String, String)}。
	 * 
	 * @return Names
	 * @see #getCertSubjectNames()
	 */
	public Names getSubjectNames() {
		return CertUtils.parseDistinguishName(this.getSubjectDNString(), null);
	}

	/**
	 * 将证书的subject字段分解为字段名和字段值（CA扩展）。<br>
	 * 详见 {@link CertUtils#parseCertDistinguishName(String, String)}。
	 * 
	 * @return CertNames
	 * @see #getSubjectNames()
	 */
	public CertNames getCertSubjectNames() {
		return CertUtils.parseCertDistinguishName(this.getSubjectDNString(), null);
	}

	/**
	 * 将证书的issuer字段分解为字段名和字段值（ASN.1）。<br>
	 * 详见 {@link CertUtils#parseDistinguishName(String, String)}。
	 * 
	 * @return Names
	 * @see #getCertIssuerNames()
	 */
	public Names getIssuerNames() {
		return CertUtils.parseDistinguishName(this.getIssuerDNString(), null);
	}

	/**
	 * 将证书的issuer字段分解为字段名和字段值（CA扩展）。<br>
	 * 详见 {@link CertUtils#parseCertDistinguishName(String, String)}。
	 * 
	 * @return CertNames
	 * @see #getIssuerNames()
	 */
	public CertNames getCertIssuerNames() {
		return CertUtils.parseCertDistinguishName(this.getIssuerDNString(), null);
	}

	/**
	 * 取证书的有效序列号，过滤掉序列号头部的追加08
	 * 
	 * @return 序列号的Hex编码字符串
	 */
	public String getHexSerialNumber() {
		return CertUtils.getIEValidSerialNumber(this.getSerialNumber().toString(16));
	}

	/**
	 * 取ICA标准的证书序列号，转小写，不足16位前面添0
	 * 
	 * @return ICA标准的证书序列号
	 */
	public String getICASerialNumber() {
		return CertUtils.getICAValidSerialNumber(this.getSerialNumber().toString(16));
	}

	/**
	 * 判断证书是否在有效期内。
	 * <p>
	 * 本方法仅判断当前时间是否在证书的notBefore,notAfter之间。<br>
	 * 但并不判断证书是否经CA作废（只有进行CRLs/OCSP操作后才知）。
	 * 
	 * @return 如果在有效期内，返回true；否则false;
	 */
	public boolean isOnValidPeriod() {
		Date notBefore = this.getNotBefore();
		Date notAfter = this.getNotAfter();
		Date now = new Date();
		if (now.before(notBefore) || now.after(notAfter)) {
			return false;
		}
		return true;
	}

	/**
	 * 信任链验证<br>
	 * 验证此证书是否是由给定的CA证书签发，即信任链验证。
	 * 
	 * @param cACert
	 *            父级CA证书
	 * @return boolean 信任链验证是否成功
	 */
	public boolean verify(X509Certificate cACert) {
		try {
			this.verify(cACert.getPublicKey());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 取证书的CRL分发点URL
	 * 
	 * @return String CRL分发点URL字符串
	 */
	public String getCRLDistributionPointURL() {
		String s;
		try {
			s = CertUtils.getCRLDistributionPointURL(this);
		} catch (IOException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	/**
	 * 取证书的发行人和序列号
	 * 
	 * @return 包含证书发行人和序列号的表内对象
	 * @see IssuerAndSerialNumber
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return CertUtils.getIssuerAndSerialNumber(this);
	}

	/**
	 * 取ICA证书ID
	 * 
	 * @return ICA证书ID字符串
	 */
	public String getCertID() {
		return CertUtils.getCertID(this);
	}

	/**
	 * 获取证书的账号哈希扩展值
	 * 
	 * @return 账号哈希字符串，证书中无此扩展时返回null
	 */
	public String getAccountHash() {
		byte[] buf = CertUtils.getExtensionValue(this, AccountHashOID);
		if (buf != null) {
			return new String(buf);
		} else {
			return null;
		}
	}

	private static X509Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
		try {
			if (!in.markSupported()) {
				in = new BufferedInputStream(in);
			}

			in.mark(10);

			X509Certificate x509Cert = null;
			int tag = in.read();

			if (tag == -1) {
				return null;
			} else if (tag != 0x30) {
				in.reset();
				// ...maybe base64 pem
				x509Cert = readPEMCertificate(in);
			} else {
				// ...maybe der
				// check for the indefinite-length byte after the tag
				if (in.read() == 0x80) {
					// ...pkcs7 as der
					in.reset();
					x509Cert = readPKCS7Certificate(in);
				} else {
					//
					// no - so its just a raw der encoded certificate
					//
					in.reset();

					x509Cert = readDERCertificate(in);
				}
			}

			return x509Cert;
		} catch (Exception e) {
			throw new CertificateException(e.toString());
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuffer l = new StringBuffer();
		int c;
		while ((c = in.read()) != '\n' && c >= 0) {
			if (c == '\r')
				continue;
			l.append((char) c);
		}

		if ((l.length() == 0) && (c < 0))
			return null;

		return l.toString();
	}

	private static X509Certificate readDERCertificate(InputStream in) throws IOException, CertificateParsingException {
		ASN1InputStream dIn = new ASN1InputStream(in);
		ASN1Sequence seq = (ASN1Sequence) dIn.readObject();

		return new X509Certificate(X509CertificateStructure.getInstance(seq));
	}

	private static X509Certificate readPKCS7Certificate(InputStream in) throws IOException, CertificateParsingException {
		ASN1InputStream dIn = new ASN1InputStream(in);
		ASN1Sequence seq = (ASN1Sequence) dIn.readObject();
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(seq).getContent());

		return new X509Certificate(X509CertificateStructure.getInstance(sd.getCertificates().getObjectAt(0)));
	}

	private static X509Certificate readPEMCertificate(InputStream in) throws IOException, CertificateParsingException {
		StringBuffer pemBuf = new StringBuffer();
		for (String line = readLine(in); line != null; line = readLine(in)) {
			if (line.equals("-----BEGIN CERTIFICATE-----") || line.equals("-----BEGIN X509 CERTIFICATE-----")
					|| line.equals("-----END CERTIFICATE-----") || line.equals("-----END X509 CERTIFICATE-----"))
				continue;
			pemBuf.append(line);
		}

		X509Certificate certificate = null;
		if (pemBuf.length() != 0) {
			ByteArrayInputStream bIn = new ByteArrayInputStream(Base64.decode(pemBuf.toString()));
			certificate = readDERCertificate(bIn);
		}

		return certificate;
	}
}
