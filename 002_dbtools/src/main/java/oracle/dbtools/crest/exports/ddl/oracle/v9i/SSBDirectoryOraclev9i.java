/*
 * Generates a CREATE OR REPLACE DIRECTORY statement for one directory object marked for
 * generation, followed by GRANT statements for that directory. doAppend writes the model comment
 * straight into sbBuffer, builds the CREATE text with its AS path in a local buffer, adds the
 * terminator, and then appends the grants. Grants are found by scanning every permission in the
 * storage design and keeping those whose directory equals this one. Each matching permission can
 * produce up to two GRANT statements: one for plain privileges and one for privileges with grant
 * option.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DirectoryOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.string.StringUtilities;

public class SSBDirectoryOraclev9i extends AbstractSSBOracle {
    private StorageDesign storageDesign;
    
    protected void doAppend(StringBuffer sbBuffer, Object obj, boolean blFormat) {
        StringBuffer sb = new StringBuffer();
        String comments = "";
        
        DirectoryOraclev9i directory = (DirectoryOraclev9i)obj;
        // Needs to be set before appendCreateDir, which formats the directory name through this
        // field.
        storageDesign = directory.getStorageDesign();
        appendComment(sbBuffer, directory);
        
        appendCreateDir(sb, directory);
        comments = sb.toString();
        appendDirPath(sb, directory, blFormat);
        appendToBuffer(sbBuffer, sb, comments);        
        appendNewLine(sb, blFormat, 0);
        appendLineFinisher(sb, blFormat);  
        appendNewLine(sb, blFormat, 0);
        // The terminator is added to the same sb that was already passed on at the previous step,
        // and is then passed on again.
        appendToBuffer(sbBuffer, sb, comments);
        appendPermissions(sbBuffer, directory);
            
        DDLFileMaker.incrementCreateDirectory();
    }
    
    private void appendCreateDir(StringBuffer sb, DirectoryOraclev9i dir) {
        appendCreateOrReplace(sb);
        appendStringWithSpace(sb,"DIRECTORY");
        appendStringWithSpace(sb, storageDesign.getFormatedName(dir.getName()));
    }
    
    private void appendDirPath(StringBuffer sb, DirectoryOraclev9i dir, boolean blFormat) {
        appendNewLine(sb, blFormat, 1);
        appendStringWithSpace(sb, "AS");
        appendString(sb, '\'');
        // The path is placed between single quotes exactly as stored, for example AS '/data/in'.
        appendString(sb, dir.getDirPath());
        appendStringWithSpace(sb, '\'');
    }
    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
     */
    public boolean canHandle(Object obj) {
        return (obj instanceof DirectoryOraclev9i) && ((DirectoryOraclev9i) obj).isMarkedGenerate();
    }

    /**
     * A permission without a user or a role is ignored, even when it matches this directory.
     */
    protected void appendPermissions(StringBuffer sb, DirectoryOracle table) {
        StorageDesignOracle storageDesignOracle = table.getStorageDesignOracle();

        // Created once per directory and passed to every appendPrivileges call for it, so it
        // accumulates text across all of this directory's grants.
        StringBuffer objectGrants = new StringBuffer();
        Iterator itr = storageDesignOracle.getPermissionsSet().iterator();
        while (itr.hasNext()){
            PermissionsOracle bean = (PermissionsOracle) itr.next();
            if ( table.equals(bean.getDirectoryOracle()) ){
                if (bean.getUser() != null || bean.getRole() != null){
                    // Plain privileges and grant-option privileges are checked separately, so one
                    // permission with both non-empty yields two GRANT statements.
                    if (StringUtilities.isNotEmpty(bean.getPrivileges()) ){
                        appendPrivileges(sb, objectGrants, bean, table, storageDesignOracle, false);
                    }
                    if ( StringUtilities.isNotEmpty(bean.getPrivilegesWithGrantOption()) ) {
                        appendPrivileges(sb, objectGrants, bean, table,storageDesignOracle, true);
                    }
                }
            }
        }
    }
    

    private void appendPrivileges(StringBuffer sb, StringBuffer objectGrants, PermissionsOracle priv, DirectoryOracle table, StorageDesignOracle storageDesignOracle, boolean withGrantOption) {
        objectGrants.append(NEWLINE);
        appendComment(objectGrants, priv);
        
        appendStringWithSpace(objectGrants, "GRANT");
        if(withGrantOption){
            objectGrants.append(priv.getPrivilegesWithGrantOption());
        }
        else{
            objectGrants.append( priv.getPrivileges() );
        }
        
        appendObject(objectGrants, table,storageDesignOracle);
        appendTo(objectGrants, priv, storageDesignOracle);
        if(withGrantOption){
            appendGrantOption(objectGrants, priv);
        }
        
        // The text is captured before the terminator so that appendToBuffer receives the statement
        // body separately from the completed text.
        String comment = objectGrants.toString();
        objectGrants.append(NEWLINE);
        objectGrants.append(';');
        objectGrants.append(NEWLINE);
              
        appendToBuffer(sb, objectGrants, comment);
    }
    
    
    private void appendObject(StringBuffer sb, DirectoryOracle table, StorageDesign storageDesign) {
        sb.append(NEWLINE);
        appendStringWithSpace(sb, "ON");
        appendStringWithSpace(sb, "DIRECTORY");
        // Uses the directory's long name, while the CREATE statement uses getName.
        appendStringWithSpace(sb, storageDesign.getFormatedName(table.getLongName()));
    }
    
    private void appendTo(StringBuffer sb, PermissionsOracle priv, StorageDesign storageDesign){
        appendStringWithSpace(sb, "TO");

        // PUBLIC takes precedence: when the public flag is YES in any letter case, the user and
        // role are not written.
        if( "YES".equalsIgnoreCase(priv.getPublic()) ){
            appendStringWithSpace(sb, "PUBLIC");      
        }
        else if(priv.getUser() != null) {
            appendStringWithSpace(sb, storageDesign.getFormatedName(priv.getUser().getName()));      
        }
        else if(priv.getRole() != null) {
            appendStringWithSpace(sb, storageDesign.getFormatedName(priv.getRole().getName()));      
        }
    }
    
    private void appendGrantOption(StringBuffer sb,PermissionsOracle priv){
        //You can't use grant option with roles.
        if(priv.getRole() == null){
            appendStringWithSpace(sb, "WITH GRANT OPTION");
        }
    }
    
}
