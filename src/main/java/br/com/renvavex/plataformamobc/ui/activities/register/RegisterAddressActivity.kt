/*
 * Collects the address step of account registration and sends it, with the fields gathered
 * earlier, to a register presenter. Text watchers on the inputs update validity flags and call
 * updateSubmitButton, which copies the fields into addUserRequest and enables the create-account
 * button only when every required check passes. submitForm copies the fields again, checks
 * connectivity and hands the request to the presenter. The presenter answers through the
 * RegisterView callbacks: showLoading, showError, onLoginSuccess or clearSession. onCreate must
 * build the binding and attach the presenters before any watcher, listener or updateSubmitButton
 * call runs, because all of them read binding.
 */
package br.com.renvavex.plataformamobc.ui.activities.register

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseActivity
import br.com.renvavex.plataformamobc.R
import br.com.renvavex.plataformamobc.data.models.ErrorMessage
import br.com.renvavex.plataformamobc.data.models.response.LoginResponse
import br.com.renvavex.plataformamobc.ui.activities.introduction.IntroductionActivity
import br.com.renvavex.plataformamobc.ui.activities.main.MainActivity
import br.com.renvavex.plataformamobc.ui.activities.selfie.SelfieActivity
import cache.ZipcodeCache
import colors.ResourceUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import common.FlavorChecks
import common.ImageUtils
import factory.AppConfig
import contract.RegisterNavigation
import contract.RegisterView
import databinding.ActivityRegisterAddressBinding
import databinding.ViewBinder
import dialogs.DialogHolder
import factory.PresenterFactory
import faq.FaqInitializer
import formatting.StringUtils
import app.module.AppModule
import popup.ResultListener
import popup.TokenPopupDialog
import presenters.RegisterPresenter
import request.AddUserRequest
import signup.ClickListener
import signup.FieldWatcher
import signup.ZipcodeInteractor
import notification.NotificationService
import token.TokenSuccessListener
import util.AppFlags
import util.DialogUtils
import util.FormWatcher
import util.MaskWatcher
import util.NetworkChecks
import views.ViewState
import views.ViewUtils
import zipcode.ZipcodePresenter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as its own IME listener for the state field, as the FormWatcher the CEP mask watcher
 * reports to, and as the view the presenter calls back.
 */
class RegisterAddressActivity : BaseActivity(), RegisterView, RegisterNavigation, TextView.OnEditorActionListener, FormWatcher, ResultListener {

