/*
 * Declares the view-model Hilt component; its entry point lets HiltViewModelFactory obtain view
 * model providers from it.
 */
package app.di.component;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

public abstract class ViewModelComponent implements
    dagger.hilt.internal.GeneratedComponent, dagger.hilt.android.components.ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {
}
