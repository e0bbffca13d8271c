/*
 * Holds one public static tag string, which is not final.
 */
package app.articlewebview;

public abstract class WebConstants {
  public static String TAG = "gm.u";
}
