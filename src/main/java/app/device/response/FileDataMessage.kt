/*
 * Decodes a file from the device while it is constructed. Property initialisers run top to bottom,
 * so the name is read first, then the length inside data's initialiser, then the bytes. A length
 * of 16 makes readBytes take the next 16 bytes. VariableFileDataMessage reuses this with a 4-byte
 * length.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * A file sent by the device: a 64-byte name, the data length in lengthSize bytes, then the data.
 * The fields are read from the buffer in that order as the message is constructed.
 */
open class FileDataMessage(
    sourceAddress: InetAddress?,
    deviceIdentifier: DeviceIdentifier,
    byteDataBuffer: ByteDataBuffer,
    lengthSize: Int = 2
) : ProtocolMessage(MessageType.FILE_DATA_RESPONSE, sourceAddress, deviceIdentifier) {

  val name: String = byteDataBuffer.readString(64)

  val data: ByteArray = byteDataBuffer.readBytes(byteDataBuffer.readIntLe(lengthSize))

  override val opcode: OpCode
    get() = OpCode.FILE_DATA

  override fun toDisplayString(): String {
    return describe(
      "  Name              : $name\n" +
          "  Length            : ${data.size}\n"
    )
  }
}
