/*
 * Turns raw touch events on a view into an on/off button state, using one of four behaviours
 * chosen by mode. onTouchEvent reduces each MotionEvent to a TouchAction plus a hitTest flag.
 * transition then looks up the next State for the current mode and state, and setState stores it
 * and, when asked, notifies the state listener and then the click listener. The DOWN variants of
 * State mark a press in progress, so a later release can be matched to it. setOn changes the
 * stored state from outside without notifying anyone.
 */
package app.touch

import android.view.MotionEvent
import android.view.View
import app.ui.hitTest
import app.util3.LogUtil

/**
 * mode is a var and can change at any time. The next event is then judged by the new mode's table
 * against whatever state is stored: for example, an OFF_DOWN left over from TOGGLE collapses
 * silently to OFF under MOMENTARY.
 */
class ButtonTouchController(
    private val parentView: View,
    var mode: Mode,
    private val onStateChangedListener: ((Boolean) -> Unit)?,
    private val onClickListener: (() -> Unit)?
) {

    companion object {
        private const val DEBUG = false
        private const val TAG = "ButtonTouchController"
    }

    enum class TouchAction {
        DOWN,
        MOVE,
        UP,
        OTHER
    }

    /**
     * A pressed variant keeps the on/off value of its resting state, so ON_DOWN reports on and
     * OFF_DOWN reports off, both to listeners and to isOn.
     */
    enum class State(private val on: Boolean) {
        OFF(false),
        OFF_DOWN(false),
        ON(true),
        ON_DOWN(true);

        fun isOn(): Boolean {
            return on
        }
    }

    /**
     * Starts OFF. It is written only by setState, which is reached from transition results, from
     * transition's direct calls on releases that count as clicks, and from setOn.
     */
    private var state = State.OFF

    /**
     * Listeners run only when publishChange is true: first the state listener with the new isOn
     * value, then the click listener if isClicked. With publishChange false, a click is dropped
     * silently. The state listener can receive the same value twice in a row, since ON_DOWN and ON
     * both report true.
     */
    private fun setState(state: State, isClicked: Boolean, publishChange: Boolean) {
        if (DEBUG) LogUtil.logDebug(
            TAG,
            "setState( state = $state, isClicked = $isClicked, publishChange = $publishChange )"
        )

        this.state = state
        if (publishChange) {
            onStateChangedListener?.invoke(state.isOn())
            if (isClicked) {
                onClickListener?.invoke()
            }
        }
    }

    fun isOn() = state.isOn()

    /**
     * Always returns true, so the event is consumed even when it is null or causes no transition;
     * a null event changes nothing. Results from transition are applied with isClicked false,
     * because the transitions that count as a click call setState themselves.
     */
    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // This compares event.action rather than the masked action. Cancels and any other
            // codes therefore become OTHER, which the tables mostly treat as abandoning the press.
            val action = when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    TouchAction.DOWN
                }
                MotionEvent.ACTION_MOVE -> {
                    TouchAction.MOVE
                }
                MotionEvent.ACTION_UP -> {
                    TouchAction.UP
                }
                else -> {
                    TouchAction.OTHER
                }
            }

            val eventInsideView = event.hitTest(parentView)

            if (DEBUG) {
                LogUtil.logDebug(
                    TAG, "onTouchEvent: action = $action, eventInsideView = $eventInsideView, " +
                        "currentState = $state"
                )
            }

            transition(action, eventInsideView)?.let { (newState, publishChange) ->
                setState(newState, false, publishChange)
            }
        }
        return true
    }

    // Returns the new state and whether to publish it, or null when the state is unchanged
    // or was already set directly.
    private fun transition(action: TouchAction, eventInsideView: Boolean): Pair<State, Boolean>? =
        when (mode) {
            // MOMENTARY: the button is on while a finger is down or slides inside the view, and
            // off as soon as it leaves or lifts. Lifting while on counts as a click. The DOWN
            // states are never entered here; if another mode left one behind, it collapses
            // silently to its resting state on the next event.
            Mode.MOMENTARY ->
                when (state) {
                    State.OFF_DOWN -> State.OFF to false
                    State.OFF -> {
                        when (action) {
                            TouchAction.DOWN -> State.ON to true
                            TouchAction.MOVE -> {
                                if (eventInsideView) {
                                    State.ON to true
                                } else {
                                    null
                                }
                            }
                            else -> null
                        }
                    }
                    State.ON_DOWN -> State.ON to false
                    State.ON -> {
                        when (action) {
                            TouchAction.MOVE -> {
                                if (eventInsideView) {
                                    null
                                } else {
                                    State.OFF to true
                                }
                            }
                            TouchAction.UP -> {
                                // The release is applied here so it can carry isClicked. Returning
                                // null keeps onTouchEvent from setting the state a second time.
                                setState(State.OFF, true, true)
                                null
                            }
                            else /*TouchAction.DOWN, TouchAction.OTHER*/ -> State.OFF to true
                        }
                    }
                }
            // LATCH: a press turns the button on at once, and ON_DOWN is published as true.
            // Releasing inside the view turns it off and clicks, while releasing outside leaves it
            // latched ON with no callback. Pressing an already latched button moves it quietly to
            // ON_DOWN, so the next release inside turns it off.
            Mode.LATCH ->
                when (state) {
                    State.OFF_DOWN -> State.OFF to false
                    State.ON_DOWN -> {
                        when (action) {
                            TouchAction.OTHER -> State.OFF to true
                            TouchAction.UP -> {
                                if (eventInsideView) {
                                    setState(State.OFF, true, true)
                                } else {
                                    setState(State.ON, false, false)
                                }
                                null
                            }
                            else -> null
                        }
                    }
                    State.OFF -> {
                        when (action) {
                            TouchAction.DOWN -> State.ON_DOWN to true
                            else -> null
                        }
                    }
                    State.ON -> {
                        when (action) {
                            TouchAction.DOWN -> State.ON_DOWN to false
                            else -> null
                        }
                    }
                }
            // TOGGLE: a press only marks OFF_DOWN or ON_DOWN, without publishing. The flip and the
            // click happen on a release inside the view: for example, OFF then DOWN then UP inside
            // gives ON, listener(true), then the click. A release outside, or any OTHER action,
            // returns silently to the resting state.
            Mode.TOGGLE ->
                when (state) {
                    State.OFF_DOWN -> {
                        when (action) {
                            TouchAction.UP -> {
                                if (eventInsideView) {
                                    setState(State.ON, true, true)
                                    null
                                } else {
                                    State.OFF to false
                                }
                            }
                            TouchAction.OTHER -> State.OFF to false
                            else -> null
                        }
                    }
                    State.OFF -> {
                        when (action) {
                            TouchAction.DOWN -> State.OFF_DOWN to false
                            else -> null
                        }
                    }
                    State.ON_DOWN -> {
                        when (action) {
                            TouchAction.UP -> {
                                if (eventInsideView) {
                                    setState(State.OFF, true, true)
                                    null
                                } else {
                                    State.ON to false
                                }
                            }
                            TouchAction.OTHER -> State.ON to false
                            else -> null
                        }
                    }
                    State.ON -> {
                        when (action) {
                            TouchAction.DOWN -> State.ON_DOWN to false
                            else -> null
                        }
                    }
                }
            // RADIO: from OFF it works like TOGGLE, but once ON or ON_DOWN every touch is ignored,
            // so only setOn(false) can turn it off again.
            Mode.RADIO ->
                when (state) {
                    State.OFF_DOWN -> {
                        when (action) {
                            TouchAction.UP -> {
                                if (eventInsideView) {
                                    setState(State.ON, true, true)
                                    null
                                } else {
                                    State.OFF to false
                                }
                            }
                            TouchAction.OTHER -> State.OFF to false
                            else -> null
                        }
                    }
                    State.OFF -> {
                        when (action) {
                            TouchAction.DOWN -> State.OFF_DOWN to false
                            else -> null
                        }
                    }
                    else -> null
                }
        }

    /**
     * Replaces any press in progress with a resting state, so a later UP finds no pressed state to
     * complete. No listener is called.
     */
    fun setOn(isOn: Boolean) {
        setState(if (isOn) State.ON else State.OFF, isClicked = false, publishChange = false)
    }

    enum class Mode {
        MOMENTARY,
        LATCH,
        TOGGLE,
        RADIO
    }
}
