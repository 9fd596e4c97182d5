/*
 * Holds one compared property for MetaPropertiesComparator, extending EngPropertyHolder with an
 * optional PropertyDescription, the maps the values came from, display strings, a presentation
 * name and a merged flag. Display strings and the presentation name fall back to the raw value and
 * the name while unset, and copySelectedProperties reads the maps and the merged flag.
 */
package oracle.dbtools.crest.model.metadata.compare;

import java.util.Map;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.metadata.ClassDescription;

/**
 * This class will be used by generalized <code>MetaPropertiesComparator</code>
 * <p>
 * If there is no <code>PropertyDescription</code> for this holder, it was
 * created for an entry of a plain map or for the points of an object.
 * </p>
 * 
 */

public class MetaPropertyHolder extends EngPropertyHolder {


	private ClassDescription.PropertyDescription pd;
	private Map leftMap;
	private Map rightMap;
	private String leftValuePresentation;
	private String rightValuePresentation;
	private String presentationName;
	/**
	 * Starts false; when true on a merge-compare property, copySelectedProperties writes the right
	 * value instead of the left.
	 */
	private boolean merged;
	

	public MetaPropertyHolder(ClassDescription.PropertyDescription pd, Map leftMap, Map rightMap) {
		// pd must not be null, since its name is read before anything else.
		super(pd.name);
		merged = false;
		setPresentationName(pd.presentationName);
		this.pd = pd; 
		// For rectangle rows these are the nested rectangle maps, for other rows the whole object
		// maps.
		this.leftMap = leftMap;
		this.rightMap = rightMap;
	}

	/**
	 * @param name
	 * @see EngPropertyHolder
	 */
	public MetaPropertyHolder(String name) {
		super(name);
		merged = false;
	}

	public boolean isColorProperty() {
		if (pd == null) {
			return false;
		}
		// Rows without a description, such as plain-map entries and points, are never color
		// properties.
		return pd.isColorProperty || "java.awt.Color".equals(pd.className);
	}

	public String getLeftValuePresentation() {
		// Until a presentation is set, the raw value is shown.
		if (leftValuePresentation != null) {
			return leftValuePresentation;
		}
		return getLeftValue();
	}

	
	public String getRightValuePresentation() {
		if (rightValuePresentation != null) {
			return rightValuePresentation;
		}
		return getRightValue();
	}

	
	public void setLeftValuePresentation(String value) {
		this.leftValuePresentation = value;		
	}

	
	public void setRightValuePresentation(String value) {
		this.rightValuePresentation = value;
	}

	
	public String getPresentationName() {
		// Falls back to the name, which is all that rows made by the name-only constructor have
		// unless a name is set.
		if (presentationName == null) {
			return getName();
		}
		return presentationName;
	}
	
	
	public void setPresentationName(String presentationName) {
		this.presentationName = presentationName;
	}
	
	
	public ClassDescription.PropertyDescription getPropertyDescription() {
		return pd;
	}
	
	
	public Map getLeftMap() {
		return leftMap;
	}

	
	public Map getRightMap() {
		return rightMap;
	}


	public boolean isMerged() {
		return merged;
	}


	public void setMerged(boolean merged) {
		this.merged = merged;
	}
	
}
