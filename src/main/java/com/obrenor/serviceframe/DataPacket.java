/*
 * Builds and parses a message framed as a 4-byte big-endian length, an extra version byte for
 * version 3, a 2-byte status, a 2-byte pair count and then the encoded name/value pairs. serialize
 * writes that layout, getInstance reads it back, and getLength gives the total number of bytes
 * serialize writes. The packet's version is kept in its NVRepository and is stamped onto every
 * pair before sizing or writing, so all pairs follow the packet's version.
 */
package com.obrenor.serviceframe;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DataPacket
 * <br>包头：4字节包长度（版本3时最高位置1，其后跟随1字节版本号）
 * <br>包体：2字节状态码、2字节NV数量、NV集合(1 - N)
 */
public class DataPacket
{
    private int m_status = 0;// 通讯状态码
    /**
     * Also holds the protocol version, so setNVRepository changes the packet's version too.
     */
    private NVRepository m_anvp;// 数据包内容

    public int getVersion()
    {
        return m_anvp.getVersion();
    }

    public void setVersion(int version)
    {
        m_anvp.setVersion(version);
    }

    /**
     * 将整型转换成byte[]
     * 
     * @param nSource
     *            需要转换的整型数值
     * @param result
     *            需要借以存放结果
     */
    static void int2bytes(int nSource, byte[] result)
    {
        // Writes big-endian into result[0..3], e.g. 258 gives 00 00 01 02.
        result[3] = (byte) (nSource & 0x000000ff);
        result[2] = (byte) ((nSource & 0x0000ff00) >> 8);
        result[1] = (byte) ((nSource & 0x00ff0000) >> 16);
        result[0] = (byte) ((nSource & 0xff000000) >> 24);
    }

    /**
     * 将byte转换成int
     * 
     * @param byte b //需要转换的byte
     * @return int
     */
    static int byte2int(byte b)
    {
        // Reads the byte as unsigned: 0xFF, which is -1 as a Java byte, becomes 255.
        if (b >= 0)
        {
            return (int) b;
        }
        else
        {
            return 256 + (int) b;
        }
    }

    /**
     * 将四个byte转换成int
     * 
     * @param b
     *            byte[]
     * @return int
     */
    static int bytes2int(byte[] b)
    {
        // A set top bit in b[0] gives a negative int, so the version 3 path in getInstance clears
        // that flag before calling this.
        int i = byte2int(b[0]);
        i = i << 8;
        i = i | byte2int(b[1]);
        i = i << 8;
        i = i | byte2int(b[2]);
        i = i << 8;
        i = i | byte2int(b[3]);
        return i;
    }

    /**
     * 构造函数
     */
    public DataPacket(int version)
    {
        m_anvp = new NVRepository(version);// 空白

    }

    /**
     * 设置状态码
     * 
     * @param s
     *            int
     */
    public void setStatus(int s)
    {
        m_status = s;
    }

    /**
     * 获取状态码
     * 
     * @return int
     */
    public int getStatus()
    {
        return m_status;
    }

    /**
     * 获取NV仓库
     * 
     * @return NVRepository
     */
    public NVRepository getNVRepository()
    {
        return m_anvp;
    }

    /**
     * 设置NV仓库
     * 
     * @param NVRepository
     *            nvp
     */
    public void setNVRepository(NVRepository nvp)
    {
        m_anvp = nvp;
    }

    /***************************************************************************
     * 将DataPacket对象转换成字符串对象，该字符串内包含各类提示信息和NV仓库中NV内容。
     * 
     * @return String : 数据包对象转化后的字符串
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // Status prints as uppercase hex, e.g. 26 becomes 1A.
        sb.append(
                "Status: " + Integer.toHexString(m_status).toUpperCase() + "\n");
        int iLimit = m_anvp.size();
        if (iLimit > 0)
        {
            for (int i = 0; i < iLimit; i++)
            {
                sb.append(m_anvp.elementAt(i).toString() + "\n");
            }
        }

        return sb.toString();
    }

    /***************************************************************************
     * 序列化。 将当前数据包(DataPacket)对象序列化入指定输出流中。
     * 
     * @param os
     *            OutputStream 指定输出流
     * @return int 实际序列化的字节数
     * @throws IOException
     *             写入失败或协议版本不支持异常
     */
    public int serialize(OutputStream os) throws IOException
    {
        // Pair bytes plus 2 for the status and 2 for the count; getSize also stamps the version on
        // each pair and throws IOException for unsupported versions.
        int nTotal = m_anvp.getSize() + 4;

        if (nTotal > Integer.MAX_VALUE)
        {
            throw new IllegalStateException();
        }

        byte[] ab = new byte[4];
        byte[] bs = new byte[nTotal];
        int version = getVersion();
        if (version == 1 || version == 2)
        {
            int2bytes(nTotal, ab);
        }
        else if (getVersion() == 3)
        {
            // Version 3 counts its version byte in the length and marks itself with the top length
            // bit: 10 bytes of pairs gives 14, then 15, written as 80 00 00 0F followed by 03.
            nTotal++;
            int2bytes(nTotal, ab);
            ab[0] |= (byte) 0x80;
        }
        else
        {
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }

        os.write(ab);

        if (getVersion() == 3)
        {
            os.write(3);
        }
        // Reuses the 4-byte buffer; short2bytes fills only its first two slots, so only two bytes
        // are written.
        NameValuePair.short2bytes(m_status, ab);// 状态
        os.write(ab, 0, 2);

        NameValuePair.short2bytes(m_anvp.size(), ab);// NV长度
        os.write(ab, 0, 2);

        int iLast = m_anvp.size();
        // 逐一成员序列化
        for (int i = 0; i < iLast; i++)
        {
            NameValuePair nvp = m_anvp.elementAt(i);
            // Forces each pair to the packet's version, so value lengths take 2 bytes in version 1
            // and 4 bytes in versions 2 and 3.
            nvp.setVersion(this.getVersion());
            nvp.serialize(os);
        }
        // Returns the length field value, without the 4-byte prefix; getLength includes the
        // prefix.
        return nTotal;
    }

