/*
 * Model object for one UDB database in the storage design, holding its path, alias, code set,
 * territory, collating sequence, segment number, default extent size, owning instance and three
 * tablespace roles (catalog, user, temporary). Every setter stores its value and then calls
 * fireDataFieldChange so listeners see the edit. Assigning a tablespace to any role also marks
 * that tablespace with setDBDefOnly(true). Comment length is checked against a 30-character limit,
 * and a property dialog opens on demand.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.DatabasePropertyDialogUDB;

public class DataBaseUDB extends StorageObject {

    //-------------------------------------------------------------------------

    /* Constants used for Collating Sequences */
    public static final String COMPATIBILITY  = "COMPATIBILITY";
    public static final String SYSTEM         = "SYSTEM";
    public static final String IDENTITY       = "IDENTITY";

    /**
     * Upper bound checked by checkComment: a 30-character comment passes, a 31-character one
     * fails.
     */
    public static final int MAXIMUM_COMMENT_LENGTH = 30;

    /**
     * The leading empty string offers a choice of no collating sequence.
     * getAvailableCollatingSequences hands out this array itself, so a caller that changes it
     * changes the choices for every database.
     */
    protected static String[] availableCollatingSequences = {"", COMPATIBILITY,
                                                                 SYSTEM,
                                                                 IDENTITY};

    //-------------------------------------------------------------------------

    private      String            onPath              = "";
    private      String            alias               = "";
    private      String            codeset             = "";
    private      String            territory           = "";
    private      String            collatingSequence   = "";

    /**
     * Both numbers default to zero, and their setters accept any int, including negative values,
     * without a check.
     */
    private      int               segmentNumber       = 0;
    private      int               defaultExtentSize   = 0;

    /**
     * These references stay null until assigned, so their getters return null for an unassigned
     * instance or tablespace role.
     */
    private      InstanceUDB              instance = null;
    private      TableSpaceUDB     catalogTableSpace = null;
    private      TableSpaceUDB     userTableSpace = null;
    private      TableSpaceUDB     temporaryTableSpace = null;


    /* Contants Types */
    public final static String TYPE_NAME = "DB";
    /**
     * Alternate type name returned by getOldObjectTypeName, while TYPE_NAME serves
     * getObjectTypeName.
     */
    public final static String OLD_TYPE_NAME = "Database";

    //-----------------------------------------------------------------------------------------
    public String getIDPrefix() {
        return "DB";
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getOldObjectTypeName() {
        return OLD_TYPE_NAME;
    }

    public void setOnPath(String onPath) {
        this.onPath = onPath;
        fireDataFieldChange();
    }
    public String getOnPath() {
        return onPath;
    }

    public void setAlias(String alias) {
        this.alias = alias;
        fireDataFieldChange();
    }
    public String getAlias() {
        return alias;
    }

    public void setCodeSet(String codeset) {
        this.codeset = codeset;
        fireDataFieldChange();
    }

    public String getCodeSet() {
        return codeset;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
        fireDataFieldChange();
    }
    public String getTerritory() {
        return territory;
    }

    public static String[] getAvailableCollatingSequences() {
        return availableCollatingSequences;
    }

    public void setCollatingSequence(String collatingSeq) {
        this.collatingSequence = collatingSeq;
        fireDataFieldChange();
    }
    public String getCollatingSequence() {
        return collatingSequence;
    }

    public void setSegmentNumber(int segment) {
        this.segmentNumber = segment;
        fireDataFieldChange();
    }
    public int getSegmentNumber() {
        return segmentNumber;
    }

    public void setDefaultExtentSize(int extentSize) {
        this.defaultExtentSize = extentSize;
        fireDataFieldChange();
    }
    public int getDefaultExtentSize() {
        return defaultExtentSize;
    }

    // Comment ---------------------------------------------------------------

    public void setCommentInRDBMS(String comment) {
        // Stores the comment through the base class, then fires a data-field change so listeners
        // of this database see the new comment.
        super.setCommentInRDBMS(comment);
        fireDataFieldChange();
    }

    public boolean checkComment(String comment) {
       // Checks length only, and a null comment throws NullPointerException. For example, "ABC"
       // returns true and a 31-character string returns false.
       if (comment.length() <= MAXIMUM_COMMENT_LENGTH) {
            return true;
       }
       return false;
    }

    public void setInstance(InstanceUDB instance) {
        this.instance = instance;
        fireDataFieldChange();
    }
    public InstanceUDB getInstance() {
        return instance;
    }

    public void setCatalogTableSpace(TableSpaceUDB catalogTableSpace) {
        this.catalogTableSpace = catalogTableSpace;
        // Only the newly assigned tablespace is flagged. Passing null clears the role, and the
        // flag on any tablespace assigned earlier is left as it was.
        if (catalogTableSpace != null) {
            catalogTableSpace.setDBDefOnly(true);
        }
        fireDataFieldChange();
     }
    public TableSpaceUDB getCatalogTableSpace() {
        return catalogTableSpace;
    }

    public void setUserTableSpace(TableSpaceUDB userTableSpace) {
        this.userTableSpace = userTableSpace;
        // Same rule as the catalog role: the new tablespace is flagged as DB-definition-only, and
        // null only clears the role.
        if (userTableSpace != null) {
            userTableSpace.setDBDefOnly(true);
        }
        fireDataFieldChange();
     }
    public TableSpaceUDB getUserTableSpace() {
        return userTableSpace;
    }

    public void setTemporaryTableSpace(TableSpaceUDB temporaryTableSpace) {
        this.temporaryTableSpace = temporaryTableSpace;
        // Same rule again for the temporary role: flag the new tablespace, or just clear the
        // reference on null.
        if (temporaryTableSpace != null) {
            temporaryTableSpace.setDBDefOnly(true);
        }
        fireDataFieldChange();
     }
    public TableSpaceUDB getTemporaryTableSpace() {
        return temporaryTableSpace;
    }


    public void showPropertyDialog() {
      	// Opens at most one dialog: nothing happens while this database's dialog is already
      	// showing.
      	if (!isDialogVisible()) {
          new DatabasePropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
      	}
    }

   	public Icon getIcon() {
       	return GUIConfiguration.getInstance().getIcon("DATABASE_ICON", 16) ;
   	}
}
