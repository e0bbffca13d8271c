/*
 * Shows one podcast program row in an article list. It awaits a deferred program, stores it in the
 * Room database as encoded JSON, and then shows its image and title and makes the row open that
 * program's podcast list. If the deferred yields null, the row switches to a retry state, and
 * clicking it starts a new load with the same retry function. The work runs in viewHolderScope:
 * view changes go to the main dispatcher and the database write goes to IO.
 */
package app.article.holders

import android.view.View
import app.actions.viewHolderScope
import app.cache.CacheStateReady
import dk.jp.android.features.roomStorage.JPRoomDatabase
import app.image.loadImage
import app.res.DrawableResources
import app.res.StringResources
import app.storage.model.JPPolAudioProgramEntity
import app.ui.binding.PodcastPlayerBinding
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import web.content.Content
import content.ContentItem

class ProgramViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object {
        val TAG: String = ProgramViewHolder::class.java.simpleName

        private const val GONE_VISIBILITY = View.GONE
    }

    private val binding: PodcastPlayerBinding = PodcastPlayerBinding.bind(itemView)

    override fun bind(content: Content) {
        if (content is ContentItem) {
            // The content item supplies both the first deferred and the retry factory that later
            // attempts reuse.
            loadProgram(content.deferredProgram(), content.retryAction())
        } else {
            JPLog.debug(TAG, "Unknown content type: ${content::class.java.simpleName}")
        }
    }

    private fun showProgram(program: JPPolAudioProgram) {
        viewHolderScope.launch(Dispatchers.Main) {
            val programEntity = withContext(Dispatchers.IO) {
                saveProgram(program)
            }
            // The row is bound only when saveProgram returns Unit. If encoding or saving fails,
            // the row keeps what it showed before, such as the hidden state indicator.
            programEntity?.let {
                withContext(Dispatchers.Main) {
                    bindProgram(program)
                }
            }
        }
    }

    // Returns null when the program could not be stored.
    private fun saveProgram(program: JPPolAudioProgram): Unit? {
        // Unit? acts as a success flag: it stays null unless the entity save completes.
        var saved: Unit? = null
        try {
            val cacheProvider = CacheStateReady()

            val codec = cacheProvider.codec

            // An encoding failure is logged without Crashlytics and yields null, so no entity is
            // written.
            val json = program?.let {
                try {
                    codec.encodeToString(it)
                } catch (e: Exception) {
                    JPLog.logException(null, null, e, "")
                    null
                }
            }

            json?.let {
                val programEntity = JPPolAudioProgramEntity(program.programSlug, it)
                // This blocking save runs on the IO dispatcher because showProgram calls it there.
                JPRoomDatabase.getDatabase(itemView.context.applicationContext).programDao().save(programEntity)
                saved = Unit
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, ProgramViewHolder.TAG, e.fillInStackTrace(), "")
        }
        return saved
    }

    private fun bindProgram(program: JPPolAudioProgram) {

        val title = program.title
        val slug = program.programSlug

        binding.ivPodcastImage.loadImage(program.imageUrl)

        binding.tvShow.text = title

        // This replaces any retry listener that showRetry set earlier on the same row.
        itemView.setOnClickListener {
            articleListActivity()?.openPodcastList(title, slug)
        }
    }

    private fun showRetry(retry: () -> Deferred<JPPolAudioProgram?>) {
        binding.ivPodcastImage.setImageResource(DrawableResources.ic_logo_simple)
        binding.podcastState.visibility = View.VISIBLE
        binding.tvShow.text = itemView.context.getString(StringResources.retry_button)
        itemView.setOnClickListener {
            // Each click calls retry() for a new deferred, because awaiting the completed one
            // would return the same null.
            loadProgram(retry(), retry)
        }
    }

    private fun loadProgram(deferred: Deferred<JPPolAudioProgram?>, retry: () -> Deferred<JPPolAudioProgram?>) {
        viewHolderScope.launch(Dispatchers.Default) {
            try {
                // The state indicator is hidden at the start of every attempt, retries included,
                // so it shows only after a null result.
                launch(Dispatchers.Main) {
                    binding.podcastState.visibility = GONE_VISIBILITY
                }

                val program = deferred.await()

                if (program != null) {
                    showProgram(program)
                } else {
                    launch(Dispatchers.Main) { showRetry(retry) }
                }
            } catch (e: Exception) {
                JPLog.debug(TAG, e.toString())
                JPLog.logException(Firebase.crashlytics, TAG, e.fillInStackTrace())
            }
        }
    }
}
