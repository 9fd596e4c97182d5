/*
 * Keeps the sorted entities of a logical design, and createEntity builds each new entity. The set
 * also owns one design-wide candidate key set, created lazily on first request. The LogicalDesign
 * design part is registered as a listener on that key set.
 */
package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Entities Set implementation.
 */
public class EntitySet extends DesignObjectSet {
	private static final Object[] PROTO = new Entity[0];
	private GlobalCandidateKeySet globalKeySet;
	
	public EntitySet(DesignPart designPart)	{
		super(designPart);
		// Called here so the key set exists from the start; the design part must be a
		// LogicalDesign, or the cast in getGlobalCandidateKeySet fails during construction.
		getGlobalCandidateKeySet();
		requireSort = true;
	}
	
	/**
	 * @return the preferred default entity name
	 */
	@Override
	protected String getDefaultNamePrefix() {
		return getPreference("default entity name"); //$NON-NLS-1$
	}
	
	@Override
	public Object getParent() {
		return getDesign().getLogicalDesign();
	}
	
	public void remove(DesignObject obj) {
		obj.setParent(null);
		super.remove(obj);
	}
	
	public Object[] getProtoTypeArray() {
		return PROTO;
	}
	
	public Entity createEntity(String objectID) {
		Entity entity = new Entity(getDesignPart());
	    entity.setObjectID(objectID);
	    entity.setDesign(getDesign());
	    // Design and parent are set and the index filters are initialised before the entity is
	    // registered with the design and added to this set.
	    entity.setParent(this);
	    entity.initIndexFilters();
	    getDesign().addDesignObject(entity);
		add(entity);
		return entity;
	}
	
	public GlobalCandidateKeySet getGlobalCandidateKeySet() {
		if (globalKeySet == null) {
		    globalKeySet = new GlobalCandidateKeySet(this);
		    globalKeySet.setName(Messages.getString("EntitySet.CandidateKeys"));
			globalKeySet.addSetListener((LogicalDesign)getDesignPart());
		}
		return globalKeySet;
	}
	
	@Override
	public void removeAll() {
		// Walks a snapshot array from last to first, letting each object run its own remove(), and
		// then the base removeAll clears the set.
		Object[] objs = toArray();
		for (int i = objs.length - 1; i >= 0; i--) {//delete working backward
			((DesignObject)objs[i]).remove();	
		}
		
		super.removeAll();
	}
}
