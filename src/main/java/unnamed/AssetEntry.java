/*
 * Holds one media asset as a value with immutable fields: id, path, timestamps, several int
 * fields, type, title, duration, orientation, optional latitude and longitude, relative path and
 * MIME type. The primary constructor stores the fourteen arguments and derives parentPath once.
 * The mask constructor only nulls chosen optional arguments and then delegates to the primary one.
 * equals, hashCode and toString all cover the same fourteen fields and leave out parentPath.
 * getUri rebuilds a Uri on each call from assetId and type instead of storing one.
 */
package unnamed;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.fluttercandies.photo_manager.core.utils.IDBUtils;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * path and title must be non-null, because hashCode dereferences both and the constructor's File
 * branch dereferences path. latitude, longitude, relativePath and mimeType may be null.
 */
public final class AssetEntry
{
    public final long assetId;
    public final String path;
    public final long createTime;
    public final long modifyTime;
    public final int mediaType;
    public final int width;
    public final int type;
    public final String title;
    public final long duration;
    public final int orientation;
    public final Double latitude;
    public final Double longitude;
    public final String relativePath;
    public final String mimeType;
    /**
     * Derived, not passed in: the constructor sets it either from relativePath or from the parent
     * directory of path.
     */
    public final String parentPath;
    
    public AssetEntry(final long assetId, final String path, final long createTime, final long modifyTime, final int mediaType, final int width, final int type, final String title, final long duration, final int orientation, final Double latitude, final Double longitude, final String relativePath, final String mimeType) {
        super();
        this.assetId = assetId;
        this.path = path;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.mediaType = mediaType;
        this.width = width;
        this.type = type;
        this.title = title;
        this.duration = duration;
        this.orientation = orientation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.relativePath = relativePath;
        this.mimeType = mimeType;
        String parentPath;
        // When IDBUtils.a_4.f() is true, relativePath is copied as is, null included. Otherwise
        // File.getParent drops the last segment, so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM" and
        // a bare name such as "a.jpg" gives null.
        if (IDBUtils.a_4.f()) {
            parentPath = relativePath;
        }
        else {
            parentPath = new File(path).getParent();
        }
        this.parentPath = parentPath;
    }
    
    // Each set bit of defaultsMask leaves the matching optional argument null.
    public AssetEntry(final long assetId, final String path, final long createTime, final long modifyTime, final int mediaType, final int width, final int type, final String title, final long duration, final int orientation, final Double latitude, final Double longitude, final String relativePath, final String mimeType, final int defaultsMask, final DefaultConstructorMarker marker) {
        // Bits 0x400, 0x800, 0x1000 and 0x2000 map to latitude, longitude, relativePath and
        // mimeType, and lower bits and the marker are ignored. For example, a mask of 0x3000 keeps
        // the location but passes null relativePath and mimeType, which also makes parentPath null
        // on the relativePath branch.
        this(assetId, path, createTime, modifyTime, mediaType, width, type, title, duration, orientation, (defaultsMask & 0x400) != 0 ? null : latitude, (defaultsMask & 0x800) != 0 ? null : longitude, (defaultsMask & 0x1000) != 0 ? null : relativePath, (defaultsMask & 0x2000) != 0 ? null : mimeType);
    }
    
    public final long getAssetId() {
        return this.assetId;
    }
    
    public final String getPath() {
        return this.path;
    }
    
    public final long getCreateTime() {
        return this.createTime;
    }
    
    public final long getModifyTime() {
        return this.modifyTime;
    }
    
    public final int getHeight() {
        return this.mediaType;
    }
    
