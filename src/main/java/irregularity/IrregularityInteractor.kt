package irregularity

/** An interactor that AppModule hands to one of its presenters. */
class IrregularityInteractor
