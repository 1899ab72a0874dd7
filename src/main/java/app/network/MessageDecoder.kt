/*
 * Turns received bytes into typed protocol messages. Every message begins with 8 bytes of device
 * ID text and a 2-byte op code read by readIntLe; decodeMessage checks both against
 * DeviceIdentifier and OpCode, and createMessage then picks the parser, mostly by op code alone.
 * decodeAll pulls successive messages from a stream buffer between saved states, while decodeBytes
 * decodes one message from a single array that carries its source address. Unknown devices,
 * unknown op codes and unparsed data are logged and passed as integer codes to an optional error
 * callback, and poll messages are always dropped.
 */
package app.network

import app.device.response.AllLedOffResponse
import app.device.response.FileDataMessage
import app.device.response.FullScreenStatus
import app.device.response.LedModeStatusResponse
import app.device.response.LedPowerStatusResponse
import app.device.response.LedScenesStatusResponse
import app.device.response.LedSliderStatusResponse
import app.device.response.LedZoneStatusMessage
import app.device.response.MasterVersionMessage
import app.device.response.OpCode
import app.device.response.PollReply
import app.device.response.PollResponseMessage
import app.device.response.ProtocolMessage
import app.device.response.SceneNamesMessage
import app.device.response.SceneStatus
import app.device.response.ScreenStatusMessage
import app.device.response.ShortScreenStatus
import app.device.response.TcpAliveMessage
import app.device.response.TcpAuthenticateMessage
import app.device.response.TcpSaltMessage
import app.device.response.VariableFileDataMessage
import app.device.response.ZoneStatusMessage
import app.errors.ErrorCodes
import app.util3.ByteDataBuffer
import app.util3.DataBufferException
import app.util3.LogUtil
import device.DeviceIdentifier
import java.net.InetAddress

object MessageDecoder {

  /**
   * Logs with the throwable when one is given, otherwise without, then hands the code and
   * throwable to the callback if there is one; every call below passes no throwable, so callbacks
   * receive null.
   */
  private fun reportError(
    warning: String,
    errorCode: Int,
    t: Throwable? = null,
    invokeErrorCallback: ((Int, Throwable?) -> Unit)?
  ) {
    if (t != null) {
      LogUtil.logErrorWithThrowable("MessageDecoder", warning, t)
    } else {
      LogUtil.logError("MessageDecoder", warning)
    }

    invokeErrorCallback?.invoke(errorCode, t)
  }

  /**
   * Returns null for an empty buffer, a poll, an unknown device or op code, a parser that returns
   * null, or partial data. Calling resetConsumed first lets decodeAll read getConsumed as the
   * bytes taken by this attempt alone.
   */
  private fun decodeMessage(
    dataBuffer: ByteDataBuffer,
    sourceAddress: InetAddress?,
    invokeErrorCallback: ((Int, Throwable?) -> Unit)?
  ): ProtocolMessage? {
    if (dataBuffer.remaining() > 0) {
      try {
        dataBuffer.resetConsumed()

        // The ID text must map to a known DeviceIdentifier and the op code to a known OpCode
        // before any parser runs.
        val deviceID: String = dataBuffer.readString(8)
        val sourceOpCodeValue: Int = dataBuffer.readIntLe(2)
        val sourceDeviceIdentifier: DeviceIdentifier? =
          DeviceIdentifier.findByIdString(deviceID)

        if (sourceDeviceIdentifier != null) {
          val opCode: OpCode? = OpCode.fromCode(sourceOpCodeValue)

          if (opCode != null) {
            // A poll returns null, and so does every failure below. In decodeAll this ends the
            // loop and drops the message.
            return if (opCode != OpCode.POLL) {
              // Parse messages based on the op code
              // and source device identifier.
              createMessage(
                  sourceAddress,
                  sourceDeviceIdentifier,
                  opCode,
                  dataBuffer
              ) ?: run {
                // The header bytes were already read, so consumed stays above zero and decodeAll
                // drops the buffered rest.
                reportError(
                    "Could not parse message data: $sourceDeviceIdentifier / $opCode",
                    ErrorCodes.PARSE_FAILED,
                    invokeErrorCallback = invokeErrorCallback
                )
                null
              }
            } else {
              // We do not process poll messages in the inbound
              // message queue.
              null
            }
          } else {
            reportError(
                "Unknown op code: $sourceOpCodeValue",
                ErrorCodes.UNKNOWN_OP_CODE,
                invokeErrorCallback = invokeErrorCallback
            )
          }
        } else {
          reportError(
              "Unknown device identifier: $deviceID",
              ErrorCodes.UNKNOWN_DEVICE,
              invokeErrorCallback = invokeErrorCallback
          )
        }
      } catch (ex: DataBufferException) {
        // Partial data: nothing is decoded or counts as consumed, and the caller rolls the
        // buffer back.
        dataBuffer.resetConsumed()
      } catch (t: Throwable) {
        LogUtil.logErrorWithThrowable("MessageDecoder", "Unable to parse message data", t)
        // Any other failure is wrapped and rethrown, so it leaves decodeAll before that method's
        // final commit or rollback.
        throw RuntimeException("Unable to parse message data", t)
      }
    }

    // Also reached after each reported unknown device or op code, with the header already
    // consumed.
    return null
  }

