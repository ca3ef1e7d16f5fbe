package com.obrenor.cryptorole;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

import org.bouncycastle.cms.CMSEnvelopedGenerator;
import org.bouncycastle.cms.CMSSignedGenerator;

/**
 * 发送者最高抽象类。（签名，加密）
 */
public abstract class Sender {

    /**
     * 签名者私钥类
     */
    protected PrivateKey keyOfSigner;
    /**
     * 签名者证书类。
     */
    protected X509Certificate certOfSigner;
    /**
     * 接收者（加密证书）列表
     */
    protected Vector recipientCerts = new Vector();

    /**
     * 签名算法名。
     */
    protected String signAlgorithm = "MD5WithRSA";
    /**
     * 加密算法名。
     */
    protected String encryptAlgorithm = CMSEnvelopedGenerator.DES_EDE3_CBC;
    /**
     * 生产签名摘要的摘要方法名
     */
    protected String digestOID = CMSSignedGenerator.DIGEST_SHA1;

    protected String notSupportMessage = "您调用了不支持的方法，" + getClass().getName() + "中尚未重载。";
    protected String notInitializeKeyMessage = "未指定发送者（签名证书或私钥），请先调用initCertWithKey方法。";
    protected String notAddEncryptCertMessage = "未指定接收者（加密证书），请先调用addRecipientCert方法。";

    /**
     * 使用私钥对象和证书初始化签名者。
     * @param priKey 私钥对象
     * @param cert 数字证书
     */
    public void initCertWithKey(PrivateKey priKey, final X509Certificate cert) {
        keyOfSigner = priKey;
        certOfSigner = cert;
    }

    /**
     * 初始化签名时，使用用户密钥库中的证书。
     * 在实例化一个发送者之后，使用一个签名密钥。
     *
     * @param keyStoreFileName keystore文件路径
     * @param keyStorePassword keystore文件口令
     * @param keyAlias keystore别名
     * @param keyPassword 一般keyStorePassword 与keyPassword一致
     * @throws NotSupportException
     * @throws CryptoException
     */
    public void initCertWithKey(String keyStoreFileName, char[] keyStorePassword, String keyAlias, char[] keyPassword) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 初始化 保存在pfx文件中的用于签名的证书和私钥。
     * @param pfxFileName pfx路径
     * @param keyPassword 密钥口令
     * @throws NotSupportException
     * @throws CryptoException
     */
    public void initCertWithKey(String pfxFileName, char[] keyPassword) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 初始化PEM格式的文件中的证书和私钥。
     *
     * @param pemCertFileName 证书文件路径
     * @param pemKeyFileName 私钥文件路径
     * @param keyPassword 私钥口令
     * @throws NotSupportException
     * @throws CryptoException
     */
    public void initCertWithKey(String pemCertFileName, String pemKeyFileName, char[] keyPassword) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 以颁发者DN和序列号初始化签名证书。
     *
     * @param issuerDN 签名证书颁发者
     * @param serialNumber 签名证书序列号（Hex）
     * @throws NotSupportException
     * @throws CryptoException
     */
    public void initCertWithKey(String issuerDN, String serialNumber) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 以签名服务器中的证书序列号初始化签名证书（及私钥）。
     * @param signingServerIp 签名服务器服务地址
     * @param signingServerPort 签名服务器服务端口
     * @param serialNumber 证书序列号
     * @throws NotSupportException
     * @throws CryptoException
     * @throws SigningServerException
     */
    public void initCertWithKey(String signingServerIp, int signingServerPort, String serialNumber) throws NotSupportException, CryptoException, SigningServerException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 设置生成签名结果的签名方法名。
     * @param algorithmName 签名算法名
     */
    public void setSignAlgorithm(String algorithmName) {
        this.signAlgorithm = algorithmName;
    }

    /**
     * 返回本次初始化的签名证书。
     * @return X509Certificate
     * @throws NotSupportException
     * @throws CryptoException
     */
    public X509Certificate getSignerCert() throws NotSupportException, CryptoException {
        if (null == keyOfSigner || null == certOfSigner) {
            throw new CryptoException(notInitializeKeyMessage);
        } else {
            return certOfSigner;
        }
    }

    /**
     * 用本类实例中的签名密钥，对用户指定的数据进行签名。
     * <p/>
     * 签名算法是事先配置好的，默认为“MD5WithRSA”。
     * @param originalMessage 原文
     * @return 签名结果（未包含原文）
     * @throws NotSupportException
     * @throws CryptoException
     * @see #signMessage
     */
    public byte[] doSign(byte[] originalMessage) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 用本类实例中的签名密钥，对用户指定的数据进行签名。
     * <p/>
     * 签名算法符合CMS格式规范，参照RFC3852。
     * @param originalMessage 原文。
     * @return 签名结果（未包含原文）
     * @throws NotSupportException
     * @throws CryptoException
     * @see #signMessageIncludeOriginal
     */
    public byte[] signMessage(byte[] originalMessage) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 用本类实例中的签名密钥，对用户指定的数据进行签名。
     * <p/>
     * 签名算法符合CMS格式规范，参照RFC3852。
     * @param originalMessage 原文。
     * @return 签名结果（包含原文）
     * @throws NotSupportException
     * @throws CryptoException
     * @see #signMessage
     */
    public byte[] signMessageIncludeOriginal(byte[] originalMessage) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 收集（多个）对业务数据加密时需要的接收者证书（加密证书）。
     * @param cert 接收者证书
     */
    public void addRecipientCert(X509Certificate cert) {
        this.recipientCerts.add(cert);
    }

    /**
     * 设置加密算法名。
     *
     * @param algorithmName 算法名
     */
    public void setEncryptAlgorithm(String algorithmName) {
        this.encryptAlgorithm = algorithmName;
    }

    /**
     * 用接收者证书，对用户指定的数据进行加密。
     * <p/>
     * 加密后密文为CMS格式，加密算法参照RFC3852。
     * @param originalMessage 原文
     * @return 加密结果（二进制流形式）
     * @throws NotSupportException
     * @throws CryptoException
     */
    public byte[] encryptMessage(byte[] originalMessage) throws NotSupportException, CryptoException {
        if (recipientCerts.size() == 0) {
            throw new CryptoException("未找到任何加密证书！加密前请先调用addRecipientCert方法。");
        }
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 对用户指定的数据进行加密（扩展方式）。
     * @param originalMessage 原文
     * @return 加密结果（二进制流形式）
     * @throws NotSupportException
     * @throws CryptoException
     */
    public byte[] encryptMessageEx(byte[] originalMessage) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }


    /**
     * 获取签名时间戳。
     * @param originalMessage 原文
     * @param url 时间戳服务地址
     * @return 时间戳
     */
    public byte[] getTimeStamp(byte[] originalMessage, String url) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }
}
