/*
 * The three references start null and are set after construction; nothing here reads them.
 */
package screen

import scheduler.SchedulerProvider

/** A presenter that AppModule wires with its interactor and a SchedulerProvider. */
class ScreenPresenter(val variant: Int, val flag: Boolean) {
    var schedulerProvider: SchedulerProvider? = null
    var schedulers: SchedulerProvider? = null
    var interactor: Any? = null
}
