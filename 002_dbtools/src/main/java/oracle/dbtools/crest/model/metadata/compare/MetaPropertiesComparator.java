/*
 * Compares two property maps of model objects and turns each difference into a MetaPropertyHolder
 * row, all built once by the constructor through initPropertiesList. The rows come either from a
 * ClassDescription's property descriptions or, in plain mode, from the union of the two maps'
 * keys. Each row holds the raw left and right values and a display form: ids resolved to object
 * names through the design and then the storage design, coded enum labels, rectangles as
 * x,y,width,height and points as x/y lines. A row is marked modified and selected when the two
 * sides differ. Callers may then deselect rows before copySelectedProperties writes the chosen
 * left values into the right map in place.
 */
package oracle.dbtools.crest.model.metadata.compare;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import oracle.dbtools.crest.model.GeneralPropertiesComparator;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.model.metadata.ClassDescription.PropertyDescription;
import oracle.dbtools.crest.model.metadata.MDXMLConstants;

/**
 *<p>
 * Generalized comparator for some properties of two <code>IModelObject</code>s
 * ( both of them could be located at same or different IModels)
 *</p>
 *<p>
 * 1. By default it could compare properties using their meta description through
 * <code>ClassDescription</code>
 * 2. By default it could compare properties written as <code>PlainXMLMap</code>
 *</p>
 * 
 */
