/*
 * Rebuilds a multidimensional level from its XML element after the base class has created it
 * through instantiateDesignObject. recreateObject reads the "attributes" map and resolves the
 * entity, the name and value columns, and the level key against the whole design by ID. It reads
 * the parent key only for value-based levels. It then adds calculated attributes and slow-changing
 * attributes. Only after that are the default attribute and the OraAW description and time
 * attributes looked up through getAttributeById, so their IDs wait in locals until the level's
 * attributes exist. A .dmd file path is set last.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML reader for levels
 */
public class RXMLLevel extends AbstractRXMLDesignObject implements MDConstants {
	
	public RXMLLevel(XMLPersistenceManager persistenceManager){
		super(persistenceManager);
	}
	/**
	 * @param objectName
	 * @param design
	 * @param element
	 * @return uninitialized <code>DesignObject</code>
	 */
	protected DesignObject instantiateDesignObject(String objectName, Design design, Element element){
		// The decoded name is used to create the level inside the level set of the
		// multidimensional design.
		Level level = design.getMultidimensionalDesign().getLevelSet().createLevel(StringUtilities.decodeAttributeValue(objectName));
		return level;
	}
	
	/**
	 * Recreates the level from its XML element and resolves its columns, keys and attributes.
	 * @param element
	 * @param design
	 * @param isNew
	 * @return the object as recreated from the XML document read
	 */
	public Object recreateObject(Element element, Design design, boolean isNew) {
		Level level = (Level)super.recreateObject(element, design, isNew);
		
		Map properties = getProperties(element, "attributes");
		
		// process item's attributes...
		level.setDescription((String)properties.get("description"));
		
		// The text "null" marks a level with no entity. An ID that does not resolve leaves the
		// entity unchanged.
		String oid = (String)properties.get("entity");
		if ( !"null".equalsIgnoreCase(oid) ) {
			ContainerObject co = (ContainerObject)level.getDesign().getDesignObject(oid);
			if ( co != null ) {
				level.setLevelEntity(co);
			}
		}
		
		level.setSelectionCriteria((String)properties.get("selectioncriteria"));
		level.setSelectionCriteriaDescription((String)properties.get("selectioncriteriades"));
		
		// Boolean.valueOf returns false for a missing value, so a level without "valuebased" is
		// not value-based. This flag later decides whether the parent key is read.
		level.setValueBasedHierarchy( Boolean.valueOf((String)properties.get("valuebased")).booleanValue() );
		
		// These IDs are read now but resolved near the end, after the calculated and slow-changing
		// attributes have been added to the level.
		String defaultAttr = (String)properties.get("default_attribute");
		String shortDesc = (String)properties.get("aw_short_description");
		String longDesc = (String)properties.get("aw_long_description");
		String timeSpan = (String)properties.get("aw_time_span");
		String timeEnd = (String)properties.get("aw_time_end");
		
		oid = (String)properties.get("name_column");
		if ( !"null".equalsIgnoreCase(oid) ) {
			ContainedObject co = (ContainedObject)level.getDesign().getDesignObject(oid);
			if ( co != null ) {
				level.setNameColumn(co);
			}
		}
		
		oid = (String)properties.get("value_column");
		if ( !"null".equalsIgnoreCase(oid) ) {
			ContainedObject co = (ContainedObject)level.getDesign().getDesignObject(oid);
			if ( co != null ) {
				level.setValueColumn(co);
			}
		}
		
		// process level key
		Map levelKeys = getProperties(element, "levelkey");
		// Each level key entry is an ID resolved across the whole design with getDesignObject;
		// unresolved IDs are skipped.
		Object[] keys = levelKeys.keySet().toArray();
		for ( int i=0; i<keys.length; i++ ) {
			String m_oid = (String)levelKeys.get(keys[i]);
			ContainedObject attr = (ContainedObject)level.getDesign().getDesignObject( m_oid );
			if ( attr != null ) {
				level.addToLevelKey(attr);
			}
		}
		
		// Root identification, identification value and parent key are read only for value-based
		// levels; for other levels they are ignored even when present in the XML.
		if ( level.isValueBasedHierarchy() ) {
			level.setRootIdentification((String)properties.get("rootident"));
			level.setIdentificationValue((String)properties.get("identvalue"));
			
			Map parentKeys  = getProperties(element, "parentkey");
			keys = parentKeys.keySet().toArray();
			for ( int i=0; i<keys.length; i++ ) {
				String m_oid = (String)parentKeys.get(keys[i]);
				ContainedObject attr = (ContainedObject)level.getDesign().getDesignObject( m_oid );
				if ( attr != null ) {
					level.addToParentKey(attr);
				}
			}
		}
		
		// calculated attributes
		handleCalculatedAttributes(element, level);
		
		// This lookup runs after handleCalculatedAttributes, so the level already holds its
		// calculated attributes when getAttributeById searches it.
		if ( defaultAttr != null ) {
			DesignObject attrOb = level.getAttributeById(defaultAttr);
			if ( attrOb != null ) {
				level.setDefaultAttribute(attrOb);
			}
		}
		
		// getElementsByTagName searches all descendants of the first "contained" child, not just
		// its direct children. Each slow-changing attribute's parameters are collected into a
		// name-to-value TreeMap, in which a repeated name keeps its last value.
		Element contained = getFirstChildByTagName(element, "contained");
		if ( contained != null ) {
			NodeList list = contained.getElementsByTagName("slowchangingattribute");
			int count = list.getLength();
			for ( int i=0; i<count; i++ ) {
				Element el = (Element)list.item(i);
				Map params = new TreeMap();
				NodeList list2 = el.getElementsByTagName("parameter");
				int count2 = list2.getLength();
				for ( int i2=0; i2<count2; i2++ ) {
					Element el2 = (Element)list2.item(i2);
					String name = el2.getAttribute("name");
					String value = el2.getAttribute("value");
					params.put(name, value);
				}
				
				// A slow-changing attribute is created only when "attributeid" resolves to a
				// design object. It is added to the level before its type, name and other settings
				// are applied.
				oid = (String)params.get("attributeid");
				ContainedObject attr = (ContainedObject)level.getDesign().getDesignObject(oid);
				if ( attr != null ) {
					SlowChangingAttribute slowAt = new SlowChangingAttribute(level, attr);
					level.addDescriptiveAttribute(slowAt);
					
					// The type is set unconditionally, so a missing "type" parameter sets null.
					slowAt.setType((String)params.get("type"));
					
					String param = (String)params.get("classification");
					if ( param != null ) {
						slowAt.setClassification(param);
					}
					
					param = (String)params.get("name");
					if ( param != null ) {
						slowAt.setName(param);
					}
					
					// This check can only switch indexing on; a missing value or any text other
					// than "true" leaves the default.
					param = (String)params.get("indexed");
					if ( param != null && "true".equalsIgnoreCase(param) ) {
						slowAt.setIndexed(true);
					}
					
					param = (String)params.get("historyattributes");
					// "historyattributes" is a comma-separated list of IDs, so "A,B" yields A and
					// then B, and each one that resolves is added. A missing value tokenizes an
					// empty string and adds nothing. The oid and attr variables are reused here.
					StringTokenizer t = new StringTokenizer(param != null ? param : "", ",");
					while ( t.hasMoreTokens() ) {
						oid = t.nextToken();
						attr = (ContainedObject)level.getDesign().getDesignObject(oid);
						if ( attr != null ) {
							slowAt.addHistoryAttribute(attr);
						}
					}
				}
			}
		}
		
		// The four fields are assigned directly on the object returned by getOraAWAttributes. Each
		// one is set only when its ID was present and found among the level's attributes, and the
		// found object is cast to Attribute.
		Level.OraAWAttributes attrs = level.getOraAWAttributes();
		
		if ( shortDesc != null ) {
			DesignObject attrOb = level.getAttributeById(shortDesc);
			if ( attrOb != null ) {
				attrs.shortDesc = (Attribute)attrOb;
			}
		}
		
		if ( longDesc != null ) {
			DesignObject attrOb = level.getAttributeById(longDesc);
			if ( attrOb != null ) {
				attrs.longDesc = (Attribute)attrOb;
			}
		}
		
		if ( timeEnd != null ) {
			DesignObject attrOb = level.getAttributeById(timeEnd);
			if ( attrOb != null ) {
				attrs.timeEnd = (Attribute)attrOb;
			}
		}
		
		if ( timeSpan != null ) {
			DesignObject attrOb = level.getAttributeById(timeSpan);
			if ( attrOb != null ) {
				attrs.timeSpan = (Attribute)attrOb;
			}
		}
		
		// The file path uses the same scheme as the other readers: optional design path, relative
		// path, decoded object ID and ".dmd".
		final StringBuffer sb = new StringBuffer();
    	if (getPersistenceManager().getAppView() != null) {
    		sb.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
    	}
    	sb.append(getRelativePath()).append('/');
    	
    	sb.append(StringUtilities.decodeAttributeValue(level.getObjectID()));
    	sb.append(".dmd");
    	level.setFilePath(sb.toString());

		return level;
	}
	
