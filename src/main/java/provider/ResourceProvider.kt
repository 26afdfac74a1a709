package provider

/** A module that AppModule builds; [variant] selects its configuration. */
class ResourceProvider(val variant: Int)
