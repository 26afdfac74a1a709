package session

/** A module that AppModule builds; [variant] selects its configuration. */
class SessionStore(val variant: Int)
