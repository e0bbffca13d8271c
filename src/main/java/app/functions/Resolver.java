/*
 * Abstract base whose subclasses map a Class to some resolved object.
 */
package app.functions;

public abstract class Resolver {
    public abstract Object resolve(Class type);
}
