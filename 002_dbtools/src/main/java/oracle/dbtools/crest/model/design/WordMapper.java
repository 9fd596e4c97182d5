/*
 * Translates names between logical and relational words by swapping whole underscore-separated
 * words through two TreeMaps filled by initializeWith: a forward map behind getStringMap, get,
 * size, getContent, createDefaultFile and transformFromLogical, and a reverse map used only by
 * transformFromRelational. initializeWith must run first, or every word passes through unchanged.
 */
package oracle.dbtools.crest.model.design;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.model.persistence.ConfigurationFileLoader;
import oracle.dbtools.crest.util.logging.Logger;

public class WordMapper extends ConfigurationFileLoader {

    private static final Logger LOGGER = new Logger(WordMapper.class);

    /**
     * Each word appears in upper, capitalized and lower case because lookups match case exactly;
     * the TreeMap's String order fixes the line order of getContent.
     */
    private Map stringMapF = new TreeMap();
    private Map stringMapR = new TreeMap();

    public void initializeWith() {

        stringMapF.put("ENTITY", "TABLE"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapF.put("ATTRIBUTE", "COLUMN"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapF.put("KEY", "INDEX"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapF.put("Entity", "Table"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapF.put("Attribute", "Column"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapF.put("Key", "Index"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapF.put("entity", "table"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapF.put("attribute", "column"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapF.put("key", "index"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("TABLE", "ENTITY"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("COLUMN", "ATTRIBUTE"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("INDEX", "KEY"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("Table", "Entity"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("Column", "Attribute"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("Index", "Key"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("table", "entity"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("column", "attribute"); //$NON-NLS-1$//$NON-NLS-2$

        stringMapR.put("index", "key"); //$NON-NLS-1$//$NON-NLS-2$
    }

    public Map getStringMap() {
        return stringMapF;
    }

    public String get(String ktranslate) {
        return (String) getStringMap().get(ktranslate);
    }

    public int size() {
        return getStringMap().size();
    }

    /**
     * Writes one key=value line per forward entry, each ended by NEWLINE; uppercase sorts first,
     * so output begins ATTRIBUTE=COLUMN, Attribute=Column, ENTITY=TABLE and ends key=index.
     */
    public String getContent() {
        StringBuffer ss = new StringBuffer();
        Set set = stringMapF.keySet();
        for (Iterator i = set.iterator(); i.hasNext();) {
            String key = (String) i.next();
            ss.append(key);
            ss.append('=');
            ss.append((String) stringMapF.get(key));
            ss.append(NEWLINE);
        }
        return ss.toString();
    }

    /**
     * Creates logtophys.properties inside the given directory and stores the forward map in it;
     * any failure is logged as a warning, not thrown.
     */
    protected void createDefaultFile(File file) {
        File globalFile = new File(file, "logtophys.properties"); //$NON-NLS-1$
        try {
            System.out.println("WordMapper writing: " + globalFile); //$NON-NLS-1$
            globalFile.createNewFile();
            storeMap(getStringMap(), globalFile);
        } catch (Exception e) {
            LOGGER.warn(e.getMessage(), e);
        }
    }

    /**
     * The tokenizer returns underscores as tokens, so they are copied through; each token is
     * trimmed, then replaced if it is a forward key. ENTITY_KEY gives TABLE_INDEX and "ENTITY _
     * Key" gives TABLE_Index, while a null name throws at trim.
     */
    public String transformFromLogical(String logicalName) {
        StringBuffer ss = new StringBuffer();
        String record = logicalName.trim();

        for (StringTokenizer st = new StringTokenizer(record, "_", true); st //$NON-NLS-1$
                .hasMoreTokens();) {
            String str = st.nextToken().trim();
            if (getStringMap().containsKey(str)) {
                ss.append(getStringMap().get(str));
                continue;
            }
            ss.append(str);
        }
        return ss.toString();
    }

    /**
     * Same loop as transformFromLogical but reads stringMapR directly, not through getStringMap,
     * so COLUMN_INDEX gives ATTRIBUTE_KEY.
     */
    public String transformFromRelational(String physicalName) {
        StringBuffer ss = new StringBuffer();
        String record = physicalName.trim();

        for (StringTokenizer st = new StringTokenizer(record, "_", true); st //$NON-NLS-1$
                .hasMoreTokens();) {
            String str = st.nextToken().trim();
            if (stringMapR.containsKey(str)) {
                ss.append(stringMapR.get(str));
                continue;
            }
            ss.append(str);
        }
        return ss.toString();
    }
}
