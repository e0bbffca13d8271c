/*
 * Empty abstract subclass of CollectionSizeKt, adding no members.
 */
package app.util2;

public abstract class CollectionBase extends CollectionSizeKt {
}
