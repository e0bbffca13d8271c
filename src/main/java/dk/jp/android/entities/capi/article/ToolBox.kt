/*
 * Models one article tool-box entry as seven optional strings and moves it across three channels.
 * Firestore maps the fields by the upper-case names on the accessors, Android parcels carry them
 * as a fixed sequence of strings, and kotlinx.serialization uses the hand-written Serializer.
 * Serializer.serialize opens a structure and hands field writing to writeSelf in the companion,
 * while deserialize collects the values plus a bitmask of the elements it saw and then calls the
 * seen0 constructor. Element indices 0 to 6 and bits 0x1 to 0x40 must keep the same field order in
 * the descriptor, writeSelf, deserialize, the seen0 constructor and childSerializers, and parcel
 * writing and reading depend on one shared order too.
 */
@file:OptIn(InternalSerializationApi::class)

package dk.jp.android.entities.capi.article

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

@IgnoreExtraProperties
@Serializable(with = ToolBox.Serializer::class)
data class ToolBox(
        @set:PropertyName("ID")
        @get:PropertyName("ID")
        var id: String? = null,
        @set:PropertyName("EMBEDDEDCODE")
        @get:PropertyName("EMBEDDEDCODE")
        var embeddedCode: String? = null,
		@set:PropertyName("FACEBOOKEMBEDCODE")
        @get:PropertyName("FACEBOOKEMBEDCODE")
        var facebookEmbedCode: String? = null, 
		@set:PropertyName("OTHERTOOLSCODE")
        @get:PropertyName("OTHERTOOLSCODE")
        var otherToolsCode: String? = null, 
		@set:PropertyName("SOCIALMEDIAEMBEDDEDCODE")
        @get:PropertyName("SOCIALMEDIAEMBEDDEDCODE")
        var socialMediaEmbeddedCode: String? = null, 
		@set:PropertyName("TOOLBOXSOURCE")
        @get:PropertyName("TOOLBOXSOURCE")
        var toolboxSource: String? = null, 
		@set:PropertyName("WATCHEMBEDDEDCODE")
        @get:PropertyName("WATCHEMBEDDEDCODE")
        var watchEmbeddedCode: String? = null
): Parcelable {

    // Fields whose bit is missing from seen0 were not in the input and stay null.
    constructor(
            seen0: Int,
            id: String?,
            embeddedCode: String?,
            facebookEmbedCode: String?,
            otherToolsCode: String?,
            socialMediaEmbeddedCode: String?,
            toolboxSource: String?,
            watchEmbeddedCode: String?,
            serializationConstructorMarker: Any?
    ) : this(
            if ((seen0 and 0x1) == 0) null else id,
            if ((seen0 and 0x2) == 0) null else embeddedCode,
            if ((seen0 and 0x4) == 0) null else facebookEmbedCode,
            if ((seen0 and 0x8) == 0) null else otherToolsCode,
            if ((seen0 and 0x10) == 0) null else socialMediaEmbeddedCode,
            if ((seen0 and 0x20) == 0) null else toolboxSource,
            if ((seen0 and 0x40) == 0) null else watchEmbeddedCode
    )

    companion object {

        // @JvmField exposes CREATOR as a public static field on ToolBox, which is where Android
        // looks up a Parcelable's creator when unparceling.
        @JvmField
        val CREATOR = Creator()


        // Writes each field under its descriptor index, and output must already be opened with
        // beginStructure on serialDesc. Null is every field's default, so a null field is written
        // only when the format asks for defaults. Example: with a JSON format that skips defaults,
        // a ToolBox with only id = "a" comes out as {"ID":"a"}.
        fun writeSelf(self: ToolBox, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // iterate through all fields
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.id != null) {
                // Nullable encoding lets a null value still go out as an explicit null when the
                // format does ask for defaults.
                output.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), self.id)
            }

            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.embeddedCode != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.embeddedCode)
            }

			if (output.shouldEncodeElementDefault(serialDesc, 2) || self.facebookEmbedCode != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.facebookEmbedCode)
            }
			
			if (output.shouldEncodeElementDefault(serialDesc, 3) || self.otherToolsCode != null) {
                output.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), self.otherToolsCode)
            }
			
			if (output.shouldEncodeElementDefault(serialDesc, 4) || self.socialMediaEmbeddedCode != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.socialMediaEmbeddedCode)
            }
			
			if (output.shouldEncodeElementDefault(serialDesc, 5) || self.toolboxSource != null) {
                output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.toolboxSource)
            }
			
			// Index 6 is the last element, so a new field needs the next index here, in the
			// descriptor, in both branches of deserialize, in the seen0 constructor and in
			// childSerializers.
			if (output.shouldEncodeElementDefault(serialDesc, 6) || self.watchEmbeddedCode != null) {
                output.encodeNullableSerializableElement(serialDesc, 6, String.serializer(), self.watchEmbeddedCode)
            }
        }

        // ToolBox.serializer() is the one the serialization plugin generates from the class
        // annotation (it returns Serializer); a hand-written one clashes with it.


    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Writes all seven fields in a fixed order, and writeString accepts null, so absent fields
     * come back as null. A parcel has no field names, so createFromParcel must read in exactly
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.embeddedCode)
		dest.writeString(this.facebookEmbedCode)
		dest.writeString(this.otherToolsCode)
		dest.writeString(this.socialMediaEmbeddedCode)
		dest.writeString(this.toolboxSource)
		dest.writeString(this.watchEmbeddedCode)
    }


    class Creator : Parcelable.Creator<ToolBox> {
        override fun createFromParcel(source: Parcel): ToolBox {
            // Kotlin evaluates named arguments in the order they are written here, so the
            // readString calls run from id to watchEmbeddedCode, the same order writeToParcel
            // uses.
            return ToolBox(
                    id = source.readString(),
                    embeddedCode = source.readString(),
					facebookEmbedCode = source.readString(),
					otherToolsCode = source.readString(),
					socialMediaEmbeddedCode = source.readString(),
					toolboxSource = source.readString(),
					watchEmbeddedCode = source.readString()
            )
        }


        /**
         * Supplies the typed array Android needs when unparceling arrays of ToolBox, and every
         * slot starts as null.
         */
        override fun newArray(size: Int): Array<ToolBox?> {
            return arrayOfNulls(size)
        }
    }


    object Serializer : KSerializer<ToolBox> {
        /**
         * Element indices follow the order of the element calls below, from 0 for ID to 6 for
         * WATCHEMBEDDEDCODE. Because each element is optional, an input may leave out any key.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("dk.jp.android.entities.capi.article.ToolBox") {
            element("ID", String.serializer().nullable.descriptor, isOptional = true)
            element("EMBEDDEDCODE", String.serializer().nullable.descriptor, isOptional = true)
			element("FACEBOOKEMBEDCODE", String.serializer().nullable.descriptor, isOptional = true)
			element("OTHERTOOLSCODE", String.serializer().nullable.descriptor, isOptional = true)
			element("SOCIALMEDIAEMBEDDEDCODE", String.serializer().nullable.descriptor, isOptional = true)
			element("TOOLBOXSOURCE", String.serializer().nullable.descriptor, isOptional = true)
			element("WATCHEMBEDDEDCODE", String.serializer().nullable.descriptor, isOptional = true)
        }
		

        /**
         * endStructure must come after writeSelf so the format can close the object, for example
         * by writing the closing brace in JSON.
         */
        override fun serialize(encoder: Encoder, value: ToolBox) {
            val compositeOutput = encoder.beginStructure(descriptor)
            writeSelf(value, compositeOutput, descriptor)
            compositeOutput.endStructure(descriptor)
        }

        /**
         * Builds a ToolBox in which any element missing from the input stays null. The seen mask
         * records which elements actually appeared.
         */
        override fun deserialize(decoder: Decoder): ToolBox {
            // Bit n of seen is set once element n has been decoded.
            var seen = 0

            var id: String? = null
            var embeddedCode: String? = null
			var facebookEmbedCode: String? = null
			var otherToolsCode: String? = null
			var socialMediaEmbeddedCode: String? = null
			var toolboxSource: String? = null
			var watchEmbeddedCode: String? = null

            val decode = decoder.beginStructure(descriptor)
            // This branch runs only when the decoder reports that it will deliver every element in
            // index order without keys, so all seven bits end up set.
            if (decode.decodeSequentially()) {
                id = decode.decodeNullableSerializableElement(descriptor, 0, String.serializer(), id)
                seen = seen or 0b1
                embeddedCode = decode.decodeNullableSerializableElement(descriptor, 1, String.serializer(), embeddedCode)
                seen = seen or 0b10
				facebookEmbedCode = decode.decodeNullableSerializableElement(descriptor, 2, String.serializer(), facebookEmbedCode)
                seen = seen or 0b100
				otherToolsCode = decode.decodeNullableSerializableElement(descriptor, 3, String.serializer(), otherToolsCode)
                seen = seen or 0b1000
				
				socialMediaEmbeddedCode = decode.decodeNullableSerializableElement(descriptor, 4, String.serializer(), socialMediaEmbeddedCode)
                seen = seen or 0b10000
				
				toolboxSource = decode.decodeNullableSerializableElement(descriptor, 5, String.serializer(), toolboxSource)
                seen = seen or 0b100000
				
				watchEmbeddedCode = decode.decodeNullableSerializableElement(descriptor, 6, String.serializer(), watchEmbeddedCode)
                seen = seen or 0b1000000
            } else {
                // Keyed formats may give elements in any order and may skip some, so the loop
                // keeps asking for the next index until DECODE_DONE. A key met twice keeps its
                // last value.
                loop@ while (true) {

                    // Any index outside 0 to 6 stops decoding with a SerializationException.
                    when (val i = decode.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE    -> {
                            break@loop
                        }

                        0                               -> {
                            id = decode.decodeNullableSerializableElement(descriptor, 0, String.serializer(), id)
                            // Example: an input holding only ID and TOOLBOXSOURCE sets bits 0b1
                            // and 0b100000, so seen ends as 0b100001, which is 33.
                            seen = seen or 0b1
                        }
                        1                               -> {
                            embeddedCode = decode.decodeNullableSerializableElement(descriptor, 1, String.serializer(), embeddedCode)
                            seen = seen or 0b10
                        }
						2                               -> {
                            facebookEmbedCode  = decode.decodeNullableSerializableElement(descriptor, 2, String.serializer(), facebookEmbedCode)
                            seen = seen or 0b100
                        }
						3                               -> {
                            otherToolsCode  = decode.decodeNullableSerializableElement(descriptor, 3, String.serializer(), otherToolsCode)
                            seen = seen or 0b1000
                        }
						4                               -> {
                            socialMediaEmbeddedCode   = decode.decodeNullableSerializableElement(descriptor, 4, String.serializer(), socialMediaEmbeddedCode)
                            seen = seen or 0b10000
                        }
						5                               -> {
                            toolboxSource  = decode.decodeNullableSerializableElement(descriptor, 5, String.serializer(), toolboxSource)
                            seen = seen or 0b100000
                        }
						6                               -> {
                            watchEmbeddedCode  = decode.decodeNullableSerializableElement(descriptor, 6, String.serializer(), watchEmbeddedCode)
                            seen = seen or 0b1000000
                        }
                        else                            -> throw SerializationException("Unknown element index $i")
                    }
                }
            }

            // endStructure runs after every element is read, so the decoder finishes the object
            // before the result is built.
            decode.endStructure(descriptor)
            // seen is passed as seen0, and the marker is null because that constructor never reads
            // it.
            return ToolBox(
                    seen,
                    id,
                    embeddedCode,
					facebookEmbedCode,
					otherToolsCode,
					socialMediaEmbeddedCode,
					toolboxSource,
					watchEmbeddedCode,
                    null
            )
        }


        /**
         * Lists one nullable String serializer per element, in the same index order as the
         * descriptor.
         */
        fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                    String.serializer().nullable,
                    String.serializer().nullable,
                    String.serializer().nullable,
                    String.serializer().nullable,
                    String.serializer().nullable,
                    String.serializer().nullable,
                    String.serializer().nullable
            )
        }
    }
}
