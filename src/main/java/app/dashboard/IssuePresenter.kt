/*
 * Presenter that turns deep-link keys and issue identifiers into DataManager requests and hands
 * the results to an attached IssueView. The suspend functions do their backend work on the
 * caller's context, and every view call in this class runs on Dispatchers.Main.
 * getIssueFromBackendById and loadSubIssues require an attached view, dismiss it before fetching
 * and call finishView once a result, or the lack of parameters, is known. onGeneralEvent starts a
 * main-thread collector of AppEventBus events that acts only while a view remains attached.
 */
package app.dashboard

import android.app.Activity
import app.data.DataManager
import events.GeneralEvent as Event
import events.AppEventBus
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentWebViewFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerItemFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class IssuePresenter(private val dataManager: DataManager) : BasePresenter<IssueView>() {

	/**
	 * Resolves a dashboard widget config by key and opens the grid shelf for its category. A null
	 * key or a null categoryId ends the call with nothing shown, and a failed request is only
	 * logged.
	 */
	suspend fun onDeepLink(activity: Activity, key: String?) {
		val result = dataManager.getDashboardWidgetConfigByKey(key ?: return)
		if (result is RemoteResult.Success) {
			val item = result.data
			val categoryId = item.categoryId?.toInt() ?: return
			Timber.d("deeplink -> onDeepLink, getDashboardWidgetConfigByKey $key -> open Gridshelf")
			// Starting an activity needs the main thread, and this suspend function may be running
			// on a background dispatcher.
			withContext(Dispatchers.Main) {
				GridShelfActivity.start(activity, categoryId, item.title, true, false)
			}
		} else if (result is RemoteResult.Failure) {
			Timber.e(result.exception, "Error while getting DashboardWidgetConfigByKey")
		}
	}

	suspend fun getIssueFromBackendById(
		issueId: String?,
		pageId: String?,
		newsItemId: String?,
		mutationShortcut: String?,
		date: String?,
		parentPosition: Int,
	) {
		Timber.d("getIssueFromBackendById -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortcut, date=$date")
		checkViewAttached()
		withContext(Dispatchers.Main) {
			view?.dismiss()
		}

		// issueId takes precedence: with issueId "abc" and any mutationShortcut, only
		// getClientDashboardByKey("abc") runs. Otherwise mutationShortcut and date, with a null
		// date passed as an empty string, are first resolved to an issue id, which is then
		// stringified for the second lookup. With neither value present the result is null.
		val result: RemoteResult<IssueResponse>? = when {
			!issueId.isNullOrEmpty() -> {
				dataManager.getClientDashboardByKey(issueId)
			}

			!mutationShortcut.isNullOrEmpty() -> {
				// A failed id lookup is rewrapped as a new Failure carrying the same exception, so
				// both branches yield RemoteResult<IssueResponse>.
				when(val issuesResponseFailure = dataManager.getIssueByIds(mutationShortcut, date.orEmpty())) {
					is RemoteResult.Success -> {
						val issueIdFromPeriodCall = issuesResponseFailure.data
						dataManager.getClientDashboardByKey(issueIdFromPeriodCall.toString())
					}
					is RemoteResult.Failure -> RemoteResult.Failure(issuesResponseFailure.exception)
				}
			}

			else -> null
		}

		// A null result marks missing parameters. finishView is called on each of the three paths,
		// so the view is always closed.
		withContext(Dispatchers.Main) {
			result?.let {
				when (it) {
					is RemoteResult.Success -> {
						val item = it.data
						Timber.d("getIssueFromBackendById -> $item")
						view?.showIssueBottomSheet(item, pageId, newsItemId, parentPosition)
						view?.finishView()
					}

					is RemoteResult.Failure -> {
						Timber.e(it.exception, "getIssueFromBackendById -> Error while getIssueFromBackendById")
						view?.finishView()
						view?.setStatusColor(R.string.error_issuenotavailable)
					}
				}
			} ?: run {
				Timber.w("getIssueFromBackendById -> lacks valid parameters")
				view?.finishView()
			}
		}
	}

	/**
	 * Fetches the child issues by the parent's issueId, marks each one readable according to the
	 * local database and copies the parent's purchase flag. The parent's subIssues is replaced
	 * only by a non-empty list, yet the dialog is shown even when the list is empty.
	 */
	suspend fun loadSubIssues(parentIssue: IssueResponse) {
		checkViewAttached()
		withContext(Dispatchers.Main) {
			view?.dismiss()
		}
		val result = dataManager.getIssueByKey(parentIssue.issueId)
		if (result is RemoteResult.Success) {

			val items = result.data
			items.forEach { issue ->
				issue.isReadable = dataManager.databaseHelper.isIssueReadable(issue.issueId)
				issue.isAlreadyPurchased = parentIssue.isAlreadyPurchased
			}
			if (items.isNotEmpty()) {
				parentIssue.subIssues = items
			}
			withContext(Dispatchers.Main) {
				Timber.logDebug("getSubIssues onNext: $items")
				view?.showSubIssuesDialog(items, parentIssue)
				view?.finishView()
			}
		}
		if (result is RemoteResult.Failure) {
			val exception = result.exception
			withContext(Dispatchers.Main) {
				view?.finishView()
				// Offline info is shown only for RetrofitException; any other failure just closes
				// the view.
				if (exception is RetrofitException) {
					view?.showOfflineInfo(exception)
				}
				Timber.d("getSubIssues exception: ${exception.message}")
			}
		}
	}

	fun onGeneralEvent() {
		checkViewAttached()

		// These four fragment types never get an event subscription.
		if (view !is ZalnoLorFragment
			&& view !is BookmarksFragment
			&& view !is LiveContentWebViewFragment
			&& view !is NewsTickerItemFragment
		) {
			launchJob("GeneralEvent") {
				startGeneralEventSubscription(this@IssuePresenter)
			}
		}
	}

	private fun startGeneralEventSubscription(presenter: IssuePresenter): Job {
		val baseView = presenter.view as? BaseFragment
		Timber.v("GeneralEvent -> startGeneralEventSubscription in ${baseView?.debugTag}")
		// Collection runs in a fresh main-thread CoroutineScope, and the returned Job is the only
		// handle for stopping it.
		return CoroutineScope(Dispatchers.Main).launch {
			AppEventBus.events().collect { event ->
				if (presenter.isViewAttached()) {
					val baseView2 = presenter.view as? BaseFragment
					Timber.v("GeneralEvent -> collect $event in ${baseView2?.debugTag}")
					// NavigationDisabled and NavigationLocked both disable the drawer. After the
					// when block, every event, handled or not, is also passed to
					// onNavigationEvent.
					when (event) {
						is Event.NavigationEnabled -> {
							(presenter.view as? MainBaseFragment)
								?.requireActivity()
								?.let { it as? MainActivity }
								?.resetDrawerNavigation(true)
						}
						is Event.NavigationDisabled -> {
							(presenter.view as? MainBaseFragment)
								?.requireActivity()
								?.let { it as? MainActivity }
								?.resetDrawerNavigation(false)
						}
						is Event.NavigationLocked -> {
							(presenter.view as? MainBaseFragment)
								?.requireActivity()
								?.let { it as? MainActivity }
								?.resetDrawerNavigation(false)
						}
						is Event.BookmarksSynced -> {
							(presenter.view as IssueView?)?.setStatusColor(R.string.bookmarks_sync_notification_text)
						}
						is Event.Message -> {
							// A message event with a null message shows no toast.
							event.message?.let {
								(presenter.view as IssueView?)?.showToast(it)
							}
						}
						else -> {}
					}
					(presenter.view as IssueView?)?.onNavigationEvent(event)
				}
			}
		}
	}
}
