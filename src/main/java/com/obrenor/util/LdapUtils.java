package com.obrenor.util;

import java.net.URLDecoder;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LdapUtils
{
    /**
     * 读取LDAP条目的二进制属性
     * 
     * @param ldapUrl ldap://host[:port]/dn
     * @param attrName 属性名，如 certificateRevocationList;binary
     * @return 属性值，条目无此属性时返回null
     */
    public static byte[] getEntryBinaryAttr(String ldapUrl, String attrName) throws Exception
    {
        String rest = ldapUrl.substring("ldap://".length());
        int slash = rest.indexOf('/');
        String dn = URLDecoder.decode(rest.substring(slash + 1), "UTF-8");

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://" + rest.substring(0, slash));
        // Declaring the attribute binary makes the provider return byte[] rather than a String,
        // which the cast below relies on.
        env.put("java.naming.ldap.attributes.binary", attrName);
        DirContext ctx = new InitialDirContext(env);
        try
        {
            Attributes attrs = ctx.getAttributes(dn, new String[] {attrName});
            NamingEnumeration all = attrs.getAll();
            if (!all.hasMore())
            {
                return null;
            }
            return (byte[]) ((Attribute) all.next()).get();
        }
        finally
        {
            // Closed in finally so the connection is released even when the lookup throws.
            ctx.close();
        }
    }
}
