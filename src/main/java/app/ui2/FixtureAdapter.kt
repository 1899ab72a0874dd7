/*
 * Shows a fixed, possibly null list of fixtures as rows with each label and its address. The list
 * is set at construction and never replaced, so new data needs a new adapter; a null list gives
 * zero rows. Each row's holder inflates the item layout once and rebinds its two text views for
 * every position.
 */
package app.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fixture.Fixture
import com.gartaro.daslightremote.R

class FixtureAdapter(private val context: Context, private val fixtureList: List<Fixture>?) :
    RecyclerView.Adapter<FixtureAdapter.FixtureViewHolder>() {

    override fun getItemCount(): Int {
        return fixtureList?.size ?: 0
    }

    override fun onBindViewHolder(holder: FixtureViewHolder, position: Int) {
        // getOrNull leaves the holder untouched for a position outside the list instead of
        // throwing.
        fixtureList?.getOrNull(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FixtureViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fixture, parent, false)
        return FixtureViewHolder(view)
    }

    inner class FixtureViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val labelTextView: TextView = itemView.findViewById(R.id.label_text_view)

        private val addressTextView: TextView = itemView.findViewById(R.id.address_text_view)

        private var fixture: Fixture? = null

        fun bind(fixture: Fixture) {
            this.fixture = fixture
            labelTextView.text = fixture.label
            val fixtureAddress = fixture.address
            if (fixtureAddress != null) {
                // The universe is printed as is and the channel is zero-padded to three digits, so
                // universe 2, channel 7 gives "2 : 007".
                addressTextView.text = String.format(
                    "%d : %03d",
                    fixtureAddress.universe,
                    fixtureAddress.channel
                )
            } else {
                // Clearing the text keeps a reused holder from showing the previous fixture's
                // address.
                addressTextView.text = null
            }
        }
    }
}
