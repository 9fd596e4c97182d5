/*
 * Stores classification types as a HashStructure in the IDE property storage and moves them to and
 * from a Settings object. The adapter is found or created under KEY. Types are kept under CT as
 * sub-structures keyed "1", "2", … in list order, each holding name, color, prefix and id as
 * strings. loadToSettings merges the stored entries into a Settings. loadFromSettings and
 * setClassificationTypes overwrite the stored entries.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class DiagramClassificationTypesPreferences extends
        HashStructureAdapter {
    private static final String KEY = "OSDDM_DiagramClassificationTypesPP";
    private static final String CT = "classification_types";
    /**
     * Holds listeners registered through add/removePropertyChangeListener.
     */
    private PropertyChangeSupport support;

    protected DiagramClassificationTypesPreferences(HashStructure hashStructure) {
        super(hashStructure);
        support = new PropertyChangeSupport(this);
    }

    /**
     * Returns reference to the <code>DiagramClassificationTypesPreferences</code>
     * object in the given properties.
     * 
     * @param propertyStorage
     *            the properties to search in.
     * @return a reference to the DiagramClassificationTypesPreferences object.
     *         If there is no such object in the storage then a new one is
     *         created and registered in the storage.
     */
    static public DiagramClassificationTypesPreferences getInstance(
            PropertyStorage propertyStorage) {
        // Each call builds a new adapter object, with its own listener support, over the same
        // stored structure.
        return new DiagramClassificationTypesPreferences(findOrCreate(
                propertyStorage, KEY));
    }

    /**
     * @return the HashStructure containing classification type information
     */
    public HashStructure getClassificationTypes() {
        return (HashStructure) _hash.getHashStructure(CT);
    }

    /**
     * Sets the classification types with the given classification type list
     * 
     * @param ctList
     *            list of classification type info
     */
    public void setClassificationTypes(List ctList) {
        Iterator iter = ctList.iterator();
        HashStructure classificationTypes = HashStructure.newInstance();
        int i = 0;
        while (iter.hasNext()) {
            // The counter is incremented before it is used, so keys start at "1". For example,
            // three types are stored as "1", "2" and "3".
            i++;
            ClassificationType ct = (ClassificationType) iter.next();
            HashStructure classificationType = HashStructure.newInstance();
            classificationType.putString("name", ct.getTypeName());
            // The color is stored as the decimal string of getRGB, alpha included. For example,
            // Color.BLACK is stored as "-16777216".
            classificationType.putString("color", Integer.toString(ct
                    .getTypeColor().getRGB()));
            classificationType.putString("prefix", ct.getTypePrefix());
            classificationType.putString("id", ct.getTypeID());
            classificationTypes.putHashStructure(Integer.toString(i),
                    classificationType);
        }
        // Replaces the whole CT entry, so types missing from ctList are dropped.
        _hash.putHashStructure(CT, classificationTypes);
    }

    private boolean contains(String key) {
        return _hash.containsKey(key);
    }

    public void loadToSettings(Settings set) {
        HashStructure ctypes = getClassificationTypes();
        if (ctypes != null) {
            Set keySet = ctypes.keySet();
            // The string keys are parsed into Integers in a TreeSet so they are read in numeric
            // order. "10" then comes after "2", which plain string order would not give.
            TreeSet ts = new TreeSet();
            Iterator iter = keySet.iterator();
            while (iter.hasNext()) {
                Integer intkey = new Integer((String) iter.next());
                ts.add(intkey);
            }
            iter = ts.iterator();
            Integer index;
            while (iter.hasNext()) {
                index = (Integer) iter.next();
                HashStructure ctype = ctypes.getHashStructure(Integer
                        .toString(index.intValue()));
                ClassificationType st = null;
                String id = ctype.getString("id");
                String name = ctype.getString("name");
                int color = ctype.getInt("color");
                String prefix = ctype.getString("prefix");
                // An entry is matched by its id when the id is non-empty, and by name otherwise.
                if (!id.equalsIgnoreCase(""))
                    st = set.getClassificationTypeByID(id);
                else
                    st = set.getClassificationTypeByName(name);
                if (st != null) {
                    // A matched type gets only its color and prefix updated; its name and ID are
                    // kept. new Color(int) ignores the alpha bits.
                    st.setTypeColor(new Color(color));
                    st.setTypePrefix(prefix);
                } else {
                    // An unmatched entry is added as a new type. Its ID is set only when the
                    // stored id is non-empty.
                    ClassificationType ct = new ClassificationType(name,
                            new Color(color), "", prefix);
                    if (!"".equalsIgnoreCase(id))
                        ct.setTypeID(id);
                    set.addClassificationType(ct);
                }
            }
        }
    }

    public void loadFromSettings(Settings set) {
        HashStructure ctypes = getClassificationTypes();
        if (ctypes != null) {
            // Clears the old entries before setClassificationTypes writes the settings list under
            // CT.
            ctypes.clear();
        }
        setClassificationTypes(set.getClassificationTypeList());
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
