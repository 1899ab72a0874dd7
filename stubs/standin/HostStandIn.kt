package standin

import app.device.response.OpCode
import app.device.response.StringCommandMessage
import app.device.response.TcpAliveRequest
import app.util3.ByteDataBuffer
import app.util3.DataBufferException
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import device.DeviceIdentifier
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the lighting-control program that the app remote-controls (the host). The real
 * program is not rebuilt; this plays one or more of its devices on loopback so that the app's own
 * code runs end to end. It speaks the app's wire layout: it answers discovery polls on UDP port
 * 2430 of 127.0.0.1 from each device's own loopback address, and serves each device over TCP:
 * salt and authentication against its password, READ_FILE from the show folder (show.json from
 * its current state), update.json applied to that state and sent back, TCP_ALIVE echoed, QUIT.
 */
class HostStandIn(
    private val showFolder: File,
    devices: List<PlayedDevice> = listOf(PlayedDevice("Show PC", 1001, "127.0.0.2")),
    private val password: String? = null,
    private val answersSalt: Boolean = true
) : Closeable {

    /**
     * A device this host plays: its name and serial in poll replies, and the loopback address it
     * replies from and listens on.
     */
    class PlayedDevice(val name: String, val serial: Int, val address: String)

    /**
     * What a client sent: its opcode and body, in order of arrival.
     */
    class Received(val opcode: OpCode?, val body: ByteArray)

    val received = CopyOnWriteArrayList<Received>()

    private val id = DeviceIdentifier.DASLIGHT
    private val show: JsonObject =
        JsonParser.parseString(File(showFolder, "show.json").readText()).asJsonObject
    private val clients = CopyOnWriteArrayList<Client>()
    private val discovery = DatagramSocket(null).apply {
        reuseAddress = true
        bind(InetSocketAddress("127.0.0.1", 2430))
    }
    private val servers = devices.map { device ->
        device to ServerSocket(0, 5, InetAddress.getByName(device.address))
    }

    init {
        thread { answerPolls() }
        servers.forEach { (_, server) -> thread { accept(server) } }
    }

    /**
     * Sends an update.json to every authenticated client, as when the show changes on the host.
     */
    fun pushUpdate(json: String) {
        clients.filter { it.authenticated }.forEach { it.sendFile("update.json", json.toByteArray()) }
    }

    /**
     * Closes the host's side of every connection.
     */
    fun dropClients() {
        clients.forEach { it.socket.close() }
    }

    override fun close() {
        discovery.close()
        servers.forEach { it.second.close() }
        dropClients()
    }

    private fun thread(body: () -> Unit) = Thread(body, "HostStandIn").apply { isDaemon = true }.start()

    private fun answerPolls() {
        val packet = DatagramPacket(ByteArray(512), 512)
        while (!discovery.isClosed) {
            try {
                discovery.receive(packet)
            } catch (e: Exception) {
                return
            }
            val buffer = ByteDataBuffer(packet.data.copyOf(packet.length))
            if (buffer.readString(8) != id.idString || buffer.readIntLe(2) != OpCode.POLL.code) continue
            servers.forEach { (device, server) ->
                val reply = packet(OpCode.POLL_REPLY) {
                    string(it, device.name, 10)
                    it.write(ByteArray(10))
                    int(it, 1, 2)
                    it.write(ByteArray(4))
                    int(it, device.serial, 4)
                    it.write(ByteArray(10))
                    int(it, 1, 1)
                    it.write(ByteArray(5))
                    int(it, server.localPort, 2)
                }
                DatagramSocket(0, server.inetAddress).use {
                    it.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                }
            }
        }
    }

    private fun accept(server: ServerSocket) {
        while (!server.isClosed) {
            val socket = try {
                server.accept()
            } catch (e: Exception) {
                return
            }
            val client = Client(socket)
            clients.add(client)
            thread { client.serve() }
        }
    }

    private inner class Client(val socket: Socket) {
        @Volatile
        var authenticated = false
        private var salt = ByteArray(0)

        fun serve() {
            val buffer = ByteDataBuffer()
            val bytes = ByteArray(4096)
            try {
                while (true) {
                    val length = socket.getInputStream().read(bytes)
                    if (length < 0) break
                    buffer.append(bytes, 0, length)
                    while (buffer.remaining() > 0) {
                        buffer.saveState()
                        try {
                            handle(buffer)
                            buffer.commitSaved()
                        } catch (e: DataBufferException) {
                            buffer.rollback()
                            break
                        }
                    }
                }
            } catch (ignored: Exception) {
            } finally {
                clients.remove(this)
                socket.close()
            }
        }

        private fun handle(buffer: ByteDataBuffer) {
            buffer.readString(8)
            val opcode = OpCode.fromCode(buffer.readIntLe(2))
            val body = when (opcode) {
                OpCode.TCP_AUTHENTICATE -> buffer.readBytes(32)
                OpCode.READ_FILE -> buffer.readBytes(64)
                OpCode.TCP_ALIVE -> buffer.readBytes(8)
                OpCode.FILE_DATA -> {
                    val name = buffer.readBytes(64)
                    val length = buffer.readIntLe(4)
                    name + buffer.readBytes(length)
                }
                else -> ByteArray(0)
            }
            received.add(Received(opcode, body))
            when (opcode) {
                OpCode.TCP_GET_SALT -> if (answersSalt) {
                    salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
                    send(packet(OpCode.TCP_GET_SALT) { it.write(salt) })
                }
                OpCode.TCP_AUTHENTICATE -> {
                    val digest = MessageDigest.getInstance("SHA-256")
                    digest.update((password ?: "").toByteArray())
                    authenticated = body.contentEquals(digest.digest(salt))
                    send(packet(OpCode.TCP_AUTHENTICATE) { int(it, if (authenticated) 0 else 100, 2) })
                }
                OpCode.TCP_ALIVE -> send(TcpAliveRequest(ByteDataBuffer(body).readLongLe(8)).encode(id))
                OpCode.READ_FILE -> if (authenticated) serveFile(ByteDataBuffer(body).readString(64))
                OpCode.FILE_DATA -> if (authenticated) {
                    val data = body.copyOfRange(64, body.size)
                    if (ByteDataBuffer(body).readString(64) == "update.json") applyUpdate(data)
                }
                OpCode.QUIT -> socket.close()
                else -> {}
            }
        }

        private fun serveFile(name: String) {
            if (name == "show.json") {
                sendFile(name, show.toString().toByteArray())
            } else {
                val file = File(showFolder, name)
                if (file.isFile) sendFile(name, file.readBytes())
            }
        }

        /**
         * Applies each control entry to the show by uuid, then sends the update back.
         */
        private fun applyUpdate(data: ByteArray) {
            val update = JsonParser.parseString(String(data)).asJsonObject
            val controls = show.getAsJsonArray("pages").flatMap { it.asJsonObject.getAsJsonArray("controls") }
            update.getAsJsonArray("controls").forEach { entry ->
                val values = entry.asJsonObject
                controls.map { it.asJsonObject }
                    .filter { it.get("uuid")?.asString == values.get("uuid").asString }
                    .forEach { control -> values.entrySet().forEach { (key, value) -> control.add(key, value) } }
            }
            sendFile("update.json", data)
        }

        fun sendFile(name: String, data: ByteArray) {
            send(StringCommandMessage(name, true, data).encode(id))
        }

        @Synchronized
        private fun send(bytes: ByteArray) {
            socket.getOutputStream().apply {
                write(bytes)
                flush()
            }
        }
    }

    private fun packet(opcode: OpCode, body: (ByteArrayOutputStream) -> Unit): ByteArray {
        val stream = ByteArrayOutputStream()
        string(stream, id.idString, 8)
        int(stream, opcode.code, 2)
        body(stream)
        return stream.toByteArray()
    }

    private fun string(stream: ByteArrayOutputStream, value: String, length: Int) {
        stream.write(value.toByteArray().copyOf(length))
    }

    private fun int(stream: ByteArrayOutputStream, value: Int, length: Int) {
        for (shift in 0 until length) stream.write((value shr shift * 8) and 0xff)
    }
}
