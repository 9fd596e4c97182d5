/*
 * Builds a CREATE OR REPLACE CONTEXT statement of the form namespace USING package, followed by at
 * most one INITIALIZED or ACCESSED GLOBALLY clause. The statement is written after the context's
 * comment, and the context counter is incremented. doAppend sets storageDesign before any helper
 * uses it for name formatting.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ContextOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBContextOraclev10g extends AbstractSSBOracle {
    private StorageDesign storageDesign;

    @Override
    protected void doAppend( StringBuffer buffer, Object obj, boolean block ) {
        StringBuffer temp = new StringBuffer();
        String start = "";
        // The unchecked cast relies on canHandle having accepted the object as a
        // ContextOraclev10g.
        ContextOraclev10g context = (ContextOraclev10g) obj;
        storageDesign = context.getStorageDesign();
        appendComment( buffer, context );
        appendCreateContext( temp );
        appendNamespace( temp, context );
        // start holds the header text up to the namespace; it is passed to appendToBuffer as the
        // statement start.
        start = temp.toString();
        appendPackage( temp, context, block );
        appendOpitons( temp, context, block );
        appendToBuffer(buffer, temp, start);
        appendNewLine(temp, block, 0);
        appendLineFinisher( temp, block );
        appendToBuffer(buffer, temp, start);
        DDLFileMaker.incrementCreateContext();
    }

    private void appendCreateContext( StringBuffer buffer ) {
        appendCreateOrReplace( buffer );
        appendStringWithSpace( buffer, "CONTEXT" );
    }

    private void appendNamespace( StringBuffer buffer, ContextOraclev10g context ) {
        appendStringWithSpace( buffer, storageDesign.getFormatedName( context.getNamespace() ) );
    }

    private void appendPackage( StringBuffer buffer, ContextOraclev10g context, boolean block ) {
        appendNewLine( buffer, block, 1 );
        appendStringWithSpace( buffer, "USING" );
        appendStringWithSpace( buffer, storageDesign.getFormatedName( context.getPackage() ) );
    }

    private void appendOpitons( StringBuffer buffer, ContextOraclev10g context, boolean block ) {
        // INITIALIZED and ACCESSED GLOBALLY are mutually exclusive
        if ( !"NONE".equalsIgnoreCase( context.getInitialized() ) ) {
            appendNewLine( buffer, block, 1 );
            appendStringWithSpace( buffer, "INITIALIZED" );
            appendStringWithSpace( buffer, context.getInitialized() );
        } else if ( !"NO".equalsIgnoreCase( context.getAccessedGlobally() ) ) {
            appendNewLine( buffer, block, 1 );
            appendStringWithSpace( buffer, "ACCESSED" );
            appendStringWithSpace( buffer, "GLOBALLY" );
        }
    }

    /**
     * Only contexts that are marked for generation are handled.
     */
    public boolean canHandle(Object obj) {
        return obj instanceof ContextOraclev10g && ((ContextOraclev10g) obj).isMarkedGenerate();
    }
}
