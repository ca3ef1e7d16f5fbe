package stub.ica;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.obrenor.cert.X509Certificate;
import com.obrenor.serviceframe.DataPacket;
import com.obrenor.serviceframe.NVRepository;
import com.obrenor.serviceframe.NameValuePair;
import com.obrenor.svm.SVM;
import com.obrenor.util.CertUtils;
import com.obrenor.util.CipherUtils;
import com.obrenor.util.DateUtils;
import com.obrenor.util.DERUtils;

/**
 * STAND-IN for the ICA server (RA, CA, RA administrator and sign server), which can't be had here.
 * A TCP server speaking DataPacket, one reply per request, that keeps its CA key and certificate,
 * one RA account with its administrator certificate, and all requests and certificates in memory.
 * It answers only what the com.obrenor clients send and read.
 * Start: java stub.ica.IcaServer PORT
 */
public class IcaServer
{
    public static final String ORGANIZATION = "Obrenor";
    public static final String ORG_UNIT = "RA";
    /** The DER file, in the working directory, that main writes the RA administrator's certificate to. */
    public static final String ADMIN_CERT_FILE = "ica-admin.cer";
    /** RFC 5280's CRLReason names by their codes; 7 has none. */
    private static final List<String> CRL_REASONS = Arrays.asList("unspecified", "keyCompromise", "cACompromise",
            "affiliationChanged", "superseded", "cessationOfOperation", "certificateHold", null, "removeFromCRL",
            "privilegeWithdrawn", "aACompromise");
    private static final long PENDING = 0xA115, MISSING = 0xA002, UNKNOWN_OPERATION = 0xA001, NOT_FOUND = 0xA003,
            BAD_CHALLENGE = 0xA004, BAD_SIGNATURE = 0xA005, BAD_STATUS = 0xA006, BAD_ADMIN = 0xA007, BAD_REQUEST = 0xA008;

    private final ServerSocket server;
    private final KeyPair caKeys = keyPair();
    private final X509Certificate caCert;
    private final KeyPair adminKeys = keyPair();
    private final X509Certificate adminCert;
    private final String accountHash = CipherUtils.md5(ORGANIZATION + ORG_UNIT).toUpperCase();
    /** Keys that the server holds, by ICA serial: DATASIGN signs with them. */
    private final Map<String, PrivateKey> keys = new HashMap<String, PrivateKey>();
    /** Certificate records by CERT_ID, each with the R-field names of the clients. */
    private final Map<Integer, Properties> records = new LinkedHashMap<Integer, Properties>();
    private int nextId = 1;
    private int revocations = 0;
    private long nextSerial = 0x1000;

