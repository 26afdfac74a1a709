package factory

/** A module that AppModule builds; [variant] selects its configuration. */
class TicketFactory(val variant: Int)
