/*
 * Sorts LongNameObject instances by their long names in String natural order; other argument types
 * throw ClassCastException.
 */
package oracle.dbtools.crest.util.string;

import java.util.Comparator;

import oracle.dbtools.crest.model.LongNameObject;

public class LongNameComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        LongNameObject ln1 = (LongNameObject)o1;
        LongNameObject ln2 = (LongNameObject)o2;
        return ln1.getLongName().compareTo(ln2.getLongName());
    }
}
