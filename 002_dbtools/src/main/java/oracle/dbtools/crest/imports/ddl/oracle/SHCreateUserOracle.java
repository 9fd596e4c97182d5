/*
 * Imports an Oracle CREATE USER statement into the storage design of the selected RDBMS site.
 * handle passes any statement it does not match to the next handler. parseUser saves the statement
 * in the inherited statement field, which every init method reads, so parseUser must set it before
 * they run. A user whose name already exists is skipped. Otherwise a new user is filled from the
 * statement's clauses and linked to a schema object of the same name, which is created if absent.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateUserOracle extends DDLStatementHandler {
    private static final Logger logger = new Logger(SHCreateUserOracle.class);


    public SHCreateUserOracle(Design design) {
        super(design);
    }

    /**
     * The match runs on the clearCR text, but a non-matching statement goes on to nextHandler
     * unchanged. Any exception from parsing is logged and the statement is recorded as failed; the
     * imported count grows only when parseUser returns normally.
     */
    public void handle(String ddlstatement) {
        String cleared = clearCR(ddlstatement);
        if (Token.startsWithString(cleared, "create user")) {
            try {
                parseUser(cleared);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                logger.error(" Parsing " + cleared + " for Oracle failed!", e);
                importLog.addFailedStatement(FormatCR(ddlstatement, "\n"));
            }
        } else nextHandler(ddlstatement);
    }

    public void parseUser(String ddlstatement) {
    	this.statement = ddlstatement;
        RDBMSSite site = design.getSelectedRDBMSSite();
        // If the site has no storage design, nothing is created, yet handle still counts the
        // statement as imported.
        StorageDesignOracle storageDesign = (StorageDesignOracle) design.getStorageDesign(site);

        boolean nameFound = false;

        if (storageDesign != null) {
            // find the name of the UserOracle
            String userName = Token.getQuotedNameAfterToken(statement, "USER").trim();

            // search if the UserOracle exists
            Iterator<UserOracle> uIter = storageDesign.getUserSet().iterator();
            // The name comparison uses equals, so it is exact and case-sensitive; a repeated
            // CREATE USER for the same name leaves the existing user untouched.
            while(uIter.hasNext()) {
                UserOracle userX = uIter.next();
                if (userX.getName().equals(userName)) {
                    nameFound = true;
                    break;
                }
            }
            if (!nameFound) {
                UserOracle user = storageDesign.getUserSet().createUser();
                if (user != null) {
                    initName(user);
                    initIdentified(user);
                    initDefTableSpace(user, storageDesign);
                    initTempTableSpace(user, storageDesign);
                    initQuotaItems(user, storageDesign);
                    initProfile(user);
                    initPasswordExpire(user);
                    initAccountLock(user);
                    // initSchemaObject matches on the user's name, so it depends on initName
                    // having run first.
                    initSchemaObject(user);
                    design.getRelationalDesign().stampModelObjectDDL(user);
                }
            }
        }
    }

    private void initName(UserOracle user) {
        String userName = Token.getQuotedNameAfterToken(statement, "USER").trim();
        user.setName(userName);
    }

    private void initIdentified(UserOracle user) {
        if (Token.hasToken(statement, "IDENTIFIED")) {
            String token = Token.getTokenAfter(statement, "IDENTIFIED").trim();
            // For IDENTIFIED BY, the token after BY becomes the identifier. If that token is
            // VALUES, the quoted text after VALUES is appended in single quotes: VALUES 'abc'
            // gives "VALUES 'abc'".
            if ("BY".equalsIgnoreCase(token)) {
                String authid = Token.getTokenAfter(statement, "BY").trim();
                if ("VALUES".equalsIgnoreCase(authid)) {
                    authid = authid + " '" + Token.getNameAfterToken(statement, "VALUES", '\'', '\'').trim() + "'";
                }
                user.setAuthType(UserOracle.getAuthTypes()[0]);
                user.encodeIdentifier(authid);
            }
            else if ("GLOBALLY".equalsIgnoreCase(token)) {
                String authid = Token.getNameAfterToken(statement, "AS", '\'', '\'').trim();
                user.setAuthType(UserOracle.getAuthTypes()[2]);
                user.encodeIdentifier("'" + authid + "'");
            }
            else {
                user.setAuthType(UserOracle.getAuthTypes()[1]);
            }
        }
    }

    private void initDefTableSpace(UserOracle user, StorageDesignOracle storageDesign) {
        if (Token.hasToken(statement, "DEFAULT")) {
            // Only the first DEFAULT in the statement is examined. If TABLESPACE does not follow
            // it, the default tablespace stays unset; an unknown tablespace name is silently
            // ignored.
            String temp = Token.getStringAfter(statement, "DEFAULT");
            String generalToken = Token.getFirstToken(temp);
            if (generalToken.equalsIgnoreCase("TABLESPACE")) {
                String name = Token.getName(Token.getFirstToken(Token.cutFirstToken(temp)).trim());
                TableSpaceOracle tablespace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(name);
                if (tablespace != null)
                    user.setDefTableSpace(tablespace);
            }
        }
    }

    private void initTempTableSpace(UserOracle user, StorageDesignOracle storageDesign) {
        // This works like initDefTableSpace, looking up the name in the temporary tablespace set
        // instead.
        if (Token.hasToken(statement, "TEMPORARY")) {
            String temp = Token.getStringAfter(statement, "TEMPORARY");
            String generalToken = Token.getFirstToken(temp);
            if (generalToken.equalsIgnoreCase("TABLESPACE")) {
                String name = Token.getName(Token.getFirstToken(Token.cutFirstToken(temp)).trim());
                TemporaryTablespaceOracle tablespace = (TemporaryTablespaceOracle) storageDesign.getTemporaryTablespaceSet().getByName(name);
                if (tablespace != null)
                    user.setTempTableSpace(tablespace);
            }
        }
    }
    // converts a size with K or M suffix to a plain number in kilobytes
    private String getNumberOnly(String sizeStr){
    	// Example: "10M" becomes "10", which is multiplied to "10240"; "500K" becomes "500". Text
    	// with neither suffix, such as UNLIMITED, is returned unchanged. If the text before M is
    	// not an integer, the error is logged and the text is returned without the suffix, so
    	// "1.5M" gives "1.5".
    	if (sizeStr.toUpperCase().endsWith("K")) {
           	sizeStr = sizeStr.substring(0, sizeStr.length()-1);
        } else if (sizeStr.toUpperCase().endsWith("M")) {
       	sizeStr = sizeStr.substring(0, sizeStr.length()-1).trim();
   	   	try {
       	 	int i = Integer.parseInt(sizeStr);
       	 	sizeStr = String.valueOf( 1024 * i);
		} catch (NumberFormatException e) {
			logger.error("SHCreateUserOracle.getNumberOnly - Unable to parse value: " + sizeStr, e);
		}
        }
    	return sizeStr;
    }
    private void initQuotaItems(UserOracle user, StorageDesignOracle storageDesign) {
        String temp = statement;
        // Each pass handles one QUOTA clause, narrowing temp to the text after it. The quota item
        // is created and tied to the user even when its tablespace is not found.
        while (Token.hasToken(temp, "QUOTA")) {
            temp = Token.getStringAfter(temp, "QUOTA");
            QuotaItemOracle quota = storageDesign.getQuotaItemSet().createQuotaItem();
            // handle size
            quota.setUser(user);
            String sizeStr = Token.getFirstToken(temp).trim();
            sizeStr = getNumberOnly(sizeStr);
            quota.setSize(sizeStr);
            // handle tablespace
            String name = Token.getName(Token.getTokenAfter(temp, "ON").trim());
            TableSpaceOracle tablespace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName(name);
            if (tablespace != null)
                quota.setTableSpace(tablespace);
            // Cutting past the tablespace name means the next pass finds the following QUOTA
            // clause, not this one again.
            temp = Token.getStringAfter(temp, name);
        }
    }

    private void initProfile(UserOracle user) {
        if (Token.hasToken(statement, "PROFILE")) {
            String profile = Token.getTokenAfter(statement, "PROFILE").trim();
            user.setProfile(profile);
        }
    }

    private void initPasswordExpire(UserOracle user) {
        // An EXPIRE token anywhere in the statement sets YES.
        if (Token.hasToken(statement, "EXPIRE"))
            user.setPasswordExpire("YES");
        else user.setPasswordExpire("NO");
    }

    private void initAccountLock(UserOracle user) {
        // Without an ACCOUNT clause the lock setting is left as it is. Any token after ACCOUNT
        // other than LOCK, such as UNLOCK, gives NO.
        if (Token.hasToken(statement, "ACCOUNT")) {
            String token = Token.getTokenAfter(statement, "ACCOUNT").trim();
            if ("LOCK".equalsIgnoreCase(token))
                user.setAccountLock("YES");
            else user.setAccountLock("NO");
        }
    }

    private void initSchemaObject(UserOracle user) {
        boolean found = false;
        SchemaObjectSet schemaObjSet =  design.getRelationalDesign().getSchemaObjectSet();
        Iterator<SchemaObject> iter = schemaObjSet.iterator();

        while(iter.hasNext()) {
            SchemaObject schObj = iter.next();
            // The first schema object whose name exactly equals the user's name is reused.
            if (schObj.getName().equals(user.getName())) {
                user.setSchemaObject(schObj);
                found = true;
                break;
            }
        }
        if (!found) {
            // When no schema object matches, a new one is created with the user's name and
            // stamped, so each imported user ends up with a schema object.
            SchemaObject schObj = schemaObjSet.createSchemaObject(null);
            schObj.setName(user.getName());
            user.setSchemaObject(schObj);
            design.getRelationalDesign().stampModelObjectDDL(schObj);
        }
    }

}
