/*
 * Hilt base for SearchFragment: on attach it wraps the host context once, then has the
 * FragmentComponent inject the subclass's members. The wrapper and the injected flag are set on
 * first attach and kept, and the component manager, created lazily, supplies the component used by
 * inject() and generatedComponent.
 */
package dk.jp.android.features.search;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.component.FragmentComponent;

import dk.jp.android.features.shared.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_SearchFragment extends BaseFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so threads that skip the lock in componentManager() still read a fully built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    public ContextWrapper baseContext;

    public boolean contextFallback;

    private void createContextWrapper() {
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Only taken on the first build; later calls leave both baseContext and
            // contextFallback unchanged.
            contextFallback = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Lazily created with double-checked locking.
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Injects members only once.
    public void inject() {
        if (!injected) {
            // Set before injecting, so a later call returns at once even if the injection call
            // threw.
            injected = true;
            ((FragmentComponent) generatedComponent())
                            .injectSearchFragment((SearchFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // When detached, returns null unless contextFallback is true; that flag is only written
        // while the wrapper is built, so a true flag means the earlier wrapper is returned.
        if (super.getContext() == null && !contextFallback) {
            return null;
        }
        createContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        createContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a clone of the inflater whose context is a wrapper bound to this
        // fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = baseContext;
        // Reattaching to a different activity than the one behind the existing wrapper throws
        // IllegalStateException; a first attach passes because baseContext is null.
        Preconditions.checkState(wrappedContext == null
                        || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        createContextWrapper();
        inject();
    }
}
