/*
 * Shows a remote-control home screen. The presenter gets a HomeView when the activity is built,
 * and calls its methods to load pages, lay out one page's controls on a grid and manage the
 * assistant dialog and the progress spinner. User input goes back the other way: control listeners
 * and bottom-bar listeners call presenter methods, passing each control's uid. The pages field is
 * shared state that updatePages writes and showPage reads. View fields stay null until onCreate,
 * so earlier calls do nothing through the safe calls.
 */
package com.gartaro.livedmxremote.ui.home

import android.os.Bundle
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import app.ui2.AssistantDialog
import com.gartaro.daslightremote.R
import com.gartaro.mobileappkit.remote.controls.AngleDialControl
import com.gartaro.mobileappkit.remote.controls.ArcFractionControl
import com.gartaro.mobileappkit.remote.controls.Button
import com.gartaro.mobileappkit.remote.controls.ColourPicker
import com.gartaro.mobileappkit.remote.controls.SliderView
import com.gartaro.mobileappkit.remote.controls.XyPadView
import model.Page
import app.mvp.ViewContract
import app.presenter.PresenterBase

class HomeActivity : PresenterBase<HomePresenter.HomeController>() {
    private var logoImageView: ImageView? = null
    private var controlsLayout: AbsoluteLayout? = null
    private var bottomControlBar: BottomControlBar? = null

    private var assistantDialog: AssistantDialog? = null

    /**
     * showPage reads pages by position with elementAt, so the collection's iteration order decides
     * which page an index selects.
     */
    private var pages: Collection<Page>? = null

    inner class HomeView : ViewContract<HomeActivity>(this@HomeActivity) {
        fun updatePages(pages: Collection<Page>?) {
            this@HomeActivity.pages = pages
            // The logo shows only for null pages, so an empty collection hides it.
            logoImageView?.let { imageView -> imageView.visibility = if (pages == null) View.VISIBLE else View.INVISIBLE }
            // Old controls are removed here, and nothing new is drawn until showPage runs.
            controlsLayout?.let { layout -> layout.removeAllViews() }
            bottomControlBar?.setPages(pages)
        }

        fun showPage(index: Int, forced: Boolean) {
            var showLogo = true
            controlsLayout?.also { layout ->
                layout.removeAllViews()
                // If pages is null or index is not below its size, the layout stays empty and the
                // logo stays visible.
                if (pages != null && index < pages!!.size) {
                    val page = pages!!.elementAt(index)
                    // A page with no cells keeps the logo visible and can still be highlighted
                    // below.
                    if (!page.cells.isEmpty()) {
                        // 0.3f is the gap between cells as a fraction of the cell size
                        val cellSize = Math.min(
                            layout.width / ((page.columnCount + 1) * 0.3f + page.columnCount),
                            layout.height / ((page.rowCount + 1) * 0.3f + page.rowCount)
                        )
                        // Cells and gaps both scale with cellSize, so the grid fills the tighter
                        // axis. With a width of 1000 and page.columnCount of 4, the width term is 1000 /
                        // (5 * 0.3 + 4) ≈ 181.8, giving a spacing of about 54.5.
                        val spacing = 0.3f * cellSize
                        for (cell in page.cells) {
                            val control = cell.control
                            // Each known control type sends its changes to a presenter setter
                            // keyed by uid. Any other control is still added but gets no listener.
                            when (control) {
                                is Button -> control.onStateChangedListener = { selected ->
                                    getPresenter().setButtonState(control.uid, selected)
                                }

                                is ColourPicker -> control.onColourChangedListener = { colour ->
                                    getPresenter().setColour(control.uid, colour)
                                }

                                is ArcFractionControl -> control.onFractionChangedListener = { fraction ->
                                    getPresenter().setValue(control.uid, fraction)
                                }

                                is AngleDialControl -> control.onAngleFractionChangedListener = { value: Float, _: Float ->
                                    getPresenter().setProportion(control.uid, value)
                                }

                                is XyPadView -> control.onPointerMovedListener = { x: Float, y: Float ->
                                    getPresenter().setPanTilt(control.uid, x, y)
                                }

                                is SliderView -> control.onFractionChangedListener = { fraction: Float -> getPresenter().setLevel(control.uid, fraction) }
                            }
                            // Params that are already set are kept, so a control shown again keeps
                            // the position it got from the earlier layout size. For example, with
                            // cellSize 100 and spacing 30, a cell two wide at x = 1 gets a width
                            // of 2*100 + 1*30 = 230 and a left edge of 130*1 + 30 = 160.
                            if (control.layoutParams == null) {
                                control.layoutParams = AbsoluteLayout.LayoutParams(
                                    (cell.width * cellSize + (cell.width - 1) * spacing).toInt(),
                                    (cell.height * cellSize + (cell.height - 1) * spacing).toInt(),
                                    ((cellSize + spacing) * cell.x + spacing).toInt(),
                                    ((cellSize + spacing) * cell.y + spacing).toInt()
                                )
                            }
                            layout.addView(control)
                        }
                        // The logo is hidden only once a page with cells has been laid out.
                        showLogo = false
                    }
                    // The bottom bar highlights the page only when forced is true.
                    if (forced) {
                        bottomControlBar?.highlightPage(index)
                    }
                }
            }
            logoImageView?.run { visibility = if (showLogo) View.VISIBLE else View.INVISIBLE }
        }

        fun showAssistantDialog() {
            // The null check keeps at most one dialog open, so repeated calls while it is showing
            // do nothing.
            if (assistantDialog == null) {
                assistantDialog = AssistantDialog()
                assistantDialog?.let { fragment ->
                    fragment.dismissCallback = { dismissAssistantDialog() }
                    fragment.showFragmentDialog("AssistantDialogFragment")
                }
            }
        }

        fun setAssistantHighlighted(highlighted: Boolean) {
            bottomControlBar?.setAssistantButtonHighlighted(highlighted)
        }

        fun dismissAssistantDialog() {
            assistantDialog?.run {
                dismiss()
                // The field is set to null after dismissal so that showAssistantDialog can open a
                // new dialog.
                assistantDialog = null
            }
        }

        fun showProgress() {
            bottomControlBar?.startRotation()
        }

        fun hideProgress() {
            bottomControlBar?.stopRotation()
        }
    }

    init {
        // The presenter is set during construction, before onCreate has found any views.
        setPresenter(HomePresenter.create(HomeView()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        logoImageView = findViewById(R.id.logo_image_view)
        controlsLayout = findViewById(R.id.controls_absolute_layout)
        // The bar's assistant and page-selection events go straight to the presenter, and the
        // chosen page index is passed along as it is.
        bottomControlBar = findViewById<BottomControlBar>(R.id.bottom_control_bar).also { bar ->
            bar.onAssistantButtonClickedListener = {
                getPresenter().showAssistant()
            }
            bar.onPageSelectedListener = { index: Int ->
                getPresenter().selectIndex(index)
            }
        }
    }
}
