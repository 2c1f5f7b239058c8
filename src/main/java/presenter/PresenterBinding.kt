package presenter

import mvp.MvpPresenter
import kotlin.reflect.KClass

/**
 * Names the presenter class that an MvpActivity creates for itself.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PresenterBinding(val value: KClass<out MvpPresenter<*>>)
