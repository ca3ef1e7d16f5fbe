/*
 * Runs RaCertManagerImpl end to end against an IcaServer started once for the whole class,
 * covering enrollment, pickup of a pending request, renewal, revocation, suspension, CA and CRL
 * download, and error paths. startServer builds one shared manager, `ra`, points it at the server
 * and sets its account hash before any test runs. The server's store persists across tests, so
 * each test uses its own user names, and find relies on a name matching exactly one certificate.
 * Success is checked as return code 0. Specific refusals are checked by their hex codes, such as
 * A004 for a wrong challenge.
 */
package com.obrenor.raapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.obrenor.TestPki;
import com.obrenor.cert.X509CRL;
import com.obrenor.cert.X509Certificate;
import com.obrenor.cryptorole.bc.SenderBcImpl;
import com.obrenor.raapi.exception.RaServiceUnavailable;
import com.obrenor.raapi.implement.RaCertManagerImpl;
import com.obrenor.raapi.info.CertInfo;
import com.obrenor.raapi.info.RenewInfo;
import com.obrenor.raapi.info.UserInfo;
import com.obrenor.raapi.result.DownloadCAResult;
import com.obrenor.raapi.result.DownloadCRLResult;
import com.obrenor.raapi.result.EnrollResult;
import com.obrenor.raapi.result.OperationResult;
import com.obrenor.raapi.result.PickupResult;
import com.obrenor.raapi.result.QueryResult;
import com.obrenor.raapi.result.RevokeResult;

import stub.ica.IcaServer;

