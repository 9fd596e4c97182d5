package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class ChangeRequestSet extends DesignObjectSet {

    /**
     * A shared zero-length array whose runtime type is ChangeRequest[].
     */
    private static final Object[] PROTO = new ChangeRequest[ 0];

    public ChangeRequestSet( DesignPart caller ) {
        super( caller );
        requireSort = true;
    }

    /**
     * Method which allows to create a new changerequest and add it to a design
     *
     * @param changeRequestId id of the changerequest
     * @return the created changerequest
     */
    public ChangeRequest createChangeRequest( String changeRequestId ) {

        // The id, design and parent are set before the design registers the object. add then marks
        // the list as changed.
        ChangeRequest _changeRequest = new ChangeRequest( getDesignPart() );
        _changeRequest.setObjectID( changeRequestId );

        _changeRequest.setDesign( getDesign() );
        _changeRequest.setParent( this );
        getDesign().addDesignObject( _changeRequest );
        add( _changeRequest );
        return _changeRequest;
    }

    /**
     * Adds a change request to the set and marks the design's change request list as changed
     *
     * @param object The change request to be added
     * @return the result of adding it to the set
     */
    public boolean add( DesignObject object ) {
        // The changed flag is set even when super.add returns false.
        boolean ret = super.add( object );
        getDesign().setChangeRequestListChanged( true );
        return ret;
    }

    /**
     * Removes a change request from the set and marks the design's change request list as changed
     *
     * @param object The change request to be removed
     */
    public void remove( DesignObject object ) {
        // The changed flag is set whether or not the object was present.
        super.remove( object );
        getDesign().setChangeRequestListChanged( true );
    }

    /**
     * @see DesignObjectSet#getProtoTypeArray()
     */
    public Object[] getProtoTypeArray() {
        return PROTO;
    }

    public String getDefaultNamePrefix() {
        return Messages.getString( "ChangeRequestSet.ChangeRequestNamePrefix" );
    }
}
