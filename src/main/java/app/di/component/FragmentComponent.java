/*
 * Declares the fragment-level Hilt component, with one inject method for each fragment that takes
 * fields, thirteen in all. Through FragmentEntryPoint it supplies the default view model factories
 * for fragments. Through ViewWithFragmentComponentBuilderEntryPoint it builds components for views
 * created inside a fragment.
 */
package app.di.component;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dk.jp.android.features.articleList.ArticleListFragment;
import dk.jp.android.features.articleReadingList.ReadingListFragment;
import dk.jp.android.features.articleView.ArticleViewFragment;
import dk.jp.android.features.articleWebView.ArticleWebViewFragment;
import dk.jp.android.features.debug.DebugFragment;
import dk.jp.android.features.drawerMenu.DrawerMenuFragment;
import dk.jp.android.features.mediaPlayer.podcast.PodcastFragment;
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment;
import dk.jp.android.features.mediaPlayer.podcast.podcastListsMenu.PodcastListsMenuFragment;
import dk.jp.android.features.search.SearchFragment;
import dk.jp.android.features.sectionWebView.SectionWebViewFragment;
import dk.jp.android.features.servicepageView.ServicePageFragment;
import dk.jp.android.features.settings.SettingsFragment;

public abstract class FragmentComponent implements
    dagger.hilt.internal.GeneratedComponent, dagger.hilt.android.components.FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {

  public abstract void injectDrawerMenuFragment(DrawerMenuFragment drawerMenuFragment);

  /**
   * Fills the field ArticleListFragment_MembersInjector sets, jpTracking.
   */
  public abstract void injectArticleListFragment(ArticleListFragment articleListFragment);

  public abstract void injectArticleWebViewFragment(ArticleWebViewFragment articleWebViewFragment);

  public abstract void injectArticleViewFragment(ArticleViewFragment articleViewFragment);

  /**
   * Fills the five fields DebugFragment_MembersInjector sets.
   */
  public abstract void injectDebugFragment(DebugFragment debugFragment);

  public abstract void injectSectionWebViewFragment(SectionWebViewFragment sectionWebViewFragment);

  /**
   * PodcastFragment gets its jpTracking here.
   */
  public abstract void injectPodcastFragment(PodcastFragment podcastFragment);

  public abstract void injectSearchFragment(SearchFragment searchFragment);

  /**
   * ReadingListFragment gets its jpTracking here.
   */
  public abstract void injectReadingListFragment(ReadingListFragment readingListFragment);

  public abstract void injectServicePageFragment(ServicePageFragment servicePageFragment);

  public abstract void injectSettingsFragment(SettingsFragment settingsFragment);

  /**
   * PodcastListFragment gets its jpTracking here.
   */
  public abstract void injectPodcastListFragment(PodcastListFragment podcastListFragment);

  /**
   * Fills the two fields and the setPodcastRepository setter that
   * PodcastListsMenuFragment_MembersInjector writes.
   */
  public abstract void injectPodcastListsMenuFragment(PodcastListsMenuFragment podcastListsMenuFragment);
}
