/*
 * Maps layout names to int identifiers through public static fields on an abstract class, so
 * callers read them as LayoutResources.name without creating an instance. The fields are not
 * final, so they are not compile-time constants: any code can reassign one, and a reader gets
 * whatever value the field holds at the time of the read. Values rise strictly in declaration
 * order and none repeats, yet the run has gaps, so one identifier cannot be derived from another
 * by adding an offset.
 */
package app.res;

public abstract class LayoutResources {
    /**
     * The next value skips one step: 2131558428 here and 2131558430 for the following field, so
     * 2131558429 belongs to no name in this table.
     */
    public static int activity_main = 2131558428;
    /**
     * The article_content_ fields take the consecutive run 2131558430 through 2131558450, one step
     * per field in alphabetical order.
     */
    public static int article_content_banner_ad_margin = 2131558430;
    public static int article_content_byline = 2131558431;
    public static int article_content_debug_overlay = 2131558432;
    public static int article_content_fact = 2131558433;
    public static int article_content_header = 2131558434;
    public static int article_content_inline_image = 2131558435;
    public static int article_content_list = 2131558436;
    public static int article_content_list_element = 2131558437;
    public static int article_content_podcast_list = 2131558438;
    public static int article_content_podcast_list_item = 2131558439;
    public static int article_content_quote = 2131558440;
    public static int article_content_reading_list_control = 2131558441;
    public static int article_content_related = 2131558442;
    public static int article_content_related_row = 2131558443;
    public static int article_content_review = 2131558444;
    public static int article_content_share_gift = 2131558445;
    public static int article_content_table = 2131558446;
    public static int article_content_text = 2131558447;
    public static int article_content_top_image = 2131558448;
    public static int article_content_unsupported_content_placeholder = 2131558449;
    public static int article_content_video = 2131558450;
    /**
     * The list, reading list, banner and bottom sheet fields continue this run without a break up
     * to bottom_sheet_dialog_content_loading at 2131558473.
     */
    public static int article_list_block_header = 2131558451;
    public static int article_list_block_header_extra_space = 2131558452;
    public static int article_list_block_header_frapi_zone = 2131558453;
    public static int article_list_block_header_latest_news = 2131558454;
    public static int article_list_block_header_section = 2131558455;
    public static int article_list_job_ad = 2131558456;
    public static int article_list_row_new_frapi_daily_live_content = 2131558457;
    public static int article_list_row_new_frapi_latest_news = 2131558458;
    public static int article_list_row_new_frapi_most_read = 2131558459;
    public static int article_list_row_new_frapi_simple = 2131558460;
    public static int article_list_row_new_frapi_standard = 2131558461;
    public static int article_list_row_new_frapi_top = 2131558462;
    public static int article_list_row_simple = 2131558463;
    public static int article_list_row_standard = 2131558464;
    public static int article_list_row_top = 2131558465;
    public static int article_reading_list_added = 2131558466;
    public static int article_reading_list_clear_all = 2131558467;
    public static int article_reading_list_pop_up_remove = 2131558468;
    public static int banner_ad_view_frame = 2131558469;
    public static int bottom_sheet_dialog = 2131558470;
    public static int bottom_sheet_dialog_content = 2131558471;
    public static int bottom_sheet_dialog_content_gift = 2131558472;
    public static int bottom_sheet_dialog_content_loading = 2131558473;
    /**
     * A gap of three follows: 2131558473 above, 2131558476 here.
     */
    public static int byline_author_complex_content = 2131558476;
    public static int byline_maerke_content = 2131558477;
    public static int byline_simple_content = 2131558478;
    /**
     * Larger jumps start here, 2131558478 to 2131558486 and then 2131558504 for the next field, so
     * neighbouring names need not hold neighbouring numbers.
     */
    public static int common_toolbar = 2131558486;
    public static int exo_playback_control_view = 2131558504;
    /**
     * The fragment_ fields form a contiguous block from 2131558517 to 2131558531, fifteen values
     * for fifteen names.
     */
    public static int fragment_article_list = 2131558517;
    public static int fragment_article_view = 2131558518;
    public static int fragment_content_debug = 2131558519;
    public static int fragment_drawer_header = 2131558520;
    public static int fragment_drawer_menu = 2131558521;
    public static int fragment_fullscreen_dialog = 2131558522;
    public static int fragment_image_view = 2131558523;
    public static int fragment_initial_loading = 2131558524;
    public static int fragment_paywall = 2131558525;
    public static int fragment_podcast = 2131558526;
    public static int fragment_podcast_list = 2131558527;
    public static int fragment_reading_list = 2131558528;
    public static int fragment_search = 2131558529;
    public static int fragment_service_page = 2131558530;
    public static int fragment_video = 2131558531;
    public static int header_content_section_timestamp = 2131558532;
    /**
     * Values resume four steps after header_content_section_timestamp's 2131558532 and stay
     * consecutive through loading_more at 2131558539.
     */
    public static int jp_ad_manager_ad_view = 2131558536;
    public static int jp_banner_ad_content_frame = 2131558537;
    public static int jp_web_content_frame = 2131558538;
    public static int loading_more = 2131558539;
    public static int markers_breaking = 2131558545;
    public static int markers_crosspublished = 2131558546;
    public static int markers_live = 2131558547;
    /**
     * From here each field jumps ahead, 2131558547 to 2131558609 and then 2131558637, before the
     * table closes with three consecutive values ending at 2131558670.
     */
    public static int no_more_results = 2131558609;
    public static int preference_version = 2131558637;
    public static int search_result_list_item = 2131558643;
    public static int slidingimages_layout = 2131558647;
    public static int video_fragment_exo_playback_control_view = 2131558668;
    public static int view_jpwebview = 2131558669;
    public static int web_content_frame = 2131558670;
}
