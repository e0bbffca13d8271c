/*
 * Gives typed access to a layout whose root is itself the ad view. inflate builds the view tree
 * and hands the root to bind, which casts it and stores it in both fields. Nothing is looked up by
 * id, so bind succeeds for any view of the ad type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dk.jp.android.features.bannerAds.AdManagerAdViewCompat;

import androidx.viewbinding.ViewBinding;

import app.res.LayoutResources;

public final class AdViewBinding implements ViewBinding {
    @NonNull
    public final AdManagerAdViewCompat rootView;

    /**
     * Same object as rootView, because bind passes the one cast view for both arguments.
     */
    @NonNull
    public final AdManagerAdViewCompat adView;

    public AdViewBinding(@NonNull final AdManagerAdViewCompat rootView, @NonNull final AdManagerAdViewCompat adView) {
        this.rootView = rootView;
        this.adView = adView;
    }

    @Override
    @NonNull
    public AdManagerAdViewCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static AdViewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root rather than the parent, so bind
        // receives the ad view itself. A non-null parent is still used to build the root's layout
        // params.
        final View root = inflater.inflate(LayoutResources.jp_ad_manager_ad_view, parent, false);
        if (attachToParent) {
            // Precondition: attachToParent true needs a non-null parent, because addView is called
            // on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdViewBinding bind(@NonNull final View rootView) {
        // The annotation is not enforced at run time, so a null argument is turned into an
        // exception naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not an AdManagerAdViewCompat.
        final AdManagerAdViewCompat castView = (AdManagerAdViewCompat) rootView;

        return new AdViewBinding(castView, castView);
    }
}
