package com.gartaro.mobileappkit.task

/**
 * Base of the task runners, which follow the lifecycle of the presenter that holds them.
 */
abstract class ATaskRunner<T> : ALifecycleObserver<T>()
