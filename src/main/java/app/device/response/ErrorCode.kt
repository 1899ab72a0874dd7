/*
 * Maps integer error codes to enum constants, each carrying a string resource id, and looks them
 * up by code with a fallback for codes it does not know.
 */
package app.device.response

import app.R

enum class ErrorCode(
        val code: Int,
        private val messageResId: Int
) {

    UNKNOWN_ERROR(
            -1,
            R.string.error_unknown
    ),
    NO_ERROR(
            0,
            R.string.error_none
    ),
    SYSTEM_PERMISSION_DENIED(
            10,
            R.string.error_system_permission_denied
    ),
    SYSTEM_OUT_OF_MEMORY(
            11,
            R.string.error_system_out_of_memory
    ),
    INCORRECT_USAGE(
            24,
            R.string.error_incorrect_usage
    ),
    COMMUNICATION_ERROR(
            34,
            R.string.error_communication
    ),
    OPERATION_NOT_PERMITTED(
            31,
            R.string.error_operation_not_permitted
    ),
    INVALID_LOGIN_PASSWORD(
            100,
            R.string.error_invalid_login_password
    ),
    DEVICE_INTERNAL_ERROR(
            105,
            R.string.error_device_internal
    );

    companion object {

        /**
         * Returns the first constant whose code matches, in declaration order; e.g. 31 gives
         * OPERATION_NOT_PERMITTED, while 7 matches nothing and yields UNKNOWN_ERROR, the same
         * result as -1.
         */
        fun fromCode(
                searchCode: Int
        ): ErrorCode {
            return ErrorCode.values()
                    .firstOrNull { it.code == searchCode }
                    ?: UNKNOWN_ERROR
        }
    }
}
