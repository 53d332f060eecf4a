/*
 * Holds one process-wide Koin instance. open builds a KoinApplication under a lock, registers it,
 * applies the declaration and creates eager instances. close shuts the instance down and clears
 * it.
 */
package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.error.KoinAppAlreadyStartedException

object GlobalKoinContext : KoinContext {
  private var koinApp: Koin? = null
  private var koinApplication: KoinApplication? = null

  private fun startApp(koinApplication: KoinApplication) {
    // A second open with no close in between throws here, before the declaration runs.
    if (koinApp != null) {
      throw KoinAppAlreadyStartedException("A Koin Application has already been started")
    }
    this.koinApplication = koinApplication
    this.koinApp = koinApplication.koin
  }

  override fun get(): Koin {
    // Fails with IllegalStateException until open has run, and again after close.
    return koinApp ?: error("KoinApplication has not been started")
  }

  override fun open(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
    synchronized(this) {
      val koinApplication: KoinApplication = KoinApplication.init()
      startApp(koinApplication)
      appDeclaration.invoke(koinApplication)
      koinApplication.createEagerInstances()
      return koinApplication
    }
  }

  override fun close() {
    synchronized(this) {
      koinApp?.close()
      koinApp = null
    }
  }
}
