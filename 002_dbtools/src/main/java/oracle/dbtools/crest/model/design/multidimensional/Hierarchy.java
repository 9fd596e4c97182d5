package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.multidimensional.HierarchyPropertiesDialogEx;

/**
 * A Hierarchy is a group of Levels that are linked together by means of
 * RollupLinks. A Hierarchy can also be value-based, in which case it is
 * made out of a single value-based Level.
 */
public class Hierarchy extends AbstractMDObject {
    private List /* Level */ levels = new ArrayList();
    private List /* RollupLink */ links = new ArrayList();
    private Dimension dimension;
    private Link linkToDimension;
    private boolean defaultHierarchy;
    
    
    public static final String TYPE_NAME = "Hierarchy"; //$NON-NLS-1$
    
    public Hierarchy(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }
    
    /**
     * Returns prefix to use when automatically generating a name
     * for this object.
     * @return name prefix
     */
    public String getIDPrefix() {
		return TYPE_NAME;
	}

	/**
     * Shows properties dialog.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            HierarchyPropertiesDialogEx propertiesDialog = new HierarchyPropertiesDialogEx(getDesign().getAppView(),
                                                     this);
            propertiesDialog.initProperties(this);
            propertiesDialog.show();
        }
    }
    
    /**
     * Returns whether or not this hierarchy is value-based.
     * A Hierarchy is value-based if it is composed of a single
     * Level that is value-based.
     */
    public boolean isValueBasedHierarchy() {
        // Exactly one Level is required; an empty hierarchy or one with several levels is never
        // value-based.
        if (getLevels().size() == 1)
            return ((Level)getLevels().get(0)).isValueBasedHierarchy();
        else
            return false;
    }
    
    
    public List getLevels() {
		return levels;
	}

	public void addLevel(Level level) {
		levels.add(level);
		setDirty(true);
	}
    
    public void removeLevel(Level level) {
        levels.remove(level);
        setDirty(true);
    }    

    
    public List getLinks() {
        return links;
    }
    public void addLink(RollupLink link) {
        setDirty(true);
        links.add(link);
    }
    
    public void removeLink(RollupLink link) {
        links.remove(link);
        setDirty(true);
    }
    
    public Dimension getDimension() {
		return dimension;
	}
	public void setDimension(Dimension d) {
		this.dimension = d;
	}
    
    
	/**
	 * Returns the Link to the Dimension.
	 */
    public Link getLinkToDimension() {
		return linkToDimension;
	}

    /**
     * Sets the Link to the Dimension.
     * @param link
     */
	public void setLinkToDimension(Link link) {
		this.linkToDimension = link;
	}
    
    
    /**
     * Sets the Link to the Dimension and adds this Hierarchy to the
     * Dimension that is the source of the Link.
     * @param link
     */
    public void applyLinkToDimension(Link link) {
    	setLinkToDimension(link);
        if (link != null) {
            Dimension dim = (Dimension) link.getSourceMDObject();
            if (dim != null) {
                dim.addHierarchy(this);
            }
        }        
    }
    

	/**
	 * Clears levels and links and removes this object.
	 */
    public void remove() {
    	levels.clear();
    	links.clear();
    	linkToDimension = null;
    	super.remove();
	}

        
    /**
     * Determine if Level is in Hierarchy.
     * @param level
     * @return boolean
     */
    public boolean contains(Level level) {
        return levels.contains(level);
    }

    /**
     * Determine if Level in question is the last Level in this Hierarchy.
     * @param level
     * @return boolean
     */
    public boolean isLast(Level level) {
    	// A level not in the list gives -1, which equals size()-1 when the list is empty, so an
    	// empty hierarchy reports true for any level.
    	int ind = levels.indexOf(level);
    	return ind == levels.size()-1;
	}
    
    /**
     * Clones hierarchy up to level specified and adds it to dimension of this
     * hierarchy.
     * @param level Last level of clone
     * @return Cloned hierarchy, or null if level is not in this hierarchy
     */
    public Hierarchy clonePartial(Level level) {
        // The clone shares Level and RollupLink objects with this hierarchy, and links[i] is taken
        // to join levels[i] and levels[i+1]. For a level at index 2 it copies levels 0..2 and
        // links 0..1.
        if (contains(level)) {
        	Hierarchy hierarchy = ((MultidimensionalDesign) getDesignPart()).createHierarchy();
            hierarchy.setDimension(getDimension());
            hierarchy.setLinkToDimension(getLinkToDimension());
            int ind = levels.indexOf(level);
            if (ind > -1) {
                for(int i=0; i<=ind; i++) {
                	Level l = (Level)levels.get(i);
                	hierarchy.addLevel(l);
                	if (i < ind) {
                    	RollupLink r = (RollupLink)links.get(i);
                		hierarchy.addLink(r);
                	}
                }
            }
        	// Throws NullPointerException if this hierarchy has no Dimension.
        	getDimension().addHierarchy(hierarchy);
            return hierarchy;
        }
        return null;
    }

