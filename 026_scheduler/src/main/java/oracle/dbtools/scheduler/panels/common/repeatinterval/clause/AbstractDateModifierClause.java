/*
 * Parses the date modifiers that may trail a clause element, an offset of days or weeks earlier or
 * later, or a span anchored at the start, middle or end, into DateModifier objects.
 * initialiseDateModifiers repeatedly strips the last modifier matched by one of two end-anchored
 * patterns. It turns each into an OffsetModifier or SpanModifier through initialiseDateModifier,
 * and returns the remaining text for a subclass to parse as the element itself.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.scheduler.panels.common.repeatinterval.model.AbstractClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.DateModifier;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.DurationUnit;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.DurationValue;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ModifierType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.OffsetAnchor;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.OffsetModifier;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SpanAnchor;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SpanModifier;

/**
 * Base class for repeat interval clause implementations that include
 * date modifiers.
 */
public abstract class AbstractDateModifierClause<E, M extends AbstractClauseModel<E>> extends AbstractRepeatIntervalClause<E, M> {

	/**
	 * Matches only at the end: a sign, an optional OFFSET: prefix, a count with no leading zero
	 * and unit W or D, e.g. -OFFSET:3W or +2D.
	 */
	protected static final String OFFSET_REGEX = "[+-](OFFSET:)?[1-9][0-9]*[WD]$"; //$NON-NLS-1$

	/**
	 * Unlike offsets, the SPAN: prefix is required here.
	 */
	protected static final String SPAN_REGEX = "[+-^](SPAN:)[1-9][0-9]*[WD]$"; //$NON-NLS-1$

	protected DateModifier initialiseDateModifier(ModifierType type, String value) {
		DateModifier result = null;
		DurationUnit durationUnit = null;
		Integer durationValue = Integer.valueOf(0);
		Enum<?> anchor = null;
		// The anchor depends only on the first character: for spans '-' means END, '^' MIDDLE and
		// anything else START; for offsets '-' means EARLIER and anything else LATER.
		switch (type) {
			case SPAN: {
				if (value.startsWith("-")) { //$NON-NLS-1$
					anchor = SpanAnchor.END;
				}
				else if (value.startsWith("^")) { //$NON-NLS-1$
					anchor = SpanAnchor.MIDDLE;
				}
				else {
					anchor = SpanAnchor.START;
				}
				break;
			}
			default: {
				if (value.startsWith("-")) { //$NON-NLS-1$
					anchor = OffsetAnchor.EARLIER;
				}
				else {
					anchor = OffsetAnchor.LATER;
				}
				break;
			}
		}
		if (value.endsWith("W")) { //$NON-NLS-1$
			durationUnit = DurationUnit.W;
		}
		else {
			durationUnit = DurationUnit.D;
		}
		int i;
		// Scans left from the character before the unit while it sees digits; the i > 0 bound
		// keeps the sign out. For +OFFSET:12D, i stops at 7 (the colon) and the substring is 12;
		// for +3D, i stops at 0 and it is 3.
		for (i = value.length() - 2; i > 0 && Character.isDigit(value.charAt(i)); i--);
		String d = value.substring(i + 1, value.length() - 1);
		// A count too large for int makes parseInt throw NumberFormatException, which is not
		// caught here.
		durationValue = Integer.parseInt(d);
		switch (type) {
			case SPAN:
				result = new SpanModifier((SpanAnchor)anchor, new DurationValue(durationUnit, durationValue));
				break;
			default:
				result = new OffsetModifier((OffsetAnchor)anchor, new DurationValue(durationUnit, durationValue));
				break;
		}
		return result;
	}

	protected String initialiseDateModifiers(String element, List<DateModifier> dateModifiers) {
			
		String elementText = element;
		Pattern offsetPattern = Pattern.compile(OFFSET_REGEX);
		Pattern spanPattern = Pattern.compile(SPAN_REGEX);
		DateModifier dateModifier;
		
		if (element == null) {
			return null;
		}
		
		// Spans are tried before offsets on each pass; for 0115+OFFSET:2D the first pass removes
		// +OFFSET:2D, the second matches nothing, and 0115 is returned.
		for (;;) {
			
			String modifierText = null;
			ModifierType modifierType = null;
			
			Matcher matcher = spanPattern.matcher(elementText);
			if (matcher.find()) {
				modifierText = elementText.substring(matcher.start(), matcher.end());
				modifierType = ModifierType.SPAN;
				dateModifier = initialiseDateModifier(modifierType, modifierText);
				if (dateModifier != null) {
					// Inserting at the front while stripping from the end keeps the list in the
					// order the modifiers appear in the text.
					dateModifiers.add(0, dateModifier);
				}
				elementText = elementText.substring(0, elementText.length() - modifierText.length());
				continue;
			}
			
			matcher = offsetPattern.matcher(elementText);
			if (matcher.find()) {
				modifierType = ModifierType.OFFSET;
				modifierText = elementText.substring(matcher.start(), matcher.end());
				dateModifier = initialiseDateModifier(modifierType, modifierText);
				if (dateModifier != null) {
					dateModifiers.add(0, dateModifier);
				}
				elementText = elementText.substring(0, elementText.length() - modifierText.length());
				continue;
			}
			
			// Reached only when neither pattern matched, since each match continues the loop.
			if (modifierText == null) {
				break;
			}
		}
		return elementText;
	}

	public AbstractDateModifierClause(M clauseModel) {
		super(clauseModel);
	}
	
}
