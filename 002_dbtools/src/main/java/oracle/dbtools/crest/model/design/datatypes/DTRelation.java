package oracle.dbtools.crest.model.design.datatypes;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.AbstractDTTV;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypes;
import oracle.dbtools.crest.swingui.datatypes.TVDTRelation;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

/**
 * A relation between two data type objects, keeping its two ends in a fixed array indexed by
 * SOURCE and DESTINATION and, per diagram, one DpvInfo holding the relation view and the views of
 * both ends.
 */
public class DTRelation extends AbstractDTObject implements ConnectionInterface {

	public static final Object[] CONNECTION_PROTO_ARRAY = new Connection[0];
    public static final int SOURCE = 0;
    public static final int DESTINATION = 1;
    
    /**
     * Index 0 is the source end and index 1 the destination end; both may be null until set.
     */
    private final AbstractDTObject[] DT_OBJECTS = new AbstractDTObject[2];
    /**
     * One Connection object per end lives as long as the relation; setDTObject moves it between
     * objects rather than creating a new one.
     */
    private final Connection[] CONNECTIONS = new Connection[] {new SourceConnection(), new DestinationConnection()};

    private AbstractDTObject source;
    private AbstractDTObject destination;
    
    //each diagram gets a tv
	private Collection dpvCol = new ArrayList();
	
    /**
     * Detaches this end's Connection from the old object before attaching it to the new one, so an
     * object never keeps a connection to a relation it no longer belongs to. Setting the same
     * object again is a no-op and fires no event.
     */
    public void setDTObject(int whichend, AbstractDTObject obj) {
        if (DT_OBJECTS[whichend] == obj) {
            return;
        }
        
        if (DT_OBJECTS[whichend] != null) {
            if (DT_OBJECTS[SOURCE] != DT_OBJECTS[DESTINATION]) {
            }
            DT_OBJECTS[whichend].remove(CONNECTIONS[whichend]);
        }
        
        if (obj != null) {
            obj.add(CONNECTIONS[whichend]);
        }
        
        // Stored only after the add, so a failing add leaves the old end in place.
        DT_OBJECTS[whichend] = obj;
            
        fireChange(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED);
    }
    
    
    
	public DTRelation(DesignPart designPart) {
		super(designPart);
	}

   public AbstractDTObject getDTObject(int whichEnd) {
       return DT_OBJECTS[whichEnd];
   }
    

   
    
    /**
     * @return the target Object
     */
    public AbstractDTObject getTargetDTObject() {
        return getDTObject(DESTINATION);
    }

    /**
     * A changed target drops every diagram's relation view, since it points at the old object,
     * then rebuilds views on all diagrams that show both ends.
     */
    public void setTargetDTObject(AbstractDTObject dtObject) {
    	AbstractDTObject old = getTargetDTObject();
    	if( old != dtObject ){
    		setDTObject(DESTINATION, dtObject);
    		if(old != null && old != dtObject){
    			clearTargetTV();
    		}
    		addToAllDPVs();
    	}
    }

	/**
	 * Does nothing until both ends are set. Resolving the end views is what creates the relation
	 * view, through addTVDTRelation, on diagrams showing both objects.
	 */
	public void addToAllDPVs() {
		AbstractDTObject target = getTargetDTObject();
		AbstractDTObject source = getSourceDTObject();
		if(target == null || source == null ){
			return;
		}
		Collection allViewsTO = target.getAffectedDPVs();
		Collection allViewsSO = source.getAffectedDPVs();
		Iterator itTarg = allViewsTO.iterator();
		Iterator itSource = allViewsSO.iterator();


		while(itTarg.hasNext()){
			getTargetTV((DesignPartView)itTarg.next());
		}
		//add the source.. creation  triggers the relation to be added other wise never happens
		while(itSource.hasNext()){
			getSourceTV((DesignPartView)itSource.next());
		}
	}
 
  
    public AbstractDTObject getSourceDTObject() {
       return getDTObject(SOURCE);
    }

