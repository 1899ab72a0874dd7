package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

import s5.g_2
import s8.l1_2
import s8.p_2

object CoroutineRunner {
    /** Runs [block] undispatched in the caller's thread, with the thread context of [completion] installed. **/
    fun <R : Any?, T> runUndispatched(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        val undispatched = g_2.a<T>(completion)
        val result = try {
            val completionContext = completion.context
            // The thread context of completion is installed only while block runs synchronously.
            // The finally restores it even when block throws.
            val oldValue = updateThreadContext(completionContext, null)
            try {
                (block as Function2<R, kotlin.coroutines.Continuation<T>, kotlin.Any?>).invoke(receiver, undispatched)
            } finally {
                restoreThreadContext(completionContext, oldValue)
            }
        } catch (e: kotlin.Throwable) {
            // A throw from block, or from updating the context, is delivered as a failure to
            // undispatched and never reaches the caller.
            undispatched.resumeWithException(e)
            return
        }
        // A suspended block resumes undispatched itself later, so resuming here as well would
        // complete it twice.
        if (result === COROUTINE_SUSPENDED) return
        undispatched.resume(result as T)
    }

    /** Runs [block] directly in [scope] and completes the scope with its result;
     * returns [COROUTINE_SUSPENDED] while the result is not available yet.
     */
    fun <T, R> runWithinScope(
        scope: ScopeCoroutine<in T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val completion: Any? =
            try {
                (block as Function2<R, kotlin.coroutines.Continuation<T>, kotlin.Any?>).invoke(receiver, scope)
            } catch (e: kotlin.Throwable) {
                // The exception is wrapped with p_2 so that it goes through makeCompletingOnce
                // like any other result.
                p_2(e)
            }
        if (completion === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val result = scope.makeCompletingOnce(completion)
        if (result === l1_2.b) return COROUTINE_SUSPENDED
        // A p_2 result is rethrown as its exception, so a failure reaches the caller as a throw,
        // never as a return value.
        if (result is p_2) throw result.a
        return l1_2.h(result)
    }
}
