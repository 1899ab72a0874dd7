package app.remote

import app.mvp.DataExchange

/**
 * Keys of the enumeration state; each key tells whether its value may be set to null.
 */
enum class EnumerationState(private val canBeSetNull: Boolean): DataExchange.NullabilityKey {
    ENUMERATION_RUNNING(false),
    DEVICES(false),
    /**
     * Only the connected device and the fixture list may be set to null.
     */
    CONNECTED_DEVICE(true),
    FIXTURE_LIST(true),
    REQUEST_SELECT_DEVICE(false),
    TRIGGER_START_ENUMERATION(false),
    ;

    override fun isNullable(): Boolean = canBeSetNull
}
