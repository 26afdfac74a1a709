/*
 * A mutable sign-up form: Gson sends its fields as the JSON body under their property names, and
 * Parcelable carries it between screens. The parcel holds the nine strings in one fixed order,
 * which the private constructor reads back in the same order.
 */
package request

import android.os.Parcel
import android.os.Parcelable

/** The sign-up request: the address that the register screen collects and the push token. */
class AddUserRequest() : Parcelable {
    var street = ""
    var streetName = ""
    var cep = ""
    var number = ""
    var neighborhood = ""
    var city = ""
    var state = ""
    var complement = ""
    var pushToken: String? = null

    private constructor(parcel: Parcel) : this() {
        // The eight address fields are always written from non-null Strings, so !! holds for
        // parcels this class wrote; only pushToken may come back null.
        street = parcel.readString()!!
        streetName = parcel.readString()!!
        cep = parcel.readString()!!
        number = parcel.readString()!!
        neighborhood = parcel.readString()!!
        city = parcel.readString()!!
        state = parcel.readString()!!
        complement = parcel.readString()!!
        pushToken = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        for (value in listOf(street, streetName, cep, number, neighborhood, city, state, complement, pushToken)) {
            parcel.writeString(value)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddUserRequest> {
            override fun createFromParcel(parcel: Parcel) = AddUserRequest(parcel)

            override fun newArray(size: Int) = arrayOfNulls<AddUserRequest>(size)
        }
    }
}
