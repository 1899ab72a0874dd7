/*
 * Discovers devices, holds one authenticated TCP session at a time and moves files over it,
 * reporting back through three optional handlers. A UDP reader thread and a per-session TCP reader
 * thread only receive; they pass every datagram or decoded message to Connection's single-thread
 * executor, which owns all session state. The handshake runs a salt request, TcpSaltMessage, a
 * hashed TcpAuthenticateRequest, then TcpAuthenticateMessage, with a timeout on each reply;
 * success starts the alive timer and flushes queued file commands. start() must come first,
 * because every other operation does nothing until a Connection exists.
 */
package app.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.device.response.CommandMessage
import app.device.response.ErrorCode
import app.device.response.FileDataMessage
import app.device.response.ProtocolMessage
import app.device.response.QuitRequest
import app.device.response.TcpAliveMessage
import app.device.response.TcpAliveRequest
import app.device.response.TcpAuthenticateMessage
import app.device.response.TcpAuthenticateRequest
import app.device.response.TcpSaltMessage
import app.device.response.TcpSaltRequest
import app.util3.ByteDataBuffer
import app.util3.LogUtil
import device.Device
import device.DeviceCreator
import device.TcpDevice
import product.AppId
import transport.TcpTransceiver
import transport.UdpTransceiver
import java.net.InetAddress
import java.net.SocketException
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The remote agent: finds devices on the network, connects to one, moves files to and from it and
 * reports all of it to the handlers. Network work runs on the connection's own threads; every
 * handler runs on the main looper.
 */
class DeviceManager(private val context: Context, private val application: AppId) {

  enum class ConnectionEvent {
    ENUMERATION_STARTED,
    ENUMERATION_FINISHED,
    DEVICE_CONNECTING,
    DEVICE_CONNECTED,
    DEVICE_DISCONNECTED,
    SHUTDOWN,
    ERROR,
    ERROR_TIMEOUT
  }

  enum class ConnectionState {
    DISCONNECTED,
    CONNECTED
  }

  companion object {
    private const val TAG = "RemoteAgent"
    /**
     * How long startEnumeration keeps collecting replies before EnumerationFinishedAction runs.
     */
    private const val DISCOVERY_WINDOW_MILLIS = 1500L
    /**
     * Wait for each handshake reply; after it, the timeout action runs and the socket closes.
     */
    private const val REPLY_TIMEOUT_MILLIS = 3000L
    /**
     * Both the first delay and the gap between TcpAliveRequests once authenticated.
     */
    private const val ALIVE_INTERVAL_MILLIS = 2000L
    /**
     * Each receive waits at most this long, so the reader threads see running turn false within
     * about 200 ms.
     */
    private const val RECEIVE_TIMEOUT_MILLIS = 200L

    /**
     * Where discovery polls go: the JVM property discovery.address, else the broadcast address.
     */
    fun discoveryAddress(): String = System.getProperty("discovery.address") ?: "255.255.255.255"
  }

  /**
   * Every handler call is posted here, so handlers never run on the reader or executor threads.
   */
  private val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Handlers are read when an event happens; with none set, the event is dropped, not kept for
   * later.
   */
  private var eventHandler: ((ConnectionEvent, Device?, String, Throwable?) -> Unit)? = null
  private var devicesHandler: ((Collection<Device>) -> Unit)? = null
  private var fileDataHandler: ((String, ByteArray) -> Unit)? = null

  /**
   * The connected device as the handlers know it; set on the main looper by StateChangeAction.
   */
  private var connectedDevice: Device? = null

  /**
   * Null before start and after stop; every public operation below does nothing while it is null.
   */
  private var connection: Connection? = null

  fun setEventHandler(handler: (ConnectionEvent, Device?, String, Throwable?) -> Unit) {
    eventHandler = handler
  }

  fun setDevicesHandler(handler: (Collection<Device>) -> Unit) {
    devicesHandler = handler
  }

  fun setFileDataHandler(handler: (String, ByteArray) -> Unit) {
    fileDataHandler = handler
  }

  fun deviceSet() = application.deviceSet

  /**
   * A second call while running keeps the existing connection; after stop, a fresh Connection with
   * a new executor and socket is built.
   */
  fun start() {
    if (connection == null) {
      connection = Connection().also { it.open() }
    }
  }

  fun stop() {
    // The field is cleared before shutdown so calls arriving during stop fall through the null
    // checks; SHUTDOWN is posted while closing still runs on the executor.
    connection?.let {
      connection = null
      it.shutdown()
      changeState(ConnectionEvent.SHUTDOWN)
    }
  }

  fun startEnumeration() {
    connection?.run { execute { startEnumeration() } }
  }

