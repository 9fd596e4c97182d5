/*
 * Base for comparators that hold one left and one right design object and a list of property
 * entries. Each entry has a left value, a right value and modified, selected, filtered and DDL
 * flags. Subclasses fill the list, usually through initNameProperty and initCommentsAndNotes, and
 * an entry starts selected wherever the two sides differ. The selection then drives copying from
 * left to right, the dirty and modified checks, and which value getChoosedPropertyValue reports.
 * Compare options are read once from the settings of whichever object is present.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.util.options.Settings;

public abstract class PropertiesComparator extends PropertyNames {
    private DesignObject left_do;
    private DesignObject right_do;
    /**
     * Holds the entries in the order subclasses add them; lookups by name return the first match.
     */
    protected List propertiesList = new ArrayList();
    protected boolean isDroped = false;
    protected boolean caseSensitive = false;
    protected boolean useSchema = true;
    protected boolean useColumnsOrder = true;
    protected boolean useDataTypeKind = false;
    protected boolean useGenInDDL = true;
    private CompareObjectSelection selectionObject;
    /**
     * Global switch read when a comparator is built. When set, the comment and notes entries are
     * skipped, and useGenInDDL is taken from the settings instead of staying true.
     */
    public static boolean DDL_ONLY = false;

    /**
     * Settings come from the left object if present, else from the right; with neither, the field
     * defaults stay. The list is not filled here, so subclasses must call their own init after
     * storing their fields.
     */
    public PropertiesComparator(final DesignObject left_do, final DesignObject right_do) {
        this.left_do = left_do;
        this.right_do = right_do;
        Settings settings = null;
        if (left_do != null) {
            settings = left_do.getDesignPart().getAppView().getSettings();
        } else if (right_do != null) {
            settings = right_do.getDesignPart().getAppView().getSettings();
        }
        if (settings != null) {
            this.caseSensitive = settings.isCaseSensitiveNamesInCompare();
            this.useSchema = settings.isUseSchemaPropertyInCompare();
            this.useColumnsOrder = settings.isUseColumnsOrderPropertyInCompare();
            this.useDataTypeKind = settings.isUseDataTypeKindInCompare();
            if (DDL_ONLY) {
                this.useGenInDDL = settings.isUseGenInDDLInCompare();
            }
        }
    }

    public List getPropertiesList() {
        return propertiesList;
    }

    public abstract void copySelectedProperties();

    public String getLeftName() {
        if (left_do != null) {
            return left_do.getName();
        } else {
            return "";
        }
    }

    public String getRightName() {
        if (right_do != null) {
            return right_do.getName();
        } else {
            return "";
        }
    }

    /**
     * Unlike the other entries, this one is checked even when one object is missing. The missing
     * side reads as an empty string, so any non-empty name on the other side marks it modified.
     * Example: left "EMP" and right "emp" count as equal unless caseSensitive is on.
     */
    protected void initNameProperty() {
        EngPropertyHolder property = new PropertyHolder(PropertyNames.NAME);
        property.setLeftValue(left_do != null ? left_do.getName() : "");
        property.setRightValue(right_do != null ? right_do.getName() : "");
        // check is dirty
        if (caseSensitive) {
            // case sensitive is on
            if (!property.getLeftValue().equals(property.getRightValue())) {
                property.setModified(true);
                property.setSelected(true);
            }
        } else {
            if (!property.getLeftValue().equalsIgnoreCase(property.getRightValue())) {
                property.setModified(true);
                property.setSelected(true);
            }
        }

        propertiesList.add(property);
    }

    protected void initCommentsAndNotes() {
        initCommentsAndNotes(true);
    }

    protected void initCommentsAndNotes(boolean includeCommentInRdbms) {
        EngPropertyHolder property;
        // Comment and notes are model-only entries, flagged as not DDL holders, and are dropped in
        // DDL-only mode; the RDBMS comment is a DDL holder.
        if (!DDL_ONLY) {

            // Comment
            property = new PropertyHolder(PropertyNames.COMMENT);
            property.setDDLHolder(false);
            property.setLeftValue(left_do != null ? left_do.getComment() : "");
            property.setRightValue(right_do != null ? right_do.getComment() : "");
            // isDirty check
            if (left_do != null && right_do != null
                    && !left_do.getComment().equals(right_do.getComment())) {
                property.setModified(true);
                property.setSelected(true);
            }
            propertiesList.add(property);
        }
        if (includeCommentInRdbms) {
            // Comment In RDBMS
            property = new PropertyHolder(PropertyNames.COMMENT_IN_RDBMS);
            property.setDDLHolder(true);
            property.setLeftValue(left_do != null ? left_do.getCommentInRDBMS() : "");
            property.setRightValue(right_do != null ? right_do.getCommentInRDBMS() : "");
            // isDirty check
            if (left_do != null && right_do != null
                    && !left_do.getCommentInRDBMS().equals(right_do.getCommentInRDBMS())) {
                property.setModified(true);
                property.setSelected(true);
            }
            propertiesList.add(property);
        }
        if (!DDL_ONLY) {
            // Notes
            property = new PropertyHolder(PropertyNames.NOTES);
            property.setDDLHolder(false);
            property.setLeftValue(left_do != null ? left_do.getNotes() : "");
            property.setRightValue(right_do != null ? right_do.getNotes() : "");
            // isDirty check
            if (left_do != null && right_do != null
                    && !left_do.getNotes().equals(right_do.getNotes())) {
                property.setModified(true);
                property.setSelected(true);
            }
            propertiesList.add(property);
        }
    }

    /**
     * Copies only the selected entries, and only when both objects exist. The expression entry
     * casts both objects to Index, so it must appear only in lists built from indexes. Other names
     * are ignored here and left to subclasses.
     */
    protected void copyPropertiesFromLeftToRight() {
        if (left_do != null && right_do != null) {
            Iterator iterator = propertiesList.iterator();
            while (iterator.hasNext()) {
                EngPropertyHolder property = (EngPropertyHolder) iterator.next();
                if (property.isSelected()) {
                    if (property.getName().equals(PropertyNames.NAME)) {
                        right_do.setName(left_do.getName());
                    } else if (property.getName().equals(PropertyNames.COMMENT)) {
                        right_do.setComment(left_do.getComment());
                    } else if (property.getName().equals(PropertyNames.COMMENT_IN_RDBMS)) {
                        right_do.setCommentInRDBMS(left_do.getCommentInRDBMS());
                    } else if (property.getName().equals(PropertyNames.NOTES)) {
                        right_do.setNotes(left_do.getNotes());
                    } else if (property.getName()
                            .equals(PropertyNames.INDEX_FUNCTION_EXPRESSION)) {
                        ((Index) right_do).setIndexExpression(((Index) left_do).getIndexExpression());
                    }
                }
            }
            // Marks the right object dirty only if some entry is both modified and selected; a
            // selected but unchanged entry does not count.
            if (isDirty()) {
                right_do.setDirty(true);
            }
        }
    }

    /**
     * A left object with no right counterpart is always modified; the reverse case depends on the
     * entries. Filtered entries are ignored.
     */
    public boolean isModified() {
        if (left_do != null && right_do == null) {
            return true;
        }
        Iterator iterator = getPropertiesList().iterator();
        while (iterator.hasNext()) {
            EngPropertyHolder property = (EngPropertyHolder) iterator.next();
            if (property.isModified() && !property.isFiltered()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates both object IDs when both exist, so the ID depends on the order of the sides.
     * Returns the text "null" when neither exists.
     */
    public String getID() {
        if (left_do != null && right_do != null) {
            return left_do.getObjectID() + right_do.getObjectID();
        }
        if (left_do != null) {
            return left_do.getObjectID();
        }
        if (right_do != null) {
            return right_do.getObjectID();
        }
        return "null";
    }

    protected boolean hasToBeRename() {
        return false;
    }

    protected boolean hasToBeRenameOnly() {
        return false;
    }

    protected boolean hasToBeDrop() {
        return false;
    }

    protected boolean isDirty() {
        Iterator iterator = propertiesList.iterator();
        while (iterator.hasNext()) {
            EngPropertyHolder property = (EngPropertyHolder) iterator.next();
            if (property.isModified() && property.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public CompareObjectSelection getLeftSelectionObject() {
        return selectionObject;
    }

    public void setLeftSelectionObject(CompareObjectSelection selectionObject) {
        this.selectionObject = selectionObject;
    }

    /**
     * Defaults to the lookup that prefers the left side.
     */
    public String getChoosedPropertyValue(String propertyName) {
        return getChoosedPropertyValue(propertyName, true);
    }

    /**
     * Returns the value the merge would end with. Example: with both objects present, a selected
     * entry yields the left value and an unselected one the right. A missing left object gives the
     * right value, and a missing right object gives the left. An unknown name gives an empty
     * string.
     */
    public String getChoosedPropertyValue(String propertyName, boolean fromLeft) {
        String ret = "";
        Iterator iterator = propertiesList.iterator();
        while (iterator.hasNext()) {
            EngPropertyHolder property = (EngPropertyHolder) iterator.next();
            if (property.getName().equals(propertyName)) {
                if (!fromLeft) {
                    return property.getRightValue();
                }
                if (left_do == null) {
                    return property.getRightValue();
                }
                if (right_do == null) {
                    return property.getLeftValue();
                }
                if (property.isSelected()) {
                    return property.getLeftValue();
                }
                return property.getRightValue();
            }
        }

        return ret;
    }

    public EngPropertyHolder getPropertyHolderByName(String name) {
        Iterator iterator = getPropertiesList().iterator();
        while (iterator.hasNext()) {
            EngPropertyHolder property = (EngPropertyHolder) iterator.next();
            if (property.getName().equals(name)) {
                return property;

            }
        }
        return null;
    }

    /**
     * True when some unfiltered, selected entry affects DDL; the modified flag is not checked.
     */
    public boolean isDDLModified() {
        Iterator iterator = getPropertiesList().iterator();
        while (iterator.hasNext()) {
            EngPropertyHolder property = (EngPropertyHolder) iterator.next();
            if (property.isSelected() && property.isDDLHolder() && !property.isFiltered()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts each entry to PropertyHolder, so every entry in the list must be of that type.
     */
    public List getAllSelectedPH() {
        List result = new ArrayList();
        Iterator iterator = propertiesList.iterator();
        while (iterator.hasNext()) {
            PropertyHolder holder = (PropertyHolder) iterator.next();
            if (holder.isSelected()) {
                result.add(holder);
            }
        }
        return result;
    }

}
