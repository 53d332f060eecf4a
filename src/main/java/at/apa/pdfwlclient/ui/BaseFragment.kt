/*
 * Base class for fragments that gives each fragment an injector that survives configuration
 * changes. It tracks whether the view exists and whether the fragment is resumed, and forwards
 * connectivity and maintenance changes to overridable hooks. The injector setup follows the same
 * pattern as the bottom sheet base: an id from saved state or a counter, a per-id factory cache,
 * and removal on final destroy. onResume starts two main-dispatcher coroutines that collect
 * ConnectionMonitor and MaintenanceEvents, and onPause cancels them. A progress view found in
 * onViewCreated and dropped in onDestroyView is shown by dismiss and hidden by finishView.
 */
package at.apa.pdfwlclient.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.di.FragmentModule
import app.injection.ViewCallbacks
import app.injection2.ComponentFactory
import app.injection2.FragmentInjector
import app.support.ViewHelper
import app.support.fragmentSnackbar
import app.support.fragmentSnackbarRes
import app.support.logDebug
import app.support.logInfo
import app.support.showWithOk
import events.ConnectionMonitor
import events.MaintenanceEvents
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.whitelabel.R
import timber.log.Timber
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import java.util.concurrent.atomic.AtomicLong

abstract class BaseFragment : Fragment(), ViewCallbacks {

	/**
	 * Non-null only between onResume and onPause. The null checks in the start methods keep a
	 * repeated resume from launching a second collector.
	 */
	private var maintenanceJob: Job? = null
	private var connectionStateJob: Job? = null

	/** Returns the object graph to use for this fragment */
	lateinit var fragmentComponent: FragmentInjector
	lateinit var viewUtil: ViewHelper
	private var fragmentId: Long = 0

	private var progressView: View? = null
	private var resumed = false
	private var viewCreated = false

	/**
	 * Alias for fragmentComponent; reading it before onCreate throws because the backing property
	 * is lateinit.
	 */
	val component: FragmentInjector
		get() = fragmentComponent

	override fun onAttach(context: Context) {
		super.onAttach(context)
		Timber.v("## onAttach $debugTag")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Timber.d("## onCreate $debugTag")
		fragmentId = savedInstanceState?.getLong(KEY_FRAGMENT_ID)
			?: idCounter.getAndIncrement()

		var component = componentCache[fragmentId]
		if (component != null) {
			Timber.d("Reusing ConfigPersistentComponent id=$fragmentId")
		} else {
			Timber.d("Creating new ConfigPersistentComponent id=$fragmentId")
			component = APAWlApp.getInstance(requireActivity())
				.applicationComponent
				.componentFactory()
			componentCache[fragmentId] = component
		}
		// A new injector is built on each onCreate, even when the cached factory is reused.
		fragmentComponent = component.createFragmentInjector(FragmentModule(this))
	}

	override fun onDestroy() {
		Timber.w("## onDestroy $debugTag")
		if (!requireActivity().isChangingConfigurations) {
			Timber.i("Clearing ConfigPersistentComponent id=$fragmentId")
			componentCache.remove(fragmentId)
		}
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		Timber.w("## onDestroyView $debugTag")
		// The view hierarchy is gone, so the reference is dropped. dismiss and finishView then do
		// nothing until a new view is created.
		progressView = null
		viewCreated = false
	}

	override fun onDetach() {
		super.onDetach()
		Timber.w("## onDetach $debugTag")
	}

	@CallSuper
	override fun onPause() {
		super.onPause()
		Timber.i("## onPause $debugTag")
		// resumed gates the logging in onMaintenanceEvent and is exposed as isInResumedState.
		resumed = false
		maintenanceJob?.cancel()
		// Nulling each field after cancel lets the start methods launch fresh collectors on the
		// next onResume.
		maintenanceJob = null
		connectionStateJob?.cancel()
		connectionStateJob = null
	}

	@CallSuper
	override fun onResume() {
		super.onResume()
		Timber.i("## onResume $debugTag")
		resumed = true
		// Collectors run only while resumed, so a paused fragment gets no connection or
		// maintenance hook calls.
		startConnectionStateCollection()
		startMaintenanceCollection()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		Timber.v("## onSaveInstanceState $debugTag")
		outState.putLong(KEY_FRAGMENT_ID, fragmentId)
	}

	override fun onStart() {
		super.onStart()
		Timber.v("## onStart $debugTag")
		// Set on every start, so returning to this fragment restores its title; subclasses supply
		// it by overriding screenTitle.
		requireActivity().setTitle(screenTitle)
	}

