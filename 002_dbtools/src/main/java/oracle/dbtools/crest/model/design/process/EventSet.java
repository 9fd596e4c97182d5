/*
 * Holds the events of a design part and creates them, with the inherited requireSort flag set in
 * the constructor.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class EventSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new Event[0];
	
	public EventSet(DesignPart designPart) {
		super(designPart);
		requireSort = true;
	}
	
	public Event createEvent(String guid, int eventType) {
		Event aevent = new Event(this.getDesignPart(), eventType);
		aevent.setObjectID(guid);
		aevent.setDesign(getDesign());
		aevent.setParent(this);
        // The new event is registered with the design and also added to this set, with guid as its
        // object ID and eventType not range-checked.
        getDesign().addDesignObject(aevent);		
		add(aevent);
		return aevent;
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix() {		
		return Event.TYPE_NAME;
	}
}
