/*
 * Opens one TCP socket to an ICA service and exchanges name/value packets over it. The URL
 * constructor parses host, port and optional properties before connecting. Each request builds a
 * DataPacket from the input map, writes it, blocks for one reply packet, and on status 0 copies
 * reply fields out as Strings, byte arrays or split records. The socket stays open across requests
 * until close.
 */
package com.obrenor.ica;

import com.obrenor.serviceframe.DataPacket;
import com.obrenor.serviceframe.NVRepository;
import com.obrenor.serviceframe.NameValuePair;
import com.obrenor.util.RegexUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IcaConnectionImpl implements IcaConnection {
    private static Log log = LogFactory.getLog(IcaConnectionImpl.class);
    private String icaHost;
    private int icaPort;
    /**
     * Charset for request and reply values; null makes the String conversions use the platform
     * default charset.
     */
    private String characterEncoding;
    private int timeOut;
    /**
     * Passed to every DataPacket; stays 3 unless the URL's version property overrides it.
     */
    private int version = 3;
    private Socket sckClient = null;

    public IcaConnectionImpl(String icaUrl) throws UnknownHostException,
            IOException {
        if (!RegexUtils.matches(icaUrl, "^ica://[^:]*:.*")) {
            throw new IOException("无效的ICA URL：" + icaUrl);
        }

        log.info("ICA服务：URL=[" + icaUrl + "]");

        parseIcaUrl(icaUrl);
        // Connects at once; a failure throws out of the constructor, which lets IcaClientBase move
        // on to another URL.
        sckClient = new Socket(icaHost, icaPort);
        if (timeOut > 0) {
            // timeout is in seconds, e.g. timeout=60 gives 60000 ms; with 0 (the default) reads
            // wait indefinitely.
            sckClient.setSoTimeout(timeOut * 1000);
        }
    }

    /**
     * Here there is no URL to parse, so version stays 3 and there is no characterEncoding and no
     * read timeout.
     */
    public IcaConnectionImpl(String icaHost, int icaPort)
            throws UnknownHostException, IOException {
        log.info("连接ICA服务：Host=[" + icaHost + "], raPort=[" + icaPort + "]");
        sckClient = new Socket(icaHost, icaPort);
    }

    private void parseIcaUrl(String icaUrl) {
        icaHost = RegexUtils.exceptMatches(icaUrl, "^ica://|:.*");
        String icaPortStr = RegexUtils.exceptMatches(icaUrl, "^ica://.*:|/.*");
        icaPort = Integer.parseInt(icaPortStr);

        String icaPropertieStr = RegexUtils.exceptMatches(icaUrl,
                "^ica://.*:[^/]*/?");
        Properties properties = new Properties();

        if (icaPropertieStr != null) {
            // Items are trimmed; one with no '=' or an empty name is skipped, and a repeated name
            // keeps its last value.
            String[] icaPropertieSet = icaPropertieStr.split("&");
            for (int i = 0; i < icaPropertieSet.length; i++) {
                String itemStr = icaPropertieSet[i].trim();
                int equalPos = itemStr.indexOf("=");
                if (equalPos > 0) {
                    properties.setProperty(itemStr.substring(0, equalPos),
                            itemStr.substring(equalPos + 1));
                }
            }
        }

        String versionStr = properties.getProperty("version");
        if (versionStr != null) {
            // A non-numeric port, version or timeout makes parseInt throw NumberFormatException
            // before the socket is created.
            version = Integer.parseInt(versionStr);
        }
        log.debug("IcaApi ServiceFrame版本 = [" + version + "]");

        characterEncoding = properties.getProperty("characterEncoding");

        String timeout = properties.getProperty("timeout");
        if (timeout != null) {
        	timeOut = Integer.parseInt(timeout);
        }
    }

    public void close() {
        try {
            sckClient.close();
            log.debug("关闭IcaConnection连接");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values in in must be Strings. On status 0 each reply field is decoded and put into out, a
     * repeated name keeping the last value; any other status leaves out untouched.
     */
    public long request(Map in, Map out) throws IOException {
        DataPacket receiveDataPacket = requestDataPacket(in);

        long status = receiveDataPacket.getStatus();
        if (status == 0) {
            NVRepository nvRepo = receiveDataPacket.getNVRepository();
            for (int i = 0; i < nvRepo.size(); i++) {
                NameValuePair nvPair = nvRepo.elementAt(i);
                String name = nvPair.getName(), value;
                if (characterEncoding != null) {
                    value = new String(nvPair.getValue(), characterEncoding);
                    log.debug("OUT(" + characterEncoding + "): [" + name + "]=["
                            + value + "]");
                } else {
                    value = new String(nvPair.getValue());
                    log.debug("OUT: [" + name + "]=[" + value + "]");
                }

                out.put(name, value);
            }
            return receiveDataPacket.getStatus();
        } else {
            return status;
        }
    }
    
    public long request(Map in, Collection out, PipeInteger total,
            Map sqlOut) throws IOException {
        // Both tags are read from in and also sent with the other entries; a missing
        // NEXT_RESULT_TAG returns 2 and a missing TOTAL_TAG returns 3, with nothing sent.
        String nextResultTag = (String) (in.get("NEXT_RESULT_TAG"));
        String totalTag = (String) (in.get("TOTAL_TAG"));

        long status;

        if (nextResultTag == null) {
            status = 2;
        } else {
            if (totalTag == null) {
                status = 3;
            } else {
                DataPacket receiveDataPacket = requestDataPacket(in);
                status = receiveDataPacket.getStatus();
                if (status == 0) {
                    NVRepository nvRepo = receiveDataPacket.getNVRepository();
                    Properties result = new Properties();
                    for (int i = 0; i < nvRepo.size(); i++) {
                        NameValuePair nvPair = nvRepo.elementAt(i);
                        String name = nvPair.getName(), value;
                        if (characterEncoding != null) {
                            value = new String(nvPair.getValue(),
                                    characterEncoding);
                            log.debug("OUT(" + characterEncoding + "): ["
                                    + name + "]=[" + value + "]");
                        } else {
                            value = new String(nvPair.getValue());
                            log.debug("OUT: [" + name + "]=[" + value + "]");
                        }
                        // With NEXT_RESULT_TAG=ID and TOTAL_TAG=CNT, reply fields ID=1, N=a,
                        // CNT=2, ID=2, N=b, CNT=2 yield records {ID=1,N=a,CNT=2} and
                        // {ID=2,N=b,CNT=2}, and total 2.
                        if (name.equals(nextResultTag)) {
                            result = new Properties();
                            result.setProperty(nextResultTag, value);
                        } else {
                            result.setProperty(name, value);
                            if (name.equals(totalTag)) {
                                // A record reaches out only when its total field arrives; fields
                                // after that and before the next tag field still land in the
                                // record already added. A non-numeric total throws
                                // NumberFormatException.
                                out.add(result);
                                total.setValue(Integer.parseInt(value));
                            } else if (name.equals("SQL_RECORDS_COUNT")
                                    || name.equals("SQL_RECORDS_INDEX")
                                    || name.equals("SQL_SCRIPT_RUNTIME")) {
                                // These SQL fields stay in the current record as well.
                                sqlOut.put(name, value);
                            }

                        }
                    }
                    return receiveDataPacket.getStatus();
                }
            }

        }
        return status;
    }

    private DataPacket requestDataPacket(Map in) throws IOException {
        Set entrySet = in.entrySet();
        Iterator it = entrySet.iterator();

        // Fields go out in in's iteration order; a non-String value throws ClassCastException.
        DataPacket sendDataPacket = new DataPacket(version);
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();

            String name = (String) entry.getKey(), value = (String) entry
                    .getValue();
            if (characterEncoding != null) {
                // An unsupported charset name throws UnsupportedEncodingException, an IOException.
                byte[] valueBuf = value.getBytes(characterEncoding);

                sendDataPacket.getNVRepository().add(
                        new NameValuePair(name, valueBuf));

                log.debug("IN(" + characterEncoding + "): [" + name + "]=["
                        + new String(valueBuf, characterEncoding) + "]");
            } else {
                sendDataPacket.getNVRepository().add(
                        new NameValuePair(name, value));

                log.debug("IN: [" + name + "]=[" + value + "]");
            }
        }

        // The whole request is written before the reply is read from the same socket, and the read
        // blocks until a packet or the read timeout arrives.
        sendDataPacket.serialize(sckClient.getOutputStream());

        boolean forceV2 = false;
        // Only version 2 forces V2 parsing of the reply.
        if(version == 2){
        	forceV2 = true;
        }
        DataPacket receiveDataPacket = DataPacket.getInstance(sckClient
                .getInputStream(),forceV2);
        return receiveDataPacket;
    }

    /**
     * Binary variant: values must be byte[] and are sent unconverted in insertion order, with only
     * their lengths logged. On status 0 out receives the raw reply bytes; otherwise out is
     * untouched.
     */
    public long request(LinkedHashMap in, LinkedHashMap out) throws IOException {
        Iterator itEntry = in.entrySet().iterator();

        DataPacket sendDataPacket = new DataPacket(version);
        while (itEntry.hasNext()) {
            Map.Entry entry = (Map.Entry) itEntry.next();

            String name = (String) entry.getKey();
            byte[] value = (byte[]) entry.getValue();

            sendDataPacket.getNVRepository().add(new NameValuePair(name, value));

            log.debug("IN: [" + name + "]=[binarydata:" + value.length + "]");
        }

        sendDataPacket.serialize(sckClient.getOutputStream());

        boolean forceV2 = false;
        if(version == 2){
        	forceV2 = true;
        }
        DataPacket receiveDataPacket = DataPacket.getInstance(sckClient
                .getInputStream(),forceV2);

        long status = receiveDataPacket.getStatus();
        if (status == 0) {
            NVRepository nvRepo = receiveDataPacket.getNVRepository();
            for (int i = 0; i < nvRepo.size(); i++) {
                NameValuePair nvPair = nvRepo.elementAt(i);
                String name = nvPair.getName();

                log.debug("OUT: [" + name + "]=[binarydata:"
                        + nvPair.getValue().length + "]");

                out.put(name, nvPair.getValue());
            }
            return receiveDataPacket.getStatus();
        } else {
            return status;
        }
    }
}
