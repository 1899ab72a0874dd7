package app.remote

import android.content.Context
import android.graphics.Bitmap
import app.network.DeviceManager
import app.show.extensions.buttonMode
import app.show.extensions.colourValue
import app.show.extensions.findControlType
import app.show.extensions.forEachControlIndexed
import app.show.extensions.forEachFixture
import app.show.extensions.forEachPage
import app.show.extensions.gridHeight
import app.show.extensions.gridWidth
import app.show.extensions.gridX
import app.show.extensions.gridY
import app.show.extensions.isOn
import app.show.extensions.levelValue
import app.show.extensions.pageCount
import app.show.extensions.panValue
import app.show.extensions.tiltValue
import app.fixture.Fixture
import app.util3.AssetHelper
import app.util3.LogUtil
import com.gartaro.livedmxremote.model.show.jsonnodes.JSONShow
import com.gartaro.mobileappkit.remote.controls.AngleDialControl
import com.gartaro.mobileappkit.remote.controls.ArcFractionControl
import com.gartaro.mobileappkit.remote.controls.Button
import com.gartaro.mobileappkit.remote.controls.CircularControlView
import com.gartaro.mobileappkit.remote.controls.ColourPicker
import com.gartaro.mobileappkit.remote.controls.SliderView
import com.gartaro.mobileappkit.remote.controls.XyPadView
import images.ControlImages
import model.ControlType
import model.ImageRequest
import model.Page

/**
 * Builds generic data models for the application for a show.
 */
class ShowBuilder(private val context: Context, private val remoteAgent: DeviceManager) {

    companion object {
        private const val LOG_TAG = "AppHelper"
    }

    /** The styler for controls is lazily constructed on first use */
    private val styler by lazy { ControlStyler(context) }

    /**
     * One request per image UID, shared by every control showing that image. buildPages never
     * empties this map; only clearImageCache does, so requests survive a rebuild of the pages.
     */
    private val imageCache = HashMap<String, ImageRequest>()

    /**
     * Returns one Fixture per show fixture, in show order.
     */
    fun buildFixtures(jsonShow: JSONShow) : List<Fixture> {

        val fixtures = mutableListOf<Fixture>()

        jsonShow.forEachFixture { jsonFixture ->
            val label = jsonFixture.label
            val patch = jsonFixture.patch
            // The address is only set when the patch has both a universe and a channel, else null.
            val address = patch?.run {
                universe?.let { address -> channel?.let {ch ->  Fixture.DmxAddress(address,ch) } }
            }
            fixtures.add(Fixture(label,address))
        }
        return fixtures
    }

