/*
 * Decodes a scene status reply into header values plus a list of typed status items, and renders
 * the result as text. parse reads the fixed header, then for each of statusCount entries reads a
 * one-byte id. It picks the matching StatusItemType through fromId and lets that type's parseItem
 * consume the parameters through the item class's own parse. Entries whose id or value cannot be
 * decoded are logged and left out of statusItems, so statusCount can be larger than the list.
 * toDisplayString joins the describe output of the kept items beneath the header fields.
 */
package app.device.response

import app.util3.ByteDataBuffer
import app.util3.LogUtil
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * statusCount holds the count as read from the buffer, not the size of statusItems.
 */
class SceneStatus(
        sourceAddress: InetAddress?,
        deviceIdentifier: DeviceIdentifier,
        private val stamp: Long,
        private val version: Int,
        private val packetSize: Int,
        private val sceneId: Int,
        private val statusCount: Int,
        private val statusItems: List<StatusItem>
) : ProtocolMessage(
        MessageType.SCENE_STATUS_RESPONSE,
        sourceAddress,
        deviceIdentifier
) {

    override val opcode = OpCode.SCENE_STATUS

    /**
     * Each describe result ends in a newline, so the StringBuilder adds one line per kept item
     * after the header lines; an empty list adds nothing.
     */
    override fun toDisplayString(): String {
        return describe("""  Stamp             : $stamp
  Version           : $version
  Packet size       : $packetSize
  Scene id          : $sceneId
  Status count      : $statusCount
${StringBuilder().apply {
    statusItems.forEach { append(it.describe()) }
}}""")
    }

    companion object {

        fun parse(
                sourceAddress: InetAddress?,
                deviceIdentifier: DeviceIdentifier,
                byteDataBuffer: ByteDataBuffer
        ): SceneStatus {
            // The header is 15 bytes in this order: 8-byte stamp, 2-byte version, 2-byte packet
            // size, 2-byte scene id and 1-byte item count.
            val stamp = byteDataBuffer.readLongLe(8)

            val version = byteDataBuffer.readIntLe(2)

            val packetSize = byteDataBuffer.readIntLe(2)

            val sceneId = byteDataBuffer.readIntLe(2)

            val statusCount = byteDataBuffer.readIntLe(1)

            // The count comes from a single byte, so at most 255 entries are attempted; it also
            // presizes the list.
            val statusItems = ArrayList<StatusItem>(statusCount)

            for (index in 0 until statusCount) {
                // Each entry starts with a one-byte id; e.g. id 0x3 selects COLOUR_VALUE, whose
                // parseItem then reads three more bytes.
                val statusId = byteDataBuffer.readIntLe(1)
                val statusItemType = StatusItemType.fromId(statusId)

                // An id with no matching type is logged under the SceneStatusRXMessage tag and no
                // item is added for it.
                if (statusItemType != null) {
                    val statusItem = statusItemType.parseItem(byteDataBuffer)

                    // parseItem gives null only for SCENE_STATE and BLACKOUT_STATE, when the value
                    // byte is not one of their enum values.
                    if (statusItem != null) {
                        statusItems.add(statusItem)
                    } else {
                        LogUtil.logError(
                                "SceneStatusRXMessage",
                                "Invalid status item: $statusId"
                        )
                    }
                } else {
                    LogUtil.logError(
                            "SceneStatusRXMessage",
                            "Invalid status id: $statusId"
                    )
                }
            }

            // skip over any leftovers.
            byteDataBuffer.skip(packetSize - byteDataBuffer.getConsumed())

            // The skip just above advances by packetSize minus getConsumed(); e.g. a packetSize of
            // 30 with 24 bytes consumed skips 6 bytes.
            return SceneStatus(
                    sourceAddress,
                    deviceIdentifier,
                    stamp,
                    version,
                    packetSize,
                    sceneId,
                    statusCount,
                    statusItems
            )
        }
    }

    /**
     * Every nested item class extends this and renders itself as one labelled line ending in a
     * newline.
     */
    sealed class StatusItem {

        abstract fun describe(): String
    }

    /**
     * Maps a wire id to its item parser, with each constant overriding parseItem to delegate to
     * its item class. parameterByteCount is the number of bytes after the id for that type, e.g. 3
     * for COLOUR_VALUE, matching ColourItem's three one-byte reads.
     */
    enum class StatusItemType(
            val id: Int,
            private val parameterByteCount: Int
    ) {

        SCENE_STATE(0x0, 1) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): SceneStateItem? {
                return SceneStateItem.parse(byteDataBuffer)
            }
        },
        DIMMER_VALUE(0x1, 2) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): DimmerItem {
                return DimmerItem.parse(byteDataBuffer)
            }
        },
        SPEED_VALUE(0x2, 2) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): SpeedItem {
                return SpeedItem.parse(byteDataBuffer)
            }
        },
        COLOUR_VALUE(0x3, 3) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): ColourItem {
                return ColourItem.parse(byteDataBuffer)
            }
        },
        BLACKOUT_STATE(0x4, 1) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): BlackoutItem? {
                return BlackoutItem.parse(byteDataBuffer)
            }
        },
        SATURATION_VALUE(0x5, 1) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): SaturationItem {
                return SaturationItem.parse(byteDataBuffer)
            }
        },
        HUE_VALUE(0x6, 1) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): HueItem {
                return HueItem.parse(byteDataBuffer)
            }
        },
        EXTRA_COLOUR_VALUE(0x7, 2) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): ExtraColourItem {
                return ExtraColourItem.parse(byteDataBuffer)
            }
        },
        PRIORITY_VALUE(0x8, 1) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): PriorityItem {
                return PriorityItem.parse(byteDataBuffer)
            }
        },
        ZONE_INDEX(0x9, 1) {
            override fun parseItem(
                    byteDataBuffer: ByteDataBuffer
            ): ZoneIndexItem {
                return ZoneIndexItem.parse(byteDataBuffer)
            }
        };

        /**
         * The return type is nullable so that types whose value byte must map to an enum can
         * reject it; the other types always return an item.
         */
        abstract fun parseItem(
                byteDataBuffer: ByteDataBuffer
        ): StatusItem?

        companion object {

            // A linear search over the constants; an id with no constant, e.g. 0x0A, gives null,
            // which parse logs.
            fun fromId(
                    statusId: Int
            ): SceneStatus.StatusItemType? {
                return StatusItemType
                        .values()
                        .firstOrNull { it.id == statusId }
            }
        }
    }

    /**
     * Holds one state byte mapped to a SceneState; describe prints the enum constant's name.
     */
    class SceneStateItem(
            private val state: SceneState
    ) : StatusItem() {

        override fun describe(): String {
            return "  Scene status      : $state\n"
        }

        enum class SceneState(
                val value: Int
        ) {

            RUNNING(0),
            PAUSED(1),
            STOPPED(2),
            STOPPING(3);

            companion object {

                /**
                 * Returns null for any value other than 0 to 3, e.g. 4.
                 */
                fun fromValue(
                        value: Int
                ): SceneState? {
                    return SceneState
                            .values()
                            .firstOrNull { it.value == value }
                }
            }
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): SceneStateItem? {
                // The byte is read before it is mapped, so a rejected value still advances the
                // buffer by one.
                val value = byteDataBuffer.readIntLe(1)
                return SceneState.fromValue(value)
                        ?.let { SceneStateItem(it) }
            }
        }
    }

    /**
     * The level is read as 2 bytes, the size DIMMER_VALUE declares.
     */
    class DimmerItem(
            private val level: Int
    ) : StatusItem() {

        override fun describe(): String {
            return "  Dimmer            : $level\n"
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): DimmerItem {
                return DimmerItem(byteDataBuffer.readIntLe(2))
            }
        }
    }

    /**
     * The speed is read as 2 bytes, the size SPEED_VALUE declares.
     */
    class SpeedItem(
            private val speed: Int
    ) : StatusItem() {

        override fun describe(): String {
            return "  Speed             : $speed\n"
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): SpeedItem {
                return SpeedItem(byteDataBuffer.readIntLe(2))
            }
        }
    }

    /**
     * describe prints the three components inside parentheses in red, green, blue order.
     */
    class ColourItem(
            private val red: Int,
            private val green: Int,
            private val blue: Int
    ) : StatusItem() {

        override fun describe(): String {
            return "  Colour            : ($red, $green, $blue )\n"
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): ColourItem {
                // Kotlin evaluates arguments left to right, so the three 1-byte reads fill red,
                // green and blue in that order, 3 bytes in all.
                return ColourItem(
                        byteDataBuffer.readIntLe(1),
                        byteDataBuffer.readIntLe(1),
                        byteDataBuffer.readIntLe(1)
                )
            }
        }
    }

    /**
     * Holds one state byte mapped to a BlackoutState; describe prints the enum constant's name.
     */
    class BlackoutItem(
            private val state: BlackoutState
    ) : StatusItem() {

        override fun describe(): String {
            return "  Blackout status   : $state\n"
        }

        enum class BlackoutState(
                val value: Int
        ) {

            OFF(0),
            ON(1);

            companion object {

                /**
                 * Only 0 and 1 map to a state; any other value gives null.
                 */
                fun fromValue(
                        value: Int
                ): BlackoutState? {
                    return BlackoutState
                            .values()
                            .firstOrNull { it.value == value }
                }
            }
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): BlackoutItem? {
                // As with the scene state, the byte is consumed even when it maps to no state and
                // parse returns null.
                val value = byteDataBuffer.readIntLe(1)
                return BlackoutState.fromValue(value)
                        ?.let { BlackoutItem(it) }
            }
        }
    }

    /**
     * The saturation is read as one byte, the size SATURATION_VALUE declares.
     */
    class SaturationItem(
            private val saturation: Int
    ) : StatusItem() {

        override fun describe(): String {
            return "  Saturation        : $saturation\n"
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): SaturationItem {
                val saturation = byteDataBuffer.readIntLe(1)
                return SaturationItem(saturation)
            }
        }
    }

    class HueItem(
            private val hue: Int
    ) : StatusItem() {

        override fun describe(): String {
            return "  Hue               : $hue\n"
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): HueItem {
                // The hue is read as a one-byte value.
                val hue = byteDataBuffer.readIntLe(1)
                return HueItem(hue)
            }
        }
    }

    /**
     * Its two one-byte reads add up to the 2 bytes EXTRA_COLOUR_VALUE declares, and describe
     * prints them as an (index, value) pair.
     */
    class ExtraColourItem(
            private val index: Int,
            private val value: Int
    ) : StatusItem() {

        override fun describe(): String {
            return "  Extra colour      : ($index, $value)\n"
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): ExtraColourItem {
                // The index comes before the value, each 1 byte.
                val index = byteDataBuffer.readIntLe(1)
                val value = byteDataBuffer.readIntLe(1)
                return ExtraColourItem(index, value)
            }
        }
    }

    /**
     * The priority is a single byte, the size PRIORITY_VALUE declares.
     */
    class PriorityItem(
            private val priority: Int
    ) : StatusItem() {

        override fun describe(): String {
            return "  Priority          : $priority\n"
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): PriorityItem {
                val priority = byteDataBuffer.readIntLe(1)
                return PriorityItem(priority)
            }
        }
    }

    /**
     * The zone index is a single byte, the size ZONE_INDEX declares.
     */
    class ZoneIndexItem(
            private val zoneIndex: Int
    ) : StatusItem() {

        override fun describe(): String {
            return "  Zone index        : $zoneIndex\n"
        }

        companion object {

            fun parse(
                    byteDataBuffer: ByteDataBuffer
            ): ZoneIndexItem {
                val zoneIndex = byteDataBuffer.readIntLe(1)
                return ZoneIndexItem(zoneIndex)
            }
        }
    }
}
