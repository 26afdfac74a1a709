package factory

/** A module that AppModule builds; [variant] selects its configuration. */
class AlertFactory(val variant: Int)
