package requests

/** What a podcast view asks the audio host for: one clip, or a program with its clips. */
sealed interface AudioRequestBase

/** One clip; the program it belongs to may be unknown. */
data class AudioRequest(val programId: String? = null, val clipId: String) : AudioRequestBase

/** A program (its slug, or an embed URL naming it) with its clips. */
data class ProgramRequest(val id: String) : AudioRequestBase
