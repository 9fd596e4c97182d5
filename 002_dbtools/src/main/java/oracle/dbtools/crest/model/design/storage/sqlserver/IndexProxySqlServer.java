/*
 * Keeps the SQL Server storage settings for one relational index: pad index, fill factor,
 * statistics recompute, sort in tempdb, ignore duplicate key, filegroup and a list of extended
 * properties. Most setters check the value first and then call fireDataFieldChange. When the
 * relational index turns into a primary key, foreign key or unique constraint, changed moves the
 * index out of the general index proxy set and into the matching set of the SQL Server storage
 * design. getPropertyWrapperList exposes a fixed group of these settings to the generic property
 * map through PropertiesPropagator.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.IndexPropertyDialogSqlServer;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class IndexProxySqlServer extends IndexProxy implements PropertiesPropagator {
    // Index settings
    private String padIndex = "NO";
    /**
     * Zero is the starting value; setFillFactor keeps the field within 0 to 100.
     */
    private int fillFactor = 0;
    /**
     * Only values that ConstantsSqlServer.checkAutoNo accepts are stored by the setter.
     */
    private String recomputeStatistics = "AUTO";
    private String sortInTempDB = "NO";
    private String ignoreDupKey = "NO";
 
    // filegroup
    private FileGroupSqlServer filegroup;
       
    // Constraint specific properties
    private InlineList extPropsSet = null;
    /**
     * Comma-separated text form of extPropsSet; setProps and recreateExtPropertiesSet rebuild it
     * after each change to the list.
     */
    private String props = "";
    
    // Collection to hold property list
    private List propertyWrapperList = null;

   public IndexProxySqlServer(Index anIndex, StorageDesign aStorageDesign) {
        super(anIndex, aStorageDesign);

    }

    public IndexProxySqlServer(Design aDesign, String anObjectID, String anAssociatedType, StorageDesign aStorageDesign) {
        super(aDesign, anObjectID, anAssociatedType, aStorageDesign);
    }

    public void showPropertyDialog() {
        if (isDialogVisible() == false) {
            IndexPropertyDialogSqlServer t = new IndexPropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this);
            t.show();
        } 
    }
   
    /**
     * Handles changes in the relational model that are not represented in the
     * storage model, e.g. changing the index state to primary key, FK or unique.
     * The proxy is then moved to the matching proxy set.
     *
     * @param aSource
     * @param anEvent
     */
    public void changed(DesignObject aSource, ObjectChangeEvent anEvent) {
        // The base class handles the event first; the branches below only deal with the three
        // key-state events.
        super.changed(aSource, anEvent);
        if (anEvent.isType(ObjectChangeEvent.KEY_CHANGED_TO_PK)) {
            // The proxy leaves the general index set and the index object (aSource) is added to
            // the PK proxy set, which builds its own proxy for it.
            getStorageDesign().getIndexProxySet().remove(this);
            ((StorageDesignSqlServer) getStorageDesign()).getPKProxySet().add(aSource);
            fireChangeNoDirty(anEvent);
        } else if (anEvent.isType(ObjectChangeEvent.ADD_FK)) {
            // Same move as the PK branch, into the FK proxy set of the SQL Server storage design.
            getStorageDesign().getIndexProxySet().remove(this);
            ((StorageDesignSqlServer) getStorageDesign()).getFKProxySet().add(aSource);
            fireChangeNoDirty(anEvent);
        } else if (anEvent.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE)) {
            // Same move as the PK branch, into the unique-key proxy set.
            getStorageDesign().getIndexProxySet().remove(this);
            ((StorageDesignSqlServer) getStorageDesign()).getUniqueProxySet().add(aSource);
            fireChangeNoDirty(anEvent);
        }
    }
    
    public String getTableName() {
        return getTable().getName();
    }
    
    public String  getTableUser() {
        // Assumes the table proxy is a TableProxySqlServer; with no user it returns an empty
        // string rather than null.
        if(((TableProxySqlServer) getTableProxy()).getUser() != null) {
            return ((TableProxySqlServer) getTableProxy()).getUser().getName();
        } else {
            return "";
        }
    }
 
     public FileGroupSqlServer getFilegroup() {
        return filegroup;
    }
    
    public void setFilegroup(FileGroupSqlServer anFilegroup) {
        filegroup = anFilegroup;
        fireDataFieldChange();
    }
   
   public int getFillFactor() {
        return fillFactor;
    }

    public void setFillFactor(int anFillFactor) {
        // Out-of-range input is dropped without notice, so 150 or -1 leaves the old value in
        // place; unlike the other setters, no change event is fired here.
        if(anFillFactor >= 0 && anFillFactor <= 100)  {
            fillFactor = anFillFactor;
        }
    }
  
    public String getIgnoreDupKey() {
        return ignoreDupKey;
    }
    
    public void setIgnoreDupKey(String anIgnoreDupKey) {
        // Values that checkYesNo rejects are ignored and fire no event.
        if(ConstantsSqlServer.checkYesNo(anIgnoreDupKey)) {
            ignoreDupKey = anIgnoreDupKey;
            fireDataFieldChange();
        }
    }

    public String getPadIndex() {
        return padIndex;
    }
    
    public void setPadIndex(String anPadIndex) {
         if(ConstantsSqlServer.checkYesNo(anPadIndex)) {
            padIndex = anPadIndex;
            fireDataFieldChange();
         }
    }

    public String getRecomputeStatistics() {
        return recomputeStatistics;
    }
    
    public void setRecomputeStatistics(String anRecomputeStatistics) {
        if(ConstantsSqlServer.checkAutoNo(anRecomputeStatistics)) {
            recomputeStatistics = anRecomputeStatistics;
            fireDataFieldChange();
        }
    }

     public String getSortInTempDB() {
        return sortInTempDB;
    }
    
    public void setSortInTempDB(String anSortInTempDB) {
        if(ConstantsSqlServer.checkYesNo(anSortInTempDB)) {
            this.sortInTempDB = anSortInTempDB;
            fireDataFieldChange();
         }
    }
   
    public String getUnique () {
        // Compares the index state text ignoring case; only "Unique Plain Index" gives "YES", and
        // every other state, including "Unique Constraint", gives "NO".
        if(((Index)(getIndex())).getIndexState().equalsIgnoreCase("Unique Plain Index") ) {
            return "YES";
        } else {
            return "NO";
        }
    }
    
    public boolean isUniqueConstraint () {
        if(((Index)(getIndex())).getIndexState().equalsIgnoreCase("Unique Constraint") ) {
            return true;
        } else {
            return false;
        }
    }
    
    public String getProps() {
        return props;
    }
    
    public void setProps(String s) {
        // While the design is loading, s is a whole saved list such as "a, b" and replaces the
        // set; otherwise s is one property appended to the end. In both cases props is
        // re-rendered, for example to "a, b".
        if (getStorageDesign().isLoading()) {
            recreateExtPropertiesSet(s);
        } else {
            addExtProperty(s);
        }
        props = getExtPropsSet().toString();
        fireDataFieldChange();
    }
    
    private void addExtProperty(String aProperty) {
        getExtPropsSet().add(aProperty);
    }
    
    protected void recreateExtPropertiesSet(String aPropertiesString) {
        // The current list is emptied and then replaced by a new InlineList, so no earlier entries
        // remain in either one.
        getExtPropsSet().clear();
        StringTokenizer st = new StringTokenizer(aPropertiesString, ",");
        extPropsSet = new InlineList();
        while (st.hasMoreTokens()) {
            // Each token is trimmed, so "x , y" gives the entries "x" and "y"; an empty string
            // gives an empty list.
            getExtPropsSet().add(st.nextToken().trim());
        }
        props = getExtPropsSet().toString();
    }
    
    // Storage properties Set
    public InlineList getExtPropsSet() {
        // Created on first use, so callers never get null.
        if(extPropsSet == null) {
            extPropsSet = new InlineList();
        }
        return extPropsSet;
    }
    
    public void clear() {
        // Empties the list and the stored text together so that the two stay consistent.
        getExtPropsSet().removeAllElements();
        props = "";
    }
 
    public List getPropertyWrapperList() {
        if(propertyWrapperList == null) {
            propertyWrapperList = new ArrayList();
            // Each wrapper joins a display label to the getter and setter names on this object;
            // the order of adds sets the order in the list. The fill factor label states the same
            // 0–100 range that setFillFactor enforces.
            propertyWrapperList.add(new PropertyWrapper("Clustered", this, "isClustered", "setClustered", boolean.class));
            propertyWrapperList.add(new PropertyWrapper("Filegroup", this, "getFilegroup", "setFilegroup", FileGroupSqlServer.class));
            propertyWrapperList.add(new PropertyWrapper("Pad Index", this, "getPadIndex", "setPadIndex", String.class));
            propertyWrapperList.add(new PropertyWrapper("Fill Factor[0,100]", this, "getFillFactor", "setFillFactor", int.class));
            propertyWrapperList.add(new PropertyWrapper("Recompute Stat", this, "getRecomputeStatistics", "setRecomputeStatistics", String.class));
            propertyWrapperList.add(new PropertyWrapper("Sort in temp DB", this, "getSortInTempDB", "setSortInTempDB", String.class));
        }
        return propertyWrapperList;
    }
    
    @Override
    public int getMaxNameLength() {
        // SQL Server identifiers can be at most 128 characters.
        return 128;
    } 
 
    public String getName() {
        // A name the user set explicitly comes before any derived name.
        if (isNameChanged()) {
            //End user wants to deviate from default businessname
            return super.getName();
        }
        Index i = (Index) getObject();
        String s = i.getName();
         // For a foreign-key index that has an association, the association's name is used instead
         // of the index's own name.
         if(i.isFK()) {
             if(i.getFKAssociation() != null) {
                 s =  i.getFKAssociation().getName();
             }
         }
        // The chosen name goes through applyNameSubstitution before it is returned.
        return applyNameSubstitution(s);
    }
    
    /**
     * Vector whose toString joins the elements with ", ", so [A, B, C] becomes "A, B, C" and an
     * empty list becomes ""; each element is cast to String, so any non-String element makes it
     * throw ClassCastException.
     */
    public class InlineList extends Vector {
        public String toString() {
            StringBuffer sb = new StringBuffer();
            boolean therIsInList = false;
            for (Iterator i = this.iterator(); i.hasNext();) {
                if (therIsInList) {
                    sb.append(", ");
                } else {
                    therIsInList = true;
                }
                sb.append((String) i.next());
            }
            return sb.toString();
        }
    }
}
