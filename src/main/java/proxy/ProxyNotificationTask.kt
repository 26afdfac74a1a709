/*
 * A one-shot Runnable: it applies or withdraws the notification delegate, records the change in
 * the app's preferences, then completes [result] with null so that waiters continue.
 */
package proxy

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.compat.CompatHelpers
import tasks.PendingResult

/**
 * Makes Google Play services the app's notification delegate, or removes it as delegate, on
 * Android 10+; then records that this was done and completes [result].
 */
class ProxyNotificationTask(
    private val context: Context,
    private val delegate: Boolean,
    private val result: PendingResult<Void?>,
) : Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Withdrawing clears the delegate only when it is Play services, so a delegate set to
            // any other package stays.
            if (delegate) {
                manager.notificationDelegate = GMS_PACKAGE
            } else if (manager.notificationDelegate == GMS_PACKAGE) {
                manager.notificationDelegate = null
            }
        }
        CompatHelpers.preferences(context).edit().putBoolean("proxy_notification_initialized", true).apply()
        // A PendingResult completes only once; a second run of this task on the same result throws
        // IllegalStateException.
        result.setResult(null)
    }

    private companion object {
        const val GMS_PACKAGE = "com.google.android.gms"
    }
}
