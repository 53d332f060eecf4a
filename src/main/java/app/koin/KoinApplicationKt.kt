/*
 * startKoin and stopKoin forward to KoinContextProvider's default context, opening or closing it.
 */
package app.koin

import org.koin.core.KoinApplication
import app.koin.platform.KoinContextProvider

fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
  return KoinContextProvider.defaultContext().open(appDeclaration)
}

fun stopKoin() {
  KoinContextProvider.defaultContext().close()
}
