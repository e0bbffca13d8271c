/*
 * Generic store whose setItems takes any number of items and whose get returns one.
 */
package app.storage;


public interface ListStore<T> {
    T get();

    void setItems(T... articleTemplateEntityArr);
}
