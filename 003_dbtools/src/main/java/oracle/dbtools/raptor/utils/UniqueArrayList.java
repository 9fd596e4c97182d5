package oracle.dbtools.raptor.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.raptor.controls.grid.GridColumn;

/**
 * Makes the names of a list of columns unique: a name met again gets an alias of the name, a
 * delimiter and a number (NAME, NAME_1, NAME_2 ...), skipping names already in the list.
 */
public class UniqueArrayList {

    /**
     * Names compare ignoring case, and the first occurrence keeps its name unaliased. Example with
     * "_": A, a, A_1 gives the second column a_2, since A_1 is already a name.
     */
    public static void aliasWithDelim(List<? extends GridColumn> columns, String delim) {
        // Every original name is reserved first, so an alias never takes the name of a later
        // column.
        Set<String> taken = new HashSet<String>();
        for (GridColumn column : columns) {
            taken.add(column.getOriginal().toUpperCase());
        }
        Set<String> seen = new HashSet<String>();
        for (GridColumn column : columns) {
            String name = column.getOriginal();
            if (seen.add(name.toUpperCase())) {
                continue;
            }
            int n = 1;
            String alias = name + delim + n;
            while (taken.contains(alias.toUpperCase())) {
                alias = name + delim + (++n);
            }
            // Reserving the alias keeps a third duplicate from getting the same number.
            taken.add(alias.toUpperCase());
            column.setAlias(alias);
        }
    }
}
