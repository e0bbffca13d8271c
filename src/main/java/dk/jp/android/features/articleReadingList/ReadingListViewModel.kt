/*
 * Exposes the repository's content and forwards page loads, availability checks and fetch-state
 * queries to ArticleReadingListRepository. Page loads run in viewModelScope on
 * Dispatchers.Default, so they are cancelled when the view model is cleared, while the other calls
 * suspend in the caller's coroutine.
 */
package dk.jp.android.features.articleReadingList

import androidx.lifecycle.viewModelScope
import readinglist.ArticleReadingListRepository
import readinglist.FetchState
import base.BaseViewModel
import content.ContentMethod
import auth.ActivityFunctions
import app.auth.AuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ReadingListViewModel(
    authManager: AuthManager,
    private val articleReadingListRepository : ArticleReadingListRepository,
): BaseViewModel(authManager) {

    val content = articleReadingListRepository.content

    fun loadContent(page : Int, method: ContentMethod){
        // Returns at once without waiting for the fetch; any value fetchPage returns is dropped.
        viewModelScope.launch(Dispatchers.Default) {
            articleReadingListRepository.fetchPage(page, method)
        }
    }

    suspend fun checkAvailability() : Boolean{
        return articleReadingListRepository.isAvailable()
    }

    suspend fun fetchState() : FetchState {
        return articleReadingListRepository.fetchState()
    }

    suspend fun requestNeededActivities(
        neededActivityFunctionsReference: WeakReference<ActivityFunctions>
    ){
        activityRequester().requestNeededActivities(neededActivityFunctionsReference)
    }
}
