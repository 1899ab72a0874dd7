package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(initialExtras : CreationExtras = CreationExtras.Empty) : CreationExtras() {
    /**
     * Starts from a copy of the entries in initialExtras.
     */
    init {
        map.putAll(initialExtras.map)
    }

    override fun <T> get(key: Key<T>): T? = map[key] as T?

    operator fun <T> set(key: Key<T>, t: T) {
        // Replaces any value already stored under this key.
        map[key] = t
    }
}
