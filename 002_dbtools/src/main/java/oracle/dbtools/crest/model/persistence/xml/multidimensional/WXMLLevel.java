/*
 * Serializes a multidimensional Level into XML DOM elements and computes the relative storage path
 * for it. canWrite accepts any Level, including subclasses, and caches it in the level field.
 * getRelativePath reads that cached object, so canWrite must run first for the path to carry the
 * design name and design part prefix. appendDesignObjectInfo works on the object passed in rather
 * than the field. It writes a sorted property map, the level key and parent key lists, calculated
 * attributes and a contained block of slow-changing attributes, and two private helpers build the
 * last two parts.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes Level objects to XML.
 * 
 * <h4>Path</h4>
 * ${design.name}/multidimensional/${designPart.objectID}/ followed by the configured level path
 */
public class WXMLLevel extends AbstractWXMLDesignObject implements MDConstants {

    /**
     * Level last accepted by canWrite; it stays null until then, is replaced on each accepting
     * call, and is left unchanged when a non-Level is offered.
     */
    private Level level = null;

    public WXMLLevel(XMLPersistenceManager xmlPManager) {
        super(xmlPManager);
    }

    @Override
    public boolean canWrite(Object object) {
        // instanceof is false for null, so a null argument is rejected and the cached level is
        // kept.
        boolean canWrite = object instanceof Level;
        if (canWrite) {
            level = (Level) object;
        }
        return canWrite;
    }

    @Override
    public String getRelativePath() {
        StringBuffer sb = new StringBuffer();
        // Without a cached level the prefix is skipped and the result is just the configured
        // levelPath value; with one, for design "Sales" and design part id P1, the result starts
        // "Sales/multidimensional/", then the encoded P1 and a slash, then levelPath.
        if (level != null) {
            sb.append(level.getDesignPart().getAppView().getDesignName()).append('/').append("multidimensional").append('/')
                    .append(StringUtilities.encodeAttributeValue(level.getDesignPart().getObjectID())).append('/');
        }
        sb.append(getConfiguration().get("levelPath"));
        return sb.toString();
    }

