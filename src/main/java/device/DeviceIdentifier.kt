/*
 * Lists the identifier strings that devices report. Each carries a flag for variable file response
 * messages, which only DASLIGHT sets to true.
 */
package device

enum class DeviceIdentifier (val idString: String, val supportsVariableFileResponseMessages : Boolean = false) {

    LSAG_ALL ("LSAG_ALL", false),

    STICK_U1("Stick_U1", false),


    STICK_3A    ("Stick_3A", false),
    STICK_5A    ("Stick_5A", false),

    SIUDI10A ("SIUDI10A", false),
    SIUDI_7B ("Siudi_7B", false),
    DINA_1A  ("Dina__1A", false),

    SIUDI11A("Siudi11A", false),
    SIUDI11B("Siudi11B", false),
    SIUDI11D("Siudi11D", false),

    DINA_2A("Dina__2A", false),

    DASLIGHT("Daslight", true),

    ;


    companion object {

        /**
         * Exact, case-sensitive match on idString that returns null for unknown strings. For
         * example, "stick_u1" finds nothing.
         */
        fun findByIdString(soughtIdString: String) =
                values().firstOrNull { it.idString.equals(soughtIdString) }

    }

}