public class RaCertManagerTest
{
    private static IcaServer server;
    private static RaCertManager ra;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new IcaServer(0).start();
        ra = new RaCertManagerImpl();
        // The address is built from getPort(), so the manager reaches whatever port the server
        // actually bound.
        ra.addRaService("ica://127.0.0.1:" + server.getPort());
        // The organization and unit must be the server's own pair: the revoke test shows that a
        // manager set to another pair is refused with A007.
        ra.setAccountHash(IcaServer.ORGANIZATION, IcaServer.ORG_UNIT);
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        server.stop();
    }

    /**
     * The challenge "pin-" + name is the secret that later pickup and revoke calls must repeat.
     * With null keys no CSR is attached, which is how the pending-enroll test gets an EnrollResult
     * instead of an issued certificate. The CSR subject carries the server's organization.
     */
    private static UserInfo user(String name, KeyPair keys)
    {
        UserInfo u = new UserInfo();
        u.setUserName(name);
        u.setUserEmail(name + "@example.com");
        u.setCertReqChallenge("pin-" + name);
        if (keys != null)
        {
            u.setCertReqBuffer(TestPki.csr(keys, "C=CN,O=" + IcaServer.ORGANIZATION + ",CN=" + name));
        }
        return u;
    }

    /**
     * Fits only enrollments that carry a CSR: those return a PickupResult holding the certificate.
     * An enrollment without a CSR returns an EnrollResult, which this cast would reject. The
     * server's message is used as the assertion text.
     */
    private static PickupResult enroll(String name, KeyPair keys) throws Exception
    {
        OperationResult r = ra.enrollCert(user(name, keys));
        assertEquals(r.getMessage(), 0, r.getReturnCode());
        return (PickupResult) r;
    }

    /**
     * The query asks for page 1 with up to 10 rows, and the total must be exactly 1, so a name
     * reused across tests would fail here.
     */
    private static CertInfo find(String name) throws Exception
    {
        UserInfo filter = new UserInfo();
        filter.setUserName(name);
        QueryResult q = ra.queryCerts(filter, 1, 10, null, null, null);
        assertEquals(q.getMessage(), 1, q.getTotal());
        return (CertInfo) q.getResults().iterator().next();
    }

    @Test
    public void enrollThenQueryBySerialAndByPage() throws Exception
    {
        KeyPair keys = TestPki.keyPair();
        PickupResult issued = enroll("alice", keys);
        // getCertSignBuf holds the certificate as Base64 text, which is decoded to DER and parsed.
        X509Certificate cert = X509Certificate.getInstance(Base64.decode(issued.getCertSignBuf()));
        assertEquals(keys.getPublic(), cert.getPublicKey());
        assertTrue(cert.verify(server.getCaCert()));
        // The result's serial is the certificate's ICA serial string, a hex form: the revoke test
        // parses it with radix 16.
        assertEquals(cert.getICASerialNumber(), issued.getCertSerialNumber());
        assertNotNull(issued.getCertNotAfter());

        QueryResult one = ra.queryCertBySerialNumber(issued.getCertSerialNumber(), null);
        CertInfo info = (CertInfo) one.getResult();
        assertEquals("alice", info.getUserName());
        assertEquals("VALID", info.getCertStatus());

        enroll("bob", TestPki.keyPair());
        enroll("carol", TestPki.keyPair());
        UserInfo all = new UserInfo();
        all.setUserOrganization(null);
        // The filter has no organization set and asks for page 2 with page size 2, i.e. rows 3 and
        // 4. Other tests may have enrolled more users on the shared server, so the total is only
        // bounded below. With a total of 3, page 2 holds 3 - 2 = 1 row; with 4 or more it holds 2.
        QueryResult page = ra.queryCerts(all, 2, 2, null, null, null);
        assertTrue(page.getTotal() >= 3);
        assertEquals(page.getTotal() >= 4 ? 2 : page.getTotal() - 2, page.getResultsCount());
        assertEquals("alice", find("alice").getUserName());
    }

    @Test
    public void pickupAfterAPendingEnroll() throws Exception
    {
        // Without a CSR the request is only recorded. Its hex code A115 still counts as isSuccess,
        // and the query shows it as PENDING with a pin for pickup.
        OperationResult pending = ra.enrollCert(user("dave", null));
        assertTrue(pending instanceof EnrollResult);
        assertEquals("A115", pending.getHexCode());
        assertTrue(pending.isSuccess());
        CertInfo info = find("dave");
        assertEquals("PENDING", info.getCertStatus());

        KeyPair keys = TestPki.keyPair();
        String csr = TestPki.csr(keys, "CN=dave");
        // A wrong challenge gives A004. The right one, "pin-dave", issues a certificate for the
        // CSR sent at pickup time.
        assertEquals("A004", ra.pickupCert(info.getCertPin(), "wrong", csr).getHexCode());
        PickupResult picked = ra.pickupCert(info.getCertPin(), "pin-dave", csr);
        assertEquals(picked.getMessage(), 0, picked.getReturnCode());
        assertEquals(keys.getPublic(), X509Certificate.getInstance(Base64.decode(picked.getCertSignBuf())).getPublicKey());
        // The one-argument pickupCert fetches an already issued certificate again by its pin and
        // must give the same serial.
        assertEquals(picked.getCertSerialNumber(), ra.pickupCert(info.getCertPin()).getCertSerialNumber());
    }

    @Test
    public void renewWithASignatureOfTheOldKey() throws Exception
    {
        KeyPair oldKeys = TestPki.keyPair();
        X509Certificate old = X509Certificate.getInstance(Base64.decode(enroll("erin", oldKeys).getCertSignBuf()));
        SenderBcImpl sender = new SenderBcImpl();
        // The signer holds the old private key and old certificate, so the renewal request is
        // signed by the key being replaced.
        sender.initCertWithKey(oldKeys.getPrivate(), old);
        String csr = TestPki.csr(TestPki.keyPair(), "CN=erin");
        RenewInfo renew = new RenewInfo(csr, sender.signMessage(csr));
        // RenewInfo is given only the CSR and the signed message, yet reports the old serial, so
        // it reads the original certificate from the signature.
        assertEquals(old.getICASerialNumber(), renew.getOrigCertSerialNumber());
        OperationResult r = ra.renewCert(renew);
        assertEquals(r.getMessage(), 0, r.getReturnCode());
        assertTrue(!old.getICASerialNumber().equals(((PickupResult) r).getCertSerialNumber()));

        // Replacing the signed data with a signature over a different, freshly keyed CSR makes the
        // server refuse the renewal with A005.
        renew.setPkcsInformation(sender.signMessage(TestPki.csr(TestPki.keyPair(), "CN=mallory")));
        assertEquals("A005", ra.renewCert(renew).getHexCode());
    }

    @Test
    public void revokedSerialIsInTheCrl() throws Exception
    {
        PickupResult issued = enroll("frank", TestPki.keyPair());
        // The challenge acts as the revocation password: a wrong one gives A004, as at pickup.
        assertEquals("A004", ra.revokeCert(issued.getCertSerialNumber(), null, "wrong").getHexCode());
        RaCertManager otherAccount = new RaCertManagerImpl();
        otherAccount.addRaService("ica://127.0.0.1:" + server.getPort());
        otherAccount.setAccountHash("Other", "Unit");
        // The same serial and the correct pin are still refused with A007 when the manager uses
        // another account hash.
        assertEquals("A007", otherAccount.revokeCert(issued.getCertSerialNumber(), "keyCompromise", "pin-frank").getHexCode());
        RevokeResult revoked = ra.revokeCert(issued.getCertSerialNumber(), "keyCompromise", "pin-frank");
        assertEquals(revoked.getMessage(), 0, revoked.getReturnCode());
        assertEquals("keyCompromise", revoked.getCertRevokeReason());

        DownloadCRLResult crl = ra.downloadCRL();
        X509CRL x509Crl = X509CRL.getInstance(Base64.decode(crl.getCRLBuf()));
        // The CRL must carry the CA's signature. verify throws on failure, so no assertion is
        // needed.
        x509Crl.verify(server.getCaCert().getPublicKey());
        // Serial strings are hex, so radix 16 turns them into the BigInteger used in the CRL.
        assertNotNull(x509Crl.getRevokedCertificate(new BigInteger(issued.getCertSerialNumber(), 16)));
        assertNotNull(crl.getCRLNextUpdate());
    }

    @Test
    public void suspendAndUnsuspend() throws Exception
    {
        PickupResult issued = enroll("gina", TestPki.keyPair());
        assertEquals(0, ra.suspendCert(issued.getCertSerialNumber()).getReturnCode());
        // Suspending a certificate that is already suspended gives A006.
        assertEquals("A006", ra.suspendCert(issued.getCertSerialNumber()).getHexCode());
        BigInteger serial = new BigInteger(issued.getCertSerialNumber(), 16);
        // A suspended certificate is listed in the CRL, and unsuspending removes it from the next
        // CRL.
        assertNotNull(X509CRL.getInstance(Base64.decode(ra.downloadCRL().getCRLBuf())).getRevokedCertificate(serial));
        assertEquals(0, ra.unsuspendCert(issued.getCertSerialNumber()).getReturnCode());
        assertNull(X509CRL.getInstance(Base64.decode(ra.downloadCRL().getCRLBuf())).getRevokedCertificate(serial));
    }

    @Test
    public void downloadCa() throws Exception
    {
        DownloadCAResult ca = ra.downloadCA();
        assertEquals(0, ca.getReturnCode());
        assertEquals(server.getCaCert(), X509Certificate.getInstance(Base64.decode(ca.getCACertBuf())));
        assertEquals(server.getCaCert().getICASerialNumber(), ca.getCASerialNumber());
        // Both dates are reduced to whole seconds by integer division, so only the seconds must
        // agree.
        assertEquals(server.getCaCert().getNotAfter().getTime() / 1000, ca.getCANotAfter().getTime() / 1000);
    }

    @Test
    public void missingValuesAndNoServer() throws Exception
    {
        UserInfo noMail = user("hank", TestPki.keyPair());
        noMail.setUserEmail(null);
        OperationResult r = ra.enrollCert(noMail);
        assertEquals("A002", r.getHexCode());
        // The base message is the Chinese text for a missing required parameter.
        assertEquals("缺少必要的参数", r.getBaseMessage());

        // Binding port 0 and closing the socket yields a local port that nothing was listening on,
        // so the connection from downloadCA is expected to fail with RaServiceUnavailable.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        RaCertManager nobody = new RaCertManagerImpl();
        nobody.addRaService("ica://127.0.0.1:" + port);
        nobody.setAccountHash(IcaServer.ORGANIZATION, IcaServer.ORG_UNIT);
        try
        {
            nobody.downloadCA();
            fail("no server listens");
        }
        catch (RaServiceUnavailable expected)
        {
        }
    }
}
