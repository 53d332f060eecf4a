package app.injection2

import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity

/** Injector of one activity, handed out by BaseActivity as activityComponent. Grows an inject method per activity in the build. */
interface ActivityInjector {
    fun inject(activity: SplashActivity)

    fun inject(activity: PrivacyActivity)

    fun inject(activity: MainActivity)

    fun inject(activity: GridShelfActivity)

    fun inject(activity: PdfActivity)
}
