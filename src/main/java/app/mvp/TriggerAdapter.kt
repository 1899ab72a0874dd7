package app.mvp

import android.os.Bundle

// Adapts a trigger listener to a DataExchange change listener, passing on only the key
internal class TriggerAdapter<K : Enum<*>>(private val listener: (K) -> Unit) : (K, Boolean, Bundle?) -> Unit {
    /**
     * Value and bundle are ignored; each published trigger calls the listener with only the key.
     */
    override fun invoke(key: K, value: Boolean, bundle: Bundle?) {
        listener(key)
    }
}
