package com.obrenor.raapi.implement;

import com.obrenor.raapi.RaCertManager;
import com.obrenor.raapi.RaConnection;
import com.obrenor.raapi.RaFactory;
import com.obrenor.raapi.exception.RaServiceUnavailable;
import com.obrenor.raapi.info.CertInfo;
import com.obrenor.raapi.info.PipeInteger;
import com.obrenor.raapi.info.RenewInfo;
import com.obrenor.raapi.info.UserInfo;
import com.obrenor.raapi.result.DownloadCAResult;
import com.obrenor.raapi.result.DownloadCRLResult;
import com.obrenor.raapi.result.EnrollResult;
import com.obrenor.raapi.result.OperationResult;
import com.obrenor.raapi.result.PickupResult;
import com.obrenor.raapi.result.QueryResult;
import com.obrenor.raapi.result.RenewResult;
import com.obrenor.raapi.result.RevokeResult;
import com.obrenor.raapi.result.SqlResult;
import com.obrenor.raapi.result.SuspendResult;
import com.obrenor.raapi.result.UnSuspendResult;
import com.obrenor.util.CertUtils;
import com.obrenor.util.CipherUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * RA证书管理器的实现类
 */
public class RaCertManagerImpl implements RaCertManager {
    /**
     * apache commons logging日志组件
     */
    protected static Log log = LogFactory.getLog(RaCertManagerImpl.class);
    
    /**
     * 此账户应该是如下格式
     * md5(accountOrg + accountOrgUnit)然后toUpperCase
     * 
     */
    private String accountHash;
    /**
     * 此账户对应的单位名称(组织信息)
     */
    private String accountOrg;
    /**
     * 此账户对应的部门名称(组织单位)
     */
    private String accountOrgUnit;

    /**
     * Sent as the TIMEOUT property of every operation request except the admin serial lookup;
     * getRaConnection is handed this value but does not read it. It stays 30 until setTimeOut is
     * called.
     */
    protected int timeOut = 30;

    /**
     * Raw Vector of service URL strings; getRaConnection casts each element to String, so only
     * strings may be stored. Duplicates are kept, which makes a duplicated service more likely to
     * be picked and lets it be tried again after one copy fails.
     */
    private Vector availableIcaServices = new Vector();

    /**
     * Leaves the manager with no services and no account: until addRaService and one of the
     * setAccountHash overloads are called, operations return A002 or throw RaServiceUnavailable.
     */
    public RaCertManagerImpl() {

    }

    @Override
    public void setTimeOut(int timeOut) {
        // No range check is made; whatever value is given is sent as text in the TIMEOUT property
        // of later requests.
        this.timeOut = timeOut;
    }

    @Override
    public void addRaService(String raHost, int raPort) {
        availableIcaServices.add("ica://" + raHost + ":" + raPort);
    }
    
    /**
     * 放入类似 ica://host:port/ 格式的RA服务地址
     */
    @Override
    public void addRaService(String icaUrl) {
    	// Stored unchanged; when chosen, the string is passed as is to RaFactory.getConnection.
    	availableIcaServices.add(icaUrl);
    }

    public String getAccountHash() {
        return accountHash;
    }

    @Override
    public void setAccountHash(String accountHash) {
        // Sets only the hash; accountOrg and accountOrgUnit keep whatever an earlier two-argument
        // call stored, and getValidAdminCertSerialNumber prefers those over the hash.
        this.accountHash = accountHash;
    }

    @Override
    public void setAccountHash(String organization, String organizationUnit) {
        // Organization and unit are kept so the admin lookup can query by them instead of by the
        // hash.
        accountOrg = organization;
        accountOrgUnit = organizationUnit;
        // The input is the plain concatenation with no separator, so organization AB with unit C
        // and organization A with unit BC hash the same; Java string concatenation turns a null
        // part into the text null.
        accountHash = CipherUtils.md5(organization + organizationUnit)
                .toUpperCase();
    }

    public Vector getAvailableRaServices() {
        // Returns the live list, not a copy, so changes through it affect later connection
        // choices.
        return availableIcaServices;
    }

    public void setAvailableRaServices(Vector availableIcaServices) {
        // Replaces the list reference outright; later addRaService calls append to the Vector
        // passed in here.
        this.availableIcaServices = availableIcaServices;
    }

    /**
     * 从配置的RA服务中随机找到一个可用的RA操作服务
     * 找不到有效的RA服务器抛出该异常
     *
     * @param timeOut 该参数未被使用
     * @return RaConnection 有效的RAserver连接
     * @throws RaServiceUnavailable
     */
    @Override
    public RaConnection getRaConnection(int timeOut)
            throws RaServiceUnavailable {
        //克隆一个可用服务列表副本
        Vector v = (Vector) availableIcaServices.clone();
        // range follows the current size of the working copy, so each random index falls inside
        // it.
        int range = v.size();
        Random random = new Random();
        //当删除列表中访问不通的RA服务,直到RA服务列表为空
        while (v.size() > 0) {
            // The remainder of nextInt by range lies between -(range-1) and range-1, and abs folds
            // it into 0..range-1; with 3 services, nextInt of -7 gives remainder -1 and index 1.
            // The loop condition keeps range at least 1, so an empty list never reaches this
            // division.
            int randIndex = Math.abs(random.nextInt() % range);
            String icaUrl = (String) v.elementAt(randIndex);
            try {
                // Only UnknownHostException and IOException are caught; a null connection is
                // treated like a failure and that entry is dropped below.
                RaConnection raConnection = RaFactory.getConnection(icaUrl);
                if (raConnection != null) {
                    log.debug("连接[" + icaUrl + "]成功");//归类在debug信息之下
                    return raConnection;
                }
            } catch (UnknownHostException e) {
                log.warn("未知主机[" + icaUrl + "]");
            } catch (IOException e) {
                // The failure is logged at warn level together with the URL, and the loop moves on
                // to another entry.
                log.warn(e.getMessage() + " [" + icaUrl + "]");
            }
            // Removing the entry from the copy, not from availableIcaServices, skips a failing
            // service for this call only; later calls may pick it again.
            v.remove(randIndex);
            range = v.size();
        }
        // Reached when every entry of the copy failed or the list was empty to begin with.
        throw new RaServiceUnavailable("没有有效的RA服务");
    }

    /**
     * Empty text is treated like null, so no field routed through here can be sent empty; for
     * example a user email of empty text leaves USER_EMAIL out of the request.
     */
    private void ifNotNullThenAdd(Properties properties, String name, String value) {
        if (value != null && !"".equals(value)) {
            properties.setProperty(name, value);
        }
    }

    /**
     * 如果name位置的值null->VALUE
     * @param properties
     * @param name
     * @param value
     */
    private void ifNotExistThenAdd(Properties properties, String name, String value) {
        // Paired with a preceding ifNotNullThenAdd on the same key to supply a default: the
        // caller's non-empty value wins, otherwise the default is written, as with RENEWMODE
        // becoming MANUAL.
        if (properties.getProperty(name) == null) {
            properties.setProperty(name, value);
        }
    }

