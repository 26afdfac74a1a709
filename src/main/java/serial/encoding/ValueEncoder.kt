package serial.encoding

/** Where serializers write. */
interface ValueEncoder
