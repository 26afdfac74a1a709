/*
 * Builds the app's presentation objects from a set of dependencies held in nullable fields. The
 * fields are set on one instance, then build() fills every unset field except appConfig with a
 * default and returns a second instance that holds the same objects. The provide methods are meant
 * for that returned instance. Each one first asserts with !! that one field is set, then creates a
 * fresh interactor and a presenter, holder or controller, and gives it a SchedulerProvider(0) and
 * that interactor. provideTicketInteractor also calls provideNotificationService, so it needs
 * appConfig and its context.
 */
package app.module

import account.AccountInteractor
import account.BillingInteractor
import usercontrol.UserController
import database.DatabaseHelper
import provider.ClockSource
import provider.ResourceProvider
import provider.TokenProvider
import notification.NotificationService
import api.ApiClient
import android.content.Context
import factory.AlertFactory
import factory.AppConfig
import factory.CacheHolder
import factory.ProfileFactory
import factory.RouteFactory
import factory.SettingsFactory
import factory.SupportFactory
import factory.TicketFactory
import ticketlist.TicketListInteractor
import trip.TripInteractor
import ticket.TicketInteractor
import vehicle.VehicleInteractor
import creditcard.CreditCardInteractor
import info.InfoInteractor
import parking.ParkingInteractor
import scheduler.SchedulerProvider
import fine.FineInteractor
import fine.ReceiptInteractor
import session.SessionStore
import screen.ScreenPresenter
import presenter.InteractorPresenter
import interactor.InteractorHolder
import interactor.SessionInteractor
import interactor.UserInteractor
import route.RouteInteractor
import presentation.Presenter
import irregularity.IrregularityInteractor
import login.LoginInteractor
import login.UserInteractorImpl
import history.HistoryInteractor
import vehiclestatus.VehicleStatusInteractor
import data.DataSource
import contact.ContactInteractor

/**
 * The same class is both the builder and the built module: fields are assigned on one instance,
 * and build() hands back another whose provide methods can be called without hitting a null field.
 */
class AppModule {
    /**
     * Every field starts null and is reassignable; build() gives each one a default except
     * appConfig, and a provide method throws NullPointerException when the single field it checks
     * is still null.
     */
    var networkClient: ApiClient? = null

    var sessionStore: SessionStore? = null

    var dataSource: DataSource? = null

    var databaseHelper: DatabaseHelper? = null

    var tokenProvider: TokenProvider? = null

    var clock: ClockSource? = null

    var resources: ResourceProvider? = null

    var authClient: ApiClient? = null

    var preferenceStore: SessionStore? = null

    var remoteSource: DataSource? = null

    var cacheHolder: CacheHolder? = null

    var ticketFactory: AlertFactory? = null

    var paymentFactory: TicketFactory? = null

    var receiptFactory: ProfileFactory? = null

    var alertFactory: SettingsFactory? = null

    var notificationFactory: SupportFactory? = null

    var routeFactory: RouteFactory? = null

    var mapCacheHolder: CacheHolder? = null

    var parkingFactory: AlertFactory? = null

    var fineFactory: TicketFactory? = null

    var vehicleFactory: ProfileFactory? = null

    var statusFactory: SettingsFactory? = null

    var historyFactory: SupportFactory? = null

    var billingFactory: RouteFactory? = null

    var reportCacheHolder: CacheHolder? = null

    var tripFactory: AlertFactory? = null

    var loginFactory: TicketFactory? = null

    var profileFactory: ProfileFactory? = null

    var settingsFactory: SettingsFactory? = null

    var supportFactory: SupportFactory? = null

    var contactFactory: AlertFactory? = null

    var infoFactory: TicketFactory? = null

    var faqFactory: ProfileFactory? = null

    /**
     * The only field without a default: build() throws IllegalStateException while it is null, and
     * provideNotificationService reads its context.
     */
    var appConfig: AppConfig? = null

    var vehicleListFactory: SettingsFactory? = null

    var searchFactory: SupportFactory? = null

    var userFactory: RouteFactory? = null

    var languageFactory: AlertFactory? = null

    var locationFactory: TicketFactory? = null

    var irregularityFactory: RouteFactory? = null

    var mediaCacheHolder: CacheHolder? = null

    var wizardFactory: ProfileFactory? = null

    var sessionCacheHolder: CacheHolder? = null

