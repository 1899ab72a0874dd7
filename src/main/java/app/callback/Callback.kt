/*
 * Declares a listener with a plain event method and a suspending one.
 */
package app.callback

interface Callback {
    fun onEvent(data: Any?)

    suspend fun onEventSuspend(owner: Any?)
}
