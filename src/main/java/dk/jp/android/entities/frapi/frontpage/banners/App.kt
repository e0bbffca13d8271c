/*
 * Serializable holder for the optional native app banner data, with no behavior.
 */
package dk.jp.android.entities.frapi.frontpage.banners

import kotlinx.serialization.Serializable

@Serializable
data class App(
    var nativeAppBanners: NativeAppBanners?
){
}
