/*
 * Chooses, per database major version, the set of Oracle metadata handlers used to read a database
 * and the matching storage site of the current design. getInstance creates one shared instance and
 * clearInstance drops it. getSchemas delegates to the superclass and then checks whether the
 * connection can query dba_users. That flag is passed to every handler when a version's handler
 * list is first built, so getSchemas must run before the first getMOHObjects call for the flag to
 * reach the handlers. Versions 8 and 9 map to the 9i list and site, 10 and 11 map to their own,
 * and any other version falls back to 10g.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBMOConstants;
import oracle.dbtools.crest.imports.metadata.oracle.v10g.MOHBitmapIndexesv10g;
import oracle.dbtools.crest.imports.metadata.oracle.v10g.MOHUndoTableSpaceOraclev10g;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHBitmapIndexesv9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHContextOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHExternalTableOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHRoleOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTableOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTypeIncompleteOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTypeOraclev9i;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHUndoTableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * dbMajorVersion, which both version switches read, is not declared here and is inherited.
 */
public class DBMExtractionHandlerOracle
    extends AbstractDBMExtractionHandler
    implements DBMOConstants
{
    /**
     * Kept across calls until clearInstance; getInstance uses its view argument only while this is
     * null, so a later call with a different view still gets the instance built with the first
     * view.
     */
    private static DBMExtractionHandlerOracle dbmExtractionHandler;
    private ApplicationView view;
    /**
     * Per-version handler lists, each built on first request and then reused for the life of the
     * instance, including across later connections.
     */
    private List mohObjectsv9i = null;
    private List mohObjectsv10g = null;
    private List mohObjectsv11g = null;
    /**
     * True only after setDBAUser has seen the dba_users query succeed; handlers receive this value
     * when they are constructed, so later changes do not reach lists already built.
     */
    private boolean dbaUser = false;

    private DBMExtractionHandlerOracle( ApplicationView view )
    {
        this.view = view;
    }

    /**
     * Returns the shared instance, creating it with this view only if none exists yet.
     */
    public static AbstractDBMExtractionHandler getInstance( ApplicationView view )
    {
        if ( dbmExtractionHandler == null )
        {
            dbmExtractionHandler = new DBMExtractionHandlerOracle( view );
        }
        return dbmExtractionHandler;
    }

    /**
     * Drops the shared instance so that the next getInstance builds a fresh one with empty handler
     * lists and the DBA flag false.
     */
    public static void clearInstance()
    {
        dbmExtractionHandler = null;
    }

    /**
     * Tests for DBA-level access by whether the connection can run SELECT COUNT(*) FROM dba_users;
     * the count itself is never read. An SQLException or any other exception sets the flag false,
     * while a null connection leaves it at its previous value.
     */
    private void setDBAUser( Connection conn )
    {
        try
        {
            if ( conn != null )
            {

                try
                {
                    StringBuffer stmt = new StringBuffer();
                    stmt.append( "SELECT" ).append( ' ' );
                    stmt.append( "COUNT" ).append( '(' ).append( '*' ).append( ')' );
                    stmt.append( ' ' ).append( "FROM" ).append( ' ' ).append( "dba_users" );
                    PreparedStatement pstmt = conn.prepareStatement( stmt.toString() );
                    ResultSet rset = pstmt.executeQuery();
                    // Reaching this line means the query executed, and that is the only test for
                    // access; the row is not fetched.
                    dbaUser = true;
                    rset.close();
                    pstmt.close();
                }
                catch ( SQLException nde )
                {
                    dbaUser = false;
                }
            }
        }
        catch ( Exception exp )
        {
            dbaUser = false;
        }
        return;
    }

    @Override
    public List getSchemas( Connection conn )
        throws Exception
    {
        List schemas = super.getSchemas( conn );
        // Probing after the schema fetch means that a failure in super.getSchemas throws before
        // the flag is updated.
        setDBAUser( conn );
        return schemas;
    }

    /**
     * For example, dbMajorVersion 9 returns the 9i list and 11 returns the 11g list, while 12 or 7
     * fall through to the 10g list.
     */
    public List getMOHObjects()
    {
        switch ( dbMajorVersion )
        {
            case 8:
            case 9:
                return getMOHObjectsv9i();
            case 10:
                return getMOHObjectsv10g();
            case 11:
                return getMOHObjectsv11g();
        }

        // default
        return getMOHObjectsv10g();
    }

    /**
     * Builds the 9i list of 23 handlers once. It differs from the 10g list only in the
     * undo-tablespace and bitmap-index handlers, which use their 9i variants here.
     */
    private List getMOHObjectsv9i()
    {
        if ( mohObjectsv9i == null )
        {
            mohObjectsv9i = new ArrayList();
            mohObjectsv9i.add( new MOHTableSpaceOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHTempTableSpaceOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHUndoTableSpaceOraclev9i( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHDatafileOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHRoleOraclev9i( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHUserOracle( this, view, dbaUser ) );
            // The collection handler further down reads MOHTypeIncompleteOraclev9i.getAllTypes()
            // to find its types, so this entry comes before it in the list.
            mohObjectsv9i.add( new MOHTypeIncompleteOraclev9i( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHTypeOraclev9i( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHCollectionTypeOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHDirectoryOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHExternalTableOraclev9i( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHContextOraclev9i( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHClusterOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHTableOraclev9i( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHBitmapIndexesv9i( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHObjectColumnsOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHViewOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHProcedureOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHDimensionOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHSequenceOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHSynonymOracle( this, view, dbaUser ) );
            mohObjectsv9i.add( new MOHPackageOracle( this, view, dbaUser ) );
            mohObjectsv9i.add(new MOHFunctionOracle(this, view, dbaUser));
        }

        return mohObjectsv9i;
    }

    /**
     * Holds the same 23 handlers as the 9i list except MOHUndoTableSpaceOraclev10g and
     * MOHBitmapIndexesv10g; getMOHObjects also returns this list for unrecognised versions.
     */
    private List getMOHObjectsv10g()
    {
        if ( mohObjectsv10g == null )
        {
            mohObjectsv10g = new ArrayList();
            mohObjectsv10g.add( new MOHTableSpaceOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHTempTableSpaceOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHUndoTableSpaceOraclev10g( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHDatafileOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHRoleOraclev9i( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHUserOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHTypeIncompleteOraclev9i( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHTypeOraclev9i( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHCollectionTypeOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHDirectoryOracle( this, view, dbaUser ) );
            mohObjectsv10g.add(new MOHExternalTableOraclev9i( this, view, dbaUser ));
            mohObjectsv10g.add( new MOHContextOraclev9i( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHClusterOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHTableOraclev9i( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHBitmapIndexesv10g( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHObjectColumnsOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHViewOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHProcedureOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHDimensionOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHSequenceOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHSynonymOracle( this, view, dbaUser ) );
            mohObjectsv10g.add( new MOHPackageOracle( this, view, dbaUser ) );
            mohObjectsv10g.add(new MOHFunctionOracle(this, view, dbaUser));

        }

        return mohObjectsv10g;
    }

    /**
     * Uses the same handler classes as the 10g list, but builds them as a separate set of
     * instances.
     */
    private List getMOHObjectsv11g()
    {
        if ( mohObjectsv11g == null )
        {
            mohObjectsv11g = new ArrayList();
            mohObjectsv11g.add( new MOHTableSpaceOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHTempTableSpaceOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHUndoTableSpaceOraclev10g( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHDatafileOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHRoleOraclev9i( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHUserOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHTypeIncompleteOraclev9i( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHTypeOraclev9i( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHCollectionTypeOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHDirectoryOracle( this, view, dbaUser ) );
            mohObjectsv11g.add(new MOHExternalTableOraclev9i( this, view, dbaUser ));
            mohObjectsv11g.add( new MOHContextOraclev9i( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHClusterOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHTableOraclev9i( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHBitmapIndexesv10g( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHObjectColumnsOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHViewOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHProcedureOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHDimensionOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHSequenceOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHSynonymOracle( this, view, dbaUser ) );
            mohObjectsv11g.add( new MOHPackageOracle( this, view, dbaUser ) );
            mohObjectsv11g.add(new MOHFunctionOracle(this, view, dbaUser));

        }

        return mohObjectsv11g;
    }

    /**
     * Looks up the current design's site for the Oracle RDBMS type that matches dbMajorVersion,
     * using the same mapping and 10g fallback as getMOHObjects.
     */
    public RDBMSSite getRDBMSSite()
    {
        switch ( dbMajorVersion )
        {
            case 8:
            case 9:
                return view.getCurrentDesign().getRDBMSSiteSet().get( StorageDesignOraclev9i.RDBMS_TYPE );
            case 10:
                return view.getCurrentDesign().getRDBMSSiteSet().get( StorageDesignOraclev10g.RDBMS_TYPE );
            case 11:
                return view.getCurrentDesign().getRDBMSSiteSet().get( StorageDesignOraclev11g.RDBMS_TYPE );
        }

        // default
        return view.getCurrentDesign().getRDBMSSiteSet().get( StorageDesignOraclev10g.RDBMS_TYPE );
    }
}
