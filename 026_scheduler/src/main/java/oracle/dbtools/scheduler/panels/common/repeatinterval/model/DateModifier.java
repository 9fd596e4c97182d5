package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.util.List;

/**
 * Represents a calendar date/time modification (date/time +/- units (optionally
 * starting from a specified anchor date). This class is either a SpanModifier or
 * an OffsetModifier.
 */
public abstract class DateModifier {

	/**
	 * @return the modifier type
	 */
	public abstract ModifierType getModifierType();

	/**
	 * @return the anchor point for the duration to be added/subtracted from
	 */
	public abstract DurationAnchor getDurationAnchor();

	/**
	 * Builds the clause of the date modifier.
	 * 
	 * @param sb the clause to format as a String
	 * @return the reference to the formatted string builder
	 */
	public abstract StringBuilder buildClause(StringBuilder sb);

	/**
	 * Compare method for DateModifiers. If one is an offset (and the other is not)
	 * then the offset will be considered to be the lower value. Otherwise if both
	 * are spans then the standard span comparison will be used.
	 * 
	 * @param d1 the 1st date modifier.
	 * @param d2 the 2nd date modifier.
	 * @return a standard comparison of the two Date Modifiers.
	 */
	public static int compare(DateModifier d1, DateModifier d2) {
		// Any offset sorts before any span. Two offsets compare by their own ordering, and
		// everything that is not an offset is compared as a span.
		if (d1 instanceof OffsetModifier) {
			if (d2 instanceof OffsetModifier) {
				return ((OffsetModifier) d1).compareTo((OffsetModifier) d2);
			} else {
				return -1;
			}
		} else {
			if (d2 instanceof SpanModifier) {
				// If d1 is not a span, this cast throws ClassCastException.
				return ((SpanModifier) d1).compareTo((SpanModifier) d2);
			} else {
				return 1;
			}
		}
	}

	/**
	 * For a list of DateModifiers return the one associated with the modifier type
	 * or null if the type is not present in the list.
	 * 
	 * @param ds           the list of date modifiers.
	 * @param modifierType the {@link ModifierType} to find.
	 * @return the modifier of that type or null if it doesn't occur in the list.
	 */
	public static DateModifier getDataModifier(List<DateModifier> ds, ModifierType modifierType) {
		// Returns the first match in list order. A null list throws NullPointerException.
		for (DateModifier d : ds) {
			if (d.getModifierType() == modifierType) {
				return d;
			}
		}
		return null;
	}
}
