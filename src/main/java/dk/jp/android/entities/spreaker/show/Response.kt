/*
 * Holds the decoded show; an absent show key falls back to Show().
 */
package dk.jp.android.entities.spreaker.show

import kotlinx.serialization.Serializable

@Serializable
data class Response(
  var show: Show = Show()
)
