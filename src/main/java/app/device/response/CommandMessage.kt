/*
 * Base for outgoing commands: subclasses encode a payload for a given device identifier, and
 * describeCommand wraps custom text under the opcode's name and code.
 */
package app.device.response

import device.DeviceIdentifier

abstract class CommandMessage : WritableMessage() {

  abstract fun encode(deviceIdentifier: DeviceIdentifier): ByteArray

  open fun describeCommand(customString: String): String {
    val opCodeName = opcode.toString()
    // The %04x format pads to four hex digits, so code 5 prints as 0x0005.
    val opCodeHex = String.format("0x%04x", opcode.code)
    return "{\n" +
        "  Op code           : $opCodeName ( $opCodeHex = ${opcode.code} )\n" +
        customString +
        "}"
  }
}
