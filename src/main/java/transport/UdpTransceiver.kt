/*
 * Binds one DatagramSocket to a local port to receive datagrams from any sender and send datagrams
 * to given addresses, optionally enabling a MulticastReceiver as well. open must succeed first;
 * until then receive and sendPacket log and return null or false. receive sets the base class
 * timeout on the socket only when it changed, and a timeout yields null. close disables the
 * multicast receiver and closes the socket, clearing both fields even when either step throws.
 */
package transport

import android.content.Context
import app.util3.LogUtil
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException

/**
 * Wrapper class around [DatagramSocket] and [MulticastReceiver] to
 * facilitate receiving and sending UDP data
 */
class UdpTransceiver : Transceiver {
    private var socket: DatagramSocket? = null
    private var multicastReceiver: MulticastReceiver? = null

    /**
     * Defaults to a 50 ms receive timeout, which open applies before binding.
     */
    constructor(readBufferSize: Int, lastSocketTimeoutMillis: Long = 50L) : super(readBufferSize, lastSocketTimeoutMillis)


    fun close() {
        try {
            multicastReceiver?.disable()
        } catch (t: Throwable) {
            LogUtil.logErrorWithThrowable("UDPTransceiver", "Unable to disable multicast receiving", t)
        }
        // Cleared even if disable threw, so a failed disable is never retried on a stale receiver.
        multicastReceiver = null
        try {
            socket?.close()
        } catch (t: Throwable) {
            LogUtil.logErrorWithThrowable("UDPTransceiver", "Unable to close UDP socket", t)
        }
        socket = null
    }

    fun receive(socketTimeoutMillis: Long): Pair<ByteArray, InetAddress>? {
        val socket = this.socket
        if (socket != null) {
            val packet = ByteArray(readBufferSize)
            // Datagrams longer than readBufferSize are truncated to the buffer size by the socket.
            val datagram = DatagramPacket(packet, packet.size)
            try {
                if (updateSocketTimeout(socketTimeoutMillis)) {
                    socket.soTimeout = getLastSocketTimeoutMillis().toInt()
                }
                socket.receive(datagram)
                val length = datagram.length
                // A zero-length datagram returns null, the same as a timeout.
                if (length > 0) {
                    // E.g. a 20-byte datagram gives a 20-byte copy paired with the sender's
                    // address.
                    return Pair(datagram.data.copyOf(length), datagram.address)
                }
            } catch (ignored: SocketTimeoutException) {
            }
        } else {
            LogUtil.logError("UDPTransceiver", "Unable to get packet on non-initialised socket")
        }
        return null
    }

    fun open(context: Context, rxPort: Int, receiveMulticast: Boolean): Boolean {
        try {
            socket?.close()
            // Created unbound so that reuseAddress and the other options are set before bind.
            DatagramSocket(null).also {
                socket = it
                it.reuseAddress = true
                // Allows sends to broadcast addresses from this socket.
                it.broadcast = true
                it.soTimeout = getLastSocketTimeoutMillis().toInt()
                // Binds to the wildcard address on rxPort; rxPort 0 lets the system pick a free
                // port.
                it.bind(InetSocketAddress(rxPort))
            }
            if (receiveMulticast) {
                multicastReceiver = MulticastReceiver().also { it.enable(context) }
            }
            return true
        } catch (t: Throwable) {
            LogUtil.logErrorWithThrowable("UDPTransceiver", "Unable to open UDP socket", t)
        }
        return false
    }

    //Convenience function to send a single datagram to a single remote host
    fun send(targetIPAddressString: String, targetPort: Int, data: ByteArray) {
        // Accepts a host name or literal address; a lookup failure throws out of this method, and
        // sendPacket's result is ignored.
        val targetAddress = InetAddress.getByName(targetIPAddressString)
        sendPacket(targetAddress, targetPort, data)
    }

    fun sendPacket(targetAddress: InetAddress, targetPort: Int, data: ByteArray): Boolean {
        try {
            // create a datagram packet to wrap our data, along with the port to send to, and send the packet
            val dp = DatagramPacket(data, data.size, targetAddress, targetPort)

            //send the packet
            val socket = this.socket
            if (socket != null) {
                socket.send(dp)
                return true
            } else {
                LogUtil.logError("UDPTransceiver", "Unable to send data over uninitialised UDP socket")
            }
        } catch (t: Throwable) {
            LogUtil.logErrorWithThrowable("UDPTransceiver", "Error sending UDP datagram packet", t)
        }
        return false
    }
}