    public final int getWidth() {
        return this.width;
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    public final long getDuration() {
        return this.duration;
    }
    
    public final int getOrientation() {
        return this.orientation;
    }
    
    public final Double getLatitude() {
        return this.latitude;
    }
    
    public final Double getLongitude() {
        return this.longitude;
    }
    
    public final String getMimeType() {
        return this.mimeType;
    }
    
    public final String getParentPath() {
        return this.parentPath;
    }
    
    public final Uri getUri() {
        final com.fluttercandies.photo_manager.core.utils.a instance = com.fluttercandies.photo_manager.core.utils.a.a;
        // type is first passed through instance.a, and that result goes with assetId into
        // instance.c. The Uri therefore follows both fields and is recomputed on every call.
        return instance.c(this.assetId, instance.a(this.type));
    }
    
    @Override
    public String toString() {
        // Concatenates the fourteen constructor fields in declaration order, each preceded by a
        // decoded label piece. parentPath is not printed, and null optional fields appear as
        // "null".
        return StringDecoder.decode("").intern() + this.assetId + StringDecoder.decode("").intern() + this.path + StringDecoder.decode("").intern() + this.createTime + StringDecoder.decode("").intern() + this.modifyTime + StringDecoder.decode("").intern() + this.mediaType + StringDecoder.decode("").intern() + this.width + StringDecoder.decode("").intern() + this.type + StringDecoder.decode("").intern() + this.title + StringDecoder.decode("").intern() + this.duration + StringDecoder.decode("").intern() + this.orientation + StringDecoder.decode("").intern() + this.latitude + StringDecoder.decode("").intern() + this.longitude + StringDecoder.decode("").intern() + this.relativePath + StringDecoder.decode("").intern() + this.mimeType + "";
    }
    
    @Override
    public int hashCode() {
        // Folds the fields with a 31 multiplier in the same order that equals compares them.
        // Primitives go through their boxed hashCode helpers, and path and title are dereferenced
        // directly.
        int n = ((((((((Long.hashCode(this.assetId) * 31 + this.path.hashCode()) * 31 + Long.hashCode(this.createTime)) * 31 + Long.hashCode(this.modifyTime)) * 31 + Integer.hashCode(this.mediaType)) * 31 + Integer.hashCode(this.width)) * 31 + Integer.hashCode(this.type)) * 31 + this.title.hashCode()) * 31 + Long.hashCode(this.duration)) * 31 + Integer.hashCode(this.orientation);
        final Double latitude = this.latitude;
        final int i = 0;
        int hashCode;
        // Each nullable trailing field contributes 0 when null, so hashCode stays defined for
        // entries without location, relative path or MIME type.
        if (latitude == null) {
            hashCode = 0;
        }
        else {
            hashCode = latitude.hashCode();
        }
        final Double longitude = this.longitude;
        int hashCode2;
        if (longitude == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = longitude.hashCode();
        }
        final String relativePath = this.relativePath;
        int hashCode3;
        if (relativePath == null) {
            hashCode3 = 0;
        }
        else {
            hashCode3 = relativePath.hashCode();
        }
        final String mimeType = this.mimeType;
        int hashCode4 = i;
        if (mimeType != null) {
            hashCode4 = mimeType.hashCode();
        }
        return (((n * 31 + hashCode) * 31 + hashCode2) * 31 + hashCode3) * 31 + hashCode4;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so no subclass can exist and instanceof alone keeps the check
        // symmetric.
        if (!(o instanceof AssetEntry)) {
            return false;
        }
        final AssetEntry assetEntry = (AssetEntry)o;
        // Primitive fields are compared with != and reference fields through
        // Preconditions.areEqual, returning at the first mismatch.
        if (this.assetId != assetEntry.assetId) {
            return false;
        }
        if (!Preconditions.areEqual(this.path, assetEntry.path)) {
            return false;
        }
        if (this.createTime != assetEntry.createTime) {
            return false;
        }
        if (this.modifyTime != assetEntry.modifyTime) {
            return false;
        }
        if (this.mediaType != assetEntry.mediaType) {
            return false;
        }
        if (this.width != assetEntry.width) {
            return false;
        }
        if (this.type != assetEntry.type) {
            return false;
        }
        if (!Preconditions.areEqual(this.title, assetEntry.title)) {
            return false;
        }
        if (this.duration != assetEntry.duration) {
            return false;
        }
        if (this.orientation != assetEntry.orientation) {
            return false;
        }
        if (!Preconditions.areEqual(this.latitude, assetEntry.latitude)) {
            return false;
        }
        if (!Preconditions.areEqual(this.longitude, assetEntry.longitude)) {
            return false;
        }
        if (!Preconditions.areEqual(this.relativePath, assetEntry.relativePath)) {
            return false;
        }
        if (!Preconditions.areEqual(this.mimeType, assetEntry.mimeType)) {
            return false;
        }
        return true;
    }
}
