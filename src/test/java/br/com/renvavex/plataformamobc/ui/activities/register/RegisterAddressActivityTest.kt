/*
 * Drives RegisterAddressActivity end to end under Robolectric. Each test gets a freshly created
 * and resumed activity, types into its bound fields, and checks the button, the CEP mask, dialogs,
 * the saved session and the next activity started. Tests that need the network start a
 * StandInServer on the port of R.string.server_url, so the activity's own requests reach it.
 * Because replies arrive on background threads, the tests poll with waitUntil until the expected
 * text, dialog or stored registration appears.
 */
package br.com.renvavex.plataformamobc.ui.activities.register

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import br.com.renvavex.plataformamobc.R
import br.com.renvavex.plataformamobc.ui.activities.introduction.IntroductionActivity
import br.com.renvavex.plataformamobc.ui.activities.main.MainActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import util.AppFlags
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RegisterAddressActivityTest {
    private var server: StandInServer? = null
    /**
     * setup runs create, start and resume and then window focus is reported, so every bound view
     * exists before a test reads binding.
     */
    private val controller = Robolectric.buildActivity(RegisterAddressActivity::class.java).setup().windowFocusChanged(true)
    private val activity = controller.get()
    private val binding = activity.binding
    private val session = activity.getSharedPreferences("session", Context.MODE_PRIVATE)

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun startServer(askTokenCheck: Boolean = false) =
        StandInServer(URL(activity.getString(R.string.server_url)).port, askTokenCheck).also { server = it }

    /** Runs the main looper until [condition] holds, as background calls come back. */
    private fun waitUntil(condition: () -> Boolean) {
        // Waits ten seconds at most. Each pass sleeps 10 ms so background calls can finish, then
        // runs whatever they posted to the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun pressPopupButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // Idling runs the work the click posted before the test checks started activities or
        // preferences.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shownDialogMessage() = (ShadowDialog.getLatestDialog() as AlertDialog?)
        ?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Types a CEP that the stand-in knows and waits for the address it fills. */
    private fun fillAddress() {
        binding.tieCep.setText("01310100")
        waitUntil { binding.tieStreet.text.toString() == "Avenida Paulista" }
        binding.tieNumero.setText("1000")
    }

    /**
     * The number is left empty, and the button still enables once a full CEP is typed, so the
     * number is not needed for enabling.
     */
    private fun fillAllButCep() {
        binding.tieStreet.setText("Rua A")
        binding.tieBairro.setText("Centro")
        binding.tieCidade.setText("Pelotas")
        binding.tieEstado.setText("RS")
    }

    @Test
    fun screenOpensWithButtonDisabledAndBackgroundTinted() {
        assertTrue(activity.findViewById<View>(2131361933) === binding.btCreateAccount)
        assertFalse(binding.btCreateAccount.isEnabled)
        assertEquals(activity.getString(R.string.create_account), binding.btCreateAccount.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.yellow), binding.ivBackground.imageTintList!!.defaultColor)
    }

    @Test
    fun buttonFollowsTheFormAndBackLeaves() {
        fillAllButCep()
        assertFalse(binding.btCreateAccount.isEnabled)
        // Eight digits get the mask 96010-000, and only then does the button enable. Clearing the
        // street disables it and makes it unclickable again.
        binding.tieCep.setText("96010000")
        assertEquals("96010-000", binding.tieCep.text.toString())
        assertTrue(binding.btCreateAccount.isEnabled && binding.btCreateAccount.isClickable)
        binding.tieStreet.setText("")
        assertFalse(binding.btCreateAccount.isEnabled || binding.btCreateAccount.isClickable)
        binding.btnBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cepMaskKeepsTheButtonClosedUntilFilled() {
        fillAllButCep()
        binding.tieCep.setText("1234567")
        assertEquals("12345-67", binding.tieCep.text.toString())
        assertFalse(binding.btCreateAccount.isEnabled)
        // Seven digits leave 12345-67 and a disabled button. Ten typed characters are cut to nine,
        // 12345-678, which completes the mask.
        binding.tieCep.setText("12345-6789")
        assertEquals("12345-678", binding.tieCep.text.toString())
        assertTrue(binding.btCreateAccount.isEnabled)
    }

    @Test
    fun cepLookupFillsTheAddressOnceAndReportsAnUnknownCep() {
        val server = startServer()
        fillAddress()
        assertEquals(listOf("Bela Vista", "São Paulo", "SP"), listOf(binding.tieBairro, binding.tieCidade, binding.tieEstado).map { it.text.toString() })
        assertTrue(binding.btCreateAccount.isEnabled)
        // An unknown CEP shows the server's own 404 message in a dialog.
        binding.tieCep.setText("99999999")
        waitUntil { shownDialogMessage() == "CEP não encontrado" }
        binding.tieStreet.setText("")
        // Typing the first CEP again refills the street at once, with no wait. The server's count
        // stays at 2, one lookup per distinct CEP.
        binding.tieCep.setText("01310100")
        assertEquals("Avenida Paulista", binding.tieStreet.text.toString())
        assertEquals(2, server.cepLookups.get())
    }

    @Test
    fun createAccountStoresTheSessionAndOpensMain() {
        val server = startServer()
        fillAddress()
        binding.btCreateAccount.performClick()
        waitUntil { activity.isFinishing }
        // The server receives the CEP as bare digits, without the mask's dash.
        assertEquals("01310100", server.users.single().get("cep").asString)
        assertTrue(session.getString("access_token", "")!!.isNotEmpty())
        assertTrue(session.getString("login_response", "")!!.contains(session.getString("access_token", null)!!))
        // session_id is stored as an empty string, not left absent.
        assertEquals("", session.getString("session_id", null))
        assertTrue(session.getString("rates", "")!!.contains("1 hora"))
        assertTrue(AppFlags.loggedIn)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun createAccountReportsOfflineAndServerErrors() {
        val server = startServer()
        fillAddress()
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // With no active network the dialog appears at once, before any request. Resuming while
        // still offline shows it again.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        binding.btCreateAccount.performClick()
        assertEquals(activity.getString(R.string.no_connection_message), shownDialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
        controller.pause().resume()
        val resumeDialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.no_connection_message), shownDialogMessage())
        controller.pause().resume()
        // A second resume reuses the dialog already showing instead of stacking another one.
        assertTrue(resumeDialog === ShadowDialog.getLatestDialog())
        resumeDialog.dismiss()
        shadowOf(connectivity).setActiveNetworkInfo(network)

        // Three letters pass the form, but the server answers 422. Its message is shown, nothing
        // is stored, and the button comes back enabled with its text.
        binding.tieEstado.setText("XYZ")
        binding.btCreateAccount.performClick()
        waitUntil { shownDialogMessage() == "Estado inválido: use a sigla de duas letras" }
        assertTrue(server.users.isEmpty())
        assertTrue(binding.btCreateAccount.isEnabled)
        assertEquals(activity.getString(R.string.create_account), binding.btCreateAccount.text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun tokenPopupLeavesOrGoesOn() {
        startServer(askTokenCheck = true)
        fillAddress()
        // The Done action on the state field submits the form just as the button does.
        binding.tieEstado.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { shownDialogMessage() == activity.getString(R.string.token_popup_message) }
        // While the token popup is up, the rates are not yet saved and no activity has started.
        assertNull(session.getString("rates", null))
        assertNull(shadowOf(activity).peekNextStartedActivity())
        pressPopupButton(AlertDialog.BUTTON_NEGATIVE)
        // Declining clears the token to an empty string, removes the login response and opens the
        // introduction on a fresh task.
        assertEquals("", session.getString("access_token", null))
        assertNull(session.getString("login_response", null))
        val intro = shadowOf(activity).nextStartedActivity
        assertEquals(IntroductionActivity::class.java.name, intro.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.flags)

        binding.btCreateAccount.performClick()
        waitUntil { shownDialogMessage() == activity.getString(R.string.token_popup_message) }
        pressPopupButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushTokenIsSentWithTheRegistration() {
        val server = startServer()
        var token: String? = null
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token = it }
        fillAddress()
        binding.btCreateAccount.performClick()
        waitUntil { server.users.isNotEmpty() }
        // The success listener runs on the main thread, which waitUntil idles, so token is set by
        // the time it is compared.
        assertEquals(token, server.users.single().get("pushToken").asString)
    }
}