  /**
   * Connects to the device, leaving any other connection first. A device that is already connected
   * is connected again only when forceReconnect is set.
   */
  fun connect(device: Device, password: String?, forceReconnect: Boolean) {
    // Runs on the executor, so it is ordered after earlier connect, disconnect and enumeration
    // calls.
    connection?.run { execute { connectTo(device, password, forceReconnect) } }
  }

  fun disconnect() {
    connection?.run { execute { disconnectDevice() } }
  }

  fun connectedDevice(): Device? = connectedDevice

  fun requestFile(name: String) {
    // Queued rather than sent, so it waits for authentication; the mapper builds the command for
    // whichever device is connected when the queue is flushed.
    connection?.run { enqueue(QueuedConnectedTXMessage(null, ConnectedDeviceMapper(name)), null) }
  }

  fun requestResource(name: String) {
    requestFile(name)
  }

  /**
   * Writes the file; with a replaceKey, queued messages of that command name are dropped first.
   */
  fun sendFile(name: String, uid: String, bytes: ByteArray, replaceKey: String?) {
    // uid becomes the queued message's command name, which later replaceKey filters are matched
    // against.
    connection?.run { enqueue(QueuedConnectedTXMessage(uid, ConnectedDataMapper(name, bytes)), replaceKey) }
  }

  internal fun changeState(
    event: ConnectionEvent,
    device: Device? = null,
    message: String = "",
    error: Throwable? = null
  ) {
    // Only wraps the event in StateChangeAction and posts it, so executor and reader threads can
    // call it.
    eventHandler?.let { post(StateChangeAction(event, this, device, it, message, error)) }
  }

  internal fun notifyDevicesFound(devices: Collection<Device>) {
    // Copies the collection so the handler sees a fixed snapshot even if the caller's collection
    // later changes.
    devicesHandler?.let { post(NotifyDevicesCallback(it, ArrayList(devices))) }
  }

  internal fun setConnectedDevice(device: Device?) {
    // connectedDevice is private; this is how code outside the class updates it.
    connectedDevice = device
  }

  private fun post(action: () -> Unit) {
    mainHandler.post(action)
  }

