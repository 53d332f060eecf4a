/*
 * Holds one issue record that is decoded from JSON through kotlinx.serialization and carries extra
 * local download state that JSON never fills. The same object is also passed through an Android
 * Parcel by hand-written code: writeToParcel emits every field in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order. Nullable numbers and the
 * sub-issue list are written behind a presence flag. Sub-issues are parcelled recursively as full
 * IssueResponse objects.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import app.support.LocalDateSerializer
import java.time.LocalDate
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class IssueResponse(
	val issueId: String,

	@Serializable(with = LocalDateSerializer::class)
	val issueDate: LocalDate,

	@Serializable(with = LocalDateSerializer::class)
	val visibleDate: LocalDate? = null,

	val issueName: String,

	val firstPageThumbUrl: String,

	val mutation: MutationResponse,

	@SerialName("active")
	var isActive: Boolean = false,

	@SerialName("alreadyPurchased")
	var isAlreadyPurchased: Boolean = false,

	var banderoleUrl: String? = null,

	var contentTypes: List<String>? = null,

	var hasSubIssues: Boolean = false,

	var issueDirectory: String? = null,

	var issueVersion: Int = 0,

	var newsItemCount: Int? = null,

	var pageCount: Int? = null,

	var subIssues: List<IssueResponse>? = null,

	var statsId: String? = null,

	var thumbHeight: Int = 0,

	var thumbWidth: Int = 0,

	var zipBytes: Int = 0,

	var hasDorlaNor: Boolean = false,

	@SerialName("tags")
	var issueInfo: List<String>? = null,

	// local state, not serialized
	@Transient
	var downloadProgress: Float = -1f,

	@Transient
	var isDownloadPaused: Boolean = true,

	@Transient
	var isReadable: Boolean = false,
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The write order here must match the read order in createFromParcel exactly, because a Parcel
	 * has no field names. A new field has to be added at the same position in both methods.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(this.issueId)
		// LocalDate goes through Java serialization, and readSerializable casts it back, so a null
		// visibleDate round-trips as null.
		parcel.writeSerializable(this.issueDate)
		parcel.writeSerializable(this.visibleDate)
		parcel.writeString(this.issueName)
		parcel.writeString(this.firstPageThumbUrl)
		// MutationResponse is written inline without a class name, so the reader must call its
		// creator directly rather than use readParcelable.
		this.mutation.writeToParcel(parcel, flags)
		// Booleans are stored as 1 or 0 and read back with != 0.
		parcel.writeInt(if (this.isActive == true) 1 else 0)
		parcel.writeInt(if (this.isAlreadyPurchased == true) 1 else 0)
		parcel.writeString(this.banderoleUrl)
		parcel.writeStringList(this.contentTypes)
		parcel.writeInt(if (this.hasSubIssues == true) 1 else 0)
		parcel.writeString(this.issueDirectory)
		parcel.writeInt(this.issueVersion)
		// A flag comes first: 0 means null, and 1 is followed by the value. For example, 37 is
		// written as 1, 37, while null is written as a single 0.
		this.newsItemCount.let {
			if (it == null) {
				parcel.writeInt(0)
			} else {
				parcel.writeInt(1)
				parcel.writeInt(it)
			}
		}
		this.pageCount.let {
			if (it == null) {
				parcel.writeInt(0)
			} else {
				parcel.writeInt(1)
				parcel.writeInt(it)
			}
		}
		// The layout is a flag, then the count, then each sub-issue's own full field sequence,
		// nested recursively.
		this.subIssues.let {
			if (it == null) {
				parcel.writeInt(0)
			} else {
				parcel.writeInt(1)
				parcel.writeInt(it.size)
				it.forEach { subIssue ->
					subIssue.writeToParcel(parcel, flags)
				}
			}
		}
		parcel.writeString(this.statsId)
		parcel.writeInt(this.thumbHeight)
		parcel.writeInt(this.thumbWidth)
		parcel.writeInt(this.zipBytes)
		parcel.writeInt(if (this.hasDorlaNor == true) 1 else 0)
		parcel.writeStringList(this.issueInfo)
		// The transient download fields are still parcelled, so progress and pause state survive
		// passing the object across a Parcel boundary.
		parcel.writeFloat(this.downloadProgress)
		parcel.writeInt(if (this.isDownloadPaused == true) 1 else 0)
		parcel.writeInt(if (this.isReadable == true) 1 else 0)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<IssueResponse> = Creator()
	}

	class Creator : Parcelable.Creator<IssueResponse> {

		override fun createFromParcel(parcel: Parcel): IssueResponse {
			return IssueResponse(
				issueId = parcel.readString()!!,
				issueDate = parcel.readSerializable() as LocalDate,
				visibleDate = parcel.readSerializable() as LocalDate?,
				issueName = parcel.readString()!!,
				firstPageThumbUrl = parcel.readString()!!,
				mutation = parcelableCreator<MutationResponse>().createFromParcel(parcel),
				isActive = parcel.readInt() != 0,
				isAlreadyPurchased = parcel.readInt() != 0,
				banderoleUrl = parcel.readString(),
				contentTypes = parcel.createStringArrayList(),
				hasSubIssues = parcel.readInt() != 0,
				issueDirectory = parcel.readString(),
				issueVersion = parcel.readInt(),
				newsItemCount = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
				pageCount = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
				subIssues = parcel.readInt()
					.let { if (it == 0) null else {
						// The read mirrors the writer: the count comes first, then that many
						// nested issues, each decoded by this same creator.
						val size = parcel.readInt()
						return@let (0 until size).map {
							CREATOR.createFromParcel(parcel)
						} as ArrayList<IssueResponse>
					} },
				statsId = parcel.readString(),
				thumbHeight = parcel.readInt(),
				thumbWidth = parcel.readInt(),
				zipBytes = parcel.readInt(),
				hasDorlaNor = parcel.readInt() != 0,
				issueInfo = parcel.createStringArrayList(),
				downloadProgress = parcel.readFloat(),
				isDownloadPaused = parcel.readInt() != 0,
				isReadable = parcel.readInt() != 0,
			)
		}

		override fun newArray(size: Int): Array<IssueResponse?> {
			return arrayOfNulls(size)
		}
	}
}