    lateinit var binding: ActivityRegisterAddressBinding
    lateinit var presenter: RegisterPresenter
    /**
     * Shared with the CEP MaskWatcher, which receives this same instance. updateSubmitButton reads
     * it as the last gate, so the button stays disabled until the watcher sets it.
     */
    val cepValidated = AtomicBoolean(false)
    /**
     * None of these five flags is assigned in this class. Code outside it, given this activity,
     * changes them, and updateSubmitButton only reads them. The number and complement fields have
     * no flag, so they never block submission.
     */
    var cepValid = false
    var streetValid = false
    var cityValid = false
    var neighborhoodValid = false
    var stateValid = false
    /**
     * Recomputed on every updateSubmitButton call. It holds only the latest result and is not
     * rechecked by submitForm.
     */
    var canSubmit = false
    /**
     * Starts empty and is replaced in onCreate when the intent carries an "addUserRequest" extra.
     * Its address fields are overwritten on each updateSubmitButton and submitForm call.
     */
    var addUserRequest: AddUserRequest = AddUserRequest()
    lateinit var appPreferenceHelper: NotificationService
    lateinit var zipcodePresenter: ZipcodePresenter
    /**
     * Holds the latest dialog created by showError or onResume. Each call replaces the previous
     * reference.
     */
    var dialog: DialogHolder? = null
    val handler = Handler(Looper.getMainLooper())
    var pendingRunnable: Runnable? = null

    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The CEP field's token identifies the window, so this closes the keyboard whichever field
        // has focus.
        imm.hideSoftInputFromWindow(binding.tieCep.windowToken, 0)
    }

    fun submitForm() {
        // Disabling first blocks a second tap while the request runs. Only showError or
        // showLoading(false) re-enable the button.
        binding.btCreateAccount.isEnabled = false
        ViewState.showEnabled(binding.btCreateAccount, false)
        hideKeyboard()
        addUserRequest.street = binding.tieStreet.text.toString()
        addUserRequest.streetName = binding.tieStreet.text.toString()
        // Only here is the CEP passed through StringUtils.normalize. updateSubmitButton stores the
        // masked text exactly as typed.
        addUserRequest.cep = StringUtils.normalize(binding.tieCep.text.toString())
        addUserRequest.number = binding.tieNumero.text.toString()
        addUserRequest.neighborhood = binding.tieBairro.text.toString()
        addUserRequest.city = binding.tieCidade.text.toString()
        addUserRequest.state = binding.tieEstado.text.toString()
        // The complement is copied only at submit time, never in updateSubmitButton.
        addUserRequest.complement = binding.tieComplemento.text.toString()
        try {
            if (NetworkChecks.isConnected(this)) {
                presenter.submit(addUserRequest)
            } else {
                // With no connection, the presenter is never called, and showError re-enables the
                // button so the user can retry.
                showError(NetworkChecks.noConnectionError(this))
            }
        } catch (e: Exception) {
            Log.e("Plataforma", "Error: ", e)
            showError(NetworkChecks.unknownError(this))
        }
    }

    override fun goToMain() {
        // finishAffinity then removes this activity and the registration screens below it in the
        // task, so Back cannot return to the form.
        goTo(MainActivity::class.java)
        finishAffinity()
    }

    override fun updateSubmitButton() {
        addUserRequest.street = binding.tieStreet.text.toString()
        addUserRequest.streetName = binding.tieStreet.text.toString()
        addUserRequest.cep = binding.tieCep.text.toString()
        addUserRequest.number = binding.tieNumero.text.toString()
        addUserRequest.neighborhood = binding.tieBairro.text.toString()
        addUserRequest.city = binding.tieCidade.text.toString()
        addUserRequest.state = binding.tieEstado.text.toString()
        // All five flags and cepValidated must be true. For example, if street, city,
        // neighborhood, state and CEP are valid but the CEP watcher has not yet set cepValidated,
        // canSubmit is false and the button stays disabled.
        canSubmit = cepValid && streetValid && cityValid && neighborhoodValid && stateValid && cepValidated.get()
        if (canSubmit) {
            binding.btCreateAccount.isClickable = true
            binding.btCreateAccount.isEnabled = true
            ViewState.showEnabled(binding.btCreateAccount, true)
        } else {
            binding.btCreateAccount.isClickable = false
            binding.btCreateAccount.isEnabled = false
            ViewState.showEnabled(binding.btCreateAccount, false)
        }
    }

    override fun clearSession() {
        // Stored credentials and cached lists are emptied before navigating, so the intro screen
        // starts with no session.
        appPreferenceHelper.setAccessToken("")
        appPreferenceHelper.setLoginResponse(null)
        appPreferenceHelper.setSessionId("")
        appPreferenceHelper.setVehicles(ArrayList())
        appPreferenceHelper.setRoutes(ArrayList())

        val intent = Intent(this, IntroductionActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK discards the whole current task, including this activity,
            // which is why finish is not called.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    override fun showError(error: ErrorMessage) {
        // showLoading(true) blanked the label, so both the enabled state and the label text are
        // restored here.
        binding.btCreateAccount.isEnabled = true
        ViewState.showEnabled(binding.btCreateAccount, true)
        dialog = DialogUtils.createErrorDialog(this, error)
        // Without window focus the dialog is created and kept in the dialog field but not shown.
        if (hasWindowFocus()) {
            dialog?.show()
        }
        binding.btCreateAccount.text = getString(R.string.create_account)
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            binding.progress.visibility = View.VISIBLE
            // The label is cleared while the progress bar is visible. showLoading(false) or
            // showError put it back.
            binding.btCreateAccount.text = ""
        } else {
            binding.progress.visibility = View.GONE
            binding.btCreateAccount.text = getString(R.string.create_account)
            binding.btCreateAccount.isEnabled = true
            ViewState.showEnabled(binding.btCreateAccount, true)
        }
    }

    override fun onLoginSuccess(loginResponse: LoginResponse) {
        appPreferenceHelper.apply {
            // The session id is first set to the token and then cleared once a token is present.
            // With token "abc": access token "abc", session id "", loggedIn true. With no token:
            // session id null, access token unchanged, loggedIn unchanged.
            setLoginResponse(loginResponse)
            setSessionId(loginResponse.data?.user?.token)
            loginResponse.data?.user?.token?.let {
                setAccessToken(it)
                setSessionId("")
                AppFlags.loggedIn = true
            }
        }
        // When the token popup is active, this method returns after showing it. Rates are not
        // stored and no navigation happens here.
        if (loginResponse.data?.user?.checkTokenPopup?.active == true) {
            ViewUtils.showDialog(this, TokenPopupDialog())
            return
        }
        // Rates are stored only when the response includes them.
        loginResponse.data?.rates?.let { appPreferenceHelper.setRates(it) }
        // Selfie flavors open SelfieActivity for a result with request code 113 and a flag marking
        // the registration origin. This activity is not finished, so the result comes back here.
        // All other flavors go straight to the main screen and clear the task's registration
        // screens.
        if (FlavorChecks.isSelfieFlavorKeepingBackground() || FlavorChecks.isSelfieFlavorFirst()
            || FlavorChecks.isSelfieFlavorSecond() || FlavorChecks.isSelfieFlavorThird()
            || FlavorChecks.isSelfieFlavorThird() || FlavorChecks.isSelfieFlavorFourth()
        ) {
            val bundle = Bundle().apply {
                putBoolean(AppFlags.EXTRA_FROM_REGISTER, true)
            }
            openForResult(113, bundle, SelfieActivity::class.java)
        } else {
            goTo(MainActivity::class.java)
            finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent and attached later by setContentView. Each lookup
        // below throws a NullPointerException naming the missing resource, so a layout mismatch
        // fails here rather than later.
        val view = layoutInflater.inflate(2131558489, null, false)
        val missingView = { root: View, id: Int ->
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }

        // Views obrigatórias do layout incluído
        val includedView = ViewUtils.findChildViewById<View>(view, 2131361870)
            ?: throw missingView(view, 2131361870)
        // Lookups whose results are discarded only assert that the view exists in the included
        // layout.
        ViewUtils.findChildViewById<AppCompatImageButton>(includedView, 2131361925)
            ?: throw missingView(includedView, 2131361925)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362082)
            ?: throw missingView(includedView, 2131362082)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362092)
            ?: throw missingView(includedView, 2131362092)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362093)
            ?: throw missingView(includedView, 2131362093)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362094)
            ?: throw missingView(includedView, 2131362094)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362116)
            ?: throw missingView(includedView, 2131362116)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362117)
            ?: throw missingView(includedView, 2131362117)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362149)
            ?: throw missingView(includedView, 2131362149)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362197)
            ?: throw missingView(includedView, 2131362197)
        ViewUtils.findChildViewById<ConstraintLayout>(includedView, 2131362198)
            ?: throw missingView(includedView, 2131362198)
        ViewUtils.findChildViewById<AppCompatImageView>(includedView, 2131362546)
            ?: throw missingView(includedView, 2131362546)
        val nestedView = ViewUtils.findChildViewById<View>(includedView, 2131362593)
            ?: throw missingView(includedView, 2131362593)
        // The nested view is passed to ViewBinder.bind, and its return value is not kept.
        ViewBinder.bind(nestedView)
        ViewUtils.findChildViewById<ImageView>(includedView, 2131362602)
            ?: throw missingView(includedView, 2131362602)
        ViewUtils.findChildViewById<AppCompatImageButton>(includedView, 2131362619)
            ?: throw missingView(includedView, 2131362619)
        ViewUtils.findChildViewById<ProgressBar>(includedView, 2131362942)
            ?: throw missingView(includedView, 2131362942)
        ViewUtils.findChildViewById<AppCompatSpinner>(includedView, 2131363047)
            ?: throw missingView(includedView, 2131363047)
        ViewUtils.findChildViewById<Spinner>(includedView, 2131363053)
            ?: throw missingView(includedView, 2131363053)
        ViewUtils.findChildViewById<TextInputLayout>(includedView, 2131363125)
            ?: throw missingView(includedView, 2131363125)
        ViewUtils.findChildViewById<TextInputLayout>(includedView, 2131363132)
            ?: throw missingView(includedView, 2131363132)
        ViewUtils.findChildViewById<TextInputEditText>(includedView, 2131363215)
            ?: throw missingView(includedView, 2131363215)
        ViewUtils.findChildViewById<TextInputEditText>(includedView, 2131363217)
            ?: throw missingView(includedView, 2131363217)
        ViewUtils.findChildViewById<TextView>(includedView, 2131363351)
            ?: throw missingView(includedView, 2131363351)
        ViewUtils.findChildViewById<ImageView>(includedView, 2131363547)
            ?: throw missingView(includedView, 2131363547)

        // Views da tela
        val btnBack = ViewUtils.findChildViewById<AppCompatImageButton>(view, 2131361924)
            ?: throw missingView(view, 2131361924)
        val btCreateAccount = ViewUtils.findChildViewById<MaterialButton>(view, 2131361933)
            ?: throw missingView(view, 2131361933)
        ViewUtils.findChildViewById<ConstraintLayout>(view, 2131362197)
            ?: throw missingView(view, 2131362197)
        val ivBackground = ViewUtils.findChildViewById<ImageView>(view, 2131362602)
            ?: throw missingView(view, 2131362602)
        val progress = ViewUtils.findChildViewById<ProgressBar>(view, 2131362942)
            ?: throw missingView(view, 2131362942)
        ViewUtils.findChildViewById<ScrollView>(view, 2131363066)
            ?: throw missingView(view, 2131363066)
        ViewUtils.findChildViewById<TextInputLayout>(view, 2131363120)
            ?: throw missingView(view, 2131363120)
        ViewUtils.findChildViewById<TextInputLayout>(view, 2131363121)
            ?: throw missingView(view, 2131363121)
        ViewUtils.findChildViewById<TextInputLayout>(view, 2131363122)
            ?: throw missingView(view, 2131363122)
        ViewUtils.findChildViewById<TextInputLayout>(view, 2131363125)
            ?: throw missingView(view, 2131363125)
        ViewUtils.findChildViewById<TextInputLayout>(view, 2131363126)
            ?: throw missingView(view, 2131363126)
        ViewUtils.findChildViewById<TextInputLayout>(view, 2131363128)
            ?: throw missingView(view, 2131363128)
        ViewUtils.findChildViewById<TextInputLayout>(view, 2131363132)
            ?: throw missingView(view, 2131363132)
        val tieBairro = ViewUtils.findChildViewById<TextInputEditText>(view, 2131363208)
            ?: throw missingView(view, 2131363208)
        val tieCep = ViewUtils.findChildViewById<TextInputEditText>(view, 2131363209)
            ?: throw missingView(view, 2131363209)
        val tieCidade = ViewUtils.findChildViewById<TextInputEditText>(view, 2131363210)
            ?: throw missingView(view, 2131363210)
        val tieComplemento = ViewUtils.findChildViewById<TextInputEditText>(view, 2131363214)
            ?: throw missingView(view, 2131363214)
        val tieEstado = ViewUtils.findChildViewById<TextInputEditText>(view, 2131363218)
            ?: throw missingView(view, 2131363218)
        val tieNumero = ViewUtils.findChildViewById<TextInputEditText>(view, 2131363222)
            ?: throw missingView(view, 2131363222)
        val tieStreet = ViewUtils.findChildViewById<TextInputEditText>(view, 2131363228)
            ?: throw missingView(view, 2131363228)
        ViewUtils.findChildViewById<TextView>(view, 2131363547)
            ?: throw missingView(view, 2131363547)

        // Casting the root to ConstraintLayout throws if the layout's root is a different type.
        binding = ActivityRegisterAddressBinding(
            view as ConstraintLayout, btnBack, btCreateAccount, ivBackground, progress,
            tieBairro, tieCep, tieCidade, tieComplemento, tieEstado, tieNumero, tieStreet
        )
        ZipcodePresenter.inflate(layoutInflater)
        setContentView(binding.root)

        // ===== DI =====
        val appModule = AppModule().apply {
            // One container is built per onCreate and supplies the FAQ factory, the presenter and
            // the notification service.
            appConfig = AppConfig(this@RegisterAddressActivity, false)
        }
        val container = appModule.build()

        FaqInitializer.initialize(container.faqFactory)

        presenter = PresenterFactory.create(container.parkingFactory)
        zipcodePresenter = ZipcodePresenter(4, false).apply {
            cache = ZipcodeCache(0)
        }

        // Must be set before any callback that touches stored session data, such as onLoginSuccess
        // or clearSession.
        appPreferenceHelper = container.provideNotificationService()

        // ===== Presenter configurado =====
        presenter = container.provideLoginInteractor()
        // This instance, with an interactor, is the one the view and context are attached to
        // below.
        zipcodePresenter = ZipcodePresenter(4, false).apply {
            cache = ZipcodeCache(0)
            interactor = ZipcodeInteractor()
        }

        // The presenter gets its view and context before any watcher or click can trigger a
        // request.
        presenter.attachView(this)
        presenter.context = this
        zipcodePresenter.view = this
        zipcodePresenter.context = this

        try {
            // The token arrives asynchronously through the listener. A throw while requesting it
            // does not stop the screen from opening.
            FirebaseMessaging.getInstance().token.addOnSuccessListener(TokenSuccessListener(this, 7))
        } catch (e: Exception) {
        }

        // On a fresh instance every flag is false, so this disables the button. It also writes the
        // still-empty fields into the default request, which the intent extra may replace next.
        updateSubmitButton()

        if (intent.hasExtra("addUserRequest")) {
            // The double-bang throws if the extra key exists but holds no parcelable value.
            addUserRequest = intent.getParcelableExtra("addUserRequest")!!
        }

        cepValidated.get()
        // The mask shapes the CEP as five digits, a hyphen and three digits, so "01310100" is
        // shown as "01310-100". The watcher reports back to this activity and updates
        // cepValidated.
        binding.tieCep.addTextChangedListener(
            MaskWatcher(this, binding.tieCep, this, "#####-###", cepValidated))
        // The integer passed to each FieldWatcher tells it which field it watches.
        binding.tieStreet.addTextChangedListener(FieldWatcher(this, 0))
        binding.tieNumero.addTextChangedListener(FieldWatcher(this, 1))
        binding.tieBairro.addTextChangedListener(FieldWatcher(this, 2))
        binding.tieCidade.addTextChangedListener(FieldWatcher(this, 3))
        binding.tieEstado.addTextChangedListener(FieldWatcher(this, 4))

        // The same ClickListener type serves both buttons, with the index selecting the action.
        binding.btnBack.setOnClickListener(ClickListener(this, 0))
        binding.btCreateAccount.setOnClickListener(ClickListener(this, 1))
        // Only the state field, the last one, triggers submission from the keyboard's action key.
        binding.tieEstado.setOnEditorActionListener(this)

        // The yellow tint applies only when none of the listed background flavors is active.
        if (!FlavorChecks.isOwnBackgroundFlavorFirst() && !FlavorChecks.isOwnBackgroundFlavorSecond()
            && !FlavorChecks.isOwnBackgroundFlavorThird() && !FlavorChecks.isOwnBackgroundFlavorFourth()
            && !FlavorChecks.isOwnBackgroundFlavorFifth() && !FlavorChecks.isOwnBackgroundFlavorSixth()
            && !FlavorChecks.isOwnBackgroundFlavorSeventh() && !FlavorChecks.isOwnBackgroundFlavorEighth()
            && !FlavorChecks.isOwnBackgroundFlavorNinth() && !FlavorChecks.isSelfieFlavorKeepingBackground()
            && !FlavorChecks.isOwnBackgroundFlavorTenth() && !FlavorChecks.isOwnBackgroundFlavorEleventh()
            && !FlavorChecks.isOwnBackgroundFlavorTwelfth() && !FlavorChecks.isOwnBackgroundFlavorThirteenth()
            && !FlavorChecks.isOwnBackgroundFlavorFourteenth()
        ) {
            ImageUtils.setTint(binding.ivBackground, ResourceUtils.getColor(this, R.color.yellow))
        }

        // This second CEP watcher is added after the mask watcher, and TextView notifies watchers
        // in the order they were added, so it always sees the already-masked text.
        binding.tieCep.addTextChangedListener(FieldWatcher(this, 5))
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Done submits and consumes the event. Any other action returns false so the default
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitForm()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // A new dialog is created only when none is already showing, and it is shown only if the
        // window has focus at this moment.
        if (!DialogUtils.isDialogShown(this)) {
            dialog = DialogUtils.createDialog(this)
            if (hasWindowFocus()) {
                dialog?.show()
            }
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