  /**
   * Each parser reads on from just after the header. FILE_DATA also depends on the device's
   * supportsVariableFileResponseMessages flag, UI_STATUS_V2 depends on the device and the buffer
   * contents, and SCENE_STATE and SCENE_STATUS share one parser. Returns null for an op code with
   * no branch, or when the chosen parser does.
   */
  private fun createMessage(
    sourceAddress: InetAddress?,
    sourceDeviceIdentifier: DeviceIdentifier,
    opCode: OpCode,
    dataBuffer: ByteDataBuffer
  ): ProtocolMessage? {
    //
    // We have to decide what type of message to return depending
    // on the opcode and device identifier.
    //

    if (opCode == OpCode.STICK1_POLL_REPLY) {
      return PollResponseMessage.decode(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.POLL_REPLY) {
      return PollReply.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.TCP_GET_SALT) {
      return TcpSaltMessage.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.TCP_AUTHENTICATE) {
      return TcpAuthenticateMessage.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.FILE_DATA) {
      return if (sourceDeviceIdentifier.supportsVariableFileResponseMessages) {
        VariableFileDataMessage(sourceAddress, sourceDeviceIdentifier, dataBuffer)
      } else {
        FileDataMessage(sourceAddress, sourceDeviceIdentifier, dataBuffer)
      }
    } else if (opCode == OpCode.SCENE_NAMES) {
      return SceneNamesMessage.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.SCENE_STATE || opCode == OpCode.SCENE_STATUS) {
      return SceneStatus.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.TCP_ALIVE) {
      return TcpAliveMessage.decode(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.ZONE_STATUS) {
      return ZoneStatusMessage.parse(sourceAddress, sourceDeviceIdentifier, dataBuffer)
    } else if (opCode == OpCode.STICK1_LED_SCENES_STATE) {
      return LedScenesStatusResponse.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.STICK1_LED_SLIDER_STATE) {
      return LedSliderStatusResponse.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.STICK1_LED_MODE_STATE) {
      return LedModeStatusResponse.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.STICK1_LED_ZONE_STATE) {
      return LedZoneStatusMessage.decode(sourceAddress, sourceDeviceIdentifier, dataBuffer)
    } else if (opCode == OpCode.STICK1_ALL_LED_OFF) {
      return AllLedOffResponse.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.STICK1_LED_POWER_STATE) {
      return LedPowerStatusResponse.parse(
          sourceAddress,
          sourceDeviceIdentifier,
          dataBuffer
      )
    } else if (opCode == OpCode.MASTER_VERSION) {
      return MasterVersionMessage.parse(sourceAddress, sourceDeviceIdentifier, dataBuffer)
    } else if (opCode == OpCode.UI_STATUS_V2 && sourceDeviceIdentifier == DeviceIdentifier.STICK_5A) {
      return ScreenStatusMessage.decode(sourceAddress, sourceDeviceIdentifier, dataBuffer)
    } else if (opCode == OpCode.UI_STATUS_V2) {
      // Work out if this a Short or Full screen status message
      return if (dataBuffer.remaining() != 37 && DeviceIdentifier.findByIdString(
              String(dataBuffer.peek(37, 8) ?: ByteArray(0), Charsets.UTF_8)) == null) {
        FullScreenStatus.decode(sourceAddress, sourceDeviceIdentifier, dataBuffer)
      } else {
        ShortScreenStatus.parse(
            sourceAddress,
            sourceDeviceIdentifier,
            dataBuffer
        )
      }
    } else {
      // The null returned here is what decodeMessage reports as PARSE_FAILED.
      LogUtil.logError(
          "MessageDecoder",
          "Could not find matching message for " + sourceDeviceIdentifier + " / " + opCode
      )
      return null
    }
  }

  /**
   * Each message is decoded with a null source address. Calling saveState before every attempt and
   * commitSaved after each success keeps the saved point just past the last whole message, and the
   * loop ends at the first null.
   */
  fun decodeAll(
    byteDataBuffer: ByteDataBuffer,
    invokeErrorCallback: ((Int, Throwable?) -> Unit)? = null
  ): List<ProtocolMessage> {
    val result: MutableList<ProtocolMessage> = ArrayList()
    while (true) {
      byteDataBuffer.saveState()
      val message: ProtocolMessage? = decodeMessage(byteDataBuffer, null, invokeErrorCallback)
      if (message != null) {
        result.add(message)
        byteDataBuffer.commitSaved()
      } else {
        break
      }
    }

    // An incomplete message is rolled back to the last saved point, so its bytes are read again
    // on the next call. A rejected one has no length to skip by, so it is dropped with the data
    // buffered behind it.
    if (byteDataBuffer.getConsumed() > 0) {
      byteDataBuffer.skip(byteDataBuffer.remaining())
      byteDataBuffer.commitSaved()
    } else {
      // Example: two whole messages followed by half a third return two messages; the third's
      // DataBufferException resets consumed to 0, and rollback keeps its bytes for the next call.
      byteDataBuffer.rollback()
    }
    return result
  }

  /**
   * Decodes at most one message from the array, with its sender address; bytes after it are
   * ignored, and no state is saved since the buffer exists only for this call.
   */
  fun decodeBytes(
    byteArray: ByteArray,
    sourceAddress: InetAddress,
    invokeErrorCallback: ((Int, Throwable?) -> Unit)? = null
  ): ProtocolMessage? {
    val dataBuffer: ByteDataBuffer = ByteDataBuffer(byteArray)

    return decodeMessage(dataBuffer, sourceAddress, invokeErrorCallback)
  }

}
