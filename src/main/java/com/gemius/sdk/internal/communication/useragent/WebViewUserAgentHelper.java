/*
 * Keeps weakly held listeners for SDK user-agent changes. When the Audience strategy's allowed
 * flag flips, it resolves a fresh user agent and passes it to every live listener. Strategy-change
 * handling and listener notification both run as tasks on the given executor. Registration and
 * removal run on the caller's thread. Cleared references are pruned on add, remove and notify.
 */
package com.gemius.sdk.internal.communication.useragent;

import com.gemius.sdk.Config;
import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.usertracking.UserTrackingManager;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategySet;
import com.gemius.sdk.internal.utils.resolver.Resolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class WebViewUserAgentHelper implements UserTrackingManager.OnUserTrackingStrategySetChangedListener {

    private static final String TAG = "WebViewUserAgentHelper";

    /**
     * Weak references mean a registration does not keep a listener reachable; a collected listener
     * is simply dropped.
     */
    private final List<WeakReference<Config.OnSdkUserAgentChangedListener>> listeners = new ArrayList<>();

    private final Executor mainThreadExecutor;

    private final Resolver<String> userAgentResolver;

    public WebViewUserAgentHelper(Executor mainThreadExecutor, Resolver<String> userAgentResolver) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.userAgentResolver = userAgentResolver;
    }

    private void notifyListenersAboutNewUserAgent(final String userAgent) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SDKLog.d(TAG, "On SDK UserAgent changed: " + userAgent);
                // Each live entry is removed and then re-added after the loop, so duplicates
                // collapse: with entries [A, A, cleared], A is notified twice and the list ends as
                // [A].
                Set<Config.OnSdkUserAgentChangedListener> newListeners = new HashSet<>();
                for (Iterator<WeakReference<Config.OnSdkUserAgentChangedListener>> it = listeners.iterator(); it.hasNext(); ) {
                    Config.OnSdkUserAgentChangedListener listener = it.next().get();
                    if (listener == null) {
                        it.remove();
                        continue;
                    }

                    listener.onUserAgentChanged(userAgent);

                    it.remove();
                    newListeners.add(listener);

                }
                // Re-added entries follow HashSet iteration order, not registration order.
                for (Config.OnSdkUserAgentChangedListener listener : newListeners) {
                    listeners.add(new WeakReference<>(listener));
                }
                SDKLog.v(TAG, "Total number of listeners after notifying: " + listeners.size());
            }
        });
    }

    private void removeReferencesToNullListeners() {
        for (Iterator<WeakReference<Config.OnSdkUserAgentChangedListener>> it = listeners.iterator(); it.hasNext(); ) {
            Config.OnSdkUserAgentChangedListener listener = it.next().get();
            if (listener == null) {
                it.remove();
            }
        }
    }

    /**
     * Adding the same listener twice creates two entries; they are only merged by the next
     * notification.
     */
    public void addOnSdkUserAgentChangedListener(Config.OnSdkUserAgentChangedListener listener) {
        removeReferencesToNullListeners();
        listeners.add(new WeakReference<>(listener));
        SDKLog.v(TAG, "Add listener, total number of listeners: " + listeners.size());
    }

    @Override
    public void onUserTrackingStrategySetChanged(final UserTrackingStrategySet oldStrategySet, final UserTrackingStrategySet newStrategySet) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UserTrackingStrategy oldAudienceStrategy = oldStrategySet.getAudienceUserTrackingStrategy();
                UserTrackingStrategy newAudienceStrategy = newStrategySet.getAudienceUserTrackingStrategy();

                // With no listeners, the resolver is never called.
                if (listeners.isEmpty()) {
                    // Nobody is listening for this anyway
                    return;
                }
                // Only the Audience allowed flag is compared, so changes that leave it the same,
                // including AdOcean changes, fetch nothing.
                if (oldAudienceStrategy.isUserTrackingAllowed() == newAudienceStrategy.isUserTrackingAllowed()) {
                    // User tracking mode has not changed, UserAgent is the same
                    return;
                }
                SDKLog.v(TAG, "On Audience user tracking strategy changed, fetching new UserAgent for WebView...");
                // notifyListenersAboutNewUserAgent posts its own task, so listeners are called
                // from the executor whatever thread the resolver answers on.
                userAgentResolver.resolve(new Resolver.Callback<String>() {
                    @Override
                    public void onResolved(String value) {
                        notifyListenersAboutNewUserAgent(value);
                    }
                });
            }
        });
    }

    public void removeOnSdkUserAgentChangedListener(Config.OnSdkUserAgentChangedListener listener) {
        for (Iterator<WeakReference<Config.OnSdkUserAgentChangedListener>> it = listeners.iterator(); it.hasNext(); ) {
            Config.OnSdkUserAgentChangedListener soughtListener = it.next().get();
            // The comparison is by identity. Every entry holding this instance is removed, along
            // with any cleared references.
            if (soughtListener == null || soughtListener == listener) {
                it.remove();
            }
        }
        SDKLog.v(TAG, "Total number of listeners after removals: " + listeners.size());
    }
}
