/*
 * Declares the component for views inside fragments, adding no methods.
 */
package app.di.component;

public abstract class ViewWithFragmentComponent implements
    dagger.hilt.internal.GeneratedComponent, dagger.hilt.android.components.ViewWithFragmentComponent {
}