public class MetaPropertiesComparator implements GeneralPropertiesComparator,
		MDXMLConstants {

	/**
	 * Shared by every instance; while false, isModified ignores a modified "changedTime" row, so a
	 * change of time alone does not count as a modification.
	 */
	public static boolean considerChangeTime = false;


	/**
	 * Rows in the order they were added: ordinary described properties, then the points row, then
	 * the logging properties; in plain mode, the map entries sorted by key.
	 */
	protected List propertiesList = new ArrayList();
	protected boolean isDroped;

	protected boolean caseSensitive = false;

	protected boolean useSchema = true;

	protected boolean useDataTypeKind = false;

	private CompareObjectSelection selectionObject;

	private Map leftMap;
	private Map rightMap;
	private ClassDescription cd;
	private Design design;

	/**
	 * Set only by the plain-map constructor; initPropertiesList then compares the maps key by key.
	 */
	boolean plainMap = false;
	
	/**
	 * Matched against PropertyDescription.name by isLoggingProperty.
	 */
	private final static String CREATED_BY = "createdBy";
	private final static String CREATED_TIME = "createdTime";
	private final static String CHANGED_BY = "changedBy";
	private final static String CHANGED_TIME = "changedTime";

	private StorageDesign storageDesign;
	
	public MetaPropertiesComparator() {
		// With no ClassDescription and plain mode off, initPropertiesList adds nothing and the
		// list stays empty.
		this(null, null, null, null, null);
	}
	
	
	public MetaPropertiesComparator(Map leftMap, Map rightMap, ClassDescription cd, Design design, StorageDesign storageDesign) {
		this.leftMap = leftMap;
		this.rightMap = rightMap;
		this.cd = cd;
		this.design = design;
		this.storageDesign = storageDesign;
		// The rows are built here from the maps as they are at construction.
		initPropertiesList();
	}
	
	
	/**
	 * Compares the two maps as plain key/value maps.
	 */
	public MetaPropertiesComparator(Map leftMap, Map rightMap, boolean plain, Design design, StorageDesign storageDesign) {
		this.leftMap = leftMap;
		this.rightMap = rightMap;
		this.cd = null;
		// Plain mode is set whatever the plain argument holds, and cd is null, so only
		// processPropertiesMap fills the list.
		this.plainMap = true;
		this.design = design;
		this.storageDesign = storageDesign;
		initPropertiesList();
	
	}
	
	
	protected void initPropertiesList() {
		if (cd != null) {
			// logging properties are processed last
			List loggingProperties = new ArrayList();
			for (PropertyDescription pd : cd.getPropertiesList()) {
				// Only referred, simple, string-class or rectangle properties are compared; any
				// other description is skipped.
				if (pd.isReferred() || pd.isSimpleClass() || pd
						.isStringClass() || pd.isRectangle) {
					// Logging properties are held back so their rows come after the points row.
					if (isLoggingProperty(pd)) {
						loggingProperties.add(pd);
					} else {
						processProperty(pd);
					}					
				}
			}
			// Adds a points row only when the left map holds a "points" list.
			processPoints(cd);
			for (PropertyDescription pd : (List<PropertyDescription>) loggingProperties) {
				processProperty(pd);
			}
		}

		if (plainMap) {
			processPropertiesMap(leftMap, rightMap);
		}
	}

	
	/**
	 * Warning: could be null
	 */
	public ClassDescription getClassDescription() {
		return cd;
	}
	
	private void processProperty(PropertyDescription pd) {

		// Rectangles are stored as nested maps and get their own row format.
		if (pd.isRectangle) {
			processRectangle(pd);
			return;
		}
		
		// The value under xmlName is itself a map; its entries are compared key by key and added
		// as flat rows to the same list, and nothing is added when neither side has the map.
		if (pd.isPropertyMap || pd.isMap) {
			Map leftMapProperty = null;
			if (leftMap != null) {
				leftMapProperty = (Map) leftMap.get(pd.xmlName);
			}
			Map rightMapProperty = null;
			if (rightMap != null) {
				rightMapProperty = (Map) rightMap.get(pd.xmlName);
			}

			if (leftMapProperty != null || rightMapProperty != null) {
				processPropertiesMap(leftMapProperty, rightMapProperty);
			}
			return;
		}

		else if (pd.isSimpleClass() || pd.isStringClass() || pd.isReferred()) {
			String leftPropertyValue = null;
			if (leftMap != null) {
				leftPropertyValue = (String) leftMap.get(pd.xmlName);
			}
			String rightPropertyValue = null;
			if (rightMap != null) {
				rightPropertyValue = (String) rightMap.get(pd.xmlName);

			}
			// A row is created only when at least one side has a value, so a property absent on
			// both sides produces no row.
			if (leftPropertyValue != null || rightPropertyValue != null) {
				MetaPropertyHolder propertyHolder = new MetaPropertyHolder(pd,
						leftMap, rightMap);
				if (leftPropertyValue != null) {
					// A missing or different right value marks the row modified and selected, so
					// copySelectedProperties would take the left value by default.
					if ((rightPropertyValue == null || !rightPropertyValue
							.equals(leftPropertyValue))) {

						propertyHolder.setModified(true);
						propertyHolder.setSelected(true);
					}
					// A pure reference is shown as "name / id" when the id resolves; otherwise the
					// presentation stays unset and the raw id is shown.
					if (pd.isReferred() && !(pd.isSimpleClass())
							&& !(pd.isStringClass())) {						
						ModelIDObject obj = getObject(leftPropertyValue);						
						if (obj != null) {							
							propertyHolder
									.setLeftValuePresentation(obj.getName()
											+ " / " + leftPropertyValue);
						}
					} else if (pd.hasCodedEnum()) {
						// When the value has no label in the enum map, the presentation stays null
						// and the holder falls back to the raw value.
						String coddedEnum = (String) pd.getCoddedEnumMap().get(
								leftPropertyValue);
						if (coddedEnum != null) {
							propertyHolder
									.setLeftValuePresentation(coddedEnum);
						}
					} else if (pd.isListOfRefs) {
						propertyHolder
								.setLeftValuePresentation(getListOfRefsPresentation(leftPropertyValue));
					}
					propertyHolder.setLeftValue(leftPropertyValue);
					// A side with no value is shown as the description's default value.
					if (rightPropertyValue == null) {
						propertyHolder.setRightValuePresentation(pd.defaultValue);
					}
				}
				// Mirrors the left-side block for the right value.
				if (rightPropertyValue != null) {
					if ((leftPropertyValue == null || !rightPropertyValue
							.equals(leftPropertyValue))) {
						propertyHolder.setModified(true);
						propertyHolder.setSelected(true);
					}
					if (pd.isReferred() && !(pd.isSimpleClass())
							&& !(pd.isStringClass())) {
						ModelIDObject obj = getObject(rightPropertyValue);
						if (obj != null) {
							propertyHolder
									.setRightValuePresentation(obj.getName()
											+ " / " + rightPropertyValue);
						}
					} else if (pd.hasCodedEnum()) {
						String coddedEnum = (String) pd.getCoddedEnumMap().get(
								rightPropertyValue);
						if (coddedEnum != null) {
							propertyHolder
									.setRightValuePresentation(coddedEnum);
						}
					} else if (pd.isListOfRefs) {
						propertyHolder
								.setRightValuePresentation(getListOfRefsPresentation(rightPropertyValue));
					}
					propertyHolder.setRightValue(rightPropertyValue);
					if (leftPropertyValue == null) {
						propertyHolder.setLeftValuePresentation(pd.defaultValue);
					}
				}
				propertiesList.add(propertyHolder);
			}
			return;
		}

		else if (pd.isReferred()) {

		}
	}

	/**
	 * @param ids space separated list of object ids
	 * @return one line per id, prefixed with the object name when it is found
	 */
	private String getListOfRefsPresentation(String ids) {
		String presentation = null;
		// Ids are split on single spaces, and only the design is searched, not the storage design;
		// for "A1 B2" where only A1 resolves to an object named EMP, the result is "EMP / A1\nB2".
		String[] parsedIds = ids.split(" ");
		for (int i = 0; i < parsedIds.length; i++) {
			ModelIDObject obj = null;
			if (design != null) {
				obj = design.getDesignObject(parsedIds[i]);
			}
			if (presentation == null) {
				if (obj != null) {
					presentation = obj.getName() + " / " + parsedIds[i];
				} else {
					presentation = parsedIds[i];
				}
			} else {
				if (obj != null) {
					presentation += "\n" + obj.getName() + " / "
							+ parsedIds[i];
				} else {
					presentation += "\n" + parsedIds[i];
				}

			}
		}
		return presentation;
	}


	private void processPropertiesMap(Map leftMapProperty, Map rightMapProperty) {
		// Neither side has entries, so no rows are added.
		if (leftMapProperty == null && rightMapProperty == null) {
			return;
		}
		// Keys are collected as a union: all left keys, then the right keys not already present,
		// so each key gives at most one row.
		List keys = new ArrayList();
		if (leftMapProperty != null) {
			keys.addAll(leftMapProperty.keySet());
		}
		if (rightMapProperty != null) {
			if (leftMapProperty == null) {
				keys.addAll(rightMapProperty.keySet());
			} else {
				Iterator it = rightMapProperty.keySet().iterator();
				while (it.hasNext()) {
					String propertyName = (String) it.next();
					if (!keys.contains(propertyName)) {
						keys.add(propertyName);
					}
				}
			}
		}
		// Sorting gives the rows a fixed order that does not depend on map iteration order.
		Collections.sort(keys, ModelObjectSet.TOSTRING_COMPARATOR);
		Iterator itKeys = keys.iterator();
		while (itKeys.hasNext()) {
			String propertyName = (String) itKeys.next();
			String leftPropertyValue = null;
			if (leftMapProperty != null) {
				// Values in these maps must be Strings, or the cast throws.
				leftPropertyValue =  (String) leftMapProperty.get(propertyName);
			}
			String rightPropertyValue = null;
			if (rightMapProperty != null) {
				rightPropertyValue = (String) rightMapProperty.get(propertyName);
			}
			if (leftPropertyValue != null || rightPropertyValue != null) {
				MetaPropertyHolder propertyHolder = new MetaPropertyHolder(
						propertyName);
				if (leftPropertyValue != null) {
					if ((rightPropertyValue == null || !rightPropertyValue
							.equals(leftPropertyValue))) {

						propertyHolder.setModified(true);
						propertyHolder.setSelected(true);
					}
					// Every value is tried as an object id; only values that resolve get a "name /
					// value" presentation.
					ModelIDObject obj = getObject(leftPropertyValue);
					if (obj != null) {
						propertyHolder.setLeftValuePresentation(obj.getName()
								+ " / " + leftPropertyValue);
					}					
					propertyHolder.setLeftValue(leftPropertyValue);
					
				}
				if (rightPropertyValue != null) {
					if ((leftPropertyValue == null || !rightPropertyValue
							.equals(leftPropertyValue))) {
						propertyHolder.setModified(true);
						propertyHolder.setSelected(true);
					}
					ModelIDObject obj = getObject(rightPropertyValue);
					if (obj != null) {
						propertyHolder.setRightValuePresentation(obj.getName()
								+ " / " + rightPropertyValue);
					}					
					propertyHolder.setRightValue(rightPropertyValue);
					
				}

				propertiesList.add(propertyHolder);
			}
		}

	}


	@Override
	public List getPropertiesList() {
		return propertiesList;
	}


	@Override
	public void copySelectedProperties() {
		Iterator it = getPropertiesList().iterator();
		while (it.hasNext()) {
			MetaPropertyHolder propertyHolder = (MetaPropertyHolder) it.next();
			// Rows that are unchanged, deselected by the user or filtered are left as they are on
			// the right side.
			if (!propertyHolder.isModified() || !propertyHolder.isSelected()
					|| propertyHolder.isFiltered()) {
				continue;
			}
			PropertyDescription propertyDescription = propertyHolder.getPropertyDescription();
			if (propertyDescription != null) {
				if (rightMap != null) {
					if (propertyDescription.isRectangle) {
						// A rectangle row replaces the contents of the right nested map with the
						// left one in place; when either nested map is missing, nothing is copied.
						if (propertyHolder.getLeftMap() != null && 
								propertyHolder.getRightMap() != null) {
							propertyHolder.getRightMap().clear();
							propertyHolder.getRightMap().putAll(propertyHolder.getLeftMap());
						}
						continue;
					}
					// For a merge-compare property that was merged, the holder's right value is
					// written instead of the left one.
					if (propertyDescription.isMergeCompare && propertyHolder.isMerged()) {
						rightMap.put(propertyDescription.xmlName, propertyHolder.getRightValue());
					} else {
						rightMap.put(propertyDescription.xmlName, propertyHolder.getLeftValue());
					}
				}
			} else {	
				// for points we should copy list from left to right
				if (rightMap != null) {
					// The points row holds only a string form, so the left "points" list object
					// itself is put into the right map, and both maps then refer to the same list.
					if ("points".equalsIgnoreCase(propertyHolder.getName())) {		
						rightMap.put(propertyHolder.getName(),leftMap.get("points"));
					} else {
						rightMap.put(propertyHolder.getName(),propertyHolder.getLeftValue());
					}
				}
			}
		}

	}


	@Override
	public String getLeftName() {
		if (leftMap != null) {
			// Falls back to "oldXmlName", and to an empty string when neither key is present.
			String xmlName = (String)leftMap.get("xmlName");
			if (xmlName == null) {
				xmlName = (String)leftMap.get("oldXmlName");
			}
			if (xmlName != null) {
				return xmlName;
			}
		}
		return "";
	}


	@Override
	public String getRightName() {
		if (rightMap != null) {
			String xmlName = (String)rightMap.get("xmlName");
			if (xmlName == null) {
				xmlName = (String)rightMap.get("oldXmlName");
			}
			if (xmlName != null) {
				return xmlName;
			}
		}
		return "";
	}

	protected void copyPropertiesFromLeftToRight() {
	}

	@Override
	public boolean isModified() {
		// Filtered rows are ignored and selection is not checked, unlike isDirty.
		for (EngPropertyHolder epHolder : (List<EngPropertyHolder>)getPropertiesList() ) {
			if (epHolder.isModified() && !epHolder.isFiltered()){
				if ( !"changedTime".equals(epHolder.getName()) || considerChangeTime ){
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public String getID() {
		// Concatenates both ids, e.g. "L1" and "R1" give "L1R1"; the string "null" is returned
		// when either map or id is missing.
		if (leftMap != null && rightMap != null) {
			String leftID = (String)leftMap.get("id");
			String rightID = (String)rightMap.get("id");
			if ( leftID != null && rightID != null ){
				return leftID+rightID;
			}
		}
		return "null";
	}
	
	
	
	protected boolean hasToBeRename() {
		return false;
	}
	
	protected boolean hasToBeDrop() {
		return false;
	}



	protected boolean isDirty() {
		// True when any row is both modified and still selected, i.e. something would be copied.
		ListIterator it = propertiesList.listIterator();
		while (it.hasNext()) {
			EngPropertyHolder propertyHolder = (EngPropertyHolder) it.next();
			if (propertyHolder.isModified() && propertyHolder.isSelected()) {
				return true;
			}
		}
		return false;
	}

	public CompareObjectSelection getLeftSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareObjectSelection selectionObject) {
		this.selectionObject = selectionObject;
	}


	// traverse the list of properties
	// if the property has the specified name
	// then return selected value
	public String getChoosedPropertyValue(String propertyName) {
		// Uses the first row with a matching name: its left value when selected, its right value
		// otherwise, and an empty string when no row matches.
		ListIterator it = propertiesList.listIterator();
		while (it.hasNext()) {
			EngPropertyHolder pHolder = (EngPropertyHolder) it.next();
			if (pHolder.getName().equals(propertyName)) {
				if (pHolder.isSelected()) {
					return pHolder.getLeftValue();
				} else {
					return pHolder.getRightValue();
				}
			}
		}
		return "";
	}

	public EngPropertyHolder getPropertyHolderByName(String propertyName) {
		// Returns the first row with this name, or null when none matches.
		Iterator it = getPropertiesList().iterator();
		while (it.hasNext()){
			EngPropertyHolder propertyHolder = (EngPropertyHolder)it.next();
			if (propertyHolder.getName().equals(propertyName)){
				return propertyHolder;
			}
		}
		return null;
	}

	
	
	public boolean isDDLModified() {
		// Any selected DDL row counts, whether or not it is modified.
		Iterator it = getPropertiesList().iterator();
		while (it.hasNext()){
			EngPropertyHolder propertyHolder = (EngPropertyHolder)it.next();
			if (propertyHolder.isSelected() && propertyHolder.isDDLHolder()){
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Looks the id up in the design first, then in the storage design.
	 */
		private ModelIDObject getObject(String originId) {
			// A design object takes precedence over a storage object with the same id; null when
			// neither design is set or the id is not found.
			if  (design != null) {
				DesignObject obj = design.getDesignObject(originId);
				if (obj != null) {
					return obj;
				}
			}
			if (storageDesign != null) {
				return storageDesign.getStorageObject(originId);
			}
			return null;
	}


		private void processRectangle(PropertyDescription pd) {
			Map leftMapProperty = null;
			if (leftMap != null) {
				leftMapProperty = (Map) leftMap.get(pd.xmlName);
			}
			Map rightMapProperty = null;
			if (rightMap != null) {
				rightMapProperty = (Map) rightMap.get(pd.xmlName);
			}
			String left = null;
			// The nested map must hold Integer values under x, y, width and height; for x=10,
			// y=20, width=100, height=50 the value is "10,20,100,50".
			if (leftMapProperty != null) {
				Integer x = (Integer)leftMapProperty.get("x");
				Integer y = (Integer)leftMapProperty.get("y");
				Integer width = (Integer)leftMapProperty.get("width");
				Integer height = (Integer)leftMapProperty.get("height");
				// Only x is checked, so a missing y, width or height appears as "null" in the
				// string.
				if (x != null) {
					left = String.valueOf(x)+","+String.valueOf(y)+","+String.valueOf(width)+","+String.valueOf(height);
				}
			}
			String right = null;
			if (rightMapProperty != null) {
				Integer x = (Integer)rightMapProperty.get("x");
				Integer y = (Integer)rightMapProperty.get("y");
				Integer width = (Integer)rightMapProperty.get("width");
				Integer height = (Integer)rightMapProperty.get("height");
				if (x != null) {
					right = String.valueOf(x)+","+String.valueOf(y)+","+String.valueOf(width)+","+String.valueOf(height);
				}
			}
			if (left == null && right == null) {
				return;
			}
			// The holder keeps the nested maps, which copySelectedProperties later overwrites; no
			// presentation is set, so the value string is shown.
			MetaPropertyHolder propertyHolder = new MetaPropertyHolder(pd, leftMapProperty, rightMapProperty);
			if (left != null) {
				if ((right == null || !right.equals(left))) {
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
				propertyHolder.setLeftValue(left);					
			}
			if (right != null) {
				if ((left == null || !left.equals(right))) {
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
				propertyHolder.setRightValue(right);					
			}

			propertiesList.add(propertyHolder);
		}
	
	private void processPoints(ClassDescription classDescription) {
		List leftPoints = leftMap != null ? (List) leftMap.get("points") : null;
		// The row exists only when the left map has points; a points list present only on the
		// right produces no row.
		if (leftPoints != null) {
			List rightPoints = null;
			if (rightMap != null) {
				rightPoints = (List) rightMap.get("points");
			}
			String left = null;
			String right = null;
			Iterator itPoints = leftPoints.iterator();
			while (itPoints.hasNext()){
				Point2D point2D = (Point2D)itPoints.next();
				// Each coordinate is truncated to int and points are joined by two spaces and a
				// newline, e.g. (10.7, 5.2) and (30, 40) give "10/5  \n30/40"; an empty list
				// leaves the string null.
				if (left == null) {
					left = String.valueOf((int)point2D.getX())+"/"+String.valueOf((int)point2D.getY());
				} else {
					left += "  \n" + String.valueOf((int)point2D.getX())+"/"+String.valueOf((int)point2D.getY());
				}
			}
			if (rightPoints != null) {
				itPoints = rightPoints.iterator();
				while (itPoints.hasNext()){
					Point2D point2D = (Point2D)itPoints.next();
					if (right == null) {
						right = String.valueOf((int)point2D.getX())+"/"+String.valueOf((int)point2D.getY());
					} else {
						right += "  \n" + String.valueOf((int)point2D.getX())+"/"+String.valueOf((int)point2D.getY());
					}
				}
			}
			
			MetaPropertyHolder propertyHolder = new MetaPropertyHolder("points");
			propertyHolder.setPresentationName("points ( x/y  ...)");
			if (left != null) {
				if ((right == null || !right.equals(left))) {
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
				propertyHolder.setLeftValue(left);		
				propertyHolder.setLeftValuePresentation(left);
				
			}
			if (right != null) {
				if ((left == null || !left.equals(right))) {
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
				}
				propertyHolder.setRightValue(right);					
				propertyHolder.setRightValuePresentation(right);
			}

			// Added even when both lists are empty, as an unmodified row with no values.
			propertiesList.add(propertyHolder);
		}
		
	}
	
	/**
	 * @param pd
	 * @return true for the created/changed by/time properties
	 */
	private boolean isLoggingProperty(PropertyDescription pd) {
		// Matches the property's name, not its xmlName.
		if ( CREATED_BY.equals(pd.name) || CREATED_TIME.equals(pd.name)
					|| CHANGED_BY.equals(pd.name) || CHANGED_TIME.equals(pd.name)) {
			return true;
		}
		return false;
	}	

}
