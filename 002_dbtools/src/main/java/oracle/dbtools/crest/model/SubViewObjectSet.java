/*
 * A design object set whose elements are placeholders for sub-views of one design part. The lookup
 * methods walk the elements in order and return the first view that matches by generator id, by
 * id, or by name with case ignored, or report whether a placeholder wraps a given object. Elements
 * are cast to PlaceHolder or DesignPartViewPlaceHolder as they are read, so an element of another
 * type throws ClassCastException. sort orders the elements by name with case ignored, and
 * getMainViewAndSubViews puts the part's main view before the sub-views.
 */
package oracle.dbtools.crest.model;

import java.util.Collections;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;

public class SubViewObjectSet extends DesignObjectSet {
    private static final Object[] PROTO_DESIGNOBJECT = new DesignObject[0];
    /**
     * The constructor replaces this initial value by calling setName with callerName.
     */
    String name = Messages.getString("SubViewObjectSet.SubView");  
    /**
     * Optional; when it is null, getParent falls back to the superclass value.
     */
    Object parent;  
    Object elDescriptor;
    private boolean containsDisplays = false;
    
    public SubViewObjectSet(DesignPart designPart, String callerName) {
	    super(designPart);
	    setName(callerName);
	    requireSort = true;
    }
    
    public SubViewObjectSet(DesignPart designPart, String callerName, boolean containsDisplays) {
	    this(designPart, callerName);
	    // Set after the delegated constructor returns, so it is still false while that constructor
	    // runs.
	    this.containsDisplays = containsDisplays;
    }
    
    protected Object[] getProtoTypeArray() {
        return PROTO_DESIGNOBJECT;
    }

    protected String getDefaultNamePrefix() {
        return Messages.getString("SubViewObjectSet.SubView");
    }

    /**
     * Accepts any value, null included, and always returns true.
     */
    public boolean setName(String name) {
        this.name = name;
        return true;
    }

    public String getName() {
        return this.name;
    }
    
    public void clear() {
        this.removeAll();
    }
    
    public void setParent(Object parent) {
        this.parent = parent;
    }
    
    public Object getParent() {
        return this.parent != null ? this.parent : super.getParent();
    }

    public void removePlaceHolderFor(Object theObj) {
        Iterator iter = iterator();
        while (iter.hasNext()) {
            PlaceHolder ph = (PlaceHolder)iter.next();
            // theObj must not be null, because equals is called on it. Only the first matching
            // placeholder is removed, and break ends the loop right after remove, so the iterator
            // is not used again after the set has changed.
            if (theObj.equals(ph.getObject())) {
                remove(ph);
                break;
            }
        }
    }

    public boolean containsObject(Object theObj) {
        Iterator iter = iterator();
        while (iter.hasNext()) {
            PlaceHolder ph = (PlaceHolder)iter.next();
            if (theObj.equals(ph.getObject())) {
                return true;
            }
        }
        return false;
    }
    
    public void setElementDescriptor(Object argDescriptor) {
        this.elDescriptor = argDescriptor;
    }
    
    public Object getElementDescriptor() {
        return this.elDescriptor;
    }
    
    public DesignPartView getSubViewGeneratedByDPV(String generatorId) {
        Iterator phs = this.iterator();
        while (phs.hasNext()) {
            // Each element is cast to DesignPartViewPlaceHolder, so any other type in the set
            // throws ClassCastException here.
            DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder) phs.next();
            DesignPartView dpv = ph.getDesignPartView();
            // A null generatorId matches nothing, and the method returns null.
            if (dpv != null && generatorId != null && generatorId.equals(dpv.getGeneratorId())) {
                return dpv;
            }
        }
        return null;
    }
    
    public DesignPartView getSubViewByID(String dpvId) {
        Iterator phs = this.iterator();
        while (phs.hasNext()) {
            DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder) phs.next();
            DesignPartView dpv = ph.getDesignPartView();
            // A null dpvId throws NullPointerException at the first placeholder that has a view.
            if (dpv != null && dpvId.equals(dpv.getDPVId())) {
                return dpv;
            }
        }
        return null;
    }
    
    public DesignPartView getSubViewByName(String dpvName) {
        Iterator phs = this.iterator();
        while (phs.hasNext()) {
            DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder) phs.next();
            DesignPartView dpv = ph.getDesignPartView();
            // The name match ignores case, so "Sub" and "SUB" find the same view; the first match
            // in iteration order wins.
            if (dpv != null && dpvName.equalsIgnoreCase(dpv.getName())) {
                return dpv;
            }
        }
        return null;
    }
    
    public DesignPartView[] getMainViewAndSubViews() {
        // One slot for each element plus slot 0 for the main view; with three placeholders the
        // array has four entries.
        DesignPartView[] mainAndSubs = new DesignPartView[this.size() + 1];
        mainAndSubs[0] = this.getDesignPart().getMainView();
        int index = 0;
        Iterator phs = this.iterator();
        while (phs.hasNext()) {
            DesignPartView dpv = ((DesignPartViewPlaceHolder) phs.next()).getDesignPartView();
            // index goes up even for a placeholder with no view, so that slot stays null and each
            // slot keeps its element's position. With views A, none and B, the result is main, A,
            // null, B.
            index++;
            if (dpv != null) {
                mainAndSubs[index] = dpv;
            }
        }
        return mainAndSubs;
    }
    
    public Design getDesign() {
        return getDesignPart().getDesign();
    }
    
    public boolean isContainsDisplays() {
        return containsDisplays;
    }
    
	public void sort() {
		// Sorts the element list by name with case ignored, then fires SetEvent.OBJECT_ADDED, so
		// listeners receive the reorder as an addition event.
		Collections.sort(elements, ModelObjectSet.NAME_IGNORE_CASE_COMPARATOR);
		fireChange(SetEvent.OBJECT_ADDED);
	}
}
