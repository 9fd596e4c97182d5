/*
 * Orders objects by the natural string order of their toString results.
 */
package oracle.dbtools.crest.util.string;

import java.util.Comparator;

public class ToStringComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return o1.toString().compareTo(o2.toString());
    }
}
