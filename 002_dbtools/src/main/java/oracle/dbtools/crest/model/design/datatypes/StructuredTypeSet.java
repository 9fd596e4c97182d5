package oracle.dbtools.crest.model.design.datatypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Set of the structured types of a design part.
 */
public class StructuredTypeSet extends DesignObjectSet {

	/**
	 * An empty array whose element type gives the set's typed arrays their element type.
	 */
	private final static Object[] PROTO_TYPE = new StructuredType[0];

	public StructuredTypeSet(DesignPart designPart) {
		super(designPart);
	}

	/**
	 * The new type is registered with the design as well as added to this set, so it can be found
	 * by ID; visible tells whether diagrams show it.
	 */
	public StructuredType createStructuredType(String id, boolean visible) {
		StructuredType st = new StructuredType(getDesignPart());
		st.setObjectID(id);
		// The design is set before the type is registered with it and added to this set.
		st.setDesign(getDesign());
		st.setParent(this);
		st.setVisible(visible);
		getDesign().addDesignObject(st);
		add(st);
		return st;
	}

	/**
	 * The types whose parent type is the given type.
	 */
	public List getDirectSubtypes(StructuredType type) {
		// A new list is made on every call, in the set's iteration order. Parent types are
		// compared by identity, so a null type gives the types with no parent type.
		List list = new ArrayList();
		for (Iterator it = iterator(); it.hasNext();) {
			StructuredType st = (StructuredType) it.next();
			if (st.getParentType() == type) {
				list.add(st);
			}
		}
		return list;
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix() {
		return StructuredType.TYPE_NAME;
	}
}
