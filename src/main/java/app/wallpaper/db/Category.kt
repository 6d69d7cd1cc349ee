/*
 * Room row for a category that can also travel in a Bundle or Intent as a Parcelable, written and
 * read field by field.
 */
package app.wallpaper.db

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One category row; key is the id's hashCode.
 */
@Entity(tableName = "categories")
data class Category(
    @PrimaryKey val id: String,
    val key: Int,
    val title: String,
    val thumbnail: String,
    val position: Int,
    val count: Int
) : Parcelable {
    /**
     * A getter-only alias of title; it has no backing field, so Room gives it no column.
     */
    val name get() = title

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match createFromParcel exactly: id, key, title, thumbnail,
        // position, count.
        dest.writeString(id)
        dest.writeInt(key)
        dest.writeString(title)
        dest.writeString(thumbnail)
        dest.writeInt(position)
        dest.writeInt(count)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(source: Parcel) = Category(
            source.readString()!!, source.readInt(), source.readString()!!, source.readString()!!,
            source.readInt(), source.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<Category>(size)
    }
}

typealias CategoryEntity = Category
