/*
 * Maps raw status bytes to named states by a linear search over values(), e.g. 1 gives
 * AUTHENTICATED while 2 or -5 give UNKNOWN.
 */
package app.device.response

/**
 * Authentication state a device reports in its screen status.
 */
enum class AuthenticationStatus(val code: Int) {
    UNKNOWN(-1),
    NOT_AUTHENTICATED(0),
    AUTHENTICATED(1);

    companion object {
        /**
         * Any code with no entry gives UNKNOWN.
         */
        fun fromCode(searchCode: Int): AuthenticationStatus =
                values().firstOrNull { it.code == searchCode } ?: UNKNOWN
    }
}
