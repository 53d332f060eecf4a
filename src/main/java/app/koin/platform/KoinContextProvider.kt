package app.koin.platform

import app.koin.GlobalKoinContext
import app.koin.KoinContext

/** The context startKoin and stopKoin act on. */
object KoinContextProvider {
    fun defaultContext(): KoinContext = GlobalKoinContext
}
