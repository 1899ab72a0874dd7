package app.util3

/**
 * Exception raised when [ByteDataBuffer] does not hold enough data for the requested
 * number of bytes.
 *
 * @param message an error message
 */
class DataBufferException(message: String) : RuntimeException(message)
