/*
 * Reads certificate data from a file by reflectively creating an instance of a class named by a
 * decoded string, calling its (File, int) method, and then reading two declared fields from the
 * object that call returns. readCertData drives the work: invokeReader produces that object, and
 * readField pulls out each field. Each reflective failure listed in a catch clause is logged and
 * becomes null, so the caller gets a CertData whose fields may stay null. No state is shared
 * between calls.
 */
package com.huawei.updatesdk.certcache;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class SignatureCacheReader {

    /**
     * Each field is copied only when its value has the expected type, and the two fields are
     * handled independently, so certKeys can stay null while names is still set.
     */
    public static CertData readCertData(File file) {
        CertData certData = new CertData();
        Object pkgSigner = invokeReader(file);
        if (pkgSigner != null) {
            Object certKeysField = readField(pkgSigner, StringDecoder._se_v1("").intern());
            // instanceof is false for null, so a missing or null field value leaves certKeys at
            // its default null.
            if (certKeysField instanceof ArrayMap) {
                certData.certKeys = (ArrayMap) certKeysField;
            }
            Object namesField = readField(pkgSigner, StringDecoder._se_v1("").intern());
            if (namesField instanceof ArraySet) {
                certData.names = (ArraySet) namesField;
            }
        }
        return certData;
    }

    // Reads a declared field reflectively; returns null and logs on failure
    private static Object readField(Object readerObj, String fieldName) {
        String tag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String msg;
        try{
          return Class.forName(className).getDeclaredField(fieldName).get(readerObj);
        } catch (ClassNotFoundException e) {
            msg = StringDecoder._se_v1("").intern();
        } catch (NoSuchFieldException e1) {
            msg = StringDecoder._se_v1("").intern();
        } catch (IllegalAccessException ie) {
            msg = StringDecoder._se_v1("").intern();
        } catch (NoSuchFieldError e2){
            msg = StringDecoder._se_v1("").intern();
        }
        // Only reached from a catch clause, since the try returns directly; every clause assigns
        // msg.
        UpdateLog.logError(tag, msg);
        return null;
    }

    // Instantiates a hidden class reflectively and calls its (File, int) method on the given file
    private static Object invokeReader(File file) {
        String tag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String msg;
        try {
            Class pkgSuspenderClass = Class.forName(className);
            String methodName = StringDecoder._se_v1("").intern();
            Method readerMethod = pkgSuspenderClass.getDeclaredMethod(methodName, File.class, int.class);
            Object readerObj = readerMethod.invoke(pkgSuspenderClass.newInstance(), file, 0);
            return readerObj;
        } catch (ClassNotFoundException se) {
            msg = StringDecoder._se_v1("").intern();
        } catch (NoSuchMethodException se) {
            msg = StringDecoder._se_v1("").intern();
        } catch (InstantiationException e) {
            msg = StringDecoder._se_v1("").intern();
        } catch (IllegalAccessException e) {
            msg = StringDecoder._se_v1("").intern();
        } catch (InvocationTargetException e) {
            msg = StringDecoder._se_v1("").intern();
        } catch (Exception e) {
            msg = StringDecoder._se_v1("").intern() + e.getMessage();
        }
        UpdateLog.logError(tag, msg);
        return null;
    }

    /**
     * Result holder whose two fields start as null and are filled separately by readCertData.
     */
    public static class CertData{
        public ArrayMap<String, ArraySet<PublicKey>> certKeys = null;
        public ArraySet<String> names = null;
    }
}
