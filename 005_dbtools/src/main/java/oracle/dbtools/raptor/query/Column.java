/*
 * Holds one result column as mutable fields and writes it as a column element of query XML with
 * the indent and element helpers of Bind. Alignment, vertical alignment and format are set only by
 * the constructor; the other fields have setters.
 */
package oracle.dbtools.raptor.query;

import java.io.Serializable;

/**
 * A column of a query result as the query XML describes it: name, alignment, format and how the
 * grid shows and edits it.
 */
public class Column implements Serializable {
	private String _name;
	private String _align;
	private String _valign;
	private String _format;
	private String _type;
	private String _id;
	private boolean _sortable;
	private boolean _filterable;
	private boolean _defaultFilter;
	private boolean _editable;
	private boolean _hidden;
	private String _cellEditor;
	private String _cellRenderer;
	private String _cellPopup;

	public Column() {
	}

	public Column(String name, String align, String valign, String format) {
		_name = name;
		_align = align;
		_valign = valign;
		_format = format;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getAlign() {
		return _align;
	}

	public String getValign() {
		return _valign;
	}

	public String getFormat() {
		return _format;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getID() {
		return _id;
	}

	public void setID(String id) {
		_id = id;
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

	public boolean isDefaultFilter() {
		return _defaultFilter;
	}

	public void setDefaultFilter(boolean defaultFilter) {
		_defaultFilter = defaultFilter;
	}

	public boolean isEditable() {
		return _editable;
	}

	public void setEditable(boolean editable) {
		_editable = editable;
	}

	public boolean isHidden() {
		return _hidden;
	}

	public void setHidden(boolean hidden) {
		_hidden = hidden;
	}

	public String getCellEditor() {
		return _cellEditor;
	}

	public void setCellEditor(String cellEditor) {
		_cellEditor = cellEditor;
	}

	public String getCellRenderer() {
		return _cellRenderer;
	}

	public void setCellRenderer(String cellRenderer) {
		_cellRenderer = cellRenderer;
	}

	public String getCellPopup() {
		return _cellPopup;
	}

	public void setCellPopup(String cellPopup) {
		_cellPopup = cellPopup;
	}
	/**
	 * Id, align and format become attributes only when non-null, the format under the name
	 * colFormat; name and type become child elements. Vertical alignment and the boolean and cell
	 * fields are not written. E.g. id "c1", align "left" and name "NAME" at level 1 give a tab and
	 * <column id="c1" align="left">, then two tabs and <colName><![CDATA[NAME]]></colName>, then a
	 * tab and </column>.
	 */
	public String toXML(int level) {
		StringBuilder xml = new StringBuilder();
		xml.append(Bind.indent(level) + "<column");
		if (_id != null) {
			xml.append(" id=\"" + _id + "\"");
		}
		if (_align != null) {
			xml.append(" align=\"" + _align + "\"");
		}
		if (_format != null) {
			xml.append(" colFormat=\"" + _format + "\"");
		}
		// The start tag is closed even when no attribute was added, giving a bare <column>.
		xml.append(">\n");
		Bind.element(xml, level + 1, "colName", _name);
		Bind.element(xml, level + 1, "type", _type);
		xml.append(Bind.indent(level) + "</column>\n");
		return xml.toString();
	}
}
