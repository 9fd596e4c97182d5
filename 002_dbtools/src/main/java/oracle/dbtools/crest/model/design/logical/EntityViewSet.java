/*
 * Holds the sorted entity views of a design part, with the fixed default name prefix VIEW.
 * createEntityView links a new view to the design and to this set as parent. It then adds the view
 * and registers it as a listener on this set. This set's own changed callback is empty.
 */
package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A EntityViewSet implementation, contains a set of Entity Views
 */
public class EntityViewSet extends DesignObjectSet implements SetListener {
	private static final EntityView[] PROTO_ARRAY = new EntityView[0];

	public EntityViewSet(DesignPart designPart) {
		super(designPart);	
		requireSort = true;
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
	
	
	@Override
	protected String getDefaultNamePrefix() {
		return "VIEW";
	}
	
	public EntityView createEntityView(String objectID) {
		EntityView entView = new EntityView(getDesignPart());
		entView.setObjectID(objectID);
		entView.setDesign(getDesign());
		entView.setParent(this);
		getDesign().addDesignObject(entView);
		add(entView);
		addSetListener(entView);
		return entView;
	}
	
	/**
	 * Empty body, so set events delivered here have no effect.
	 */
	public void changed(DesignObjectSet set, SetEvent event) {
		
	}		

	@Override
	public void removeAll() {
		// Snapshot array, removed from last to first, before the base removeAll runs.
		Object[] objs = toArray();
		for (int i = objs.length - 1; i >= 0; i--) {//delete working backward
			((DesignObject)objs[i]).remove();	
		}
		
		super.removeAll();
	}

}
