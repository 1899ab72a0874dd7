package app.util3

/**
 * Buffered binary data reader for chaining incoming data fragments.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ByteDataBuffer(bufferBlockSize: Int = 64) {

    /**
     * Grown buffers are always a whole number of these blocks, e.g. 64, 128 or 192 bytes for the
     * default.
     */
    private val growthIncrement = bufferBlockSize

    /**
     * Index of the first unconsumed byte; the invariant is 0 <= start <= end <= dataBuffer.size.
     */
    private var start = 0

    /**
     * Exclusive index just past the last appended byte; new data is written here.
     */
    private var end = 0

    private var dataBuffer = ByteArray(0)

    /**
     * Counts bytes taken by skip and reads; compact, growth, commitSaved and rollback leave it
     * unchanged.
     */
    private var consumed = 0

    private var savedStart = 0

    private var saved = false

    /**
     * Initializes this buffer with the specified [byteArray].
     */
    constructor(byteArray: ByteArray) : this() {
        // The array is referenced, not copied, so caller changes to it show through until the
        // first growth replaces it.
        this.dataBuffer = byteArray
        this.start = 0
        this.end = byteArray.size
    }

    /**
     * Resets the start and end indices to zero once all bytes have been consumed.
     *
     * If [saved] (see [saveState]), this method does nothing.
     */
    private fun compact() {
        // nothing to reset while data remains or a state is saved
        if (start < end || saved) return
        // reset the positions
        end = 0
        // Restarting at zero lets later appends reuse the existing array instead of growing it.
        start = 0
    }

    /**
     * Returns true if the entire [numberOfBytes] bytes are available after [start].
     */
    private fun hasAvailable(numberOfBytes: Int): Boolean {
        val available = end - start
        return available >= numberOfBytes
    }

    /**
     * Appends the entirety of [newData] as a slice.
     * @see append
     */
    fun appendAll(newData: ByteArray) = append(newData, 0, newData.size)

    /**
     * Appends the given [newData] to this buffer at the [end] index.
     *
     * If the resulting data cannot fit into the currently-allocated buffer, it will grow
     * the underlying byte array as needed
     *
     * @param newData a slice in [newData] to copy to this buffer
     * @param fromIndex the start index of the slice to copy
     * @param numberOfBytes the number of bytes in the slice
     * @throws IndexOutOfBoundsException if the slice would read past the end of [newData]
     */
    fun append(newData: ByteArray, fromIndex: Int, numberOfBytes: Int) {
        // determine current data size
        val size = end - start
        // Measured from end, not from the unconsumed size, because new bytes land after end; free
        // space before start does not count.
        val newSize = end + numberOfBytes
        // if the combined length will exceed buffer capacity, create a larger one
        if ((newSize) > dataBuffer.size) {
            // Rounds up to the next block, always leaving spare room: with 64-byte blocks, newSize
            // 100 gives 128 and newSize 128 gives 192.
            val closestBlockSize = (newSize / growthIncrement + 1) * growthIncrement
            val newBuffer = ByteArray(closestBlockSize)
            // While saved, rollback may return to savedStart, so the consumed prefix is kept and
            // the indices stay valid.
            if (saved) {
                // we must not take any bytes!
                System.arraycopy(dataBuffer, 0, newBuffer, 0, end)
            } else {
                // put the current bytes at the start
                System.arraycopy(dataBuffer, start, newBuffer, 0, size)
                // set the end index to where the next byte will be appended, after the
                // shift
                start = 0
                // Consumed bytes before start are dropped here, so the array holds only unconsumed
                // data.
                end = size
            }
            // replace the working buffer
            dataBuffer = newBuffer // it grew!
        }
        // copy the new data onto the buffer
        System.arraycopy(newData, fromIndex, dataBuffer, end, numberOfBytes)
        // advance the end index to account for the newly-appended #bytes
        end += numberOfBytes
    }

    /**
     * Removes the saved state. This will allow the bytes to be removed.
     *
     * This will also [compact] to reset the indices when all bytes were consumed.
     */
    fun commitSaved() {
        if (!saved) throw IllegalStateException("Cannot commit state: it was not saved")
        saved = false
        compact()
    }

    /**
     * @return the number of bytes still available to be consumed
     */
    fun remaining() = end - start

    /**
     * @return the number of bytes that were consumed since construction, or the last call
     * to [resetConsumed]
     */
    fun getConsumed() = consumed

    /**
     * @return a copy of the bytes that have not been consumed yet
     */
    fun toByteArray() = dataBuffer.copyOfRange(start, end)

    /**
     * Returns a copy of a portion of this object after the offset.
     *
     * This method does not advance the offset and can be used to read from the buffer
     *  without consuming bytes.
     *
     * @param offset the number of bytes relative to the start offset to
     * place the first byte of the returned data
     * @param numberOfBytes the number of bytes to read
     * @return the data, truncated at the end of the available bytes, or null if an
     * argument is negative or the offset lies past the available bytes
     */
    fun peek(offset: Int, numberOfBytes: Int): ByteArray? {
        // An offset equal to remaining() returns an empty array, not null; a request past end is
        // cut short.
        return if (offset < 0 || numberOfBytes < 0
            || (start + offset) > end
        ) null
        else if ((start + offset + numberOfBytes) > end) dataBuffer.copyOfRange(
            (start + offset),
            end
        )
        else dataBuffer.copyOfRange(
            (start + offset),
            (start + offset + numberOfBytes)
        )
    }

    /**
     * Sets the [consumed] counter back to zero.
     */
    fun resetConsumed() {
        consumed = 0
    }

    /**
     * Restores the [start] index remembered by [saveState], as if no bytes were consumed
     * since then.
     */
    fun rollback() {
        // Only start is restored; the consumed counter still includes bytes read since saveState.
        if (!saved) throw IllegalStateException("Cannot rollback state: it was not saved")
        start = savedStart
        saved = false
    }

    /**
     * Remembers this buffer's [start] index to allow for rolling-back.
     *
     * Once a state is saved, the data buffer will not be compacted until the saved
     * state is committed or rolled back.
     *
     * This is especially useful when multiple attempts to parse a set of sequential bytes
     * across multiple fragments are needed.
     */
    fun saveState() {
        // Saves do not nest; a second save before commit or rollback is an error.
        if (saved) {
            throw IllegalStateException("Cannot saved state: it is already saved")
        }
        savedStart = start
        saved = true
    }

    /**
     * Skips potential byte(s) at the head of the buffer and increments the [start] index.
     *
     * @throws DataBufferException if the number of bytes exceeds the contents
     */
    fun skip(numberOfBytes: Int) {
        // Negative counts are ignored rather than rejected.
        if (numberOfBytes < 0) return
        if (hasAvailable(numberOfBytes)) {
            // Unlike the reads, skip does not compact, so the indices reset only on a later read
            // or commitSaved.
            start += numberOfBytes
            consumed += numberOfBytes
            return
        }
        throw DataBufferException("$numberOfBytes byte(s) not available to skip")
    }

    /**
     * Returns the first [numberOfBytes] bytes at the head of the buffer and increments the
     * [start] index.
     *
     * If the number of bytes was less than [numberOfBytes], then this call will return null.
     *
     * Note that this call will do a full copy of the resulting data bytes; the
     * returned value is not a slice of this data buffer.
     *
     * @param numberOfBytes the number of bytes to take
     * @return the next available bytes or null if not enough are available in the buffer
     */
    fun readBytesOrNull(numberOfBytes: Int): ByteArray? {
        if (numberOfBytes < 0) return null
        if (hasAvailable(numberOfBytes)) {
            // hasAvailable already bounds the range, so the catch only adds index details to the
            // log and rethrows.
            val partialBuffer = try {
                dataBuffer.copyOfRange(
                    start,
                    (start + numberOfBytes)
                )
            } catch (iae: IllegalArgumentException) {
                LogUtil.logErrorWithThrowable("ByteDataBuffer",
                    "Caught invalid copyOfRange: numberOfBytes = $numberOfBytes, " +
                            "dataStartIndex = $start, dataEndIndex = $end, " +
                            "dataBuffer.size = ${dataBuffer.size}",
                    iae)
                throw iae
            }
            start += numberOfBytes
            consumed += numberOfBytes
            // Resets the indices once the buffer is empty, unless a state is saved.
            compact()
            return partialBuffer
        }
        return null
    }

    /**
     * A variant of [readBytesOrNull] that throws instead of returning null.
     *
     * @see readBytesOrNull
     * @throws DataBufferException if the number of bytes exceeds the contents
     */
    fun readBytes(numberOfBytes: Int): ByteArray {
        return readBytesOrNull(numberOfBytes)
            ?: throw DataBufferException("Unable to take $numberOfBytes byte(s): not enough available")
    }

    /**
     * Takes up [length] bytes from the start of the buffer interpreted as one 32-bit
     * integer with least-significant byte (LSB; little-endian) ordering by taking each
     * byte consecutively to form an `0xAABBCCDD` int.
     *
     * Note that `1`, `2`, or `3` bytes yield values as integers in `[0, 2^8)`,
     * `[0, 2^16)`, and `[0, 2^24)`, respectively.
     *
     * @throws DataBufferException if the number of bytes exceeds the contents
     */
    fun readIntLe(length: Int): Int {
        // Example: bytes 0x01, 0x02 give 0x0201 = 513.
        val bytes = readBytes(length)
        var intValue = 0
        for (i in 0 until length) {
            // Masking with 0xff stops sign extension, so byte 0x80 contributes 128, not -128; with
            // 4 bytes a top byte of 0x80 or more gives a negative Int.
            intValue += (0xffL and bytes[i].toLong()).toInt() shl (i * 8)
        }
        return intValue
    }

    /**
     * Takes up [length] bytes from the start of the buffer interpreted as one long
     * integer with least-significant byte (LSB; little-endian) ordering by taking each
     * byte consecutively to form an `0xAABBCCDDEEFFGGHH` long integer.
     *
     * Note that `1`, `2`, `3`, `4`, `5`, `6`, or `7` bytes yield values from the
     * closed-open range of `[0, 2^8)`, `[0, 2^16)`, `[0, 2^24)`, `[0, 2^32)`,
     * `[0, 2^40)`, `[0, 2^48)`, and `[0, 2^56)`, respectively.
     *
     * @throws DataBufferException if the number of bytes exceeds the contents
     */
    fun readLongLe(length: Int): Long {
        val bytes = readBytes(length)
        var longValue = 0L
        for (i in 0 until length) {
            // Example: bytes 0xff, 0x00, 0x01 give 0x0100ff = 65791.
            longValue += (0xffL and bytes[i].toLong()) shl (i * 8)
        }
        return longValue
    }

    /**
     * Takes up [length] bytes from the start of the buffer and interprets the resulting
     * bytes as a string that is null-terminated (i.e., terminates at the first zero).
     *
     * @see Utf8Decoder.decodeNullTerminated
     * @see readBytes
     * @throws DataBufferException if the number of bytes exceeds the contents
     */
    fun readString(length: Int): String {
        // All length bytes are consumed even when the terminating zero comes earlier.
        val bytes = readBytes(length)
        return Utf8Decoder.decodeNullTerminated(bytes)
    }
}
