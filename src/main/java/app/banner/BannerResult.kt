/*
 * Maps a load outcome to Success or Failure. A load exception takes priority, then a missing
 * presenter gives NotInitializedException.
 */
package app.banner

import com.usercentrics.sdk.errors.NotInitializedException
import com.usercentrics.sdk.errors.NotReadyException

internal sealed class BannerResult {
    companion object {
        fun fromLoadResult(uiPresenter: UiPresenter?, loadResult: Result<Unit>?): BannerResult {
            val ex = loadResult?.exceptionOrNull()
            return when {
                ex != null -> Failure(ex)
                uiPresenter == null -> Failure(NotInitializedException())
                // Success needs both a presenter and a successful result; a null loadResult with a
                // presenter falls to NotReadyException.
                loadResult?.isSuccess == true -> Success(uiPresenter)
                else -> Failure(NotReadyException())
            }
        }
    }

    internal class Success(val value: UiPresenter) : BannerResult()

    internal class Failure(val cause: Throwable) : BannerResult()
}
