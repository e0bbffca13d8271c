/*
 * Binds the paywall screen. inflate creates the layout and hands the root to bind. bind fetches
 * five views in a fixed order—login button, loading layout, divider, ready layout, text—and then
 * casts the root to ConstraintLayout. Any missing view ends the chain and names its id in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutResources;
import app.res.ViewIds;

public final class PaywallBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final ConstraintLayout accessLoading;

    /**
     * Typed only as View, so no subclass methods are available without a cast.
     */
    @NonNull
    public final View divider;

    /**
     * Also typed as View, unlike accessLoading, which is bound as a ConstraintLayout.
     */
    @NonNull
    public final View accessReady;

    @NonNull
    public final TextView text;

    public PaywallBinding(@NonNull final ConstraintLayout rootView, @NonNull final Button loginButton, @NonNull final ConstraintLayout accessLoading, @NonNull final View divider, @NonNull final View accessReady, @NonNull final TextView text) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.accessLoading = accessLoading;
        this.divider = divider;
        this.accessReady = accessReady;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaywallBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating without attaching returns the layout root for bind; the optional attach
        // afterwards calls addView on parent, which must then be non-null.
        final View root = inflater.inflate(LayoutResources.fragment_paywall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaywallBinding bind(@NonNull final View rootView) {

        // On a missing child view, id holds the id that could not be found.
        final int id;
        missingId:
        {
            // Each lookup searches the root's children and their descendants, never the root
            // itself.
            final Button loginButton = ViewBindings.findChildViewById(rootView, ViewIds.btn_login);
            if (loginButton != null) {
                // A view under this id that is not a ConstraintLayout throws ClassCastException at
                // this assignment rather than producing a missing-id error.
                final ConstraintLayout accessLoading = ViewBindings.findChildViewById(rootView, ViewIds.constraintlayout_access_loading);
                if (accessLoading != null) {
                    final View divider = ViewBindings.findChildViewById(rootView, ViewIds.divider5);
                    if (divider != null) {
                        final View accessReady = ViewBindings.findChildViewById(rootView, ViewIds.layout_access_ready);
                        if (accessReady != null) {
                            final TextView text = ViewBindings.findChildViewById(rootView, ViewIds.textView);
                            if (text != null) {
                                // The root cast is the last step, after all five children are
                                // confirmed.
                                return new PaywallBinding((ConstraintLayout) rootView, loginButton, accessLoading, divider, accessReady, text);
                            }
                            // Example: if everything but textView is found, the four earlier
                            // checks pass and this id is the one reported.
                            id = ViewIds.textView;
                            break missingId;
                        }
                        id = ViewIds.layout_access_ready;
                        break missingId;
                    }
                    id = ViewIds.divider5;
                    break missingId;
                }
                id = ViewIds.constraintlayout_access_loading;
                break missingId;
            }
            id = ViewIds.btn_login;
        }
        // getResourceName can itself throw Resources.NotFoundException for an id the resources do
        // not know.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
