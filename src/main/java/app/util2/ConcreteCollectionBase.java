/*
 * Empty abstract subclass of CollectionBase, adding no members.
 */
package app.util2;

public abstract class ConcreteCollectionBase extends CollectionBase {
}
