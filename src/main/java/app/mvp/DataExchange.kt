package app.mvp

import android.os.Bundle
import app.util3.LogUtil

// Used to communicate data between presenters that don't have a direct line of reference to each
// other. Type is an enum that identifies the type of data coming from a source.
//
// presenterSubscriptions maps each presenter to the slots it subscribed to, so that all of its
// subscriptions can be removed at once.
open class DataExchange<K> where K : Enum<*>, K: DataExchange.NullabilityKey {
    interface NullabilityKey {
        fun isNullable(): Boolean
    }

    private inner class ExchangeSlot(private val key: K) {
        private var value: Any? = null
        private var subscriberCountListener: ((key: K, numSubscribers: Int) -> Unit)? = null
        private val subscriptions = HashMap<BasePresenter<*>, ExchangeSubscription>()

        private inner class ExchangeSubscription(
            private val presenter: BasePresenter<*>,
            // Publish events even if unchanged (e.g. for trigger)
            private val publishEvenUnchanged: Boolean,
            private val listener: (key: K, value: Any?, bundle: Bundle?) -> Unit) {

            // Notify subscriber if changed from old value
            fun publishIfChanged(key: K, oldValue: Any?, newValue: Any?, bundle: Bundle?, forcePublish: Boolean = false) {
                // Unchanged is decided by equals. A forced publish or a publishEvenUnchanged
                // subscription always receives the value.
                if (forcePublish || (newValue != oldValue) || this.publishEvenUnchanged)
                      this.listener(key, newValue, bundle)
            }
        }

        private fun notifyCount() {
            this.subscriberCountListener?.invoke(this.key, this.subscriptions.size)
       }

        // If max recipients > 0 and reached, no further notification is made (remaining subscribers won't
        // be notified)
        private fun notifySubscribers(oldValue: Any?, bundle: Bundle?, maxRecipients: Int) {
            for ((index, subscription) in this.subscriptions.values.withIndex())
                // maxRecipients of 0 or less means everyone is notified. With 5 subscribers and
                // maxRecipients 2, only 2 are notified. Which 2 follows HashMap iteration order,
                // which is not specified.
                if ((maxRecipients >= 1) && (index >= maxRecipients))
                    break
                else
                    subscription.publishIfChanged(this.key, oldValue, this.value, bundle)
        }

        fun setValue(value: Any?, bundle: Bundle?, maxRecipients: Int): Boolean {
            // A null for a non-nullable key is rejected: the stored value is kept, nobody is
            // notified, and the call returns false.
            if (value == null && !this.key.isNullable()) {
                LogUtil.logError("DataExchange", "Cannot set NULL value for ${this.key.name}")
                return false
            }
            val oldValue = this.value
            // The value is stored before notifying, so listeners receive the new value.
            this.value = value
            notifySubscribers(oldValue, bundle, maxRecipients)
            return true
        }

        fun <V> subscribe(
            presenter: BasePresenter<*>,
            publishNow: Boolean,
            publishNowBundle: Bundle?,
            publishEvenUnchanged: Boolean,
            onObjectChangedListener: (key: K, value: V, bundle: Bundle?) -> Unit) : V? {

            val subscription = ExchangeSubscription(presenter, publishEvenUnchanged,
                                                    onObjectChangedListener as (K, Any?, Bundle?) -> Unit)
            // One subscription per presenter per slot. Subscribing again replaces the earlier
            // listener.
            this.subscriptions[presenter] = subscription
            if (publishNow && ((this.value != null) || this.key.isNullable()))
                // Forced, so even a null current value on a nullable key reaches the new listener.
                subscription.publishIfChanged(this.key, null, this.value, publishNowBundle, true)
            notifyCount()
            @Suppress("UNCHECKED_CAST")
            return this.value as V?
        }

        fun unsubscribe(presenter: BasePresenter<*>) {
            // The count is reported even if the presenter was not subscribed.
            this.subscriptions.remove(presenter)
            notifyCount()
        }
    }

    private val slots = HashMap<K, ExchangeSlot>()
    private val presenterSubscriptions = HashMap<BasePresenter<*>, HashSet<ExchangeSlot>>()

    private fun getSlot(key: K): ExchangeSlot {
        // Slots are created on first use and never removed. A value set before anyone subscribes
        // is kept for later subscribers.
        var slot = this.slots[key]
        if (slot == null) {
            slot = ExchangeSlot(key)
            this.slots[key] = slot
        }
        return slot
    }

    fun set(key: K, value: Any?, bundle: Bundle? = null, maxRecipients: Int = 0): Boolean {
        return this.getSlot(key).setValue(value, bundle, maxRecipients)
    }

    // Publishes true for the key, for keys used as simple event triggers
    fun trigger(key: K, maxRecipients: Int = 0): Boolean {
        // The value is always true, so subscribers with publishEvenUnchanged false hear only the
        // first trigger.
        return this.set(key, true, null, maxRecipients)
    }

    // Subscribes the presenter to the key and returns the key's current value
    fun <V> subscribe(
        presenter: BasePresenter<*>,
        key: K,
        publishNow: Boolean,
        publishNowBundle: Bundle?,
        publishEvenUnchanged: Boolean,
        onChangedListener: (key: K, value: V, bundle: Bundle?) -> Unit): V? {

        val slot = this.getSlot(key)
        var presenterSlots = this.presenterSubscriptions[presenter]
        if (presenterSlots == null) {
            presenterSlots = HashSet()
            this.presenterSubscriptions[presenter] = presenterSlots
        }
        // The set keeps one entry per slot even if the presenter subscribes to the same key twice.
        presenterSlots.add(slot)
        return slot.subscribe(presenter, publishNow, publishNowBundle, publishEvenUnchanged, onChangedListener)
    }

    // Remove ALL subscriptions for this presenter
    fun unsubscribe(presenter: BasePresenter<*>) {
        // The presenter's entry is removed first, then its subscription is dropped from each slot
        // it joined.
        val presenterSlots = this.presenterSubscriptions.remove(presenter)
        if (presenterSlots != null)
            for (slot in presenterSlots)
                slot.unsubscribe(presenter)
    }
}
