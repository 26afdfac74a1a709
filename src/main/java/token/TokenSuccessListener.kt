/*
 * On failure this listener is not called, so pushToken keeps its old value, null at first.
 */
package token

import br.com.renvavex.plataformamobc.ui.activities.register.RegisterAddressActivity
import com.google.android.gms.tasks.OnSuccessListener

/** Puts the push token on the register screen's request, which the sign-up sends. */
class TokenSuccessListener(private val activity: RegisterAddressActivity, val variant: Int) : OnSuccessListener<String> {
    override fun onSuccess(token: String) {
        activity.addUserRequest.pushToken = token
    }
}
