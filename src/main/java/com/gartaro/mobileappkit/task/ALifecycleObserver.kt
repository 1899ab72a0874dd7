/*
 * Lifecycle hooks with empty default bodies, so a subclass overrides only the steps it reacts to.
 */
package com.gartaro.mobileappkit.task

/**
 * Receives the lifecycle steps a presenter contract passes on; each does nothing by default.
 */
abstract class ALifecycleObserver<T> {
  open fun onCreate() {}
  open fun onStart() {}
  open fun onResume() {}
  open fun onPause() {}
  open fun onStop() {}
  open fun onRestart() {}
  open fun onDestroy() {}
}