    static
    {
        if (Security.getProvider("BC") == null)
        {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public IcaServer(int port) throws Exception
    {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        String caDn = "C=CN,O=" + ORGANIZATION + ",CN=" + ORGANIZATION + " CA";
        caCert = X509Certificate.getInstance(sign(caKeys.getPublic(), caDn, caDn, BigInteger.ONE, 3650));
        adminCert = X509Certificate.getInstance(sign(adminKeys.getPublic(), "C=CN,O=" + ORGANIZATION + ",OU=" + ORG_UNIT
                + ",CN=RA Admin,E=admin@obrenor.example", caDn, BigInteger.valueOf(2), 365));
        keys.put(caCert.getICASerialNumber(), caKeys.getPrivate());
        keys.put(adminCert.getICASerialNumber(), adminKeys.getPrivate());
    }

    public static void main(String[] args) throws Exception
    {
        IcaServer s = new IcaServer(Integer.parseInt(args[0]));
        Files.write(Paths.get(ADMIN_CERT_FILE), s.adminCert.getEncoded());
        System.out.println("ICA stand-in on ica://127.0.0.1:" + s.getPort() + ", account " + ORGANIZATION + "/" + ORG_UNIT
                + ", RA administrator's certificate in " + ADMIN_CERT_FILE);
        s.serve();
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    public X509Certificate getCaCert()
    {
        return caCert;
    }

    public X509Certificate getAdminCert()
    {
        return adminCert;
    }

    /** Serves on a daemon thread. */
    public IcaServer start()
    {
        Thread t = new Thread(this::serve, "ica-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException
    {
        server.close();
    }

    private void serve()
    {
        while (!server.isClosed())
        {
            try
            {
                Socket s = server.accept();
                Thread t = new Thread(() -> session(s), "ica-session");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                // closed
            }
        }
    }

    private void session(Socket s)
    {
        try
        {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true)
            {
                DataPacket request = DataPacket.getInstance(in, false);
                DataPacket reply = new DataPacket(request.getVersion());
                Map<String, byte[]> nv = new LinkedHashMap<String, byte[]>();
                NVRepository repo = request.getNVRepository();
                for (int i = 0; i < repo.size(); i++)
                {
                    nv.put(repo.elementAt(i).getName(), repo.elementAt(i).getValue());
                }
                List<String[]> pairs = new ArrayList<String[]>();
                long status;
                synchronized (this)
                {
                    status = nv.containsKey("DOOPERATE") ? dataSign(nv, reply) : handle(text(nv), pairs);
                }
                reply.setStatus((int) status);
                for (String[] p : pairs)
                {
                    if (p[1] != null)
                    {
                        reply.getNVRepository().add(new NameValuePair(p[0], p[1]));
                    }
                }
                reply.serialize(out);
                out.flush();
            }
        }
        catch (EOFException e)
        {
            // the client closed
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                s.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    private static Properties text(Map<String, byte[]> nv)
    {
        Properties p = new Properties();
        for (Map.Entry<String, byte[]> e : nv.entrySet())
        {
            p.setProperty(e.getKey(), new String(e.getValue()));
        }
        return p;
    }

    private long dataSign(Map<String, byte[]> nv, DataPacket reply) throws Exception
    {
        if (!"DATASIGN".equals(new String(nv.get("DOOPERATE"))))
        {
            return UNKNOWN_OPERATION;
        }
        if (nv.get("SIGNCERTSERIAL") == null || nv.get("SIGNSOURCEDATA") == null)
        {
            return MISSING;
        }
        PrivateKey key = keys.get(CertUtils.getICAValidSerialNumber(new String(nv.get("SIGNCERTSERIAL"))));
        if (key == null)
        {
            return NOT_FOUND;
        }
        String alg = nv.get("SIGNALG") == null ? "SHA1" : new String(nv.get("SIGNALG"));
        Signature signature = Signature.getInstance(alg + "withRSA");
        signature.initSign(key);
        signature.update(nv.get("SIGNSOURCEDATA"));
        reply.getNVRepository().add(new NameValuePair("SIGNRETDATA", signature.sign()));
        return 0;
    }

    private long handle(Properties in, List<String[]> out) throws Exception
    {
        String op = in.getProperty("OPERATION");
        if (op == null)
        {
            return in.getProperty("CERT_SIGN_BUF") != null ? publish(in) : UNKNOWN_OPERATION;
        }
        if (op.startsWith("Admin") || op.equals("OnSiteAdminLogin"))
        {
            if (!adminCert.getICASerialNumber().equals(CertUtils.getICAValidSerialNumber(in.getProperty("ICA_ADMIN_CERT_SERIALNUMBER")))
                    || (in.getProperty("ICA_ADMIN_SUBJECT") != null && !adminCert.getICASubjectDNString().equals(in.getProperty("ICA_ADMIN_SUBJECT"))))
            {
                return BAD_ADMIN;
            }
        }
        else if (in.getProperty("ACCOUNT_HASH") != null && !accountHash.equals(in.getProperty("ACCOUNT_HASH")))
        {
            return BAD_ADMIN;
        }
        if (op.equals("EEEnroll") || op.equals("AdminEnrollUser") || op.equals("IssueCert"))
        {
            return enroll(in, out, op.equals("EEEnroll"));
        }
        if (op.equals("EEPickup"))
        {
            return pickup(in, out);
        }
        if (op.equals("EERenewal") || op.equals("RenewalCert"))
        {
            return renew(in, out, op.equals("EERenewal"));
        }
        if (op.equals("EERevoke") || op.equals("RevokeCert") || op.equals("AdminRevoke"))
        {
            return revoke(in, out, op.equals("EERevoke"));
        }
        if (op.equals("AdminSuspend") || op.equals("AdminResume"))
        {
            return suspend(in, out, op.equals("AdminSuspend"));
        }
        if (op.equals("AdminApprove") || op.equals("AdminReject"))
        {
            return approve(in, op.equals("AdminApprove"));
        }
        if (op.equals("OnSiteAdminLogin"))
        {
            return login(out);
        }
        if (op.equals("Query"))
        {
            return query(in, out);
        }
        if (op.equals("EEDownloadCA"))
        {
            return downloadCa(out);
        }
        if (op.equals("EEDownloadCRL"))
        {
            return downloadCrl(out);
        }
        return UNKNOWN_OPERATION;
    }

    private long enroll(Properties in, List<String[]> out, boolean mayWait) throws Exception
    {
        if (in.getProperty("USER_NAME") == null)
        {
            return MISSING;
        }
        Properties r = new Properties();
        int id = nextId++;
        for (String name : in.stringPropertyNames())
        {
            if (name.startsWith("USER_") || name.startsWith("CERT_") || name.equals("PASSCODE"))
            {
                r.setProperty(name, in.getProperty(name));
            }
        }
        r.setProperty("CERT_ID", String.valueOf(id));
        r.setProperty("USER_ID", String.valueOf(id));
        r.setProperty("ACCOUNT_ID", "1");
        r.setProperty("ACCOUNT_HASH", accountHash);
        r.setProperty("CERT_PIN", CipherUtils.md5(id + ":" + System.nanoTime()).substring(0, 12).toUpperCase());
        r.setProperty("CERT_REQ_DATE", now());
        r.setProperty("PASSCODE_ID", String.valueOf(id));
        r.setProperty("PASSCODE_STATUS", "VALID");
        r.setProperty("CERT_DELIVER_MODE", in.getProperty("KEYMODE", "ENROLL"));
        r.remove("CERT_SERIALNUMBER");
        if (in.getProperty("CERT_REQ_BUF") == null)
        {
            if (!mayWait)
            {
                return MISSING;
            }
            setStatus(r, "PENDING");
            records.put(id, r);
            return PENDING;
        }
        long status = issue(r, in.getProperty("CERT_REQ_BUF"));
        if (status != 0)
        {
            return status;
        }
        records.put(id, r);
        pickupFields(r, out);
        if (in.getProperty("CERT_KMC_REQ2") != null)
        {
            doubleCert(r, out);
        }
        return 0;
    }

    private long pickup(Properties in, List<String[]> out) throws Exception
    {
        Properties r = null;
        for (Properties p : records.values())
        {
            if (p.getProperty("CERT_PIN").equals(in.getProperty("CERT_PIN")))
            {
                r = p;
            }
        }
        if (r == null)
        {
            return NOT_FOUND;
        }
        String status = r.getProperty("CERT_STATUS");
        if ("DOWNLOAD".equals(in.getProperty("KEYMODE")))
        {
            if (!status.equals("PENDING") && !status.equals("PICKUP"))
            {
                return BAD_STATUS;
            }
            if (!in.getProperty("CERT_REQ_CHALLENGE", "").equals(r.getProperty("CERT_REQ_CHALLENGE")))
            {
                return BAD_CHALLENGE;
            }
            long s = issue(r, in.getProperty("CERT_REQ_BUF"));
            if (s != 0)
            {
                return s;
            }
        }
        else if (!status.equals("VALID"))
        {
            return BAD_STATUS;
        }
        pickupFields(r, out);
        return 0;
    }

    private long renew(Properties in, List<String[]> out, boolean checkSignature) throws Exception
    {
        Properties old = bySerial(in.getProperty("ORIG_CERT_SERIALNUMBER"));
        if (old == null)
        {
            return NOT_FOUND;
        }
        if (!"VALID".equals(old.getProperty("CERT_STATUS")) || old.getProperty("CERT_SUSPEND_DATE") != null)
        {
            return BAD_STATUS;
        }
        if (!old.getProperty("CERT_SIGN_BUF").equals(in.getProperty("ORIG_CERT")))
        {
            return BAD_REQUEST;
        }
        if (checkSignature)
        {
            try
            {
                java.security.cert.X509Certificate signer = SVM.verifySignature(in.getProperty("CERT_REQ_BUF"), in.getProperty("PKCSINFORMATION"));
                if (!Arrays.equals(signer.getEncoded(), Base64.decode(old.getProperty("CERT_SIGN_BUF"))))
                {
                    return BAD_SIGNATURE;
                }
            }
            catch (Exception e)
            {
                return BAD_SIGNATURE;
            }
            if ("PASSCODE".equals(in.getProperty("RENEWMODE")) && !in.getProperty("PASSCODE", "").equals(old.getProperty("PASSCODE")))
            {
                return BAD_CHALLENGE;
            }
        }
        Properties r = (Properties) old.clone();
        r.remove("CERT_RENEWAL_NEXT_ID");
        r.remove("CERT_RENEWAL_DATE");
        int id = nextId++;
        r.setProperty("CERT_ID", String.valueOf(id));
        r.setProperty("CERT_REQ_DATE", now());
        r.setProperty("CERT_RENEWAL_PREV_ID", old.getProperty("CERT_ID"));
        long status = issue(r, in.getProperty("CERT_REQ_BUF"));
        if (status != 0)
        {
            return status;
        }
        old.setProperty("CERT_RENEWAL_NEXT_ID", String.valueOf(id));
        old.setProperty("CERT_RENEWAL_DATE", now());
        records.put(id, r);
        pickupFields(r, out);
        return 0;
    }

    private long revoke(Properties in, List<String[]> out, boolean checkChallenge)
    {
        Properties r = bySerial(in.getProperty("CERT_SERIALNUMBER"));
        if (r == null)
        {
            return NOT_FOUND;
        }
        if (!"VALID".equals(r.getProperty("CERT_STATUS")))
        {
            return BAD_STATUS;
        }
        if (checkChallenge && !in.getProperty("CERT_REQ_CHALLENGE", "").equals(r.getProperty("CERT_REQ_CHALLENGE")))
        {
            return BAD_CHALLENGE;
        }
        setStatus(r, "REVOKE");
        r.setProperty("CERT_REVOKE_DATE", now());
        r.setProperty("CERT_REVOKE_REASON", in.getProperty("CERT_REVOKE_REASON", "unspecified"));
        r.setProperty("REVOKE_ID", String.valueOf(++revocations));
        out.add(new String[] {"CERT_REVOKE_DATE", r.getProperty("CERT_REVOKE_DATE")});
        out.add(new String[] {"CERT_SERIALNUMBER", r.getProperty("CERT_SERIALNUMBER")});
        out.add(new String[] {"CERT_REVOKE_REASON", r.getProperty("CERT_REVOKE_REASON")});
        return 0;
    }

    private long suspend(Properties in, List<String[]> out, boolean suspend)
    {
        Properties r = bySerial(in.getProperty("CERT_SERIALNUMBER"));
        if (r == null)
        {
            return NOT_FOUND;
        }
        if (!"VALID".equals(r.getProperty("CERT_STATUS")) || (r.getProperty("CERT_SUSPEND_DATE") != null) == suspend)
        {
            return BAD_STATUS;
        }
        String date = now();
        if (suspend)
        {
            r.setProperty("CERT_SUSPEND_DATE", date);
        }
        else
        {
            r.remove("CERT_SUSPEND_DATE");
        }
        out.add(new String[] {"CERT_SUSPEND_DATE", date});
        out.add(new String[] {"CERT_SERIALNUMBER", r.getProperty("CERT_SERIALNUMBER")});
        return 0;
    }

    private long approve(Properties in, boolean approve) throws Exception
    {
        Properties r = records.get(Integer.valueOf(in.getProperty("CERT_ID", "0")));
        if (r == null)
        {
            return NOT_FOUND;
        }
        if (!"PENDING".equals(r.getProperty("CERT_STATUS")))
        {
            return BAD_STATUS;
        }
        if (!approve)
        {
            setStatus(r, "REJECT");
            r.setProperty("CERT_REJECT_DATE", now());
            return 0;
        }
        r.setProperty("CERT_APPROVE_ADMIN1", adminCert.getICASerialNumber());
        if (in.getProperty("CERT_REQ_OVERRIDE_VALIDITY") != null)
        {
            r.setProperty("CERT_REQ_OVERRIDE_VALIDITY", in.getProperty("CERT_REQ_OVERRIDE_VALIDITY"));
        }
        if (r.getProperty("CERT_REQ_BUF") != null)
        {
            return issue(r, r.getProperty("CERT_REQ_BUF"));
        }
        setStatus(r, "PICKUP");
        r.setProperty("CERT_APPROVE_DATE", now());
        return 0;
    }

    private long publish(Properties in) throws Exception
    {
        X509Certificate cert = X509Certificate.getInstance(Base64.decode(in.getProperty("CERT_SIGN_BUF")));
        Properties r = new Properties();
        for (String name : in.stringPropertyNames())
        {
            if (name.startsWith("USER_") || name.startsWith("CERT_"))
            {
                r.setProperty(name, in.getProperty(name));
            }
        }
        int id = nextId++;
        r.setProperty("CERT_ID", String.valueOf(id));
        r.setProperty("USER_ID", String.valueOf(id));
        r.setProperty("ACCOUNT_ID", "1");
        r.setProperty("ACCOUNT_HASH", in.getProperty("ACCOUNT_HASH", accountHash));
        r.setProperty("CERT_PIN", "");
        certFields(r, cert);
        setStatus(r, "VALID");
        records.put(id, r);
        return 0;
    }

    private long login(List<String[]> out)
    {
        out.add(new String[] {"ADMIN_ID", "1"});
        out.add(new String[] {"ACCOUNT_ID", "1"});
        out.add(new String[] {"ADMIN_CERT_SERIALNUMBER", adminCert.getICASerialNumber()});
        out.add(new String[] {"ADMIN_STATUS", "VALID"});
        out.add(new String[] {"ADMIN_SECURITY", "1"});
        out.add(new String[] {"ADMIN_CERT", b64(adminCert)});
        out.add(new String[] {"ADMIN_NAME", adminCert.getSubjectNames().getItem("CN")});
        out.add(new String[] {"ADMIN_EMAIL", adminCert.getSubjectNames().getItem("E")});
        out.add(new String[] {"ACCOUNT_HASH", accountHash});
        out.add(new String[] {"ACCOUNT_ORGANIZATION", ORGANIZATION});
        out.add(new String[] {"ACCOUNT_ORGUNIT", ORG_UNIT});
        out.add(new String[] {"ACCOUNT_STATUS", "VALID"});
        out.add(new String[] {"SQL_RECORDS_INDEX", "0"});
        out.add(new String[] {"SQL_RECORDS_COUNT", "1"});
        return 0;
    }

    /** The Query templates that the clients name, told apart by the keys that they send. */
    private long query(Properties in, List<String[]> out)
    {
        String template = in.getProperty("SQL_TEMPLATE_FILENAME");
        if (template == null)
        {
            return MISSING;
        }
        if (template.equals("ra_SelectAdminByOOU"))
        {
            boolean match = accountHash.equals(in.getProperty("ACCOUNT_HASH"))
                    || (ORGANIZATION.equals(in.getProperty("ADMIN_ORGANIZATION")) && ORG_UNIT.equals(in.getProperty("ADMIN_ORGUNIT")));
            if (match)
            {
                out.add(new String[] {"ADMIN_CERT_SERIALNUMBER", adminCert.getICASerialNumber()});
            }
            return 0;
        }
        if (template.equals("caCheckCertAccount"))
        {
            Properties r = bySerial(in.getProperty("CERT_SERIALNUMBER"));
            if (r != null && accountHash.equals(r.getProperty("ACCOUNT_HASH")))
            {
                out.add(new String[] {"USER_ID", r.getProperty("USER_ID")});
            }
            return 0;
        }
        if (in.getProperty("NEXT_RESULT_TAG") != null)
        {
            return page(in, out);
        }
        Properties r;
        if (in.getProperty("CERT_ID") != null)
        {
            r = records.get(Integer.valueOf(in.getProperty("CERT_ID")));
        }
        else if (in.getProperty("CERT_SERIALNUMBER") != null)
        {
            r = bySerial(in.getProperty("CERT_SERIALNUMBER"));
        }
        else
        {
            r = null;
            for (Properties p : records.values())
            {
                if (p.getProperty("USER_NAME").equals(in.getProperty("USER_NAME"))
                        && p.getProperty("USER_EMAIL", "").equals(in.getProperty("USER_EMAIL")))
                {
                    r = p;
                }
            }
        }
        if (r == null)
        {
            return NOT_FOUND;
        }
        out.add(new String[] {"SQL_RECORDS_COUNT", "1"});
        out.add(new String[] {"SQL_RECORDS_INDEX", "0"});
        out.add(new String[] {"SQL_SCRIPT_RUNTIME", "0"});
        record(r, out, null);
        return 0;
    }

    /** Paged reply: each record starts with the next-result tag and ends with the total tag. */
    private long page(Properties in, List<String[]> out)
    {
        List<Properties> found = new ArrayList<Properties>();
        for (Properties r : records.values())
        {
            boolean match = true;
            for (String name : in.stringPropertyNames())
            {
                if ((name.startsWith("USER_") || name.startsWith("CERT_") || name.equals("ACCOUNT_ID"))
                        && !in.getProperty(name).equals(r.getProperty(name)))
                {
                    match = false;
                }
            }
            if (match)
            {
                found.add(r);
            }
        }
        int from = Integer.parseInt(in.getProperty("SQL_RECORDS_INDEX", "0"));
        int count = Integer.parseInt(in.getProperty("SQL_WANTTOGET_RECORDS", String.valueOf(found.size())));
        String next = in.getProperty("NEXT_RESULT_TAG");
        String total = in.getProperty("TOTAL_TAG");
        for (int i = from; i < Math.min(found.size(), from + count); i++)
        {
            Properties r = found.get(i);
            out.add(new String[] {next, r.getProperty(next, "")});
            record(r, out, next);
            out.add(new String[] {"SQL_RECORDS_INDEX", String.valueOf(i)});
            out.add(new String[] {total, String.valueOf(found.size())});
        }
        out.add(new String[] {"SQL_RECORDS_COUNT", String.valueOf(Math.max(0, Math.min(count, found.size() - from)))});
        return 0;
    }

    private long downloadCa(List<String[]> out) throws Exception
    {
        out.add(new String[] {"CA_CERT_BUF", b64(caCert)});
        out.add(new String[] {"CA_CERT_BUF_P7", p7(caCert)});
        out.add(new String[] {"CA_NAME", caCert.getAlias()});
        out.add(new String[] {"CA_ORGANIZATION", caCert.getSubjectNames().getItem("O")});
        out.add(new String[] {"CA_ORGUNIT", caCert.getSubjectNames().getItem("OU")});
        out.add(new String[] {"CA_SERIALNUMBER", caCert.getICASerialNumber()});
        out.add(new String[] {"CA_NOT_BEFORE", DateUtils.getLongDateString(caCert.getNotBefore())});
        out.add(new String[] {"CA_NOT_AFTER", DateUtils.getLongDateString(caCert.getNotAfter())});
        out.add(new String[] {"CA_ISSUER_DN", caCert.getICAIssuerDNString()});
        out.add(new String[] {"CA_ISSUER_HASH_MD5", md5(caCert.getICAIssuerDNString())});
        out.add(new String[] {"CA_SUBJECT_HASH_MD5", md5(caCert.getICASubjectDNString())});
        out.add(new String[] {"CA_SUBJECT_HASH_SHA1", CipherUtils.sha1(caCert.getICASubjectDNString()).toUpperCase()});
        return 0;
    }

    private long downloadCrl(List<String[]> out) throws Exception
    {
        X509V2CRLGenerator g = new X509V2CRLGenerator();
        g.setIssuerDN(caCert.getSubjectX500Principal());
        Date now = new Date();
        Date next = new Date(now.getTime() + 86400000L);
        g.setThisUpdate(now);
        g.setNextUpdate(next);
        g.setSignatureAlgorithm("SHA1WithRSA");
        for (Properties r : records.values())
        {
            if ("REVOKE".equals(r.getProperty("CERT_STATUS")))
            {
                g.addCRLEntry(DERUtils.HexStringToBigInteger(r.getProperty("CERT_SERIALNUMBER")),
                        DateUtils.parseDateLongFormat(r.getProperty("CERT_REVOKE_DATE")),
                        Math.max(0, CRL_REASONS.indexOf(r.getProperty("CERT_REVOKE_REASON"))));
            }
            else if (r.getProperty("CERT_SUSPEND_DATE") != null)
            {
                g.addCRLEntry(DERUtils.HexStringToBigInteger(r.getProperty("CERT_SERIALNUMBER")),
                        DateUtils.parseDateLongFormat(r.getProperty("CERT_SUSPEND_DATE")), 6);
            }
        }
        X509CRL crl = g.generate(caKeys.getPrivate(), "BC");
        out.add(new String[] {"CRL_BUF", new String(Base64.encode(crl.getEncoded()))});
        out.add(new String[] {"CA_NAME", caCert.getAlias()});
        out.add(new String[] {"CA_SERIALNUMBER", caCert.getICASerialNumber()});
        out.add(new String[] {"CRL_LASTUPDATE", DateUtils.getLongDateString(now)});
        out.add(new String[] {"CRL_NEXTUPDATE", DateUtils.getLongDateString(next)});
        out.add(new String[] {"CRL_VERSION", String.valueOf(crl.getVersion())});
        out.add(new String[] {"REVOKE_ID_END", String.valueOf(revocations)});
        return 0;
    }

    /** Issues the record's certificate from a Base64 PKCS#10 request. */
    private long issue(Properties r, String csrBase64) throws Exception
    {
        if (csrBase64 == null)
        {
            return MISSING;
        }
        PKCS10CertificationRequest csr;
        try
        {
            csr = new PKCS10CertificationRequest(Base64.decode(csrBase64));
            if (!csr.verify("BC"))
            {
                return BAD_REQUEST;
            }
        }
        catch (Exception e)
        {
            return BAD_REQUEST;
        }
        String subject = csr.getCertificationRequestInfo().getSubject().toString();
        if (subject.length() == 0)
        {
            subject = "CN=" + r.getProperty("USER_NAME") + (r.getProperty("USER_EMAIL") == null ? "" : ",E=" + r.getProperty("USER_EMAIL"));
        }
        int days = Integer.parseInt(r.getProperty("CERT_REQ_OVERRIDE_VALIDITY", "365"));
        java.security.cert.X509Certificate cert = sign(csr.getPublicKey("BC"), subject,
                caCert.getSubjectDNString(), BigInteger.valueOf(nextSerial++), days);
        r.setProperty("CERT_REQ_BUF", csrBase64);
        r.setProperty("CERT_APPROVE_DATE", now());
        certFields(r, X509Certificate.getInstance(cert));
        setStatus(r, "VALID");
        return 0;
    }

    private void doubleCert(Properties r, List<String[]> out) throws Exception
    {
        KeyPair enc = keyPair();
        X509Certificate sign = X509Certificate.getInstance(Base64.decode(r.getProperty("CERT_SIGN_BUF")));
        java.security.cert.X509Certificate encCert = sign(enc.getPublic(), sign.getSubjectDNString(),
                caCert.getSubjectDNString(), BigInteger.valueOf(nextSerial++), 365);
        CMSEnvelopedDataGenerator g = new CMSEnvelopedDataGenerator();
        g.addKeyTransRecipient(sign);
        byte[] envelope = g.generate(new CMSProcessableByteArray(enc.getPrivate().getEncoded()), CMSEnvelopedDataGenerator.DES_EDE3_CBC, "BC").getEncoded();
        out.add(new String[] {"CERT_KMC_REP1", b64(encCert)});
        out.add(new String[] {"CERT_KMC_REP2", new String(Base64.encode(envelope))});
        out.add(new String[] {"CERT_KMC_REP3", CertUtils.getICAValidSerialNumber(encCert.getSerialNumber().toString(16))});
    }

    private static void certFields(Properties r, X509Certificate cert) throws Exception
    {
        r.setProperty("CERT_SERIALNUMBER", cert.getICASerialNumber());
        r.setProperty("CERT_SIGN_BUF", b64(cert));
        r.setProperty("CERT_SIGN_BUF_P7", p7(cert));
        r.setProperty("CERT_SIGN_DATE", now());
        r.setProperty("CERT_NOTBEFORE", DateUtils.getLongDateString(cert.getNotBefore()));
        r.setProperty("CERT_NOTAFTER", DateUtils.getLongDateString(cert.getNotAfter()));
        r.setProperty("CERT_ISSUER_DN", cert.getICAIssuerDNString());
        r.setProperty("CERT_ISSUER_HASH_MD5", md5(cert.getICAIssuerDNString()));
        r.setProperty("CERT_ISSUER_HASH_SHA1", CipherUtils.sha1(cert.getICAIssuerDNString()).toUpperCase());
        r.setProperty("CERT_SUBJECT_DN", cert.getICASubjectDNString());
        r.setProperty("CERT_SUBJECT_HASH_MD5", md5(cert.getICASubjectDNString()));
        r.setProperty("CERT_SUBJECT_HASH_SHA1", CipherUtils.sha1(cert.getICASubjectDNString()).toUpperCase());
        r.setProperty("CERT_REQ_PUBLICKEY", new String(Base64.encode(cert.getPublicKey().getEncoded())));
        r.setProperty("CERT_REQ_PUBLICKEY_HASH_MD5", CipherUtils.md5(cert.getPublicKey().getEncoded()).toUpperCase());
        r.setProperty("CERT_TYPE", "SIGN");
    }

    private static final String[] PICKUP_FIELDS = {"CERT_APPROVE_DATE", "CERT_ISSUER_DN", "CERT_ISSUER_HASH_MD5",
            "CERT_SUBJECT_DN", "CERT_SUBJECT_HASH_MD5", "CERT_NOTBEFORE", "CERT_NOTAFTER", "CERT_REQ_DATE",
            "CERT_SERIALNUMBER", "CERT_SIGN_BUF", "CERT_SIGN_BUF_P7", "CERT_SIGN_DATE", "CERT_KMC_REQ2", "CERT_TYPE",
            "CERT_REQ_OVERRIDE_VALIDITY", "CERT_ISSUER_HASH_SHA1", "CERT_SUBJECT_HASH_SHA1"};

    private static void pickupFields(Properties r, List<String[]> out)
    {
        for (String name : PICKUP_FIELDS)
        {
            out.add(new String[] {name, r.getProperty(name)});
        }
    }

    /** A record's fields, with the second spellings that RaAdminManager reads. */
    private static void record(Properties r, List<String[]> out, String skip)
    {
        for (String name : r.stringPropertyNames())
        {
            if (!name.equals(skip))
            {
                out.add(new String[] {name, r.getProperty(name)});
            }
        }
        out.add(new String[] {"USER_SERIALNUMBER", r.getProperty("CERT_SERIALNUMBER")});
        out.add(new String[] {"NAME", r.getProperty("USER_NAME")});
        out.add(new String[] {"EMAIL", r.getProperty("USER_EMAIL")});
        out.add(new String[] {"STATUS", r.getProperty("CERT_STATUS")});
    }

    private static void setStatus(Properties r, String status)
    {
        r.setProperty("CERT_STATUS", status);
    }

    private Properties bySerial(String serial)
    {
        String s = CertUtils.getICAValidSerialNumber(serial);
        for (Properties r : records.values())
        {
            if (s != null && s.equals(r.getProperty("CERT_SERIALNUMBER")))
            {
                return r;
            }
        }
        return null;
    }

    private java.security.cert.X509Certificate sign(java.security.PublicKey key, String subject, String issuer, BigInteger serial, int days) throws Exception
    {
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        g.setSerialNumber(serial);
        g.setIssuerDN(new X509Name(issuer));
        g.setSubjectDN(new X509Name(subject));
        g.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
        g.setNotAfter(new Date(System.currentTimeMillis() + days * 86400000L));
        g.setPublicKey(key);
        g.setSignatureAlgorithm("SHA1WithRSA");
        return g.generate(caKeys.getPrivate(), "BC");
    }

    private static KeyPair keyPair()
    {
        try
        {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return g.generateKeyPair();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(java.security.cert.X509Certificate cert)
    {
        try
        {
            return new String(Base64.encode(cert.getEncoded()));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A certs-only PKCS#7 holding the certificate, Base64. */
    private static String p7(java.security.cert.X509Certificate cert) throws Exception
    {
        CMSSignedDataGenerator g = new CMSSignedDataGenerator();
        g.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(cert)), "BC"));
        return new String(Base64.encode(g.generate(CMSSignedDataGenerator.DATA, null, false, "BC").getEncoded()));
    }

    private static String md5(String s)
    {
        return CipherUtils.md5(s).toUpperCase();
    }

    private static String now()
    {
        return DateUtils.getLongDateString(new Date());
    }
}
