/*
 * Exposes the reading list to the UI: state comes straight from the repository's flow, while
 * fetches and refreshes are delegated to the repository, either as suspend calls or launched on
 * viewModelScope with the default dispatcher.
 */
package app.readinglist2

import androidx.lifecycle.viewModelScope

import app.auth.AuthManager
import app.auth.AuthManagerView
import app.auth.AuthViewModel
import app.sync.FetchPolicy

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArticleReadingListViewModel(
  authManager: AuthManager,
  articleReadingListRepository: ArticleReadingListRepository,
) : AuthViewModel(authManager)
{
  internal val repository = articleReadingListRepository

  val readingListState = articleReadingListRepository
    .readingListFlow

  suspend fun hasCachedItems() = repository.isListEmpty() == ReadingListResult.IS_NOT_EMPTY

  /**
   * Always loads page 0 with the online-with-fallback policy.
   */
  suspend fun fetchReadingList() = repository.refreshItems(0, FetchPolicy.ONLINE_WITH_FALLBACK)

  suspend fun getInternetConnection(neededActivityFunctionsReference: WeakReference<AuthManagerView>)
  {
    authManager.suspendBindView(neededActivityFunctionsReference)
  }

  fun refresh(page: Int, method: FetchPolicy)
  {
    // Fire-and-forget: the job lives in viewModelScope and the refresh result is discarded.
    viewModelScope.launch(Dispatchers.Default) { repository.refreshItems(page, method) }
  }
}
