/*
 * Generates Oracle 9i DDL for collection types. A marked CollectionType gets only its comment. A
 * marked CollectionTypeProxyOraclev9i gets a CREATE OR REPLACE TYPE statement (VARRAY or nested
 * TABLE), then one GRANT statement per privilege set on it, and the create-collection-type counter
 * goes up by one. doAppend must store the proxy's storage design in the storageDesign field before
 * appendFullDefinition runs, because that method formats names through the field.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.CollectionTypeProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
* Structure Specific Builder for Oracle 9i collection types
*
*/
public class SSBCollectionTypeOraclev9i extends AbstractSSBOracle
{
    /**
     * Set from the proxy at the start of each proxy branch in doAppend, and read by
     * appendFullDefinition to format the owner and type names.
     */
    private StorageDesign storageDesign;
    
    public SSBCollectionTypeOraclev9i()
    {
    }

    protected void doAppend(StringBuffer sb, Object o, boolean actualNewLine)
    {
        // A plain CollectionType only gets a new line and its comment; all DDL text comes from the
        // proxy branch.
        if (o instanceof CollectionType)
        {
            CollectionType collectionType = (CollectionType)o;
            appendNewLine(sb, actualNewLine, 0);
            appendComment(sb, collectionType);
        }
        else if (o instanceof CollectionTypeProxyOraclev9i)
        {
        	CollectionTypeProxyOraclev9i collectionTypeProxy = (CollectionTypeProxyOraclev9i)o;
        	// Must come before appendFullDefinition, which reads this field instead of taking the
        	// design as an argument.
        	this.storageDesign = collectionTypeProxy.getStorageDesign();
            appendNewLine(sb, actualNewLine, 0);
            appendComment(sb, collectionTypeProxy);
            appendFullDefinition(sb, collectionTypeProxy,
                    actualNewLine);
            appendPermissions(sb,
                    collectionTypeProxy);
            DDLFileMaker.incrementCreateCollectionType();
        }
    }        
    
    private void appendFullDefinition(StringBuffer sb,
    		CollectionTypeProxyOraclev9i collectionTypeProxy, boolean actualNewLine)
    {
        // Holds the text up to and including the type name, captured before the body is added; the
        // same header goes to both appendToBuffer calls.
        String fullDefinitionHeader;
        StringBuffer fullDefinition = new StringBuffer();
        final String IS = "IS";
        
        appendNewLine(sb, actualNewLine, 0);
        appendStringWithSpace(fullDefinition, "CREATE");
        appendStringWithSpace(fullDefinition, "OR");
        appendStringWithSpace(fullDefinition, "REPLACE");
        appendStringWithSpace(fullDefinition, "TYPE");
        // With no owner the name is left unqualified; otherwise the result is owner.name, each
        // part formatted separately.
        if (collectionTypeProxy.getOwner()!=null)
        {
        	appendString(fullDefinition, storageDesign.getFormatedName(collectionTypeProxy.getOwner().getName()));
            appendString(fullDefinition, '.');
        }
        appendStringWithSpace(fullDefinition, storageDesign
                .getFormatedName(collectionTypeProxy.getName()));

        fullDefinitionHeader = fullDefinition.toString();
        
        // An empty type string leaves out the IS clause, giving just "... name OF datatype". A
        // null type does not match "" here, so it takes the IS branch.
        if (!"".equalsIgnoreCase(collectionTypeProxy.getType()))
        {
            appendNewLine(fullDefinition, actualNewLine, 1);
            appendStringWithSpace(fullDefinition, IS);
            // For example, an array type with max element 10 and data type NUMBER gives roughly
            // CREATE OR REPLACE TYPE HR.NUMS IS VARRAY ( 10 ) OF NUMBER; a non-array type gives IS
            // TABLE OF NUMBER.
            if (collectionTypeProxy.isArrayType(collectionTypeProxy.getType()))
            {
                appendStringWithSpace(fullDefinition, "VARRAY");
                appendStringWithSpace(fullDefinition, '(');
                appendStringWithSpace(fullDefinition,
                        collectionTypeProxy.getMaxElement());
                appendStringWithSpace(fullDefinition, ')');
            }
            else
            {
                appendStringWithSpace(fullDefinition, "TABLE");
            }
        }
        appendStringWithSpace(fullDefinition, "OF");
        appendStringWithSpace(fullDefinition, collectionTypeProxy
                .getDataType("Oracle9i"));
       
        appendToBuffer(sb, fullDefinition, fullDefinitionHeader);
        
        // The slash terminator goes on its own line after the definition, and the buffer is then
        // handed over a second time with the same header.
        appendNewLine(fullDefinition, actualNewLine, 0);
        appendLineFinisherWithSlash(fullDefinition, actualNewLine);
        appendNewLine(fullDefinition, actualNewLine, 0);

        appendToBuffer(sb, fullDefinition, fullDefinitionHeader);
    }
    
