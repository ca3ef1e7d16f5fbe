/*
 * Keeps an ordered, growable list of name/value pairs together with the protocol version used to
 * size and write them. Lookups by name ignore case and scan the list in order. getSize stamps the
 * repository version onto every pair before summing their encoded sizes, so the version set here
 * decides how each pair is encoded.
 */
package com.obrenor.serviceframe;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class NVRepository
{
    /**
     * This version is given to each pair in getSize, and find copies it into its result.
     */
    private int version = 0;
    private Vector m_anvp;

    public NVRepository(int version)
    {
        m_anvp = new Vector();
        this.version = version;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    /***************************************************************************
     * 给NVP仓库内添加NVP.
     * 
     * @param nvp
     *            NameValuePair
     */
    public void add(NameValuePair nvp)
    {
        m_anvp.addElement(nvp);
    }

    /***************************************************************************
     * 在NVP仓库内删除第一个同名(忽略大小写)的NVP并添加指定的NVP.
     * 
     * @param nvp
     *            NameValuePair
     */
    public void replace(NameValuePair nvp)
    {
        // Removes only the first pair whose name matches ignoring case, then appends nvp at the
        // end. A replaced pair therefore moves to the last position, and later duplicates stay.
        String strName = nvp.getName();
        int iLast = size();
        for (int i = 0; i < iLast; i++)
        {
            NameValuePair nvpAll = elementAt(i);
            if (strName.compareToIgnoreCase(nvpAll.getName()) == 0)
            {
                remove(i);
                break;
            }
        }
        add(nvp);
    }

    /***************************************************************************
     * 在NVP仓库中删除指定的NVP.
     * 
     * @param nvp
     *            NameValuePair
     */
    public void remove(NameValuePair nvp)
    {
        // NameValuePair does not override equals, so this removes the first entry that is this
        // same object.
        m_anvp.removeElement(nvp);
    }

    /***************************************************************************
     * 在NVP仓库中删除指定位置的NVP.
     * 
     * @param index
     *            int
     */
    public void remove(int index)
    {
        m_anvp.removeElementAt(index);
    }

    /***************************************************************************
     * 取出NVP仓库中指定位置的NVP.
     * 
     * @param index
     *            int
     * @return NameValuePair
     */
    public NameValuePair elementAt(int index)
    {
        return (NameValuePair) m_anvp.elementAt(index);
    }

    /***************************************************************************
     * 返回NVP仓库中NVP的总数.
     * 
     * @return int
     */
    public int size()
    {
        return m_anvp.size();
    }

    /***************************************************************************
     * 将NVP仓库转换为Java集合中的迭代器.
     * 
     * @return Enumeration
     */
    public Enumeration elements()
    {
        return m_anvp.elements();
    }

    /***************************************************************************
     * 在NVP仓库中列出名称匹配(忽略大小写)的NVP.
     * 
     * @param strName
     *            String
     * @return NVRepository
     */
    public NVRepository find(String strName)
    {
        // The result holds the same pair objects rather than copies, so changing a found pair
        // changes it here too; an empty result means no match.
        NVRepository nvr = new NVRepository(version);
        int iLast = size();
        for (int i = 0; i < iLast; i++)
        {
            NameValuePair nvp = elementAt(i);
            if (strName.compareToIgnoreCase(nvp.getName()) == 0)
            {
                nvr.add(nvp);
            }
        }
        return nvr;
    }

    /***************************************************************************
     * 获取NVP仓库转化成Byte数组后的大小(Size).
     * 
     * @return NVP仓库转化成Byte数组后的大小
     * @exception IOException
     *                协议版本不支持异常
     */
    int getSize() throws IOException
    {
        int iLast = size();
        int nTotal = 0;
        for (int i = 0; i < iLast; i++)
        {
            NameValuePair nvp = elementAt(i);
            // Sets each pair's version as a side effect, so its size and any later serialize use
            // this repository's version. A pair throws IOException for a version outside 1 to 3.
            nvp.setVersion(version);
            nTotal += nvp.getSize();
        }
        if (nTotal > Integer.MAX_VALUE)
        {
            throw new IllegalStateException();
        }

        return nTotal;
    }
}
