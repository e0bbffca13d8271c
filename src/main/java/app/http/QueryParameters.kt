package app.http

import okhttp3.HttpUrl

/** Adds the query parameter only when it has a value. */
fun HttpUrl.Builder.addOptionalQueryParameter(name: String, value: String?): HttpUrl.Builder =
    if (value != null) addQueryParameter(name, value) else this
