package com.obrenor.raapi;

import com.obrenor.raapi.exception.RaServiceUnavailable;
import com.obrenor.raapi.info.RenewInfo;
import com.obrenor.raapi.info.UserInfo;
import com.obrenor.raapi.result.DownloadCAResult;
import com.obrenor.raapi.result.DownloadCRLResult;
import com.obrenor.raapi.result.OperationResult;
import com.obrenor.raapi.result.PickupResult;
import com.obrenor.raapi.result.QueryResult;
import com.obrenor.raapi.result.RevokeResult;
import com.obrenor.raapi.result.SuspendResult;
import com.obrenor.raapi.result.UnSuspendResult;

/**
 * Certificate operations against a pool of RA service nodes. The two-argument setAccountHash
 * derives the hash from organization and org unit. The one-argument form takes an already computed
 * 32-character value, so both forms must produce the same text for the same account. The
 * pickupCert overloads differ: the single-argument form takes a pickup code, while the
 * three-argument form needs the CertID plus the account super-admin's name and e-mail.
 */
public abstract interface RaCertManager {

	/**
	 * 获取RA服务连接
	 * 
	 * @param accountId
	 * @return RA服务连接
	 * @throws RaServiceUnavailable
	 */
	public abstract RaConnection getRaConnection(int accountId) throws RaServiceUnavailable;

	/**
	 * 向节点池中增加一个节点，节点取默认端口
	 * 
	 * @param addr
	 */
	public abstract void addRaService(String addr);

	/**
	 * 向节点池中增加一个节点
	 * 
	 * @param addr
	 * @param port
	 */
	public abstract void addRaService(String addr, int port);

	/**
	 * 设置节点池中连接（套接字）超时时间
	 * 
	 * @param timeout
	 */
	public abstract void setTimeOut(int timeout);
	
	/**
	 * 设置客户账号 Hash
	 * 
	 * @param accountOrganization
	 *            客户账号中客户单位名称
	 * @param accountOrgUnit
	 *            客户账号中客户单位组织机构代码或纳税人识别号码
	 * @remark 客户账号Hash代码是通过 Md5(accountOrganization+accountOrgUnit) 计算而得的大写字符串(长度32)
	 */
	public abstract void setAccountHash(String accountOrganization, String accountOrgUnit);

	/**
	 * 设置客户账号 Hash
	 * @param hash  长度=32
	 */
	public abstract void setAccountHash(String hash);
	
	/**
	 * 申请证书
	 * 
	 * @param userInfo
	 *            将申请者数据打包成 UserInfo 传入
	 * @return 返回 OperationResult
	 * @throws RaServiceUnavailable
	 */
	public abstract OperationResult enrollCert(UserInfo userInfo) throws RaServiceUnavailable;

	/**
	 * 申请证书（pkcs12格式）
	 * 
	 * @param userInfo
	 *            将申请者数据打包成 UserInfo 传入
	 * @return 返回 OperationResult
	 * @throws RaServiceUnavailable
	 */
	public abstract OperationResult enrollPfx(UserInfo userInfo) throws RaServiceUnavailable;

	/**
	 * 补发证书
	 * 
	 * @param renewInfo
	 *            将申请者数据打包成 RenewInfo 传入
	 * @return 返回 OperationResult
	 * @throws RaServiceUnavailable
	 */
	public abstract OperationResult renewCert(RenewInfo renewInfo) throws RaServiceUnavailable;

	/**
	 * 提取证书
	 * 
	 * @param pickupCode
	 *            证书提取码
	 * @return 返回 PickupResult
	 * @throws RaServiceUnavailable
	 */
	public abstract PickupResult pickupCert(String pickupCode) throws RaServiceUnavailable;

	/**
	 * 证书重复提取
	 * 
	 * @param certId
	 *            申请证书时返回的 CertID
	 * @param adminName
	 *            账户信息维护时的账户超级管理员姓名
	 * @param adminEmail
	 *            账户信息维护时的账户超级管理员E-mail
	 * @return 返回 PickupResult
	 * @throws RaServiceUnavailable
	 */
	public abstract PickupResult pickupCert(String certId, String adminName, String adminEmail) throws RaServiceUnavailable;

	/**
	 * 按证书SN查询
	 * 
	 * @param certSN
	 * @param accountHash
	 * @throws RaServiceUnavailable
	 */
	public abstract QueryResult queryCertBySerialNumber(String certSN, String accountHash) throws RaServiceUnavailable;

	/**
	 * Counterpart of queryCertBySerialNumber, keyed by the numeric certificate id instead of the
	 * serial number, and likewise scoped by accountHash.
	 */
	public abstract QueryResult queryCertByCertId(int certId, String accountHash) throws RaServiceUnavailable;

	/**
	 * 按查询条件查询证书
	 * 
	 * @param userInfo
	 * @param pageIndex
	 * @param pageSize
	 * @param orderBy
	 * @param enrollBeginDate
	 * @param enrollEndDate
	 * @throws RaServiceUnavailable
	 */
	 public abstract QueryResult queryCerts(UserInfo userInfo, int pageIndex, int pageSize, String orderBy, String enrollBeginDate, String enrollEndDate) throws RaServiceUnavailable;

	/**
	 * 证书吊销
	 * 
	 * @param lpcCertSN
	 *            证书 SN
	 * @param revokeReason
	 *            吊销原因
	 * @param challengePin
	 *            吊销密码
	 * @return 返回 RevokeResult
	 * @throws RaServiceUnavailable
	 */
	public abstract RevokeResult revokeCert(String lpcCertSN, String revokeReason, String challengePin) throws RaServiceUnavailable;

	/**
	 * 证书暂停
	 * 
	 * @param lpcCertSN
	 *            证书 SN
	 * @return 返回 SuspendResult
	 * @throws RaServiceUnavailable
	 */
	public abstract SuspendResult suspendCert(String lpcCertSN) throws RaServiceUnavailable;

	/**
	 * 证书恢复
	 * 
	 * @param lpcCertSN
	 *            证书 SN
	 * @return 返回 UnSuspendResult
	 * @throws RaServiceUnavailable
	 */
	public abstract UnSuspendResult unsuspendCert(String lpcCertSN) throws RaServiceUnavailable;

	/**
	 * Takes no account or certificate argument.
	 */
	public abstract DownloadCRLResult downloadCRL() throws RaServiceUnavailable;

	/**
	 * Takes no account or certificate argument.
	 */
	public abstract DownloadCAResult downloadCA() throws RaServiceUnavailable;

}