    /**
     * Returns whether or not Link is in Hierarchy.
     * @param link
     * @return boolean
     */
    public boolean contains(RollupLink link) {
        return links.contains(link);
    }
    
    /**
     * Removes part of this Hierarchy, starting with the "from"-Level of given Link.
     * @param link Link which is the "from"-Level of the part to be removed
     */
    public void removePartFromLink(Link link) {
        // Keeps levels 0..ind, that is the "from"-Level of the link, and drops link ind and
        // everything after it. With 4 levels and 3 links and ind=1, levels 0..1 and link 0 remain.
        // A link not in this hierarchy leaves everything unchanged, and the dirty flag is not set
        // here.
        RollupLink rLink = link.getRollupLink();
        if (links.contains(rLink)) {
            int ind = links.indexOf(rLink);
            for(int i=links.size()-1; i>=ind; i--) {
                links.remove(i);
            }
            for(int i=levels.size()-1; i>ind; i--) {
                levels.remove(i);
            }
        }
    }
    
    /**
     * Returns the levels above the given one, excluding it. For a level that is missing or first
     * the result is empty, so those two cases look alike.
     */
    public List getPathTo(Level level) {
        List path = new ArrayList();
        if (levels.contains(level)) {
            for(int i=0; i<levels.size(); i++) {
                Level l = (Level) levels.get(i);
                if (l == level) {
                    break;
                } else {
                    path.add(l);
                }
            }
        }
        return path;
    }
    
    /**
     * Checks whether the path of this hierarchy to the given level differs
     * from the path of any other of the given hierarchies.
     * @param level
     * @param hierarchies
     * @return true if the list is empty or another hierarchy has a different path
     */
    public boolean hasDifferentPathToLevel(Level level, List hierarchies) {
        // Any hierarchy in the list whose path differs is enough; the list entry that is this
        // hierarchy itself is skipped.
        List path = getPathTo(level);
        if (hierarchies.size() == 0) {
            return true;
        } else {
            for(int i=0; i<hierarchies.size(); i++) {
                Hierarchy h = (Hierarchy) hierarchies.get(i);
                if (h != this) {
                    if (differentPaths(path, h.getPathTo(level))) {
                        return true;
                    }
                }                
            }
            return false;
        }
    }
    
    /**
     * Compares by identity and order, not equals().
     */
    private boolean differentPaths(List path1, List path2) {
        if (path1.size() == path2.size()) {
            for(int i=0; i<path1.size(); i++) {
                Level l1 = (Level) path1.get(i);
                Level l2 = (Level) path2.get(i);
                if (l1 != l2) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Returns true if given path of Levels is equal to internal Hierarchy
     * of Levels.
     * @param levels
     * @return boolean
     */
    public boolean isEqualToLevelList(List levels) {
        // Compares the whole ordered level list by identity.
        return !differentPaths(getLevels(), levels);
    }
    
    /**
     * Returns whether or not this is a ragged hierarchy.
     */
    public boolean isRaggedHierarchy() {
        for(Iterator iterator = getLevels().iterator(); iterator.hasNext();) {
            Level l = (Level) iterator.next();
            if (l.getRaggedHLinks().size() > 0) {
                List links = l.getRaggedHLinks();
                for(Iterator iterator2 = links.iterator(); iterator2.hasNext();) {
                    RaggedHLink rLink = (RaggedHLink) iterator2.next();
                    // Only a ragged link whose parent level is also in this hierarchy counts.
                    if (levels.contains(rLink.getParentLevel())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    

    /**
     * Returns whether or not this hierarchy is the default hierarchy.
     */
    public boolean isDefaultHierarchy() {
        // A dimension with a single hierarchy always treats it as default, whatever the flag says;
        // throws if dimension is null.
        if (getDimension().getHierarchies().size() == 1) {
            return true;
        } else {
            return defaultHierarchy;
        }
    }
    
    
    public void setDefaultHierarchy(boolean defaultHierarchy) {
        this.defaultHierarchy = defaultHierarchy;
        // Clears the flag on the siblings so that at most one hierarchy per dimension carries it.
        // The recursive call with false does not recurse further.
        if (defaultHierarchy && getDimension() != null) {
            List hierarchies = getDimension().getHierarchies();
            for(Iterator iterator = hierarchies.iterator(); iterator.hasNext();) {
                Hierarchy h = (Hierarchy) iterator.next();
                if (h != this) {
                    h.setDefaultHierarchy(false);
                }
            }
        }
    }

	/**
	 * Returns the file-path where Hierarchy is to be stored.
	 * @return String representing file-path
	 */
	@Override
	public String getStorageName() {
		try {
			// One XML file per hierarchy, named by object ID, in a "hierarchy" subfolder of the
			// design part's storage path; null if the canonical path cannot be resolved.
			File cont = new File(getDesignPart().getStoragePath(), "hierarchy/"+getObjectID()+".xml"); //$NON-NLS-1$ //$NON-NLS-2$
			return cont.getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}    
}
