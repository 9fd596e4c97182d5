/*
 * Base for persisted query parameters such as binds, holding a name, type, prompt, tooltip and
 * sortable, filterable and default-filter flags. Subclasses supply toXML and can build it from
 * getBaseAttributes for the flag attributes and getBaseChildren for the text child elements.
 */
package oracle.dbtools.raptor.query;

import com.sleepycat.persist.model.Persistent;

import java.io.Serializable;

import oracle.javatools.util.ModelUtil;

/**
 * This abstract class defines a parameter to a query. We use this to represent
 * binds.
 */
@Persistent
public abstract class QueryParameter implements Serializable{

	private String name;
	private String type;
	private boolean sortable;
	private boolean filterable;
	private String prompt;
        private String  tooltip;
	private boolean isDefaultFilter;
        

	public QueryParameter() {
		super();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}

        public void setTooltip(String tt){
          this.tooltip=tt;
        }
        
        public String getTooltip() {
          return tooltip;
        }
        
	public void setDefaultFilter(boolean isDefaultFilter) {
		this.isDefaultFilter = isDefaultFilter;
	}

	public boolean isDefaultFilter() {
		return isDefaultFilter;
	}
	
	public abstract String toXML(int level);
	
	/**
	 * Adds one tab per level; zero or a negative level gives an empty string.
	 */
	public static String getIndent(int level) {
		String indent = "";
		for (int i = 0; i < level; i++) {
			indent = indent + "\t";
		}
		return indent;
	}
	
	/**
	 * Writes only flags that are true, filterable first; a space separates the two but none comes
	 * before the first, so the caller supplies the leading space, and with both false the result
	 * is empty.
	 */
	protected String getBaseAttributes() {
		StringBuffer xml = new StringBuffer();
		if (filterable) {
			xml.append("filterable=\"true\"");
		}
		if (sortable) {
			xml.append(xml.length() > 0 ? " sortable=\"true\"" : "sortable=\"true\"");
		}
		return xml.toString();
	}
	
	/**
	 * Writes type, prompt and tooltip in that order as CDATA child elements at the given indent,
	 * omitting any value for which ModelUtil.hasLength is false.
	 */
	protected String getBaseChildren(int level) {
		StringBuffer xml = new StringBuffer();
		if (ModelUtil.hasLength(type)) {
			xml.append( getIndent(level) + "<type><![CDATA[" + type + "]]></type>\n" );
		}
		if (ModelUtil.hasLength(prompt)) {
			xml.append( getIndent(level) + "<prompt><![CDATA[" + prompt + "]]></prompt>\n" );
		}
		if (ModelUtil.hasLength(tooltip)) {
			xml.append( getIndent(level) + "<tooltip><![CDATA[" + tooltip + "]]></tooltip>\n" );
		}		
		return xml.toString();		
	}
}
