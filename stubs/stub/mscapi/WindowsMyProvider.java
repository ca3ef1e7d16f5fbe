package stub.mscapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for Windows' SunMSCAPI provider, which these machines lack. It serves a "Windows-MY"
 * KeyStore read from the PKCS#12 file that the system property windows.my.pkcs12 names (password
 * in windows.my.password), keeping each key under the alias issuerDN$hexSerial that
 * WindowsCertStore looks up, and signs by handing on to the JDK's Signature. Install it with
 * Security.addProvider(new WindowsMyProvider()).
 */
public class WindowsMyProvider extends Provider
{
    private static final long serialVersionUID = 1L;

    public WindowsMyProvider()
    {
        super("SunMSCAPI", "1.0", "Windows-MY stand-in backed by a PKCS#12 file");
        put("KeyStore.Windows-MY", MyKeyStore.class.getName());
        put("Signature.MD5withRSA", MD5withRSA.class.getName());
        put("Signature.SHA1withRSA", SHA1withRSA.class.getName());
    }

    public static class MyKeyStore extends KeyStoreSpi
    {
        private final Map<String, Object[]> entries = new LinkedHashMap<String, Object[]>();

        public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException
        {
            char[] pw = System.getProperty("windows.my.password", "").toCharArray();
            FileInputStream in = new FileInputStream(System.getProperty("windows.my.pkcs12"));
            try
            {
                KeyStore p12 = KeyStore.getInstance("PKCS12");
                p12.load(in, pw);
                for (String alias : Collections.list(p12.aliases()))
                {
                    Certificate[] chain = p12.getCertificateChain(alias);
                    if (p12.isKeyEntry(alias) && chain != null)
                    {
                        com.obrenor.cert.X509Certificate cert = com.obrenor.cert.X509Certificate.getInstance((X509Certificate) chain[0]);
                        entries.put(cert.getIssuerDNString() + "$" + cert.getHexSerialNumber(), new Object[] {p12.getKey(alias, pw), chain});
                    }
                }
            }
            catch (java.security.GeneralSecurityException e)
            {
                throw new IOException(e);
            }
            finally
            {
                in.close();
            }
        }

        public Key engineGetKey(String alias, char[] password)
        {
            Object[] e = entries.get(alias);
            return e == null ? null : (Key) e[0];
        }

        public Certificate[] engineGetCertificateChain(String alias)
        {
            Object[] e = entries.get(alias);
            return e == null ? null : (Certificate[]) e[1];
        }

        public Certificate engineGetCertificate(String alias)
        {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        public Date engineGetCreationDate(String alias)
        {
            return entries.containsKey(alias) ? new Date() : null;
        }

        public Enumeration<String> engineAliases()
        {
            return Collections.enumeration(entries.keySet());
        }

        public boolean engineContainsAlias(String alias)
        {
            return entries.containsKey(alias);
        }

        public int engineSize()
        {
            return entries.size();
        }

        public boolean engineIsKeyEntry(String alias)
        {
            return entries.containsKey(alias);
        }

        public boolean engineIsCertificateEntry(String alias)
        {
            return false;
        }

        public String engineGetCertificateAlias(Certificate cert)
        {
            for (Map.Entry<String, Object[]> e : entries.entrySet())
            {
                if (((Certificate[]) e.getValue()[1])[0].equals(cert))
                {
                    return e.getKey();
                }
            }
            return null;
        }

        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
        {
            throw new UnsupportedOperationException();
        }

        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
        {
            throw new UnsupportedOperationException();
        }

        public void engineSetCertificateEntry(String alias, Certificate cert)
        {
            throw new UnsupportedOperationException();
        }

        public void engineDeleteEntry(String alias)
        {
            throw new UnsupportedOperationException();
        }

        public void engineStore(OutputStream stream, char[] password)
        {
            throw new UnsupportedOperationException();
        }
    }

    /** Hands each call on to the JDK's Signature of the same algorithm. */
    abstract static class JdkSignature extends SignatureSpi
    {
        private final Signature jdk;

        JdkSignature(String algorithm)
        {
            try
            {
                jdk = Signature.getInstance(algorithm, "SunRsaSign");
            }
            catch (java.security.GeneralSecurityException e)
            {
                throw new IllegalStateException(e);
            }
        }

        protected void engineInitVerify(PublicKey key) throws InvalidKeyException
        {
            jdk.initVerify(key);
        }

        protected void engineInitSign(PrivateKey key) throws InvalidKeyException
        {
            jdk.initSign(key);
        }

        protected void engineUpdate(byte b) throws SignatureException
        {
            jdk.update(b);
        }

        protected void engineUpdate(byte[] b, int off, int len) throws SignatureException
        {
            jdk.update(b, off, len);
        }

        protected byte[] engineSign() throws SignatureException
        {
            return jdk.sign();
        }

        protected boolean engineVerify(byte[] sig) throws SignatureException
        {
            return jdk.verify(sig);
        }

        @Deprecated
        protected void engineSetParameter(String param, Object value)
        {
            throw new InvalidParameterException(param);
        }

        @Deprecated
        protected Object engineGetParameter(String param)
        {
            throw new InvalidParameterException(param);
        }
    }

    public static class MD5withRSA extends JdkSignature
    {
        public MD5withRSA()
        {
            super("MD5withRSA");
        }
    }

    public static class SHA1withRSA extends JdkSignature
    {
        public SHA1withRSA()
        {
            super("SHA1withRSA");
        }
    }
}
