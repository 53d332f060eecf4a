/*
 * Tracks whether the app is in the foreground or background from activity lifecycle events. Each
 * lifecycle callback funnels into updateState, which records the latest state of the activity's
 * class and derives an app-wide state from all recorded classes. It notifies registered callbacks
 * only when that derived state changes. All state lives in the companion object and is shared by
 * the single lazily created instance. That instance receives events only after it is registered as
 * activity lifecycle callbacks on the Application, and calling addCallbacks switches on tracking
 * for every activity class.
 */
package app.support

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppStateTracker private constructor() : Application.ActivityLifecycleCallbacks {
    enum class AppState { FOREGROUND, BACKGROUND };

    interface AppStateCallback {
        fun onAppStateChanged(appState: AppState);
    }

    enum class ActivityState { CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    private fun notifyClassListeners(activityState: ActivityState, activity: Activity) {
        for ((t, value) in classListeners)
            if (activity.javaClass == t)
                for (appStateChange in value)
                    appStateChange as AppStateCallback;
    }

    private fun notifyCallbacks(appState: AppState) {
        for (callback in callbacks) {
            callback.onAppStateChanged(appState)
        }
    }

    /**
     * Untracked classes and PAUSED count as foreground. A STOPPED or DESTROYED class yields
     * BACKGROUND only if no recorded class is CREATED, STARTED or RESUMED. Example: with A
     * RESUMED, stopping B gives FOREGROUND; once A is also stopped, the result is BACKGROUND.
     */
    private fun resolveState(activity: Activity): AppState {
        if (!activityStates.containsKey(activity.javaClass))
            return AppState.FOREGROUND;

        val state: ActivityState = activityStates[activity.javaClass]!!;
        if (state == ActivityState.CREATED
            || state == ActivityState.STARTED
            || state == ActivityState.RESUMED
        )
            return AppState.FOREGROUND;

        if (state == ActivityState.DESTROYED
            || state == ActivityState.STOPPED
        ) {
            for (states in activityStates.values) {
                if (states == ActivityState.CREATED ||
                    states == ActivityState.STARTED ||
                    states == ActivityState.RESUMED
                )
                    return AppState.FOREGROUND
            }
            return AppState.BACKGROUND;
        }
        return AppState.FOREGROUND;
    }

    /**
     * Callbacks fire only on a change of the derived state. Since currentState starts as null, the
     * first event always notifies them.
     */
    private fun updateState(activityState: ActivityState, activity: Activity) {
        if (isTracked(activity))
            recordActivityState(activityState, activity);

        notifyClassListeners(activityState, activity);
        val newState = resolveState(activity);
        if (currentState != newState)
            notifyCallbacks(newState)
        currentState = newState;
    }

    private fun recordActivityState(activityState: ActivityState, activity: Activity) {
        if (!trackedClasses.contains(activity.javaClass))
            trackedClasses.add(activity.javaClass)
        // Entries are keyed by class, so several instances of one activity class share one entry
        // and the latest event wins.
        activityStates[activity.javaClass] = activityState;
    }

    /**
     * A forceState of 1 tracks every activity and records its class permanently. Otherwise only
     * classes already in trackedClasses are updated, and nothing here removes entries.
     */
    private fun isTracked(activity: Activity): Boolean = when (forceState) {
        1 -> true;
        else -> trackedClasses.contains(activity.javaClass);
    };

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        updateState(ActivityState.CREATED, activity)

    override fun onActivityStarted(activity: Activity) =
        updateState(ActivityState.STARTED, activity)

    override fun onActivityResumed(activity: Activity) =
        updateState(ActivityState.RESUMED, activity)

    override fun onActivityPaused(activity: Activity) =
        updateState(ActivityState.PAUSED, activity);

    override fun onActivityStopped(activity: Activity) =
        updateState(ActivityState.STOPPED, activity);

    override fun onActivityDestroyed(activity: Activity) =
        updateState(ActivityState.DESTROYED, activity);

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private var currentState: AppState? = null;

        private var forceState = -1;

        // list of activities to be tracked
        private val trackedClasses: ArrayList<Class<*>> = ArrayList();

        private val classListeners: HashMap<Class<*>, HashSet<Any>> = HashMap();
        private val callbacks: ArrayList<AppStateCallback> = ArrayList();
        /**
         * Returns the live list, not a copy, so additions made through it take effect for later
         * notifications.
         */
        val getCallbacks get() = callbacks;

        // status of activities to be tracked
        private val activityStates: HashMap<Class<*>, ActivityState> = HashMap()

        fun setForceState(forceState: Int) { AppStateTracker.forceState = forceState }

        /**
         * Registering callbacks also sets forceState to 1, so from then on every activity is
         * tracked.
         */
        fun addCallbacks(vararg appStateChangeCallbacks: AppStateCallback) {
            getCallbacks.addAll(appStateChangeCallbacks)
            setForceState(1)
        }

        // getInstance
        fun getInstance() = instance.value;
        private val instance: kotlin.Lazy<AppStateTracker> = lazy { createInstance(); };
        private fun createInstance() = AppStateTracker();
    }
}
