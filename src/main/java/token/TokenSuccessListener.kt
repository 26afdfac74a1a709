package token

import br.com.renvavex.plataformamobc.ui.activities.register.RegisterAddressActivity
import com.google.firebase.messaging.FirebaseMessaging

/** Puts the push token on the register screen's request, which the sign-up sends. */
class TokenSuccessListener(private val activity: RegisterAddressActivity, val variant: Int) : FirebaseMessaging.OnTokenListener {
    override fun onToken(token: String) {
        activity.addUserRequest.pushToken = token
    }
}
