/*
 * Hashes the password with the salt taken from a TcpSaltMessage and sends the digest as the whole
 * request body.
 */
package app.device.response

import device.DeviceIdentifier
import java.security.MessageDigest

/**
 * Authenticates with the SHA-256 of the password (or "") followed by the device's salt: 32 bytes.
 */
class TcpAuthenticateRequest(
  private val password: String?,
  private val salt: ByteArray
) : CommandMessage() {

  override val opcode: OpCode
    get() = OpCode.TCP_AUTHENTICATE

  override fun encode(deviceIdentifier: DeviceIdentifier): ByteArray {
    val digest = MessageDigest.getInstance("SHA-256")
    // A null password is hashed as empty, so null and "" produce the same digest.
    digest.update((password ?: "").toByteArray(Charsets.UTF_8))
    digest.update(salt)
    val hash = digest.digest()
    return buildPacket(deviceIdentifier) {
      // A SHA-256 digest is exactly 32 bytes, matching this width.
      writeBytes(it, hash, 32)
    }
  }
}