    /**
     * Returns the target for the source and the source for anything else, including null or an
     * unrelated object.
     */
    public AbstractDTObject getOtherDTObject(AbstractDTObject obj){
    	if(obj == getSourceDTObject()){
    		return getTargetDTObject();
    	} else {
    		return getSourceDTObject();
    	}
    }
    
    /**
     * A changed source drops every diagram's relation view, then rebuilds views on all diagrams
     * that show both ends.
     */
    public void setSourceDTObject(AbstractDTObject dtObject) {
    	AbstractDTObject old = getSourceDTObject();
    	if( old != dtObject ){
    		setDTObject(SOURCE, dtObject);
    		if(old != null && old != dtObject){
    			clearSourceTV();
    		}        
    		addToAllDPVs();
    	}
    }

    @SuppressWarnings("unchecked")
	public void clearSourceTV() {
		Iterator itDPVInfo = dpvCol.iterator();
		while(itDPVInfo.hasNext()){
			DpvInfo info = (DpvInfo)itDPVInfo.next();
			if(info.sourceTV != null){
				info.sourceTV.removeTopViewListener(this);
			}
			info.sourceTV = null;
			if(info.tv != null){
				((TVDTRelation)info.tv).removeConnection();
				if(info.dpv != null){//wichtig for moving between diagrams
					info.dpv.unregisterFromTreemodel(info.tv);
				}
				info.tv = null;//remove
			}
		}		
	}
    @SuppressWarnings("unchecked")
	public void clearTargetTV() {
		Iterator itDPVInfo = dpvCol.iterator();
		while(itDPVInfo.hasNext()){
			DpvInfo info = (DpvInfo)itDPVInfo.next();
			if(info.targetTV != null){
				info.targetTV.removeTopViewListener(this);
			}
			info.targetTV = null;
			if(info.tv != null){
				((TVDTRelation)info.tv).removeConnection();
				if(info.dpv != null){//wichtig for moving between diagrams
					info.dpv.unregisterFromTreemodel(info.tv);
				}
				info.tv = null;//remove
			}
		}		
	}
	

	@SuppressWarnings("unchecked")
	public DpvInfo getDPVInfoFor(DesignPartView dpv){
		Iterator it = dpvCol.iterator();
		DpvInfo info;
		while(it.hasNext()){
			info = (DpvInfo)it.next();
			if(info.dpv == dpv){
				return info;
			}
		}
		info = new DpvInfo();
		info.dpv = dpv;
		dpvCol.add(info);
		return info;
	}


	@Override
	public TopView getViewFor(DesignPartView dpv) {
		return getDPVInfoFor( dpv ).tv;
	}
	
	/**
	 * getSourceTV
	 * 
	 * If no source view is known for the diagram, takes the first view of the source object there
	 * and registers the relation as a listener for its changes.
	 * 
	 * @param dpv
	 * @return the source view on the diagram, or null
	 */
	public AbstractDTTV getSourceTV(DesignPartView dpv){
		DpvInfo info = getDPVInfoFor( dpv );
		if(info.sourceTV == null && getSourceDTObject() != null){
			Collection colDTTV = getSourceDTObject().getAllViews( dpv );
			if(!colDTTV.isEmpty()){
				Iterator it = colDTTV.iterator();
				info.sourceTV = (AbstractDTTV)it.next();
				info.sourceTV.addTopViewListener(this);
				addTVDTRelation(info);
			}
		} 
		return info.sourceTV;
	}
	
	/**
	 * 
	 * If no target view is known for the diagram, takes the first view of the target object there
	 * and registers the relation as a listener for its changes.
	 * 
	 * 
	 * @param dpv
	 * @return the target view on the diagram, or null
	 */
	public AbstractDTTV getTargetTV(DesignPartView dpv){
		DpvInfo info = getDPVInfoFor( dpv );
		if(info.targetTV == null && getTargetDTObject() != null){
			Collection colDTTV = getTargetDTObject().getAllViews( dpv );
			if(!colDTTV.isEmpty()){
				Iterator it = colDTTV.iterator();
				info.targetTV = (AbstractDTTV)it.next();
				info.targetTV.addTopViewListener(this);
				addTVDTRelation(info);
			}
		} 
		return info.targetTV;
	}
	

