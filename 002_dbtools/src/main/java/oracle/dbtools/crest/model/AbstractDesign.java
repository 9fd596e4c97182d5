package oracle.dbtools.crest.model;

import java.util.Collection;

import javax.swing.JDialog;

import oracle.dbtools.crest.model.persistence.PersistenceManager;

public abstract class AbstractDesign extends ModelIDObject {
    private boolean visible = false;
    private boolean isDialogVisible = false;
    private JDialog propsDialog = null;
    private String notes = "";
    private ObjectChange creation = new ObjectChange();
    private ObjectChange change = new ObjectChange();

    /**
     * Requires an app view with a persistence manager. Index 0 of the returned pair is the
     * location and index 1 is the name.
     */
    public boolean existsInRepository() {
        PersistenceManager pm = getAppView().getPersistenceManager();
        String[] locationAndName = pm.getLocationAndNameFor(this);
        return pm.exists(locationAndName[0],locationAndName[1]);
    }

    public abstract String getFileName();

    public abstract Collection getAllTopLevelObjects();

    public boolean isVisible() {
        return visible;
    }

    /**
     * Exceptions from dispose are swallowed. The stored dialog and the visible flag are left
     * unchanged.
     */
    public void closePropertiesDialog() {
        if (propsDialog != null) {
            try {
                propsDialog.dispose();
            } catch (Exception ex) {
            }
        }
    }

    public JDialog getPropertiesDialog() {
        return propsDialog;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The base answer is false, so a subclass counts as a storage design unless it overrides this.
     */
    public boolean isDesign() {
        return false;
    }

    /**
     * Final, so these two checks always stay exact opposites.
     */
    public final boolean isStorageDesign() {
        return !isDesign();
    }

    public abstract String[] getImportedDesignNames();

    /**
     * This has a side effect: when the flag is set and a dialog is stored, the dialog is brought
     * to the front.
     */
    public boolean isDialogVisible() {
        if (isDialogVisible && propsDialog != null) {
            propsDialog.toFront();
        }
        return isDialogVisible;
    }

    /**
     * The dialog is stored even when visible is false.
     */
    public void setDialogVisible(boolean visible, JDialog propsDialog) {
        isDialogVisible = visible;
        this.propsDialog = propsDialog;
    }

    /**
     * Sets the notes of the design; null is stored as an empty string
     *
     * @param notes The new notes value
     */
    public void setNotes(String notes) {
        // When the design is not writeable, the call is ignored and the notes stay as they were.
        if (isWriteable()) {
            if (notes != null) {
                this.notes = notes;
            } else {
                this.notes = "";
            }
        }
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Returns the id field inherited from ModelIDObject.
     */
    public String getObjectID() {
        return id;
    }

    public void setObjectID(String id) {
        this.id = id;
    }

    /**
     * Gets the creation info of the design
     *
     * @return The creation value
     */
    public ObjectChange getCreation() {
        return creation;
    }

    /**
     * Gets the creation time of the design
     *
     * @return The creationTime value
     */
    public String getCreationTime() {
        return getCreation().getTimeString();
    }

    /**
     * Gets the creator of the design
     *
     * @return The creator value
     */
    public MDUser getCreator() {
        return getCreation().getUser();
    }

    /**
     * Gets the change info of the design
     *
     * @return The change value
     */
    public ObjectChange getChange() {
        return change;
    }

    /**
     * Gets the user who changed the design
     *
     * @return The changer value
     */
    public MDUser getChanger() {
        return getChange().getUser();
    }

    /**
     * Gets the change time of the design
     *
     * @return The changeTime value
     */
    public String getChangeTime() {
        return getChange().getTimeString();
    }
}
