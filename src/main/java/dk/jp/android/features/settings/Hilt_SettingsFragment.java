package dk.jp.android.features.settings;

import app.util.b_2;
import app.util.c_2;
import app.util.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import settingsinjection.SettingsFragment_GeneratedInjector;

import androidx.preference.PreferenceFragmentCompat;

import uk.a_2;

import yk.f_2;

/**
 * Base for the fragment's injection; the subclass is what gets injected, so this class stays
 * abstract and is never used directly.
 */
public abstract class Hilt_SettingsFragment extends PreferenceFragmentCompat implements b_2 {
    public volatile f_2 componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Guards inject so members are set at most once even though onAttach may run through both
     * overloads.
     */
    public boolean injected = false;

    public ContextWrapper baseContext;

    public boolean contextFallback;

    private void createContextWrapper() {
        // The wrapper is made once and kept; later attaches reuse it instead of building another.
        if (baseContext == null) {
            baseContext = f_2.b(super.getContext(), this);
            contextFallback = a_2.a(super.getContext());
        }
    }

    // Lazily created with double-checked locking.
    public final f_2 componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public f_2 createComponentManager() {
        return new f_2(this);
    }

    // Injects members only once.
    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a call made again during injection does not
            // inject twice.
            injected = true;
            ((SettingsFragment_GeneratedInjector) m())
                            .inject((SettingsFragment) d_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        // With no host context and no fallback allowed, report detached as the base fragment would
        // instead of building a wrapper.
        if (super.getContext() == null && !contextFallback) {
            return null;
        }
        createContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return xk.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object m() {
        return componentManager().m();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Wrapper first, then injection, so injected members see the wrapped context.
        createContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Layouts inflated by this fragment get the wrapped context instead of the plain one.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = baseContext;
        // A kept wrapper must belong to the same activity; a second attach to another one fails
        // here.
        c_2.c(wrappedContext == null
                        || f_2.d(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        createContextWrapper();
        inject();
    }
}
