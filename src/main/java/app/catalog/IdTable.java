/*
 * Gives access, through one method, to an untyped list of ids.
 */
package app.catalog;

import java.util.List;

/**
 * A table of ids whose list depends on the variant it was made for.
 */
public interface IdTable {

    List ids();
}
