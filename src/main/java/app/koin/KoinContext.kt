package app.koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

/** A holder of one running Koin application, as GlobalKoinContext implements it. */
interface KoinContext {
    fun get(): Koin
    fun open(appDeclaration: KoinApplication.() -> Unit): KoinApplication
    fun close()
}
