package factory

/** A module that AppModule builds; [variant] selects its configuration. */
class SettingsFactory(val variant: Int)