    @Override
    protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
        if (designObject instanceof Level) {
            Level level = (Level) designObject;

            // TreeMap keeps keys sorted, so the entries are held alphabetically
            // (aw_long_description before default_attribute before description) whatever order
            // they are put in here.
            Map<String, String> props = new TreeMap<String, String>();
            // String.valueOf turns a null description into the text "null", so this key is always
            // present.
            props.put("description", String.valueOf(level.getDescription()));
            // A missing level entity is stored as the literal string "null" rather than leaving
            // the key out, unlike default_attribute and the aw_ keys below, which are omitted
            // entirely when absent.
            props.put("entity",
                    String.valueOf(level.getLevelEntity() != null ? StringUtilities.encodeAttributeValue(level
                            .getLevelEntity().getObjectID()) : "null"));
            props.put("selectioncriteria", String.valueOf(level.getSelectionCriteria()));
            props.put("selectioncriteriades", String.valueOf(level.getSelectionCriteriaDescription()));
            props.put("valuebased", String.valueOf(level.isValueBasedHierarchy()));
            props.put("rootident", String.valueOf(level.getRootIdentification()));
            props.put("identvalue", String.valueOf(level.getIdentificationValue()));
            if (level.getDefaultAttribute() != null) {
                props.put("default_attribute",
                        StringUtilities.encodeAttributeValue(level.getDefaultAttribute().getObjectID()));
            }

            // The holder returned by getOraAWAttributes is dereferenced without a check, so it
            // must be non-null; each of its four fields is written only when set.
            Level.OraAWAttributes oraAttributes = level.getOraAWAttributes();
            if (oraAttributes.shortDesc != null) {
                props.put("aw_short_description",
                        StringUtilities.encodeAttributeValue(oraAttributes.shortDesc.getObjectID()));
            }
            if (oraAttributes.longDesc != null) {
                props.put("aw_long_description",
                        StringUtilities.encodeAttributeValue(oraAttributes.longDesc.getObjectID()));
            }
            if (oraAttributes.timeEnd != null) {
                props.put("aw_time_end", StringUtilities.encodeAttributeValue(oraAttributes.timeEnd.getObjectID()));
            }
            if (oraAttributes.timeSpan != null) {
                props.put("aw_time_span", StringUtilities.encodeAttributeValue(oraAttributes.timeSpan.getObjectID()));
            }
            // name_column and value_column follow the entity pattern: the encoded object id when
            // present, otherwise the text "null".
            props.put("name_column",
                    String.valueOf(level.getNameColumn() != null ? StringUtilities.encodeAttributeValue(level
                            .getNameColumn().getObjectID()) : "null"));
            props.put("value_column",
                    String.valueOf(level.getValueColumn() != null ? StringUtilities.encodeAttributeValue(level
                            .getValueColumn().getObjectID()) : "null"));
            // Every entry is put before this call, so anything added to props afterwards would not
            // be written.
            appendProperties(parent, "attributes", props);

            // The level key and parent key collections are written as arrays under their own
            // element names; calling toArray means both collections must be non-null.
            appendObjects(parent, level.getLevelKey().toArray(), "levelkey");
            appendObjects(parent, level.getParentKey().toArray(), "parentkey");
            appendCalculatedAttributes(parent, level);
            // Slow-changing attributes are nested inside one contained element, which is created
            // and attached even when the list is empty.
            Element containedED = parent.getOwnerDocument().createElement("contained");
            parent.appendChild(containedED);
            // The cast assumes every element of the raw list is a SlowChangingAttribute; any other
            // element type fails with ClassCastException during iteration.
            for (SlowChangingAttribute attr : (List<SlowChangingAttribute>) level.getSlowChangingAttributes()) {
                appendSlowChangingAttributeInfo(containedED, attr);
            }
        }
    }

    /**
     * Builds one slowchangingattribute element holding six parameter children, each carrying a
     * single property: attribute id, type, classification, name, indexed flag and the joined
     * history attribute ids. The element is attached to parent only after all children are added.
     */
    private void appendSlowChangingAttributeInfo(Element parent, SlowChangingAttribute scda) {
        Element scaED = parent.getOwnerDocument().createElement("slowchangingattribute");

        Element idED = parent.getOwnerDocument().createElement("parameter");
        scaED.appendChild(idED);
        // scda.getAttribute() is dereferenced without a check, so every slow-changing attribute
        // must reference an attribute.
        appendProperty(idED, "attributeid", StringUtilities.encodeAttributeValue(scda.getAttribute().getObjectID()));

        Element typeED = parent.getOwnerDocument().createElement("parameter");
        scaED.appendChild(typeED);
        appendProperty(typeED, "type", scda.getType());

        Element classificationED = parent.getOwnerDocument().createElement("parameter");
        scaED.appendChild(classificationED);
        appendProperty(classificationED, "classification", scda.getClassification());

        Element nameED = parent.getOwnerDocument().createElement("parameter");
        scaED.appendChild(nameED);
        appendProperty(nameED, "name", scda.getName());

        Element indexedED = parent.getOwnerDocument().createElement("parameter");
        scaED.appendChild(indexedED);
        appendProperty(indexedED, "indexed", String.valueOf(scda.isIndexed()));

        // Joins encoded history attribute ids with commas by adding a separator before every item
        // except the first. Ids X, Y and Z give "X,Y,Z", a single id gives just that id, and an
        // empty collection gives an empty string.
        Iterator historyAttributesIter = scda.getHistoryAttributes().iterator();
        StringBuffer historyAttributes = new StringBuffer();
        boolean first = true;
        while (historyAttributesIter.hasNext()) {
            if (first) {
                first = false;
            } else {
                historyAttributes.append(',');
            }
            historyAttributes.append(StringUtilities.encodeAttributeValue(((DesignObject) historyAttributesIter.next()).getObjectID()));
        }
        Element historyED = parent.getOwnerDocument().createElement("parameter");
        scaED.appendChild(historyED);
        appendProperty(historyED, "historyattributes", historyAttributes.toString());

        parent.appendChild(scaED);
    }

    /**
     * Writes one calculated_attributes element, added even when there are no calculated
     * attributes; each entry becomes a contained child with an oid attribute and optional name and
     * ca_expression attributes.
     */
    private void appendCalculatedAttributes(Element parent, Level level) {
        Document doc = parent.getOwnerDocument();
        Element calcAttsED = doc.createElement("calculated_attributes");
        for (CalculatedAttribute calculatedAttribute : (List<CalculatedAttribute>) level.getCalculatedAttributes()) {
            Element calcAttrED = doc.createElement("contained");
            calcAttrED.setAttribute("oid", StringUtilities.encodeAttributeValue(calculatedAttribute.getObjectID()));
            // Comparing "" with equalsIgnoreCase acts as an empty check, so name is set only when
            // it is non-null and non-empty; otherwise the child carries just oid and possibly
            // ca_expression.
            if (calculatedAttribute.getName() != null && !"".equalsIgnoreCase(calculatedAttribute.getName())) {
                calcAttrED.setAttribute("name", StringUtilities.encodeAttributeValue(calculatedAttribute.getName()));
            }
            // The expression follows the same rule as the name: it is omitted when null or empty.
            if (calculatedAttribute.getFunction() != null && !"".equalsIgnoreCase(calculatedAttribute.getFunction())) {
                calcAttrED.setAttribute("ca_expression",
                        StringUtilities.encodeAttributeValue(calculatedAttribute.getFunction()));
            }
            calcAttsED.appendChild(calcAttrED);
        }
        parent.appendChild(calcAttsED);
    }
}
