package oracle.dbtools.crest.swingui.editor;

/**
 * One row of a properties dialog's dynamic properties page: a free name and its value, both kept
 * as text.
 */
public class DynamicProperty {

	private String name;

	private String value;

	public DynamicProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Gives "name=value"; a null name or value prints as the text null.
		return name + "=" + value;
	}
}
