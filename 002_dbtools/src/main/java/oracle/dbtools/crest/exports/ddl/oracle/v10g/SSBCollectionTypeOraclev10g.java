/*
 * Builds Oracle DDL for collection types. For a proxy whose collection type is not predefined, it
 * writes the comment, a CREATE OR REPLACE TYPE statement, and one or two GRANT statements for each
 * matching entry in the storage design's permission set, then bumps the collection-type counter. A
 * plain CollectionType gets only a new line and its comment. The storageDesign field is set in
 * doAppend on the proxy path and read by appendFullDefinition, so that method depends on doAppend
 * running first.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.CollectionTypeProxyOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.string.StringUtilities;

public class SSBCollectionTypeOraclev10g extends AbstractSSBOracle {
    /**
     * Holds the storage design of the last proxy passed to doAppend; appendFullDefinition reads it
     * for name formatting and the RDBMS type name.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend( StringBuffer buffer, Object obj, boolean block ) {
        // A base collection type produces only its comment; the statements come from the storage
        // proxy branch.
        if (obj instanceof CollectionType) {
            CollectionType base = (CollectionType) obj;
            appendNewLine(buffer, block, 0);
            appendComment(buffer, base);
        } else if (obj instanceof CollectionTypeProxyOraclev10g) {
            CollectionTypeProxyOraclev10g type = (CollectionTypeProxyOraclev10g) obj;
            storageDesign = type.getStorageDesign();
            // Predefined collection types produce no output and do not increment the counter.
            if ( !type.getCollectionType().isPredefined() ) {
                appendNewLine(buffer, block, 0);
                appendComment(buffer, type);
                appendFullDefinition( buffer, type, block );
                appendPermissions(buffer, type);
                DDLFileMaker.incrementCreateCollectionType();
            }
        }
    }

    private void appendFullDefinition( StringBuffer buffer, CollectionTypeProxyOraclev10g type, boolean block ) {
        StringBuffer temp = new StringBuffer();
        String start = "";
        appendNewLine(temp, block, 0);
        appendStringWithSpace(temp, "CREATE");
        appendStringWithSpace(temp, "OR");
        appendStringWithSpace(temp, "REPLACE");
        appendStringWithSpace(temp, "TYPE");
        // system schemas are not used as a prefix for the type name
        if ( type.getOwner() != null ) {
            // Owner names MDSYS and SYS are matched case-insensitively and get no prefix; an owner
            // such as HR yields its formatted name followed by a dot before the type name.
            if ( !type.getOwner().getName().equalsIgnoreCase("MDSYS") && !type.getOwner().getName().equalsIgnoreCase("SYS")) {
                appendString(temp, storageDesign.getFormatedName(type.getOwner().getName()));
                appendString(temp, '.');
            }
        }
        appendStringWithSpace(temp, storageDesign.getFormatedName(type.getName()));
        // Captures the statement header "CREATE OR REPLACE TYPE [owner.]name" before the body is
        // added, and passes it to appendToBuffer as the statement start.
        start = temp.toString();
        appendNewLine(temp, block, 1);
        // The OID clause is written only when the global OID is non-blank after trimming, so
        // getGlobalOid must not return null here.
        if ( ! "".equalsIgnoreCase(type.getGlobalOid().trim())) {
            appendStringWithSpace(temp, "OID");
            // An OID that already contains a single quote is written as is; otherwise it is
            // wrapped in quotes, so ABC becomes 'ABC'.
            if ( Token.hasString(type.getGlobalOid(), "\'") ) {
                appendStringWithSpace(temp, type.getGlobalOid());
            } else {
                appendString(temp, '\'');
                appendString(temp, type.getGlobalOid());
                appendStringWithSpace(temp, '\'');
            }
        }
        // An empty type string omits the IS clause entirely, leaving just "OF" and the data type
        // after the name.
        if ( !"".equalsIgnoreCase(type.getType()) ) {
            appendStringWithSpace(temp, "IS");
            // Array types become VARRAY with the maximum element count in parentheses; any other
            // non-empty type becomes a nested TABLE.
            if ( type.isArrayType(type.getType()) ) {
                appendStringWithSpace(temp, "VARRAY");
                appendStringWithSpace(temp, '(');
                appendStringWithSpace(temp, type.getMaxElement());
                appendStringWithSpace(temp, ')');
            } else {
                appendStringWithSpace(temp, "TABLE");
            }
        }
        appendStringWithSpace(temp, "OF");
        appendStringWithSpace(temp, type.getDataType(storageDesign.getRDBMSType().getName()));
        appendToBuffer(buffer, temp, start);
        appendNewLine(temp, block, 0);
        appendLineFinisherWithSlash( temp, block );
        appendNewLine(temp, block, 0);
        appendToBuffer(buffer, temp, start);
    }

    /**
     * Accepts only proxies or base collection types that are marked for generation; anything else
     * returns false.
     */
    public boolean canHandle(Object obj) {
        if ( obj instanceof CollectionTypeProxyOraclev10g && ((CollectionTypeProxyOraclev10g)obj).isMarkedGenerate() ) {
            return true;
        }
        if ( obj instanceof CollectionType && ((CollectionType)obj).isMarkedGenerate() ) {
            return true;
        }
        return false;
    }

    /**
     * Scans every permission in the design. A permission can yield two GRANT statements: one for
     * its plain privileges and one for its privileges with grant option. The same temp buffer is
     * shared across all of these calls.
     */
    protected void appendPermissions( StringBuffer buffer, CollectionTypeProxyOracle type ) {
        StorageDesignOracle sd = (StorageDesignOracle) type.getStorageDesign();
        StringBuffer temp = new StringBuffer();
        for ( Iterator it = sd.getPermissionsSet().iterator(); it.hasNext(); ) {
            PermissionsOracle perm = (PermissionsOracle) it.next();
            if ( ! type.equals( perm.getCollectionTypeOracle() ) ) {
                continue;
            }
            // A permission with neither a user nor a role is skipped, even if it is flagged
            // public.
            if ( perm.getUser() == null && perm.getRole() == null )
                continue;
            if ( StringUtilities.isNotEmpty(perm.getPrivileges()) )
                appendPrivileges( buffer, temp, perm, type, sd, false );
            if ( StringUtilities.isNotEmpty(perm.getPrivilegesWithGrantOption()) )
                appendPrivileges( buffer, temp, perm, type, sd, true );
        }
    }

    /**
     * isGrant selects which privilege list is written and whether the grant option clause follows
     * the grantee.
     */
    private void appendPrivileges( StringBuffer buffer, StringBuffer temp, PermissionsOracle perm, CollectionTypeProxyOracle type,
                                   StorageDesignOracle sd, boolean isGrant ) {
        temp.append( NEWLINE );
        appendComment( temp, perm );
        appendStringWithSpace( temp, "GRANT" );
        if ( isGrant ) {
            temp.append( perm.getPrivilegesWithGrantOption() );
        } else {
            temp.append( perm.getPrivileges() );
        }
        appendObject( temp, type, sd );
        appendTo( temp, perm, sd );
        if ( isGrant ) {
            appendGrantOption( temp, perm );
        }
        // front holds the GRANT text before the trailing new line and semicolon are added.
        String front = temp.toString();
        temp.append( NEWLINE );
        temp.append( ';' );
        temp.append( NEWLINE );
        appendToBuffer(buffer, temp, front);
    }

    /**
     * The object is named by the type's long name, not by the owner and name pair used in CREATE
     * TYPE.
     */
    private void appendObject( StringBuffer buffer, CollectionTypeProxyOracle type, StorageDesign sd ) {
        buffer.append( NEWLINE );
        appendStringWithSpace( buffer, "ON" );
        appendStringWithSpace( buffer, sd.getFormatedName( type.getLongName() ) );
    }

    private void appendTo( StringBuffer buffer, PermissionsOracle perm, StorageDesign sd ) {
        appendStringWithSpace( buffer, "TO" );
        // PUBLIC wins over a user, and a user wins over a role, so each GRANT names exactly one
        // grantee.
        if ( "YES".equalsIgnoreCase( perm.getPublic() ) ) {
            appendStringWithSpace( buffer, "PUBLIC" );
        } else if ( perm.getUser() != null ) {
            appendStringWithSpace( buffer, sd.getFormatedName( perm.getUser().getName() ) );
        } else if ( perm.getRole() != null ) {
            appendStringWithSpace( buffer, sd.getFormatedName( perm.getRole().getName() ) );
        }
    }

    private void appendGrantOption( StringBuffer buffer, PermissionsOracle perm ) {
        // the grant option is only emitted for users, not roles
        if ( perm.getRole() != null )
            return;
        appendStringWithSpace( buffer, "WITH GRANT OPTION" );
    }
}
