package app.device.response

import device.DeviceIdentifier
import java.io.ByteArrayOutputStream

/**
 * Base class for all writable messages.
 */
abstract class WritableMessage : Message() {

  /**
   * Packet layout is the device identifier string at its full length, then the opcode as 2
   * little-endian bytes, then whatever buildFunction writes. The body must come last because
   * everything is appended in order to one stream.
   */
  protected fun buildPacket(
    deviceIdentifier: DeviceIdentifier,
    buildFunction: (ByteArrayOutputStream) -> Unit
  ): ByteArray {
    val outputStream = ByteArrayOutputStream()
    // Write the device identifier string and the op code
    writeString(outputStream, deviceIdentifier.idString, deviceIdentifier.idString.length)
    // Opcode 0x1234 is written as 0x34 then 0x12.
    writeInt(outputStream, opcode.code, 2)

    // Filling the packet
    buildFunction(outputStream)
    return outputStream.toByteArray()
  }

  /**
   * Write the first length bytes of value, padded with zeros if value is shorter
   */
  protected fun writeBytes(stream: ByteArrayOutputStream, value: ByteArray, length: Int) {
    // A 6-byte value with length 4 writes only the first 4 bytes. A 3-byte value with length 5
    // writes 3 bytes plus 2 zero bytes.
    if (length <= value.size) {
      stream.write(value, 0, length)
    } else {
      stream.write(value)
      writePadding(stream, length - value.size)
    }
  }

  /**
   * Write an int on length byte in Little Endian format
   */
  protected fun writeInt(stream: ByteArrayOutputStream, value: Int, length: Int) {
    // The lowest byte is written first. For example, value 0x0102 with length 2 gives 0x02, 0x01.
    for (shift in 0 until length) {
      stream.write((value shr shift * 8) and 0xff)
    }
  }

  /**
   * Write a long on length byte in Little Endian format
   */
  protected fun writeLong(stream: ByteArrayOutputStream, value: Long, length: Int) {
    // Same byte order as writeInt. TcpAliveRequest uses this to write its full 8-byte stamp.
    for (shift in 0 until length) {
      stream.write(((value shr shift * 8) and 0xff).toInt())
    }
  }

  /**
   * A new ByteArray is all zeros, so this appends length zero bytes.
   */
  protected fun writePadding(stream: ByteArrayOutputStream, length: Int) {
    val padding = ByteArray(length)
    stream.write(padding)
  }

  /**
   * Write a UTF-8 string cut or zero padded to "length" characters
   */
  protected fun writeString(stream: ByteArrayOutputStream, value: String, length: Int) {
    // Strings longer than length are cut and shorter ones are zero padded. For example, "ab" with
    // length 4 writes 'a', 'b', 0, 0.
    if (length < value.length) {
      val subString = value.substring(0, length)
      val bytes = subString.toByteArray(Charsets.UTF_8)
      stream.write(bytes)
    } else if (length > value.length) {
      val bytes = value.toByteArray(Charsets.UTF_8)
      stream.write(bytes)
      writePadding(stream, length - value.length)
    } else {
      val bytes = value.toByteArray(Charsets.UTF_8)
      stream.write(bytes)
    }
  }
}
