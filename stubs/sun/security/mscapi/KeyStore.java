/*
 * Loads key entries from a PKCS#12 file into an in-memory list, and its lookups search that list
 * by each entry's current alias.
 */
package sun.security.mscapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * STAND-IN for the SunMSCAPI key store of Windows, which these machines lack, in the shape that
 * com.obrenor.cryptorole.WindowsCertStore reads: the store class MY, the field entries on this
 * enclosing class, and alias and certChain on each entry. Its entries come from the PKCS#12 file
 * that the system property windows.my.pkcs12 names (password in windows.my.password), under the
 * file's own aliases. Lookups read each entry's alias as it stands, so a renamed entry is found by
 * its new name. stub.mscapi.WindowsMyProvider serves it as the "Windows-MY" key store.
 */
public abstract class KeyStore extends KeyStoreSpi
{
    class KeyEntry
    {
        private String alias;
        private final Key privateKey;
        private final X509Certificate[] certChain;

        KeyEntry(String alias, Key privateKey, X509Certificate[] certChain)
        {
            this.alias = alias;
            this.privateKey = privateKey;
            this.certChain = certChain;
        }
    }

    private final Collection<KeyEntry> entries = new ArrayList<KeyEntry>();

    /** The current user's MY store. */
    public static final class MY extends KeyStore
    {
    }

    private KeyEntry entry(String alias)
    {
        for (KeyEntry e : entries)
        {
            if (e.alias.equals(alias))
            {
                return e;
            }
        }
        return null;
    }

    public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException
    {
        // The stream and password arguments are ignored here: entries come from the PKCS#12 file
        // named by windows.my.pkcs12, opened with windows.my.password, whereas SunMSCAPI reads the
        // current user's Windows certificate store.
        char[] pw = System.getProperty("windows.my.password", "").toCharArray();
        FileInputStream in = new FileInputStream(System.getProperty("windows.my.pkcs12"));
        try
        {
            java.security.KeyStore p12 = java.security.KeyStore.getInstance("PKCS12");
            p12.load(in, pw);
            entries.clear();
            for (String alias : Collections.list(p12.aliases()))
            {
                Certificate[] chain = p12.getCertificateChain(alias);
                if (p12.isKeyEntry(alias) && chain != null)
                {
                    X509Certificate[] certChain = new X509Certificate[chain.length];
                    System.arraycopy(chain, 0, certChain, 0, chain.length);
                    entries.add(new KeyEntry(alias, p12.getKey(alias, pw), certChain));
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
        KeyEntry e = entry(alias);
        return e == null ? null : e.privateKey;
    }

    public Certificate[] engineGetCertificateChain(String alias)
    {
        KeyEntry e = entry(alias);
        return e == null ? null : e.certChain;
    }

    public Certificate engineGetCertificate(String alias)
    {
        KeyEntry e = entry(alias);
        return e == null ? null : e.certChain[0];
    }

    public Date engineGetCreationDate(String alias)
    {
        return entry(alias) == null ? null : new Date();
    }

    public Enumeration<String> engineAliases()
    {
        List<String> aliases = new ArrayList<String>();
        for (KeyEntry e : entries)
        {
            aliases.add(e.alias);
        }
        return Collections.enumeration(aliases);
    }

    public boolean engineContainsAlias(String alias)
    {
        return entry(alias) != null;
    }

    public int engineSize()
    {
        return entries.size();
    }

    public boolean engineIsKeyEntry(String alias)
    {
        return entry(alias) != null;
    }

    public boolean engineIsCertificateEntry(String alias)
    {
        return false;
    }

    public String engineGetCertificateAlias(Certificate cert)
    {
        for (KeyEntry e : entries)
        {
            if (e.certChain[0].equals(cert))
            {
                return e.alias;
            }
        }
        return null;
    }

    /**
     * Storing a key always throws in this stub, whereas SunMSCAPI writes RSA key entries into the
     * Windows store.
     */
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
