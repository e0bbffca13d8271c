/*
 * Holds one mutable static string field, preset to the same class name.
 */
package search;

public abstract class FallbackClassNames {

    public static String targetClassName = "cn.i";

}
