/*
 * Loads X.509 certificates from a bundled key store, from Base64 text or from a JSON array of
 * Base64 strings. It checks a chain walked from a root, CA signing rights, a field of the subject
 * name and a signature over data. Failures are logged and turned into null or false rather than
 * thrown.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils
{
    // Returns the value that follows the given key in a subject name, up to the next separator
    public static String a(final String s, final String s2) {
        // Only the name is upper-cased, so the key must be given in upper case; the match is the
        // key followed by a constant separator.
        final int index = s.toUpperCase(Locale.getDefault()).indexOf(s2 + StringDecoder.decode("").intern());
        if (index == -1) {
            return null;
        }
        // The search for the end starts at the key's position, so the value stops at the first
        // separator after it.
        final int index2 = s.indexOf(StringDecoder.decode("").intern(), index);
        if (index2 != -1) {
            // The value starts one character after the key, past the separator: a two-letter key
            // found at index 10 gives a value from index 13.
            return s.substring(index + s2.length() + 1, index2);
        }
        return s.substring(index + s2.length() + 1);
    }
    
    public static X509Certificate a(final Context context) {
        return a(context, StringDecoder.decode("").intern());
    }
    
    public static X509Certificate a(final Context context, final String alias) {
        final String intern = StringDecoder.decode("").intern();
        InputStream open = null;
        // A null context or an empty alias is logged and gives null before any asset is opened.
        if (context == null || TextUtils.isEmpty(alias)) {
            HMSLog.e(intern, StringDecoder.decode("").intern());
            return null;
        }
        try {
            final KeyStore instance = KeyStore.getInstance(StringDecoder.decode("").intern());
            open = context.getAssets().open(StringDecoder.decode("").intern());
            instance.load(open, "".toCharArray());
            if (!instance.containsAlias(alias)) {
                HMSLog.e(intern, StringDecoder.decode("").intern() + alias);
                return null;
            }
            final Certificate certificate = instance.getCertificate(alias);
            if (!(certificate instanceof X509Certificate)) {
                return null;
            }
            final X509Certificate x509Certificate = (X509Certificate)certificate;
            // An expired or not yet valid certificate throws a CertificateException subclass,
            // caught below, so only a currently valid certificate is returned.
            x509Certificate.checkValidity();
            return x509Certificate;
        }
        catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException ex) {
            HMSLog.e(intern, StringDecoder.decode("").intern() + ex.getMessage());
            return null;
        }
        finally {
            // Runs on every path, including the early returns; open is still null if
            // KeyStore.getInstance failed.
            IOUtils.closeQuietly(open);
        }
    }
    
    public static X509Certificate a(final String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which is logged and gives null;
            // bytes that are not a certificate give null in the byte overload.
            return a(Base64.decode(s));
        }
        catch (IllegalArgumentException ex) {
            HMSLog.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + ex.getMessage());
            return null;
        }
    }
    
    public static List<X509Certificate> b(final List<String> list) {
        // One entry per input string, in order, with null where a string could not be turned into
        // a certificate; the chain check rejects such nulls.
        final ArrayList<X509Certificate> list2 = new ArrayList<X509Certificate>(list.size());
        final Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            list2.add(a(iterator.next()));
        }
        return list2;
    }
    
    public static List<X509Certificate> b(final String s) {
        return b(c(s));
    }
    
    public static X509Certificate a(final byte[] array) {
        try {
            return (X509Certificate)CertificateFactory.getInstance(StringDecoder.decode("").intern()).generateCertificate(new ByteArrayInputStream(array));
        }
        catch (CertificateException ex) {
            HMSLog.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + ex.getMessage());
            return null;
        }
    }
    
    // A CA certificate whose key usage allows signing certificates
    public static boolean a(final X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }
        // -1 means the basic constraints do not mark it as a CA; key usage index 5 is keyCertSign,
        // and a missing or short array counts as not allowed.
        if (x509Certificate.getBasicConstraints() == -1) {
            return false;
        }
        final boolean[] keyUsage = x509Certificate.getKeyUsage();
        return keyUsage != null && 5 < keyUsage.length && keyUsage[5];
    }
    
    public static boolean a(final X509Certificate x509Certificate, final String s) {
        return b(x509Certificate, StringDecoder.decode("").intern(), s);
    }
    
    public static boolean b(final X509Certificate x509Certificate, final String s, final String s2) {
        // True only when the subject value for key s equals s2 exactly; a null certificate or an
        // empty key or value gives false.
        return x509Certificate != null && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s2) && s2.equals(a(x509Certificate.getSubjectDN().getName(), s));
    }
    
    public static boolean b(final X509Certificate x509Certificate, final String s) {
        return b(x509Certificate, StringDecoder.decode("").intern(), s);
    }
    
    public static boolean a(final X509Certificate x509Certificate, final String s, final String s2) {
        try {
            // The text is encoded with a constant charset and the signature is Base64-decoded; bad
            // Base64 gives false.
            return a(x509Certificate, s.getBytes(StringDecoder.decode("").intern()), Base64.decode(s2));
        }
        catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            HMSLog.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + ex.getMessage());
            return false;
        }
    }
    
    public static boolean a(final X509Certificate x509Certificate, final byte[] array, final byte[] array2) {
        try {
            // The algorithm is the one named by the certificate's own signature, used with its
            // public key; any verification error is logged and gives false.
            final Signature instance = Signature.getInstance(x509Certificate.getSigAlgName());
            instance.initVerify(x509Certificate.getPublicKey());
            instance.update(array);
            return instance.verify(array2);
        }
        catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException ex) {
            HMSLog.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + ex.getMessage());
            return false;
        }
    }
    
    // Each certificate must be valid and signed by the key of the one before it, starting from the given root
    public static boolean a(final X509Certificate x509Certificate, final List<X509Certificate> list) {
        // An empty or null chain fails before the root is looked at.
        if (list == null || list.size() == 0) {
            return false;
        }
        final String intern = StringDecoder.decode("").intern();
        if (x509Certificate == null) {
            HMSLog.e(intern, StringDecoder.decode("").intern());
            return false;
        }
        PublicKey publicKey = x509Certificate.getPublicKey();
        final Iterator<X509Certificate> iterator = list.iterator();
        while (iterator.hasNext()) {
            final X509Certificate x509Certificate2 = iterator.next();
            // A null entry, or one that is expired or not signed by the previous key, reaches the
            // return false below.
            if (x509Certificate2 != null) {
                try {
                    x509Certificate2.checkValidity();
                    x509Certificate2.verify(publicKey);
                    // Each entry's key verifies the next one, so the list must run from the root's
                    // child down to the leaf.
                    publicKey = x509Certificate2.getPublicKey();
                    continue;
                }
                catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException ex) {
                    HMSLog.e(intern, StringDecoder.decode("").intern() + ex.getMessage());
                }
            }
            return false;
        }
        return a(list);
    }
    
    // Every certificate except the last one must be able to sign certificates
    public static boolean a(final List<X509Certificate> list) {
        int n = 0;
        // The last entry is exempt, so a one-entry list passes; for [ca1, ca2, leaf] only ca1 and
        // ca2 are checked.
        while (n < list.size() - 1) {
            if (!a(list.get(n))) {
                return false;
            }
            ++n;
        }
        return true;
    }
    
    public static List<String> c(final String s) {
        try {
            final JSONArray jsonArray = new JSONArray(s);
            // An array with one string or none gives an empty list, as does text that is not a
            // JSON array.
            if (jsonArray.length() <= 1) {
                return Collections.emptyList();
            }
            final ArrayList<String> list = new ArrayList<String>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); ++i) {
                list.add(jsonArray.getString(i));
            }
            return list;
        }
        catch (JSONException ex) {
            HMSLog.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + ex.getMessage());
            return Collections.emptyList();
        }
    }
}
