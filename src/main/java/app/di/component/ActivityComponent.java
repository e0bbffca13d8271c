/*
 * Declares the activity-level Hilt component. Through its inherited entry points it hands out
 * default view model factories and the builders for fragment and view components, and
 * injectArticleListActivity fills that activity's fields.
 */
package app.di.component;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dk.jp.android.features.articleList.ArticleListActivity;

public abstract class ActivityComponent implements
    dagger.hilt.internal.GeneratedComponent, dagger.hilt.android.components.ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ViewComponentManager.ViewComponentBuilderEntryPoint {

  public abstract void injectArticleListActivity(ArticleListActivity articleListActivity);
}
