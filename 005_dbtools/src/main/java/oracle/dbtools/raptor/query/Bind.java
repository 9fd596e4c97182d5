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

	public String toString() {
		return _name + "=" + _value;
	}
}
