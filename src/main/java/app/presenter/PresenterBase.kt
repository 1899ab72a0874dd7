/*
 * Ties an activity base to a presenter contract type and adds nothing more.
 */
package app.presenter

import app.mvp.BaseActivity
import app.mvp.PresenterContract

abstract class PresenterBase<PC : PresenterContract<*>> : BaseActivity<PC>()
