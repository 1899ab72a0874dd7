package app.util2

import java.util.Random

class ThreadLocalRandomSource : RandomSource() {
    private val storage = RandomStorage()

    override fun random(): Random {
        // Delegates every call to the storage; this class keeps no Random of its own.
        return this.storage.get()
    }
}
