package app.util3

/**
 * An object for helpers that deal with bytes in UTF-8 encoding.
 */
object Utf8Decoder {

    /**
     * Returns a string from the [byteArray] argument from its start to the
     * first zero if present or its end otherwise.
     */
    fun decodeNullTerminated(byteArray: ByteArray?): String {
        return if (byteArray != null) {
            // Null gives an empty string, a leading zero gives "", and with no zero the whole
            // array is decoded. Example: 0x41, 0x00, 0x42 gives "A".
            val firstZeroIndex = byteArray.indexOf(0.toByte())
            val endExclusiveIndex = if (firstZeroIndex >= 0) firstZeroIndex else byteArray.size
            String(byteArray, 0, endExclusiveIndex, charset = Charsets.UTF_8)
        } else ""
    }
}
