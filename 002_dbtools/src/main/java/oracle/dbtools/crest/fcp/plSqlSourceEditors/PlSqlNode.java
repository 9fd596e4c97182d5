/*
 * Editor node whose text lives in a PL/SQL source storage object. Saving copies the buffer into
 * that object and marks it dirty, and both labels come from the object. A source object must be
 * set before the node is saved or marked dirty.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import java.io.IOException;
import java.io.StringWriter;

import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.ide.model.TextNode;

public class PlSqlNode extends TextNode {
    protected PlSqlSourceStorageObjectOracle sourceObject;

    public PlSqlSourceStorageObjectOracle getSourceObject() {
        return sourceObject;
    }

    public void setSourceObject(PlSqlSourceStorageObjectOracle source) {
        this.sourceObject = source;
    }

    protected void saveImpl() throws IOException {
        super.saveImpl();
        StringWriter out = new StringWriter();
        acquireTextBufferOrThrow().write(out);
        // Surrounding whitespace is dropped, so "\n  begin null; end;\n" is stored as "begin null;
        // end;".
        String s= out.toString().trim();
        sourceObject.setSource(s);
        sourceObject.setDirty(true);
    }

    protected void markDirtyImpl(boolean dirty) {
        super.markDirtyImpl(dirty);
        // only change the object dirty state, never flip to clean
        if(dirty) {
            sourceObject.setDirty(dirty);
        }
    }

    public String getLongLabel() {
        return sourceObject != null?sourceObject.getLongName():null;
    }
    
    public String getShortLabel() {
        return sourceObject != null?sourceObject.getName():null;
    }
}
