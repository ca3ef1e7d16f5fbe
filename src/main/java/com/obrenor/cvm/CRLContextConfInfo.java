/*
 * A mutable settings bean with plain getters and setters over seven fields. The retry policy is
 * the only field with a non-null default and a null guard on set.
 */
package com.obrenor.cvm;

/**
 * The settings of one CRLContext: where the CA certificate and the CRL are kept, where the CRL is
 * downloaded from, and the seconds to wait between download attempts.
 */
public class CRLContextConfInfo
{
    private String caFilePath;
    private String crlFilePath;
    private String crlUrl;
    /**
     * Starts as an empty array rather than null, so a reader can loop over it without a null
     * check.
     */
    private int[] retryPolicy = new int[0];
    /**
     * Like timingDownload, this is false until it is set.
     */
    private boolean notCheckCRL;
    private String accountHash;
    private boolean timingDownload;

    public String getCAFilePath()
    {
        return caFilePath;
    }

    public void setCAFilePath(String caFilePath)
    {
        this.caFilePath = caFilePath;
    }

    public String getCRLFilePath()
    {
        return crlFilePath;
    }

    public void setCRLFilePath(String crlFilePath)
    {
        this.crlFilePath = crlFilePath;
    }

    public String getCRLUrl()
    {
        return crlUrl;
    }

    public void setCRLUrl(String crlUrl)
    {
        this.crlUrl = crlUrl;
    }

    public int[] getRetryPolicy()
    {
        // The stored array itself is returned, so changes the caller makes to it show in this
        // object.
        return retryPolicy;
    }

    public void setRetryPolicy(int[] retryPolicy)
    {
        // A null policy is stored as an empty array to keep the non-null rule; for example,
        // setRetryPolicy(null) makes getRetryPolicy().length return 0.
        this.retryPolicy = retryPolicy == null ? new int[0] : retryPolicy;
    }

    public boolean isNotCheckCRL()
    {
        return notCheckCRL;
    }

    public void setNotCheckCRL(boolean notCheckCRL)
    {
        this.notCheckCRL = notCheckCRL;
    }

    public String getAccountHash()
    {
        return accountHash;
    }

    public void setAccountHash(String accountHash)
    {
        this.accountHash = accountHash;
    }

    public boolean isTimingDownload()
    {
        return timingDownload;
    }

    public void setTimingDownload(boolean timingDownload)
    {
        this.timingDownload = timingDownload;
    }
}
