/*
 * Runs the remote agent from AppContainer against a local host built by Harness.host and checks
 * discovery, connection, file exchange, keep-alive and disconnection. Handlers set in init record
 * events, device lists and received files, and each one also calls record. The @After step stops
 * the agent and fails the test if any handler ran off the main looper. discover and connect are
 * shared preludes that drive the agent and idle until the awaited outcome appears.
 */
package app.network

import android.os.Looper
import app.device.response.OpCode
import app.network.DeviceManager.ConnectionEvent
import app.remote.AppContainer
import app.util3.ByteDataBuffer
import com.google.gson.JsonParser
import device.Device
import device.TcpDevice
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.HostStandIn
import support.Harness
import java.io.File
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class DeviceManagerTest {

    private val agent = AppContainer(RuntimeEnvironment.getApplication()).remoteAgent
    private val events = ArrayList<ConnectionEvent>()
    private val devices = ArrayList<Collection<Device>>()
    private val files = ArrayList<Pair<String, ByteArray>>()
    /**
     * Once any handler runs on another thread, this stays true until the check in stop.
     */
    private var handledOffMainThread = false

    init {
        agent.setEventHandler { event, _, _, _ -> record(); events.add(event) }
        agent.setDevicesHandler { record(); devices.add(it) }
        agent.setFileDataHandler { name, bytes -> record(); files.add(name to bytes) }
    }

    private fun record() {
        handledOffMainThread = handledOffMainThread || Looper.myLooper() != Looper.getMainLooper()
    }

    @After
    fun stop() {
        agent.stop()
        assertFalse(handledOffMainThread)
    }

    private fun discover(): Device {
        agent.start()
        agent.startEnumeration()
        Harness.idleUntil("devices") { devices.isNotEmpty() }
        // single() fails unless the latest list holds exactly one device.
        return devices.last().single()
    }

    private fun connect(host: HostStandIn, password: String? = null): Device {
        val device = discover()
        agent.connect(device, password, false)
        // Waits for either outcome, so a test that expects a refused connection still gets past
        // this point.
        Harness.idleUntil("connection") { ConnectionEvent.DEVICE_CONNECTED in events || ConnectionEvent.ERROR in events }
        return device
    }

    /**
     * Gives what the host received from the agent: each FILE_DATA body minus its first 64 bytes,
     * read as text.
     */
    private fun HostStandIn.updates() = received.filter { it.opcode == OpCode.FILE_DATA }
        .map { String(it.body.copyOfRange(64, it.body.size)) }

    @Test
    fun discoveryFindsTheStandInDeviceOncePerRun() {
        Harness.host().use {
            agent.start()
            agent.startEnumeration()
            // The second startEnumeration during a run starts nothing new. There is one start
            // event, one finish event and one device list.
            agent.startEnumeration()
            Harness.idleUntil("devices") { devices.isNotEmpty() }
            assertEquals(listOf(ConnectionEvent.ENUMERATION_STARTED, ConnectionEvent.ENUMERATION_FINISHED), events)
            val device = devices.single().single() as TcpDevice
            assertEquals("Show PC", device.name)
            assertEquals(1001, device.serialNumber)
            assertEquals(InetAddress.getByName("127.0.0.2"), device.address)
            assertTrue(device.tcpPort > 0)
        }
    }

    @Test
    fun connectedDeviceDeliversTheRequestedShow() {
        Harness.host().use { host ->
            val device = connect(host)
            assertEquals(device, agent.connectedDevice())
            agent.requestFile("show.json")
            Harness.idleUntil("show.json") { files.isNotEmpty() }
            assertEquals("show.json", files.single().first)
            // The two sides are compared as parsed JSON, so differences in spacing and layout do
            // not fail the test.
            assertEquals(JsonParser.parseString(File(Harness.showFolder, "show.json").readText()),
                JsonParser.parseString(String(files.single().second)))
        }
    }

    @Test
    fun wrongPasswordIsAnErrorAndNoConnection() {
        Harness.host(password = "secret").use { host ->
            connect(host)
            assertTrue(ConnectionEvent.ERROR in events)
            assertFalse(ConnectionEvent.DEVICE_CONNECTED in events)
            assertEquals(null, agent.connectedDevice())
        }
    }

    @Test
    fun missingSaltTimesOut() {
        Harness.host(answersSalt = false).use {
            agent.connect(discover(), null, false)
            // connect() stops waiting only on DEVICE_CONNECTED or ERROR, so this test connects by
            // hand and waits for ERROR_TIMEOUT itself.
            Harness.idleUntil("timeout") { ConnectionEvent.ERROR_TIMEOUT in events }
            assertFalse(ConnectionEvent.DEVICE_CONNECTED in events)
        }
    }

    @Test
    fun updatesForOneControlQueuedUntilConnectedSendOnlyTheLast() {
        Harness.host().use { host ->
            val device = discover()
            val updates = (1..3).map { "{\"controls\":[{\"uuid\":\"master\",\"value\":0.$it}]}" }
            // Values 0.1, 0.2 and 0.3 for one control are queued before connecting, and the host
            // must see only the message for 0.3.
            updates.forEach { agent.sendFile("update.json", "master", it.toByteArray(), "master") }
            agent.connect(device, null, false)
            Harness.idleUntil("the update") { host.updates().isNotEmpty() }
            // Waiting for the echo as well gives any further update time to arrive before the
            // host's list is checked.
            Harness.idleUntil("its echo") { files.isNotEmpty() }
            assertEquals(listOf(updates.last()), host.updates())
        }
    }

    @Test
    fun keepAliveIsSentAndItsEchoDecoded() {
        Harness.host().use { host ->
            connect(host)
            Harness.idleUntil("keep-alive") { host.received.count { it.opcode == OpCode.TCP_ALIVE } >= 2 }
            val stamp = host.received.first { it.opcode == OpCode.TCP_ALIVE }.body
            // The first keep-alive body must hold a positive little-endian long at offset 8.
            assertTrue(ByteDataBuffer(stamp).readLongLe(8) > 0)
            // the echoes were read whole: a file sent after them still decodes
            agent.requestFile("show.json")
            Harness.idleUntil("show.json") { files.isNotEmpty() }
            // Apart from the enumeration and connecting events, only DEVICE_CONNECTED may appear,
            // so the keep-alive traffic caused no error or disconnect.
            assertEquals(listOf(ConnectionEvent.DEVICE_CONNECTED), events.filter { it != ConnectionEvent.ENUMERATION_STARTED &&
                it != ConnectionEvent.ENUMERATION_FINISHED && it != ConnectionEvent.DEVICE_CONNECTING })
        }
    }

    @Test
    fun hostClosingItsSideDisconnects() {
        Harness.host().use { host ->
            connect(host)
            // A close from the host side must be seen as a disconnection and must clear
            // connectedDevice.
            host.dropClients()
            Harness.idleUntil("disconnection") { ConnectionEvent.DEVICE_DISCONNECTED in events }
            assertEquals(null, agent.connectedDevice())
        }
    }

    @Test
    fun disconnectSaysQuit() {
        Harness.host().use { host ->
            connect(host)
            agent.disconnect()
            Harness.idleUntil("disconnection") { ConnectionEvent.DEVICE_DISCONNECTED in events }
            Harness.idleUntil("quit") { host.received.any { it.opcode == OpCode.QUIT } }
            // QUIT must be the last message the host received, and its body must be empty.
            assertArrayEquals(ByteArray(0), host.received.last().body)
        }
    }
}
