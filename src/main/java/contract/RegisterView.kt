/*
 * RegisterPresenter calls showLoading(true), then on the main thread showLoading(false) and one of
 * the other two.
 */
package contract

import br.com.renvavex.plataformamobc.data.models.ErrorMessage
import br.com.renvavex.plataformamobc.data.models.response.LoginResponse

/** What RegisterPresenter reports to its screen. */
interface RegisterView {
    fun showError(error: ErrorMessage)

    fun showLoading(show: Boolean)

    fun onLoginSuccess(loginResponse: LoginResponse)
}
