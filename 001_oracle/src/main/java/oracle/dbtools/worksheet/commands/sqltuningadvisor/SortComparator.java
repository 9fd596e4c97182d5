/*
 * Orders Map.Entry objects by their Integer keys, ascending: a key of 3 against a key of 5 gives
 * -1, and equal keys give 0. Any other entry or key type fails the casts.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.util.Comparator;
import java.util.Map;

class SortComparator implements Comparator {

	public SortComparator() {
		super();		
	} // end of SortComparator
	
	public int compare(Object o_1, Object o_2) {
		if (((Integer)(((Map.Entry)o_1).getKey())).intValue() > ((Integer)(((Map.Entry)o_2).getKey())).intValue()) {
			return 1;
		} else if (((Integer)(((Map.Entry)o_1).getKey())).intValue() < ((Integer)(((Map.Entry)o_2).getKey())).intValue()) {
			return -1;
		} else {
			return 0;
		}
	} // end of compare

} // end of SortComparator
