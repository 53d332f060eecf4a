/*
 * Lists the entry points of the application-level injector. Kotlin picks each inject overload at
 * compile time from the argument's static type.
 */
package app.injection2

import app.widget.NewsTickerWidget
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import at.apa.pdfwlclient.data.workmanager.IssueDownloadWorker
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker
import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService
import at.apa.pdfwlclient.ui.appwidget.WidgetWorker

/** The application component: injects the app, services, workers and widgets, and hands out the per-screen factory. */
interface ServiceInjector {
    fun injectApp(app: APAWlApp)

    fun componentFactory(): ComponentFactory

    /**
     * Each overload takes one concrete class, so a caller holding only a supertype reference
     * matches no overload and does not compile.
     */
    fun inject(worker: WidgetWorker)

    fun inject(service: MyFirebaseMessagingService)

    fun inject(worker: StatsEventWorker)

    fun inject(worker: PostDsgvoPermissionWorker)

    fun inject(worker: DeleteIssuesWorker)

    fun inject(worker: StartAutomaticDeletionWorker)

    fun inject(worker: BackgroundPushWorker)

    fun inject(worker: IssueDownloadWorker)

    fun inject(widget: NewsTickerWidget)
}
