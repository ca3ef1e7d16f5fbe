/*
 * Certificate helpers built on BouncyCastle ASN.1 classes: rendering a DN as text, splitting DN
 * text into per-attribute value lists, normalising hex serial numbers, reading extension values
 * and the first CRL distribution URI, and building issuer-and-serial values. getCertID chains
 * three of them: the issuer DN text, its MD5 hash and the padded serial. Both DN parsers share one
 * private routine that fills whatever Map the caller supplies.
 */
package com.obrenor.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

import com.obrenor.cert.CertNames;
import com.obrenor.cert.Names;

public class CertUtils
{
    /**
     * DN字符串，BouncyCastle的写法（email写作E=）
     */
    public static String getX509NameString(X500Principal principal)
    {
        try
        {
            // The principal's DER encoding is re-parsed so the text follows X509Name's formatting
            // rather than X500Principal's.
            return X509Name.getInstance(ASN1Object.fromByteArray(principal.getEncoded())).toString();
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param nameContent Name的内容字节（不含外层SEQUENCE的标签和长度）
     */
    public static String getX509NameString(byte[] nameContent)
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        ASN1InputStream in = new ASN1InputStream(nameContent);
        try
        {
            // Reads RDN sets one after another until readObject returns null at the end of the
            // bytes, then wraps them in a SEQUENCE so X509Name gets a complete Name.
            for (DERObject o = in.readObject(); o != null; o = in.readObject())
            {
                v.add(o);
            }
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(e);
        }
        return X509Name.getInstance(new DERSequence(v)).toString();
    }

    /**
     * 将DN字符串拆成 属性名 -> 值的Vector
     * 
     * @param separator RDN之间的分隔符，null时为逗号
     */
    public static Names parseDistinguishName(String dn, String separator)
    {
        Names names = new Names();
        parse(dn, separator, names);
        return names;
    }

    /**
     * 同parseDistinguishName，保持属性在DN中的顺序
     */
    public static CertNames parseCertDistinguishName(String dn, String separator)
    {
        CertNames names = new CertNames();
        parse(dn, separator, names);
        return names;
    }

    private static void parse(String dn, String separator, Map names)
    {
        String sep = separator == null ? "," : separator;
        // The lookbehind skips separators escaped with a backslash and Pattern.quote makes the
        // separator literal, so "CN=x, O=y\,z" gives CN -> [x] and O -> [y\,z]; the backslash
        // stays in the value.
        String[] rdns = dn.split("(?<!\\\\)" + java.util.regex.Pattern.quote(sep));
        for (int i = 0; i < rdns.length; i++)
        {
            int eq = rdns[i].indexOf('=');
            // Pieces with no '=' are dropped without error.
            if (eq < 0)
            {
                continue;
            }
            String key = rdns[i].substring(0, eq).trim();
            // A repeated attribute adds to one Vector in DN order, so "OU=a,OU=b" gives OU -> [a,
            // b].
            Vector values = (Vector) names.get(key);
            if (values == null)
            {
                values = new Vector();
                names.put(key, values);
            }
            values.add(rdns[i].substring(eq + 1).trim());
        }
    }

    /**
     * 去掉序列号前补的0
     */
    public static String getIEValidSerialNumber(String hexSerial)
    {
        if (hexSerial == null)
        {
            return null;
        }
        // The lookahead keeps the last character, so "000A" becomes "A" and "0000" becomes "0"; an
        // empty string stays empty.
        return hexSerial.replaceFirst("^0+(?=.)", "");
    }

    /**
     * ICA格式的序列号：小写，左补0至16位
     */
    public static String getICAValidSerialNumber(String hexSerial)
    {
        if (hexSerial == null)
        {
            return null;
        }
        // The value is trimmed and lowercased before padding, so "1A2B" becomes
        // "0000000000001a2b"; values of 16 or more characters are neither padded nor cut.
        StringBuilder sb = new StringBuilder(hexSerial.trim().toLowerCase());
        while (sb.length() < 16)
        {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * @return 第一个CRL分发点的URI，证书没有时返回null
     */
    public static String getCRLDistributionPointURL(X509Certificate cert) throws IOException
    {
        // asString is false because the CRLDistPoint parser needs the raw DER value, not its
        // string bytes.
        byte[] value = getExtensionValue(cert, X509Extensions.CRLDistributionPoints.getId(), false);
        if (value == null)
        {
            return null;
        }
        DistributionPoint[] points = CRLDistPoint.getInstance(ASN1Object.fromByteArray(value)).getDistributionPoints();
        for (int i = 0; i < points.length; i++)
        {
            DistributionPointName dpn = points[i].getDistributionPoint();
            // Points with no name, or named relative to the issuer, are skipped.
            if (dpn == null || dpn.getType() != DistributionPointName.FULL_NAME)
            {
                continue;
            }
            GeneralName[] names = GeneralNames.getInstance(dpn.getName()).getNames();
            for (int j = 0; j < names.length; j++)
            {
                // The first URI-type general name wins; other name kinds are passed over, and null
                // comes back when no point has a URI.
                if (names[j].getTagNo() == GeneralName.uniformResourceIdentifier)
                {
                    return ((DERString) names[j].getName()).getString();
                }
            }
        }
        return null;
    }

    public static IssuerAndSerialNumber getIssuerAndSerialNumber(X509Certificate cert)
    {
        try
        {
            // The issuer is rebuilt from the certificate's own encoding so the result carries its
            // exact DER name.
            X509Name issuer = X509Name.getInstance(ASN1Object.fromByteArray(cert.getIssuerX500Principal().getEncoded()));
            return new IssuerAndSerialNumber(issuer, cert.getSerialNumber());
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * ICA证书ID：颁发者DN的MD5（大写）加ICA格式的序列号
     */
    public static String getCertID(X509Certificate cert)
    {
        // The MD5 is taken over the BouncyCastle DN text, so a change in that formatting changes
        // the ID; toString(16) gives lowercase hex with no leading zeros, padded next to at least
        // 16 characters.
        return CipherUtils.md5(getX509NameString(cert.getIssuerX500Principal())).toUpperCase()
                + getICAValidSerialNumber(cert.getSerialNumber().toString(16));
    }

    /**
     * 扩展值，去掉外层的OCTET STRING；值是字符串类型时返回字符串的字节
     * 
     * @return 证书无此扩展时返回null
     */
    public static byte[] getExtensionValue(X509Certificate cert, String oid)
    {
        try
        {
            // A parse failure is reported as null, the same as a missing extension.
            return getExtensionValue(cert, oid, true);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private static byte[] getExtensionValue(X509Certificate cert, String oid, boolean asString) throws IOException
    {
        // X509Certificate returns the extension value wrapped in an OCTET STRING, which is
        // unwrapped next.
        byte[] outer = cert.getExtensionValue(oid);
        if (outer == null)
        {
            return null;
        }
        byte[] value = ASN1OctetString.getInstance(ASN1Object.fromByteArray(outer)).getOctets();
        if (asString)
        {
            // When the inner value is a string type, the string's platform-charset bytes are
            // returned instead of its DER encoding; other types come back as DER.
            DERObject o = new ASN1InputStream(new ByteArrayInputStream(value)).readObject();
            if (o instanceof DERString)
            {
                return ((DERString) o).getString().getBytes();
            }
        }
        return value;
    }
}
