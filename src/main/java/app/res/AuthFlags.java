/*
 * Sets compile-time boolean defaults and the OpenID scope list. Each numbered default copies an
 * earlier one, and every chain ends at either defaultFlag01 (false) or defaultFlag04 (true), so
 * changing either root flips every flag chained to it.
 */
package app.res;

public abstract class AuthFlags {

  /**
   * Root of the false chain: defaultFlag02, 03, 05, 07, 08, 09, 11, 13, 15, 16, 19, 20, 21 and 24
   * all resolve to this value.
   */
  public static final Boolean defaultFlag01 = false;
  public static final Boolean defaultFlag02 = defaultFlag01;
  public static final Boolean defaultFlag03 = defaultFlag02;
  /**
   * Root of the true chain: defaultFlag06, 10, 12, 14, 17, 18, 22 and 23 resolve here. Each
   * initializer reads only a field declared above it, because a forward simple-name reference
   * would not compile.
   */
  public static final Boolean defaultFlag04 = true;
  public static final Boolean defaultFlag05 = defaultFlag03;
  public static final Boolean defaultFlag06 = defaultFlag04;
  public static final Boolean defaultFlag07 = defaultFlag05;
  public static final String[] defaultScopes = new String[]  {"openid"};
  public static final Boolean defaultFlag08 = defaultFlag07;
  public static final Boolean defaultFlag09 = defaultFlag08;
  public static final Boolean defaultFlag10 = defaultFlag06;
  public static final Boolean defaultFlag11 = defaultFlag09;
  public static final Boolean defaultFlag12 = defaultFlag10;
  public static final Boolean defaultFlag13 = defaultFlag11;
  public static final Boolean defaultFlag14 = defaultFlag12;
  public static final Boolean defaultFlag15 = defaultFlag13;
  public static final Boolean defaultFlag16 = defaultFlag15;
  public static final Boolean defaultFlag17 = defaultFlag14;
  public static final Boolean defaultFlag18 = defaultFlag17;
  public static final Boolean defaultFlag19 = defaultFlag16;
  public static final Boolean defaultFlag20 = defaultFlag19;
  public static final Boolean defaultFlag21 = defaultFlag20;
  public static final Boolean defaultFlag22 = defaultFlag18;
  public static final Boolean defaultFlag23 = defaultFlag22;
  public static final Boolean defaultFlag24 = defaultFlag21;
  /** Named flags the app reads, each chained to a default above. */
  public static final Boolean adsEnabled = defaultFlag04;
  public static final Boolean bannersEnabled = defaultFlag06;
  public static final Boolean lockedArticleFlag = defaultFlag10;
  public static final Boolean lockedArticlesEnabled = defaultFlag12;
  public static final Boolean lockedContentVisibility = defaultFlag14;
  public static final Boolean flags = defaultFlag17;
  public static final Boolean LOCKED_ARTICLE_FEATURE = defaultFlag10;
  public static final Boolean MULTILINE_BYLINE = defaultFlag02;
  /**
   * Traced through defaultFlag23, 22, 18, 17, 14, 12, 10, 06 and 04, this flag is true.
   */
  public static final Boolean isFeatureGiftShareEnabled = defaultFlag23;
  public static final Boolean hidePartnerLogos = defaultFlag03;
  public static final Boolean googleAdManagerEnabled = defaultFlag04;
  public static final Boolean useFullFrontPage = defaultFlag18;
  public static final Boolean impactMarkersEnabled = defaultFlag12;
  public static final Boolean webContentsDebuggingEnabled = defaultFlag05;
  public static final Boolean AD_MAN = defaultFlag06;
  /** The content sync reads the template, menu and frontpage map (false) or the articles API (true). */
  public static final Boolean useNewApi = defaultFlag01;
}
