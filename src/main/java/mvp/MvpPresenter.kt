/*
 * Creation with optional saved state, plus attaching and detaching a view.
 */
package mvp

import android.os.Bundle

interface MvpPresenter<V : BaseView> {

    fun onCreatePresenter(savedState: Bundle?)

    fun attachMvpView(view: V)

    fun detachMvpView()
}
