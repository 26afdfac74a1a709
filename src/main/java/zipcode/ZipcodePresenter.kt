/*
 * Looks up an address for a CEP: a cached answer fills the form at once; otherwise one request
 * runs on its own SchedulerProvider, and the answer is cached and shown on the main thread.
 * context and interactor must be set before any search that misses the cache; a null cache or view
 * only skips caching or showing.
 */
package zipcode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import br.com.renvavex.plataformamobc.R
import br.com.renvavex.plataformamobc.data.models.ErrorMessage
import br.com.renvavex.plataformamobc.ui.activities.register.RegisterAddressActivity
import cache.ZipcodeCache
import scheduler.SchedulerProvider
import signup.ZipcodeInteractor
import util.NetworkChecks

/** Fills the register screen's address from its CEP: from the cache, else from the CEP service. */
class ZipcodePresenter(val variant: Int, val flag: Boolean) {
    var cache: ZipcodeCache? = null
    var interactor: ZipcodeInteractor? = null
    var view: RegisterAddressActivity? = null
    var context: Context? = null
    private val schedulers = SchedulerProvider(0)

    /** The CEP being looked up; a second request for it is not sent. */
    private var pending: String? = null

    fun search(cep: String) {
        val cached = cache?.get(cep)
        if (cached != null) {
            show(cached)
            return
        }
        // Only one CEP is tracked: a different CEP starts its own request, and each answer fills
        // the form when it arrives.
        if (cep == pending) {
            return
        }
        pending = cep
        val context = context!!
        val interactor = interactor!!
        // The callback clears pending on success and failure alike, so the same CEP can be retried
        // after an error.
        schedulers.execute({ interactor.find(context, cep) }) { result ->
            pending = null
            result.onSuccess {
                cache?.set(cep, it)
                show(it)
            }.onFailure { view?.showError(it as? ErrorMessage ?: NetworkChecks.unknownError(context)) }
        }
    }

    private fun show(address: ZipcodeInteractor.Address) {
        // A null view or binding skips the filling; the CEP field itself is never written, so its
        // watcher does not search again.
        view?.binding?.apply {
            tieStreet.setText(address.street)
            tieBairro.setText(address.neighborhood)
            tieCidade.setText(address.city)
            tieEstado.setText(address.state)
        }
    }

    companion object {
        /** Inflates the register-address layout and returns its root. */
        fun inflate(inflater: LayoutInflater): View = inflater.inflate(R.layout.activity_register_address, null, false)
    }
}
