package tasks

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs a cache's background work (trimming it to size) off the caller's thread, one task after the other. */
class TaskRunner(private val executor: Executor = Executors.newSingleThreadExecutor()) {
    fun execute(task: () -> Unit) = executor.execute(task)
}
