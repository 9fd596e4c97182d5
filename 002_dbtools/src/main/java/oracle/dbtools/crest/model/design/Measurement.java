package oracle.dbtools.crest.model.design;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.Messages;

/**
 * Abstraction of a quantitative measure. The "type" field holds the collection indicator ("Measure", "Estimate",
 * "Plan", "Minimum", "Maximum", "Average").
 */
@SuppressWarnings("unchecked")
public class Measurement extends DesignObject {
	public static final String OBJECT_TYPE = "Measurement"; //$NON-NLS-1$

	private String value = ""; //$NON-NLS-1$
	private String unit = ""; //$NON-NLS-1$
	private String type = ""; //$NON-NLS-1$
	private String creationDate = ""; //$NON-NLS-1$
	private String effectiveDate = ""; //$NON-NLS-1$
	private DesignObject object;

	// The internal measure type states stay in English; the display names
	// are kept in a separate, localized array.
	public static final String[] TYPE_STATES_DISPLAY = new String[] { Messages.getString("Measurement.Measure"), //$NON-NLS-1$
			Messages.getString("Measurement.Estimate"), //$NON-NLS-1$
			Messages.getString("Measurement.Plan"), //$NON-NLS-1$
			Messages.getString("Measurement.Minimum"), //$NON-NLS-1$
			Messages.getString("Measurement.Maximum"), //$NON-NLS-1$
			Messages.getString("Measurement.Average") //$NON-NLS-1$
	};
	/**
	 * Index order matches TYPE_STATES_DISPLAY, so a display name and its internal state share the
	 * same position; reorder both arrays together.
	 */
	public static final String[] TYPE_STATES_INTERNAL = { "Measure", "Estimate", "Plan", "Minimum", "Maximum", //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
			"Average" }; //$NON-NLS-1$

	/**
	 * Built on the first checkType call and then shared by every instance; the lazy build has no
	 * synchronization.
	 */
	private static Set typeSet = null;

	/**
	 * @param designPart
	 */
	public Measurement(DesignPart designPart) {
		super(designPart);
	}

	/**
	 * Returns the object type of this Measurement.
	 *
	 */
	public String getObjectTypeName() {
		return OBJECT_TYPE;
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix() {
		return OBJECT_TYPE;
	}

	/**
	 * Returns the creationDate.
	 *
	 * @return String
	 */
	public String getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the creationDate.
	 *
	 * @param creationDate
	 *            The creationDate to set
	 */
	public void setCreationDate(String creationDate) {
		// Unlike setType, a null argument is stored here and replaces the empty-string default.
		if (creationDate != null && creationDate.equals(this.creationDate))
			return;
		this.creationDate = creationDate;
	}

	/**
	 * Returns the effectiveDate.
	 *
	 * @return String
	 */
	public String getEffectiveDate() {
		return effectiveDate;
	}

	/**
	 * Sets the effectiveDate.
	 *
	 * @param effectiveDate
	 *            The effectiveDate to set
	 */
	public void setEffectiveDate(String effectiveDate) {
		if (effectiveDate != null && effectiveDate.equals(this.effectiveDate))
			return;
		this.effectiveDate = effectiveDate;
	}

	/**
	 * Returns the object.
	 *
	 * @return DesignObject
	 */
	public DesignObject getObject() {
		return object;
	}

	/**
	 * Sets the object.
	 *
	 * @param object
	 *            The object to set
	 */
	public void setObject(DesignObject object) {
		this.object = object;
	}

	/**
	 * Returns the type.
	 *
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type. Values not in TYPE_STATES_INTERNAL are ignored.
	 *
	 * @param type
	 *            The type to set
	 */
	public void setType(String type) {
		// A null type is never stored, because checkType(null) returns false and the field keeps
		// its current value.
		if (type != null && type.equals(this.type))
			return;
		// An unknown value is dropped without any error, so the previous type stays in place.
		if (checkType(type))
			this.type = type;
	}

	/**
	 * Returns the unit.
	 *
	 * @return String
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * Sets the unit.
	 *
	 * @param unit
	 *            The unit to set
	 */
	public void setUnit(String unit) {
		if (unit != null && unit.equals(this.unit))
			return;
		this.unit = unit;
	}

	/**
	 * Returns the value.
	 *
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 *
	 * @param value
	 *            The value to set
	 */
	public void setValue(String value) {
		// Compares references, not contents, so an equal but distinct string is still assigned.
		if (this.value == value)
			return;
		this.value = value;
	}

	/**
	 * @param typeName
	 * @return true if typeName is one of the internal type states
	 */
	private boolean checkType(String typeName) {
		// Built once from TYPE_STATES_INTERNAL; later changes to that array are not seen.
		if (typeSet == null) {
			typeSet = new HashSet();
			typeSet.addAll(Arrays.asList(TYPE_STATES_INTERNAL));
		}
		// Case-sensitive: "measure" is rejected while "Measure" is accepted.
		return typeSet.contains(typeName);
	}
}
