/*
 * Holds one named byte value and encodes it for the packet format: a 2-byte name length, the name
 * bytes in the platform default charset, a value length of 2 bytes for version 1 or 4 bytes for
 * versions 2 and 3, then the value bytes. getSize predicts what serialize writes, and getInstance
 * reads the same layout back using read and readBytes. The version field selects the width of the
 * value length and is normally set by the owning repository or packet just before sizing or
 * writing.
 */
package com.obrenor.serviceframe;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * NameValuePair
 */
public class NameValuePair
{
    /**
     * Starts at 0, which getSize and serialize reject, so a pair needs version 1, 2 or 3 set
     * before it is sized or written.
     */
    private int version = 0;

    // 节点属性名
    private String m_strName;

    // 节点值
    private byte[] m_value;

    /**
     * 获得版本
     * 
     * @return version
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * 设置版本
     * 
     * @param version
     */
    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * 将整型的低两个字节转换成byte[]
     * 
     * @param nSource
     *            需要转换的整型数值
     * @param result
     *            需要借以存放结果
     */
    static void short2bytes(int nSource, byte[] result)
    {
        // Writes only the low 16 bits, big-endian, into result[0..1], e.g. 0x1234 gives 12 34.
        result[1] = (byte) (nSource & 0x000000ff);
        result[0] = (byte) ((nSource & 0x0000ff00) >> 8);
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
        // Uses the same big-endian 4-byte layout as DataPacket.int2bytes.
        result[3] = (byte) (nSource & 0x000000ff);
        result[2] = (byte) ((nSource & 0x0000ff00) >> 8);
        result[1] = (byte) ((nSource & 0x00ff0000) >> 16);
        result[0] = (byte) ((nSource & 0xff000000) >> 24);
    }

    /**
     * 将两个byte转换成short
     * 
     * @param byte[] b //需要转换的byte
     * @return short
     */
    static short bytes2short(byte[] b)
    {
        // Masking each byte with 0xff stops sign extension. The cast back to short makes FF FE
        // read as -2, so callers mask with 0xffff to get 65534.
        int i = b[0] & 0xff;
        i = i << 8;
        i = i | (b[1] & 0xff);
        return (short) i;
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
        // A set top bit in b[0] gives a negative result; readBytes rejects such a value length.
        int i = b[0] & 0xff;
        i = i << 8;
        i = i | (b[1] & 0xff);
        i = i << 8;
        i = i | (b[2] & 0xff);
        i = i << 8;
        i = i | (b[3] & 0xff);
        return i;
    }

    /***************************************************************************
     * 构造函数. 以NVP的字符串名和值构造NVP对象.
     * 
     * @param strName
     *            NVP的字符串名
     * @param value
     *            NVP的值，字节数组
     */
    public NameValuePair(String strName, byte[] value)
    {
        m_strName = strName;
        m_value = value;
    }

    /***************************************************************************
     * 构造函数. 以NVP的字符串名和值构造NVP对象.
     * 
     * @param strName
     *            NVP的字符串名
     * @param value
     *            NVP的值，字符串
     */
    public NameValuePair(String strName, String value)
    {
        // Encodes with the platform default charset, the same one used for names when writing and
        // reading.
        this(strName, value.getBytes());
    }

    /***************************************************************************
     * 构造函数. 构造指定NVP的拷贝.
     * 
     * @param nvp
     *            被拷贝的NVP
     */
    public NameValuePair(NameValuePair nvp)
    {
        // The copy shares the same value array and starts with version 0, so its version must be
        // set again before use.
        this(nvp.m_strName, nvp.m_value);
    }

    /***************************************************************************
     * 返回NVP的属性名.
     * 
     * @return String NVP的属性名
     */
    public String getName()
    {
        return m_strName;
    }

    /***************************************************************************
     * 设定NVP的属性名.
     * 
     * @param strName
     *            待设定的属性名
     */
    public void setName(String strName)
    {
        if (strName == null)
        {
            throw new IllegalArgumentException();
        }

        m_strName = strName;
    }

    /***************************************************************************
     * 返回NVP的值.
     * 
     * @return byte[] NVP的值
     */
    public byte[] getValue()
    {
        return m_value;
    }

    /***************************************************************************
     * 设定NVP的值.
     * 
     * @param value
     *            待设定的值
     */
    public void setValue(byte[] value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException();
        }

