/*
 * SQLite table that stores arbitrary objects by string key, together with the time they were
 * saved. Saving serializes the value, encrypts it and Base64-encodes it. Encoded text longer than
 * 2087152 characters goes to a cache-dir file named by a digest of the key, and a marker string is
 * stored in the row instead. Loading reverses these steps, following the marker to the file, and
 * returns null when no row exists or any step fails.
 */
package com.getui.gtc.dim.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.store.CacheEntry;
import com.getui.gtc.dim.device2.DimLogger;
import com.getui.gtc.dim.device2.RouteType;

import java.io.File;

public class CacheTable extends AbstractTable {

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * The returned CacheEntry carries the row's timestamp, which saveItem set to the save time in
     * milliseconds.
     */
    public final CacheEntry loadItem(String key) {
        String columnValue = StringDecoder._se_v1("").intern();
        String columnTime = StringDecoder._se_v1("").intern();
        CacheEntry Params = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(StringDecoder._se_v1("").intern(),
                    new String[]{columnTime, columnValue}, StringDecoder._se_v1("").intern(),
                    new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex(columnValue));
                long time = cursor.getLong(cursor.getColumnIndex(columnTime));
                cursor.close();
                // The marker is the constant saveItem stores for oversized values; if the file is
                // gone, the marker text itself goes on to decoding.
                if (!TextUtils.isEmpty(str) && str.equals(StringDecoder._se_v1("").intern())) {
                    // This file name must be derived exactly as in saveItem, or stored large
                    // values can no longer be found.
                    File file = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(StringDecoder._se_v1("").intern(), (key + StringDecoder._se_v1("").intern()).getBytes()));
                    if (file.exists()) {
                        str = new String(RouteType.readFileBytes(file));
                    }
                }
                //解码-解密-反序列化
                byte[] byteResult = SecureCryptTools.getInstance().decrypt(Base64.decode(str, 0));
                Object value = RouteType.deserialize(byteResult);
                Params = new CacheEntry(value, time);
            }
        } catch (Throwable t) {
            // Any failure, including in decoding or decryption, is logged and leaves the result
            // null.
            DimLogger.warn(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Params;
    }

    public final boolean saveItem(String key, Object value) {
        long result;
        try {
            //序列化-加密-编码
            byte[] valueByte = RouteType.serialize(value);
            String valueStr = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(valueByte), 0);
            //数量太多写入文件
            if (valueStr.length() > 2087152L) {
                File file = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(StringDecoder._se_v1("").intern(), (key + StringDecoder._se_v1("").intern()).getBytes()));
                // Base64 text is ASCII, so loadItem can rebuild it from the file bytes unchanged.
                RouteType.writeBytesToFile(valueStr.getBytes(), file);
                valueStr = StringDecoder._se_v1("").intern();
            }
            ContentValues values = new ContentValues();
            values.put(StringDecoder._se_v1("").intern(), key);
            values.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            values.put(StringDecoder._se_v1("").intern(), valueStr);
            result = replace(null, values);
        } catch (Throwable t) {
            DimLogger.warn(t);
            return false;
        }
        // A replace result of -1 counts as failure; exceptions also return false.
        return result != -1;
    }

}
