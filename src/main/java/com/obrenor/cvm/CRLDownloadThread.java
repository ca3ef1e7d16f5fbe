/*
 * Fetches a CA's CRL in the background for a CRLContext, from an LDAP entry or a web URL. It
 * accepts the CRL only when it is signed by the CA, unless checking is off, and still within its
 * validity period, then saves it to the CRL file and stores it in the context. run claims the
 * channel by testing and setting the status under the context's monitor, and any other thread that
 * was started returns at once. With timed download on, the claiming thread repeats rounds until
 * that is cancelled, and otherwise it runs one round.
 */
package com.obrenor.cvm;

import com.obrenor.cert.X509CRL;
import com.obrenor.util.LdapUtils;
import com.obrenor.util.RegexUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CRLException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class CRLDownloadThread extends Thread {
    private static Log log = LogFactory.getLog("OBRENOR-CVM");
    private CRLContext m_CRLContext = null;

    public CRLDownloadThread(CRLContext crlContext) {
        m_CRLContext = crlContext;
    }

    /**
     * One round: with a policy of {5, 30} it tries, waits 5 s, tries, waits 30 s and tries a last
     * time before returning null. No wait follows the last attempt, and an interrupted wait only
     * skips ahead to the next attempt.
     */
    private X509CRL downloadCRLInPolicy() {
        X509CRL x509CRL = null;
        String tempCAName = m_CRLContext.getCaAlias();
        m_CRLContext.setDownloading();
        int[] retryPolicy = m_CRLContext.getRetryPolicy();
        int retryPolicyLength = retryPolicy.length;
        for (int i = 0; i <= retryPolicyLength; i++) {
            log.info("(" + tempCAName + ")一共尝试" + (retryPolicyLength + 1) + "次，这是第" + (i + 1) + "次下载。");
            x509CRL = downloadCRL();
            if (x509CRL != null) {
                log.info("(" + tempCAName + ")下载CRL成功。");
                m_CRLContext.setX509CRL(x509CRL);
                return x509CRL;
            }
            if (i < retryPolicyLength) {
                try {
                    log.info("(" + tempCAName + ")" + retryPolicy[i] + "秒后会重新尝试下载。");
                    Thread.sleep(retryPolicy[i] * 1000);
                } catch (InterruptedException e) {
                    log.warn("(" + tempCAName + ")CRL重试更新线程被中断，间隔时间为" + retryPolicy[i] + "秒。异常:" + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 线程主体。
     * 定时下载时，按重试策略下载CRL，成功后等到下次更新时间再下载；
     * 否则只按重试策略下载一次。
     */
    public void run() {
        // 状态1表示正在下载中; the check and the mark are one step, so only one thread downloads
        boolean idle;
        synchronized (m_CRLContext) {
            idle = 1 != m_CRLContext.getStatus();
            if (idle) {
                m_CRLContext.setDownloading();
            }
        }
        if (idle) {
            String tempCAName = m_CRLContext.getCaAlias();
            try {
                // A failed round leads straight into the next. After a success the thread sleeps
                // until the CRL's next update, so a next update one hour away gives a sleep of
                // 3,600,000 ms.
                while (m_CRLContext.isTimingDownload()) {
                    X509CRL x509CRL = downloadCRLInPolicy();
                    if (x509CRL != null) {
                        Date now = new Date();
                        long sleeptime = x509CRL.getNextUpdate().getTime() - now.getTime();
                        try {
                            log.info("(" + tempCAName + ")将于[" + x509CRL.getNextUpdate().toString() + "]再进行下载。");
                            Thread.sleep(sleeptime);
                        } catch (InterruptedException e) {
                            log.error("(" + tempCAName + ")CRL更新线程被中断，间隔时间为" + sleeptime / 1000 + "秒。异常:" + e.getMessage());
                        }
                    }
                    log.debug("本轮重试下载失败，进入下一轮重试下载。");
                }
                // Reached when timed download was off or has been cancelled, and runs one more
                // round.
                if (downloadCRLInPolicy() == null){
                    log.warn("(" + tempCAName + ")经过多次尝试，均没能下载到有效的CRL！下载线程终止，等待下次激活。");
                }
            }finally{
                // The status is reset even if a round throws; otherwise the channel would stay
                // marked busy and getX509CRL would start no more downloads.
                m_CRLContext.setDownloaded();
            }
        }
    }

    /**
     * 从指定地址下载CRL.
     * 先从配置文件下载，若未指定则从证书文件中下载，若都未指定则下载失败
     * @return X509CRL
     */
    private X509CRL downloadCRL() {
        X509CRL x509CRL = null;
        String tempCAName = m_CRLContext.getCaAlias();
        String url = null;
        //================指定了CRL地址
        // Ldap
        if (m_CRLContext.getCrlUrl() != null &&
            m_CRLContext.getCrlUrl().startsWith("ldap://")) {
            url = m_CRLContext.getCrlUrl();
            String binaryAttrName = "certificateRevocationList;binary";
            if (RegexUtils.matches(m_CRLContext.getCrlUrl(), "^ldap://.*/.*@.+")) {

                binaryAttrName = RegexUtils.exceptMatches(url, "^ldap://.*/.*@");
                url = RegexUtils.exceptMatches(url, "@"+binaryAttrName);
            }
            byte[] binaryCRLBuf;
            try {
                binaryCRLBuf = LdapUtils.getEntryBinaryAttr(url, binaryAttrName);
                x509CRL = X509CRL.getInstance(binaryCRLBuf);
            } catch (Exception ex) {
                log.warn("(" + tempCAName + ")从[" + url + "]下载CRL时发生异常：" + ex.getMessage());
            }
        //Web
        }else {
            url = m_CRLContext.getCrlUrl();
            if(url!=null){
                log.debug("("+tempCAName+")从指定的URL下载CRL。");
            }else{
                url = m_CRLContext.getUserCrlUrl();
                log.debug("("+tempCAName+")从用户证书的URL地址。");
            }
            try {
                x509CRL = X509CRL.getInstanceFromURL(url);
            } catch (Exception ex) {
                log.warn("(" + tempCAName + ")从[" + url + "]下载CRL时发生异常：" + ex.getMessage());
            }
        }
        // A CRL that fails the CA check or the validity period is logged and yields null, so it is
        // neither saved nor cached.
        if (x509CRL == null) {
            return null;
        } else if ((!m_CRLContext.isNotCheckCRL())&&(!m_CRLContext.isCRLIssuedByLegalCA(x509CRL,
            m_CRLContext.getCaCert()))) {
            log.warn("(" + tempCAName + ")从" + url + "下载到的CRL不是由指定的CA所颁发！");
        } else if (!x509CRL.isOnValidPeriod()) {
            log.warn("(" + tempCAName + ")从" + url + "下载到的CRL已过期！ThisUpdate:" + x509CRL.getThisUpdate() + ", NextUpdate:" + x509CRL.getNextUpdate());
        } else {
            log.info("("+tempCAName+")从"+url+"下载到了有效的CRL文件！");

            // A failed file write is only logged, and the CRL is still returned and cached in
            // memory.
            try {
                saveCRLToFile(x509CRL, m_CRLContext.getCrlFilePath());
                log.info("("+tempCAName+")CRL文件写入成功！"+m_CRLContext.getCrlFilePath());
            } catch (Exception e) {
                log.warn(e,e);
            }
            return x509CRL;
        }
        return null;
    }

    /**
     * CRL写入磁盘，辅助方法
     * @param x509CRL X509CRL
     * @param crlFilePath String
     */
    private void saveCRLToFile(X509CRL x509CRL, String crlFilePath) throws IOException, CRLException, InterruptedException {
        byte[] bytesCRL = x509CRL.getEncoded();
        FileOutputStream fileOutputStream = new FileOutputStream(crlFilePath);
        try {
            fileOutputStream.write(bytesCRL);
        } finally {
            fileOutputStream.close();
        }
    }

}
