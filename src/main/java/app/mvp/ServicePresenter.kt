package app.mvp

/**
 * Presenter of the member-services list (the view casts it to its implementation).
 */
interface ServicePresenter
