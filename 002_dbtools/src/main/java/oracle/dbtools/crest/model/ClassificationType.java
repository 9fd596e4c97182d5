package oracle.dbtools.crest.model;

import java.awt.Color;

/**
 * A classification type of entities and tables: its name, the color diagrams paint it in, its ID
 * and the prefix naming adds to classified objects.
 */
public class ClassificationType {

	private String typeName;
	private Color typeColor;
	private String typeID;
	private String typePrefix;
	/**
	 * New types start editable; only setReadOnly makes one read-only.
	 */
	private boolean readOnly = false;

	public ClassificationType(String name, Color color, String id, String prefix) {
		typeName = name;
		typeColor = color;
		typeID = id;
		typePrefix = prefix;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Color getTypeColor() {
		return typeColor;
	}

	public void setTypeColor(Color typeColor) {
		this.typeColor = typeColor;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getTypePrefix() {
		return typePrefix;
	}

	public void setTypePrefix(String typePrefix) {
		this.typePrefix = typePrefix;
	}

	/**
	 * A read-only type can be neither renamed nor removed in the preferences.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * The constructor does not take the read-only flag, so it is set separately. Without this step
	 * a copy of a read-only type would be editable.
	 */
	public ClassificationType copy() {
		ClassificationType ct = new ClassificationType(typeName, typeColor, typeID, typePrefix);
		ct.setReadOnly(readOnly);
		return ct;
	}

	/**
	 * The name is the text the type shows wherever it is turned into a string.
	 */
	public String toString() {
		return typeName;
	}
}
