package util

import android.net.Uri

/** The text as a string, or null when it is blank. */
fun CharSequence.sanitizedOrNull(): String? = toString().takeIf { it.isNotBlank() }

/** The string parsed as a uri, or null when it is blank. */
fun String.toUriOrNull(): Uri? = takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
