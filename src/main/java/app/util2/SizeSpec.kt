package app.util2

import java.io.Serializable

abstract class SizeSpec {
    // Default instance, delegating to the platform's own implementation
    companion object Default : SizeSpec(), Serializable {
        /**
         * Resolved once, when the companion is first initialised; size() always delegates to this
         * instance.
         */
        private val instance: SizeSpec = app.platform.Platforms.current.defaultSizeSpec()

        override fun size(): Int {
            return instance.size()
        }
    }

    abstract fun size(): Int
}
