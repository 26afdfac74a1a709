package app.catalog;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Id table whose list of ids is chosen by a variant number given at construction.
 */
public final class SecondaryIdTable implements IdTable {

    /** Selects which list of ids {@link #ids()} returns. */
    public final int variant;

    /**
     * There is no range check. Any value other than 1 or 2 yields the same list as variant 0.
     */
    public SecondaryIdTable(int variant) {
        this.variant = variant;
    }

    @Override
    public final List ids() {
        switch (this.variant) {
            case 0:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 4, 8, 15});
            case 1:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 18, 21, 22, 8, 15});
            case 2:
                // This list has the same contents as PrimaryIdTable variant 12.
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 18, 8, 15, 21});
            default:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 4, 8, 15});
        }
    }
}
