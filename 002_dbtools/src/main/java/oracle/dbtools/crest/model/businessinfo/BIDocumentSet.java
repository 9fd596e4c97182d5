/*
 * Holds the documents of a design part and creates new ones bound to the design and this set. As a
 * tree node it presents only documents without a parent as its children, so nested documents
 * appear under their parent documents instead.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class BIDocumentSet extends DesignObjectSet {
	
	private static final Object[] PROTO_TYPE = new BIDocument[0];

	public BIDocumentSet(final DesignPart adesignPart) {
		super(adesignPart);
		requireSort = true;
	}

	/**
	 * Sets ID, design and parent before registering the document with the design and adding it to
	 * this set.
	 */
	public BIDocument createDocument(final String anID) {
		BIDocument d = new BIDocument(getDesignPart());
		d.setObjectID(anID);
		d.setDesign(getDesign());
		d.setParent(this);
		getDesign().addDesignObject(d);
		add(d);
		return d;
	}

	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	protected String getDefaultNamePrefix() {
		return Messages.getString("BIDocumentSet.Doc");
	}

	/**
	 * Builds a fresh list from the set's elements in their current order on each call, so getChild
	 * costs a full scan. Example: A with no parent, B under A and C with no parent give [A, C],
	 * and getChild(1) returns C.
	 */
	public List getTopLevelDocuments() {
		List list = new ArrayList();
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			BIDocument d = (BIDocument) iter.next();
			if (d.getParentDocument() == null) 
				list.add(d);
		}	
		return list;
	}
	
	@Override
	public int getNumberOfChildren() {
		return getTopLevelDocuments().size();
	}

	@Override
	public ModelObject getChild(int i) {
		return (BIDocument) getTopLevelDocuments().get(i);
	}
	
}