    public boolean canHandle(Object o)
    {
        // Only objects marked for generation are handled; any other type, or an unmarked one,
        // returns false.
        if (o instanceof CollectionTypeProxyOraclev9i && ((CollectionTypeProxyOraclev9i)o).isMarkedGenerate())
        {
            return true;
        }
        else if (o instanceof CollectionType && ((CollectionType)o).isMarkedGenerate())
        {
            return true;
        }
        return false;
    }

    protected void appendPermissions(StringBuffer sb,
            CollectionTypeProxyOracle ct)
    {
        // Scans every permission in the design and keeps those whose collection type equals ct and
        // that name a user or a role.
        StorageDesignOracle sd = (StorageDesignOracle) ct.getStorageDesign();
        // Shared by every GRANT built in this call, so later statements are appended after earlier
        // ones in the same buffer.
        StringBuffer permissions = new StringBuffer();
        
        for (Iterator i = sd.getPermissionsSet().iterator(); i.hasNext();)
        {
            PermissionsOracle p = (PermissionsOracle) i.next();
            if (ct.equals(p.getCollectionTypeOracle())
                    && (p.getUser() != null || p.getRole() != null))
            {
                // A permission with both plain and grant-option privileges produces two separate
                // GRANT statements, the plain one first.
                if (StringUtilities.isNotEmpty(p.getPrivileges()))
                {
                    appendPrivileges(sb, permissions, p,
                            ct, sd , false);
                }
                if (StringUtilities.isNotEmpty(p.getPrivilegesWithGrantOption()))
                {
                    appendPrivileges(sb, permissions, p,
                            ct, sd, true);
                }
            }
        }
    }
    
    private void appendPrivileges(StringBuffer sb, StringBuffer sb2, PermissionsOracle p,
            CollectionTypeProxyOracle ct, StorageDesignOracle sd, boolean grantOption)
    {

        // Holds the statement text before the closing newline, semicolon and newline are added.
        String toAppend;
        sb2.append(NEWLINE);
        appendComment(sb2, p);
        appendStringWithSpace(sb2, "GRANT");
        if (grantOption)
        {
            sb2.append(p.getPrivilegesWithGrantOption());
        }
        else
        {
            sb2.append(p.getPrivileges());
        }

        appendObject(sb2, ct, sd);
        appendTo(sb2, p, sd);

        if (grantOption)
        {
            appendGrantOption(sb2, p);
        }
        toAppend = sb2.toString();
        sb2.append(NEWLINE);
        sb2.append(';');
        sb2.append(NEWLINE);

        appendToBuffer(sb, sb2, toAppend);

    }

    private void appendObject(StringBuffer sb,
            CollectionTypeProxyOracle ct, StorageDesign sd)
    {
        sb.append(NEWLINE);
        appendStringWithSpace(sb, "ON");
        appendStringWithSpace(sb, sd.getFormatedName(ct
                .getLongName()));
    }

    private void appendTo(StringBuffer sb, PermissionsOracle p,
            StorageDesign sd)
    {
        appendStringWithSpace(sb, "TO");
        // The grantee is chosen in this order: PUBLIC when the flag equals "YES" in any case, then
        // the user, then the role. For example, public "yes" with a user set still grants to
        // PUBLIC.
        if ("YES".equalsIgnoreCase(p.getPublic()))
        {
            appendStringWithSpace(sb, "PUBLIC");
        }
        else if (p.getUser() != null)
        {
            appendStringWithSpace(sb, sd.getFormatedName(p.getUser()
                    .getName()));
        }
        else if (p.getRole() != null)
        {
            appendStringWithSpace(sb, sd.getFormatedName(p.getRole()
                    .getName()));
        }
    }

    private void appendGrantOption(StringBuffer sb, PermissionsOracle p)
    {
        // A grant to a role never gets WITH GRANT OPTION, even when called for the grant-option
        // privileges; only the privilege list differs then.
        if (p.getRole() == null)
        {
            appendStringWithSpace(sb, "WITH GRANT OPTION");
        }
    }

}
