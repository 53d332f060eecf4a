package app.koin

import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.koin.core.error.KoinAppAlreadyStartedException

class GlobalKoinContextTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun aSecondStartFailsUntilTheFirstIsStopped() {
        val first = startKoin { }
        assertSame(first.koin, GlobalKoinContext.get())
        assertThrows(KoinAppAlreadyStartedException::class.java) { startKoin { } }
        stopKoin()
        assertThrows(IllegalStateException::class.java) { GlobalKoinContext.get() }
        assertSame(startKoin { }.koin, GlobalKoinContext.get())
    }
}