	/**
	 * 
	 * Creates the relation's view on the diagram as soon as source and target views exist,
	 * or adds its edge to the canvas if the view exists without one.
	 * 
	 */
	public void addTVDTRelation(DpvInfo dpvInfo) {
		if(dpvInfo.tv == null && dpvInfo.sourceTV != null && dpvInfo.targetTV != null && dpvInfo.dpv != null){
			//Add to canvas
			TopView tvr = ((DPVDataTypes)dpvInfo.dpv).createViewSynonim(this);
			
			// Initial size only; the drawn line follows the end views.
			tvr.setSize(new Dimension(100,100));
			addObjectListener(tvr);//added to diagram
		} else if(dpvInfo.tv != null && (((TVConnector)dpvInfo.tv).getEdge() == null) && dpvInfo.dpv.isVisible() && dpvInfo.sourceTV != null && dpvInfo.targetTV != null && dpvInfo.dpv != null){//added to list but not to canvas
			DefaultEdge edge = ((TVDTRelation)dpvInfo.tv).addConnection();
			dpvInfo.tv.getDesignPartView().getWorkSpace().addPoints(edge, ((TVDTRelation)dpvInfo.tv).getEdgePoints( ), true);
			edge.getCellView().update();
		}
	}
	
	/**
	 * Replacing a known source view discards the relation view on that diagram and moves the
	 * listener to the new view before rebuilding.
	 */
	public void setSourceTV(AbstractDTTV tv){
		DpvInfo info = getDPVInfoFor( tv.getDesignPartView() );
		if(info.sourceTV != tv){
			if(info.sourceTV != null){
				if(info.tv != null){
					((TVDTRelation)info.tv).removeConnection();
					if(info.dpv != null){//wichtig for moving between diagrams
						info.dpv.unregisterFromTreemodel(info.tv);
					}
					info.tv = null;//remove
				}
				info.sourceTV.removeTopViewListener(this);
			}
			info.sourceTV = tv;
			info.sourceTV.addTopViewListener(this);
			addTVDTRelation(info);
		}
	}
	public void setTargetTV(AbstractDTTV tv){
		DpvInfo info = getDPVInfoFor( tv.getDesignPartView() );
		if(info.targetTV != tv){
			if(info.targetTV != null){
				if(info.tv != null){
					((TVDTRelation)info.tv).removeConnection();
					if(info.dpv != null){//wichtig for moving between diagrams
						info.dpv.unregisterFromTreemodel(info.tv);
					}
					info.tv = null;//remove
				}
				info.targetTV.removeTopViewListener(this);
			}
			info.targetTV = tv;
			info.targetTV.addTopViewListener(this);
			addTVDTRelation(info);
		}
	}

	public void callRemoveListeners( ){
		// OBJECT_REMOVED is a shared event instance, so the affected object is set on it just
		// before firing.
		ObjectChangeEvent e = ObjectChangeEvent.OBJECT_REMOVED;          e.setAffected(this);fireChange(e);
	}
	
	/**
	 * Valid only when both ends are set.
	 */
	public boolean isValid(){
		if(getDTObject(SOURCE) != null && getDTObject(DESTINATION)!= null ) { 
			return true;
		}
		return false;
	}
	
	public Connection getConnection(int whichEnd) {
	    return CONNECTIONS[whichEnd];
	}
	public Connection getSourceConnection() {
	    return getConnection(SOURCE);
	}
	public Connection getTargetConnection() {
	    return getConnection(DESTINATION);
	}

	public void setTopView(TopView topView){
	    addTopView(topView);
	}
	
	/**
	 * Returns the relation view of the first diagram that has one, or null.
	 */
	public TopView getTopView(){
		Iterator it = dpvCol.iterator();
		DpvInfo info;
		while(it.hasNext()){
			info = (DpvInfo)it.next();
			if(info.tv != null){
				return info.tv;
			}
		}
		return null;
	}		
	
