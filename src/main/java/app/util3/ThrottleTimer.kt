package app.util3

import android.os.SystemClock

/**
 * Timer to throttle excessive triggered lambda executing.
 *
 * If [triggerImmediately] is false, the first lambda attempt given to [tryTrigger] will not
 * execute until the throttle timeout has elapsed since construction. If true, it may
 * execute right away.
 */
class ThrottleTimer(triggerImmediately: Boolean = true) {

    /**
     * With zero, the first attempt passes once elapsedRealtime reaches the timeout.
     */
    private var lastTriggerTime: Long = 0L

    init {
        if (!triggerImmediately) {
            // Starting the clock at construction makes the first attempt wait a full timeout.
            setLastTriggerTime()
        }
    }

    /**
     * Attempts to run the [triggered] block if the timer has expired.
     *
     * @param timeout elapsed realtime milliseconds to wait before triggering
     * @param resetTimer if true, the throttle timer will be reset
     * @param onThrottled if the timeout period has not elapsed and this callback is
     * non-null, it will be executed
     * @param triggered a block that is called when the timeout has been reached
     */
    fun tryTrigger(
        timeout: Long,
        resetTimer: Boolean = false,
        onThrottled: (() -> Unit)? = null,
        triggered: () -> Unit
    ) {
        // only read the next event if enough time has passed
        val triggerTime = SystemClock.elapsedRealtime()
        // Subtracting keeps Long.MAX_VALUE, set after a trigger without reset, from overflowing.
        if (triggerTime - timeout >= lastTriggerTime) {
            // The block runs before the timestamp updates, so if it throws, lastTriggerTime is
            // left unchanged.
            triggered()
            if (resetTimer) {
                // The period is measured from when this attempt started, not from when the block
                // finished.
                setLastTriggerTime(triggerTime)
            } else {
                lastTriggerTime = Long.MAX_VALUE
            }
        } else {
            // Throttled attempts do not extend the waiting period.
            onThrottled?.invoke()
        }
    }

    /**
     * Attempts to run the [triggered] block if the timer has expired and resets the timer
     * if the block was executed.
     */
    fun triggerAndRecord(timeout: Long, triggered: () -> Unit) =
        tryTrigger(timeout, resetTimer = true, triggered = triggered)

    /**
     * Replaces the timestamp of the last trigger with the specified time value in
     * milliseconds; defaults to the current elapsed realtime.
     */
    fun setLastTriggerTime(
        time: Long = SystemClock.elapsedRealtime()): Unit = run { lastTriggerTime = time }
}
