package factory

import android.content.Context

/** The app's settings for AppModule; its services are built on [context]. */
class AppConfig(val context: Context?, debug: Boolean)
