package presenter

import mvp.BaseView
import mvp.MvpPresenter
import factory.PresenterFactory

/**
 *@desc: 创建presenter，隔离presenterFactory的具体实现
 */
class PresenterHolder<V : BaseView, P : MvpPresenter<V>>(override var presenterFactory: PresenterFactory<V, P>) :
    PresenterOwner<V, P> {
    /**
     * 创建实现MvpPresenter接口的具体Presenter
     */
    override val presenter: P
        get() = presenterFactory.createMvpPresenter()
}
