package oracle.dbtools.raptor.config;

import oracle.dbtools.proformatter.ConfigProFormat;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.editor.EditorProperties;

/**
 * Keeps the code editor's tab as wide as the formatter's indentation: set at start, and again
 * whenever the formatter's settings change.
 */
public class ConfigFormatChangeListener extends StructureChangeListener {

    @Override
    public void structureValuesChanged(StructureChangeEvent event) {
        // Any change to the formatter's settings copies the indent again, whichever value changed.
        setEditorTab();
    }

    /**
     * Overwrites any tab size set in the editor's own options with the formatter's indent.
     */
    public static void setEditorTab() {
        EditorProperties.getProperties().putIntegerProperty(EditorProperties.PROPERTY_TAB_SIZE,
                                                            ConfigProFormat.getInstance().getIndent());
    }
}
