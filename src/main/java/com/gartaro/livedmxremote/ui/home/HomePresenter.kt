/*
 * Runs the home screen of a lighting remote: it reacts to device discovery and connection events
 * from deviceManager and turns received files into pages of controls. "show.json" is parsed into
 * pages and fills controlsByUuid. "update.json" pushes state into those controls by uuid, and
 * "image/" files become bitmaps handed to showBuilder. The inner HomeController takes UI actions,
 * builds small JSON update strings and sends them through sendControlUpdate. The shared state
 * (controlsByUuid, pages, selectedIndex) is cleared on connect and disconnect, so updates only
 * reach controls built from the show of the current connection.
 */
package com.gartaro.livedmxremote.ui.home

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gartaro.daslightremote.R
import com.gartaro.livedmxremote.model.show.jsonnodes.JSONShow
import com.gartaro.mobileappkit.remote.controls.AngleDialControl
import com.gartaro.mobileappkit.remote.controls.ArcFractionControl
import com.gartaro.mobileappkit.remote.controls.Button
import com.gartaro.mobileappkit.remote.controls.CircularControlView
import com.gartaro.mobileappkit.remote.controls.ColourPicker
import com.gartaro.mobileappkit.remote.controls.SliderView
import com.gartaro.mobileappkit.remote.controls.XyPadView

import app.network.DeviceManager

import app.presenter.ConnectedPresenter
import app.presenter.ServicedPresenter

import app.remote.EnumerationState

import app.show.extensions.colourValueFromJson
import app.show.extensions.isOnState
import app.show.extensions.levelValueFromJson
import app.show.extensions.panValueFromJson
import app.show.extensions.tiltValueFromJson

import json.GsonProvider

import app.util3.ColorUtil
import app.util3.LogUtil

import device.Device
import device.DeviceType
import device.DaslightDevice
import device.filterByType

import model.Page

import java.net.SocketException
import java.util.Locale

import org.json.JSONObject

private const val TAG = "HomePresenter"

