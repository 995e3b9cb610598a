/*
 * Reflection helpers that list a class's fields together with those of all its superclasses,
 * filtered by name, and that find the element class of a Map or List field from its generic
 * signature. getElementType chooses which type argument to read and passes it to getTypeArgument,
 * which resolves it to a Class or returns null.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FieldUtils {
    private static final String logTag;

    static {
        logTag = "";
    }

    /**
     * For a Map field the value type is read (argument 1 of Map<K,V>), and for a List field the
     * element type (argument 0). Any other field type gives null.
     */
    public static Class getElementType(Field f) {
        int index;
        if (Map.class.isAssignableFrom(f.getType())) {
            index = 1;
        } else if (List.class.isAssignableFrom(f.getType())) {
            index = 0;
        } else {
            return null;
        }
        return getTypeArgument(f, index);
    }

    private static Class getTypeArgument(Field field, int index) {
        Type type = field.getGenericType();
        // A raw field with no generic parameters has no type arguments to read, so it yields null.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        if (types == null || types.length <= index) {
            return null;
        }
        try {
            if (types[index] instanceof Class) {
                return (Class) types[index];
            }
            // A type argument that is not a plain Class, such as a nested parameterized type, is
            // converted to its string form. That string is cut between two markers and loaded by
            // name. A missing start marker falls back to index 0, and a missing end marker falls
            // back to the string length.
            String val = types[index].toString();
            int startIndex = val.indexOf(StringDecoder._se_v1("").intern());
            if (startIndex < 0) {
                startIndex = 0;
            }
            int endIndex = val.indexOf(StringDecoder._se_v1("").intern());
            if (endIndex < 0) {
                endIndex = val.length();
            }
            return Class.forName(val.substring(startIndex, endIndex));
        } catch (ClassNotFoundException e) {
            // A name that cannot be loaded is logged and gives null instead of propagating the
            // exception.
            UpdateLog.logError(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * Recursion climbs the superclass chain until getSuperclass returns null, so superclass fields
     * come first in the merged array. getDeclaredFields includes private and static fields.
     */
    public static Field[] getAllFields(Class objClass) {
        Field[] superInstanceFields = null;
        if (objClass.getSuperclass() != null) {
            superInstanceFields = getAllFields(objClass.getSuperclass());
        }
        Field[] subInstanceFields = objClass.getDeclaredFields();
        if (superInstanceFields != null && superInstanceFields.length > 0) {
            Field[] instanceFields = new Field[(subInstanceFields.length + superInstanceFields.length)];
            System.arraycopy(superInstanceFields, 0, instanceFields, 0, superInstanceFields.length);
            System.arraycopy(subInstanceFields, 0, instanceFields, superInstanceFields.length, subInstanceFields.length);
            subInstanceFields = instanceFields;
        }
        List<Field> tmpFields = new ArrayList<>();
        for (Field f : subInstanceFields) {
            // Any field whose name contains the decoded marker is left out.
            if (f.getName().indexOf(StringDecoder._se_v1("").intern()) < 0) {
                tmpFields.add(f);
            }
        }
        Field[] outFields = null;
        // A new array is built only when filtering removed something. Otherwise the merged array
        // is returned as it is.
        if (tmpFields.size() != subInstanceFields.length) {
            outFields = new Field[tmpFields.size()];
            tmpFields.toArray(outFields);
        }
        if (outFields == null) {
            return subInstanceFields;
        }
        return outFields;
    }
}
