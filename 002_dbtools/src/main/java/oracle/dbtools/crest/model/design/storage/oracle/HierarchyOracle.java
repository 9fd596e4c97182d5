/*
 * Models a dimension hierarchy in an Oracle storage design as an owning dimension plus two ordered
 * string lists, levels and joins. Each list is kept both as an InlineList and as a cached string
 * regenerated from it after every set call. While the design is loading, a setter receives the
 * whole stored string and rebuilds the list from it; at other times it adds one entry if absent.
 * The dimension also serves as the PAC element.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.HierarchyPropertyDialogOracle;

public class HierarchyOracle extends AbstractStorageObjectOracle {
  	
	private DimensionOracle dimension;
	
    private String levels = ""; //$NON-NLS-1$
	private InlineList levelSet = null;
	
	private String joins = ""; //$NON-NLS-1$
	private InlineList joinSet = null;
	
	public static final String TYPE_NAME = "Hierarchy"; //$NON-NLS-1$

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			HierarchyPropertyDialogOracle dialog = new HierarchyPropertyDialogOracle(
					getDesign().getAppView(), getStorageDesign(), this);
			dialog.show();
		}
	}
	
	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	public String getIDPrefix() {
		return "H"; //$NON-NLS-1$
	}
	
	

	public DimensionOracle getDimension() {
		return dimension;
	}

	public void setDimension(DimensionOracle dimension) {
		if (this.dimension != dimension) {
			this.dimension = dimension;
			// The dimension doubles as the PAC element, set together with the link.
			this.setPAC_Element(dimension);
			this.fireDataFieldChange();
		}
	}
	
	 private void addLevel(String newValue) {
        if (!getLevelSet().contains(newValue)) {
            getLevelSet().add(newValue);
        }
    }
    
	public void recreateLevelSet(String levelsAsString) {
		getLevelSet().clear();
		// Splits on commas and trims each piece; duplicates are not filtered here, unlike
		// addLevel.
		StringTokenizer tokenizer = new StringTokenizer(levelsAsString, ","); //$NON-NLS-1$
        while (tokenizer.hasMoreTokens()) {
            getLevelSet().add(tokenizer.nextToken().trim());
        }        
    }
    
    public void setLevels(String newValue) {
        // Example: loading "A, B" gives [A, B] and levels "A, B"; afterwards setLevels("C") gives
        // "A, B, C", and a second setLevels("C") changes nothing but still fires. Outside loading,
        // a comma-separated value is stored as a single entry.
        if (getStorageDesign().isLoading()) {
            recreateLevelSet(newValue);
        } else {
            addLevel(newValue);
        }
        // regenerate the string form from the set
        levels = getLevelSet().toString();
        
        this.fireDataFieldChange();
    }
    
    public String getLevels() {
        return levels;
    }
    
    public InlineList getLevelSet() {
        if (levelSet == null) {
            levelSet = new InlineList(); 
        }
        return levelSet;
    }
    
    /**
     * Empties the list and the cached string without firing a change.
     */
    public void clearLevels() {
        getLevelSet().removeAllElements();
        levels = ""; //$NON-NLS-1$
    }
	
    private void addJoin(String newValue) {
        if (!getJoinSet().contains(newValue)) {
            getJoinSet().add(newValue);
        }
    }
    
	public void recreateJoinSet(String joinsAsString) {
		getJoinSet().clear();
		// Join text itself contains commas, so pieces are accumulated until one contains
		// REFERENCES after its first character, which closes an entry: "(a, b) REFERENCES p,(c)
		// REFERENCES q" gives ["(a, b) REFERENCES p", "(c) REFERENCES q"]. Pieces after the last
		// such token are not added.
		StringTokenizer tokenizer = new StringTokenizer(joinsAsString, ","); //$NON-NLS-1$   
        StringBuffer localBuffer = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
        	String s = tokenizer.nextToken();
        	localBuffer.append(s);
        	if (s.toUpperCase().indexOf("REFERENCES") > 0) { //$NON-NLS-1$
        		getJoinSet().add(localBuffer.toString().trim());
        		localBuffer.delete(0, localBuffer.length());
        	} else {
            	localBuffer.append(","); //$NON-NLS-1$
        	}
        }
	}
    
    public void setJoins(String newValue) {
        // Same load-versus-add split as setLevels; the cached joins string is rebuilt with ", "
        // separators.
        if (getStorageDesign().isLoading()) {
            recreateJoinSet(newValue);
        } else {
            addJoin(newValue);
        }
        // regenerate the string form from the set
        joins = getJoinSet().toString();
        
        this.fireDataFieldChange();
    }
    
    public String getJoins() {
        return joins;
    }
    
    public InlineList getJoinSet() {
        if (joinSet == null) {
        	joinSet = new InlineList(); 
        }
        return joinSet;
    }
    
    public void clearJoins() {
        getJoinSet().removeAllElements();
        joins = ""; //$NON-NLS-1$
    }
        
    public Icon getIcon() {
    	return GUIConfiguration.getInstance().getIcon("HIERARCHY_ICON", 16);
    }

	public boolean isTopLevelObject() {
		return false;
	}
    
    /**
     * Joins entries with ", ", the same form recreateLevelSet splits and trims when the string is
     * loaded back.
     */
    public class InlineList extends Vector {
        
    	public  String toString() {
    		StringBuffer buffer = new StringBuffer();
    		boolean delimit = false;
    		Iterator it = this.iterator();
    		while(it.hasNext()) {
    			if (delimit) buffer.append(", "); //$NON-NLS-1$
    			else delimit = true;
    			buffer.append((String)it.next());    			
    		}
    		return buffer.toString();
    	}    	
    }

    
}
