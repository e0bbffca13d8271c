/*
 * These are menu item type strings that are compared with SectionsItem.type.
 */
package dk.jp.android.entities.capi.menu

const val PODCAST_SHOW_MENU_ITEM_TYPE = "podcast_show"
const val PODCAST_JPPOL_AUDIO_MENU_ITEM_TYPE = "podcast_jppolaudio"
const val IN_APP_BROWSER_MENU_ITEM_TYPE = "inapp_browser"
