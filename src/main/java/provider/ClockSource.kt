package provider

/** A module that AppModule builds; [variant] selects its configuration. */
class ClockSource(val variant: Int)
