package app.di.component;

public abstract class ViewWithFragmentComponent implements
    dagger.hilt.android.components.ViewWithFragmentComponent {
}
