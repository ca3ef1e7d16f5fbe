/*
 * Holds one CA's CRL channel: its CA certificate, the CRL cached in memory, the download settings
 * and an idle or downloading status. The constructor reads the CA certificate and any CRL already
 * saved on disk, then calls getX509CRL, which starts a CRLDownloadThread when no CRL is loaded or
 * timed download is on. Readers take the cached CRL under the semaphore's read side. The download
 * thread stores new CRLs through setX509CRL under the write lock and uses the status methods to
 * keep one download running.
 */
package com.obrenor.cvm;

import com.obrenor.cert.Names;
import com.obrenor.cert.X509CRL;
import com.obrenor.cert.X509Certificate;
import com.obrenor.util.Semaphore;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CRLContext {
    private static Log log = LogFactory.getLog("OBRENOR-CVM");
    /**
     * CRL值
     */
    private X509CRL         m_X509CRL       = null;
    /**
     * CA证书值
     */
    private X509Certificate m_CaCert        = null;
    /**
     * CA证书的文件路径
     */
    private String m_CAFilePath = null;

    /**
     * CRL的下载地址
     */
    private String m_CrlUrl         = null;
    /**
     * 用户证书里指定的CRL下载地址。
     */
    private String m_UserCrlUrl         = null;
    /**
     * CRL存放的磁盘路径
     */
    private String m_CrlFilePath    = null;
    /**
     * 账户哈希值
     */
    private String m_AccountHash    = null;
    /**
     * CRL下载失败后重试方案
     */
    private int[] m_RetryPolicy     = null;
    /**
     * 是否不检查CRL
     */
    private boolean         m_isNotCheckCRL = false;

    /**
     * 信号量，保证m_X509CRL的访问安全
     */
    private Semaphore         m_semaphore     = new Semaphore();

    /**
     * 当前通道状态。
     *      下载中/空闲
     */
    private int             m_status   = 0;

    /**
     * While true, a running download thread keeps fetching a new CRL when each one reaches its
     * next update time, and every getX509CRL call on an idle channel starts a thread.
     */
    private boolean             m_TimingDownload   = false;

    /**
     * CA别名
     */
    private String          m_CaAlias       = null;

    public CRLContext(CRLContextConfInfo confInfo)
        throws IOException, CertificateException, NoSuchProviderException {
        m_CaCert        = X509Certificate.getInstanceFromFile(confInfo
            .getCAFilePath());
        m_CAFilePath = confInfo.getCAFilePath();
        m_CrlFilePath   = confInfo.getCRLFilePath();
        m_CrlUrl        = confInfo.getCRLUrl();
        m_RetryPolicy   = confInfo.getRetryPolicy();
        Names names = m_CaCert.getSubjectNames();
        // The alias is the subject CN; without a CN it is the first value of whichever attribute
        // name the Names enumeration yields first.
        m_CaAlias       = names.getItem("CN")!=null?names.getItem("CN"):(String)names.getItems((String)names.keys().nextElement()).elementAt(0);
        m_isNotCheckCRL = confInfo.isNotCheckCRL();
        m_AccountHash   = confInfo.getAccountHash();
        m_TimingDownload = confInfo.isTimingDownload();

        // A missing or unreadable CRL file is only logged and leaves m_X509CRL null, so the
        // getX509CRL call below starts a download; a file CRL that fails the CA signature check is
        // dropped the same way.
        try {
            m_X509CRL = X509CRL.getInstanceFromFile(m_CrlFilePath);
            if ((!m_isNotCheckCRL)&&(!isCRLIssuedByLegalCA(m_X509CRL, m_CaCert))) {
                log.warn("(" + m_CaAlias + ")下载到的CRL不是由指定CA颁发的。");
                m_X509CRL = null;
            }
            log.info("加载CRL成功(" + m_CaAlias + "),(CrlFilePath:" + m_CrlFilePath + ")。");
        } catch (Exception e) {
            log.warn("(" + m_CaAlias + ")读取CRL文件错误：[" + e.getMessage() + "]" + m_CrlFilePath);
        }

        getX509CRL();
    }

    public boolean isTimingDownload(){
        return this.m_TimingDownload;
    }

    public void cancelTimingDownload(){
        m_TimingDownload = false;
    }

    /**
     * 检查X509CRL是否由某个证书的发布
     * @param x509CRL X509CRL
     * @param caCert X509Certificate
     * @return boolean
     */
    public boolean isCRLIssuedByLegalCA(X509CRL x509CRL,
                                        X509Certificate caCert) {
        // Any exception from verify, such as one for a signature made with another key, yields
        // false.
        boolean isLegal = false;
        try {
            x509CRL.verify(caCert.getPublicKey());
            isLegal = true;
        } catch (Exception e) {
            log.debug(e.getMessage());
        }
        return isLegal;
    }
    /**
     * 获取CA证书
     * @return X509Certificate
     */
    public X509Certificate getCaCert() {
        return m_CaCert;
    }

    /**
     * 获得当前CRL通道的CRL值,可能会产生新的CRL下载作业。
     * 用户指定地址版。
     * @param userCrlUrl String
     * @return X509CRL
     */
    public X509CRL getX509CRL(String userCrlUrl) {
        // The user URL stays stored for later calls; the download thread uses it only when no URL
        // was configured.
        m_UserCrlUrl = userCrlUrl;
        return getX509CRL();
    }

    /**
     * 获得当前CRL通道的CRL值,可能会产生新的CRL下载作业
     * @return X509CRL
     */
    public X509CRL getX509CRL() {

        // Returns the CRL cached at this moment; a download started here runs on its own thread,
        // so a call made with nothing loaded may return null while a later call gets the
        // downloaded CRL.
        try {
            m_semaphore.waitReadSemaphore();
            //未加载CRL或启用了定时下载时
            if (m_X509CRL == null || m_TimingDownload) {
                // With no URL from either source, no thread is started and the caller gets
                // whatever is cached, possibly null.
                if(m_CrlUrl == null && m_UserCrlUrl == null){
                    log.error("("+m_CaAlias+")无法从配置文件或用户证书中取得CRL下载地址。");
                }else{
                    // Status 0 is idle and 1 is downloading. The thread checks and marks the status
                    // in one step in run before it downloads.
                    if(m_status==0){
                        // Locks this context, the same monitor that the thread's run holds while
                        // it checks and marks the status.
                        synchronized(this) {
                            CRLDownloadThread tempThread = new CRLDownloadThread(this);
                            tempThread.start();
                        }
                    }
                    log.info("(" + m_CaAlias + ")已经启动了下载线程，退出……");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            m_semaphore.releaseReadSemaphore();
        }
        return m_X509CRL;
    }

    /**
     * 写入指定的CRL
     * @param x509crl X509CRL
     */
    public void setX509CRL(X509CRL x509crl) {
        try {
            // The write lock keeps readers in getX509CRL out while the CRL is swapped. The
            // channel stays busy until the download thread ends.
            m_semaphore.lock();
            m_X509CRL = x509crl;
        } catch (InterruptedException e) {
        } finally {
            m_semaphore.unlock();
        }
    }

    /**
     * 获得CRL重试作业的重试策略。
     * @return int[]
     */
    public int[] getRetryPolicy() {
        // Each element is a wait in seconds between download attempts, so n elements give n+1
        // attempts per round.
        return m_RetryPolicy;
    }

    /**
     * 当前通道状态。
     *      下载中/空闲
     * @return int
     */
    public int getStatus() {
        return m_status;
    }

    /**
     * Marks the channel idle, letting the next getX509CRL that needs a CRL start a new thread.
     */
    public void setDownloaded() {
        this.m_status = 0;
    }

    public void setDownloading() {
        this.m_status = 1;
    }

    /**
     * 获取在配置文件中指定的CRL下载地址
     * @return String
     */
    public String getCrlUrl() {
        return m_CrlUrl;
    }

    public void setCrlUrl(String crlUrl) {
        this.m_CrlUrl = crlUrl;
    }

    /**
     * 用户证书中指定CRL地址
     * @return String
     */
    public String getUserCrlUrl() {
        return m_UserCrlUrl;
    }

    /**
     * CRL文件路径
     * @return String
     */
    public String getCrlFilePath() {
        return m_CrlFilePath;
    }

    /**
     * CA的别名
     * @return String
     */
    public String getCaAlias() {
        return m_CaAlias;
    }

    /**
     * 是否不检查CRL
     * @return boolean
     */
    public boolean isNotCheckCRL() {
        return m_isNotCheckCRL;
    }

    /**
     * CA证书的文件路径
     * @return String
     */
    public String getCAFilePath() {
        return this.m_CAFilePath;
    }

    public String getAccountHash(){
        return this.m_AccountHash;
    }

}
