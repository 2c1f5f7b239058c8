package com.fenvavo.epk.mvp.mvpCommon

import android.os.Bundle
import com.fenvavo.epk.base.BaseActivity
import factory.PresenterFactory
import mvp.BaseView
import presenter.BasePresenter
import presenter.PresenterBinding
import presenter.PresenterHolder

/**
 * A screen with a presenter: the class named by the screen's @PresenterBinding is created once,
 * gets the screen as its view and the saved state in onCreate, and lets go of the view in onDestroy.
 */
abstract class MvpActivity<V : BaseView, P : BasePresenter<V>> : BaseActivity(), BaseView {

    private val presenterHolder = PresenterHolder<V, P>(BindingPresenterFactory(javaClass))

    /** The screen's presenter; PresenterHolder builds a new one on each read, so it is kept here. */
    val presenter: P by lazy { presenterHolder.presenter }

    val mvpPresenter: P
        get() = presenter

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachMvpView(this as V)
        presenter.onCreatePresenter(savedInstanceState)
    }

    override fun onDestroy() {
        presenter.detachMvpView()
        super.onDestroy()
    }

    /** Creates the presenter class that the screen's @PresenterBinding names. */
    private class BindingPresenterFactory<V : BaseView, P : BasePresenter<V>>(private val screen: Class<*>) :
        PresenterFactory<V, P> {

        @Suppress("UNCHECKED_CAST")
        override fun createMvpPresenter(): P {
            val binding = screen.getAnnotation(PresenterBinding::class.java)
                ?: throw IllegalStateException("${screen.name} has no @PresenterBinding")
            return binding.value.java.getDeclaredConstructor().newInstance() as P
        }
    }
}
