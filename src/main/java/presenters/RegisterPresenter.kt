/*
 * Runs the sign-up on SchedulerProvider and reports to the attached view. Set context,
 * schedulerProvider and interactor, which must be a LoginInteractor, before submit, or it throws;
 * the view is read again when the result arrives, so one attached later still gets it.
 */
package presenters

import android.content.Context
import br.com.renvavex.plataformamobc.data.models.ErrorMessage
import contract.RegisterView
import login.LoginInteractor
import request.AddUserRequest
import scheduler.SchedulerProvider
import util.NetworkChecks

/** Sends the sign-up through its LoginInteractor and reports the outcome to its view. */
open class RegisterPresenter(val variant: Int) {
    var schedulerProvider: SchedulerProvider? = null
    var dependency: Any? = null
    var interactor: Any? = null
    var context: Context? = null
    private var view: RegisterView? = null

    fun attachView(view: RegisterView) {
        this.view = view
    }

    fun submit(request: AddUserRequest) {
        val context = context!!
        val loginInteractor = interactor as LoginInteractor
        view?.showLoading(true)
        schedulerProvider!!.execute({ loginInteractor.register(context, request) }) { result ->
            view?.showLoading(false)
            // On failure, anything but an ErrorMessage, such as an IOException, shows the generic
            // unknown-error message.
            result.onSuccess { view?.onLoginSuccess(it) }
                .onFailure { view?.showError(it as? ErrorMessage ?: NetworkChecks.unknownError(context)) }
        }
    }
}
