/*
 * Declares Hilt's component that outlives configuration changes. It builds activity components and
 * exposes the retained lifecycle entry point, declaring no methods of its own.
 */
package app.di.component;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

public abstract class ActivityRetainedComponent implements
    dagger.hilt.internal.GeneratedComponent, dagger.hilt.android.components.ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
}
