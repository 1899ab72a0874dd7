package app.compat

import app.random.ThreadLocalRandomProvider
import app.util2.SizeSpec

/**
 * Provider that overrides delegate creation based on platform version.
 * Uses ThreadLocalRandomProvider when the SDK version is unknown or at least 34.
 */
open class VersionAwareProvider : BaseProvider() {
    private fun isAtLeast(version: Int): Boolean {
        // Unknown SDK counts as new enough, so off Android the ThreadLocalRandomProvider path is
        // taken.
        val sdkVersion = SdkVersion.sdkInt ?: return true
        return sdkVersion >= version
    }

    override fun createDelegate(): SizeSpec {
        return if (isAtLeast(34)) {
            ThreadLocalRandomProvider()
        } else {
            super.createDelegate()
        }
    }

    private object SdkVersion {
        // Read reflectively; null when not on Android or the value is not positive
        @JvmField
        val sdkInt: Int? =
            try {
                // The escaped dollar sign gives the binary name of the nested VERSION class.
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null)
                    .let { it as? Int }
                    .takeIf { it != null && it > 0 }
            } catch (_: Throwable) {
                // Any failure here yields null instead of breaking the object's initialisation.
                null
            }
    }
}
