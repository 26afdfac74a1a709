package data

/** A module that AppModule builds; [variant] selects its configuration. */
class DataSource(val variant: Int)
