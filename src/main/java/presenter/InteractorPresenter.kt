package presenter

import presenters.RegisterPresenter

/** The presenter that AppModule wires with an interactor and a SchedulerProvider. */
class InteractorPresenter(variant: Int) : RegisterPresenter(variant)
