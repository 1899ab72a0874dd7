/*
 * Base for presenters that hold their view contract, with helpers that subscribe this presenter to
 * DataExchange keys; PresenterContract's lifecycle calls drive the attached flag.
 */
package app.mvp

import android.os.Bundle
import com.gartaro.mobileappkit.task.ALifecycleObserver

abstract class BasePresenter<VC : ViewContract<*>>(protected val viewContract: VC) {
    // True while the view is created, started or resumed; false once paused, stopped or destroyed
    private var attached = false
    private var lifecycleObserver: ALifecycleObserver<*>? = null

    fun getLifecycleObserver(): ALifecycleObserver<*>? {
        return this.lifecycleObserver
    }

    open fun setAttached(attached: Boolean) {
        this.attached = attached
    }

    /**
     * This presenter is the subscriber, so a later subscribe to the same key replaces its listener
     * and DataExchange.unsubscribe(this) drops it; the returned current value is cast unchecked to
     * V.
     */
    @Suppress("UNCHECKED_CAST")
    fun <K, V> DataExchange<K>.subscribe(key: K, publishNow: Boolean, publishNowBundle: Bundle? = null, publishEvenUnchanged: Boolean = true, onObjectChangedListener: (key: K, value: Any?, bundle: Bundle?)->Unit): V? where K : Enum<*>, K : DataExchange.NullabilityKey {
        return this.subscribe<Any?>(this@BasePresenter, key, publishNow, publishNowBundle, publishEvenUnchanged, onObjectChangedListener) as V?
    }

    /**
     * publishEvenUnchanged is fixed to true so each trigger reaches the listener even though the
     * stored value stays true.
     */
    fun <K> DataExchange<K>.subscribeTrigger(key: K, publishNow: Boolean, onTriggerListener: (K) -> Unit): Boolean? where K : Enum<*>, K : DataExchange.NullabilityKey {
        return this.subscribe(this@BasePresenter, key, publishNow, null, true, TriggerAdapter(onTriggerListener))
    }
}
