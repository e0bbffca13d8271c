/*
 * Holds five public static int values, one per named boolean entry, in ascending order and not
 * final.
 */
package app.res;

public abstract class BoolResources {

  public static int allCapsSectionName = 0x7f050002;
  public static int enable_crashlytics = 0x7f050004;
  public static int section_name_visible_on_list = 0x7f05000a;
  public static int useBigImageInArticleView = 0x7f05000b;
  public static int use_section_colors = 0x7f05000c;

}
