/*
 * Closes a possibly null Closeable after work that may have failed, adding any close exception to
 * the pending error as suppressed rather than letting it replace that error.
 */
package app.io

import java.io.Closeable

object CloseableUtils {

    fun Closeable?.closeSuppressed(e: Throwable?) {
        when {
            this == null -> {}
            e == null -> close()
            else ->
                try {
                    close()
                } catch (closeException: Throwable) {
                    e.addSuppressed(closeException)
                }
        }
    }
}
