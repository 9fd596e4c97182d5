/*
 * Orders pairs with null first. Two pairs whose first elements are both TextIcons are ordered by
 * those elements' text, and all other pairs are ordered by their string forms.
 */
package oracle.dmt.dataminer.controls;

import java.util.Comparator;

import oracle.javatools.util.Pair;

public class PairComparator implements Comparator<Pair> {
    public PairComparator() {
        super();
    }

    public int compare(Pair p1, Pair p2) {

        if (p1 == null && p2 == null) {
            return 0;
        }

        if (p1 == null) {
            return -1;
        }

        if (p2 == null) {
            return 1;
        }

        Object e1 = p1.getFirst();
        Object e2 = p2.getFirst();
        if (e1 instanceof TextIcon && e2 instanceof TextIcon) {
            // Only the texts of the first elements are compared, so the second elements are
            // ignored and equal texts give zero. String.compareTo is case-sensitive, so "B" sorts
            // before "a".
            return ((TextIcon)e1).getText().compareTo(((TextIcon)e2).getText());
        } else {
            return p1.toString().compareTo(p2.toString());
        }
    }

    public boolean equals(Object object) {
        if (object == null)
            return false;

        return super.equals(object);
    }
}
