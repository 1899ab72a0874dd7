/*
 * Backs a RecyclerView list of devices. setDevices replaces the rows and selectDevice marks one
 * device, and both rebind every row. Each bound row compares its device with the selection to set
 * its selected state and label colour, and it reports taps through onDeviceClickListener.
 */
package app.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.daslightremote.R
import device.Device

/**
 * Rows of device name and address; the selected (connected) device is marked.
 */
class DeviceAdapter(private val context: Context) :
    RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    var onDeviceClickListener: ((Device) -> Unit)? = null

    /**
     * This is a private copy, so later changes to the collection passed to setDevices reach the
     * rows only when setDevices is called again.
     */
    private val devices = ArrayList<Device>()

    private var selectedDevice: Device? = null

    fun setDevices(devices: Collection<Device>) {
        this.devices.clear()
        this.devices.addAll(devices)
        notifyDataSetChanged()
    }

    fun selectDevice(device: Device?) {
        selectedDevice = device
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devices[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fixture, parent, false)
        return DeviceViewHolder(view)
    }

    inner class DeviceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val labelTextView: TextView = itemView.findViewById(R.id.label_text_view)

        private val addressTextView: TextView = itemView.findViewById(R.id.address_text_view)

        /**
         * Runs on every rebind of a recycled holder, so the selected state, colour and click
         * listener are all reset for the new device. A row is selected when its device equals
         * selectedDevice, so a null selection marks no row.
         */
        fun bind(device: Device) {
            val selected = device == selectedDevice
            itemView.isSelected = selected
            labelTextView.text = device.name
            labelTextView.setTextColor(ContextCompat.getColor(context,
                if (selected) R.color.common_foreground_highlighted else R.color.remote_control_lightest))
            addressTextView.text = device.getAddressText()
            itemView.setOnClickListener { onDeviceClickListener?.invoke(device) }
        }
    }
}
