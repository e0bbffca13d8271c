/*
 * Holds one mutable static string field, preset to a fixed class name.
 */
package search;

public abstract class DefaultClassNames {

    public static String targetClassName = "cn.i";

}
