/*
 * Models a multidimensional dimension as a design object whose single tree child is a collection
 * of hierarchies, each holding an ordered list of levels. Level-wide views are rebuilt on each
 * call: getAllLevels walks the hierarchies and gathers distinct levels, and getAllAttributes and
 * getOracleAWAttributes build on that result. getOracleAWAttributes also drops AW attribute
 * references that no longer exist on their level. Font and colour settings come from the design's
 * default settings for this type, both at construction and on reset.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.editor.multidimensional.DimensionPropertiesDialogEx;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class Dimension extends AbstractMDObject implements EditableFonts {
	private boolean timeDimension;
    private boolean useNaturalKeys = true;
	private DesignObjectCollection hierarchies;

    /**
     * Reused result buffers: getAllLevels, getAllAttributes and getOracleAWAttributes clear and
     * refill them on each call, so a list a caller still holds is overwritten by the next call of
     * the same method.
     */
    private List levels = new ArrayList();
    private List attributes = new ArrayList();
    private List oracleAWAttributes = new ArrayList();
    private List permanentCalcMembers = new ArrayList();

    public Dimension(DesignPart part) {
		super(part);
		// The collection is parented to this dimension so tree navigation reaches the hierarchies
		// through getChild(0).
		hierarchies = new DesignObjectCollection();
		hierarchies.setName(Messages.getString("Dimension.Hierarchies")); //$NON-NLS-1$
		hierarchies.setParent(this);
		hierarchies.setElementDescriptor(Hierarchy.class);
        // Fonts are filled last; with no design part the list stays empty and getFontObject
        // returns null for every type.
        initEditableFonts();
	}

    public String getObjectTypeName() {
        return TYPE_NAME;
    }


	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix() {
		return TYPE_NAME;
	}

	public void showPropertyDialog() {
        // The guard keeps a second properties dialog from opening while one is already visible.
        if (!isDialogVisible()) {
            DimensionPropertiesDialogEx dg = new DimensionPropertiesDialogEx(getDesign().getAppView(), this);
            dg.initProperties(Dimension.this);
            dg.show();
        }
	}

    public boolean isTimeDimension() {
		return timeDimension;
	}

    /**
     * Besides being reported, this flag decides whether validateAWAttributes checks the timeEnd
     * and timeSpan references.
     */
    public void setTimeDimension(boolean hasLevelBasedHierarchy) {
		this.timeDimension = hasLevelBasedHierarchy;
	}

	public DesignObjectCollection getHierarchies() {
		return hierarchies;
	}

	public void addHierarchy(Hierarchy hierarchy) {
		// The hierarchy's parent is the collection, not the dimension, matching the tree shape;
		// the dimension back-reference is set separately.
		hierarchy.setParent(hierarchies);
		hierarchies.add(hierarchy);
        hierarchy.setDimension(this);
	}

	public void removeHierarchy(Hierarchy hierarchy) {
		hierarchies.remove(hierarchy);
	}

    public List getAllLevels() {
        // Levels are deduplicated with contains and kept in first-seen order, hierarchy by
        // hierarchy: H1 [A,B] and H2 [A,C] give [A,B,C].
        levels.clear();
        List hierarchs = new ArrayList();
        this.getHierarchies().addAllElementsTo(hierarchs);
        for(Iterator iter = hierarchs.iterator(); iter.hasNext(); ) {
            Hierarchy h = (Hierarchy)iter.next();
            List lvs = h.getLevels();
            for(Iterator iter1 = lvs.iterator(); iter1.hasNext();) {
                Level l = (Level)iter1.next();
                if (!levels.contains(l)) {
                    levels.add(l);
                }
            }
        }
        return levels;
    }

    public List getAllAttributes() {
        attributes.clear();
        // Attributes are gathered level by level in getAllLevels order and deduplicated the same
        // way, so an attribute shared by two levels appears once.
        for (Iterator iter = getAllLevels().iterator(); iter.hasNext();) {
            Level element = (Level) iter.next();
            List attrs = element.getAllAttributes();
            for (Iterator iter1 = attrs.iterator(); iter1.hasNext();) {
                DesignObject attr = (DesignObject)iter1.next();
                if (!attributes.contains(attr)) {
                    attributes.add(attr);
                }
            }
        }
        return attributes;
    }

	public boolean isLeaf() {
		return false;
	}

	public int getNumberOfChildren() {
		// The hierarchies collection is the only child, so any index other than 0 yields null.
		return 1;
	}

	public ModelObject getChild(int index) {
		switch (index) {
		case 0:
			return hierarchies;
		default:
			return null;
		}
	}

	public int getIndexForChild(ModelObject child) {
		if (child == hierarchies)
			return 0;

		// Any other object gives -1, including a single hierarchy, which sits one level below in
		// the collection.
		return -1;
	}

	/**
	 * Unlike getBaseLevel, this keeps searching later hierarchies when the first level of a
	 * non-empty hierarchy has no Entity, so the two may come from different hierarchies.
	 */
	public Entity getBaseEntity() {
		for (Iterator iter = hierarchies.iterator(); iter.hasNext();) {
			Hierarchy hierarchy = (Hierarchy) iter.next();

			if (!hierarchy.getLevels().isEmpty()) {
				Level lvl = (Level) hierarchy.getLevels().get(0);
				if (lvl.getLevelEntity() != null && lvl.getLevelEntity() instanceof Entity) {
                    return (Entity)lvl.getLevelEntity();
                }
            }
        }
        return null;
    }

	/**
	 * Returns the first level of the first hierarchy that has any levels; null when all
	 * hierarchies are empty or none exist.
	 */
	public Level getBaseLevel() {
		for (Iterator iter = hierarchies.iterator(); iter.hasNext();) {
			Hierarchy hierarchy = (Hierarchy) iter.next();

			if (!hierarchy.getLevels().isEmpty()) {
				return (Level) hierarchy.getLevels().get(0);
			}
		}
		return null;
	}
    
	/**
	 * The first matching hierarchy in collection order wins; null when none matches.
	 */
	public Hierarchy getHierarchyDefinedByLevels(List levs) {
        for (Iterator iter = getHierarchies().iterator(); iter.hasNext(); ) {
            Hierarchy hierarchy = (Hierarchy)iter.next();
            if (hierarchy.isEqualToLevelList(levs)) {
                return hierarchy;
            }
        }
        return null;
    }

    /**
     * Edits the passed object in place: each reference is kept only while its level still has an
     * attribute with that object id. With no level, all four references are cleared. For a
     * non-time dimension, timeEnd and timeSpan are left as they are.
     */
    public static void validateAWAttributes(Level.OraAWAttributes oraAWAttributes, boolean timeDimension) {
        Level level = oraAWAttributes.level;
        if (level != null) {
            if (oraAWAttributes.shortDesc != null && level.getAttributeById(oraAWAttributes.shortDesc.getObjectID()) == null) {
                oraAWAttributes.shortDesc = null;
            }
            if (oraAWAttributes.longDesc != null && level.getAttributeById(oraAWAttributes.longDesc.getObjectID()) == null) {
                oraAWAttributes.longDesc = null;
            }
            if (timeDimension) {
                if (oraAWAttributes.timeEnd != null && level.getAttributeById(oraAWAttributes.timeEnd.getObjectID()) == null) {
                    oraAWAttributes.timeEnd = null;
                }
                if (oraAWAttributes.timeSpan != null && level.getAttributeById(oraAWAttributes.timeSpan.getObjectID()) == null) {
                    oraAWAttributes.timeSpan = null;
                }
            }
        }
        else {
            oraAWAttributes.shortDesc = null;
            oraAWAttributes.longDesc = null;
            oraAWAttributes.timeEnd = null;
            oraAWAttributes.timeSpan = null;
        }
    }

    public List getOracleAWAttributes() {
        oracleAWAttributes.clear();
        // This call also refills the shared levels buffer.
        List levels = getAllLevels();
        for (Iterator iter = levels.iterator(); iter.hasNext();) {
            Level level = (Level)iter.next();
            Level.OraAWAttributes oraAW = level.getOraAWAttributes();
            if (oraAW != null) {
                validateAWAttributes(oraAW, isTimeDimension());
            }
            // Null entries are added too, so the result has one slot per level, in the same order
            // as getAllLevels.
            oracleAWAttributes.add(oraAW);
        }
        return oracleAWAttributes;
    }
    public boolean isUseNaturalKeys() {
        return useNaturalKeys;
    }    

    public void setUseNaturalKeys(boolean useNaturalKeys) {
        this.useNaturalKeys = useNaturalKeys;
    }

    /**
     * Returns the list itself, so callers add and remove members on it directly.
     */
    public List getPermanentCalcMembers() {
        return permanentCalcMembers;
    }
    public String getWhereClauseFor(Level lvl) {
        return lvl.getSelectionCriteria().trim();
    }
    public PermanentCalcMember createPermanentCalcMember() {
        // The new member gets an empty name and a fresh id but is not put into
        // permanentCalcMembers; the caller adds it.
        return new PermanentCalcMember("");
    }
    public PermanentCalcMember getPermanentCalcMemberByID(String id) {
        for (Iterator iter = permanentCalcMembers.iterator(); iter.hasNext(); ) {
            PermanentCalcMember pcm = (PermanentCalcMember)iter.next();
            // Linear search by id; the first equal id wins and null means no match.
            if (pcm.getId().equals(id)) {
                return pcm;
            }
        }
        return null;
    }
    /**
     * A non-static inner class, so each member holds a reference to the dimension that created it.
     */
    public class PermanentCalcMember {
        String name;
        String expression = "";
        String id;
        public PermanentCalcMember(String name, String expression) {
            this(name);
            this.expression = expression;
        }
        public PermanentCalcMember(String name) {
            super();
            this.name = name;
            // Each member starts with a new GUID string, which setId can later replace.
            this.id = new GUID().toString();     
        }
        public String getExpression() {
            return expression;
        }
        public void setExpression(String expression) {
            this.expression = expression;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
    }
		
	public static final String TYPE_NAME = "Dimension";
    
    private List editableFonts;
    
    /**
     * Adds fo.copy() of each default font rather than the default object, keeping this dimension's
     * list separate from the defaults list.
     */
    private void initEditableFonts() {
        editableFonts = new ArrayList();
        if (getDesignPart() != null) {
            DefaultFontAndColor defaultFCO = 
                getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
            if (defaultFCO != null) {
                List editableFonts = defaultFCO.getEditableFonts();
                for (Iterator iter = editableFonts.iterator(); iter.hasNext();) {
                    FontObject fo = (FontObject)iter.next();
                    this.editableFonts.add(fo.copy());
                }
            }
            
        }
    }
    
    public List getEditableFonts() {
        return editableFonts;
    }
    
    public FontObject getFontObject(String objType) {
        for (Iterator iter = editableFonts.iterator(); iter.hasNext();) {
            FontObject fo = (FontObject)iter.next();
            // Type names match case-insensitively, and the first font with that type is returned.
            if (objType.equalsIgnoreCase(fo.getType())) {
                return fo;
            }
        }
        return null;
    }
    
    /**
     * With true, fonts are rebuilt from the defaults, explicit colours are cleared and the
     * use-default flag is set. With false, nothing changes unless the type's defaults are marked
     * modified; then any null colour is filled from the defaults and the flag is cleared.
     */
    public void resetFontsAndColors(boolean useDefault) {
        if (useDefault) {
            editableFonts.clear();
            if (getDesignPart() != null) {
                DefaultFontAndColor defaultFCO = 
                    getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
                if (defaultFCO != null) {                    
                    List efl = defaultFCO.getEditableFonts();
                    for (Iterator iter = efl.iterator(); iter.hasNext();) {
                        FontObject fo = (FontObject)iter.next();
                        editableFonts.add(fo.copy());
                    }
                }
            }            
            setBackgroundColor(null);
            setForegroundColor(null);
            setUseDefaultColor(useDefault);
        }
        else {
            if (DefaultFontAndColor.isModified(TYPE_NAME)) {
                DefaultFontAndColor defaultFCO = 
                    getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
                if (defaultFCO != null) {                
                    if (getBackgroundColor() == null) {
                        setBackgroundColor(defaultFCO.getBackgroundColor());                    
                    }
                    if (getForegroundColor() == null) {
                        setForegroundColor(defaultFCO.getForegroundColor());
                    }
                }
                setUseDefaultColor(useDefault);
            }
        }
    }
    
    public String getStorageName() {
        try {
            // Builds <storagePath>/dimension/<objectID>.xml, so object id ABC gives
            // .../dimension/ABC.xml. The canonical path is returned, or null if resolving it
            // throws IOException.
            File f = new File(getDesignPart().getStoragePath(), "dimension/" + getObjectID() + ".xml");
            return f.getCanonicalPath();
        }
        catch (IOException ioe) {
          return null;         
        }
    }

}
