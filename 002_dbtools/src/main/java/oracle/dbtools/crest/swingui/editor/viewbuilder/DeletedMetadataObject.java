/*
 * Records a deleted tabular object, or one field of it, so later code can tell the two kinds of
 * deletion apart with isContainer.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder;

import com.adbs.ast.MetadataField;
import com.adbs.ast.MetadataObject;

/**
 * Helper class to hold deleted Tabular Objects
 */
public class DeletedMetadataObject {
    private MetadataObject mo;
    private MetadataField mf;

    /*
     * Determine if it is a Container Object
     */
    private boolean isContainer = true;
    public DeletedMetadataObject(MetadataObject mo) {
        this.mo = mo;
    }

    public DeletedMetadataObject(MetadataObject mo, MetadataField mf) {
        this.mo = mo;
        this.mf = mf;
        // Only the field constructor clears the flag, which otherwise starts true; container
        // entries keep a null field.
        isContainer = false;
    }

    public MetadataObject getMetadataObject() {
        return mo;
    }

    public MetadataField getMetadataField() {
        return mf;
    }

    public boolean isContainer() {
        return isContainer;
    }
}
