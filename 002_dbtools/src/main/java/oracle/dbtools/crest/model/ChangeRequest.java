/*
 * Models a change request: reason, status, dates, a completion flag, an implementation description
 * and the design objects it covers. Status only accepts one of the internal state names; the other
 * setters take any value, null included. Removing its last covered object also drops the request
 * from its design's change request set.
 */
package oracle.dbtools.crest.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.ChangeRequestPropertiesDialog;

/**
 * Bean that represents a change request
 */
public class ChangeRequest extends DesignObject {
    private String reason = "";
    private String  status = STATUS_STATES_INTERNAL[ 0];
    private boolean completed = false;
    private String requestDate = "";
    private String completionDate = "";
    private String implDescription="";

    /**
     * Display labels in the same order as STATUS_STATES_INTERNAL, so index i of one matches index
     * i of the other; the status field itself stores the internal name.
     */
    public static final String[]  STATUS_STATES_DISPLAY= {
        Messages.getString( "ChangeRequest.Proposed"), Messages.getString( "ChangeRequest.Agreed"),
        Messages.getString( "ChangeRequest.Implemented"), Messages.getString( "ChangeRequest.Implementing"),
        Messages.getString( "ChangeRequest.Rejected")
    };
    public static final String[] STATUS_STATES_INTERNAL = {
        "Proposed",   "Agreed", "Implemented", "Implementing","Rejected"
    };
    /**
     * Built from STATUS_STATES_INTERNAL on the first checkStatus call and shared by all instances.
     */
    private static Set statusSet = null;

    private ArrayList objects;
    public static final String TYPE_NAME = "ChangeRequest";

    public ChangeRequest( DesignPart dp) {
        super( dp );
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public void showPropertyDialog() {
        if ( !isDialogVisible() ) {
            ChangeRequestPropertiesDialog rproperties = new ChangeRequestPropertiesDialog( getDesign().getAppView(), this );
            rproperties.initProperties( this );
            rproperties.show();
        }
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public String getIDPrefix() {
        return "ChangeRequest";
    }

    /**
     * Exact, case-sensitive match against the internal names: "Agreed" passes, while "agreed" and
     * null fail.
     */
    private boolean checkStatus( String statusName ) {
        if ( statusSet == null ) {
            statusSet = new HashSet();
            statusSet.addAll( Arrays.asList( STATUS_STATES_INTERNAL ) );
        }
        return statusSet.contains( statusName );
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted( boolean completed ) {
        this.completed = completed;
    }

    public String getCompletionDate() {
        return completionDate;
    }

    /**
     * Skips the assignment when the value is unchanged; a null argument bypasses the comparison
     * and is stored as is.
     */
    public void setCompletionDate( String str ) {
        if ( str!=null && str.equals( completionDate ) )
            return;
        this.completionDate = str;
    }

    public String getImplDescription() {
        return implDescription;
    }

    public void setImplDescription( String description ) {
        if ( description!=null && description.equals( this.implDescription ) )
            return;
        this.implDescription = description;
    }


    public String getReason() {
        return reason;
    }

    public void setReason( String reason ) {
        if ( reason!=null && reason.equals( this.reason ) )
            return;
        this.reason = reason;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate( String requestDate ) {
        if ( requestDate!=null && requestDate.equals( this.requestDate ) )
            return;
        this.requestDate = requestDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * An unknown or null name leaves the status as it was, e.g. setStatus("Done") keeps "Proposed"
     * on a new request.
     */
    public void setStatus( String str ) {
        if ( str!=null && str.equals( status ) )
            return;
        if ( checkStatus( str ) ) {
            this.status = str;
        }
    }

    public ArrayList getObjects() {
        if ( objects == null ) {
            objects = new ArrayList();
        }
        return objects;
    }

    /**
     * No duplicates by equals; setObject below does the same.
     */
    public void addObject( DesignObject object ) {
        if ( !getObjects().contains( object ) ) {
            getObjects().add( object );
        }
    }

    /**
     * Once the list is empty, even if the object was never in it, the request removes itself from
     * the design's change request set.
     */
    public void removeObject( DesignObject object ) {
        getObjects().remove( object );
        if ( getObjects().size() == 0 ) {
            getDesign().getChangeRequestSet().remove( this );
        }
    }

    public void setObject( DesignObject object ) {
        if ( !getObjects().contains( object ) ) {
            getObjects().add( object );
        }
    }

    /**
     * Builds <storage path>/changerequest/<object ID>.xml and canonicalizes it, e.g. storage path
     * /d and ID CR1 give /d/changerequest/CR1.xml; returns null if the storage path is null or
     * empty or canonicalization throws.
     */
    public String getStorageName() {
        String ddlLoc = getDesign().getStoragePath();
        if ( ddlLoc != null && ddlLoc.length() > 0 ) {
            try {
                return new File( ddlLoc, "changerequest/" + getObjectID() + ".xml" ).getCanonicalPath();
            } catch ( IOException ignored ) {
            }
        }
        return null;
    }
}
