/*
 * Declares a public static tag string; being non-final, callers may reassign it.
 */
package app.articlewebview;

public abstract class WebLogTags {
  public static String TAG = "gm.u";
}
