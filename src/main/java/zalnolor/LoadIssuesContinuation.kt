/*
 * Resumes IssueLoader.loadIssues: invokeSuspend stores the incoming result, sets the top bit of
 * label while keeping its lower bits, and calls loadIssues again with this object as the
 * continuation. The Suppress annotation lets the file reach Kotlin's internal ContinuationImpl
 * class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package zalnolor

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspended state of IssueLoader.loadIssues, resumed through invokeSuspend
internal class LoadIssuesContinuation(private val loader: IssueLoader, continuation: Continuation<Any?>) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label: Int = 0
    var spill0: Any? = null
    var spill1: Any? = null
    var spill2: Any? = null
    var spill3: Any? = null
    var spill4: Any? = null
    var spill5: Any? = null
    var spill6: Any? = null
    var spill7: Any? = null
    var spill8: Any? = null
    var spill9: Any? = null
    var spill10: Any? = null
    var spill11: Any? = null
    var intSpill0: Int = 0
    var intSpill1: Int = 0
    var intSpill2: Int = 0
    var intSpill3: Int = 0
    var doubleSpill0: Double = 0.0
    var doubleSpill1: Double = 0.0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Integer.MIN_VALUE is 0x80000000, so a label of 2 becomes 0x80000002.
        this.label = this.label or Integer.MIN_VALUE
        return IssueLoader.loadIssues(loader, null, this)
    }
}
