package camera

/** A camera could not be reached. */
class CameraAccessError(cause: Throwable) : Exception(cause)
