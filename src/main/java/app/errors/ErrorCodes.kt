/*
 * Distinct integer constants, one for each kind of decoding failure.
 */
package app.errors

/**
 * Codes passed to the error callback when a received message cannot be decoded.
 */
object ErrorCodes {
    const val PARSE_FAILED = 1
    const val UNKNOWN_OP_CODE = 2
    const val UNKNOWN_DEVICE = 3
}
