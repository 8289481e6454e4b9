/*
 * Carries a tool's name, type and photos between screens as a Parcelable. title, type and photos
 * delegate to the primary properties, so writing either name writes the same field. The parcel is
 * written and read in one fixed order.
 */
package com.dormeza.talsazo.model

import android.os.Parcel
import android.os.Parcelable
import com.solraren.imagetool.picker.PhotoItem

/**
 * What a studio works on and hands to the preview: the tool (its name and type) and the photos.
 * It travels as the "material" and "preview_photo" extras.
 */
class StudioMaterial(
    var toolName: String = "",
    var toolType: Int = 0,
    var currentPhotos: ArrayList<PhotoItem> = arrayListOf()
) : Parcelable {

    /** The tool's name; the same member as [toolName]. */
    var title: String by this::toolName

    /** The tool's type; the same member as [toolType]. */
    var type: Int by this::toolType

    /** The photos; the same member as [currentPhotos]. */
    var photos: ArrayList<PhotoItem> by this::currentPhotos

    /**
     * The order here, name then type then list, must match createFromParcel, or the fields are
     * read into the wrong places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toolName)
        dest.writeInt(toolType)
        dest.writeTypedList(currentPhotos)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StudioMaterial> {
        /**
         * A null name read from the parcel becomes an empty string.
         */
        override fun createFromParcel(source: Parcel) = StudioMaterial(
            source.readString() ?: "",
            source.readInt(),
            arrayListOf<PhotoItem>().also { source.readTypedList(it, PhotoItem.CREATOR) }
        )

        /**
         * Used by the platform to make arrays of this type; every slot starts null.
         */
        override fun newArray(size: Int) = arrayOfNulls<StudioMaterial>(size)
    }
}
