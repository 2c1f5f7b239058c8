/*
 * Declares what a presenter owner exposes: the presenter itself and the replaceable factory that
 * produces it.
 */
package presenter

import mvp.BaseView
import mvp.MvpPresenter
import factory.PresenterFactory

interface PresenterOwner<V : BaseView, P : MvpPresenter<V>> {
    /**
     * 创建实现MvpPresenter接口的具体Presenter
     */
    val presenter: P

    /**
     * 保留Presenter的创建工厂类
     */
    var presenterFactory: PresenterFactory<V, P>
}