    /**
     * sessionStore!! is only a null check, and its value is not passed on. Nothing is cached, so
     * two calls return two distinct presenters, each with its own SessionInteractor held in
     * dependency.
     */
    fun provideSessionInteractor(): InteractorPresenter = run {
        sessionStore!!
        val interactor = SessionInteractor()
        val presenter = InteractorPresenter(1)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.dependency = interactor
        presenter
    }

    /**
     * Guarded by dataSource; unlike provideSessionInteractor, the interactor goes into the
     * interactor property rather than dependency.
     */
    fun provideVehicleStatusInteractor(): InteractorPresenter = run {
        dataSource!!
        val interactor = VehicleStatusInteractor()
        val presenter = InteractorPresenter(10)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * The checked field alertFactory holds a SettingsFactory, while the object put into interactor
     * is a newly built AlertFactory(9), not any field's value.
     */
    fun provideAlertInteractor(): ScreenPresenter = run {
        alertFactory!!
        val interactor = AlertFactory(9)
        val presenter = ScreenPresenter(29, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Gives back a UserController around a new UserInteractorImpl, and needs userFactory to be
     * non-null.
     */
    fun provideUserController(): UserController = run {
        userFactory!!
        val interactor = UserInteractorImpl()
        val controller = UserController(5)
        controller.schedulerProvider = SchedulerProvider(0)
        controller.interactor = interactor
        controller
    }

    /**
     * Requires billingFactory; the new TripInteractor is stored in dependency.
     */
    fun provideTripInteractor(): Presenter = run {
        billingFactory!!
        val interactor = TripInteractor()
        val presenter = Presenter(25, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.dependency = interactor
        presenter
    }

    /**
     * Requires parkingFactory; the LoginInteractor goes into the interactor property.
     */
    fun provideLoginInteractor(): InteractorPresenter = run {
        parkingFactory!!
        val interactor = LoginInteractor()
        val presenter = InteractorPresenter(8)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires notificationFactory, and sets the scheduler through the schedulers property rather
     * than schedulerProvider.
     */
    fun provideHistoryInteractor(): ScreenPresenter = run {
        notificationFactory!!
        val interactor = HistoryInteractor()
        val presenter = ScreenPresenter(10, false)
        presenter.schedulers = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires authClient and wraps a new RouteInteractor in an InteractorHolder.
     */
    fun provideRouteInteractor(): InteractorHolder = run {
        authClient!!
        val interactor = RouteInteractor()
        val holder = InteractorHolder(1)
        holder.schedulerProvider = SchedulerProvider(0)
        holder.interactor = interactor
        holder
    }

    /**
     * Requires sessionCacheHolder. Here the SchedulerProvider is put into dependency and the
     * interactor into interactor, the reverse of the slots used by provideTripInteractor.
     */
    fun provideAccountInteractor(): Presenter = run {
        sessionCacheHolder!!
        val interactor = AccountInteractor()
        val presenter = Presenter(3, false)
        presenter.dependency = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires irregularityFactory and fills the slots like provideAccountInteractor: scheduler in
     * dependency, interactor in interactor.
     */
    fun provideBillingInteractor(): Presenter = run {
        irregularityFactory!!
        val interactor = BillingInteractor()
        val presenter = Presenter(2, false)
        presenter.dependency = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires mapCacheHolder; each call creates a new IrregularityInteractor.
     */
    fun provideIrregularityInteractor(): InteractorPresenter = run {
        mapCacheHolder!!
        val interactor = IrregularityInteractor()
        val presenter = InteractorPresenter(6)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires routeFactory, and sets the scheduler through schedulers.
     */
    fun provideInfoInteractor(): Presenter = run {
        routeFactory!!
        val interactor = InfoInteractor()
        val presenter = Presenter(5, false)
        presenter.schedulers = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires databaseHelper, and sets the scheduler through schedulers.
     */
    fun provideParkingInteractor(): ScreenPresenter = run {
        databaseHelper!!
        val interactor = ParkingInteractor()
        val presenter = ScreenPresenter(26, false)
        presenter.schedulers = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires locationFactory; the VehicleInteractor goes into dependency.
     */
    fun provideVehicleInteractor(): Presenter = run {
        locationFactory!!
        val interactor = VehicleInteractor()
        val presenter = Presenter(27, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.dependency = interactor
        presenter
    }

    /**
     * Requires cacheHolder; the CreditCardInteractor goes into dependency.
     */
    fun provideCreditCardInteractor(): Presenter = run {
        cacheHolder!!
        val interactor = CreditCardInteractor()
        val presenter = Presenter(4, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.dependency = interactor
        presenter
    }

    /**
     * Requires ticketFactory; the ReceiptInteractor goes into interactor.
     */
    fun provideReceiptInteractor(): ScreenPresenter = run {
        ticketFactory!!
        val interactor = ReceiptInteractor()
        val presenter = ScreenPresenter(28, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires contactFactory and builds a TicketListInteractor, held in dependency.
     */
    fun provideTicketInteractor(): Presenter = run {
        contactFactory!!
        val interactor = TicketListInteractor()
        val presenter = Presenter(23, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.dependency = interactor
        // The returned NotificationService is dropped, but the call still throws when appConfig or
        // its context is null. build() guarantees only that appConfig is non-null, so this
        // provider also needs that context to be set.
        provideNotificationService()
        presenter
    }

    /**
     * Requires vehicleListFactory, and builds a TicketInteractor.
     */
    fun provideLocationInteractor(): Presenter = run {
        vehicleListFactory!!
        val interactor = TicketInteractor()
        val presenter = Presenter(26, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.dependency = interactor
        presenter
    }

    /**
     * Requires profileFactory; the ContactInteractor goes into interactor.
     */
    fun provideContactInteractor(): ScreenPresenter = run {
        profileFactory!!
        val interactor = ContactInteractor()
        val presenter = ScreenPresenter(1, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Creates a new NotificationService on every call; no instance is kept.
     */
    fun provideNotificationService(): NotificationService = run {
        // appConfig!! throws a plain NullPointerException if appConfig is unset, while the elvis
        // branch throws one with a message when appConfig exists but its context is null.
        val context: Context = appConfig!!.context
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        NotificationService(context)
    }

    /**
     * Requires tokenProvider; the FineInteractor goes into interactor.
     */
    fun provideFineInteractor(): ScreenPresenter = run {
        tokenProvider!!
        val interactor = FineInteractor()
        val presenter = ScreenPresenter(27, false)
        presenter.schedulerProvider = SchedulerProvider(0)
        presenter.interactor = interactor
        presenter
    }

    /**
     * Requires reportCacheHolder and wraps a new UserInteractor in an InteractorHolder.
     */
    fun provideUserInteractor(): InteractorHolder = run {
        reportCacheHolder!!
        val interactor = UserInteractor()
        val holder = InteractorHolder(0)
        holder.schedulerProvider = SchedulerProvider(0)
        holder.interactor = interactor
        holder
    }

    // Fills every unset module with its default and copies all of them into a new instance.
    fun build(): AppModule {
        // Defaults are written into this instance's own fields, so the receiver changes too, and a
        // second build() reuses the same default objects instead of making new ones. Example: with
        // only appConfig set, networkClient becomes ApiClient(28) and authClient becomes
        // ApiClient(29).
        if (networkClient == null) {
            networkClient = ApiClient(28)
        }
        if (sessionStore == null) {
            sessionStore = SessionStore(28)
        }
        if (dataSource == null) {
            dataSource = DataSource(28)
        }
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper(29)
        }
        if (tokenProvider == null) {
            tokenProvider = TokenProvider(29)
        }
        if (clock == null) {
            clock = ClockSource(29)
        }
        if (resources == null) {
            resources = ResourceProvider(29)
        }
        if (authClient == null) {
            authClient = ApiClient(29)
        }
        if (preferenceStore == null) {
            preferenceStore = SessionStore(29)
        }
        if (remoteSource == null) {
            remoteSource = DataSource(29)
        }
        // Each of the five CacheHolder fields gets its own new instance by default, so the holders
        // are not shared unless set that way by hand.
        if (cacheHolder == null) {
            cacheHolder = CacheHolder()
        }
        // Defaults of the same type get increasing arguments in the order they are filled:
        // AlertFactory 0 to 4 for ticket, parking, trip, contact and language; TicketFactory 0 to
        // 4 for payment, fine, login, info and location; SettingsFactory 0 to 3 for alert, status,
        // settings and vehicleList.
        if (ticketFactory == null) {
            ticketFactory = AlertFactory(0)
        }
        if (paymentFactory == null) {
            paymentFactory = TicketFactory(0)
        }
        if (receiptFactory == null) {
            receiptFactory = ProfileFactory()
        }
        if (alertFactory == null) {
            alertFactory = SettingsFactory(0)
        }
        if (notificationFactory == null) {
            notificationFactory = SupportFactory()
        }
        if (routeFactory == null) {
            routeFactory = RouteFactory()
        }
        if (mapCacheHolder == null) {
            mapCacheHolder = CacheHolder()
        }
        if (parkingFactory == null) {
            parkingFactory = AlertFactory(1)
        }
        if (fineFactory == null) {
            fineFactory = TicketFactory(1)
        }
        if (vehicleFactory == null) {
            vehicleFactory = ProfileFactory()
        }
        if (statusFactory == null) {
            statusFactory = SettingsFactory(1)
        }
        if (historyFactory == null) {
            historyFactory = SupportFactory()
        }
        if (billingFactory == null) {
            billingFactory = RouteFactory()
        }
        if (reportCacheHolder == null) {
            reportCacheHolder = CacheHolder()
        }
        if (tripFactory == null) {
            tripFactory = AlertFactory(2)
        }
        if (loginFactory == null) {
            loginFactory = TicketFactory(2)
        }
        if (profileFactory == null) {
            profileFactory = ProfileFactory()
        }
        if (settingsFactory == null) {
            settingsFactory = SettingsFactory(2)
        }
        if (supportFactory == null) {
            supportFactory = SupportFactory()
        }
        if (contactFactory == null) {
            contactFactory = AlertFactory(3)
        }
        if (infoFactory == null) {
            infoFactory = TicketFactory(3)
        }
        if (faqFactory == null) {
            faqFactory = ProfileFactory()
        }
        // This check sits mid-sequence. When it throws, every field above it already holds a
        // default on the receiver, while vehicleListFactory and the fields after it stay null.
        // Setting appConfig and calling build() again completes the rest.
        if (appConfig == null) {
            throw IllegalStateException("${AppConfig::class.java.canonicalName} must be set")
        }

        if (vehicleListFactory == null) {
            vehicleListFactory = SettingsFactory(3)
        }
        if (searchFactory == null) {
            searchFactory = SupportFactory()
        }
        if (userFactory == null) {
            userFactory = RouteFactory()
        }
        if (languageFactory == null) {
            languageFactory = AlertFactory(4)
        }
        if (locationFactory == null) {
            locationFactory = TicketFactory(4)
        }
        if (irregularityFactory == null) {
            irregularityFactory = RouteFactory()
        }
        if (mediaCacheHolder == null) {
            mediaCacheHolder = CacheHolder()
        }
        if (wizardFactory == null) {
            wizardFactory = ProfileFactory()
        }
        if (sessionCacheHolder == null) {
            sessionCacheHolder = CacheHolder()
        }
        // The new module receives the same references, so it and the builder share every object.
        // Reassigning a builder field afterwards does not change the built module, but changes
        // made inside a shared object show up in both.
        val module = AppModule()
        module.appConfig = appConfig
        module.databaseHelper = databaseHelper
        module.faqFactory = faqFactory
        module.routeFactory = routeFactory
        module.preferenceStore = preferenceStore
        module.vehicleListFactory = vehicleListFactory
        module.remoteSource = remoteSource
        module.tokenProvider = tokenProvider
        module.resources = resources
        module.billingFactory = billingFactory
        module.ticketFactory = ticketFactory
        module.alertFactory = alertFactory
        module.userFactory = userFactory
        module.profileFactory = profileFactory
        module.clock = clock
        module.loginFactory = loginFactory
        module.sessionStore = sessionStore
        module.reportCacheHolder = reportCacheHolder
        module.parkingFactory = parkingFactory
        module.sessionCacheHolder = sessionCacheHolder
        module.notificationFactory = notificationFactory
        module.historyFactory = historyFactory
        module.mapCacheHolder = mapCacheHolder
        module.authClient = authClient
        module.dataSource = dataSource
        module.contactFactory = contactFactory
        module.fineFactory = fineFactory
        module.vehicleFactory = vehicleFactory
        module.statusFactory = statusFactory
        module.tripFactory = tripFactory
        module.searchFactory = searchFactory
        module.paymentFactory = paymentFactory
        module.supportFactory = supportFactory
        module.cacheHolder = cacheHolder
        module.irregularityFactory = irregularityFactory
        module.settingsFactory = settingsFactory
        module.receiptFactory = receiptFactory
        module.infoFactory = infoFactory
        module.locationFactory = locationFactory
        module.networkClient = networkClient
        module.languageFactory = languageFactory
        module.mediaCacheHolder = mediaCacheHolder
        module.wizardFactory = wizardFactory
        return module
    }
}
