/*
 * Builds the outgoing file command; opcode and body both depend on whether data is null, so they
 * always agree.
 */
package app.device.response

import device.DeviceIdentifier

/**
 * A command about a named file. Without data it asks the device for the file (READ_FILE); with
 * data it writes the file (FILE_DATA), its length in 4 bytes when variableLength is set, else in 2.
 * deviceAvailable records the device's availability when the command was made.
 */
class StringCommandMessage(
    val name: String,
    private val variableLength: Boolean,
    private val data: ByteArray?,
    val deviceAvailable: Boolean = true
) : CommandMessage() {

  override val opcode: OpCode
    get() = if (data == null) OpCode.READ_FILE else OpCode.FILE_DATA

  /**
   * For example, 10 bytes of data with variableLength unset give a body of 64 + 2 + 10 = 78 bytes
   * after the header.
   */
  override fun encode(deviceIdentifier: DeviceIdentifier): ByteArray {
    // The name fills a fixed 64 bytes; the data, if any, follows its length.
    return buildPacket(deviceIdentifier) {
      writeString(it, name, 64)
      data?.let { bytes ->
        writeInt(it, bytes.size, if (variableLength) 4 else 2)
        it.write(bytes)
      }
    }
  }
}
