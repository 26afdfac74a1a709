/*
 * Plain map cache of addresses by CEP for ZipcodePresenter; a second set replaces the address, and
 * nothing here removes entries.
 */
package cache

import signup.ZipcodeInteractor.Address

/** The addresses already looked up, by CEP, in memory. */
class ZipcodeCache(val variant: Int) {
    private val addresses = HashMap<String, Address>()

    operator fun get(cep: String) = addresses[cep]

    operator fun set(cep: String, address: Address) {
        addresses[cep] = address
    }
}
