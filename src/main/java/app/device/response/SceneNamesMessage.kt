/*
 * Parses a scene names reply into a list that toDisplayString prints, one labelled line per scene
 * name.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * Scene names response: a 1-byte count, then that many 12-byte names.
 */
class SceneNamesMessage(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  private val sceneNames: List<String>
) : ProtocolMessage(MessageType.SCENE_NAMES_RESPONSE, sourceAddress, deviceIdentifier) {

  companion object {

    fun parse(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): SceneNamesMessage {
      val count = byteDataBuffer.readIntLe(1)
      // List(count) reads sequentially, so names keep wire order; a count of 0 gives an empty
      // list, and a count of 3 consumes 36 bytes after the count byte.
      val sceneNames = List(count) { byteDataBuffer.readString(12) }
      return SceneNamesMessage(sourceAddress, deviceIdentifier, sceneNames)
    }
  }

  override val opcode: OpCode
    get() = OpCode.SCENE_NAMES

  override fun toDisplayString(): String {
    // The separator is empty because each entry carries its own newline.
    return describe(sceneNames.joinToString("") { "  Scene name        : $it\n" })
  }
}
