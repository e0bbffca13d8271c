/*
 * Holds one image's small URL, big URL and caption, each possibly null. It implements Parcelable
 * by hand so the item can be passed in a Bundle.
 */
package dk.jp.android.features.imageView

import android.os.Parcel
import android.os.Parcelable

data class ImageItem(
	val smallUrl: String?,
	val bigUrl: String?,
	val caption: String?,
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(this.smallUrl)
		dest.writeString(this.bigUrl)
		dest.writeString(this.caption)
	}

	class ParcelCreator : Parcelable.Creator<ImageItem> {
		/**
		 * Reads the three strings in the same order that writeToParcel writes them; changing one
		 * order without the other would swap the fields.
		 */
		override fun createFromParcel(parcel: Parcel): ImageItem {
			val smallUrl = parcel.readString()
			val bigUrl = parcel.readString()
			val caption = parcel.readString()

			return ImageItem(smallUrl, bigUrl, caption)
		}

		override fun newArray(size: Int) = arrayOfNulls<ImageItem>(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ImageItem> = ParcelCreator()
	}
}
