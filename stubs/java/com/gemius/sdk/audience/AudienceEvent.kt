// Stand-in for the Gemius SDK public API (not served here): a page-view style audience event.
package com.gemius.sdk.audience

import android.content.Context

class AudienceEvent(context: Context) : BaseEvent(context)
