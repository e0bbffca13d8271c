/*
 * Maps names to fixed int identifiers as a flat table of public static fields, read directly
 * wherever one of these ids is needed; the abstract class carries no methods or instance state.
 * The fields are not final, so they are ordinary mutable statics rather than compile-time
 * constants: any code can reassign one, later readers see the new value, and none of them can
 * appear as a switch case label or annotation argument. Values rise in the ASCII order of the
 * names, with gaps, and no two fields share a value.
 */
package app.res;

public abstract class StringResources {

  /**
   * Values are not consecutive: app_name, the next field, holds 2131951647, four above this
   * 2131951643, so an id cannot be computed from a field's position in the list.
   */
  public static int activity_not_found = 2131951643;
  public static int app_name = 2131951647;
  /**
   * The two app_update fields take 2131951648 and 2131951649, then 2131951650 is skipped before
   * the article group starts at 2131951651.
   */
  public static int app_update_ready_action_text = 2131951648;
  public static int app_update_ready_text = 2131951649;
  /**
   * The article_ group runs without gaps from 2131951651 to 2131951662; names sharing a prefix,
   * such as gift_subtitle and gift_title, stay adjacent because the order follows the name
   * character by character.
   */
  public static int article_content_gift_subtitle = 2131951651;
  public static int article_content_gift_title = 2131951652;
  public static int article_content_reading_list_control_add_text = 2131951653;
  public static int article_content_reading_list_control_remove_text = 2131951654;
  public static int article_content_share_subtitle = 2131951655;
  public static int article_content_share_title = 2131951656;
  public static int article_reading_list_clear_all = 2131951657;
  public static int article_reading_list_empty_description = 2131951658;
  public static int article_reading_list_empty_title = 2131951659;
  public static int article_reading_list_pop_up_remove_text = 2131951660;
  public static int article_view_article_updated_button = 2131951661;
  public static int article_view_article_updated_message = 2131951662;
  public static int authmanager_browser_not_supported_description = 2131951663;
  public static int authmanager_browser_not_supported_title = 2131951664;
  public static int authmanager_connection_error_message = 2131951665;
  /**
   * banner_ad_header takes 2131951666 and 2131951667 is left unassigned, so the next field is two
   * higher.
   */
  public static int banner_ad_header = 2131951666;
  /**
   * The bottom_sheet_dialog_fragment fields form the longest unbroken run, 43 values from
   * 2131951668 to 2131951710, grouped by the word after the prefix: gift, clear_reading_list,
   * missing_internet_connection, no_access and technical_error.
   */
  public static int bottom_sheet_dialog_fragment_article_gift_button_clip_board = 2131951668;
  public static int bottom_sheet_dialog_fragment_article_gift_button_clip_board_copied = 2131951669;
  public static int bottom_sheet_dialog_fragment_article_gift_button_email = 2131951670;
  public static int bottom_sheet_dialog_fragment_article_gift_button_messenger = 2131951671;
  public static int bottom_sheet_dialog_fragment_article_gift_button_sms = 2131951672;
  public static int bottom_sheet_dialog_fragment_article_gift_clip_board_label = 2131951673;
  public static int bottom_sheet_dialog_fragment_article_gift_description = 2131951674;
  public static int bottom_sheet_dialog_fragment_article_gift_description_extra = 2131951675;
  public static int bottom_sheet_dialog_fragment_article_gift_email_body = 2131951676;
  public static int bottom_sheet_dialog_fragment_article_gift_email_subject = 2131951677;
  public static int bottom_sheet_dialog_fragment_article_gift_limit_description = 2131951678;
  public static int bottom_sheet_dialog_fragment_article_gift_limit_title = 2131951679;
  public static int bottom_sheet_dialog_fragment_article_gift_sms_body = 2131951680;
  public static int bottom_sheet_dialog_fragment_article_gift_subscript = 2131951681;
  public static int bottom_sheet_dialog_fragment_article_gift_title = 2131951682;
  public static int bottom_sheet_dialog_fragment_clear_reading_list_call_to_action = 2131951683;
  public static int bottom_sheet_dialog_fragment_clear_reading_list_description = 2131951684;
  public static int bottom_sheet_dialog_fragment_clear_reading_list_extra_button = 2131951685;
  public static int bottom_sheet_dialog_fragment_clear_reading_list_title = 2131951686;
  /**
   * The error groups keep per-action variants such as add, clear, gift and remove beside a title,
   * a call_to_action and a universal entry, and the suffix alone decides their order, e.g.
   * add_description at 2131951687 precedes call_to_action at 2131951688.
   */
  public static int bottom_sheet_dialog_fragment_missing_internet_connection_add_description = 2131951687;
  public static int bottom_sheet_dialog_fragment_missing_internet_connection_call_to_action = 2131951688;
  public static int bottom_sheet_dialog_fragment_missing_internet_connection_clear_description = 2131951689;
  public static int bottom_sheet_dialog_fragment_missing_internet_connection_gift_description = 2131951690;
  public static int bottom_sheet_dialog_fragment_missing_internet_connection_remove_description = 2131951691;
  public static int bottom_sheet_dialog_fragment_missing_internet_connection_title = 2131951692;
  public static int bottom_sheet_dialog_fragment_missing_internet_connection_universal = 2131951693;
  /**
   * call_to_action at 2131951694 sorts before call_to_action_url at 2131951695 because a name that
   * is a prefix of another comes first; the same holds for title and title_suffix at 2131951701
   * and 2131951702.
   */
  public static int bottom_sheet_dialog_fragment_no_access_call_to_action = 2131951694;
  public static int bottom_sheet_dialog_fragment_no_access_call_to_action_url = 2131951695;
  public static int bottom_sheet_dialog_fragment_no_access_description = 2131951696;
  public static int bottom_sheet_dialog_fragment_no_access_description_name = 2131951697;
  public static int bottom_sheet_dialog_fragment_no_access_extra_button = 2131951698;
  public static int bottom_sheet_dialog_fragment_no_access_extra_text = 2131951699;
  public static int bottom_sheet_dialog_fragment_no_access_gift_description = 2131951700;
  public static int bottom_sheet_dialog_fragment_no_access_title = 2131951701;
  public static int bottom_sheet_dialog_fragment_no_access_title_suffix = 2131951702;
  public static int bottom_sheet_dialog_fragment_technical_error_add_description = 2131951703;
  public static int bottom_sheet_dialog_fragment_technical_error_call_to_action = 2131951704;
  public static int bottom_sheet_dialog_fragment_technical_error_clear_description = 2131951705;
  public static int bottom_sheet_dialog_fragment_technical_error_gift_description = 2131951706;
  public static int bottom_sheet_dialog_fragment_technical_error_remove_description = 2131951707;
  public static int bottom_sheet_dialog_fragment_technical_error_share_description = 2131951708;
  public static int bottom_sheet_dialog_fragment_technical_error_title = 2131951709;
  public static int bottom_sheet_dialog_fragment_technical_error_universal = 2131951710;
  /**
   * byline_prefix at 2131951716 follows the bottom-sheet block after a gap of six, and the next
   * field jumps a further 66 to 2131951782, so large gaps are normal in this table.
   */
  public static int byline_prefix = 2131951716;
  public static int com_google_firebase_crashlytics_mapping_file_id = 2131951782;
  public static int common_google_play_services_notification_ticker = 2131951790;
  public static int common_google_play_services_unknown_issue = 2131951791;
  /**
   * In ASCII an uppercase letter sorts before an underscore, which is why debug_articleId_hint
   * gets 2131951804 and debug_article_id gets the higher 2131951805.
   */
  public static int debug_articleId_hint = 2131951804;
  public static int debug_article_id = 2131951805;
  public static int default_web_client_id = 2131951809;
  public static int desktoplink_host = 2131951810;
  public static int desktoplink_host_extra = 2131951811;
  public static int drawer_header_ip_access = 2131951812;
  public static int drawer_header_logged_in = 2131951813;
  public static int factbox_header_fallback = 2131951877;
  /**
   * featureAccess at 2131951882 sorts after factbox_header_fallback at 2131951877 because 'e'
   * follows 'a' at the second character, so mixed-case names fall into the same
   * character-by-character order.
   */
  public static int featureAccess = 2131951882;
  public static int feedback_email_address = 2131951883;
  public static int feedback_email_subject = 2131951884;
  /**
   * The firebase_cloud_messages fields run consecutively from 2131951892 to 2131951895, and
   * gcm_defaultSenderId follows at 2131951897 after firebase_database_url, keeping the ascending
   * rule across differing prefixes.
   */
  public static int firebase_cloud_messages_key_id = 2131951892;
  public static int firebase_cloud_messages_key_message = 2131951893;
  public static int firebase_cloud_messages_key_url = 2131951894;
  public static int firebase_cloud_messages_topic = 2131951895;
  public static int firebase_database_url = 2131951896;
  public static int gcm_defaultSenderId = 2131951897;
  public static int google_api_key = 2131951902;
  public static int google_app_id = 2131951903;
  public static int google_crash_reporting_api_key = 2131951904;
  public static int google_storage_bucket = 2131951905;
  public static int ico_description_locked_content = 2131951907;
  public static int job_ads_header = 2131951912;
  public static int job_ads_show_all = 2131951913;
  /**
   * latest_update_time through logout fill 2131951914 to 2131951921 with no gap; the loading
   * fields stay in prefix order, the bare name loading first.
   */
  public static int latest_update_time = 2131951914;
  public static int loading = 2131951915;
  public static int loading_cache = 2131951916;
  public static int loading_general_error = 2131951917;
  public static int loading_no_internet = 2131951918;
  public static int locked_article_indicator_text = 2131951919;
  public static int login = 2131951920;
  public static int logout = 2131951921;
  /**
   * manifest_applink_host and manifest_applink_path take 2131951995 and 2131951996, and the
   * navigation_bottom fields below jump by 114 to 2131952110.
   */
  public static int manifest_applink_host = 2131951995;
  public static int manifest_applink_path = 2131951996;
  public static int navigation_bottom_frontpage = 2131952110;
  public static int navigation_bottom_latest_news = 2131952111;
  public static int navigation_bottom_podcast = 2131952112;
  public static int navigation_bottom_reading_list = 2131952113;
  public static int no_more_search_result = 2131952115;
  public static int notification_channel_common_name = 2131952118;
  public static int okay_button = 2131952130;
  /**
   * The paywall fields run from 2131952136 to 2131952140; paywall_device_limit_admin precedes
   * paywall_devicelimit_reached because '_' sorts below 'l' at the first differing character.
   */
  public static int paywall_device_limit_admin = 2131952136;
  public static int paywall_devicelimit_reached = 2131952137;
  public static int paywall_login_button_title = 2131952138;
  public static int paywall_no_access = 2131952139;
  public static int paywall_not_loggedin = 2131952140;
  public static int podcast_duration_format = 2131952141;
  public static int podcast_duration_unknown = 2131952142;
  public static int podcast_list_open = 2131952143;
  public static int podcast_notification_channel = 2131952144;
  public static int podcast_notification_channel_description = 2131952145;
  /**
   * The preferences_ fields form one unbroken run of 19 values, 2131952147 to 2131952165.
   */
  public static int preferences_google_play_store_link = 2131952147;
  public static int preferences_information_feedback_email = 2131952148;
  public static int preferences_information_feedback_email_summary = 2131952149;
  public static int preferences_information_review_app = 2131952150;
  public static int preferences_information_review_app_summary = 2131952151;
  public static int preferences_information_title = 2131952152;
  public static int preferences_open_source_licenses = 2131952153;
  public static int preferences_open_source_licenses_summary = 2131952154;
  public static int preferences_settings_font_size_summary = 2131952155;
  public static int preferences_settings_font_size_title = 2131952156;
  public static int preferences_settings_notifications_ask_for_permission_summary = 2131952157;
  public static int preferences_settings_notifications_ask_for_permission_title = 2131952158;
  public static int preferences_settings_notifications_disable_summary = 2131952159;
  public static int preferences_settings_notifications_disable_title = 2131952160;
  public static int preferences_settings_notifications_summary = 2131952161;
  public static int preferences_settings_notifications_title = 2131952162;
  public static int preferences_settings_show_consent = 2131952163;
  public static int preferences_settings_show_consent_summary = 2131952164;
  public static int preferences_settings_title = 2131952165;
  /**
   * project_id and publication_information_delimiter continue to 2131952167, then 2131952168 and
   * 2131952169 are skipped before reading_list_removed.
   */
  public static int project_id = 2131952166;
  public static int publication_information_delimiter = 2131952167;
  public static int reading_list_removed = 2131952170;
  public static int related_watch_also = 2131952171;
  public static int retry_button = 2131952172;
  public static int search_general_error = 2131952180;
  public static int search_hint = 2131952181;
  public static int search_no_results_for = 2131952183;
  public static int search_teaser = 2131952184;
  public static int section_timestamp_delimiter = 2131952188;
  /**
   * The sharedpreferences_ fields sit at 2131952190 to 2131952196 with no gap, after
   * section_timestamp_delimiter at 2131952188 left 2131952189 unassigned.
   */
  public static int sharedpreferences_have_asked_for_notifications_permission_key = 2131952190;
  public static int sharedpreferences_list_font_size = 2131952191;
  public static int sharedpreferences_list_video_autoload = 2131952192;
  public static int sharedpreferences_notification_key = 2131952193;
  public static int sharedpreferences_notification_settings = 2131952194;
  public static int sharedpreferences_notifications_ask_for_permission_key = 2131952195;
  public static int sharedpreferences_video_autoload_key = 2131952196;
  /**
   * The last fields climb from 2131952199 to 2131952218, and webview_missing_internetconnection
   * ends the table with the highest string id, 2131952218.
   */
  public static int snowplow_app_id = 2131952199;
  public static int snowplow_site = 2131952200;
  public static int timestamp_updateInfo_delimiter = 2131952209;
  public static int title_activity_debug = 2131952210;
  public static int webview_consent_button = 2131952216;
  public static int webview_consent_message = 2131952217;
  public static int webview_missing_internetconnection = 2131952218;

}
