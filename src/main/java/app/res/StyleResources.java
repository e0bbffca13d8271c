/*
 * Maps names to int identifiers the same way as the string table, as mutable public statics that
 * are read directly and cannot serve as switch labels. Values rise in the ASCII order of the
 * names, so every capitalised name comes before placeholder_text, the one lowercase name, which
 * holds the largest value, 2132018461.
 */
package app.res;

public abstract class StyleResources {

  /**
   * The first 24 fields run without a gap from 2132017163 to 2132017186, so within this block the
   * value minus 2132017163 equals the field's position counting from zero, e.g. AppTheme is
   * 2132017164; past BannerAdHeader that relation fails.
   */
  public static int AnimationMarker = 2132017163;
  public static int AppTheme = 2132017164;
  public static int AppTheme_DividerHorizontal = 2132017165;
  public static int AppTheme_NoActionBar = 2132017166;
  public static int AppTheme_TextAppearance = 2132017167;
  public static int ArticleAuthorsByline = 2132017168;
  public static int ArticleByline = 2132017169;
  public static int ArticleBylineTitle = 2132017170;
  public static int ArticleContentShareGiftSubtitleText = 2132017171;
  public static int ArticleContentShareGiftTitleText = 2132017172;
  public static int ArticleHeaderList = 2132017173;
  public static int ArticleHeaderListTextStyle = 2132017174;
  public static int ArticleHeaderView = 2132017175;
  public static int ArticleHeaderViewTextStyle = 2132017176;
  public static int ArticleImageCaption = 2132017177;
  public static int ArticleListCrosspublished = 2132017178;
  public static int ArticleListSectionName = 2132017179;
  public static int ArticleMaerkeByline = 2132017180;
  public static int ArticleReadingListControlText = 2132017181;
  public static int ArticleReadingListPopUpText = 2132017182;
  public static int ArticleTeaser = 2132017183;
  public static int ArticleTeaserTextStyle = 2132017184;
  public static int ArticleText = 2132017185;
  public static int BannerAdHeader = 2132017186;
  /**
   * BlockHeaderFRAPIZone jumps 279 above BannerAdHeader to 2132017465, and the BottomSheetDialog
   * fields that follow keep consecutive values up to 2132017472.
   */
  public static int BlockHeaderFRAPIZone = 2132017465;
  public static int BottomNavigationText = 2132017466;
  public static int BottomSheetDialogCallToActionButton = 2132017467;
  public static int BottomSheetDialogDescriptionText = 2132017468;
  public static int BottomSheetDialogExtraButton = 2132017469;
  public static int BottomSheetDialogExtraText = 2132017470;
  public static int BottomSheetDialogGiftSubscriptText = 2132017471;
  public static int BottomSheetDialogTitleText = 2132017472;
  public static int DailyLiveContentMarker = 2132017481;
  /**
   * FactBody, then FactBoxButton through FactBoxReviewBoxType, then FactHeader fill 2132017518 to
   * 2132017524 in order, because 'd' precedes 'x' and 'B' precedes 'H' at the first differing
   * characters.
   */
  public static int FactBody = 2132017518;
  public static int FactBoxButton = 2132017519;
  public static int FactBoxButtonShape = 2132017520;
  public static int FactBoxReviewBoxCommonFont = 2132017521;
  public static int FactBoxReviewBoxHeader = 2132017522;
  public static int FactBoxReviewBoxType = 2132017523;
  public static int FactHeader = 2132017524;
  public static int FrontpageMostReadRank = 2132017527;
  public static int FrontpageMostReadTitle = 2132017528;
  public static int FrontpageRelativeTime = 2132017529;
  public static int InformationMessage = 2132017530;
  public static int LatestNewsArticle = 2132017531;
  public static int LatestNewsHeader = 2132017532;
  public static int LatestNewsTime = 2132017533;
  public static int LatestNewsTitle = 2132017534;
  public static int LockedArticleStyle = 2132017535;
  public static int ModalBottomSheetDialog = 2132017556;
  public static int ModalBottomSheetDialogGiftButtons = 2132017557;
  public static int NavigationDrawerItemTextAppearance = 2132017558;
  public static int PayWallText = 2132017559;
  public static int PublicationLockedArticleStyle = 2132017605;
  public static int Quote = 2132017606;
  public static int QuoteSource = 2132017607;
  public static int ReadingListClearReadingListButton = 2132017608;
  public static int Related = 2132017609;
  public static int Review = 2132017610;
  public static int ReviewBoxTeaser = 2132017611;
  public static int SectionName = 2132017629;
  public static int SectionTimestampDelimiter = 2132017630;
  /**
   * ShapeAppearance_App_LargeComponent ends a short run at 2132017631, and the following
   * StickyHeader and ThemeOverlay_App_BottomSheetDialog sit far apart at 2132017694 and
   * 2132017950.
   */
  public static int ShapeAppearance_App_LargeComponent = 2132017631;
  public static int StickyHeader = 2132017694;
  public static int ThemeOverlay_App_BottomSheetDialog = 2132017950;
  public static int Timestamp = 2132018067;
  public static int TimestampUpdateInfoDelimiter = 2132018068;
  public static int ToolbarTextAppearance = 2132018069;
  public static int TopArticle = 2132018070;
  public static int TopArticleTeaser = 2132018071;
  public static int UpdateInfo = 2132018072;
  public static int placeholder_text = 2132018461;

}
