/*
 * Checks MessageDecoder on hand-built byte packets: stream decoding with decodeAll over a
 * ByteDataBuffer, single datagrams with decodeBytes, and error reporting through its callback.
 * packet lays out the framing the tests share: an 8-byte id, a little-endian 16-bit opcode and
 * then the body. littleEndian writes a field of a given width. Each test builds the bytes a device
 * or the app would send, then checks what decodes and what stays in the buffer.
 */
package app.network

import app.device.response.FileDataMessage
import app.device.response.OpCode
import app.device.response.PollReply
import app.device.response.StringCommandMessage
import app.device.response.TcpAliveMessage
import app.device.response.TcpAliveRequest
import app.device.response.VariableFileDataMessage
import app.errors.ErrorCodes
import app.util3.ByteDataBuffer
import device.DaslightDevice
import device.DeviceCreator
import device.DeviceIdentifier
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class MessageDecoderTest {

    /**
     * copyOf(8) pads a short id with zero bytes and cuts a long one. The opcode 0x7777 is written
     * as 0x77, 0x77.
     */
    private fun packet(id: String, opcode: Int, body: ByteArray) = ByteArrayOutputStream().apply {
        write(id.toByteArray().copyOf(8))
        write(opcode and 0xff)
        write(opcode shr 8)
        write(body)
    }.toByteArray()

    /**
     * Byte i is the value shifted right by 8i and cut to its low 8 bits, so 300 in two bytes is
     * 0x2C, 0x01.
     */
    private fun littleEndian(value: Int, length: Int) = ByteArray(length) { (value shr it * 8).toByte() }

    @Test
    fun fileDataWrittenByTheAppDecodesOnceWholeAndKeepsWhatFollows() {
        val data = "{\"controls\":[]}".toByteArray()
        val message = StringCommandMessage("update.json", true, data).encode(DeviceIdentifier.DASLIGHT)
        // The first 5 bytes of the same message act as the start of a following one.
        val next = message.copyOf(5)
        val buffer = ByteDataBuffer()

        buffer.appendAll(message.copyOf(30))
        assertEquals(emptyList<Any>(), MessageDecoder.decodeAll(buffer))
        buffer.appendAll(message.copyOfRange(30, message.size - 3))
        assertEquals(emptyList<Any>(), MessageDecoder.decodeAll(buffer))
        buffer.appendAll(message.copyOfRange(message.size - 3, message.size) + next)
        // The first two feeds leave the message incomplete and decode nothing. The third feed
        // completes it, and the 5 extra bytes must stay in the buffer for the next call.
        val decoded = MessageDecoder.decodeAll(buffer).single() as VariableFileDataMessage

        assertEquals("update.json", decoded.name)
        assertArrayEquals(data, decoded.data)
        assertArrayEquals(next, buffer.toByteArray())
    }

    @Test
    fun fileDataFromADeviceWithoutVariableResponsesHasATwoByteLength() {
        // The body is a 64-byte zero-padded name, a 2-byte length of 3 and then the 3 data bytes,
        // and all of it must be consumed.
        val body = "show.json".toByteArray().copyOf(64) + littleEndian(3, 2) + byteArrayOf(1, 2, 3)
        val buffer = ByteDataBuffer(packet("Stick_3A", OpCode.FILE_DATA.code, body))

        val decoded = MessageDecoder.decodeAll(buffer).single()

        assertTrue(decoded is FileDataMessage && decoded !is VariableFileDataMessage)
        assertArrayEquals(byteArrayOf(1, 2, 3), (decoded as FileDataMessage).data)
        assertEquals(0, buffer.remaining())
    }

    @Test
    fun pollReplyDatagramBecomesTheDevice() {
        // The name is in bytes 0 to 9, the firmware version at 20, the serial at 26 and the TCP
        // port at 46, each little-endian at its own width.
        val body = "Show PC".toByteArray().copyOf(10) + ByteArray(10) + littleEndian(7, 2) + ByteArray(4) +
            littleEndian(1001, 4) + ByteArray(10) + littleEndian(1, 1) + ByteArray(5) + littleEndian(40123, 2)
        val address = InetAddress.getByName("127.0.0.2")

        val reply = MessageDecoder.decodeBytes(packet("Daslight", OpCode.POLL_REPLY.code, body), address) as PollReply
        val device = DeviceCreator.createFromMessage(reply) as DaslightDevice

        assertEquals("Show PC", reply.stickName)
        assertEquals(7, reply.firmwareVersion)
        assertEquals(1001, device.serialNumber)
        assertEquals(40123, device.tcpPort)
        assertEquals(address, device.address)
        assertEquals("Show PC", device.name)
        // Two devices made from the same reply are equal and hash alike, so the set keeps only
        // one.
        assertEquals(1, hashSetOf(device, DeviceCreator.createFromMessage(reply)).size)
    }

    @Test
    fun statusItemsAndNamesKeepTheirWidths() {
        // The values mix widths: 300 needs two bytes and the colour takes three. Each expected
        // line holds only if every item is read at its own width.
        val items = byteArrayOf(6, 200.toByte(), 1) + littleEndian(300, 2) + byteArrayOf(5, 77, 3, 1, 2, 3)
        val sceneBody = ByteArray(8) + littleEndian(1, 2) + littleEndian(10 + 15 + items.size, 2) +
            littleEndian(4, 2) + byteArrayOf(4) + items
        val scene = MessageDecoder.decodeBytes(packet("Daslight", OpCode.SCENE_STATUS.code, sceneBody),
            InetAddress.getLoopbackAddress())!!.toDisplayString()
        val screenBody = byteArrayOf(1) + littleEndian(9, 2) + "Scene twelve".toByteArray() + byteArrayOf(3) +
            "Front zone".toByteArray().copyOf(12) + ByteArray(9)
        val screen = MessageDecoder.decodeBytes(packet("Stick_3A", OpCode.UI_STATUS_V2.code, screenBody),
            InetAddress.getLoopbackAddress())!!.toDisplayString()

        // Each expected line includes the label padding, so the display layout is checked as well.
        listOf("Hue               : 200\n", "Dimmer            : 300\n", "Saturation        : 77\n",
            "Colour            : (1, 2, 3 )\n").forEach { assertTrue(scene, scene.contains(it)) }
        listOf("scene name    : Scene twelve\n", "zone id       : 3\n", "zone name     : Front zone\n")
            .forEach { assertTrue(screen, screen.contains(it)) }
    }

    @Test
    fun unknownDeviceAndOpcodeReachTheErrorCallback() {
        val codes = ArrayList<Int>()
        val unknownDevice = packet("Nobody__", OpCode.TCP_ALIVE.code, ByteArray(8))
        val unknownOpcode = packet("Daslight", 0x7777, ByteArray(8))

        assertNull(MessageDecoder.decodeBytes(unknownDevice, InetAddress.getLoopbackAddress()) { code, _ -> codes.add(code) })
        assertNull(MessageDecoder.decodeBytes(unknownOpcode, InetAddress.getLoopbackAddress()) { code, _ -> codes.add(code) })

        // Both packets yield null, and the callback receives the two codes in order.
        assertEquals(listOf(ErrorCodes.UNKNOWN_DEVICE, ErrorCodes.UNKNOWN_OP_CODE), codes)
    }

    @Test
    fun aRejectedMessageInTheStreamIsDroppedAndTheNextOneDecodes() {
        val codes = ArrayList<Int>()
        val buffer = ByteDataBuffer(packet("Daslight", 0x7777, ByteArray(8)))

        assertEquals(emptyList<Any>(), MessageDecoder.decodeAll(buffer) { code, _ -> codes.add(code) })
        buffer.appendAll(TcpAliveRequest(42).encode(DeviceIdentifier.DASLIGHT))

        // The first call removed the rejected packet, so the appended keep-alive decodes on its
        // own.
        assertTrue(MessageDecoder.decodeAll(buffer).single() is TcpAliveMessage)
        assertEquals(listOf(ErrorCodes.UNKNOWN_OP_CODE), codes)
    }
}