    /**
     * A clear top length bit means version 1, or version 2 when forceV2 is set, since both headers
     * look alike; a set bit requires a following version byte of 3, else IOException. Pairs are
     * then read in that version.
     */
    public static DataPacket getInstance(InputStream is, boolean forceV2)
            throws IOException, EOFException
    {
        DataPacket dp = new DataPacket(0);

        byte[] bytes = new byte[8 * 1024];
        int nTotal;
        NameValuePair.read(is, bytes, 0, 4);
        if ((bytes[0] & (byte) 0x80) == 0)
        {
            if (forceV2)
            {
                dp.setVersion(2);
            }
            else
            {
                dp.setVersion(1);
            }
            nTotal = DataPacket.bytes2int(bytes);
        }
        else
        {
            byte[] bVersion = new byte[1];
            NameValuePair.read(is, bVersion, 0, 1);
            int version = byte2int(bVersion[0]);
            if (version == 3)
            {
                dp.setVersion(3);
            }
            else
            {
                throw new IOException("不支持的协议版本，Version=[" + version + "]。");
            }

            // Drops the version flag so 80 00 00 0F decodes to 15.
            bytes[0] &= (byte) 0x7F;
            nTotal = DataPacket.bytes2int(bytes);
        }

        if (nTotal > Integer.MAX_VALUE)
        {
            throw new IOException(
                    "接受数据包长度超过2G限制，Length=[" + nTotal + "]。");
        }
        // From here on the scratch buffer only needs room for the 2-byte status and the 2-byte
        // count.
        if (bytes.length > nTotal)
        {
            bytes = null;
            bytes = new byte[nTotal];
        }

        NameValuePair.read(is, bytes, 0, 2);

        int nRtn = NameValuePair.bytes2short(bytes);

        dp.m_status = nRtn;

        NameValuePair.read(is, bytes, 0, 2);
        // Exactly this many pairs are read next; zero leaves the repository empty.
        int nvl = NameValuePair.bytes2short(bytes);

        // 逐一成员反序列化
        for (int i = 0; i < nvl; i++)
        {
            NameValuePair nvp = NameValuePair.getInstance(is,
                    dp.getVersion());
            dp.getNVRepository().add(nvp);
        }

        return dp;
    }

    /**
     * Counts every byte serialize writes: 10 bytes of pairs at version 3 gives 10 + 4 + 1 + 4 =
     * 19.
     */
    public int getLength() throws IOException
    {
        int nTotal = m_anvp.getSize() + 4;

        if (nTotal > Integer.MAX_VALUE)
        {
            throw new IllegalStateException();
        }

        int version = getVersion();
        if (version == 1 || version == 2)
        {
            ;
        }
        else if (getVersion() == 3)
        {
            nTotal++;
        }
        else
        {
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }

        return nTotal + 4;
    }

    /**
     * Takes the first name match ignoring case and decodes it with the platform default charset;
     * returns null when nothing matches or the value is empty.
     */
    public static String getValue(String strName, DataPacket dp)
    {
        String strDst = null;
        NVRepository nvInput = dp.getNVRepository().find(strName);
        if (nvInput.size() != 0)
        {
            NameValuePair nvp = nvInput.elementAt(0);
            String strValue = new String(nvp.getValue());
            if (strValue.length() > 0)
            {
                strDst = strValue;
            }
        }

        return strDst;
    }
}
