/*
 * Holds a weak reference to an attached view and a map of running coroutine jobs keyed by tag. A
 * presenter calls attachView and then launchJob for its work; detachView cancels and forgets every
 * job.
 */
package at.apa.pdfwlclient.ui

import java.lang.ref.WeakReference
import timber.log.Timber
import kotlinx.coroutines.Job

/** [V]: the view interface the presenter drives. */
abstract class BasePresenter<V : Any> {

	/**
	 * Weak, so the presenter does not keep a destroyed view alive; get() returns null once the
	 * view is collected or detached.
	 */
	private var viewRef: WeakReference<V>? = null

	private val runningEventJobs: MutableMap<String, Job> = mutableMapOf()

	fun isViewAttached(): Boolean =
		viewRef?.get() != null

	val view: V?
		get() = viewRef?.get()

	open fun attachView(mvpView: V) {
		viewRef = WeakReference(mvpView)
	}

	open fun detachView() {
		viewRef?.clear()
		viewRef = null
		clearSubscriptions()
	}

	fun clearSubscriptions() {
		runningEventJobs.forEach { it.value.cancel() }
		runningEventJobs.clear()
		Timber.v("Event -> clearSubscriptions in $view, runningEventJobs=$runningEventJobs ")
	}

	fun checkViewAttached() {
		if (!isViewAttached()) {
			// Also thrown when the weakly held view has been collected without detachView being
			// called.
			throw MvpViewNotAttachedException()
		}
	}

	/**
	 * block runs only when no job is stored under jobTag. A finished job stays in the map, so the
	 * same tag is not launched again until clearSubscriptions runs.
	 */
	protected fun launchJob(jobTag: String, block: () -> Job) {
		if (runningEventJobs[jobTag] == null) {
			runningEventJobs[jobTag] = block.invoke()
			Timber.v("Event -> registerNewJob $jobTag in $view, runningEventJobs=$runningEventJobs")
		}
	}

	class MvpViewNotAttachedException
		: RuntimeException("Please call Presenter.attachView(MvpView) before" + " requesting data to the Presenter")
}
