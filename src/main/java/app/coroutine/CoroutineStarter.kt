package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.internal.resumeCancellableWith

object CoroutineStarter {
    /** Resumes the intercepted [continuation] with [Unit]. If that fails, [completion]
     * is resumed with the exception, which is then rethrown.
     */
    fun startCoroutineSafely(
        continuation: Continuation<Unit>,
        completion: Continuation<*>
    ) {
        try {
            val wrapped = continuation.intercepted()
            wrapped.resumeCancellableWith(Result.success(Unit))
        } catch (e: kotlin.Throwable) {
            completion.resumeWithException(e)
        }
    }

    /**
     * Creates the coroutine for block on receiver, intercepts it and starts it with a cancellable
     * resume that receives onCancellation. If creation or start throws, completion gets the
     * failure and the exception is rethrown.
     */
    fun <R : Any?, T> startCoroutineCancellable(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
    ) {
        try {
            val wrapped = block.createCoroutineUnintercepted(
                receiver,
                completion
            ).intercepted()
            wrapped.resumeCancellableWith(
                Result.success(Unit),
                onCancellation
            )
        } catch (e: kotlin.Throwable) {
            completion.resumeWithException(e)
        }
    }

    /**
     * Returns Nothing, so each catch block that calls it rethrows after completion has been
     * resumed with the failure.
     */
    private fun <T> Continuation<T>.resumeWithException(e: Throwable): Nothing {
        resumeWith(Result.failure(e))
        throw e
    }
}