	override fun onStop() {
		super.onStop()
		Timber.v("## onStop $debugTag")
	}

	@CallSuper
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Null when the layout has no view with this id; the progress calls then do nothing.
		progressView = view.findViewById(R.id.progress_loading)
		Timber.d("## onViewCreated $debugTag")
		viewCreated = true
	}

	val isViewCreated: Boolean
		get() = viewCreated

	open val screenTitle: String?
		get() = null

	override fun dismiss() {
		// Makes the progress view visible and runs on the UI thread, so callers on other threads
		// may use it. finishView does the reverse.
		progressView?.apply { requireActivity().runOnUiThread { showView(this) } }
	}

	override fun finishView() {
		progressView?.apply { requireActivity().runOnUiThread { hideView(this) } }
	}

	override fun getViewContext(): Context =
		requireActivity()

	override fun showToast(message: String) {
		fragmentSnackbar(message).show()
	}

	override fun showMessageRes(@StringRes stringRes: Int) {
		fragmentSnackbarRes(stringRes).showWithOk()
	}

	override fun setStatusColor(icon: Int) {
		fragmentSnackbarRes(icon).show()
	}

	override fun showDialog(dialog: String) {
		AlertDialog.Builder(requireActivity()).setMessage(dialog).setPositiveButton(android.R.string.ok, null).show()
	}

	override fun showTitle(title: String) {
		requireActivity().title = title
	}

	private fun startConnectionStateCollection() {
		if (connectionStateJob == null) {
			// The scope is created here and not tied to the fragment lifecycle, so only the cancel
			// in onPause stops this collector.
			connectionStateJob = CoroutineScope(Dispatchers.Main).launch {
				// distinctUntilChanged drops repeated equal states. For example, connected,
				// connected, disconnected leads to one onInternetConnected call and then one
				// onNoInternetConnection call.
				ConnectionMonitor.observe().distinctUntilChanged().collect { conn ->
					Timber.d("ConnectionState -> $debugTag -> connection state changed - $conn")
					setConnected(conn.isConnected())
				}
			}
		}
	}

	private fun startMaintenanceCollection() {
		if (maintenanceJob == null) {
			maintenanceJob = CoroutineScope(Dispatchers.Main).launch {
				// Consecutive equal events are dropped; each new event passes both of its flags to
				// onMaintenanceEvent.
				MaintenanceEvents.events().distinctUntilChanged().collect {
					Timber.logDebug("Maintenance -> processed by $debugTag")
					onMaintenanceEvent(it.maintenance, it.maintenanceToken)
				}
			}
		}
	}

	private fun setConnected(connected: Boolean) {
		// isConnected reads the connection monitor, which already holds the new state inside an override.
		if (connected) {
			onInternetConnected()
		} else {
			onNoInternetConnection()
		}
	}

	val isInResumedState: Boolean
		get() = resumed

	val isConnected: Boolean
		get() = ConnectionMonitor.isConnected()

	protected open fun onInternetConnected() {
		Timber.i("ConnectionState -> onInternetConnected $debugTag")
	}

	protected open fun onNoInternetConnection() {
		Timber.i("ConnectionState -> onNoInternetConnection $debugTag")
	}

	/**
	 * The base version only logs, and only while resumed; overrides decide what the two flags mean
	 * for the screen.
	 */
	protected open fun onMaintenanceEvent(maintenance: Boolean, maintenanceToken: Boolean) {
		if (resumed) {
			Timber.logInfo("Maintenance -> onMaintenanceEvent ($maintenance) - $debugTag")
		}
	}

	/**
	 * identityHashCode tells apart instances of the same class in logs, e.g. two fragments of one
	 * class alive at once.
	 */
	val debugTag: String
		get() = "${javaClass.simpleName}(id=${System.identityHashCode(this)})"

	companion object {
		private const val KEY_FRAGMENT_ID = "KEY_FRAGMENT_ID"

		/**
		 * Separate from the bottom sheet cache and counter, so equal ids from the two classes
		 * never share a factory.
		 */
		private val componentCache = hashMapOf<Long, ComponentFactory>()
		private val idCounter = AtomicLong()

		private fun hideView(progressView: View) {
			progressView.visibility = View.GONE
		}

		private fun showView(progressView: View) {
			progressView.visibility = View.VISIBLE
		}
	}
}
