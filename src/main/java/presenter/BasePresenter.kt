package presenter

import android.content.Context
import android.os.Bundle
import mvp.BaseView
import mvp.MvpPresenter

open class BasePresenter<V : BaseView> : MvpPresenter<V> {

    var mvpView: V? = null
        private set

    /** The screen this presenter works for, as a Context; null once detached. */
    val context: Context?
        get() = mvpView as? Context

    override fun onCreatePresenter(savedState: Bundle?) {
    }

    override fun attachMvpView(view: V) {
        mvpView = view
    }

    override fun detachMvpView() {
        mvpView = null
    }
}
