package provider

/** A module that AppModule builds; [variant] selects its configuration. */
class TokenProvider(val variant: Int)