class HomePresenter(
    viewContract: HomeActivity.HomeView
) : ServicedPresenter<HomeActivity.HomeView>(viewContract) {

    /**
     * Handlers are installed and the agent is started on every call, whether attaching or
     * detaching; only attaching also begins device enumeration.
     */
    override fun setAttached(attached: Boolean) {
        super.setAttached(attached)
        // set up agent event handlers
        deviceManager.setEventHandler(this@HomePresenter::onRemoteAgentEvent)
        deviceManager.setDevicesHandler(this@HomePresenter::onRemoteDevices)
        deviceManager.setFileDataHandler(this@HomePresenter::onRemoteAgentFileData)
        // start the remote agent
        deviceManager.start()
        if (attached) {
            startEnumeration()
        }
    }

    /**
     * Controller handed out by create; it binds the device manager's life to the screen, since
     * destroying it stops the manager, and it forwards UI actions as control updates.
     */
    inner class HomeController:ConnectedPresenter<ServicedPresenter<*>>(this@HomePresenter) {

        override fun onDestroy() {
            super.onDestroy()
            deviceManager.stop()
        }

        /**
         * Subscriptions: a value set on REQUEST_SELECT_DEVICE toggles the connection to that
         * device, the start trigger reruns enumeration, and any CONNECTED_DEVICE change highlights
         * the assistant only while a device is present.
         */
        override fun onStart() {
            super.onStart()
            // set up state/trigger subscriptions
            getEventObserver().subscribe<EnumerationState, Any?>(EnumerationState.REQUEST_SELECT_DEVICE, false) { _, value, _ ->
                    selectDevice(value as Device)
                }
            getEventObserver().subscribeTrigger(
                EnumerationState.TRIGGER_START_ENUMERATION, true
            ) {
                startEnumeration()
            }
            getEventObserver().subscribe<EnumerationState, Any?>(EnumerationState.CONNECTED_DEVICE, true) { _, value, _ ->
                viewContract.setAssistantHighlighted(value != null)
            }
        }


        fun showAssistant() {
            showDeviceList()
        }

        /**
         * Example: setButtonState("a1", true) sends {"controls": [{"uuid": "a1", "state": "on"}]};
         * false sends "off".
         */
        fun setButtonState(uid: String, state: Boolean) {
            val update =
                "{ \"controls\": [ { \"uuid\": \"" + uid + "\", \"state\": \"" + (if (state) "on" else "off") + "\" } ] }"
            sendControlUpdate(uid, update)
        }

        /**
         * The colour is written as an unquoted number taken from ColorUtil.stripAlpha, not as a
         * string.
         */
        fun setColour(uid: String, colour: Int) {
            val update =
                "{ \"controls\": [ { \"uuid\": \"" + uid + "\", \"colour\": " + ColorUtil.stripAlpha(
                    colour
                ) + " } ] }"
            sendControlUpdate(uid, update)
        }

        /**
         * The float is appended with Kotlin's default formatting, so 0.5f gives 0.5 but very small
         * values can come out in exponent form such as 1.0E-5.
         */
        fun setValue(uid: String, value: Float) {
            val update = "{ \"controls\": [ { \"uuid\": \"" + uid + "\", \"value\": " + value + " } ] }"
            sendControlUpdate(uid, update)
        }

        /**
         * Unlike setValue, the number is fixed to eight decimals with Locale.ROOT so the separator
         * is always a dot: 0.25f becomes 0.25000000 and 1e-5f becomes 0.00001000.
         */
        fun setProportion(uid: String, proportion: Float) {
            val proportionString = String.format(Locale.ROOT, "%.8f", proportion)
            val update =
                "{ \"controls\": [ { \"uuid\": \"" + uid + "\", \"value\": " + proportionString + " } ] }"
            sendControlUpdate(uid, update)
        }

        /**
         * Remembering the index lets parseShow reopen the same page when a show is reloaded.
         */
        fun selectIndex(pageIndex: Int) {
            selectedIndex = pageIndex
            viewContract.showPage(pageIndex, false)
        }

        fun setPanTilt(uid: String, pan: Float, tilt: Float) {
            val update = "{ \"controls\": [ { \"uuid\": \"" + uid + "\", \"pan\": " + pan + ", \"tilt\": " + tilt + " } ] }"
            sendControlUpdate(uid, update)
        }

        /**
         * Uses the same "value" key as setValue.
         */
        fun setLevel(uid: String, level: Float) {
            val update = "{ \"controls\": [ { \"uuid\": \"" + uid + "\", \"value\": " + level + " } ] }"
            sendControlUpdate(uid, update)
        }
    }

    companion object {
        /**
         * Builds a presenter and returns only its inner controller, so the presenter is reached
         * through the controller it owns.
         */
        fun create(viewContract: HomeActivity.HomeView): HomeController {
            return HomePresenter(viewContract).HomeController()
        }

        /**
         * Debug logging switches for show text, outgoing updates and update progress; all are off.
         */
        private val logShowData = false
        private val logControlSends = false
        private val logUpdates = false
    }

     /**
      * Decodes the bytes as UTF-8, maps them with Gson onto JSONShow, builds pages and fixtures,
      * and publishes both. Any Throwable is logged, recorded in Crashlytics and shown as an alert
      * with its text, leaving the view in its previous state.
      */
     private fun parseShow(fileData: ByteArray) {
        val jsonString = String(fileData, Charsets.UTF_8)
        if (logShowData) {
            LogUtil.logDebug(
                TAG,
                "Show data :\n$jsonString"
            )
        }

         try {
             val gson = GsonProvider.get()
             val jsonShow = gson.fromJson(
                 jsonString,
                 JSONShow::class.java
             )

             // build the page views
             controlsByUuid.clear()
             // The map was just cleared and is passed in here to be filled, so controls from an
             // earlier show are no longer reachable by applyUpdate.
             val pages = showBuilder.buildPages(
                 jsonShow,
                 controlsByUuid
             )
             viewContract.updatePages(pages)
             // Falls back to page 0 when nothing was selected or the old index no longer exists:
             // selectedIndex 3 with two pages shows page 0.
             var selectedPageIndex = selectedIndex ?: 0
             if (pages.size <= selectedPageIndex) {
                 selectedPageIndex = 0
             }
             viewContract.showPage(selectedPageIndex, true)
             this.pages = pages
             val fixtures = showBuilder.buildFixtures(jsonShow)
             getEventObserver().set(EnumerationState.FIXTURE_LIST, fixtures)
         } catch (t: Throwable) {
             LogUtil.logErrorWithThrowable(
                 TAG,
                 "Error whilst parsing show",
                 t
             )
             FirebaseCrashlytics.getInstance().recordException(t)
             viewContract.displayAlertResource(
                 messageResourceId = R.string.error_message_error_parsing_show, messageParameters = arrayOf(t.toString())
             )
         }
    }

    /**
     * Each entry of the "controls" array is matched to a built control by uuid and applied
     * according to the control's type; controls of other types are skipped. With org.json a
     * missing "controls" or "uuid" key throws, which lands in the catch and shows the parse error
     * alert.
     */
    private fun applyUpdate(fileData: ByteArray) {
        val jsonString = String(fileData, Charsets.UTF_8)
        if (logShowData) {
            LogUtil.logDebug(TAG, "Update data :\n$jsonString")
        }
        try {
            if ( logUpdates ) {
                LogUtil.logDebug(TAG, "Starting update JSON parse")
            }
            val jsonObject = JSONObject(jsonString)
            if ( logUpdates ) {
                LogUtil.logDebug(TAG, "Completed update JSON parse")
            }
            val controlStates = jsonObject.getJSONArray("controls")
            if ( controlStates != null ) {
                (0 until controlStates.length()).forEach {
                    val stateObject = controlStates.getJSONObject(it)
                    val uuid = stateObject.getString("uuid")
                    if ( uuid != null ) {
                        // An unknown uuid is logged and the loop continues with the next entry.
                        val control = controlsByUuid[uuid]
                        if (control != null) {
                            if (control is Button) {
                                control.setOn(stateObject.isOnState)
                            } else if (control is ColourPicker) {
                                control.setColour(stateObject.colourValueFromJson)
                            } else if (control is ArcFractionControl) {
                                // Arc, dial and slider controls all read the same level value from
                                // the entry.
                                control.proportion = stateObject.levelValueFromJson
                            } else if (control is AngleDialControl) {
                                control.setAngleProportion(stateObject.levelValueFromJson)
                            } else if (control is XyPadView) {
                                // An XY pad takes two values from the same entry, pan as x and
                                // tilt as y.
                                control.setNormalizedPosition(
                                    stateObject.panValueFromJson,
                                    stateObject.tiltValueFromJson)
                            } else if (control is SliderView) {
                                control.setProportion(stateObject.levelValueFromJson)
                            }
                        } else {
                            LogUtil.logError(TAG, "Received update for unknown control $uuid")
                        }
                    }
                }
            }
            if ( logUpdates ) {
                LogUtil.logDebug(TAG, "Applied control updates")
            }
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
            viewContract.displayAlertResource(
                messageResourceId = R.string.error_message_error_parsing_show, messageParameters = arrayOf(t.toString())
            )
        }
    }


    private fun startEnumeration() {
        deviceManager.startEnumeration()
    }


    /**
     * Every update is sent as a file named "update.json" addressed by uid. The last argument is
     * uid by default and null when selected is false.
     */
    fun sendControlUpdate(uid: String, jsonString: String, selected: Boolean = true, ) {
        if ( logControlSends ) {
            LogUtil.logDebug(TAG, "Send control update : $jsonString")
        }
        deviceManager.sendFile("update.json", uid, jsonString.toByteArray(), if ( selected ) { uid } else { null })
    }


    private fun showDeviceList() {
        viewContract.showAssistantDialog()
    }

    /**
     * Choosing the device that is already connected disconnects it; any other choice connects to
     * it.
     */
    private fun selectDevice(device: Device) {
        if (device == deviceManager.connectedDevice()) {
            deviceManager.disconnect()
        } else {
            deviceManager.connect(device, null, false)
        }
    }

    /**
     * Clears the published fixtures and device, the control map, the image cache and the pages.
     * Resetting selectedIndex makes the next show open on page 0. The toast appends ": name" only
     * when a device is given.
     */
    private fun onDeviceDisconnected(device: Device?) {
        getEventObserver().set(
            EnumerationState.FIXTURE_LIST, null
        )
        getEventObserver().set(EnumerationState.CONNECTED_DEVICE, null)
        controlsByUuid.clear()
        showBuilder.clearImageCache()
        viewContract.updatePages(null)
        viewContract.displayToast(storage.getString(R.string.mobileappkit_Disconnected) + (device?.let { ": " + it.name } ?: ""))
        selectedIndex = null
    }

    /**
     * ENUMERATION_STARTED and ENUMERATION_FINISHED drive the running flag and the progress
     * display. SHUTDOWN is handled like a disconnect, and events not listed are ignored.
     */
    private fun onRemoteAgentEvent(event: DeviceManager.ConnectionEvent, device: Device?,
                                   message: String?, throwable: Throwable?) {
        when (event) {
            DeviceManager.ConnectionEvent.ENUMERATION_STARTED -> {
                getEventObserver().set(EnumerationState.ENUMERATION_RUNNING, true)
                viewContract.showProgress()
            }
            DeviceManager.ConnectionEvent.ENUMERATION_FINISHED -> {
                getEventObserver().set(EnumerationState.ENUMERATION_RUNNING, false)
                viewContract.hideProgress()
            }
            DeviceManager.ConnectionEvent.DEVICE_CONNECTED -> {
                // State from a previous connection is cleared before the new device is published,
                // so late updates cannot hit controls from the old show.
                controlsByUuid.clear()
                showBuilder.clearImageCache()
                getEventObserver().set(EnumerationState.CONNECTED_DEVICE, device)
                // pre-fetch show file
                if (device is DaslightDevice) {
                    // Only DaslightDevice connections request the show file, so other devices get
                    // no pages.
                    deviceManager.requestFile("show.json")
                }
                val connectedMessage = storage.getString(R.string.mobileappkit_Connected) +
                        (device?.let { ": " + it.name } ?: "")
                viewContract.dismissAssistantDialog()
                viewContract.displayToast(connectedMessage)
            }
            DeviceManager.ConnectionEvent.DEVICE_DISCONNECTED, DeviceManager.ConnectionEvent.SHUTDOWN -> onDeviceDisconnected(device)
            DeviceManager.ConnectionEvent.ERROR -> {
                LogUtil.logErrorWithThrowable(
                    TAG,
                    "Error from remote agent: $message",
                    throwable
                )
                // Socket errors are only logged; any other error is also shown as an alert.
                if (throwable !is SocketException) {
                    viewContract.displayAlert(throwable.toString())
                }
            }
            else -> {
            }
        }
    }

    /**
     * Routes incoming files by name: the show and update files to their parsers, and "image/"
     * files to the bitmap decoder.
     */
    private fun onRemoteAgentFileData(name: String, fileData: ByteArray) {
        if (name == "show.json") {
            if ( logUpdates ) {
                LogUtil.logDebug(TAG, "Show file received")
            }
            parseShow(fileData)
        } else if (name == "update.json") {
            if ( logUpdates ) {
                LogUtil.logDebug(TAG, "Update data received")
            }
            applyUpdate(fileData)
        } else if (name.startsWith("image/")) {
            // "image/logo.png" gives the name "logo.png", which showBuilder uses to find where the
            // bitmap belongs.
            val imageName = name.substringAfter("image/")
            try {
                // BitmapFactory returns null for data it cannot decode, so such images are dropped
                // without a log; thrown errors are logged under the "AppHelper" tag.
                val imageBitmap: Bitmap? = BitmapFactory.decodeByteArray(
                    fileData,
                    0,
                    fileData.size
                )
                if (imageBitmap != null) {
                    LogUtil.logInfo(
                        "AppHelper",
                        "Successfully decoded image $imageName to " + imageBitmap.width + "x" + imageBitmap.height + " bitmap"
                    )
                    showBuilder.applyImage(imageName, imageBitmap)
                }
            } catch (t: Throwable) {
                LogUtil.logErrorWithThrowable(
                    "AppHelper",
                    "Unable to create a bitmap from image $imageName",
                    t
                )
            }
        } else {
            LogUtil.logError(TAG, "Unexpected file data received: $name")
        }
    }

    /**
     * Publishes only DASLIGHT devices when there are any, otherwise the full list. While nothing
     * is connected, exactly one DASLIGHT device is connected to automatically, several open the
     * device list, and none leads to no action. Example: three devices with one DASLIGHT publishes
     * a list of one and connects to it.
     */
    private fun onRemoteDevices(devices: Collection<Device>) {
        val filteredDevices = devices.filterByType(DeviceType.DASLIGHT)
        getEventObserver().set(
            EnumerationState.DEVICES,
            if (filteredDevices.isNotEmpty()) filteredDevices else devices
        )
        if (deviceManager.connectedDevice() == null) {
            // in this case automatically select the only device
            if (filteredDevices.size == 1) {
                deviceManager.connect(filteredDevices.elementAt(0), null, false)
            } else {
                // in this case suggest to the user they need to select one
                if (filteredDevices.isNotEmpty()) {
                    showDeviceList()
                } else if (devices.isNotEmpty()) {
                }
            }
        }
    }

    /**
     * Set only after a show parses without error.
     */
    private var pages: Collection<Page>? = null
    /**
     * Null until a page is chosen or after a disconnect.
     */
    private var selectedIndex: Int? = null
    /**
     * Keyed by the uuid strings from the show; filled during page building and read by
     * applyUpdate.
     */
    private val controlsByUuid = HashMap<String, CircularControlView>()

}
