package app.injection2

import at.apa.pdfwlclient.APAWlApp

/** The application component: injects the app, services, workers and widgets, and hands out the per-screen factory. */
interface ServiceInjector {
    fun injectApp(app: APAWlApp)

    fun componentFactory(): ComponentFactory
}
