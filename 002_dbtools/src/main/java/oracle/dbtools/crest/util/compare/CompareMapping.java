/*
 * Holds the set of compare mappings, each pairing a source object with a target object, together
 * with a selected flag. init loads them from comparemapping.xml in the working directory. The
 * dialog reads them with asList and writes them back through getCompareMap and
 * addCompareMappingObject. Entries live in a TreeMap keyed by the mapping's toString, which is its
 * source object name. As a result, asList returns them sorted by that name, and two mappings with
 * the same source object name cannot both be kept.
 */
package oracle.dbtools.crest.util.compare;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CompareMapping {
    
    private static final String COMPARE_MAPPING_FILE_NAME = "comparemapping.xml";
    private static final String COMPARE_MAPPING_ELEMENT = "mapping";
    private static final String COMPARE_MAPPING_SOURCE_PARENT = "sourceparent";
    private static final String COMPARE_MAPPING_TARGET_PARENT = "targetparent";
    private static final String COMPARE_MAPPING_SOURCE_OBJECT = "sourceobject";
    private static final String COMPARE_MAPPING_TARGET_OBJECT = "targetobject";
    private static final String COMPARE_MAPPING_SELECTED = "selected";
    
    /**
     * Shared with callers: getCompareMap hands out this same map, and the dialog clears it
     * directly before refilling it.
     */
    private Map<String, CompareMappingObject> compareMapping = new TreeMap<String, CompareMappingObject>();
    
    private static final Logger LOGGER = new Logger(CompareMapping.class);   
    
    public CompareMapping () {}
   
    public Map<String, CompareMappingObject> getCompareMap() {
        return compareMapping;
    }

    /** Adds the compare object
     * @param co
     */
    public void addCompareMappingObject(CompareMappingObject co) {
        // A mapping whose source object name is already present replaces the earlier entry instead
        // of being added beside it.
        this.compareMapping.put(co.toString(), co);
    }
    
    public void clearCompareMappingsList () {
        this.compareMapping.clear();
    }
    
  /**
   * Reads comparemapping preferences xml file into
   * a compare mapping object
   */
    public void init() {

        // Entries already in the map are not removed first, so loaded mappings are merged in by
        // source object name. A missing file leaves the map unchanged, and any failure while
        // reading or parsing is logged rather than thrown.
        try { 
            //read xml
            File f = new File(COMPARE_MAPPING_FILE_NAME);
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
                InputSource is = new InputSource(inputStreamReader);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException pce) {
                    // features not supported by this parser, keep its defaults
                }
                dbf.setXIncludeAware(false);
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(is);
                // Each mapping element supplies its names as attributes; an absent attribute comes
                // back as an empty string.
                NodeList nl = doc.getElementsByTagName(COMPARE_MAPPING_ELEMENT);
                int iMapping = nl.getLength();
                for (int i = 0; i < iMapping; i++) {
                    // Get element
                    Element mapping = (Element)nl.item(i);
                    String sourceParent = mapping.getAttribute(COMPARE_MAPPING_SOURCE_PARENT);
                    String targetParent = mapping.getAttribute(COMPARE_MAPPING_TARGET_PARENT);
                    String sourceObject = mapping.getAttribute(COMPARE_MAPPING_SOURCE_OBJECT);
                    String targetObject = mapping.getAttribute(COMPARE_MAPPING_TARGET_OBJECT);
                    // Only the text "true", in any letter case, gives true, so a mapping without a
                    // selected attribute loads as not selected.
                    boolean selected =  Boolean.valueOf(mapping.getAttribute(COMPARE_MAPPING_SELECTED));
                    // The constructor takes source parent, source object, target parent, target
                    // object in that order, which differs from the order the attributes are read
                    // above.
                    CompareMappingObject co = new CompareMappingObject(sourceParent,sourceObject,targetParent,targetObject);
                    co.setSelected(selected);
                    addCompareMappingObject(co);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Unable to initialize Compare Mapping: ", e);
        }        
    }

    public List<CompareMappingObject> asList() {
        List<CompareMappingObject> list = new ArrayList<CompareMappingObject>();
        // Walks the keys in the TreeMap's sorted order, so the list follows the source object
        // names alphabetically.
        Iterator<String> iterator = compareMapping.keySet().iterator();
        while (iterator.hasNext()) {
            list.add(compareMapping.get(iterator.next()));
        }
        return list;
    }
}
