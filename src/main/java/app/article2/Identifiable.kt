/*
 * Both fields are mutable; ContentKeyFactory.keyOf prefers idString and falls back to id.
 */
package app.article2

/** Content with a numeric id and a string key (the key is used where the id is not numeric). */
interface Identifiable {
    var id: Int
    var idString: String
}
