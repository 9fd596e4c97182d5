/*
 * Holds one bind variable as plain mutable fields and writes it as a bind element of query XML;
 * its static indent and element helpers are shared with Column, so both write the same
 * tab-indented layout.
 */
package oracle.dbtools.raptor.query;

import java.io.Serializable;

/**
 * A bind variable of a query: its name, data type, the prompt and tooltip asking for it, and its
 * value.
 */
public class Bind implements Serializable {
	private String _name;
	private String _type;
	private String _prompt;
	private String _value;
	private String _tooltip;
	private boolean _sortable;
	private boolean _filterable;

	public Bind() {
	}

	public Bind(String name, String type, String prompt, String value, String tooltip) {
		_name = name;
		_type = type;
		_prompt = prompt;
		_value = value;
		_tooltip = tooltip;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getPrompt() {
		return _prompt;
	}

	public void setPrompt(String prompt) {
		_prompt = prompt;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	public String getTooltip() {
		return _tooltip;
	}

	public void setTooltip(String tooltip) {
		_tooltip = tooltip;
	}

	public boolean isSortable() {
		return _sortable;
	}

	public void setSortable(boolean sortable) {
		_sortable = sortable;
	}

	public boolean isFilterable() {
		return _filterable;
	}

	public void setFilterable(boolean filterable) {
		_filterable = filterable;
	}

	/**
	 * Unset fields show as null, e.g. a bind named "id" with no value gives "id=null".
	 */
	public String toString() {
		return _name + "=" + _value;
	}
	/**
	 * Only the name and the four text fields are written, and element leaves out the null ones;
	 * the sortable and filterable flags are not written.
	 */
	public String toXML(int level) {
		StringBuilder xml = new StringBuilder();
		xml.append(indent(level) + "<bind id=\"" + _name + "\">\n");
		element(xml, level + 1, "type", _type);
		element(xml, level + 1, "prompt", _prompt);
		element(xml, level + 1, "value", _value);
		element(xml, level + 1, "tooltip", _tooltip);
		xml.append(indent(level) + "</bind>\n");
		return xml.toString();
	}

	/**
	 * One tab per level, e.g. level 2 gives two tabs; zero or a negative level gives an empty
	 * string.
	 */
	static String indent(int level) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < level; i++) {
			buf.append('\t');
		}
		return buf.toString();
	}

	/**
	 * The value goes inside CDATA, so markup characters in it are written as they are, e.g.
	 * <type><![CDATA[NUMBER]]></type> on its own line.
	 */
	static void element(StringBuilder xml, int level, String name, String value) {
		if (value != null) {
			xml.append(indent(level) + "<" + name + "><![CDATA[" + value + "]]></" + name + ">\n");
		}
	}
}
