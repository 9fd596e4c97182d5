/*
 * Gives static access to the localized strings, images, icons and integers of the structure
 * editor's resource bundle through one eagerly built instance. Every static method delegates to
 * the matching MessagesBase method of that instance.
 */
package oracle.dmt.dataminer.teditor.structure;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class StructureLrb extends MessagesBase 
{
    /**
     * Each key constant's value equals its own name, except TABLE_STRUCTURE_EDITOR_FILTER_ada
     * below.
     */
    public static final String TABLE_STRUCTURE_EDITOR_FAILED_TO_LOAD_TABLE_STRUCTURE = "TABLE_STRUCTURE_EDITOR_FAILED_TO_LOAD_TABLE_STRUCTURE";
    public static final String TABLE_STRUCTURE_EDITOR_COLUMN_NAME = "TABLE_STRUCTURE_EDITOR_COLUMN_NAME";
    public static final String TABLE_STRUCTURE_EDITOR_FAILURE_MESG = "TABLE_STRUCTURE_EDITOR_FAILURE_MESG";
    public static final String TABLE_STRUCTURE_EDITOR_COLUMN_MINING_TYPE = "TABLE_STRUCTURE_EDITOR_COLUMN_MINING_TYPE";
    /**
     * The key text has a dot where the constant name has an underscore, so the bundle entry must
     * be named with the dot.
     */
    public static final String TABLE_STRUCTURE_EDITOR_FILTER_ada = "TABLE_STRUCTURE_EDITOR_FILTER.ada";
    public static final String TABLE_STRUCTURE_EDITOR_LOADING = "TABLE_STRUCTURE_EDITOR_LOADING";
    public static final String TABLE_STRUCTURE_EDITOR_COLUMN_DATA_SCALE = "TABLE_STRUCTURE_EDITOR_COLUMN_DATA_SCALE";
    public static final String TABLE_STRUCTURE_EDITOR_COLUMN_DATA_TYPE = "TABLE_STRUCTURE_EDITOR_COLUMN_DATA_TYPE";
    public static final String TABLE_STRUCTURE_EDITOR_GRID_TITLE = "TABLE_STRUCTURE_EDITOR_GRID_TITLE";
    public static final String TABLE_STRUCTURE_EDITOR_FAILURE_TITLE = "TABLE_STRUCTURE_EDITOR_FAILURE_TITLE";
    public static final String TABLE_STRUCTURE_EDITOR_COLUMN_DATA_LENGTH = "TABLE_STRUCTURE_EDITOR_COLUMN_DATA_LENGTH";
    public static final String TABLE_STRUCTURE_EDITOR_FAILURE_MESG_TRY_RERUN = "TABLE_STRUCTURE_EDITOR_FAILURE_MESG_TRY_RERUN";
    /**
     * EDITOR_ICON and EDITOR_NAME share their key text with the SQL editor's bundle but are read
     * from this class's own bundle, so their values may differ between the two editors.
     */
    public static final String EDITOR_ICON = "EDITOR_ICON";
    public static final String TABLE_STRUCTURE_EDITOR_COLUMN_DATA_PRECISION = "TABLE_STRUCTURE_EDITOR_COLUMN_DATA_PRECISION";
    public static final String EDITOR_NAME = "EDITOR_NAME";
    public static final String TABLE_STRUCTURE_EDITOR_SELECTION_REQUIRED = "TABLE_STRUCTURE_EDITOR_SELECTION_REQUIRED";
    public static final String TABLE_STRUCTURE_EDITOR_FILTER_CATEGORY_ALL_AND = "TABLE_STRUCTURE_EDITOR_FILTER_CATEGORY_ALL_AND";
    public static final String TABLE_STRUCTURE_EDITOR_FILTER_CATEGORY_ALL_OR = "TABLE_STRUCTURE_EDITOR_FILTER_CATEGORY_ALL_OR";
    public static final String TABLE_STRUCTURE_EDITOR_COLUMN_COLUMN_ID = "TABLE_STRUCTURE_EDITOR_COLUMN_COLUMN_ID";

    /**
     * The fully qualified name of this class; the bundle is resolved through this class's class
     * loader.
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.teditor.structure.StructureLrb";
    private static final StructureLrb INSTANCE;

    static {
        // Created during class initialization, before any static accessor can run.
        INSTANCE = new StructureLrb();
    }

    private StructureLrb() {
        super(BUNDLE_NAME, StructureLrb.class.getClassLoader());
    }

    public static String getString(final String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Alias for getString, used by the addin for the editor name and icon path.
     */
    public static String get(final String key) {
        return getString(key);
    }

    public static Image getImage(final String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Passes the key and the arguments, as a varargs array, to formatImpl.
     */
    public static String format(final String key, final Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(final String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(final String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
