/*
 * Keeps one connected java.net.Socket to a remote TCP endpoint, writes byte arrays to it and
 * returns whatever a single read call yields. Call open first; until then receive returns null and
 * send returns false, each after logging. close drops the socket, which turns isOpen false. The
 * read timeout lives in the Transceiver base: receive passes its requested value through
 * updateSocketTimeout and sets soTimeout only when the value changed.
 */
package transport

import app.util3.LogUtil
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException

/**
 * Wrapper class around sockets to facilitate receiving and sending TCP data
 */
class TcpTransceiver : Transceiver {
    private var socket: Socket? = null

    /**
     * lastSocketTimeoutMillis defaults to 50 ms and becomes the socket's soTimeout when open
     * connects.
     */
    constructor(readBufferSize: Int, lastSocketTimeoutMillis: Long = 50L) : super(readBufferSize, lastSocketTimeoutMillis)

    fun close() {
        try {
            socket?.close()
        } catch (t: Throwable) {
            LogUtil.logErrorWithThrowable("TCPTransceiver", "Unable to close TCP socket", t)
        }
        // Cleared even when close threw, so isOpen reports false and a later open starts from
        // nothing.
        socket = null
    }

    fun receive(socketTimeoutMillis: Long): ByteArray? {
        val socket = this.socket
        if (socket != null) {
            val packet = ByteArray(readBufferSize)
            try {
                // Repeated receive(50) calls after an open with 50 ms never call setSoTimeout;
                // receive(200) sets it once, then not again until the value changes.
                if (updateSocketTimeout(socketTimeoutMillis)) {
                    socket.soTimeout = getLastSocketTimeoutMillis().toInt()
                }
                // Blocks for up to soTimeout; a timeout throws SocketTimeoutException, which is
                // swallowed below so the call returns null.
                val length = socket.getInputStream().read(packet)
                if (length > 0) {
                    // Trims the buffer to what was read, e.g. 12 bytes into a 1024-byte buffer
                    // returns a 12-byte array.
                    return packet.copyOf(length)
                }
                // read returns -1 at end of stream; this SocketException is not caught here and
                // reaches the caller.
                if (length < 0) {
                    throw SocketException()
                }
            } catch (ignored: SocketTimeoutException) {
            }
        } else {
            LogUtil.logError("TCPTransceiver", "Unable to get packet on non-initialised socket")
        }
        return null
    }

    val isOpen: Boolean
        get() = socket != null

    fun open(address: InetAddress, port: Int): Boolean {
        try {
            // Drops any earlier connection so only one socket is held at a time.
            close()
            val socket = Socket()
            socket.reuseAddress = true
            socket.tcpNoDelay = true
            socket.soTimeout = getLastSocketTimeoutMillis().toInt()
            socket.connect(InetSocketAddress(address, port))
            this.socket = socket
            return true
        } catch (t: Throwable) {
            LogUtil.logErrorWithThrowable("TCPTransceiver", "Unable to open TCP socket", t)
            close()
            // Errors are logged and rethrown, so failure shows up as an exception rather than a
            // false return.
            throw t
        }
    }

    fun send(data: ByteArray): Boolean {
        try {
            val socket = this.socket
            if (socket == null) {
                LogUtil.logError("TCPTransceiver", "Unable to send data over uninitialised TCP socket")
            } else if (socket.isConnected()) {
                val outputStream = socket.getOutputStream()
                if (outputStream != null) {
                    outputStream.write(data)
                    outputStream.flush()
                    return true
                }
            } else {
                LogUtil.logError("TCPTransceiver", "Unable to send data over closed TCP socket")
            }
        } catch (t: Throwable) {
            // Write failures are caught here and reported as false.
            LogUtil.logErrorWithThrowable("TCPTransceiver", "Error sending TCP data", t)
        }
        return false
    }
}
