/*
 * Keeps named int identifiers as mutable static fields of an abstract class; values rise in
 * declaration order but skip ranges, such as 2131427333 then 2131427407.
 */
package app.res;

public abstract class IntegerResources {
    public static int article_list_section_visibility = 2131427331;
    public static int article_view_article_updated_message_duration_milliseconds = 2131427332;
    public static int bff_room_database_expire_after_write_in_days = 2131427333;
    public static int number_of_job_ads = 2131427407;
    public static int podcast_notification_increment_ms = 2131427408;
    public static int searchResult_delimiter_visibility_without_timestamp = 2131427411;
}
