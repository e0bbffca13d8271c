/*
 * Creates one URL-overriding WebView client and keeps it across recompositions; because remember
 * has no keys, later changes to the callback are not picked up.
 */
package belrelio

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import okhttp3.HttpUrl
import webview.BaseWebViewClient

@Composable
fun rememberComposeWebViewClient(
    openInternalOrWebPage: (Context, HttpUrl) -> Boolean
): BaseWebViewClient = remember {
    UrlOverrideWebViewClient(openInternalOrWebPage)
}
