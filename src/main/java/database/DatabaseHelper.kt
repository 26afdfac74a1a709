package database

/** A module that AppModule builds; [variant] selects its configuration. */
class DatabaseHelper(val variant: Int)