    /**
     * Build all Pages of a Show
     */
    fun buildPages(jsonShow: JSONShow, controlMap: HashMap<String, CircularControlView>) : Collection<Page> {

        val pages = ArrayList<Page>(jsonShow.pageCount())

        // Allocate map of controls
        controlMap.clear()

        // Iterate over pages
        jsonShow.forEachPage { jsonPage ->

            // Allocate page
            val page = Page(jsonPage.label)
            pages.add(page)

            // Iterate over controls
            jsonPage.forEachControlIndexed { gridIndex, jsonControl ->

                val type = jsonControl.findControlType()
                // Each branch of the when below assigns these exactly once. The when covers every
                // ControlType, and the null check above smart-casts type and controlUUID to
                // non-null.
                val colSpan:Int
                val rowSpan:Int
                val controlUUID = jsonControl.uuid

                // Ensure a type is known and controls have a valid UUID
                if ((type == null) || (controlUUID == null)) {
                    // Throwing aborts the whole build: no pages are returned, and controlMap keeps
                    // only the controls registered before this one.
                    throw RuntimeException("Invalid type and/or UUID for ${jsonControl.label} : ${jsonControl.type} / ${jsonControl.uuid}")
                }

                val controlView : CircularControlView

                // Handle the type of control
                when(type)
                {
                    ControlType.STATIC -> {
                        // Display-only control
                        rowSpan = jsonControl.gridHeight(1)
                        colSpan = jsonControl.gridWidth(1)
                        controlView = CircularControlView(context).apply {
                            // Styling must come first, because it sets a border width that the
                            // setBorder call below overrides with zero.
                            styler.styleControl(this,jsonControl, rowSpan, colSpan)
                            // No border on static controls
                            setBorder(widthProportion = 0.0f)
                            setText(jsonControl.label)
                        }
                    }
                    ControlType.BUTTON -> {
                        // Button with a mode and an on/off state
                        rowSpan = jsonControl.gridHeight(1)
                        colSpan = jsonControl.gridWidth(1)
                        controlView = Button(context).apply {
                            styler.styleControl(this,jsonControl, rowSpan, colSpan)
                            mode = jsonControl.buttonMode()
                            // Set initial on/off state
                            setOn(jsonControl.isOn)
                            // Only show the label when the button has no image
                            if (jsonControl.image.isNullOrBlank()) {
                                setText(jsonControl.label)
                            }
                        }
                    }
                    ControlType.VERTICAL_SLIDER -> {
                        // Fader is a slider control in *portrait* mode
                        rowSpan = 4 // Fixed span of one column by four rows
                        colSpan = 1
                        // A 1x4 span is under the 2x2 band in ControlStyler, so the slider gets
                        // the large text metrics.
                        controlView = SliderView(context).apply {
                            styler.styleControl(this,jsonControl, rowSpan, colSpan)
                            setProportion(jsonControl.levelValue)
                            setText(jsonControl.label)
                        }
                    }
                    ControlType.ROTARY_DIAL -> {
                        // Dial showing the level as a proportion
                        rowSpan = jsonControl.gridHeight(2)
                        colSpan = jsonControl.gridWidth(2)
                        controlView = ArcFractionControl(context).apply {
                            styler.styleControl(this,jsonControl, rowSpan, colSpan)
                            proportion = jsonControl.levelValue
                            // A dial one cell wide or one cell high stays unlabelled. The label
                            // needs at least two cells both ways.
                            if (!((rowSpan <= 1) || (colSpan <= 1))) {
                                setText(jsonControl.label)
                            }
                        }
                    }
                    ControlType.INFINITE_WHEEL -> {
                        // Endless wheel; the level sets its angle
                        rowSpan = jsonControl.gridHeight(2)
                        colSpan = jsonControl.gridWidth(2)
                        controlView = AngleDialControl(context).apply {
                            styler.styleControl(this,jsonControl, rowSpan, colSpan)
                            setAngleProportion(jsonControl.levelValue)
                            // Same label rule as the rotary dial.
                            if (!((rowSpan <= 1) || (colSpan <= 1))) {
                                setText(jsonControl.label)
                            }
                        }
                    }
                    ControlType.COLOUR_WHEEL -> {
                        // Colour wheel control
                        rowSpan = 4
                        colSpan = 4
                        controlView = ColourPicker(context).apply {
                            styler.styleControl(this,jsonControl, rowSpan, colSpan)
                            setColour(jsonControl.colourValue)
                            setText(jsonControl.label)
                        }
                    }
                    ControlType.PAN_TILT_GRID -> {
                        // Pan/tilt combination as a 2D controller
                        rowSpan = 4
                        colSpan = 4
                        controlView = XyPadView(context).apply {
                            styler.styleControl(this,jsonControl, rowSpan, colSpan)
                            setNormalizedPosition(jsonControl.panValue,jsonControl.tiltValue)
                            setText(jsonControl.label)
                        }
                    }
                }
                // Register the control by its UUID
                controlView.uid = controlUUID
                // A repeated UUID replaces the earlier map entry, but both controls are still
                // placed on the page.
                controlMap[controlUUID] = controlView
                // Handle an image: reuse a pending or finished request, or start a new one
                jsonControl.image?.also { imageUID ->
                    val request = imageCache[imageUID]
                    if (request != null) {
                        // In any other state the control gets no image and the image is not
                        // requested again.
                        when(request.state) {
                            ImageRequest.State.REQUESTED -> {
                                LogUtil.logInfo(LOG_TAG,"Image $imageUID for control $controlUUID already requested - waiting for it")
                                request.addWaitingControl(controlView)
                            }
                            ImageRequest.State.AVAILABLE -> {
                                LogUtil.logInfo(LOG_TAG,"Image $imageUID for control $controlUUID available - applying it")
                                // In state AVAILABLE the bitmap is set
                                ControlImages.applyTo(controlView, request.bitmap!!)
                            }
                            else -> {}
                        }
                    } else {
                        LogUtil.logInfo(LOG_TAG,"Image $imageUID for control $controlUUID not found - requesting it")
                        // No request yet: allocate one and request the image from the remote agent
                        imageCache[imageUID] = ImageRequest(imageUID,controlView)
                        // Requested once per UID until clearImageCache. applyImage later hands the
                        // bitmap to this request.
                        remoteAgent.requestResource("image/$imageUID")
                    }
                }
                // Place the control on the page
                page.addControl(controlView, jsonControl.gridX, jsonControl.gridY, colSpan, rowSpan)
            }
        }
        return pages
    }


    /**
     * Apply an image upon arrival to its pending request, if any.
     */
    fun applyImage(imageUID: String, bitmap: Bitmap) {
        // An image with no request in the cache is ignored.
        imageCache[imageUID]?.setBitmap(bitmap)
    }

    /**
     * Forget all image requests.
     */
    fun clearImageCache() = imageCache.clear()


    fun readSourceFile() : String= AssetHelper.getGitLabel(context,"mak_git_source.json")
}
