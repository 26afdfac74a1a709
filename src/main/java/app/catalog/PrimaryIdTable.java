/*
 * Maps an integer variant, fixed when the table is built, to a list of integer ids: ids() switches
 * on the stored variant and builds the matching list on each call, so the instance holds no state
 * beyond that number.
 */
package app.catalog;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Id table whose list of ids is chosen by a variant number given at construction.
 */
public final class PrimaryIdTable implements IdTable {

    /** Selects which list of ids {@link #ids()} returns. */
    public final int variant;

    /**
     * Any int is accepted here; values outside 0 to 28 are not rejected but fall through to the
     * default list in ids().
     */
    public PrimaryIdTable(int variant) {
        this.variant = variant;
    }

    /**
     * Each call allocates a new array and wraps it with Kotlin's listOf, so every caller gets its
     * own list instance rather than a shared one.
     */
    @Override
    public final List ids() {
        // Several variants share a list: 2, 3, 7, 8, 9 and 15 all yield the eleven ids starting 5,
        // 12, 6, and variants 0 and 22 yield the same ten ids.
        switch (this.variant) {
            case 0:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 18, 21, 4, 8, 15});
            case 1:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 4, 8, 15});
            case 2:
                return CollectionsKt.listOf(new Integer[]{5, 12, 6, 2, 11, 4, 7, 8, 13, 15, 19});
            case 3:
                return CollectionsKt.listOf(new Integer[]{5, 12, 6, 2, 11, 4, 7, 8, 13, 15, 19});
            case 4:
                return CollectionsKt.listOf(new Integer[]{5, 12, 6, 2, 11, 4, 8, 15, 19});
            case 5:
                // Only variant 5 includes id 23.
                return CollectionsKt.listOf(new Integer[]{5, 12, 6, 2, 11, 23, 4, 8, 15, 19});
            case 6:
                return CollectionsKt.listOf(new Integer[]{2, 11, 4, 8, 15});
            case 7:
                return CollectionsKt.listOf(new Integer[]{5, 12, 6, 2, 11, 4, 7, 8, 13, 15, 19});
            case 8:
                return CollectionsKt.listOf(new Integer[]{5, 12, 6, 2, 11, 4, 7, 8, 13, 15, 19});
            case 9:
                return CollectionsKt.listOf(new Integer[]{5, 12, 6, 2, 11, 4, 7, 8, 13, 15, 19});
            case 10:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 8, 15});
            case 11:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 4, 8, 15});
            case 12:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 18, 8, 15, 21});
            case 13:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 8, 15});
            case 14:
                return CollectionsKt.listOf(new Integer[]{2, 4, 8});
            case 15:
                return CollectionsKt.listOf(new Integer[]{5, 12, 6, 2, 11, 4, 7, 8, 13, 15, 19});
            case 16:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 8, 15});
            case 17:
                return CollectionsKt.listOf(new Integer[]{2, 4, 8, 15});
            case 18:
                return CollectionsKt.listOf(new Integer[]{5, 6, 2, 4, 7, 8, 15, 19});
            case 19:
                // This is the shortest list: variant 19 yields just ids 2 and 4.
                return CollectionsKt.listOf(new Integer[]{2, 4});
            case 20:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 4, 8, 15});
            case 21:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 8, 15});
            case 22:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 18, 21, 4, 8, 15});
            case 23:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 22, 4, 8, 15, 19});
            case 24:
                // Only variant 24 includes id 9, which takes the last place that 15 holds in
                // similar lists.
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 8, 9});
            case 25:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 8, 15});
            case 26:
                // Variants 26 and 27 put 14 right after 0, ahead of 2 and 20, unlike every other
                // list that starts with 0.
                return CollectionsKt.listOf(new Integer[]{0, 14, 16, 2, 20, 4, 8, 15});
            case 27:
                // Only variant 27 includes id 17.
                return CollectionsKt.listOf(new Integer[]{0, 14, 17, 16, 2, 20, 4, 8, 15});
            case 28:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 16, 4, 8, 15});
            // Reached for negative variants and any above 28, so variant 29 or -1 returns 0, 2,
            // 20, 14, 4, 8, 15, the same list as variants 10, 13, 16, 21 and 25.
            default:
                return CollectionsKt.listOf(new Integer[]{0, 2, 20, 14, 4, 8, 15});
        }
    }
}
