package at.apa.pdfwlclient.ui

import app.injection.ViewCallbacks
import java.lang.ref.WeakReference
import td.a_2
import kotlinx.coroutines.Job

abstract class BasePresenter {

	/**
	 * A weak reference keeps the presenter from holding the view alive. view becomes null once it
	 * is collected, even without detachView.
	 */
	private var viewRef: WeakReference<ViewCallbacks>? = null

	private val runningEventJobs: MutableMap<String, Job> = mutableMapOf()

	fun isViewAttached(): Boolean =
		viewRef?.get() != null

	val view: ViewCallbacks?
		get() = viewRef?.get()

	open fun attachView(mvpView: ViewCallbacks) {
		viewRef = WeakReference(mvpView)
	}

	open fun detachView() {
		viewRef?.clear()
		viewRef = null
		// Detaching cancels every launched job.
		clearSubscriptions()
	}

	fun clearSubscriptions() {
		runningEventJobs.forEach { it.value.cancel() }
		runningEventJobs.clear()
		a_2.o("Event -> clearSubscriptions in $view, runningEventJobs=$runningEventJobs ")
	}

	fun checkViewAttached() {
		if (!isViewAttached()) {
			throw MvpViewNotAttachedException()
		}
	}

	protected fun launchJob(jobTag: String, block: () -> Job) {
		// An existing tag keeps its job and the block is not invoked. A tag stays taken, even
		// after its job completes, until clearSubscriptions.
		if (runningEventJobs[jobTag] == null) {
			runningEventJobs[jobTag] = block.invoke()
			a_2.o("Event -> registerNewJob $jobTag in $view, runningEventJobs=$runningEventJobs")
		}
	}

	class MvpViewNotAttachedException
		: RuntimeException("Please call Presenter.attachView(MvpView) before" + " requesting data to the Presenter")
}
