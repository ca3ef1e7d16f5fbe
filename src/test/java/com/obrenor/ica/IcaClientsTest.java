package com.obrenor.ica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.Signature;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.obrenor.TestPki;
import com.obrenor.cert.X509Certificate;
import com.obrenor.ica.ca.CaCertManager;
import com.obrenor.ica.ca.FullCertInfo;
import com.obrenor.ica.ca.IssueCertInfo;
import com.obrenor.ica.ca.IssueCertResult;
import com.obrenor.ica.ca.RenewalCertInfo;
import com.obrenor.ica.ca.RevokeCertInfo;
import com.obrenor.ica.ra.AdminEnrollResult;
import com.obrenor.ica.ra.RaAdminLoginResult;
import com.obrenor.ica.ra.RaAdminManager;
import com.obrenor.ica.sign.SignClient;
import com.obrenor.ica.sign.SignDataResult;
import com.obrenor.raapi.RaCertManager;
import com.obrenor.raapi.implement.RaCertManagerImpl;
import com.obrenor.raapi.info.CertInfo;
import com.obrenor.raapi.info.UserInfo;
import com.obrenor.raapi.result.QueryResult;

import stub.ica.IcaServer;

public class IcaClientsTest
{
    private static IcaServer server;
    private static String url;
    private static CaCertManager ca;
    private static RaAdminManager admin;
    private static X509Certificate adminCert;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 lets the stub pick a free port, which getPort() reads back to build the URL.
        server = new IcaServer(0).start();
        url = "ica://127.0.0.1:" + server.getPort();
        ca = new CaCertManager();
        ca.addCaService(url);
        admin = new RaAdminManager();
        admin.addRaService(url);
        adminCert = server.getAdminCert();
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        server.stop();
    }

    /**
     * The organization and unit come from the stub's constants, and the CSR subject carries the
     * user name.
     */
    private static IssueCertInfo issueInfo(String name, KeyPair keys)
    {
        IssueCertInfo info = new IssueCertInfo();
        info.setUserOrganization(IcaServer.ORGANIZATION);
        info.setUserOrgUnit(IcaServer.ORG_UNIT);
        info.setUserName(name);
        info.setUserEmail(name + "@example.com");
        info.setCertReqBuffer(TestPki.csr(keys, "C=CN,CN=" + name));
        return info;
    }

    /**
     * Filters the admin query by user name and requires exactly one match, using the server's
     * message as the failure text. Each name is used only once across these tests, so the shared
     * server never holds two users with the same name.
     */
    private static CertInfo findByName(String name) throws Exception
    {
        UserInfo filter = new UserInfo();
        filter.setUserName(name);
        QueryResult q = admin.raQueryCerts(1, 1, filter, 1, 10, "UserCertQueryAll", "USER_ID", "USER_TOTAL");
        assertEquals(q.getMessage(), 1, q.getTotal());
        return (CertInfo) q.getResults().iterator().next();
    }

    @Test
    public void caIssuesRenewsRevokesAndPublishes() throws Exception
    {
        KeyPair keys = TestPki.keyPair();
        IssueCertResult issued = ca.issueCert(issueInfo("ivy", keys));
        assertEquals(issued.getMessage(), 0, issued.getReturnCode());
        X509Certificate cert = X509Certificate.getInstance(Base64.decode(issued.getCertSignBuf()));
        // The issued certificate must carry the public key from the CSR.
        assertEquals(keys.getPublic(), cert.getPublicKey());
        assertNotNull(issued.getCertSubjectHashSha1());

        IssueCertResult dual = ca.issueDoubleCert(issueInfo("jack", TestPki.keyPair()));
        assertEquals(0, dual.getReturnCode());
        // The double issue returns a second certificate in getCertKmcRep1, and it has the same
        // subject as the signing certificate.
        X509Certificate enc = X509Certificate.getInstance(Base64.decode(dual.getCertKmcRep1()));
        assertEquals(X509Certificate.getInstance(Base64.decode(dual.getCertSignBuf())).getSubjectDNString(), enc.getSubjectDNString());

        RenewalCertInfo renewal = new RenewalCertInfo();
        renewal.setAccountHash(IcaServer.ORGANIZATION, IcaServer.ORG_UNIT);
        renewal.setCertReqBuf(TestPki.csr(TestPki.keyPair(), "CN=ivy"));
        renewal.setCertReqBufType("PKCS10");
        // The renewal names the original certificate by its serial and its encoding, and brings a
        // new key in its CSR.
        renewal.setOrigCertSerialNumber(issued.getCertSerialNumber());
        renewal.setOrigCert(issued.getCertSignBuf());
        IssueCertResult renewed = ca.renewalCert(renewal);
        assertEquals(renewed.getMessage(), 0, renewed.getReturnCode());

        RevokeCertInfo revoke = new RevokeCertInfo();
        revoke.setAccountHash(IcaServer.ORGANIZATION, IcaServer.ORG_UNIT);
        revoke.setCertSerialNumber(renewed.getCertSerialNumber());
        revoke.setCertRevokeReason("superseded");
        assertEquals(0, ca.revokeCert(revoke).getReturnCode());
        // Revoking the same certificate a second time returns A006.
        assertEquals("A006", ca.revokeCert(revoke).getHexCode());

        TestPki other = new TestPki();
        // This certificate comes from an unrelated CA, and its serial 0xbeef is later looked up as
        // the hex text "beef".
        java.security.cert.X509Certificate outside = other.issue(TestPki.keyPair(), "CN=kim", BigInteger.valueOf(0xbeef));
        FullCertInfo publish = new FullCertInfo();
        publish.setUserOrganization(IcaServer.ORGANIZATION);
        publish.setUserOrgUnit(IcaServer.ORG_UNIT);
        publish.setUserName("kim");
        publish.setCertSignBuf(new String(Base64.encode(outside.getEncoded())));
        assertEquals(0, ca.publishUserCert(publish).getReturnCode());
        RaCertManager ra = new RaCertManagerImpl();
        ra.addRaService(url);
        ra.setAccountHash(IcaServer.ORGANIZATION, IcaServer.ORG_UNIT);
        assertEquals("kim", ((CertInfo) ra.queryCertBySerialNumber("beef", null).getResult()).getUserName());
    }

    @Test
    public void adminLogsInAndManagesCertificates() throws Exception
    {
        RaAdminLoginResult login = admin.raAdminLogin(adminCert);
        assertEquals(login.getMessage(), 0, login.getReturnCode());
        // The stub's admin gets id 1 and the stub's organization.
        assertEquals(1, login.getAdminId());
        assertEquals(IcaServer.ORGANIZATION, login.getAccountOrganization());

        UserInfo user = new UserInfo();
        user.setUserName("lee");
        user.setUserEmail("lee@example.com");
        user.setCertReqChallenge("pin-lee");
        user.setCertReqBuffer(TestPki.csr(TestPki.keyPair(), "CN=lee"));
        AdminEnrollResult enrolled = admin.raAdminEnrollUser(adminCert, user);
        assertEquals(enrolled.getMessage(), 0, enrolled.getReturnCode());
        String serial = enrolled.getCertSerialNumber();
        assertEquals(0, admin.raAdminSuspend(adminCert, serial).getReturnCode());
        assertEquals(0, admin.raAdminResume(adminCert, serial).getReturnCode());
        assertEquals(0, admin.raAdminRevoke(adminCert, serial, "keyCompromise").getReturnCode());
        // Suspend, resume and revoke each return 0, and afterwards the query shows the status
        // REVOKE.
        assertEquals("REVOKE", findByName("lee").getCertStatus());

        RaCertManager ra = new RaCertManagerImpl();
        ra.addRaService(url);
        ra.setAccountHash(IcaServer.ORGANIZATION, IcaServer.ORG_UNIT);
        for (String name : new String[] {"mia", "ned"})
        {
            UserInfo pending = new UserInfo();
            pending.setUserName(name);
            pending.setUserEmail(name + "@example.com");
            pending.setCertReqChallenge("pin");
            pending.setPasscode("code-" + name);
            // Enrolling through the user RA with no CSR returns A115 and leaves a request that the
            // admin approves or rejects below.
            assertEquals("A115", ra.enrollCert(pending).getHexCode());
        }
        CertInfo mia = findByName("mia");
        assertEquals(0, admin.raAdminApprove(adminCert, mia.getCertId(), 0).getReturnCode());
        // Approval moves mia to PICKUP, and rejection then moves ned to REJECT.
        assertEquals("PICKUP", findByName("mia").getCertStatus());
        assertEquals(0, admin.raAdminReject(adminCert, findByName("ned").getCertId()).getReturnCode());
        assertEquals("REJECT", findByName("ned").getCertStatus());
        // Rejecting mia after her approval returns A006, the same code as a second revoke.
        assertEquals("A006", admin.raAdminReject(adminCert, mia.getCertId()).getHexCode());

        // The pass code given at enrollment comes back under the key PASSCODE.
        Map passcode = admin.raQueryPassCode("mia", "mia@example.com", "ra_QueryPassCode");
        assertEquals("true", passcode.get("result"));
        assertEquals("code-mia", passcode.get("PASSCODE"));
        QueryResult one = admin.raQueryCert(1, 1, mia.getUserId(), mia.getCertId(), "ra_QueryCert");
        assertEquals("mia", ((CertInfo) one.getResult()).getUserName());

        // This certificate is issued by a different TestPki, and logging in with it returns A007.
        X509Certificate stranger = X509Certificate.getInstance(new TestPki().issue(TestPki.keyPair(), "C=CN,O=Obrenor,OU=RA,CN=x", BigInteger.TEN));
        assertEquals("A007", admin.raAdminLogin(stranger).getHexCode());
    }

    @Test
    public void signServerSignsWithTheNamedCertificatesKey() throws Exception
    {
        SignClient client = new SignClient();
        client.addIcaService(url);
        byte[] data = "sign me".getBytes();
        // The key is chosen by the admin certificate's ICA serial, so the signature must verify
        // under that certificate's public key.
        SignDataResult result = client.signData(null, adminCert.getICASerialNumber(), null, data);
        assertEquals(result.getMessage(), 0, result.getReturnCode());
        // The returned bytes are a raw SHA1withRSA signature over the data.
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(adminCert.getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(result.getSignRetData()));
        // A serial the server does not know returns A003.
        assertEquals("A003", client.signData(null, "0123", null, data).getHexCode());
    }

    @Test
    public void noServerGivesIcaUnavailable() throws Exception
    {
        // Binding port 0 and then closing the socket gives a port with nothing listening on it.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        SignClient client = new SignClient();
        client.addIcaService("ica://127.0.0.1:" + port);
        try
        {
            // An unreachable server makes the client throw IcaUnavailable instead of returning a
            // result code.
            client.signData(null, "01", null, new byte[1]);
            fail("no server listens");
        }
        catch (IcaUnavailable expected)
        {
        }
    }
}