    /**
     * 用户信息存放到引擎需要的属性中
     *
     * @param userInfo
     * @param out
     */
    private void addUserInfoToProperties(UserInfo userInfo, Properties out) {
        /**
         * 引擎必要参数
         */
        ifNotNullThenAdd(out, "USER_ID", userInfo.getUserIdString());
        // Every field goes through ifNotNullThenAdd, so the request holds only the user attributes
        // that are set; OPERATION, ACCOUNT_HASH and TIMEOUT are never written here and are added
        // by each caller afterwards.
        ifNotNullThenAdd(out, "ACCOUNT_ID", userInfo.getAccountIdString());
        ifNotNullThenAdd(out, "USER_ID_RANDOM", userInfo.getUserIdRandom());
        ifNotNullThenAdd(out, "USER_NAME", userInfo.getUserName());
        ifNotNullThenAdd(out, "USER_SURNAME", userInfo.getUserSurName());
        //注意提醒非RA接口开发者注意序列号格式
        ifNotNullThenAdd(out, "CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(userInfo.getUserSerialNumber()));
        // The serial number above is converted by CertUtils.getICAValidSerialNumber before the
        // emptiness test, so that test applies to the converted value.
        ifNotNullThenAdd(out, "USER_EMAIL", userInfo.getUserEmail());
        ifNotNullThenAdd(out, "USER_ORGANIZATION", userInfo.getUserOrganization());
        ifNotNullThenAdd(out, "USER_ORGUNIT", userInfo.getUserOrgUnit());
        ifNotNullThenAdd(out, "USER_COUNTRY", userInfo.getUserCountry());
        ifNotNullThenAdd(out, "USER_STATE", userInfo.getUserState());
        ifNotNullThenAdd(out, "USER_LOCALITY", userInfo.getUserLocality());
        ifNotNullThenAdd(out, "USER_STREET", userInfo.getUserStreet());
        ifNotNullThenAdd(out, "USER_DNS", userInfo.getUserDns());
        ifNotNullThenAdd(out, "USER_IP", userInfo.getUserIp());
        ifNotNullThenAdd(out, "USER_TITLE", userInfo.getUserTitle());
        ifNotNullThenAdd(out, "USER_DESCRIPTION", userInfo.getUserDescription());
        // The ADDTIONAL spelling is part of the property keys sent here and read back in
        // getCertInfo, so changing it changes the keys exchanged with the server.
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD1", userInfo.getUserAdditionalField1());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD2", userInfo.getUserAdditionalField2());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD3", userInfo.getUserAdditionalField3());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD4", userInfo.getUserAdditionalField4());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD5", userInfo.getUserAdditionalField5());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD6", userInfo.getUserAdditionalField6());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD7", userInfo.getUserAdditionalField7());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD8", userInfo.getUserAdditionalField8());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD9", userInfo.getUserAdditionalField9());
        ifNotNullThenAdd(out, "USER_ADDTIONAL_FIELD10", userInfo.getUserAdditionalField10());

        /**
         * 证书信息
         */
        ifNotNullThenAdd(out, "CERT_STATUS", userInfo.getCertStatus());
        // Certificate request fields go into the same request map as the user fields; the enroll
        // methods later declare the CERT_REQ_BUF type as PKCS10.
        ifNotNullThenAdd(out, "CERT_NOTBEFORE", userInfo.getCertNotBefore());
        ifNotNullThenAdd(out, "CERT_NOTAFTER", userInfo.getCertNotAfter());
        ifNotNullThenAdd(out, "CERT_REQ_OVERRIDE_VALIDITY", userInfo.getCertReqOverrideValidity());
        // In DOWNLOAD mode enrollCert clears this buffer on the caller's UserInfo before calling
        // here, so it is left out of that request.
        ifNotNullThenAdd(out, "CERT_REQ_BUF", userInfo.getCertReqBuffer());
        ifNotNullThenAdd(out, "CERT_REQ_CHALLENGE", userInfo.getCertReqChallenge());
        ifNotNullThenAdd(out, "CERT_REQ_COMMENT", userInfo.getCertReqComment());
        ifNotNullThenAdd(out, "CERT_KMC_REQ2", userInfo.getCertKmcReq2());
    }

    /**
     * 用户证书申请接口
     * 1.强制用户验证码,即Certificate request code--->CERT_REQ_CHALLENGE
     * 2.强制用户提交电子邮件---->USER_EMAIL
     * 3.用户通用名内容也是必须---->USER_NAME(CommonName)
     *
     * @param userInfo
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public OperationResult enrollPfx(UserInfo userInfo)
            throws RaServiceUnavailable {
        // The checks below run in order and each returns A002 without contacting a server, so only
        // the first missing field is reported.
        EnrollResult result = new EnrollResult();

        if (this.accountHash == null) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return result;
        }

        // userInfo must not be null, since its getters are called directly.
        if (userInfo.getUserName() == null
                || "".equals(userInfo.getUserName())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:USER_NAME（CommonName）");
            return result;
        }

        if (userInfo.getUserEmail() == null ||
                "".equals(userInfo.getUserEmail())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:USER_EMAIL");
            return result;
        }

        if (userInfo.getCertReqChallenge() == null ||
                "".equals(userInfo.getCertReqChallenge())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:CERT_REQ_CHALLENGE");
            return result;
        }

        // in is the request; out receives the response fields from RaConnection.request.
        Properties in = new Properties();
        Properties out = new Properties();

        //添加用户信息
        addUserInfoToProperties(userInfo, in);

        //附加增值参数
        in.setProperty("OPERATION", "EEEnroll");
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));
        in.setProperty("ACCOUNT_HASH", this.accountHash);
        in.setProperty("CERT_REQ_BUF_TYPE", "PKCS10");
        // KEYMODE defaults to ENROLL and the next line overwrites it when the UserInfo carries a
        // non-empty key mode; here any such value is forwarded, unlike enrollCert, which limits it
        // to ENROLL or DOWNLOAD.
        in.setProperty("KEYMODE", "ENROLL");
        ifNotNullThenAdd(in, "KEYMODE", userInfo.getKeyMode());

        RaConnection raConn = null;

        try {
            // Throws RaServiceUnavailable when no service connects; raConn then stays null, the
            // finally block skips close, and the exception reaches the caller.
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            result.setReturnCode(ret);
            //如果是等待操作
            if ("A115".equals(result.getHexCode())) {
                // A115 keeps the EnrollResult and marks it successful with no certificate data
                // attached.
                result.setSuccess(true);
            } else if (ret == 0 || "A119".equals(result.getHexCode())) {
                // A zero code or A119 returns a PickupResult instead, carrying the certificate
                // fields copied from the response, so the OperationResult a caller receives is a
                // PickupResult here and an EnrollResult otherwise.
                PickupResult pickupResult = new PickupResult();
                pickupResult.setReturnCode(ret);
                pickupResult.setSuccess(true);
                setPickupResultCharacter(out, pickupResult);
                log.debug(pickupResult.getMessage());
                return pickupResult;
            }
        } catch (IOException e) {
            // An I/O failure during the request becomes return code 1 on the EnrollResult rather
            // than an exception.
            result.setReturnCode(1);
        } finally {
            // Closing in finally releases the connection on every path, including the early return
            // of the PickupResult.
            if (raConn != null)
                raConn.close();
        }
        // Any other code reaches here on the EnrollResult as is, without setSuccess(true).
        log.debug(result.getMessage());

        return result;
    }

    /**
     * 用户证书申请接口
     * 1.强制用户验证码,即Certificate request code--->CERT_REQ_CHALLENGE
     * 2.强制用户提交电子邮件---->USER_EMAIL
     * 3.用户通用名内容也是必须---->USER_NAME(CommonName)
     * 4.KEYMODE请求方方式
     *
     * @param userInfo
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public OperationResult enrollCert(UserInfo userInfo)
            throws RaServiceUnavailable {
        // Same validation order as enrollPfx, followed by a KEYMODE check that runs only when a
        // key mode is given.
        EnrollResult result = new EnrollResult();

        if (this.accountHash == null) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return result;
        }

        if (userInfo.getUserName() == null
                || "".equals(userInfo.getUserName())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:USER_NAME（CommonName）");
            return result;
        }

        if (userInfo.getUserEmail() == null ||
                "".equals(userInfo.getUserEmail())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:USER_EMAIL");
            return result;
        }

        if (userInfo.getCertReqChallenge() == null
                || "".equals(userInfo.getCertReqChallenge())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:CERT_REQ_CHALLENGE");
            return result;
        }
        
        // A null key mode skips this block and ENROLL is applied later as the default; any other
        // value, including empty text, fails here with A002.
        if (userInfo.getKeyMode() != null) {
        	if (userInfo.getKeyMode().equals("ENROLL")) {
                // ENROLL mode needs the caller's certificate request, so a null buffer is
                // rejected.
                if(userInfo.getCertReqBuffer() == null)
                {
                	result.setReturnCode("A002");
                	result.setExtMessage("缺少必要参数:CERT_REQ_BUF");
                	return result;
                }
            } else if(userInfo.getKeyMode().equals("DOWNLOAD")) {
                if(userInfo.getCertReqBuffer() != null)
                {
                	log.debug("DOWNLOAD模式私钥在获取时产生，CERT_REQ_BUF被置为null");
                	// This changes the caller's UserInfo, and it must happen before
                	// addUserInfoToProperties so that CERT_REQ_BUF is left out of the request.
                	userInfo.setCertReqBuffer(null);
                }
            } else{ 
            	result.setReturnCode("A002");
            	result.setExtMessage("参数设置错误：KEYMODE只能取值为ENROLL或DOWNLOAD");
            	return result;
            }
        }

        Properties in = new Properties();
        Properties out = new Properties();

        //添加用户信息
        addUserInfoToProperties(userInfo, in);

        //加入令牌口令信息
        if (userInfo.getPasscode() != null && !"".equals(userInfo.getPasscode())) {
            // PASSCODE and PASSCODEEX are sent only by enrollCert; enrollPfx does not send them.
            in.setProperty("PASSCODE", userInfo.getPasscode());
        }
        if (userInfo.getPasscodeEx() != null && !"".equals(userInfo.getPasscodeEx())) {
            in.setProperty("PASSCODEEX", userInfo.getPasscodeEx());
        }

        //附加增值参数
        in.setProperty("OPERATION", "EEEnroll");
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));
        in.setProperty("ACCOUNT_HASH", this.accountHash);
        in.setProperty("CERT_REQ_BUF_TYPE", "PKCS10");

        // Here the default is applied after the caller's value, which the check above has already
        // limited to ENROLL or DOWNLOAD.
        ifNotNullThenAdd(in, "KEYMODE", userInfo.getKeyMode());
        ifNotExistThenAdd(in, "KEYMODE", "ENROLL");

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            result.setReturnCode(ret);
            //如果是等待操作
            if ("A115".equals(result.getHexCode())) {
                // Response handling matches enrollPfx: A115 gives a successful EnrollResult, zero
                // or A119 a PickupResult, and anything else the EnrollResult with its code.
                result.setSuccess(true);
            } else if (ret == 0 || "A119".equals(result.getHexCode())) {
                PickupResult pickupResult = new PickupResult();
                pickupResult.setReturnCode(ret);
                pickupResult.setSuccess(true);
                setPickupResultCharacter(out, pickupResult);
                log.debug(pickupResult.getMessage());
                return pickupResult;
            }
        } catch (IOException e) {
            result.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }
        log.debug(result.getMessage());

        return result;
    }

    /**
     * 提取证书功能,账户信息包括:ACCOUNT_HASH
     * 适用于ENROLL模式，不适用于DOWNLOAD模式
     *
     * @param certPin
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public PickupResult pickupCert(String certPin)
            throws RaServiceUnavailable {
        // Passing no challenge and no buffer makes the three-argument overload choose ENROLL mode.
        return pickupCert(certPin, null, null);
    }

    /**
     * 提取证书功能,账户信息包括:ACCOUNT_HASH
     * 同时给出CERT_REQ_CHALLENGE和CERT_REQ_BUF时使用DOWNLOAD模式
     *
     * @param certPin
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public PickupResult pickupCert(String certPin,
                                   String certReqChallenge,
                                   String certReqBuf)
            throws RaServiceUnavailable {
        PickupResult pickupResult = new PickupResult();

        if (this.accountHash == null) {
            pickupResult.setReturnCode("A002");
            pickupResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return pickupResult;
        }

        if (certPin == null || "".equals(certPin)) {
            pickupResult.setReturnCode("A002");
            pickupResult.setExtMessage("缺少必要参数:CERT_PIN");
            return pickupResult;
        }

        // The mode follows from which optional values are present: neither gives ENROLL, both give
        // DOWNLOAD, and exactly one is rejected; for example a challenge with an empty buffer
        // returns A002.
        String keyMode; //ENROLL,DOWNLOAD
        if ((certReqChallenge == null || "".equals(certReqChallenge)) &&
                (certReqBuf == null || "".equals(certReqBuf))) {
            keyMode = "ENROLL";
        } else if (certReqChallenge == null || "".equals(certReqChallenge) ||
                certReqBuf == null || "".equals(certReqBuf)) {
            pickupResult.setReturnCode("A002");
            pickupResult.setExtMessage("缺少必要参数:CERT_REQ_CHALLENGE或CERT_REQ_BUF");
            return pickupResult;
        } else {
            keyMode = "DOWNLOAD";
        }

        Properties in = new Properties();
        Properties out = new Properties();

        in.setProperty("CERT_PIN", certPin);
        in.setProperty("OPERATION", "EEPickup");
        in.setProperty("ACCOUNT_HASH", this.accountHash);
        in.setProperty("KEYMODE", keyMode);
        // In ENROLL mode both values are empty and skipped; in DOWNLOAD mode both are sent.
        ifNotNullThenAdd(in, "CERT_REQ_CHALLENGE", certReqChallenge);
        ifNotNullThenAdd(in, "CERT_REQ_BUF", certReqBuf);
        // The buffer type is declared only when a buffer was added, which happens only in DOWNLOAD
        // mode.
        if(in.containsKey("CERT_REQ_BUF")) {
        	in.setProperty("CERT_REQ_BUF_TYPE", "PKCS10");
        }
        
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            pickupResult.setReturnCode(ret);
            // Only a zero code counts as success here; codes such as A115 or A119, which the
            // enroll methods treat specially, are returned with their code and without
            // setSuccess(true).
            if (ret == 0) {
                pickupResult.setSuccess(true);
                setPickupResultCharacter(out, pickupResult);
            }
        } catch (IOException e) {
            pickupResult.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }
        log.debug(pickupResult.getMessage());

        return pickupResult;
    }


    /**
     * 证书更新
     *
     * @param renewInfo
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public OperationResult renewCert(RenewInfo renewInfo)
            throws RaServiceUnavailable {
        // ORIG_CERT_SERIALNUMBER, ORIG_CERT, PKCSINFORMATION and CERT_REQ_BUF must all be
        // non-empty; the first one missing returns A002 before any connection is made.
        RenewResult result = new RenewResult();

        if (this.accountHash == null) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return result;
        }

        if (renewInfo.getOrigCertSerialNumber() == null ||
                "".equals(renewInfo.getOrigCertSerialNumber())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:ORIG_CERT_SERIALNUMBER");
            return result;
        }
        if (renewInfo.getOrigCert() == null ||
                "".equals(renewInfo.getOrigCert())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:ORIG_CERT");
            return result;
        }
        if (renewInfo.getPkcsInformation() == null ||
                "".equals(renewInfo.getPkcsInformation())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:PKCSINFORMATION");
            return result;
        }
        if (renewInfo.getCertReqBuf() == null ||
                "".equals(renewInfo.getCertReqBuf())) {
            result.setReturnCode("A002");
            result.setExtMessage("缺少必要参数:CERT_REQ_BUF");
            return result;
        }

        // Only the PASSCODE renew mode needs a passcode, and this test rejects only null; an empty
        // passcode passes it, and ifNotNullThenAdd then leaves PASSCODE out.
        if ("PASSCODE".equals(renewInfo.getRenewMode()) &&
                renewInfo.getPasscode() == null) {
            result.setReturnCode("A002");
            result.setExtMessage("PASSCODE更新模式缺少必要参数:PASSCODE");
            return result;
        }

        Properties in = new Properties();
        Properties out = new Properties();

        // The renew mode falls back to MANUAL when the caller gives none.
        ifNotNullThenAdd(in, "RENEWMODE", renewInfo.getRenewMode());
        ifNotExistThenAdd(in, "RENEWMODE", "MANUAL");
        ifNotNullThenAdd(in, "PASSCODE", renewInfo.getPasscode());
        ifNotNullThenAdd(in, "CERT_REQ_CHALLENGE", renewInfo.getCertReqChallenge());
        ifNotNullThenAdd(in, "CERT_REQ_CHALLENGE_OLD", renewInfo.getCertReqChallengeOld());
        // The original serial is normalized by CertUtils.getICAValidSerialNumber, as in the other
        // serial-based requests.
        in.setProperty("ORIG_CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(renewInfo.getOrigCertSerialNumber()));
        in.setProperty("ORIG_CERT", renewInfo.getOrigCert());
        in.setProperty("PKCSINFORMATION", renewInfo.getPkcsInformation());
        in.setProperty("CERT_REQ_BUF", renewInfo.getCertReqBuf());
        in.setProperty("CERT_REQ_BUF_TYPE", "PKCS10");
        in.setProperty("OPERATION", "EERenewal");
        in.setProperty("ACCOUNT_HASH", this.accountHash);
        ifNotNullThenAdd(in, "CERT_REQ_COMMENT", renewInfo.getCertReqComment());
        ifNotNullThenAdd(in, "CERT_REQ_OVERRIDE_VALIDITY", renewInfo.getCertReqOverrideValidity());
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            result.setReturnCode(ret);
            //如果是等待操作
            if ("A115".equals(result.getHexCode())) {
                // A115 gives a successful RenewResult without certificate data and zero gives a
                // PickupResult; unlike the enroll methods, A119 gets no special handling here.
                result.setSuccess(true);
            } else if (ret == 0) {
                PickupResult pickupResult = new PickupResult();
                pickupResult.setReturnCode(ret);
                pickupResult.setSuccess(true);
                setPickupResultCharacter(out, pickupResult);
                log.debug(pickupResult.getMessage());
                return pickupResult;
            }
        } catch (IOException e) {
            result.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }
        log.debug(result.getMessage());

        return result;
    }

    /**
     * The in parameter is the response map; absent keys set null. It is called only after a
     * success code, from the enroll, pickup and renew paths.
     */
    private void setPickupResultCharacter(Properties in, PickupResult pickupResult) {
        pickupResult.setCertApproveDate(in.getProperty("CERT_APPROVE_DATE"));
        pickupResult.setCertIssuerDN(in.getProperty("CERT_ISSUER_DN"));
        pickupResult.setCertIssuerHashMD5(in.getProperty("CERT_ISSUER_HASH_MD5"));
        pickupResult.setCertSubjectDN(in.getProperty("CERT_SUBJECT_DN"));
        pickupResult.setCertSubjectHashMD5(in.getProperty("CERT_SUBJECT_HASH_MD5"));

        pickupResult.setCertNotBefore(in.getProperty("CERT_NOTBEFORE"));
        pickupResult.setCertNotAfter(in.getProperty("CERT_NOTAFTER"));
        pickupResult.setCertReqDate(in.getProperty("CERT_REQ_DATE"));
        pickupResult.setCertSerialNumber(in.getProperty("CERT_SERIALNUMBER"));
        pickupResult.setCertSignBuf(in.getProperty("CERT_SIGN_BUF"));
        pickupResult.setCertSignBufP7(in.getProperty("CERT_SIGN_BUF_P7"));
        pickupResult.setCertSignDate(in.getProperty("CERT_SIGN_DATE"));
        pickupResult.setCertKmcReq2(in.getProperty("CERT_KMC_REQ2"));
        pickupResult.setCertKmcRep1(in.getProperty("CERT_KMC_REP1"));
        pickupResult.setCertKmcRep2(in.getProperty("CERT_KMC_REP2"));
        pickupResult.setCertKmcRep3(in.getProperty("CERT_KMC_REP3"));
    }

    /**
     * 用户自己撤销证书
     *
     * @param serialNumber
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public RevokeResult revokeCert(String serialNumber, String certRevokeReason, String certReqChallenge)
            throws RaServiceUnavailable {
        RevokeResult revokeResult = new RevokeResult();

        if (this.accountHash == null) {
            revokeResult.setReturnCode("A002");
            revokeResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return revokeResult;
        }

        if (serialNumber == null || "".equals(serialNumber)) {
            revokeResult.setReturnCode("A002");
            revokeResult.setExtMessage("缺少必要参数:CERT_SERIALNUMBER");
            return revokeResult;
        }

        Properties in = new Properties();
        Properties out = new Properties();

        // The serial is normalized the same way as in the query and renew requests.
        in.put("CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(serialNumber));
        in.put("OPERATION", "EERevoke");
        in.setProperty("ACCOUNT_HASH", this.accountHash);
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));

        // Properties.put is Hashtable.put, which throws NullPointerException on a null value, so a
        // null challenge fails here before any connection is opened; empty text is sent as is.
        in.put("CERT_REQ_CHALLENGE", certReqChallenge);
        // A null reason defaults to Key compromise; empty text is sent unchanged.
        in.put("CERT_REVOKE_REASON", certRevokeReason == null ? "Key compromise" : certRevokeReason);

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            revokeResult.setReturnCode(ret);
            // On success the revocation date, serial and reason are read back from the response,
            // not taken from the arguments.
            if (ret == 0) {
                revokeResult.setSuccess(true);
                revokeResult.setCertRevokeDate(out.getProperty("CERT_REVOKE_DATE"));
                revokeResult.setCertSerialNumber(out.getProperty("CERT_SERIALNUMBER"));
                revokeResult.setCertRevokeReason(out.getProperty("CERT_REVOKE_REASON"));
            }
        } catch (IOException e) {
            revokeResult.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }
        log.debug(revokeResult.getMessage());

        return revokeResult;
    }

    /**
     * 查询此账户对应的有效管理员证书序列号,
     * 按单位/部门或ACCOUNT_HASH查询
     *
     * @return
     * @throws RaServiceUnavailable
     */
    private String getValidAdminCertSerialNumber()
            throws RaServiceUnavailable {
        SqlResult sqlResult = new SqlResult();

        // One Query with the ra_SelectAdminByOOU template, restricted to admins whose status is
        // VALID; no TIMEOUT is sent with it.
        Properties toQM = new Properties();
        Properties fromQM = new Properties();

        toQM.put("OPERATION", "Query");
        toQM.put("SQL_TEMPLATE_FILENAME", "ra_SelectAdminByOOU");

        // When setAccountHash(String, String) has set either part, the lookup uses organization
        // and unit; otherwise it uses the hash. If one part is null and the other is not,
        // Hashtable.put throws NullPointerException on the null one.
        if (this.accountOrg == null && this.accountOrgUnit == null) {
            toQM.put("ACCOUNT_HASH", this.accountHash);
        } else {
            toQM.put("ADMIN_ORGANIZATION", this.accountOrg);
            toQM.put("ADMIN_ORGUNIT", this.accountOrgUnit);
        }
        toQM.put("ADMIN_STATUS", "VALID");

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(toQM, fromQM);
            sqlResult.setReturnCode(ret);
            if (ret == 0) {
                sqlResult.setSuccess(true);
            }
            // The serial number is taken whenever it is present, even if the return code is not 0.
            // sqlResult is local, so other failures reach callers only as null.
            String adminSerialNumber = fromQM.getProperty("ADMIN_CERT_SERIALNUMBER");
            if (adminSerialNumber != null) {
                return adminSerialNumber;
            } else {
                sqlResult.setReturnCode("A002");
                sqlResult.setExtMessage("缺少必要参数:ADMIN_CERT_SERIALNUMBER");
            }
        } catch (IOException e) {
            // Unlike the public operations, an I/O failure here is rethrown as
            // RaServiceUnavailable, so suspend and unsuspend pass it on instead of returning code
            // 1.
            throw new RaServiceUnavailable(e.getMessage());
        } finally {
            if (raConn != null)
                raConn.close();
        }

        // Callers turn this null into their own A002 result.
        return null;
    }

    /**
     * 管理员挂起证书,需要先查到此申请账户对应的
     * 有效管理员证书序列号
     *
     * @param serialNumber
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public SuspendResult suspendCert(String serialNumber)
            throws RaServiceUnavailable {
        SuspendResult suspendResult = new SuspendResult();

        if (this.accountHash == null) {
            suspendResult.setReturnCode("A002");
            suspendResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return suspendResult;
        }

        // The lookup opens and closes its own connection, so a suspend uses two connections, which
        // may go to different services chosen at random.
        String admin_cert_serialnumber = getValidAdminCertSerialNumber();
        if (admin_cert_serialnumber == null) {
            suspendResult.setReturnCode("A002");
            suspendResult.setExtMessage("缺少必要参数:ADMIN_CERT_SERIALNUMBER");
            return suspendResult;
        }

        Properties in = new Properties();
        Properties out = new Properties();

        // This request identifies the admin certificate serial instead of sending ACCOUNT_HASH.
        in.put("OPERATION", "AdminSuspend");
        in.put("ICA_ADMIN_CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(admin_cert_serialnumber));
        in.put("CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(serialNumber));

        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            suspendResult.setReturnCode(ret);
            // On success the suspend date and serial are read from the response.
            if (ret == 0) {
                suspendResult.setSuccess(true);
                suspendResult.setCertSuspendDate(out.getProperty("CERT_SUSPEND_DATE"));
                suspendResult.setCertSerialNumber(out.getProperty("CERT_SERIALNUMBER"));
            }
        } catch (IOException e) {
            suspendResult.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }

        log.debug(suspendResult.getMessage());

        return suspendResult;
    }

    /**
     * 管理员解除证书挂起,参见suspendCert(serialNumber)
     *
     * @param serialNumber
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public UnSuspendResult unsuspendCert(String serialNumber)
            throws RaServiceUnavailable {

        UnSuspendResult unsuspendResult = new UnSuspendResult();

        if (this.accountHash == null) {
            unsuspendResult.setReturnCode("A002");
            unsuspendResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return unsuspendResult;
        }

        // Same two-step flow as suspendCert: an admin lookup on one connection, then AdminResume
        // on another.
        String admin_cert_serialnumber = getValidAdminCertSerialNumber();
        if (admin_cert_serialnumber == null) {
            unsuspendResult.setReturnCode("A002");
            unsuspendResult.setExtMessage("缺少必要参数:ADMIN_CERT_SERIALNUMBER");
            return unsuspendResult;
        }

        Properties in = new Properties();
        Properties out = new Properties();

        in.put("OPERATION", "AdminResume");
        in.put("ICA_ADMIN_CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(admin_cert_serialnumber));
        in.put("CERT_SERIALNUMBER", CertUtils.getICAValidSerialNumber(serialNumber));
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));
        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            unsuspendResult.setReturnCode(ret);
            if (ret == 0) {
                unsuspendResult.setSuccess(true);
                // The resume response is read through the same CERT_SUSPEND_DATE key and
                // suspend-date setter that suspendCert uses.
                unsuspendResult.setCertSuspendDate(out.getProperty("CERT_SUSPEND_DATE"));
                unsuspendResult.setCertSerialNumber(out.getProperty("CERT_SERIALNUMBER"));
            }
        } catch (IOException e) {
            unsuspendResult.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }

        log.debug(unsuspendResult.getMessage());

        return unsuspendResult;
    }

    /**
     * 按序列号查询证书
     * 对于账户查询仅仅查询属于此账户的证书
     * 账户信息包括:ACCOUNT_HASH
     *
     * @param serialNumber
     * @param sqlTemplateFileName
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public QueryResult queryCertBySerialNumber(String serialNumber, String sqlTemplateFileName)
            throws RaServiceUnavailable {
        QueryResult queryResult = new QueryResult();

        if (this.accountHash == null) {
            queryResult.setReturnCode("A002");
            queryResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return queryResult;
        }

        if (serialNumber == null || "".equals(serialNumber)) {
            queryResult.setReturnCode("A002");
            queryResult.setExtMessage("缺少必要参数:CERT_SERIALNUMBER");
            return queryResult;
        }
        //请注意客户程序员在证书序列号格式
        serialNumber = CertUtils.getICAValidSerialNumber(serialNumber);

        // The normalized serial is used in both queries below and in the not-found message.
        Properties in = new Properties();
        Properties out = new Properties();

        in.setProperty("OPERATION", "Query");
        // Null and empty text both fall back to caCheckCertAccount, but only null enables the
        // second detail query below; empty text takes the single-query branch with the default
        // template.
        ifNotNullThenAdd(in, "SQL_TEMPLATE_FILENAME", sqlTemplateFileName);
        ifNotExistThenAdd(in, "SQL_TEMPLATE_FILENAME", "caCheckCertAccount");

        in.setProperty("CERT_SERIALNUMBER", serialNumber);
        in.setProperty("ACCOUNT_HASH", this.accountHash);
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            queryResult.setReturnCode(ret);
            // Record counts are copied from the first response and are overwritten only if the
            // detail query runs and succeeds.
            if (ret == 0) {
                setSqlResultCharacter(out, queryResult);
                // With no template, the first query looks up the certificate's USER_ID under this
                // account, and a second ra_UserCertDetail query on the same connection then
                // fetches the details.
                if (sqlTemplateFileName == null) {
                    String usrId = out.getProperty("USER_ID");
                    if (usrId != null) {
                        in.clear();//清空重用
                        in.setProperty("SQL_TEMPLATE_FILENAME", "ra_UserCertDetail");
                        // The second request is rebuilt from scratch with the same serial, the
                        // USER_ID just found, the account hash and the timeout.
                        in.setProperty("CERT_SERIALNUMBER", serialNumber);
                        in.setProperty("USER_ID", usrId);
                        in.setProperty("OPERATION", "Query");
                        in.setProperty("ACCOUNT_HASH", this.accountHash);
                        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));

                        out.clear();//清空重用
                        // This reuses raConn for a second request before the close in finally.
                        ret = raConn.request(in, out);
                        // The second return code replaces the first, so a failed detail query
                        // reports its own code even though the first query succeeded.
                        queryResult.setReturnCode(ret);

                        if (ret == 0) {
                            setSqlResultCharacter(out, queryResult);
                            String sqlRecordCount = out.getProperty("SQL_RECORDS_COUNT");
                            // The count arrives as text; Integer.valueOf throws
                            // NumberFormatException on non-numeric text, which is not caught here.
                            // A count of 0 keeps return code 0 and only sets the not-found
                            // message.
                            if (sqlRecordCount != null &&
                                    Integer.valueOf(sqlRecordCount).intValue() > 0) {
                                // Only the single record held in the response map is converted, so
                                // total is fixed at 1.
                                queryResult.setResult(getCertInfo(out));
                                queryResult.setTotal(1);//注意getCertInfo(out)此处该值设为1
                            } else {
                                queryResult.setExtMessage("没有找到序列号为" +
                                        serialNumber +
                                        "的数字证书");
                            }
                        }
                    } else {
                        queryResult.setExtMessage("没有找到序列号为" +
                                serialNumber +
                                "的数字证书");
                        // Without USER_ID in the first response, the method returns the not-found
                        // message with code 0 and skips the debug log below; finally still closes
                        // the connection.
                        return queryResult;
                    }
                } else {
                    // With a caller template, the first response is itself treated as the
                    // certificate record.
                    String sqlRecordCount = out.getProperty("SQL_RECORDS_COUNT");
                    if (sqlRecordCount != null &&
                            Integer.valueOf(sqlRecordCount).intValue() > 0) {
                        queryResult.setResult(getCertInfo(out));
                        queryResult.setTotal(1);//注意getCertInfo(out)此处该值设为1
                    } else {
                        queryResult.setExtMessage("没有找到序列号为" +
                                serialNumber +
                                "的数字证书");
                    }
                }

            }
        } catch (IOException e) {
            queryResult.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }

        log.debug(queryResult.getMessage());

        return queryResult;
    }

    /**
     * 分页查询证书接口
     * 对于账户查询仅仅查询属于此账户的证书
     * 账户信息包括:ACCOUNT_HASH
     *
     * @param userInfo
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public QueryResult queryCerts(UserInfo userInfo,
                                  int pageIndex, int pageSize,
                                  String sqlTemplateFileName,
                                  String nextResultTag, String totalTag)
            throws RaServiceUnavailable {
        QueryResult queryResult = new QueryResult();

        if (this.accountHash == null) {
            queryResult.setReturnCode("A002");
            queryResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return queryResult;
        }

        Properties in = new Properties();
        Vector out = new Vector();

        //增加引擎变量
        ifNotNullThenAdd(in, "NEXT_RESULT_TAG", nextResultTag);
        // The paging tags default to USER_ID for the next-result key and USER_TOTAL for the total
        // key when the caller gives none.
        ifNotExistThenAdd(in, "NEXT_RESULT_TAG", "USER_ID");
        ifNotNullThenAdd(in, "TOTAL_TAG", totalTag);
        ifNotExistThenAdd(in, "TOTAL_TAG", "USER_TOTAL");
        //SQL_RECORDS_INDEX
        if (pageIndex <= 0) {
            //页码从1开始,引擎记录索引从0开始
            pageIndex = 1;
        }
        // Pages count from 1 and the record index from 0, so page 3 of size 20 starts at record
        // 40; a pageIndex of 0 or below is clamped to 1 and starts at 0.
        int recordIndex = (pageIndex - 1) * pageSize;
        in.put("SQL_CONTINUE", "YES");
        in.put("SQL_RECORDS_INDEX", String.valueOf(recordIndex));
        in.put("SQL_WANTTOGET_RECORDS", String.valueOf(pageSize));
        //增加查询模板和用户信息
        ifNotNullThenAdd(in, "SQL_TEMPLATE_FILENAME", sqlTemplateFileName);
        // UserCertQueryAll is the default template; the user fields added next are sent alongside
        // it in the same request.
        ifNotExistThenAdd(in, "SQL_TEMPLATE_FILENAME", "UserCertQueryAll");
        // userInfo must not be null, since addUserInfoToProperties calls its getters directly.
        addUserInfoToProperties(userInfo, in);
        //附加增值参数
        in.setProperty("OPERATION", "Query");
        in.setProperty("ACCOUNT_HASH", this.accountHash);
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);

            //使用返回结果总数的请求方法(分页查询)
            PipeInteger total = new PipeInteger();
            // The four-argument request fills out with one Properties per record, total with the
            // full match count, and sqlOut with the SQL counters.
            Properties sqlOut = new Properties();

            long ret = raConn.request(in, out, total, sqlOut);
            //如果正确返回相应结果
            queryResult.setReturnCode(ret);
            // The SQL counters are copied before the code check, so they are set even when the
            // request fails.
            setSqlResultCharacter(sqlOut, queryResult);
            if (ret == 0) {
                //进一步处理信息
                Vector v = new Vector();
                // Each record map becomes a CertInfo, with the same overdue status adjustment as
                // the single-record queries.
                for (int i = 0; i < out.size(); i++) {
                    Properties result = (Properties) out.elementAt(i);
                    CertInfo certInfo = getCertInfo(result);
                    v.add(certInfo);
                }

                queryResult.setPageSize(pageSize);
                // total is the count of all matches, while results holds only the records returned
                // for this page.
                queryResult.setTotal(total.getValue());
                log.debug("满足条件的记录一共有[" + total.getValue() + "]条");
                queryResult.setResults(v);
            }
        } catch (IOException e) {
            queryResult.setReturnCode(1);
            // This is the only operation that also prints the stack trace on an I/O failure.
            e.printStackTrace();
        } finally {
            if (raConn != null)
                raConn.close();
        }
        log.debug(queryResult.getMessage());

        return queryResult;
    }

    /**
     * Copies the count, index and runtime strings unparsed; absent keys set null. QueryResult is
     * passed in here as an SqlResult.
     */
    private void setSqlResultCharacter(Properties sqlIn, SqlResult out) {
        out.setSqlRecordsCount(sqlIn.getProperty("SQL_RECORDS_COUNT"));
        out.setSqlRecordsIndex(sqlIn.getProperty("SQL_RECORDS_INDEX"));
        out.setSqlScriptRuntime(sqlIn.getProperty("SQL_SCRIPT_RUNTIME"));
    }

    /**
     * Maps one record's properties onto a CertInfo key by key; missing keys leave null.
     */
    private CertInfo getCertInfo(Properties in) {
        CertInfo certInfo = new CertInfo();
        certInfo.setUserStrId(in.getProperty("USER_ID"));
        certInfo.setAccountStrId(in.getProperty("ACCOUNT_ID"));
        certInfo.setUserIdRandom(in.getProperty("USER_ID_RANDOM"));
        certInfo.setUserName(in.getProperty("USER_NAME"));
        certInfo.setUserSurName(in.getProperty("USER_SURNAME"));
        certInfo.setUserSerialNumber(in.getProperty("USER_SERIALNUMBER"));
        certInfo.setUserEmail(in.getProperty("USER_EMAIL"));
        certInfo.setUserOrganization(in.getProperty("USER_ORGANIZATION"));
        certInfo.setUserOrgUnit(in.getProperty("USER_ORGUNIT"));
        certInfo.setUserCountry(in.getProperty("USER_COUNTRY"));
        certInfo.setUserState(in.getProperty("USER_STATE"));
        certInfo.setUserLocality(in.getProperty("USER_LOCALITY"));
        certInfo.setUserStreet(in.getProperty("USER_STREET"));
        certInfo.setUserDns(in.getProperty("USER_DNS"));
        certInfo.setUserIp(in.getProperty("USER_IP"));
        certInfo.setUserTitle(in.getProperty("USER_TITLE"));
        certInfo.setUserDescription(in.getProperty("USER_DESCRIPTION"));
        certInfo.setUserAdditionalField1(in.getProperty("USER_ADDTIONAL_FIELD1"));
        certInfo.setUserAdditionalField2(in.getProperty("USER_ADDTIONAL_FIELD2"));
        certInfo.setUserAdditionalField3(in.getProperty("USER_ADDTIONAL_FIELD3"));
        certInfo.setUserAdditionalField4(in.getProperty("USER_ADDTIONAL_FIELD4"));
        certInfo.setUserAdditionalField5(in.getProperty("USER_ADDTIONAL_FIELD5"));
        certInfo.setUserAdditionalField6(in.getProperty("USER_ADDTIONAL_FIELD6"));
        certInfo.setUserAdditionalField7(in.getProperty("USER_ADDTIONAL_FIELD7"));
        certInfo.setUserAdditionalField8(in.getProperty("USER_ADDTIONAL_FIELD8"));
        certInfo.setUserAdditionalField9(in.getProperty("USER_ADDTIONAL_FIELD9"));
        certInfo.setUserAdditionalField10(in.getProperty("USER_ADDTIONAL_FIELD10"));
        certInfo.setCertStrId(in.getProperty("CERT_ID"));
        certInfo.setCertIdRandom(in.getProperty("CERT_ID_RANDOM"));
        // Status and validity dates must be set before the overdue check below, which reads them
        // back through CertInfo.
        certInfo.setCertStatus(in.getProperty("CERT_STATUS"));

        certInfo.setCertReqDate(in.getProperty("CERT_REQ_DATE"));
        certInfo.setCertReqTransid(in.getProperty("CERT_REQ_TRANSID"));
        certInfo.setCertReqNonce(in.getProperty("CERT_REQ_NONCE"));
        certInfo.setCertReqBufType(in.getProperty("CERT_REQ_BUF_TYPE"));
        certInfo.setCertReqChallenge(in.getProperty("CERT_REQ_CHALLENGE"));
        certInfo.setCertReqComment(in.getProperty("CERT_REQ_COMMENT"));
        certInfo.setCertApproveDate(in.getProperty("CERT_APPROVE_DATE"));
        certInfo.setCertRejectDate(in.getProperty("CERT_REJECT_DATE"));
        certInfo.setCertSignDate(in.getProperty("CERT_SIGN_DATE"));
        certInfo.setCertSignBufP7(in.getProperty("CERT_SIGN_BUF_P7"));
        certInfo.setCertSerialNumber(in.getProperty("CERT_SERIALNUMBER"));
        certInfo.setCertNotBefore(in.getProperty("CERT_NOTBEFORE"));
        certInfo.setCertNotAfter(in.getProperty("CERT_NOTAFTER"));

        // CertInfo derives these Date values from the text set above; if either is null the status
        // is left as the server reported it.
        Date notBeforeDate = certInfo.getCertNotBeforeDate();
        Date notAfterDate = certInfo.getCertNotAfterDate();
        if (notBeforeDate != null && notAfterDate != null) {
            Date now = new Date();
            // A VALID certificate whose window does not contain the current time becomes OVERDUE:
            // with notAfter yesterday a VALID record turns OVERDUE while a REVOKED one keeps its
            // status. A VALID certificate whose notBefore is still ahead is also marked OVERDUE.
            if (now.before(notBeforeDate) || now.after(notAfterDate)) {
                if ("VALID".equals(certInfo.getCertStatus())) {
                    certInfo.setCertStatus("OVERDUE");//逾期(只有有效中的过期证书)
                }
            }
        }

        certInfo.setCertIssuerHashMd5(in.getProperty("CERT_ISSUER_HASH_MD5"));
        certInfo.setCertIssuerDN(in.getProperty("CERT_ISSUER_DN"));
        certInfo.setCertSubjectHashMd5(in.getProperty("CERT_SUBJECT_HASH_MD5"));
        certInfo.setCertSubjectDN(in.getProperty("CERT_SUBJECT_DN"));

        certInfo.setCertSuspendDate(in.getProperty("CERT_SUSPEND_DATE"));
        certInfo.setCertRevokeDate(in.getProperty("CERT_REVOKE_DATE"));
        certInfo.setCertRevokeReason(in.getProperty("CERT_REVOKE_REASON"));
        certInfo.setCertRenewalDate(in.getProperty("CERT_RENEWAL_DATE"));
        certInfo.setCertRenewalPrevStrId(in.getProperty("CERT_RENEWAL_PREV_ID"));
        certInfo.setCertRenewalNextId(in.getProperty("CERT_RENEWAL_NEXT_ID"));
        certInfo.setCertReqOverrideValidity(in.getProperty("CERT_REQ_OVERRIDE_VALIDITY"));
        certInfo.setCertReqBuffer(in.getProperty("CERT_REQ_BUF"));
        certInfo.setCertSignBuf(in.getProperty("CERT_SIGN_BUF"));
        certInfo.setCertPin(in.getProperty("CERT_PIN"));
        certInfo.setCertType(in.getProperty("CERT_TYPE"));
        certInfo.setCertDeliverMode(in.getProperty("CERT_DELIVER_MODE"));
        certInfo.setCertApproveAdmin1(in.getProperty("CERT_APPROVE_ADMIN1"));
        certInfo.setCertApproveAdmin2(in.getProperty("CERT_APPROVE_ADMIN2"));
        certInfo.setCertRenewEmailDeliver(in.getProperty("CERT_RENEWEMAIL_DELIVER"));
        certInfo.setCertReqPublicKey(in.getProperty("CERT_REQ_PUBLICKEY"));
        certInfo.setCertReqPublicKeyHashMd5(in.getProperty("CERT_REQ_PUBLICKEY_HASH_MD5"));

        return certInfo;
    }

    /**
     * 下载信任服务系统CA证书
     *
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public DownloadCAResult downloadCA()
            throws RaServiceUnavailable {
        // Only ACCOUNT_HASH is needed; the CA fields are copied only on a zero code.
        DownloadCAResult downloadCAResult = new DownloadCAResult();

        if (this.accountHash == null) {
            downloadCAResult.setReturnCode("A002");
            downloadCAResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return downloadCAResult;
        }

        Properties in = new Properties();
        Properties out = new Properties();

        in.setProperty("OPERATION", "EEDownloadCA");
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));
        in.setProperty("ACCOUNT_HASH", this.accountHash);

        RaConnection raConn = null;
        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            downloadCAResult.setReturnCode(ret);
            if (ret == 0) {
                setDownloadCAResultCharacter(out, downloadCAResult);
            }
        } catch (IOException e) {
            // An I/O failure becomes return code 1, as in the other operations.
            downloadCAResult.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }
        log.debug(downloadCAResult.getMessage());

        return downloadCAResult;
    }

    /**
     * Copies the CA identity, validity, hashes and both CA_CERT_BUF and CA_CERT_BUF_P7 from the
     * response; absent keys set null.
     */
    private void setDownloadCAResultCharacter(Properties in,
                                              DownloadCAResult downloadCAResult) {
        downloadCAResult.setCACertBufP7(in.getProperty("CA_CERT_BUF_P7"));
        downloadCAResult.setCAName(in.getProperty("CA_NAME"));
        downloadCAResult.setCAOrganization(in.getProperty("CA_ORGANIZATION"));
        downloadCAResult.setCAOrgUnit(in.getProperty("CA_ORGUNIT"));
        downloadCAResult.setCASerialNumber(in.getProperty("CA_SERIALNUMBER"));
        downloadCAResult.setCANotBefore(in.getProperty("CA_NOT_BEFORE"));
        downloadCAResult.setCANotAfter(in.getProperty("CA_NOT_AFTER"));
        downloadCAResult.setCAIssuerHashMD5(in.getProperty("CA_ISSUER_HASH_MD5"));
        downloadCAResult.setCAIssuerDN(in.getProperty("CA_ISSUER_DN"));
        downloadCAResult.setCASubjectHashMD5(in.getProperty("CA_SUBJECT_HASH_MD5"));
        downloadCAResult.setCASubjectHashSHA1(in.getProperty("CA_SUBJECT_HASH_SHA1"));
        downloadCAResult.setCACertBuf(in.getProperty("CA_CERT_BUF"));
    }

    /**
     * 下载信任服务系统CRL服务
     *
     * @return
     * @throws RaServiceUnavailable
     */
    @Override
    public DownloadCRLResult downloadCRL()
            throws RaServiceUnavailable {
        // Same flow as downloadCA with the EEDownloadCRL operation; CRL fields are copied only on
        // a zero code.
        DownloadCRLResult downloadCRLResult = new DownloadCRLResult();

        if (this.accountHash == null) {
            downloadCRLResult.setReturnCode("A002");
            downloadCRLResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return downloadCRLResult;
        }

        Properties in = new Properties();
        Properties out = new Properties();

        in.setProperty("OPERATION", "EEDownloadCRL");
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));
        in.setProperty("ACCOUNT_HASH", this.accountHash);

        RaConnection raConn = null;
        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            downloadCRLResult.setReturnCode(ret);
            if (ret == 0) {
                setDownloadCRLResultCharacter(out, downloadCRLResult);
            }
        } catch (IOException e) {
            downloadCRLResult.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }
        log.debug(downloadCRLResult.getMessage());

        return downloadCRLResult;
    }

    /**
     * Copies the CRL buffer, its CA name and serial, update times, version and REVOKE_ID_END from
     * the response; absent keys set null.
     */
    private void setDownloadCRLResultCharacter(Properties in,
                                               DownloadCRLResult downloadCRLResult) {
        downloadCRLResult.setCRLBuf(in.getProperty("CRL_BUF"));

        downloadCRLResult.setCAName(in.getProperty("CA_NAME"));
        downloadCRLResult.setCASerialNumber(in.getProperty("CA_SERIALNUMBER"));
        downloadCRLResult.setCRLLastUpdate(in.getProperty("CRL_LASTUPDATE"));
        downloadCRLResult.setCRLNextUpdate(in.getProperty("CRL_NEXTUPDATE"));
        downloadCRLResult.setCRLVersion(in.getProperty("CRL_VERSION"));
        downloadCRLResult.setRevokeIDEnd(in.getProperty("REVOKE_ID_END"));
    }

    /**
     * <p>
     * 按CERT_ID查询证书
     *
     * @param certId
     * @param sqlTemplateFileName
     * @return 返回含有account_hash检验的数字证书
     * @throws RaServiceUnavailable
     */
    @Override
    public QueryResult queryCertByCertId(int certId, String sqlTemplateFileName)
            throws RaServiceUnavailable {
        QueryResult queryResult = new QueryResult();

        if (this.accountHash == null) {
            queryResult.setReturnCode("A002");
            queryResult.setExtMessage("缺少必要参数:ACCOUNT_HASH");
            return queryResult;
        }

        // Zero and negative ids are rejected as missing.
        if (certId <= 0) {
            queryResult.setReturnCode("A002");
            queryResult.setExtMessage("缺少必要参数:CERT_ID");
            return queryResult;
        }

        // Unlike queryCertBySerialNumber there is no default template here; the caller must name
        // one.
        if (sqlTemplateFileName == null || "".equals(sqlTemplateFileName)) {
            queryResult.setReturnCode("A002");
            queryResult.setExtMessage("缺少必要参数:sqlTemplateFileName");
            return queryResult;
        }

        Properties in = new Properties();
        Properties out = new Properties();

        in.setProperty("OPERATION", "Query");
        // This always adds the template, since the check above has already rejected null and empty
        // text.
        ifNotNullThenAdd(in, "SQL_TEMPLATE_FILENAME", sqlTemplateFileName);
        in.setProperty("CERT_ID", String.valueOf(certId));
        in.setProperty("ACCOUNT_HASH", this.accountHash);
        in.setProperty("TIMEOUT", String.valueOf(this.timeOut));

        RaConnection raConn = null;

        try {
            raConn = getRaConnection(this.timeOut);
            long ret = raConn.request(in, out);
            queryResult.setReturnCode(ret);
            if (ret == 0) {
                setSqlResultCharacter(out, queryResult);
                String sqlRecordCount = out.getProperty("SQL_RECORDS_COUNT");
                // A zero count keeps return code 0 and only sets the not-found message.
                if (sqlRecordCount != null &&
                        Integer.valueOf(sqlRecordCount).intValue() > 0) {
                    // Only the single record held in the response map is converted, so total is
                    // set to 1.
                    queryResult.setResult(getCertInfo(out));
                    queryResult.setTotal(1);//注意getCertInfo(out)此处该值设为1
                } else {
                    queryResult.setExtMessage("没有找到CERT_ID为" +
                            certId +
                            "的数字证书");
                }
            }
        } catch (IOException e) {
            queryResult.setReturnCode(1);
        } finally {
            if (raConn != null)
                raConn.close();
        }

        log.debug(queryResult.getMessage());

        return queryResult;
    }
}
