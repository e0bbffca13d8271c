/*
 * Holds an article id paired with its lastModified value.
 */
package app.storage.model

data class ArticleLastModifiedEntity(
    val articleId: String,
    val lastModified: String?)
