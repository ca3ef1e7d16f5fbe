/*
 * Integer result codes for certificate checks: 0 means VALID, each positive value names one
 * failure kind, and -1 (CVM_INIT_ERROR) stands apart from them.
 */
package com.obrenor.cvm;

/**
 * 证书状态码
 * 
 * 
 */
public interface CertificateStatus {
    public static final int CVM_INIT_ERROR = -1;
    public static final int VALID = 0x0000;
    public static final int EXPIRED = 0x0001;
    public static final int REVOKED = 0x0002;
    public static final int UNKNOWN_ISSUER = 0x0003;
    // 非法证书提供者，该证书的上级证书信任链未建立或未导入到受信任列表（信任点）。
    public static final int ILLEGAL_ISSUER = 0x0004; 
    public static final int CRL_UNAVAILABLE = 0x0005;
    public static final int REVOKED_AND_EXPIRED = 0x0006;
    public static final int UNKNOWN_STATUS = 0x0007;
    public static final int ACCOUNT_MISMATCH = 0x0008;
}
