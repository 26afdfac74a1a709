package vehiclestatus

/** An interactor that AppModule hands to one of its presenters. */
class VehicleStatusInteractor
