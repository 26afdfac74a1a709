/*
 * All four references start null and are assigned after construction; nothing here reads or checks
 * them.
 */
package presentation

import scheduler.SchedulerProvider

/** A presenter that AppModule wires with its interactor and a SchedulerProvider. */
class Presenter(val variant: Int, val flag: Boolean) {
    var schedulerProvider: SchedulerProvider? = null
    var schedulers: SchedulerProvider? = null
    var dependency: Any? = null
    var interactor: Any? = null
}