	/**
	 * Each diagram may hold at most one view of this relation; a second one throws.
	 */
	public void addTopView(TopView tv){
		DpvInfo info = getDPVInfoFor( tv.getDesignPartView() );
		if(info.tv != null){
			throw new RuntimeException(Messages.getString("DTRelation.AssociationAlreadyExists"));
		}
		info.tv = tv;
	}
	
	/**
	 * Unregistering from the tree happens even when the diagram held no view; the entry is removed
	 * and the listener dropped only when it did.
	 */
	public void removeTopView(TopView tv){
		if(tv != null){
			DpvInfo info = getDPVInfoFor( tv.getDesignPartView() );
			((TVDTRelation)tv).removeConnection();
			if(info.dpv !=null){//only remove in tree if part found there
				info.dpv.unregisterFromTreemodel(tv);
			}
			if(info.tv == null){ 
				return ;
			}
			dpvCol.remove(info);
			removeObjectListener(tv);	
		}
	}	
	
	public void removeViewFor(DesignPartView  dpv){
		if(dpv != null){
			DpvInfo info = getDPVInfoFor( dpv );
			if(info.tv != null){
				((TVDTRelation)info.tv).removeConnection();
				if(info.dpv !=null){//only remove in tree if part found there
					info.dpv.unregisterFromTreemodel(info.tv);
				}
				dpvCol.remove(info);
			}
		}
	}

	public boolean isLeaf( ){ return true; }
	/**
	 * These fields are separate from DT_OBJECTS and are not changed by setDTObject.
	 */
	public AbstractDTObject getSource() {
		return source;
	}
	public void setSource(AbstractDTObject source) {
		this.source = source;
	}
	public AbstractDTObject getDestination() {
		return destination;
	}
	public void setDestination(AbstractDTObject destination) {
		this.destination = destination;
	}
	
	public String getObjectTypeName() {
		return "DTRelation";
	}
	public boolean isDesignLevelAccessibleObject( ) {
		return true;
	}
	public String getIDPrefix() {
		return "DTRelation";
	}

	/**
	 * When a view on a diagram goes away, the diagram forgets its view of the relation, and the
	 * relation forgets that view, so both rebuild on the next lookup.
	 */
	public void changed(TopView tv, ObjectChangeEvent e) {
	    if(e.isType(ObjectChangeEvent.TOPVIEW_REMOVED)){
			
	    	DesignPartView dpv = tv.getDesignPartView();
	        dpv.removeViewFor(this);// so dpv will reget the tv for the object when called dpv.getViewFor(this) 
			
			DpvInfo dpvInfo = getDPVInfoFor(dpv);
			dpvInfo.tv =null;
			if(dpvInfo.sourceTV == tv){//switched to another diagram
				dpvInfo.sourceTV =null;
			}
			if(dpvInfo.targetTV == tv){//switched to another diagram
				dpvInfo.targetTV =null;
			}
		}
	}

	@Override
	public void remove() {
		super.remove();
		setDTObject(DESTINATION, null);
		setDTObject(SOURCE, null);
	}

	@Override
	public void setSourceTopView(TopView topView) {
		setSourceTV((AbstractDTTV)topView);
		
	}

	@Override
	public void setTargetTopView(TopView topView) {
		 setTargetTV((AbstractDTTV)topView);		
	}

	@Override
	public TopView getSourceTopView(DesignPartView dpv) {
		return getSourceTV( dpv);
	}

	@Override
	public TopView getTargetTopView(DesignPartView dpv) {
		return getTargetTV(dpv);
	}

	@Override
	public TopView getFirstViewForDPV(DesignPartView view) {
		return getViewFor(view);
	}

	@Override
	public DesignObject getSourceObject() {
		return getSourceDTObject();
	}

	@Override
	public DesignObject getTargetObject() {
		return getTargetDTObject();
	}

	@Override
	public List getAllViews() {
		List list = new ArrayList();
    	Iterator i = dpvCol.iterator();
    	while (i.hasNext()) {
    		DpvInfo dpvinfo = (DpvInfo) i.next();
    		if (dpvinfo.tv != null)
    			list.add(dpvinfo.tv);
    	}
    	return list;
	}

