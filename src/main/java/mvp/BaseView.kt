package mvp

/**
 * The view side of a presenter (an MvpActivity).
 */
interface BaseView
