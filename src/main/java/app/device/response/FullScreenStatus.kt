/*
 * Decodes a full screen status report and renders it as text. decode reads every field from the
 * buffer in wire order and passes them to the constructor, which keeps them private.
 * toDisplayString hands the formatted field list to describe under the UI_STATUS_V2 opcode.
 * Nothing is checked beyond mapping the authentication byte to an AuthenticationStatus.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * Screen status sent by a LED STICK 3.
 */
class FullScreenStatus(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  private val versionProtocol: Int,
  private val currentSceneId: Int,
  private val currentSceneName: String,
  private val currentZoneId: Int,
  private val currentZoneName: String,
  private val dimmerValue: Int,
  private val red: Int,
  private val green: Int,
  private val blue: Int,
  private val speedValue: Int,
  private val speedOn: Int,
  private val colorOn: Int,
  private val dimmerOn: Int,
  private val clientNumber: Int,
  private val liveMode: Int,
  private val screenCode: Int,
  private val ledStatus: Int,
  private val zoneNumber: Int,
  private val sceneStatus: Int,
  private val imageDisplayed: Int,
  private val imageFull: Int,
  private val extraColorId1: Int,
  private val extraColorValue1: Int,
  private val extraColorId2: Int,
  private val extraColorValue2: Int,
  private val extraColorId3: Int,
  private val extraColorValue3: Int,
  private val authenticationStatus: AuthenticationStatus
) : ProtocolMessage(MessageType.STICK3_SCREEN_STATUS, sourceAddress, deviceIdentifier) {

  companion object {

    /**
     * Expects the buffer positioned at the first status field; reads consume it, so a second
     * decode on the same buffer reads the next 56 bytes, not the same ones.
     */
    fun decode(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): FullScreenStatus {
      // Fields are read strictly in sequence, so inserting, removing or resizing one read shifts
      // every field after it. The total is 56 bytes: 1+2+12+1+12+2 for protocol, scene, zone and
      // dimmer; 3 colour bytes; 2 for speed; 11 single-byte flags and counters; three 2+1 extra
      // colours; and 1 authentication byte.
      val versionProtocol = byteDataBuffer.readIntLe(1)
      val currentSceneId = byteDataBuffer.readIntLe(2)
      // Scene and zone names each occupy a fixed 12 bytes.
      val currentSceneName = byteDataBuffer.readString(12)
      // The zone id is one byte while the scene id above is two; each width must match the
      // device's layout.
      val currentZoneId = byteDataBuffer.readIntLe(1)
      val currentZoneName = byteDataBuffer.readString(12)
      val dimmerValue = byteDataBuffer.readIntLe(2)
      // The colour channels are one byte each, in the order red, green, blue.
      val red = byteDataBuffer.readIntLe(1)
      val green = byteDataBuffer.readIntLe(1)
      val blue = byteDataBuffer.readIntLe(1)
      // Speed takes two bytes, like the dimmer value.
      val speedValue = byteDataBuffer.readIntLe(2)
      // The run of single-byte fields starts here and ends with imageFull.
      val speedOn = byteDataBuffer.readIntLe(1)
      val colorOn = byteDataBuffer.readIntLe(1)
      val dimmerOn = byteDataBuffer.readIntLe(1)
      val clientNumber = byteDataBuffer.readIntLe(1)
      val liveMode = byteDataBuffer.readIntLe(1)
      val screenCode = byteDataBuffer.readIntLe(1)
      val ledStatus = byteDataBuffer.readIntLe(1)
      val zoneNumber = byteDataBuffer.readIntLe(1)
      val sceneStatus = byteDataBuffer.readIntLe(1)
      val imageDisplayed = byteDataBuffer.readIntLe(1)
      val imageFull = byteDataBuffer.readIntLe(1)
      // Each extra colour is a 2-byte id followed by a 1-byte value, repeated three times.
      val extraColorId1 = byteDataBuffer.readIntLe(2)
      val extraColorValue1 = byteDataBuffer.readIntLe(1)
      val extraColorId2 = byteDataBuffer.readIntLe(2)
      val extraColorValue2 = byteDataBuffer.readIntLe(1)
      val extraColorId3 = byteDataBuffer.readIntLe(2)
      val extraColorValue3 = byteDataBuffer.readIntLe(1)
      // Only the mapped status is kept: an unlisted byte such as 7 becomes UNKNOWN and later shows
      // as -1, so the raw value is lost.
      val authenticationStatusCode = byteDataBuffer.readIntLe(1)
      // The raw byte is mapped through AuthenticationStatus.fromCode, and the display prints the
      // resulting code.
      val authenticationStatus = AuthenticationStatus.fromCode(authenticationStatusCode)
      // Arguments are positional and almost all Int, so swapping two still compiles; keep this
      // order equal to the constructor's parameter list.
      return FullScreenStatus(
        sourceAddress,
        deviceIdentifier,
        versionProtocol,
        currentSceneId,
        currentSceneName,
        currentZoneId,
        currentZoneName,
        dimmerValue,
        red,
        green,
        blue,
        speedValue,
        speedOn,
        colorOn,
        dimmerOn,
        clientNumber,
        liveMode,
        screenCode,
        ledStatus,
        zoneNumber,
        sceneStatus,
        imageDisplayed,
        imageFull,
        extraColorId1,
        extraColorValue1,
        extraColorId2,
        extraColorValue2,
        extraColorId3,
        extraColorValue3,
        authenticationStatus
      )
    }
  }

  /**
   * ScreenStatusMessage uses this same opcode, so the opcode line in describe() does not tell the
   * two apart.
   */
  override val opcode: OpCode
    get() = OpCode.UI_STATUS_V2

  /**
   * Lines follow decode order with labels padded to one column; the authentication line prints the
   * enum's code, e.g. 1 for AUTHENTICATED.
   */
  override fun toDisplayString(): String {
    return describe(
      "  Version protocol      : $versionProtocol\n" +
          "  Current scene id      : $currentSceneId\n" +
          "  Current scene name    : $currentSceneName\n" +
          "  Current zone id       : $currentZoneId\n" +
          "  Current zone name     : $currentZoneName\n" +
          "  Dimmer value          : $dimmerValue\n" +
          "  Red                   : $red\n" +
          "  Green                 : $green\n" +
          "  Blue                  : $blue\n" +
          "  Speed value           : $speedValue\n" +
          "  Speed on              : $speedOn\n" +
          "  Color on              : $colorOn\n" +
          "  Dimmer on             : $dimmerOn\n" +
          "  Client number         : $clientNumber\n" +
          "  Live mode             : $liveMode\n" +
          "  Screen code           : $screenCode\n" +
          "  Led status            : $ledStatus\n" +
          "  Zone number           : $zoneNumber\n" +
          "  Scene status          : $sceneStatus\n" +
          "  Image displayed       : $imageDisplayed\n" +
          "  Image full            : $imageFull\n" +
          "  Extra color id 1      : $extraColorId1\n" +
          "  Extra color value 1   : $extraColorValue1\n" +
          "  Extra color id 2      : $extraColorId2\n" +
          "  Extra color value 2   : $extraColorValue2\n" +
          "  Extra color id 3      : $extraColorId3\n" +
          "  Extra color value 3   : $extraColorValue3\n" +
          "  Authentication status : ${authenticationStatus.code}\n"
    )
  }
}
