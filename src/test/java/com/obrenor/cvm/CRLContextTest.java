/*
 * Checks that CRLContext fetches a CRL from a configured URL, keeps it only when the configured CA
 * signed it, and writes it to the configured file. Each test starts a local HTTP or LDAP server on
 * a free loopback port. It then builds a configuration that points at the test CA certificate and
 * at a CRL path that does not exist yet. Because the download runs in the background, the tests
 * poll the context and the file. The timing test also counts requests to see that repeated
 * downloads follow the short validity of each served CRL.
 */
package com.obrenor.cvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.Test;

import com.obrenor.TestPki;
import com.obrenor.cert.X509CRL;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

public class CRLContextTest
{
    private static final TestPki PKI = new TestPki();
    private static final BigInteger REVOKED = BigInteger.valueOf(77);

    private static CRLContextConfInfo conf(String url) throws Exception
    {
        File ca = File.createTempFile("cacert", ".cer");
        Files.write(ca.toPath(), PKI.caCert.getEncoded());
        File crl = File.createTempFile("cacert", ".crl");
        // The temp file is deleted at once, so the path exists only if the context writes the CRL.
        crl.delete();
        CRLContextConfInfo conf = new CRLContextConfInfo();
        conf.setCAFilePath(ca.getPath());
        conf.setCRLFilePath(crl.getPath());
        conf.setCRLUrl(url);
        return conf;
    }

    private static X509CRL awaitCrl(CRLContext ctx) throws Exception
    {
        // Polls every 50 ms for up to 200 rounds, about 10 s in all, and returns null if no CRL
        // appears.
        for (int i = 0; i < 200; i++)
        {
            X509CRL crl = ctx.getX509CRL();
            if (crl != null)
            {
                return crl;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static HttpServer serve(byte[] crl, AtomicInteger hits) throws Exception
    {
        return serve(() -> crl, hits);
    }

    private static HttpServer serve(Supplier<byte[]> crls, AtomicInteger hits) throws Exception
    {
        // Port 0 lets the system choose a free port, which the tests read back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ca.crl", exchange -> {
            hits.incrementAndGet();
            // The supplier is called for each request, so each download can get a newly generated
            // CRL.
            byte[] crl = crls.get();
            exchange.sendResponseHeaders(200, crl.length);
            exchange.getResponseBody().write(crl);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void downloadsOverHttpAndSavesTheFile() throws Exception
    {
        HttpServer server = serve(PKI.crl(REVOKED).getEncoded(), new AtomicInteger());
        try
        {
            CRLContextConfInfo conf = conf("http://127.0.0.1:" + server.getAddress().getPort() + "/ca.crl");
            X509CRL crl = awaitCrl(new CRLContext(conf));
            assertNotNull(crl);
            assertNotNull(crl.getRevokedCertificate(REVOKED));
            // The file may be written after the CRL becomes visible, so the test waits up to about
            // 5 s for it.
            for (int i = 0; i < 100 && !new File(conf.getCRLFilePath()).exists(); i++)
            {
                Thread.sleep(50);
            }
            assertNotNull(X509CRL.getInstanceFromFile(conf.getCRLFilePath()).getRevokedCertificate(REVOKED));
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void refusesACrlOfAnotherCa() throws Exception
    {
        AtomicInteger hits = new AtomicInteger();
        // The CRL is signed with a fresh key instead of the CA key, so its signature cannot match
        // the configured CA certificate.
        HttpServer server = serve(PKI.crl(TestPki.keyPair().getPrivate(), REVOKED).getEncoded(), hits);
        try
        {
            CRLContextConfInfo conf = conf("http://127.0.0.1:" + server.getAddress().getPort() + "/ca.crl");
            CRLContext ctx = new CRLContext(conf);
            // a second request comes only after the first download has ended
            for (int i = 0; i < 200 && hits.get() < 2; i++)
            {
                assertNull(ctx.getX509CRL());
                Thread.sleep(50);
            }
            // A second hit shows that the context tried again after rejecting the first CRL, and
            // the missing file shows that it never saved the rejected one.
            assertTrue(hits.get() >= 2);
            assertNull(ctx.getX509CRL());
            assertFalse(new File(conf.getCRLFilePath()).exists());
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void timingDownloadKeepsOneThreadUntilNextUpdate() throws Exception
    {
        AtomicInteger hits = new AtomicInteger();
        // each download gets a CRL valid for one more second
        HttpServer server = serve(() -> {
            try
            {
                // Each CRL is signed with the CA key, so every download is accepted and then runs
                // out after about one second.
                return TestPki.crlGenerator(1000L).generate(PKI.caKeys.getPrivate(), "BC").getEncoded();
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        }, hits);
        CRLContext ctx = null;
        try
        {
            CRLContextConfInfo conf = conf("http://127.0.0.1:" + server.getAddress().getPort() + "/ca.crl");
            conf.setTimingDownload(true);
            ctx = new CRLContext(conf);
            // Twenty-five rounds of 100 ms cover about 2.5 s, which leaves room for two to four
            // downloads.
            for (int i = 0; i < 25; i++)
            {
                ctx.getX509CRL();
                Thread.sleep(100);
            }
            // downloads at about 0, 1 and 2 s
            assertTrue(String.valueOf(hits.get()), hits.get() >= 2 && hits.get() <= 4);
        }
        finally
        {
            if (ctx != null)
            {
                // Stops the repeated download so that it does not keep running after this test.
                ctx.cancelTimingDownload();
            }
            server.stop(0);
        }
    }

    @Test
    public void downloadsFromLdap() throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=CN");
        // With no schema, the server accepts the cRLDistributionPoint entries and the binary CRL
        // attribute without schema checks.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.add(new Entry("c=CN", new Attribute("objectClass", "country"), new Attribute("c", "CN")));
        ldap.add(new Entry("o=Test,c=CN", new Attribute("objectClass", "organization"), new Attribute("o", "Test")));
        // The CRL is stored under certificateRevocationList;binary on the CA's entry, and that
        // entry's DN is the path part of the ldap URL below.
        ldap.add(new Entry("cn=Test CA,o=Test,c=CN", new Attribute("objectClass", "cRLDistributionPoint"),
                new Attribute("cn", "Test CA"), new Attribute("certificateRevocationList;binary", PKI.crl(REVOKED).getEncoded())));
        ldap.startListening();
        try
        {
            X509CRL crl = awaitCrl(new CRLContext(conf("ldap://127.0.0.1:" + ldap.getListenPort() + "/cn=Test CA,o=Test,c=CN")));
            assertNotNull(crl);
            assertNotNull(crl.getRevokedCertificate(REVOKED));
            // The issuer DN string puts C first, matching the name of the shared test CA.
            assertEquals("C=CN,O=Test,CN=Test CA", crl.getIssuerDNString());
        }
        finally
        {
            // Passing true also closes any client connections that are still open.
            ldap.shutDown(true);
        }
    }
}
