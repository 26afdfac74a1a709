/*
 * Both fields start null and are set from outside; nothing here reads them.
 */
package usercontrol

import scheduler.SchedulerProvider

/** Holds an interactor and the SchedulerProvider it runs on, as AppModule wires them. */
class UserController(val variant: Int) {
    var schedulerProvider: SchedulerProvider? = null
    var interactor: Any? = null
}