	@Override
	public void restoreTopView(TopView topView, TopView sourceTV, TopView targetTV) {
		topView.getDesignPartView().restoreTopview(topView, this);
		DpvInfo dpvInfo = getDPVInfoFor( topView.getDesignPartView() );
		if (dpvInfo.tv==topView){
			addObjectListener(topView);
			dpvInfo.targetTV=(AbstractDTTV)targetTV;
			dpvInfo.targetTV.addTopViewListener(this);
			dpvInfo.sourceTV=(AbstractDTTV)sourceTV;
			dpvInfo.sourceTV.addTopViewListener(this);
			
		}
		
	}

	/**
	 * Return the Object to searchFor by Search/Replace as a placehoder for searchable objects.
	 * 
	 * @return this relation
	 */
	public DesignObject getObject(){
		return this;		
	}
	
    /**
     * Database Data Types
     *
     * A Connection is where the line between one of these objects meets
     * another.  Each end of a DTR has exactly one of these -- that end is
     * the Connection.
     *
     * There are 2 instances of these objects per relation.
     *  */
public abstract class Connection {
    
    public DTRelation getDTRelation(){
        return DTRelation.this;
    }

    public abstract AbstractDTObject getDTObject();

    /**
     * @return the full name of the Connection suffixed with the <CODE>descriptor</CODE>.
     */
    public String toString()
    {
        return DTRelation.this.getName() + getDescriptor();
    }

    /**
     * @return the string describing this Connection:
     * <UL>
     *      <LI>"Source"
     *      <LI>"Destination"
     * </UL>
     */
    public abstract String getDescriptor();
    public abstract boolean isSource();

    public boolean isOptional() {
    	return optionality.booleanValue();
    }
    public void setOptional(boolean b) {
    	optionality = b?Boolean.TRUE:Boolean.FALSE;
    }
    public Boolean getOptionality() {
    	return optionality;
    }
    /**
     * Null is stored as FALSE, so isOptional never meets a null.
     */
    public void setOptionality(Boolean b) {
    	// make sure it doesn't become null
    	optionality = (b==null?Boolean.FALSE:b);
    }
   /**
    * Ends are optional by default.
    */
   private Boolean optionality = Boolean.TRUE;
   private String nameOn = null;

	public void setNameOn(String nameOn) {
		
		
		this.nameOn = nameOn;
	}
	public TopView getTopView() {
		return DTRelation.this.getTopView();
	}
	public String getNameOn() {
		return nameOn;
	}    
}

public class SourceConnection extends Connection {
	
	/**
	 * @return the Data Base Data Type at the Source.
	 */
	                                    
	public AbstractDTObject getDTObject() {
	 return DTRelation.this.getDTObject(SOURCE);
	}
	
	/**
	 * @return "Source"
	 * @see Connection#getDescriptor
	 */
	public String getDescriptor() { return "Source"; }
	
	
	public boolean isSource() { return true; }


}

/**
 * This class represents the connection at the Destination of the Database Data Type .
 * For more information on what this object is, see the description of
 * the <CODE>Database Data Type</CODE> <CODE>Connection</CODE> class.
 *
 * @see Connection
 * */
public class DestinationConnection extends Connection {
	
	/**
	 * @return the Database Data Type at the Destination.
	 */
	public AbstractDTObject getDTObject() {
		 return DTRelation.this.getDTObject(DESTINATION);
		}
	/**
	 * @return "Destination"
	 * @see Connection#getDescriptor
	 */
	public String getDescriptor() { return "Destination"; }
	
	
	public boolean isSource() { return false; }
}

      
/**
 * Views of this relation and its ends on one diagram.
 */
public class DpvInfo{
	 DpvInfo( ){
	 }
	 public AbstractDTTV sourceTV;
	 public AbstractDTTV targetTV;
	 public TopView tv;
	 public DesignPartView dpv;
 }
}
