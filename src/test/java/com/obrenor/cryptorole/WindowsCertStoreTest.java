/*
 * Runs the Windows certificate-store wrapper and its SunMSCAPI-based sender against three keys
 * kept in a temporary PKCS12 file. The class setup writes that file, points the windows.my system
 * properties at it and registers the stub provider, so this must happen before any
 * WindowsCertStore is built. The filter test narrows the store's certificate list one step at a
 * time and checks which entries remain. The signing test checks that a PKCS#7 signature made
 * through the store names Alice as its signer.
 */
package com.obrenor.cryptorole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.obrenor.TestPki;
import com.obrenor.cert.X509Certificate;
import com.obrenor.cryptorole.bc.SenderSunMSCAPIImpl;
import com.obrenor.svm.SVM;

import stub.mscapi.WindowsMyProvider;

public class WindowsCertStoreTest
{
    private static final TestPki PKI = new TestPki();
    private static final KeyPair ALICE_KEYS = TestPki.keyPair();
    private static final java.security.cert.X509Certificate ALICE = PKI.issue(ALICE_KEYS, "C=CN,O=Org,CN=alice", BigInteger.valueOf(0x11));
    private static final KeyPair BOB_KEYS = TestPki.keyPair();
    private static final java.security.cert.X509Certificate BOB = PKI.issue(BOB_KEYS, "C=CN,O=Other,CN=bob", BigInteger.valueOf(0x22));
    private static final KeyPair CAROL_KEYS = TestPki.keyPair();
    /**
     * Carol signs her certificate with her own key under the issuer DN C=CN,CN=Other CA, so issuer
     * filters can tell her apart from Alice and Bob, who come from the shared test CA.
     */
    private static final java.security.cert.X509Certificate CAROL = TestPki.cert(CAROL_KEYS, "C=CN,O=Org,CN=carol",
            CAROL_KEYS.getPrivate(), "C=CN,CN=Other CA", BigInteger.valueOf(0x33));

    @BeforeClass
    public static void windowsStore() throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        // Entries a, b and c each hold one key with its single certificate, and every entry uses
        // the password pw.
        ks.setKeyEntry("a", ALICE_KEYS.getPrivate(), "pw".toCharArray(), new Certificate[] {ALICE});
        ks.setKeyEntry("b", BOB_KEYS.getPrivate(), "pw".toCharArray(), new Certificate[] {BOB});
        ks.setKeyEntry("c", CAROL_KEYS.getPrivate(), "pw".toCharArray(), new Certificate[] {CAROL});
        File f = File.createTempFile("windows-my", ".p12");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        ks.store(out, "pw".toCharArray());
        out.close();
        System.setProperty("windows.my.pkcs12", f.getPath());
        System.setProperty("windows.my.password", "pw");
        // The stub is added only when no provider named SunMSCAPI exists, so an installed one is
        // left in place.
        if (Security.getProvider("SunMSCAPI") == null)
        {
            Security.addProvider(new WindowsMyProvider());
        }
    }

    private static String subjects(List certs)
    {
        StringBuilder sb = new StringBuilder();
        for (Object c : certs)
        {
            sb.append(((X509Certificate) c).getAlias()).append(' ');
        }
        // An empty list gives an empty string, which is what the expired-filter check compares
        // against.
        return sb.toString().trim();
    }

    @Test
    public void filtersPickTheirCertificates() throws Exception
    {
        WindowsCertStore store = new WindowsCertStore();
        assertEquals(3, store.getMyCertficates().size());
        store.setFilter(WindowsCertStore.FindByIssuerDN, "C=CN,O=Test,CN=Test CA");
        // Only Alice and Bob were issued by the shared test CA, so Carol drops out.
        assertEquals("alice bob", subjects(store.getMyCertficates()));
        store.setSubjectAttrFilter("O", "Org");
        // The subject filter adds to the issuer filter: Alice has O=Org and Bob has O=Other, so
        // only Alice passes both.
        assertEquals("alice", subjects(store.getMyCertficates()));
        store = new WindowsCertStore();
        // Bob's serial 0x22 is given as the hex text "22", and the fresh store carries none of the
        // earlier filters.
        store.setFilter(WindowsCertStore.FindBySerialNumber, "22");
        assertEquals("bob", subjects(store.getMyCertficates()));
        // Passing null clears a filter, which is why the valid-time check below sees all three
        // certificates and not just Bob.
        store.setFilter(WindowsCertStore.FindBySerialNumber, null);
        store.setFilter(WindowsCertStore.FindByTimeExpired, new Date());
        assertEquals("", subjects(store.getMyCertficates()));
        store.setFilter(WindowsCertStore.FindByTimeExpired, null);
        store.setFilter(WindowsCertStore.FindByTimeValid, new Date());
        assertEquals("alice bob carol", subjects(store.getMyCertficates()));
        assertNotNull(store.getPrivateKey(BOB));
    }

    @Test
    public void signsWithTheStoredKey() throws Exception
    {
        SenderSunMSCAPIImpl sender = new SenderSunMSCAPIImpl(new WindowsCertStore());
        // Alice's key is entry a in the PKCS12 file, and the signer check below confirms that the
        // sender reached it through the store.
        sender.initCertWithKey(ALICE);
        sender.setSignAlgorithm("SHA1WithRSA");
        byte[] data = "data to sign".getBytes();
        byte[] p7 = sender.signMessage(data);
        assertEquals(ALICE, SVM.verifyAndParsePkcs7(data, p7).getSigner());
    }
}
