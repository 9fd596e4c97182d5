package oracle.dbtools.spatial.mapviewer;

import java.util.Comparator;

/**
 * Orders map query items by their layer number, the position they were saved at.
 */
public class CheckQueryListItemComparator implements Comparator<CheckQueryListItem> {
    public int compare(CheckQueryListItem a, CheckQueryListItem b) {
        // Integer.compare rather than subtraction, which could overflow when the two numbers are
        // far apart.
        return Integer.compare(a.getLayerNumber(), b.getLayerNumber());
    }
}
