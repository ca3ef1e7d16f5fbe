package com.obrenor.cryptorole;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * 接收者最高抽象类。（验证签名，解密）
 */
public abstract class Recipient {

    /**
     * 解密者私钥
     */
    protected PrivateKey keyOfDecryptor;
    /**
     * 解密者证书信息。
     */
    protected X509Certificate certOfDecryptor;

    /**
     * 签名算法名。
     */
    protected String signAlgorithm = "MD5WithRSA";

    protected String notSupportMessage = "您调用了不支持的方法，" + getClass().getName() + "中尚未重载。";
    protected String notInitializeKeyMessage = "未指定接收者（解密证书），请先调用initCertWithKey方法。";

    /**
     * 验证用户指定的签名数据。
     * <p/>
     * 用本方法，把“原文”和“签名原文的摘要乘以私钥的结果（签名）”传入，并选择对应的证书实例，这样就可以对 “签名结果”
     * 进行验证，即检验签名原文的摘要是否和签名结果相等。
     *
     * @param originalMessage 原文
     * @param encryptedDigest 签名
     * @param signer          签名者证书～提供公钥，验签
     * @param signAlgorithm   签名算法
     * @return 如果签名正确，返回 true
     */
    public boolean doVerify(byte[] originalMessage, byte[] encryptedDigest, X509Certificate signer, String signAlgorithm) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 验证用户指定的签名数据。
     * <p/>
     * 用本方法，把 原文 和 CMS 格式（参见RFC 3852）签名数据传入，这样就
     * 可以对 CMS格式签名数据 进行验证，并取得签名证书。<br>
     * 严格按照RFC 3852标准解析。
     *
     * @param originalMessage 原文
     * @param signedData      签名结果（P7结构）
     * @return 签名证书（X509Certificate ）对象
     * @throws NotSupportException      抛出未找到具体加密方法。
     * @throws CryptoException          底层方法不能验签。
     * @throws SignatureVerifyException 签名无效。
     */
    public X509Certificate verifySignature(byte[] originalMessage, byte[] signedData) throws NotSupportException, CryptoException, SignatureVerifyException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 验证 CMS 格式的签名。
     *
     * @param signedDataIncludeOriginal 签名数据中包含原文。
     * @return 证书对象。
     * @throws NotSupportException      抛出未找到具体加密方法。
     * @throws CryptoException          底层方法不能验签。
     * @throws SignatureVerifyException 签名无效。
     */
    public X509Certificate verifySignature(byte[] signedDataIncludeOriginal) throws NotSupportException, CryptoException, SignatureVerifyException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 初始化解密想要使用的密钥。
     * 在实例化一个接收者之后，使用一个解密证书。
     *
     * @param keyStoreFileName    keystore文件名
     * @param keyStorePassword    keystore文件口令
     * @param keyAlias            keystore别名
     * @param keyPassword         一般keyStorePassword 与keyPassword一致
     * @throws NotSupportException
     * @throws CryptoException
     */
    public void initCertWithKey(String keyStoreFileName, char[] keyStorePassword, String keyAlias, char[] keyPassword) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 初始化保存在pfx文件中的用于解密的证书和私钥。<br>
     *
     * @param pfxFileName pfx文件名
     * @param keyPassword 私钥口令
     * @throws NotSupportException
     * @throws CryptoException
     */
    public void initCertWithKey(String pfxFileName, char[] keyPassword) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 初始化PEM格式的文件中的证书和私钥
     *
     * @param pemCertFileName 证书文件名（Pem)
     * @param pemKeyFileName  私钥文件名（Pem)
     * @param keyPassword     私钥口令
     * @throws NotSupportException
     * @throws CryptoException
     */
    public void initCertWithKey(String pemCertFileName, String pemKeyFileName, char[] keyPassword) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 以颁发者DN和序列号初始化解密证书。
     *
     * @param   issuerDN         解密证书颁发者
     * @param   serialNumber     解密证书序列号（Hex）
     * @throws NotSupportException
     * @throws CryptoException
     */
    public void initCertWithKey(String issuerDN, String serialNumber) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 解密加密信封。
     * <p/>
     * 解密算法参照RFC3852。
     *
     * @param encryptedData 信封
     * @return 原文
     * @throws CryptoException
     * @throws NotSupportException */
    public byte[] decryptMessage(byte[] encryptedData) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 解密加密信封（扩展方式）。
     *
     * @param encryptedData 信封
     * @return 原文
     * @throws CryptoException
     * @throws NotSupportException
     */
    public byte[] decryptMessageEx(byte[] encryptedData) throws NotSupportException, CryptoException {
        throw new NotSupportException(notSupportMessage);
    }

    /**
     * 获取用于通信的解密证书。
     *
     * @return X509Certificate
     */
    public X509Certificate getCertOfRecipent() {
        return certOfDecryptor;
    }
}
