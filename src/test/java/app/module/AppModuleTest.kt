/*
 * Checks the AppModule wiring by reflection. After build, every declared field must be filled, and
 * every provide method's holder must carry two wired values, one of them a SchedulerProvider. The
 * second test pins the failures when the config, the build step or a context is absent.
 */
package app.module

import android.content.Context
import factory.AppConfig
import login.LoginInteractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import presenters.RegisterPresenter
import scheduler.SchedulerProvider

@RunWith(RobolectricTestRunner::class)
class AppModuleTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The values a holder was wired with. */
    private fun wiring(holder: Any) = generateSequence<Class<*>>(holder.javaClass) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }
        .filter { it.name in setOf("schedulerProvider", "schedulers", "dependency", "interactor") }
        .map { field -> field.isAccessible = true; field.get(holder) }
        .filterNotNull().toList()

    @Test
    fun buildFillsEveryFieldAndProvidersWireTheirHolders() {
        // Without build, providers throw NullPointerException, so every check here runs on the
        // built module.
        val module = AppModule().apply { appConfig = AppConfig(context, false) }.build()
        for (field in AppModule::class.java.declaredFields) {
            field.isAccessible = true
            assertNotNull(field.name, field.get(module))
        }
        for (provider in AppModule::class.java.methods.filter { it.name.startsWith("provide") }) {
            val holder = provider.invoke(module)
            // The notification service is the only provider exempt from the two-value wiring
            // check.
            if (provider.name != "provideNotificationService") {
                val wiring = wiring(holder)
                assertEquals(provider.name, 2, wiring.size)
                assertTrue(provider.name, wiring.any { it is SchedulerProvider })
            }
        }
        // The declared type is RegisterPresenter, and its interactor must be a LoginInteractor.
        val presenter: RegisterPresenter = module.provideLoginInteractor()
        assertTrue(presenter.interactor is LoginInteractor)
    }

    @Test
    fun buildAndProvidersFailWithoutWhatTheyNeed() {
        val error = assertThrows(IllegalStateException::class.java) { AppModule().build() }
        assertEquals("factory.AppConfig must be set", error.message)
        assertThrows(NullPointerException::class.java) { AppModule().provideLoginInteractor() }
        assertThrows(NullPointerException::class.java) { AppModule().provideNotificationService() }
        // A null context still builds. The failure surfaces only when the notification service is
        // provided, with the null-return message checked below.
        val noContext = AppModule().apply { appConfig = AppConfig(null, false) }.build()
        val missing = assertThrows(NullPointerException::class.java) { noContext.provideNotificationService() }
        assertEquals("Cannot return null from a non-@Nullable @Provides method", missing.message)
    }
}
