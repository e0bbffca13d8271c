/*
 * Holds fifty-four public static int values, one per named color, with no methods. The fields are
 * not final, so an assignment anywhere changes the value every reader sees.
 */
package app.res;

public abstract class ColorResources {

  /**
   * Fields run in ASCII name order, and their values rise in that same order. For example,
   * imageCaption_background (0x7f0600ad) comes before image_background (0x7f0600ae) because
   * uppercase C sorts before underscore. A new field keeps both orders only if its name and its
   * value both fall between its neighbours.
   */
  public static int animation_marker_color = 0x7f06001d;
  public static int article_image_caption_color = 0x7f06001e;
  public static int article_list_section_name = 0x7f06001f;
  public static int article_read_color_selector_teaser = 0x7f060020;
  public static int article_read_color_selector_title = 0x7f060021;
  public static int article_reading_list_clear_reading_list_button_color = 0x7f060022;
  public static int article_reading_list_swipe_background = 0x7f060023;
  public static int article_text_color = 0x7f060024;
  public static int authors_byline_color = 0x7f060025;
  /**
   * Values are not contiguous: banner_ad_background is 0x7f06002a and black is 0x7f06002c,
   * skipping 0x7f06002b, so adding one to a neighbour is not a reliable way to find a value.
   */
  public static int banner_ad_background = 0x7f06002a;
  public static int black = 0x7f06002c;
  public static int bottom_navigation_color = 0x7f06002d;
  public static int bottom_navigation_color_deselected = 0x7f06002e;
  public static int bottom_navigation_color_selected = 0x7f06002f;
  public static int call_to_action_color = 0x7f06003e;
  public static int colorAccent = 0x7f060058;
  public static int colorPrimary = 0x7f060059;
  public static int colorPrimaryDark = 0x7f06005a;
  public static int colorSecondary = 0x7f06005b;
  public static int crosspublishedFinans = 0x7f060067;
  public static int fact_arrow_color = 0x7f06009c;
  public static int fact_button_background_color = 0x7f06009d;
  public static int fact_gradient_end_color = 0x7f06009e;
  public static int fact_gradient_middle_color = 0x7f06009f;
  public static int fact_gradient_start_color = 0x7f0600a0;
  public static int fact_header_color = 0x7f0600a1;
  public static int fact_review_background_color = 0x7f0600a2;
  public static int frontpage_relative_time_color = 0x7f0600a5;
  public static int general_alert_color = 0x7f0600a6;
  public static int grey40 = 0x7f0600a7;
  public static int grey80 = 0x7f0600a8;
  public static int grey_light = 0x7f0600a9;
  public static int ic_launcher_background = 0x7f0600ac;
  public static int imageCaption_background = 0x7f0600ad;
  public static int image_background = 0x7f0600ae;
  public static int image_placeholder_background = 0x7f0600af;
  public static int launcher_color_background = 0x7f0600b0;
  public static int logo_color_primary = 0x7f0600b1;
  public static int logo_color_secondary = 0x7f0600b2;
  /**
   * The largest jump in the list comes here: logo_color_secondary is 0x7f0600b2 and this field is
   * 0x7f06030a.
   */
  public static int modal_bottom_sheet_dialog_gift_buttons_background = 0x7f06030a;
  public static int modal_bottom_sheet_dialog_gift_buttons_tint = 0x7f06030b;
  public static int podcast_color = 0x7f060357;
  public static int section_header_color = 0x7f060367;
  public static int section_timestamp_delimiter_view_color = 0x7f060368;
  public static int section_view_color = 0x7f060369;
  public static int status_message_background_color = 0x7f06036a;
  public static int text_button_text_color = 0x7f060371;
  public static int text_dark = 0x7f060372;
  public static int text_light = 0x7f060373;
  public static int timestamp_view_color = 0x7f060374;
  public static int top_article_teaser_color = 0x7f060377;
  public static int updateInfo_view_color = 0x7f060379;
  public static int whiteNoAlpha = 0x7f06037c;
  /**
   * Last name in ASCII order and the largest value, 0x7f06037d.
   */
  public static int whiteTransparent = 0x7f06037d;
}