        m_value = value;
    }

    /***************************************************************************
     * 设定NVP的值.
     * 
     * @param strValue
     *            待设定的值
     */
    public void setValue(String strValue)
    {
        if (strValue == null)
        {
            throw new IllegalArgumentException();
        }

        setValue(strValue.getBytes());
    }

    /***************************************************************************
     * 转换为展示用字符串
     * 
     * @return String 属性名与值的展示字符串
     */
    public String toString()
    {
        // Values over 5 MiB are shown as the name and a fixed label instead of decoded text.
        return m_value.length > (5 * 1024
                * 1024) ? m_strName + "\t" + "大字段" : m_strName + "\t"
                        + new String(m_value);
    }

    /***************************************************************************
     * 获取NVP转化成Byte数组后的大小(Size).
     * 
     * @return NVP转化成Byte数组后的大小
     * @throws IOException
     *             协议版本不支持异常
     */
    int getSize() throws IOException
    {
        int n;
        if (version == 1)
        {
            // Example: name "id" and a 2-byte value give 2 + 2 + 2 + 2 = 8 bytes in version 1, and
            // 10 bytes in versions 2 and 3, where the value length takes 4 bytes.
            n = m_strName.getBytes().length + 2 + 2 + m_value.length;
        }
        else if (version == 2 || version == 3)
        {
            n = m_strName.getBytes().length + 2 + 4 + m_value.length;
        }
        else
        {
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }

        if (n > Integer.MAX_VALUE)
        {
            throw new IllegalStateException();
        }

        return n;
    }

    /***************************************************************************
     * 序列化. 将当前NVP对象序列化入指定输出流中.
     * 
     * @param os
     *            OutputStream 指定输出流
     * @return int 实际序列化的字节数
     */
    int serialize(OutputStream os) throws IOException
    {
        byte[] ab = new byte[2];
        byte[] ab4 = new byte[4];

        // 写属性名
        byte[] ab2 = m_strName.getBytes();
        NameValuePair.short2bytes(ab2.length, ab);
        os.write(ab);
        os.write(ab2);

        // 写值
        int i;
        if (version == 1)
        {
            // Version 1 stores the value length in 2 bytes, so anything longer than 65535 bytes is
            // rejected here; the name and its length are already written to os by this point.
            if (m_value.length > 0xffff)
            {
                throw new IOException("协议版本1的值不能超过65535字节，长度=[" + m_value.length + "]。");
            }
            NameValuePair.short2bytes(m_value.length, ab);
            os.write(ab);
            os.write(m_value);
            i = 2 + ab2.length + 2 + m_value.length;
        }
        else if (version == 2 || version == 3)
        {
            NameValuePair.int2bytes(m_value.length, ab4);
            os.write(ab4);
            os.write(m_value);
            i = 2 + ab2.length + 4 + m_value.length;
        }
        else
        {
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }

        // The returned count matches getSize for the same version.
        return i;
    }

    /**
     * Fills ab[off..off+nLen) completely, looping because one InputStream.read call may return
     * fewer bytes than asked. The stream ending first raises EOFException, and an nLen of zero or
     * less reads nothing.
     */
    static void read(InputStream is, byte[] ab, int off, int nLen)
            throws IOException, EOFException
    {
        int nRtn = 0;
        if (nLen > 0)
        {
            do
            {
                nRtn = is.read(ab, off, nLen);
                if (nRtn == -1)
                {
                    throw new EOFException();
                }
                off += nRtn;
                nLen -= nRtn;
            }
            while (nLen > 0);
        }
    }

    /**************************************************************************
     * 从输入流中读取一个NameValuePair对象.
     * 
     * @param is
     *            输入流对象
     * @param version
     *            协议版本
     * @return NameValuePair
     */
    static NameValuePair getInstance(InputStream is, int version)
            throws IOException, EOFException
    {
        int n;
        byte[] ab = new byte[2];
        // 取出属性名
        // 属性名长度
        NameValuePair.read(is, ab, 0, 2);
        // Masking turns the signed short into a length from 0 to 65535.
        n = NameValuePair.bytes2short(ab) & 0xffff;

        // 属性名
        byte[] ab2 = NameValuePair.readBytes(is, n);

        // 取出值
        if (version == 1)
        {
            // 属性值长度
            NameValuePair.read(is, ab, 0, 2);
            n = NameValuePair.bytes2short(ab) & 0xffff;
        }
        else if (version == 2 || version == 3)
        {
            // 属性值长度
            byte[] ab4 = new byte[4];
            NameValuePair.read(is, ab4, 0, 4);
            // This 4-byte length is signed; a negative value makes readBytes throw IOException.
            n = NameValuePair.bytes2int(ab4);
        }
        else
        {
            // An unsupported version is detected only after the name has been consumed from the
            // stream.
            throw new IOException("不支持的协议版本，Version=[" + version + "]。");
        }

        byte[] ab3 = NameValuePair.readBytes(is, n);

        NameValuePair nvp = new NameValuePair(new String(ab2), ab3);
        // The pair keeps the version it was read with, so it can be written back in the same
        // format.
        nvp.setVersion(version);

        return nvp;
    }

    /**
     * Reads exactly nLen bytes. Up to 64 KiB it reads straight into an array of that size. Larger
     * lengths are read in 64 KiB chunks into a growing buffer, so memory is taken as bytes arrive
     * rather than all at once from the declared length.
     */
    private static byte[] readBytes(InputStream is, int nLen)
            throws IOException, EOFException
    {
        if (nLen < 0)
        {
            throw new IOException("数据长度非法，Length=[" + nLen + "]。");
        }
        int nChunk = 64 * 1024;
        if (nLen <= nChunk)
        {
            byte[] ab = new byte[nLen];
            NameValuePair.read(is, ab, 0, nLen);
            return ab;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(nChunk);
        byte[] buf = new byte[nChunk];
        int nRemain = nLen;
        while (nRemain > 0)
        {
            int nRead = Math.min(nRemain, buf.length);
            NameValuePair.read(is, buf, 0, nRead);
            bos.write(buf, 0, nRead);
            nRemain -= nRead;
        }
        return bos.toByteArray();
    }
}
