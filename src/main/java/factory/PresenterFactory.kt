/*
 * Makes the presenter of type P for a view of type V.
 */
package factory

import mvp.BaseView
import mvp.MvpPresenter

interface PresenterFactory<V : BaseView, P : MvpPresenter<V>> {

    fun createMvpPresenter(): P
}
