/*
 * Static helpers that read device and network state and turn objects into bytes and back.
 * Telephony values are fetched by reflection: the parameter types of a named TelephonyManager
 * method are looked up, then the method is invoked with one int argument. Serialized arrays start
 * with a marker byte, 1 for a marshalled Parcel and 0 for Java serialization, which deserialize
 * uses to pick the reader; writeBytesToFile and readFileBytes move such arrays to and from files.
 * Other helpers check permissions, inspect the active network, run shell commands and map string
 * prefixes to values, mostly logging failures and returning a fallback.
 */
package com.getui.gtc.dim.device2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RouteType {
    /**
     * Several prefixes share one value. Because lookupByPrefix walks a HashMap, when more than one
     * prefix matches an input the returned value depends on hash order, not on the order of these
     * puts.
     */
    private static final Map<String, String> prefixMap = new HashMap<String, String>() {
        {
            String firstPrefix = StringDecoder.decode("").intern();
            String firstValue = StringDecoder.decode("").intern();
            this.put(firstPrefix, firstValue);
            this.put(StringDecoder.decode("").intern(), firstValue);
            this.put(StringDecoder.decode("").intern(), firstValue);
            this.put(StringDecoder.decode("").intern(), firstValue);
            String secondPrefix = StringDecoder.decode("").intern();
            String secondValue = StringDecoder.decode("").intern();
            this.put(secondPrefix, secondValue);
            this.put(StringDecoder.decode("").intern(), secondValue);
            this.put(StringDecoder.decode("").intern(), secondValue);
            String thirdPrefix = StringDecoder.decode("").intern();
            String thirdValue = StringDecoder.decode("").intern();
            this.put(thirdPrefix, thirdValue);
            this.put(StringDecoder.decode("").intern(), thirdValue);
            this.put(StringDecoder.decode("").intern(), thirdValue);
            this.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    };

    @MutableMethod(
            name = "imei,imsi,iccid"
    )
    public static Object getTelephonyValue(int param, String method, Context context) {
        Object result = null;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            if (tm != null && param >= 0) {
                Method m_imei = tm.getClass().getMethod(method, getMethodParamTypes(method));
                result = m_imei.invoke(tm, param);
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return result;
    }

    public static Object deserialize(byte[] buf) throws Exception {
        // The first byte tells the format: 0 = Java serialization, 1 = Parcel
        byte mark = buf[0];
        // Copies everything after the marker byte; for example the 5-byte buffer {1, a, b, c, d}
        // gives the payload {a, b, c, d}. An empty buffer throws when the marker is read.
        byte[] data = new byte[buf.length - 1];
        System.arraycopy(buf, 1, data, 0, buf.length - 1);
        switch (mark) {
            case 0:
                return deserializeJava(data);
            case 1:
                Object list = unmarshalParcel(data);
                // A list of Parcelables that serialize wrapped in a ParcelableList is unwrapped
                // here, so the caller gets a List back rather than the wrapper.
                return list instanceof ParcelableList ? ((ParcelableList)list).items : list;
            default:
                throw new RuntimeException(StringDecoder.decode("").intern());
        }
    }

    public static String intToIp(int i) {
        String separator = StringDecoder.decode("").intern();
        // Reads the int as four bytes from lowest to highest; for example 0x0100A8C0 gives 192,
        // 168, 0 and 1 joined by the separator. The & 255 masks keep each part in 0..255 even when
        // the shift is sign-extending for negative input.
        return (i & 255) + separator + (i >> 8 & 255) + separator + (i >> 16 & 255) + separator + (i >> 24 & 255);
    }

    public static String lookupByPrefix(String value) {
        String defaultValue = StringDecoder.decode("").intern();

        try {
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }

            // Returns the value of the first entry whose key is a prefix of value. No match or an
            // error falls through to the default.
            Iterator it = prefixMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                String prefix = (String)entry.getKey();
                if (value.startsWith(prefix)) {
                    return (String)entry.getValue();
                }
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return defaultValue;
    }

    public static String execCommand(String command, String defaultValue) {
        StringBuilder cmd = (new StringBuilder(StringDecoder.decode("").intern())).append(StringDecoder.decode("").intern()).append(command);

        try {
            Process process = Runtime.getRuntime().exec(cmd.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String result = "";

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so multi-line output comes back as one
                // string. Only an exception while starting or reading gives defaultValue; a
                // command that prints nothing gives an empty string.
                result = result + line;
            }

            return result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void requirePermission(Context context, String permission, boolean granted) {
        // granted is only kept when the permission check itself fails
        try {
            granted = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        // The exception message wraps the permission name between two fixed parts.
        if (!granted) {
            throw new IllegalStateException((new StringBuilder(StringDecoder.decode("").intern())).append(permission).append(StringDecoder.decode("").intern()).toString());
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(
            name = "networkActive"
    )
    public static boolean isNetworkActive(Context context) {
        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(StringDecoder.decode("").intern());
            // No active network gives false. A null ConnectivityManager makes this call throw, and
            // that is logged and also gives false.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                result = info.isAvailable();
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return result;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Starts as true, so if the check itself throws, the permission is reported as granted.
        boolean ret = true;

        try {
            ret = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return ret;
    }

    public static boolean writeBytesToFile(byte[] bytes, File file) throws Exception {
        boolean success = false;
        InputStream input = null;
        FileOutputStream output = null;

        boolean result;
        try {
            // Null bytes return false without touching the file. Otherwise the file is created or
            // truncated and the data copied in 521-byte chunks. Streams are closed in finally, and
            // I/O errors propagate to the caller.
            if (bytes != null) {
                input = new ByteArrayInputStream(bytes);
                output = new FileOutputStream(file);
                byte[] buf = new byte[521];

                int len;
                while((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }

                output.flush();
                success = true;
                result = success;
                return result;
            }

            result = false;
        } finally {
            IOUtils.close(input);
            IOUtils.close(output);
        }

        return result;
    }

    private static byte[] parcelToBytes(Parcelable p) {
        Parcel parcel = null;

        byte[] result;
        try {
            parcel = Parcel.obtain();
            // writeParcelable stores the object's class name ahead of its data, which
            // readParcelable later uses to find the right creator.
            parcel.writeParcelable(p, 0);
            byte[] b = parcel.marshall();
            byte[] data = new byte[b.length + 1];
            // Marker 1 sends these bytes to unmarshalParcel on reading; a 40-byte parcel becomes a
            // 41-byte array.
            data[0] = 1;
            System.arraycopy(b, 0, data, 1, b.length);
            result = data;
        } finally {
            if (parcel != null) {
                // The parcel goes back to the pool whether marshalling succeeds or throws; the
                // copied array stays valid after that.
                parcel.recycle();
            }

        }

        return result;
    }

    public static byte[] readFileBytes(File file) throws Exception {
        ByteArrayOutputStream output_cpy = null;
        FileInputStream input_cpy = null;

        byte[] result;
        try {
            FileInputStream input = new FileInputStream(file);
            input_cpy = input;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            output_cpy = output;
            // Reads the whole file into memory in 521-byte chunks; a missing or unreadable file
            // throws to the caller.
            byte[] buf = new byte[521];

            int len;
            while((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }

            output.flush();
            result = output.toByteArray();
        } finally {
            IOUtils.close(input_cpy);
            IOUtils.close(output_cpy);
        }

        return result;
    }

    private static byte[] serializeToBytes(Serializable s) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;

        byte[] result;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(s);
            byte[] b = byteArrayOutputStream.toByteArray();
            byte[] data = new byte[b.length + 1];
            // Marker 0 sends these bytes to deserializeJava on reading.
            data[0] = 0;
            System.arraycopy(b, 0, data, 1, b.length);
            result = data;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (Throwable e) {
            }

            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Throwable e) {
                }
            }

        }

        return result;
    }

    public static byte[] serialize(Object obj) throws Exception {
        // Parcelable is tested first, so an object that is both Parcelable and Serializable is
        // written as a Parcel.
        if (obj instanceof Parcelable) {
            return parcelToBytes((Parcelable)obj);
        } else {
            // Lists of Parcelables are wrapped so they can be written to a Parcel
            if (obj instanceof List) {
                List items = (List)obj;
                // Only the first element is tested. An empty list falls through to Java
                // serialization, so an empty ArrayList is written with marker 0.
                if (!items.isEmpty() && items.get(0) instanceof Parcelable) {
                    return parcelToBytes(new ParcelableList(items));
                }
            }

            if (!(obj instanceof Serializable)) {
                // A null obj also reaches this branch, because instanceof is false for null, and
                // obj.getClass() then throws NullPointerException.
                throw new IllegalArgumentException(StringDecoder.decode("").intern() + obj.getClass().getName());
            } else {
                return serializeToBytes((Serializable)obj);
            }
        }
    }

    public static PackageInfo getPackageInfo2(Context context, String pkg) {
        try {
            // An unknown package or any other failure is logged and returns null.
            return context.getPackageManager().getPackageInfo(pkg, 132);
        } catch (Throwable e) {
            DimLogger.warn(e);
            return null;
        }
    }

    private static Object deserializeJava(byte[] buf) {
        ByteArrayInputStream input = new ByteArrayInputStream(buf);
        ObjectInputStream object = null;

        Object result;
        try {
            object = new ObjectInputStream(input);
            // A read failure, including a class that cannot be found, is logged and yields null.
            // Both streams are closed in finally either way.
            result = object.readObject();
        } catch (Throwable e) {
            DimLogger.warn(e);
            return null;
        } finally {
            try {
                input.close();
            } catch (Throwable e) {
            }

            if (object != null) {
                try {
                    object.close();
                } catch (Throwable e) {
                }
            }

        }

        return result;
    }

    public static String readSystemEntry(String key) {
        // An empty key, or one equal to a fixed decoded value ignoring case, returns an empty
        // string without starting a process.
        if (!TextUtils.isEmpty(key) && !StringDecoder.decode("").intern().equalsIgnoreCase(key)) {
            String result = "";
            Process process = null;
            BufferedReader reader = null;

            try {
                process = Runtime.getRuntime().exec(StringDecoder.decode("").intern());
                InputStream is = process.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                int time = 0;

                // Returns the cleaned fifth column of the first matching line whose first column equals the key
                while (true) {
                    String line;
                    if ((line = reader.readLine()) != null) {
                        try {
                            if ((line.contains(StringDecoder.decode("").intern()) || line.contains(StringDecoder.decode("").intern())) && !line.contains(StringDecoder.decode("").intern())) {
                                String[] lines = line.split(StringDecoder.decode("").intern());
                                // Only lines with at least six fields are counted. Up to 257 such
                                // lines are compared; on the 258th the method returns an empty
                                // string before comparing its key.
                                if (lines.length >= 6) {
                                    if (time++ > 256) {
                                        return "";
                                    }
                                    // replaceAll treats the decoded pattern as a regular
                                    // expression and removes every match from the fifth field.
                                    String value = lines[4].replaceAll(StringDecoder.decode("").intern(), "");
                                    if (key.equalsIgnoreCase(lines[0])) {
                                        result = value;
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            DimLogger.warn(e);
                        }
                    } else {
                        break;
                    }
                }
            } catch (Throwable e) {
                DimLogger.warn(e);
                return "";
            } finally {
                // The reader is closed and the process destroyed on every path, including the
                // early returns.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        DimLogger.warn(e);
                    }
                }

                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Throwable e) {
                        DimLogger.warn(e);
                    }
                }

            }

            return result;
        } else {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(
            name = "networkType"
    )
    public static boolean isMobileNetwork(Context context) {
        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(StringDecoder.decode("").intern());
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Type 0 is ConnectivityManager.TYPE_MOBILE; any other active type gives false.
                result = info.getType() == 0;
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return result;
    }

    private static Object unmarshalParcel(byte[] buf) {
        Parcel parcel_cpy = null;
        try {
            Parcel parcel = Parcel.obtain();
            parcel_cpy = parcel;
            parcel.unmarshall(buf, 0, buf.length);
            // unmarshall leaves the read position at the end, so it must be reset to 0 before
            // reading. The app class loader lets readParcelable find classes such as
            // ParcelableList.
            parcel.setDataPosition(0);
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        }finally {
            if(parcel_cpy != null) {
                parcel_cpy.recycle();
            }
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(
            name = "networkType"
    )
    public static boolean isWifiNetwork(Context context) {
        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(StringDecoder.decode("").intern());
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Type 1 is ConnectivityManager.TYPE_WIFI.
                result = info.getType() == 1;
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return result;
    }

    @MutableMethod(
            name = "imei,imsi,iccid"
    )
    private static Class[] getMethodParamTypes(String method) {
        Class[] types = null;

        try {
            Method[] methods = TelephonyManager.class.getDeclaredMethods();

            // Only methods declared on TelephonyManager itself are searched, and the loop stops at
            // the first overload with parameters. If only no-argument overloads match, types ends
            // as an empty array; if none match, it stays null.
            for(int index = 0; index < methods.length; ++index) {
                if (method.equals(methods[index].getName())) {
                    types = methods[index].getParameterTypes();
                    if (types.length > 0) {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return types;
    }

    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager manager = (ActivityManager)context.getSystemService(StringDecoder.decode("").intern());
            if (manager == null) {
                return false;
            } else {
                List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
                if (list == null) {
                    return false;
                } else {
                    Iterator it = list.iterator();

                    ActivityManager.RunningAppProcessInfo pi;
                    // Returns true only for a process named exactly like this package with
                    // importance 100, which is RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
                    // Running out of processes gives false, and a failure is logged as an error
                    // and gives false.
                    do {
                        if (!it.hasNext()) {
                            return false;
                        }

                        pi = (ActivityManager.RunningAppProcessInfo)it.next();
                    } while(!pi.processName.equals(context.getPackageName()) || pi.importance != 100);

                    return true;
                }
            }
        } catch (Throwable e) {
            DimLogger.error(e);
            return false;
        }
    }
}
