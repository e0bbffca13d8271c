/*
 * Holds ten public static int values, one per named array entry, each larger than the one above.
 * The fields are not final, so an assignment to one changes what every later reader sees.
 */
package app.res;

public abstract class ArrayResources {

  public static int bypass_web_consent_for_host = 0x7f030001;
  public static int com_google_android_gms_fonts_certs = 0x7f030004;
  public static int com_google_android_gms_fonts_certs_dev = 0x7f030005;
  public static int com_google_android_gms_fonts_certs_prod = 0x7f030006;
  public static int cross_publish_blacklist = 0x7f030007;
  public static int menu_white_list = 0x7f03000d;
  public static int preferences_font_scale_list_titles = 0x7f03000e;
  public static int preferences_font_scale_list_values = 0x7f03000f;
  public static int preloaded_fonts = 0x7f030010;
  public static int topArticleArray = 0x7f030011;

}
