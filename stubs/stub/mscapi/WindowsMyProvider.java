package stub.mscapi;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;

/**
 * STAND-IN for Windows' SunMSCAPI provider, which these machines lack. It serves the "Windows-MY"
 * KeyStore of sun.security.mscapi.KeyStore$MY (the stand-in beside it, read from the PKCS#12 file
 * that the system property windows.my.pkcs12 names), and signs by handing on to the JDK's
 * Signature. Install it with Security.addProvider(new WindowsMyProvider()).
 */
public class WindowsMyProvider extends Provider
{
    private static final long serialVersionUID = 1L;

    public WindowsMyProvider()
    {
        super("SunMSCAPI", "1.0", "Windows-MY stand-in backed by a PKCS#12 file");
        put("KeyStore.Windows-MY", sun.security.mscapi.KeyStore.MY.class.getName());
        put("Signature.MD5withRSA", MD5withRSA.class.getName());
        put("Signature.SHA1withRSA", SHA1withRSA.class.getName());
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
