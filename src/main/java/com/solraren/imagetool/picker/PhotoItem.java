/*
 * A mutable bean for one picked photo; several accessor names map onto the same fields, and it is
 * Parcelable. The Parcel constructor and writeToParcel move the same thirteen fields in the same
 * order. Change them together, or every field after a mismatch is read into the wrong place.
 */
package com.solraren.imagetool.picker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked photo, backed by a local file: where it lies, its names, size, type and EXIF
 * orientation, and the sizes the studios work out for it. It crosses Intents inside
 * StudioMaterial, so it is Parcelable.
 */
public class PhotoItem implements Parcelable {
    private String path;
    /**
     * The "" defaults apply only to new objects; a null written to a Parcel reads back as null.
     */
    private String name = "";
    /**
     * Kept separate from path; getOriPath reads path, not this field.
     */
    private String sourcePath;
    private String extendName;
    private String mimeType = "";
    private long size;
    private int orientation;
    private int width;
    private int height;
    private int viewWidth;
    private int viewHeight;
    private int picType;
    private boolean selected;

    /**
     * A new item has null path, sourcePath and extendName, and every number is zero.
     */
    public PhotoItem() {
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    /** The path the photo was picked from; the same member as {@link #getPath()}. */
    public String getOriPath() { return path; }

    public String getName() { return name; }
    /**
     * The name field backs getName, getFileName and getRename, so setting any of the three changes
     * all of them.
     */
    public void setName(String name) { this.name = name; }

    /** The file's name; the same member as {@link #getName()}. */
    public String getFileName() { return name; }
    public void setFileName(String fileName) { this.name = fileName; }

    /** The new file name; the same member as {@link #getName()}. */
    public String getRename() { return name; }
    public void setRename(String rename) { this.name = rename; }

    public String getSourcePath() { return sourcePath; }
    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }

    /** The extension a studio saves the photo with; empty keeps the name's own. */
    public String getExtendName() { return extendName; }
    /**
     * extendName also backs getFormat and setFormat.
     */
    public void setExtendName(String extendName) { this.extendName = extendName; }

    /** The target format; the same member as {@link #getExtendName()}. */
    public String getFormat() { return extendName; }
    public void setFormat(String format) { this.extendName = format; }

    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    /** The file size in bytes. */
    public long getSize() { return size; }
    /**
     * size also backs getFileSize and setFileSize.
     */
    public void setSize(long size) { this.size = size; }

    /** The file size in bytes; the same member as {@link #getSize()}. */
    public long getFileSize() { return size; }
    public void setFileSize(long fileSize) { this.size = fileSize; }

    /** The EXIF orientation in degrees: 0, 90, 180 or 270. */
    public int getOrientation() { return orientation; }
    /**
     * Setting the orientation also changes what getRotation and getDegree return, since they have
     * no fields of their own.
     */
    public void setOrientation(int orientation) { this.orientation = orientation; }

    /** The same member as {@link #getOrientation()}. */
    public int getRotation() { return orientation; }

    /** The same member as {@link #getOrientation()}. */
    public int getDegree() { return orientation; }

    /** The width as shown, after the orientation. */
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    /** The height as shown, after the orientation. */
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public int getViewWidth() { return viewWidth; }
    public void setViewWidth(int viewWidth) { this.viewWidth = viewWidth; }

    public int getViewHeight() { return viewHeight; }
    public void setViewHeight(int viewHeight) { this.viewHeight = viewHeight; }

    public int getPicType() { return picType; }
    public void setPicType(int picType) { this.picType = picType; }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    protected PhotoItem(Parcel in) {
        // Reads the fields in exactly the order writeToParcel wrote them: five strings, one long,
        // six ints and one byte.
        path = in.readString();
        name = in.readString();
        sourcePath = in.readString();
        extendName = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        orientation = in.readInt();
        width = in.readInt();
        height = in.readInt();
        viewWidth = in.readInt();
        viewHeight = in.readInt();
        picType = in.readInt();
        // Any non-zero byte counts as selected.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(sourcePath);
        dest.writeString(extendName);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeInt(orientation);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(viewWidth);
        dest.writeInt(viewHeight);
        dest.writeInt(picType);
        // The boolean goes out as one byte, 1 or 0, because it is read back with readByte.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild items from a Parcel; newArray
     * backs typed arrays.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out sourcePath, extendName, the view sizes, picType and selected.
        return "PhotoItem{path=" + path + ", name=" + name + ", size=" + size
                + ", mimeType=" + mimeType + ", orientation=" + orientation + ", " + width + "x" + height + "}";
    }
}
