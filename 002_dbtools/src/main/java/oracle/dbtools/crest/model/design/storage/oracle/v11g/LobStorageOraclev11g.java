/*
 * Holds v11g LOB storage settings. On top of the v10g settings it adds a SECUREFILE or BASICFILE
 * storage type and a filesystem-like logging choice, and it opens the v11g property dialog for
 * editing.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.LobStoragePropertyDialogOraclev11g;

public class LobStorageOraclev11g extends LobStorageOraclev10g
{
    public final static String SECUREFILE = "SECUREFILE";
    public final static String BASICFILE = "BASICFILE";
    /**
     * Choices offered for the storage type; the empty first entry matches the initial value of
     * lobStorageType.
     */
    private static final String[] LOB_STORAGE_CHOICES = {"", SECUREFILE, BASICFILE};
    private String lobStorageType = "";

    public LobStorageOraclev11g()
    {
        super();
    }

    public static String[] getLobStorageValues11g()
    {
        return LOB_STORAGE_CHOICES;
    }

    public String getLobStorageType()
    {
        return lobStorageType;
    }

    public void setLobStorageType(String value)
    {
        lobStorageType = value;
        fireDataFieldChange();
    }

    public final static String FILESYSTEM_LIKE_LOGGING = "FILESYSTEM_LIKE_LOGGING";
    private final static String[] LOGGING_CHOICES     = { "", "YES", "NO", FILESYSTEM_LIKE_LOGGING };

    public static String[] getLoggingChoices11g()
    {
        return LOGGING_CHOICES;
    }

    public void setLogging(String value)
    {
        super.setLogging(value);
        // The parent setter runs first. When the value is FILESYSTEM_LIKE_LOGGING and logging
        // still differs afterwards, it is stored here and a change is fired; any other value is
        // left to the parent.
        if (!logging.equals(value) && FILESYSTEM_LIKE_LOGGING.equals(value)) {
            this.logging = FILESYSTEM_LIKE_LOGGING;
            fireDataFieldChange();
        }
    }

    public void showPropertyDialog()
    {
        // A dialog is built only while none is visible.
        if (isDialogVisible() == false)
        {
            LobStoragePropertyDialogOraclev11g d = new LobStoragePropertyDialogOraclev11g(getDesign().getAppView(), getStorageDesign(), this);
            d.show();
        }
    }    
}