  /**
   * The sockets and threads of the agent. Its state is changed on its executor only.
   */
  internal inner class Connection {

    /**
     * The discovery polls, one encoded packet each.
     */
    internal inner class Enumerator {
      fun firstControllerPoll() = StickU1PacketBytes()
      fun secondControllerPoll() = Siudi7bPacketBytes()
      fun thirdControllerPoll() = LsagAllPacketBytes()
      fun daslightPoll() = DaslightPacketBytes()
    }

    /**
     * A message waiting for an authenticated connection; the mapper builds it for the device.
     */
    internal inner class QueuedConnectedTXMessage(
      private val name: String?,
      val mapper: (Device) -> CommandMessage
    ) {
      fun commandName(): String? = name
    }

    /**
     * One thread runs every executed and scheduled task, so the session fields below change in
     * sequence without locks; queue is the exception because enqueue runs on the caller's thread.
     */
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor {
      Thread(it, "RemoteAgent").apply { isDaemon = true }
    }

    private val udp = UdpTransceiver(2048)

    /**
     * Volatile because shutdown sets it on the caller's thread while both reader threads poll it.
     */
    @Volatile
    private var running = true

    /**
     * Keyed by sender address, so repeated replies from one address keep only the latest device;
     * cleared at each enumeration start.
     */
    val processorAddressDeviceMap = HashMap<InetAddress, Device>()

    private var state = ConnectionState.DISCONNECTED
    /**
     * Non-null while a discovery window is open; it makes startEnumeration ignore overlapping
     * calls and lets onDatagram accept devices.
     */
    private var enumerationTask: ScheduledFuture<*>? = null
    /**
     * Guarded by its own monitor, since enqueue adds from caller threads while flushQueue drains
     * on the executor.
     */
    private val queue = ArrayList<QueuedConnectedTXMessage>()

    private var tcp: TcpTransceiver? = null
    private var tcpDevice: Device? = null
    private var password: String? = null
    /**
     * Set only after a NO_ERROR TcpAuthenticateMessage; until then connectedDevice() is null,
     * queued messages stay queued and closeTcp sends no QUIT.
     */
    private var authenticated = false
    /**
     * At most one pending handshake timeout; each reply cancels it before the next step arms
     * another.
     */
    private var replyTimeout: ScheduledFuture<*>? = null
    private var aliveTask: ScheduledFuture<*>? = null

    fun open() {
      udp.open(context, 0, true)
      Thread({ receiveDatagrams() }, "RemoteAgent-UDP").apply { isDaemon = true }.start()
    }

    fun shutdown() {
      // Cleared first so both reader loops stop within one receive timeout; the close is queued
      // behind pending tasks, shutdownNow then drops anything still scheduled, and after that
      // execute swallows every rejection.
      running = false
      execute {
        closeTcp(true)
        udp.close()
        executor.shutdownNow()
      }
    }

    fun execute(action: () -> Unit) {
      try {
        executor.execute(action)
      } catch (ignored: RejectedExecutionException) {
        // shut down: nothing more to do
      }
    }

    fun send(host: String, port: Int, bytes: ByteArray) {
      udp.send(host, port, bytes)
    }

    fun updateState(newState: ConnectionState) {
      state = newState
    }

    /**
     * A socket still in its handshake does not count, so file commands wait and connectTo treats
     * the device as not yet connected.
     */
    fun connectedDevice(): Device? = if (authenticated) tcpDevice else null

    fun setEnumerationTask(task: ScheduledFuture<*>?) {
      enumerationTask = task
    }

    fun startEnumeration() {
      // A call during an open window is ignored rather than restarting it.
      if (enumerationTask != null) return
      // Cleared so devices that stop answering drop out of the next result.
      processorAddressDeviceMap.clear()
      changeState(ConnectionEvent.ENUMERATION_STARTED)
      BroadcastDiscoveryAction(this@DeviceManager, this, Enumerator()).invoke()
      // EnumerationFinishedAction runs 1500 ms after the polls, on the same executor that records
      // the replies.
      setEnumerationTask(executor.schedule(EnumerationFinishedAction(this@DeviceManager, this),
        DISCOVERY_WINDOW_MILLIS, TimeUnit.MILLISECONDS))
    }

    private fun receiveDatagrams() {
      try {
        while (running) {
          // A timeout yields null and the loop rechecks running; a SocketException, such as from
          // closing the socket, ends the loop.
          val (bytes, address) = udp.receive(RECEIVE_TIMEOUT_MILLIS) ?: continue
          // Decoding and map updates happen on the executor, not on this reader thread.
          execute { onDatagram(bytes, address) }
        }
      } catch (closed: SocketException) {
        LogUtil.logDebug(TAG, "UDP socket closed")
      }
    }

    private fun onDatagram(bytes: ByteArray, address: InetAddress) {
      // Undecodable datagrams are logged and dropped, as are messages that yield no device.
      val message = MessageDecoder.decodeBytes(bytes, address) { code, _ ->
        LogUtil.logError(TAG, "Undecodable datagram from $address: $code")
      } ?: return
      val device = DeviceCreator.createFromMessage(message) ?: return
      // Replies outside the discovery window, or from devices outside this application's device
      // set, are ignored.
      if (enumerationTask != null && device.isInDeviceSet(deviceSet())) {
        processorAddressDeviceMap[address] = device
      }
    }

    fun connectTo(device: Device, password: String?, forceReconnect: Boolean) {
      // Compared with connectedDevice(), so a device still in its handshake counts as not
      // connected and is connected again.
      if (device == connectedDevice() && !forceReconnect) return
      // Any previous session is closed first, with QUIT if it was authenticated.
      closeTcp(true)
      changeState(ConnectionEvent.DEVICE_CONNECTING, device)
      if (device !is TcpDevice) {
        changeState(ConnectionEvent.ERROR, device, "Not a TCP device", IllegalArgumentException(device.toString()))
        return
      }
      val transceiver = TcpTransceiver(4096)
      try {
        // A failed open reports ERROR and leaves tcp null, so nothing more of this session runs.
        transceiver.open(device.address, device.tcpPort)
      } catch (t: Throwable) {
        changeState(ConnectionEvent.ERROR, device, "Unable to connect to ${device.describeShort()}", t)
        return
      }
      // These are set before the reader thread starts and the salt is requested, because onMessage
      // drops anything from a transceiver that is not tcp.
      tcp = transceiver
      tcpDevice = device
      this.password = password
      Thread({ receiveStream(transceiver) }, "RemoteAgent-TCP").apply { isDaemon = true }.start()
      sendCommand(TcpSaltRequest())
      // If no salt arrives within 3000 ms, TimeoutSaltAction runs and the socket is closed.
      awaitReply(TimeoutSaltAction(this@DeviceManager))
    }

    fun disconnectDevice() {
      // Captured before closeTcp clears tcpDevice, so the event still names the device; with no
      // socket open, no event is sent.
      val device = tcpDevice
      if (tcp != null) {
        closeTcp(true)
        changeState(ConnectionEvent.DEVICE_DISCONNECTED, device)
      }
    }

    private fun receiveStream(transceiver: TcpTransceiver) {
      // Lives outside the loop, so bytes from earlier reads remain available to decodeAll.
      val buffer = ByteDataBuffer()
      try {
        while (running && transceiver.isOpen) {
          val bytes = transceiver.receive(RECEIVE_TIMEOUT_MILLIS) ?: continue
          buffer.appendAll(bytes)
          val messages = MessageDecoder.decodeAll(buffer) { code, _ ->
            LogUtil.logError(TAG, "Undecodable TCP message: $code")
          }
          // Messages from one read are handled in order on the executor, tagged with this
          // transceiver so stale ones can be told apart.
          execute { messages.forEach { onMessage(transceiver, it) } }
        }
      } catch (t: Throwable) {
        execute { onStreamEnded(transceiver, t) }
      }
    }

    private fun onStreamEnded(transceiver: TcpTransceiver, t: Throwable) {
      // closeTcp nulls tcp before the reader sees its socket close, so the end of a deliberately
      // closed or replaced session is ignored here and raises no second event.
      if (transceiver !== tcp) return
      val device = tcpDevice
      closeTcp(false)
      // A SocketException counts as an ordinary disconnect; any other failure is reported as ERROR
      // with its cause.
      if (t is SocketException) {
        changeState(ConnectionEvent.DEVICE_DISCONNECTED, device)
      } else {
        changeState(ConnectionEvent.ERROR, device, "Unable to read from ${device?.describeShort()}", t)
      }
    }

    private fun onMessage(transceiver: TcpTransceiver, message: ProtocolMessage) {
      // Drops messages decoded before a reconnect, which belong to an earlier transceiver.
      if (transceiver !== tcp) return
      when (message) {
        is TcpSaltMessage -> {
          // Cancels the salt timeout before the hashed password is sent and a new timeout is
          // armed.
          replyTimeout?.cancel(false)
          sendCommand(TcpAuthenticateRequest(password, message.salt))
          awaitReply(TimeoutAuthorisationAction(this@DeviceManager))
        }
        is TcpAuthenticateMessage -> {
          replyTimeout?.cancel(false)
          val device = tcpDevice
          if (message.result == ErrorCode.NO_ERROR) {
            authenticated = true
            changeState(ConnectionEvent.DEVICE_CONNECTED, device)
            // First alive request 2000 ms after authentication, then 2000 ms after each one
            // finishes; closeTcp cancels it.
            aliveTask = executor.scheduleWithFixedDelay({ sendCommand(TcpAliveRequest()) },
              ALIVE_INTERVAL_MILLIS, ALIVE_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
            // Sends file commands queued while the handshake was running.
            flushQueue()
          } else {
            // authenticated is still false, so no QUIT is sent before closing.
            closeTcp(false)
            changeState(ConnectionEvent.ERROR, device, "Authentication refused",
              SecurityException("Authentication refused: ${message.result}"))
          }
        }
        is FileDataMessage -> fileDataHandler?.let { post(InvokeStringBytesCallback(it, message.name, message.data)) }
        is TcpAliveMessage -> LogUtil.logDebug(TAG, message.toDisplayString())
        else -> LogUtil.logInfo(TAG, "Unhandled message: ${message.toDisplayString()}")
      }
    }

    /**
     * Runs the timeout action, then closes the connection, unless a reply cancels it first.
     */
    private fun awaitReply(timeoutAction: () -> Unit) {
      // Overwrites replyTimeout, so callers cancel the previous one first; closeTcp(false) sends
      // no QUIT.
      replyTimeout = executor.schedule({
        timeoutAction()
        closeTcp(false)
      }, REPLY_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
    }

    fun enqueue(message: QueuedConnectedTXMessage, replaceKey: String?) {
      synchronized(queue) {
        // Removal and add share one lock, so a flush sees either the old messages or the new one,
        // never neither.
        replaceKey?.let { queue.removeAll(QueuedMessageFilter(it)) }
        queue.add(message)
      }
      // Flushing is tried at once; while not authenticated it does nothing and the message waits
      // for the handshake.
      execute { flushQueue() }
    }

    private fun flushQueue() {
      val device = connectedDevice() ?: return
      // Takes and clears the whole queue under the lock, then sends outside it; e.g. three queued
      // commands go out together and the queue is left empty for later enqueues.
      val messages = synchronized(queue) { ArrayList(queue).also { queue.clear() } }
      // Each mapper builds its command for the device connected now, not the one connected when it
      // was queued.
      messages.forEach { sendCommand(it.mapper(device)) }
    }

    private fun sendCommand(command: CommandMessage) {
      // With no session the command is dropped; the header uses the connected device's identifier.
      val device = tcpDevice ?: return
      tcp?.send(command.encode(device.getDeviceIdentifier()))
    }

    /**
     * Closes the TCP connection, saying QUIT first when asked and authenticated.
     */
    private fun closeTcp(quit: Boolean) {
      // QUIT goes out first, while tcp is still open.
      if (quit && authenticated) sendCommand(QuitRequest())
      replyTimeout?.cancel(false)
      aliveTask?.cancel(false)
      // Clearing tcp makes onMessage and onStreamEnded ignore everything the old reader thread
      // still delivers.
      tcp?.close()
      tcp = null
      tcpDevice = null
      authenticated = false
    }
  }
}
