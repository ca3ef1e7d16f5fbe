/*
 * Opens the Windows personal certificate store through the "Windows-MY" KeyStore type, lets
 * callers select certificates from it and fetches the matching private keys. The constructor loads
 * the store and then uses reflection on the provider's internal entries to rename each entry's
 * alias to the issuer DN string, a "$" and the hex serial number. getPrivateKey rebuilds that same
 * string to find a key. Filters set through setFilter and setSubjectAttrFilter stay in fields and
 * are all applied together each time getMyCertficates walks the store.
 */
package com.obrenor.cryptorole;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WindowsCertStore {

    /**
     * Selector codes for setFilter, each naming the filter field that receives the value; a code
     * outside 0 to 5 is ignored.
     */
    public static final int FindByIssuerDN = 0;
    public static final int FindBySerialNumber = 1;
    public static final int FindBySubjectDN = 2;
    public static final int FindByTimeValid = 3;
    public static final int FindByTimeNotYetValid = 4;
    public static final int FindByTimeExpired = 5;

    /**
     * A null filter field means that criterion is not checked; a set field stays in force across
     * calls until setFilter stores null for it.
     */
    private String issuerDN = null;
    private String serialNumber = null;
    private String subjectDN = null;
    private Date time4Valid = null;
    private Date time4NotYetValid = null;
    private Date time4Expired = null;

    /**
     * Maps each subject attribute name to the exact value it must have; entries can be added or
     * replaced but not removed.
     */
    private Hashtable subjectAttrs = null;


    private KeyStore windowsKeyStore = null;

    public WindowsCertStore()
        throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        if (windowsKeyStore == null)
            windowsKeyStore = KeyStore.getInstance("Windows-MY");
        // Loading with a null stream and password reads the store's entries, which fixAliases
        // needs before it can rename them.
        windowsKeyStore.load(null, null);
        fixAliases(windowsKeyStore);
    }

    public Provider getProvider() {
        return windowsKeyStore != null ? windowsKeyStore.getProvider() : null;
    }

    /**
     * findValue must be a String for the DN and serial codes and a Date for the time codes, or the
     * cast throws ClassCastException.
     */
    public void setFilter(int findType, Object findValue) {
        switch (findType) {
            case FindByIssuerDN:
                issuerDN = (String)findValue;
                break;
            case FindBySerialNumber:
                serialNumber = (String)findValue;
                break;
            case FindBySubjectDN:
                subjectDN = (String)findValue;
                break;
            case FindByTimeValid:
                time4Valid = (Date)findValue;
                break;
            case FindByTimeNotYetValid:
                time4NotYetValid = (Date)findValue;
                break;
            case FindByTimeExpired:
                time4Expired = (Date)findValue;
                break;
        }
    }

    public void setSubjectAttrFilter(String attrName, String attrValue) {
        if(subjectAttrs==null)
            subjectAttrs = new Hashtable();
        subjectAttrs.put(attrName, attrValue);
    }

    /**
     * The list holds com.obrenor.cert.X509Certificate wrappers. It is empty when no entry passes.
     */
    public List getMyCertficates() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, UnrecoverableKeyException {
        // matched starts true and any failing test clears it, so a certificate is kept only when
        // every set criterion passes; with no filters, each certificate is returned.
        List myCertficates = new Vector();
        Enumeration aliases = windowsKeyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String)aliases.nextElement();
            X509Certificate x509Cert = (X509Certificate)windowsKeyStore.getCertificate(alias);
            com.obrenor.cert.X509Certificate cert = com.obrenor.cert.X509Certificate.getInstance(x509Cert);
            boolean matched = true;
            if (issuerDN != null && !cert.getIssuerDNString().equals(issuerDN))
                matched = false;
            if (subjectDN != null && !cert.getSubjectDNString().equals(subjectDN))
                matched = false;
            if (serialNumber != null && !cert.getHexSerialNumber().equals(serialNumber))
                matched = false;
            // Both bounds are strict, so a certificate whose notBefore or notAfter equals the
            // given time does not count as valid at it.
            if (time4Valid != null && !(cert.getNotBefore().before(time4Valid) && time4Valid.before(cert.getNotAfter())))
                matched = false;
            // Keeps certificates that start only after the given time: a notBefore of 10:00 passes
            // a filter time of 09:00, but a filter time of exactly 10:00 fails.
            if (time4NotYetValid != null && !time4NotYetValid.before(cert.getNotBefore()))
                matched = false;
            if (time4Expired != null && !cert.getNotAfter().before(time4Expired))
                matched = false;

            if(subjectAttrs!=null){
                Enumeration attrNames = subjectAttrs.keys();
                while(attrNames.hasMoreElements()){
                    String attrName = (String)attrNames.nextElement();
                    String attrValue = (String)subjectAttrs.get(attrName);
                    // A missing attribute fails the match just as a different value does; the
                    // continue skips the value comparison, which has no item to compare.
                    if(!cert.getCertSubjectNames().containsKey(attrName)){
                        matched = false;
                        continue;
                    }
                    if(!cert.getCertSubjectNames().getItem(attrName).equals(attrValue)){
                        matched = false;
                    }
                }
            }

            if (matched)
                myCertficates.add(cert);
        }
        return myCertficates;
    }

    public PrivateKey getPrivateKey(X509Certificate x509Cert) throws CertificateEncodingException, CertificateException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        com.obrenor.cert.X509Certificate cert = com.obrenor.cert.X509Certificate.getInstance(x509Cert);
        String alias = cert.getIssuerDNString().concat("$").concat(cert.getHexSerialNumber());
        return windowsKeyStore.isKeyEntry(alias)?(PrivateKey)windowsKeyStore.getKey(alias, null):null;
    }

    /**
     * The private keyStoreSpi field gives access to the provider object; entries are renamed only
     * when it is the sun.security.mscapi MY store class, and otherwise aliases stay as the
     * provider gave them.
     */
    private static void fixAliases(KeyStore keyStore) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, CertificateEncodingException, CertificateException {
        Field field = keyStore.getClass().getDeclaredField("keyStoreSpi");
        field.setAccessible(true);
        KeyStoreSpi keyStoreVeritable = (KeyStoreSpi)field.get(keyStore);
        if ("sun.security.mscapi.KeyStore$MY".equals(keyStoreVeritable.getClass().getName())) {
            field = keyStoreVeritable.getClass().getEnclosingClass().getDeclaredField("entries");
            field.setAccessible(true);
            Collection entries = (Collection)field.get(keyStoreVeritable);
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                Object entry = iterator.next();

                field = entry.getClass().getDeclaredField("certChain");
                field.setAccessible(true);
                // Element 0 of each entry's chain is the entry's own certificate, and its issuer
                // and serial form the new alias.
                com.obrenor.cert.X509Certificate cert = com.obrenor.cert.X509Certificate.getInstance(((X509Certificate[])field.get(entry))[0]);
                field = entry.getClass().getDeclaredField("alias");
                field.setAccessible(true);
                field.set(entry, cert.getIssuerDNString().concat("$").concat(cert.getHexSerialNumber()));
            }
        }
    }
}
