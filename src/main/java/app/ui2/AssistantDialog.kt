/*
 * Shows a cancelable dialog listing fixtures and discovered devices, with a refresh control and
 * version text. The fragment builds its presenter in its initializer and passes it an inner
 * AssistantView. The presenter pushes data through that view, which writes into widgets found in
 * onCreateView, so updates that arrive before inflation hit null fields and do nothing. Tapping
 * refresh or a device row calls back into the presenter, which forwards the request to the shared
 * enumeration store. Cancelling or dismissing ends in dismissCallback.
 */
package app.ui2

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.clearAnimation
import app.animation.startRotation
import app.fixture.Fixture
import app.mvp.BaseFragment
import app.mvp.ViewContract
import device.Device
import com.gartaro.daslightremote.R

class AssistantDialog : BaseFragment<AssistantPresenter.EventObserver>() {

    private var fixturesLayout: View? = null

    private var fixtureRecyclerView: RecyclerView? = null

    private var instanceRecyclerView: RecyclerView? = null

    private var refreshImageView: ImageView? = null

    private var appVersionTextView: TextView? = null

    private var makSourceTextView: TextView? = null

    private var fixtureLayoutManager: LinearLayoutManager? = null

    private var fixtureAdapter: FixtureAdapter? = null

    private var instanceLayoutManager: LinearLayoutManager? = null

    private var deviceAdapter: DeviceAdapter? = null

    /**
     * Runs after the superclass's dismiss handling; when null, dismissal has no extra effect.
     */
    var dismissCallback: (() -> Unit)? = null

    init {
        // Runs at construction, before any lifecycle method, so a presenter already exists when
        // onCreateView wires the refresh click to it.
        setPresenter(AssistantPresenter.create(AssistantView()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets back presses and outside touches cancel the dialog, which onCancel turns into a
        // dismiss.
        isCancelable = true
    }

    override fun onCancel(dialog: DialogInterface) {
        // Dismissing leads to onDismiss, so cancelling also reaches dismissCallback.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_assistant, container, false)

        // The safe calls leave the background unchanged when the dialog or its window is null.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // showFixtures hides this section when there is nothing to list.
        fixturesLayout = view.findViewById(R.id.fixtures_layout)

        fixtureRecyclerView = view.findViewById(R.id.fixture_recycler_view)

        instanceRecyclerView = view.findViewById(R.id.instance_recycler_view)

        refreshImageView = view.findViewById(R.id.refresh_image_view)
        // Each tap asks the presenter to start a new enumeration; the spinner is driven separately
        // by the running flag the store reports.
        refreshImageView?.setOnClickListener { getPresenter().startEnumeration() }

        appVersionTextView = view.findViewById(R.id.app_version_text_view)

        makSourceTextView = view.findViewById(R.id.mak_source_text_view)

        return view
    }

    inner class AssistantView : ViewContract<AssistantDialog>(this@AssistantDialog) {

        fun showVersionInfo(appVersion: String, makSource: String) {

            appVersionTextView?.setText(appVersion)

            makSourceTextView?.setText(makSource)
        }

        fun selectDevice(device: Device?) {

            // A null device is passed on as is; if no device list has been shown yet there is no
            // adapter and nothing happens.
            deviceAdapter?.selectDevice(device)
        }

        fun showFixtures(fixtures: List<Fixture>?) {
            // Both a null list and an empty list hide the whole fixtures section rather than
            // showing an empty list.
            if (fixtures == null || fixtures.isEmpty()) {
                fixturesLayout?.visibility = View.GONE
            } else {
                fixturesLayout?.visibility = View.VISIBLE

                fixtureRecyclerView?.let { recyclerView ->
                    if (fixtureLayoutManager == null) {
                        fixtureLayoutManager = LinearLayoutManager(recyclerView.context)
                    }
                    recyclerView.layoutManager = fixtureLayoutManager

                    // Every non-empty list builds a new adapter that replaces the previous one,
                    // since FixtureAdapter's list is fixed at construction.
                    fixtureAdapter = FixtureAdapter(recyclerView.context, fixtures).also {
                        recyclerView.adapter = it
                    }
                }
            }
        }

        fun showDevices(devices: Collection<Device>) {
            instanceRecyclerView?.let { recyclerView ->
                if (instanceLayoutManager == null) {
                    instanceLayoutManager = LinearLayoutManager(recyclerView.context).also {
                        recyclerView.layoutManager = it
                    }
                }

                // The device adapter is created once and reused, so later calls only swap its data
                // through setDevices.
                if (deviceAdapter == null) {
                    deviceAdapter =
                        DeviceAdapter(recyclerView.context).also { adapter ->
                            recyclerView.adapter = adapter
                            // Row clicks go to the presenter, which writes a selection request to
                            // the store instead of selecting here.
                            adapter.onDeviceClickListener = { device ->
                                getPresenter().selectDevice(device)
                            }
                        }
                }

                deviceAdapter?.setDevices(devices)
            }
        }

        fun showProgress() {
            // Called when the store reports that enumeration is running.
            refreshImageView.startRotation()
        }

        fun hideProgress() {
            refreshImageView.clearAnimation()
        }
    }
}
