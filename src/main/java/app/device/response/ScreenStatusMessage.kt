/*
 * Holds a decoded screen status reply. Decode reads a two-byte structure version, then one-byte
 * authentication and LED scene codes that it maps to enums, then one byte each for red, green and
 * blue. Display text prints the enums' codes through the base describe.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * Screen status sent by a LED STICK 5.
 */
class ScreenStatusMessage(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  private val structureVersion: Int,
  private val authenticationStatus: AuthenticationStatus,
  private val ledSceneState: LedScene,
  private val red: Int,
  private val green: Int,
  private val blue: Int
) : ProtocolMessage(MessageType.STICK5_SCREEN_STATUS, sourceAddress, deviceIdentifier) {

  companion object {

    fun decode(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): ScreenStatusMessage {
      val structureVersion = byteDataBuffer.readIntLe(2)
      val authenticationStatusCode = byteDataBuffer.readIntLe(1)
      val authenticationStatus = AuthenticationStatus.fromCode(authenticationStatusCode)
      val ledSceneCode = byteDataBuffer.readIntLe(1)
      // A scene code without a match falls back to LED_SCENE_UNKNOWN instead of throwing.
      val ledSceneState = LedScene.fromCode(ledSceneCode)

      // The colour channels follow the scene code in red, green, blue order, which brings the
      // payload to seven bytes in all.
      val red = byteDataBuffer.readIntLe(1)
      val green = byteDataBuffer.readIntLe(1)
      val blue = byteDataBuffer.readIntLe(1)
      return ScreenStatusMessage(
        sourceAddress,
        deviceIdentifier,
        structureVersion,
        authenticationStatus,
        ledSceneState,
        red,
        green,
        blue
      )
    }
  }

  override val opcode: OpCode
    get() = OpCode.UI_STATUS_V2

  override fun toDisplayString(): String {
    return describe(
      "  Structure version      : $structureVersion\n" +
          "  Authentication status  : ${authenticationStatus.code}\n" +
          "  Led scene state        : ${ledSceneState.code}\n" +
          "  Red                    : $red\n" +
          "  Green                  : $green\n" +
          "  Blue                   : $blue\n"
    )
  }

  /**
   * Scene codes are single bits from 1 to 32. fromCode matches whole values, so a combined code
   * such as 3 maps to LED_SCENE_UNKNOWN.
   */
  enum class LedScene(val code: Int) {
    LED_SCENE_UNKNOWN(-1),

    // 0x01, 0x02, 0x04, 0x08, 0x10, 0x20
    LED_SCENE_1(1),
    LED_SCENE_2(2),
    LED_SCENE_3(4),
    LED_SCENE_4(8),
    LED_SCENE_5(16),
    LED_SCENE_6(32);

    companion object {
      fun fromCode(searchState: Int): LedScene {
        LedScene.values().forEach {
          if (it.code == searchState) {
            return it
          }
        }
        return LED_SCENE_UNKNOWN
      }
    }
  }
}
