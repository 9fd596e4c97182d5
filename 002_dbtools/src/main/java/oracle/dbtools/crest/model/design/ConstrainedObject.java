package oracle.dbtools.crest.model.design;

import java.util.Set;

import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;

/**
 * An object whose values can be constrained: a domain, an attribute or a column. It holds a check
 * constraint, a value list and ranges of allowed values (AVTs) kept in a sort order.
 */
public interface ConstrainedObject {

	String getName();

	CheckConstraint getCheck();

	void setCheck(CheckConstraint check);

	ConstraintEnumeration getValueList();

	void setValueList(ConstraintEnumeration valueList);

	/**
	 * Adds one allowed-value range; getAVTs returns the set and clearAVTs empties it.
	 */
	void addAVT(AVT avt);

	void removeAVT(AVT avt);

	/**
	 * A raw Set, so callers cast its elements to AVT.
	 */
	Set getAVTs();

	void clearAVTs();

	/**
	 * An int code choosing how the AVTs are ordered.
	 */
	int getAVTSortOrder();

	void setAVTSortOrder(int sortOrder);

}
