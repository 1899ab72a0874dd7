package app.util3

import android.os.Build
import android.util.Log

/**
 * Logging helpers that truncate tags and check whether a level is loggable.
 */
@Suppress("MemberVisibilityCanBePrivate")
object LogUtil {

    /**
     * @param tag a tag, which should not be greater than 23 characters in length
     * @return a maximum-length tag or the input tag if it is short enough
     */
    private fun truncateTag(tag: String) = tag.substring(0,
        tag.length.coerceAtMost(23))

    /**
     * @param tag a tag, which must not be greater than 23 characters in length
     * before Android O
     * @param level a pre-defined log level (e.g., [Log.INFO])
     * @return true if messages should be logged for the given [tag]
     */
    private fun isLoggable(tag: String, level: Int) = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            || tag.length <= 23)
            && (level >= Log.INFO || Log.isLoggable(tag, level))

    /**
     * @see logDebugWithThrowable
     */
    @JvmStatic
    fun logDebug(tag: String, message: String) = logDebugWithThrowable(tag, message, null)

    /**
     * @param tag a tag, which is truncated to 23 characters
     * @param message the message to log if permissible
     * @param throwable an optional throwable instance
     */
    @JvmStatic
    fun logDebugWithThrowable(tag: String, message: String, throwable: Throwable?) {
        val logTag = truncateTag(tag)
        // The tag is truncated first, so the 23-character check always passes; DEBUG is below
        // INFO, so output also needs Log.isLoggable to allow it for this tag.
        if (!isLoggable(logTag, Log.DEBUG)) return
        // The throwable overload adds the stack trace to the message.
        if (throwable != null) Log.d(logTag, message, throwable)
        else Log.d(logTag, message)
    }

    /**
     * @see logErrorWithThrowable
     */
    @JvmStatic
    fun logError(tag: String, message: String) = logErrorWithThrowable(tag, message, null)

    /**
     * @param tag a tag, which is truncated to 23 characters
     * @param message the message to log if permissible
     * @param throwable an optional throwable instance
     */
    @JvmStatic
    fun logErrorWithThrowable(tag: String, message: String, throwable: Throwable?) {
        val logTag = truncateTag(tag)
        // ERROR is at or above INFO, so the call is logged without consulting Log.isLoggable.
        if (!isLoggable(logTag, Log.ERROR)) return
        if (throwable != null) Log.e(logTag, message, throwable)
        else Log.e(logTag, message)
    }

    /**
     * @see logInfoWithThrowable
     */
    @JvmStatic
    fun logInfo(tag: String, message: String) = logInfoWithThrowable(tag, message, null)

    /**
     * @param tag a tag, which is truncated to 23 characters
     * @param message the message to log if permissible
     * @param throwable an optional throwable instance
     */
    @Suppress("unused")
    @JvmStatic
    fun logInfoWithThrowable(tag: String, message: String, throwable: Throwable?) {
        val logTag = truncateTag(tag)
        // INFO is always logged for truncated tags; Log.isLoggable is never consulted at this
        // level.
        if (!isLoggable(logTag, Log.INFO)) return
        if (throwable != null) Log.i(logTag, message, throwable)
        else Log.i(logTag, message)
    }
}
