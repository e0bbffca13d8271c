/*
 * Attaches a secondary exception to the primary one with addSuppressed when the Android SDK level,
 * read by reflection, is at least 19 or unknown; otherwise it defers to the base handler.
 */
package app.exceptionhandling

abstract class SuppressingExceptionHandler : ExceptionHandlerBase() {

    override fun handleException(cause: Throwable, exception: Throwable) {
        when {
            isSdkAtLeast(19) -> cause.addSuppressed(exception)
            else -> super.handleException(cause, exception)
        }
    }

    private fun isSdkAtLeast(sdk: Int): Boolean {
        // A level that can't be read, or that is not positive, counts as new enough.
        return SdkVersionHolder.sdkInt == null || SdkVersionHolder.sdkInt!! >= sdk
    }

    private object SdkVersionHolder {
        private const val SDK_INT_FIELD = "SDK_INT"
        val sdkInt = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val field = buildClass.getField(SDK_INT_FIELD)
            field[null] as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf {
            it > 0
        }
    }
}