	/**
	 * Each "contained" descendant of the first "calculated_attributes" child becomes a calculated
	 * attribute with a decoded name and the raw oid, and its function is set to the decoded
	 * "ca_expression". The element variable is reused as the loop item.
	 */
	private void handleCalculatedAttributes(Element element, Level parentOb) {
		Element el = getFirstChildByTagName(element, "calculated_attributes");
		if ( el != null ) {
			NodeList list = el.getElementsByTagName("contained");
			int count = list.getLength();
			for ( int i=0; i<count; i++ ) {
	            el =  (Element)list.item(i);
	            String name = el.getAttribute("name");
	            String oid = el.getAttribute("oid");
	            String expr = el.getAttribute("ca_expression");
	            parentOb.addCalculatedAttribute(StringUtilities.decodeAttributeValue(name), oid).setFunction(StringUtilities.decodeAttributeValue(expr));
			}
		}
	}
	
	/**
	 * Returns null; levels are rebuilt only through recreateObject.
	 */
	public Object recreateDesign(Document doc, DesignPart metaItem, boolean isDeleted){
		return null;
	}
	
	/**
	 * The design-specific prefix is added only when an app view exists and the current design has
	 * a multidimensional design; it is followed by the configured "levelPath".
	 */
	public String getRelativePath(){
		StringBuffer sb = new StringBuffer();
		if (getPersistenceManager().getAppView() != null && getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			String mddesignName = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
			sb.append(designName).append('/').append("multidimensional").append('/').append(mddesignName).append('/');
		}
	    sb.append(getConfiguration().get("levelPath"));
		return sb.toString();
	}
	
	/**
	 * Matches only the Level class itself, by identity.
	 */
	public boolean isReaderForClass(Class metaclass){
		if(metaclass == Level.class)
			return true;
		return false;
	}
}
