/*
 * A base screen with shortcuts that open another screen by its class, with or without extras and a
 * request code for its result.
 */
package base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    fun goTo(screen: Class<*>) = startActivity(Intent(this, screen))

    fun openForResult(requestCode: Int, extras: Bundle, screen: Class<*>) =
        startActivityForResult(Intent(this, screen).putExtras(extras), requestCode)
}
