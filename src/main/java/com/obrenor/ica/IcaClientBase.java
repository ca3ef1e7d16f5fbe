/*
 * Keeps a list of ICA URLs added through addIcaService and lets subclasses open a connection to
 * one of them. getConnection tries the URLs in random order, each at most once, and returns the
 * first that opens. It throws IcaUnavailable when none opens or the list is empty.
 */
package com.obrenor.ica;

import java.util.Random;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class IcaClientBase {
    protected Log log = LogFactory.getLog(IcaClientBase.class);
    /**
     * 保存的是可用的ICA连接地址的列表
     * 
     *  ICA连接地址格式：ica://host:port/PROPERTIES
     * 
     * 其中PROPERTIES可选参数如下：
     *  
     * "version"字段表示IcaApi ServiceFrame版本，取值为2时强制按V2格式接收响应。
     * 
     * "characterEncoding"字段的值如“UTF-8”，表示收发数据所用的编码。
     * 
     * "timeout"字段的值如“60”，表示读取结果的超时时间为60秒
     * 
     */
    private Vector icaConnectionUrls = new Vector();

    /**
     * 增加一个新的ICA连接。
     * 
     * @param icaConnectionUrl
     */
    public void addIcaService(String icaConnectionUrl) {
        icaConnectionUrls.add(icaConnectionUrl);
    }

    protected IcaConnection getConnection() throws IcaUnavailable {
        // Works on a copy, so dropping failed URLs never shrinks the registered list.
        Vector urls = (Vector) icaConnectionUrls.clone();
        int range = icaConnectionUrls.size();
        Random random = new Random();

        while (urls.size() > 0) {
            // range always equals the copy's size, so the index falls in 0..range-1; abs folds
            // negative remainders, e.g. -7 % 3 = -1 gives index 1.
            int randIndex = Math.abs(random.nextInt() % range);
            String icaUrl = (String) urls.elementAt(randIndex);

            try {
                IcaConnection icaConnection = new IcaConnectionImpl(icaUrl);
                if (icaConnection != null) {
                    log.debug("连接[" + icaUrl + "]成功");
                    return icaConnection;
                }
            } catch (Exception e) {
                log.warn("无效ICA连接：IcaUrl=[" + icaUrl + "]，Exception=[" + e.getMessage() + "]");
            }

            urls.remove(randIndex);
            range = urls.size();
        }

        throw new IcaUnavailable("没有有效的ICA服务");
    }
}
