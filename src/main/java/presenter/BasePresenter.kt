package presenter

import android.os.Bundle
import mvp.BaseView
import mvp.MvpPresenter

open class BasePresenter<V : BaseView> : MvpPresenter<V> {

    var mvpView: V? = null
        private set

    override fun onCreatePresenter(savedState: Bundle?) {
    }

    override fun attachMvpView(view: V) {
        mvpView = view
    }

    override fun detachMvpView() {
        mvpView = null
    }
}
