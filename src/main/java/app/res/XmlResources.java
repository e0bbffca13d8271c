/*
 * Four mutable int ids listed in ascending name order; 2132148227 is not assigned here.
 */
package app.res;

public abstract class XmlResources {

  public static int article_reading_list_added_scene = 2132148224;
  public static int backup_rules = 2132148225;
  public static int data_extraction_rules = 2132148226;
  public static int preferences = 2132148228;

}
