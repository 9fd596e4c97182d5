/*
 * Holds the data read for one class in an XMI file: its id, name, comment text, attribute and
 * operation collections, and primary-key details, all set and read through plain getters and
 * setters.
 */
package oracle.dbtools.crest.imports.xmi;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Represents a Class object in the XMI
 * 
 */
public class ClassWrapper implements XMIComments {
	
	private String id;
	private String name;
	private String comments;
	/**
	 * Starts as an empty raw list, so items can be added without calling a setter; setAttributes,
	 * like setOperations, swaps in the caller's collection.
	 */
	private Collection attributes = new ArrayList();
	private Collection operations = new ArrayList();
	private boolean hasPK = false;
	/**
	 * Empty rather than null until set, unlike pkName and id.
	 */
	private String pkColumns = "";
	private String pkName;
	
	public ClassWrapper() {
		
	}

	public String getId() {
		return id;
	}

	public Collection getAttributes() {
		return attributes;
	}

	public void setAttributes(Collection attributes) {
		this.attributes = attributes;
	}

	public boolean isHasPK() {
		return hasPK;
	}

	public void setHasPK(boolean hasPK) {
		this.hasPK = hasPK;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection getOperations() {
		return operations;
	}

	public void setOperations(Collection operations) {
		this.operations = operations;
	}

	public String getPkColumns() {
		return pkColumns;
	}

	public void setPkColumns(String pkColumns) {
		this.pkColumns = pkColumns;
	}

	public String getPkName() {
		return pkName;
	}

	public void setPkName(String pkName) {
		this.pkName = pkName;
	}

	public String getComments() {
		return comments;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Satisfies XMIComments; the stored text is read back through getComments.
	 */
	public void setComment(String comments) {
		this.comments = comments;
	}

}
