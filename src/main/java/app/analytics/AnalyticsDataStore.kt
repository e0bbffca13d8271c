/*
 * Declares a Preferences DataStore named "jppolaudioanalytics" through a Context delegate and
 * exposes it through getAnalyticsStore.
 */
package app.analytics

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.datastore: DataStore<Preferences> by preferencesDataStore(name = "jppolaudioanalytics")

fun getAnalyticsStore(context: Context): DataStore<Preferences> = context.datastore
