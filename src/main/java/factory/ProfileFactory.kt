package factory

/** A module that AppModule builds. */
class ProfileFactory
