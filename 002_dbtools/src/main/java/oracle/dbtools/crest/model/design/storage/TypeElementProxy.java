/*
 * Storage-level proxy for an element of a structured type; it is nested, never top level. It keeps
 * its own comment only while that comment differs from the element's, tracked by commentChanged.
 * By default it reports the owning structured type's proxy as its PAC element.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;

public class TypeElementProxy extends RelationalObjectProxy {
	
	private boolean commentChanged = false;
	private boolean commentInRDBMSChanged = false;
	
	public static final String TYPE_NAME = "TElm";
	
	public TypeElementProxy(TypeElement obj, StorageDesign design) {
		super(obj, design);
	}

	public TypeElementProxy(Design design, String schema, String name, StorageDesign storageDesign) {
		super(design, schema, name, storageDesign);
	}
	
	public String getObjectTypeName() {
        return TYPE_NAME;
    } 
	
	public String getOldObjectTypeName() {
        return "TypeElement";
    }
    
	public StructuredType getStructuredType() {
		return ((TypeElement)getObject()).getStructuredType();
	}
	
	public StructuredTypeProxy getStructuredTypeProxy() {
		return (StructuredTypeProxy)getStorageDesign().getProxy(((TypeElement)getObject()).getStructuredType());
	}
	
	public boolean isCommentChanged() {
		return commentChanged;
	}
	public void setCommentChanged(boolean changed) {
		this.commentChanged = changed;
	}
	
	public boolean isCommentInRDBMSChanged() {
		return commentInRDBMSChanged;
	}
	public void setCommentInRDBMSChanged(boolean changed) {
		this.commentInRDBMSChanged = changed;
	}
	
	
	public String getComment() {
		// Reads the proxy's own comment only when commentChanged is set, so an untouched proxy
		// shows the element's current comment.
		if (isCommentChanged()) {
			return super.getComment();
		} else {
			return getObject().getComment();
		}
	}

	public void setComment(String comment) {
		
		// The comment must be non-null. Setting text equal to the element's own clears the flag,
		// so reads fall back to the element even though any earlier proxy comment is still held by
		// the superclass.
		if (!comment.equals(getObject().getComment())) {
			super.setComment(comment);
			setCommentChanged(true);
		} else {
			setCommentChanged(false);
		}
	}
	
	public String getDatatype(String type) {
		return ((TypeElement)getObject()).getDataType(type);
	}
	
	/**
	 * @see oracle.dbtools.crest.model.design.storage.RelationalObjectProxy#isTopLevelObject()
	 */
	public boolean isTopLevelObject() {
		return false;
	}
	
	public RepositoryObject getPAC_Element() {
		// defaults to the proxy of the owning structured type
		if (pac_Element == null) {
			setPAC_Element(getStructuredTypeProxy());
		}
		return super.getPAC_Element();
	}
	
}
