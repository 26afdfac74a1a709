/*
 * Pins the exact id lists that PrimaryIdTable and SecondaryIdTable return for a few constructor
 * arguments, so any reordering, added or dropped id fails the equality checks.
 */
package app.catalog

import org.junit.Assert.assertEquals
import org.junit.Test

class IdTableTest {
    private fun ids(table: IdTable) = table.ids()

    @Test
    fun tablesGiveTheListOfTheirVariantOrTheDefault() {
        assertEquals(listOf(0, 2, 20, 14, 4, 8, 9), ids(PrimaryIdTable(24)))
        assertEquals(listOf(0, 2, 20, 14, 4, 8, 15), ids(PrimaryIdTable(-1)))
        assertEquals(listOf(0, 2, 20, 14, 4, 18, 21, 22, 8, 15), ids(SecondaryIdTable(1)))
        assertEquals(listOf(0, 2, 20, 14, 16, 4, 8, 15), ids(SecondaryIdTable(7)))
    }
}
