/*
 * Only logs exceptions, whereas real Crashlytics uploads them as non-fatal reports.
 */
package com.google.firebase.crashlytics

import android.util.Log

/**
 * Stand-in for the crash-reporting service, which is not served here: it logs what it is given.
 */
class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.e("FirebaseCrashlytics", "Recorded exception", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
