package transport

/**
 * Abstract base class that wraps UDP and TCP receivers and transmitters
 *
 * @param readBufferSize The size of the read buffer
 * @param lastSocketTimeoutMillis We store the last socket timeout so that we can
 *   update it when it changes.
 */
abstract class Transceiver(val readBufferSize: Int, private var lastSocketTimeoutMillis: Long) {

    /**
     * Updates the stored last socket timeout, and informs caller if it needs
     * to apply the update to a specific socket.
     *
     * @return true if the provided timeout is different to the last one returned
     *   from [getLastSocketTimeoutMillis]
     */
    protected fun updateSocketTimeout(newSocketTimeoutMillis: Long): Boolean {
        // Only a changed value is stored and reported, so callers re-apply soTimeout once per
        // change rather than on every receive. For example, 50 then 50 gives false, while 50 then
        // 100 gives true.
        return if (newSocketTimeoutMillis != lastSocketTimeoutMillis) {
            lastSocketTimeoutMillis = newSocketTimeoutMillis
            true
        } else {
            false
        }
    }

    /**
     * Returns the last timeout used for socket operations, or in other words the last updated socket timeout
     */
    protected fun getLastSocketTimeoutMillis(): Long {
        return lastSocketTimeoutMillis
    }
}
