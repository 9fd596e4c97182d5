/*
 * Imports GRANT statements into the storage design of the design's selected RDBMS site. handle
 * checks the statement's leading words and tokens in a fixed order and sends it to one of five
 * parsers; it counts each parsed statement as imported, logs any that throw as failed, and passes
 * every other statement to the next handler. Each parser resolves the grantees named after TO,
 * creating owners or user groups that are not yet in the design, then attaches them to a
 * tablespace, index, schema privilege record, permission record or sequence. Object grants share
 * state through fields: grantPermissions sets statement and storageDesign, initOn sets table or
 * view, and each grantee's permissions record is filled by initPrivileges, initOnObject and initTo
 * in that order.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;

public class SHGrantUDBv81 extends DDLStatementHandler {
   /**
    * The permission record being filled for the current grantee inside grantPermissions;
    * initPrivileges, initColumns, initOnObject and initTo all write into it.
    */
   private PermissionsUDB permissions;
   /**
    * Set by grantPermissions and parseGrantSequence from the selected site; the object-grant
    * helpers read it rather than looking it up again.
    */
   private StorageDesignUDBv81 storageDesign;
   /**
    * Set by initOn to the granted table, or to null when the name matches only a view; initColumns
    * checks column names against it.
    */
   private TableProxyUDB table = null;
   private TableViewProxyUDB view = null;

   public SHGrantUDBv81(Design design) {
      super(design);
   }

   public void handle(String statement) {
       // The dispatch tests use clearCR's result, but a failed statement is logged from the
       // original text passed through FormatCR.
       String stmt = clearCR(statement);
      // Order matters: the schema test for ALTERIN, CREATEIN or DROPIN comes before the generic ON
      // ... TO branch, so a schema grant such as GRANT CREATEIN ON SCHEMA S TO U never reaches
      // grantPermissions.
      if (Token.startsWithString(stmt, "grant use of tablespace")) {
         try {
            // Double quotes are stripped so that quoted names match the plain names stored in the
            // design.
            parseGrantUseOf(stmt.replaceAll("\"", ""));
            this.importLog.incrementImportedStatements();
         } catch (Exception e) {
             // No rollback happens here, so owners or groups created before the exception stay in
             // the design.
             this.importLog.addFailedStatement(FormatCR(statement, "\n"));
         }
      } else if (Token.startsWithString(stmt, "grant control on index")) {
         try {
            parseGrantControl(stmt.replaceAll("\"", ""));
            this.importLog.incrementImportedStatements();
         } catch (Exception e) {
        	 this.importLog.addFailedStatement(FormatCR(statement, "\n"));
         }
      } else if (Token.startsWithString(stmt, "grant") && (Token.hasToken(stmt, "ALTERIN") || Token.hasToken(stmt, "CREATEIN") || Token.hasToken(stmt, "DROPIN"))) {
         try {
            parseSchemaPrivileges(stmt.replaceAll("\"", ""));
            this.importLog.incrementImportedStatements();
         } catch (Exception e) {
        	 this.importLog.addFailedStatement(FormatCR(statement, "\n"));
         }
      } else if (Token.startsWithString(stmt, "grant usage on sequence") && Token.hasToken(stmt, "PUBLIC")) {
         try {
            parseGrantSequence(stmt.replaceAll("\"", ""));
            this.importLog.incrementImportedStatements();
         } catch (Exception e) {
        	 this.importLog.addFailedStatement(FormatCR(statement, "\n"));
         }
      } else if (Token.startsWithString(stmt, "grant") && Token.hasToken(stmt, "ON") && Token.hasToken(stmt, "TO")) {
         try {
            // The raw statement is passed because grantPermissions strips the quotes itself before
            // saving it in the statement field.
            grantPermissions(stmt);
            this.importLog.incrementImportedStatements();
         } catch (Exception e) {
        	 this.importLog.addFailedStatement(FormatCR(statement, "\n"));
         }
      } else {
         // Statements that match none of the grant forms go to the next handler in the chain.
         this.nextHandler(statement);
      }
   }

   /**
    * Example: GRANT USE OF TABLESPACE TS1 TO USER A, GROUP G WITH GRANT OPTION gives the name TS1
    * and grantees USER A and GROUP G. A is created as an owner if absent and added as a user, G is
    * created as a group if absent and added as a group, and the grant option is set to YES.
    */
   private void parseGrantUseOf(String statement) {
      RDBMSSite site = this.design.getSelectedRDBMSSite();
      StorageDesignUDBv81 sd = (StorageDesignUDBv81)this.design.getStorageDesign(site);
      boolean grantOption = false;
      // The tablespace name is the text between the TABLESPACE and TO tokens.
      String tableSpace = Token.getStringBeforeToken(Token.getStringAfterToken(statement, "TABLESPACE"), "TO");
      String usersToBeListed = Token.getStringAfterToken(statement, "TO");
      // A GRANT token after TO can only come from WITH GRANT OPTION, so the grantee list is cut
      // before WITH.
      if (Token.hasToken(usersToBeListed, "GRANT")) {
         usersToBeListed = Token.getStringBeforeToken(usersToBeListed, "WITH");
         grantOption = true;
      }

      // getByName can return null, as the owner checks below show; with no matching tablespace the
      // first setUsers or setGroups call throws and handle logs the statement as failed.
      TableSpaceUDB ts = (TableSpaceUDB)sd.getTableSpaceSet().getByName(tableSpace);
      StringTokenizer st = new StringTokenizer(usersToBeListed, ",");

      while(st.hasMoreTokens()) {
         String user = st.nextToken().trim();
         OwnerUDB owner;
         // USER and GROUP count as prefix words only when followed by whitespace. A bare name
         // beginning with PUBLIC takes the PUBLIC branch and keeps its full text.
         if (Token.startsWithString(user, "USER")) {
            // cutFirstToken drops the USER prefix, so USER A stores the owner as A.
            user = Token.cutFirstToken(user).trim();
            if (sd.getOwnerSet().getByName(user) == null) {
               // A new owner is created unnamed, named after the grantee, then stamped through the
               // relational design.
               owner = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
               owner.setName(user);
               this.design.getRelationalDesign().stampModelObjectDDL(owner);
            }

            ts.setUsers(user);
         } else if (user.toUpperCase().startsWith("PUBLIC")) {
            if (sd.getOwnerSet().getByName(user) == null) {
               owner = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
               owner.setName(user);
               this.design.getRelationalDesign().stampModelObjectDDL(owner);
            }

            ts.setUsers(user);
         } else if (Token.startsWithString(user, "GROUP")) {
            user = Token.cutFirstToken(user).trim();
            if (sd.getUserGroupSet().getByName(user) == null) {
               // Groups are made with createUserGroup and are not stamped, unlike the owners
               // above.
               UserGroupUDB usergroup = sd.getUserGroupSet().createUserGroup();
               usergroup.setName(user);
            }

            ts.setGroups(user);
         } else {
            if (sd.getOwnerSet().getByName(user) == null) {
               owner = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
               owner.setName(user);
               this.design.getRelationalDesign().stampModelObjectDDL(owner);
            }

            ts.setUsers(user);
         }
      }

      // The grant option belongs to the tablespace as a whole, not to each grantee.
      if (grantOption) {
         ts.setGrantOption("YES");
      }

   }

   /**
    * Follows the same grantee rules as parseGrantUseOf for the index named between INDEX and TO,
    * but the grantee list is not checked for WITH, so no grant option is recorded.
    */
   private void parseGrantControl(String statement) {
      RDBMSSite site = this.design.getSelectedRDBMSSite();
      StorageDesignUDBv81 sd = (StorageDesignUDBv81)this.design.getStorageDesign(site);
      String index = Token.getStringBeforeToken(Token.getStringAfterToken(statement, "INDEX"), "TO");
      String usersToBeListed = Token.getStringAfter(statement, "TO");
      // If no index proxy has that name, indexUDB is null and the first grantee call throws, which
      // handle logs as a failed statement.
      IndexProxyUDB indexUDB = (IndexProxyUDB)sd.getIndexProxySet().getByName(index);
      StringTokenizer st = new StringTokenizer(usersToBeListed, ",");

      while(st.hasMoreTokens()) {
         String user = st.nextToken().trim();
         OwnerUDB owner;
         if (Token.startsWithString(user, "USER")) {
            user = Token.cutFirstToken(user).trim();
            if (sd.getOwnerSet().getByName(user) == null) {
               owner = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
               owner.setName(user);
               this.design.getRelationalDesign().stampModelObjectDDL(owner);
            }

            indexUDB.setUsers(user);
         } else if (user.toUpperCase().startsWith("PUBLIC")) {
            if (sd.getOwnerSet().getByName(user) == null) {
               owner = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
               owner.setName(user);
               this.design.getRelationalDesign().stampModelObjectDDL(owner);
            }

            indexUDB.setUsers(user);
         } else if (Token.startsWithString(user, "GROUP")) {
            user = Token.cutFirstToken(user).trim();
            if (sd.getUserGroupSet().getByName(user) == null) {
               UserGroupUDB usergroup = sd.getUserGroupSet().createUserGroup();
               usergroup.setName(user);
            }

            indexUDB.setGroups(user);
         } else {
            if (sd.getOwnerSet().getByName(user) == null) {
               owner = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
               owner.setName(user);
               this.design.getRelationalDesign().stampModelObjectDDL(owner);
            }

            indexUDB.setUsers(user);
         }
      }

   }

   /**
    * Every named schema is paired with every grantee, and each pair gets one privileges record
    * holding all the listed privileges. Example: GRANT CREATEIN, ALTERIN ON SCHEMA S1 TO USER U1
    * splits the privileges into CREATEIN and ALTERIN and adds both to the record for S1 and U1.
    */
   private void parseSchemaPrivileges(String statement) {
      // The privilege list is the text between GRANT and ON, split on commas below.
      String privileges = Token.getStringBeforeToken(Token.getStringAfterToken(statement, "GRANT"), "ON");
      String schemas = Token.getStringBeforeToken(Token.getStringAfterToken(statement, "SCHEMA"), "TO");
      // The grantee list is read once here, and a fresh tokenizer over it is made for each schema.
      String usersToBeListed = Token.getStringAfterToken(statement, "TO");
      boolean grantOption = false;
      if (Token.hasToken(usersToBeListed, "GRANT")) {
         usersToBeListed = Token.getStringBeforeToken(usersToBeListed, "WITH");
         grantOption = true;
      }

      RDBMSSite site = this.design.getSelectedRDBMSSite();
      StorageDesignUDBv81 sd = (StorageDesignUDBv81)this.design.getStorageDesign(site);
      StringTokenizer st = new StringTokenizer(schemas, ",");

      while(st.hasMoreTokens()) {
         // Schema tokens are trimmed, so a space after a comma is not kept in the name passed to
         // getByName.
         String schema = st.nextToken().trim();
         // A schema that is not found leaves sch null; getPrivileges compares by reference, so it
         // then matches or creates records whose schema is null.
         SchemaUDB sch = (SchemaUDB)sd.getSchemaSet().getByName(schema);
         StringTokenizer st1 = new StringTokenizer(usersToBeListed, ",");

         while(st1.hasMoreTokens()) {
            String user = st1.nextToken().trim();
            PrivilegesUDB priv;
            StringTokenizer st2;
            String system;
            OwnerUDB ou;
            // Each branch either creates the owner or group or reuses the existing one, so a
            // repeated grant adds to the same record.
            if (Token.startsWithString(user, "USER")) {
               user = Token.cutFirstToken(user).trim();
               if (sd.getOwnerSet().getByName(user) == null) {
                  ou = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
                  ou.setName(user);
                  this.design.getRelationalDesign().stampModelObjectDDL(ou);
               } else {
                  ou = (OwnerUDB)sd.getOwnerSet().getByName(user);
               }

               // getPrivileges sets only the schema on a new record, so the user is assigned here.
               priv = this.getPrivileges(sch, ou);
               priv.setUser(ou);
               st2 = new StringTokenizer(privileges, ",");

               while(st2.hasMoreTokens()) {
                  system = st2.nextToken().trim();
                  priv.setSystemPrivileges(system);
               }

               if (grantOption) {
                  priv.setGrantOption("YES");
               }
            } else if (user.toUpperCase().startsWith("PUBLIC")) {
               if (sd.getOwnerSet().getByName(user) == null) {
                  ou = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
                  ou.setName(user);
                  this.design.getRelationalDesign().stampModelObjectDDL(ou);
               } else {
                  ou = (OwnerUDB)sd.getOwnerSet().getByName(user);
               }

               priv = this.getPrivileges(sch, ou);
               priv.setUser(ou);
               st2 = new StringTokenizer(privileges, ",");

               while(st2.hasMoreTokens()) {
                  system = st2.nextToken().trim();
                  priv.setSystemPrivileges(system);
               }

               if (grantOption) {
                  priv.setGrantOption("YES");
               }
            } else if (Token.startsWithString(user, "GROUP")) {
               user = Token.cutFirstToken(user).trim();
               UserGroupUDB group;
               if (sd.getUserGroupSet().getByName(user) == null) {
                  group = sd.getUserGroupSet().createUserGroup();
                  group.setName(user);
               } else {
                  group = (UserGroupUDB)sd.getUserGroupSet().getByName(user);
               }

               // Groups go through the same lookup; the record is found by its group rather than
               // its user.
               priv = this.getPrivileges(sch, group);
               priv.setGroup(group);
               st2 = new StringTokenizer(privileges, ",");

               while(st2.hasMoreTokens()) {
                  system = st2.nextToken().trim();
                  priv.setSystemPrivileges(system);
               }

               if (grantOption) {
                  priv.setGrantOption("YES");
               }
            } else {
               if (sd.getOwnerSet().getByName(user) == null) {
                  ou = (OwnerUDB)sd.getOwnerSet().createElement((String)null);
                  ou.setName(user);
                  this.design.getRelationalDesign().stampModelObjectDDL(ou);
               } else {
                  ou = (OwnerUDB)sd.getOwnerSet().getByName(user);
               }

               priv = this.getPrivileges(sch, ou);
               priv.setUser(ou);
               st2 = new StringTokenizer(privileges, ",");

               while(st2.hasMoreTokens()) {
                  system = st2.nextToken().trim();
                  priv.setSystemPrivileges(system);
               }

               if (grantOption) {
                  priv.setGrantOption("YES");
               }
            }
         }
      }

   }

   /**
    * Returns the first record whose schema is the same object and whose user or group is the given
    * owner, compared by reference and not by name. If none matches, a new record is created with
    * only the schema set, and the caller must set the user or group.
    */
   private PrivilegesUDB getPrivileges(SchemaUDB schema, Object owner) {
      RDBMSSite site = this.design.getSelectedRDBMSSite();
      StorageDesignUDBv81 sd = (StorageDesignUDBv81)this.design.getStorageDesign(site);
      PrivilegesUDB privi = null;
      Iterator it = sd.getPrivilegesSet().iterator();

      while(it.hasNext()) {
         privi = (PrivilegesUDB)it.next();
         if (privi.getSchema() == schema && (privi.getUser() == owner || privi.getGroup() == owner)) {
            return privi;
         }
      }

      privi = sd.getPrivilegesSet().createPriv();
      privi.setSchema(schema);
      return privi;
   }

   /**
    * Runs the object-grant steps: resolve the grantees, find the table or view after ON, then for
    * each grantee reuse its existing permission on that object or create one, and fill it. If the
    * storage design is null or the object is not found nothing is recorded, but handle still
    * counts the statement as imported because nothing throws.
    */
   private void grantPermissions(String statement) {
      this.statement = statement.replaceAll("\"", "");
      RDBMSSite site = this.design.getSelectedRDBMSSite();
      this.storageDesign = (StorageDesignUDBv81)this.design.getStorageDesign(site);
      if (this.storageDesign != null) {
         ArrayList<StorageObject> users = this.initUsersAndRoles();
         // initOn must run before initPrivileges, because initColumns reads the table field that
         // initOn sets.
         RelationalObjectProxy object = this.initOn();
         if (object != null) {
            for(int i = 0; i < users.size(); ++i) {
               // The lookup is by grantee object and target object, so granting more privileges on
               // the same object to the same grantee adds to one record.
               if (this.getPermissionForUser((StorageObject)users.get(i), object) != null) {
                  this.permissions = this.getPermissionForUser((StorageObject)users.get(i), object);
               } else {
                  this.permissions = this.storageDesign.getPermissionsSet().createPermissions();
               }

               if (this.permissions != null) {
                  this.initPrivileges();
                  this.initOnObject(object);
                  this.initTo(users.get(i));
               }
            }
         }
      }

   }

   /**
    * A record matches when its user or group is the grantee and its table or view is the object,
    * all by reference. The outer loop runs only once: the inner loop either returns a match or
    * exhausts the iterator, and then null is returned.
    */
   private PermissionsUDB getPermissionForUser(StorageObject user, RelationalObjectProxy object) {
      PermissionsUDB permission = null;
      Iterator it = this.storageDesign.getPermissionsSet().iterator();

      while(true) {
         while(it.hasNext()) {
            permission = (PermissionsUDB)it.next();
            if (permission.getUser() != user && permission.getGroup() != user || permission.getTable() != object && permission.getView() != object) {
               permission = null;
            } else {
               return permission;
            }
         }

         return null;
      }
   }

   /**
    * Builds the grantee list in statement order from the text after TO, cut before WITH. Names
    * keep their original case here, since the statement is not upper-cased. An empty list gives an
    * empty result, so grantPermissions creates no permissions.
    */
   private ArrayList<StorageObject> initUsersAndRoles() {
      ArrayList<StorageObject> users = new ArrayList();
      OwnerUDB tempUser = null;
      UserGroupUDB tempGroup = null;
      String usersToBeListed = Token.getStringAfter(this.statement, "TO").trim();
      if (Token.hasToken(usersToBeListed, "WITH")) {
         usersToBeListed = Token.getStringBeforeToken(usersToBeListed, "WITH");
      }

      if (!usersToBeListed.equalsIgnoreCase("")) {
         StringTokenizer st = new StringTokenizer(usersToBeListed, ",");

         while(st.hasMoreTokens()) {
            String user = st.nextToken().trim();
            // Unlike the other parsers, the GROUP test comes before the PUBLIC test here; PUBLIC
            // still ends up as an owner.
            if (Token.startsWithString(user, "USER")) {
               user = Token.cutFirstToken(user).trim();
               if (this.storageDesign.getOwnerSet().getByName(user) == null) {
                  tempUser = (OwnerUDB)this.storageDesign.getOwnerSet().createElement((String)null);
                  tempUser.setName(user);
                  this.design.getRelationalDesign().stampModelObjectDDL(tempUser);
               } else {
                  tempUser = (OwnerUDB)this.storageDesign.getOwnerSet().getByName(user);
               }

               users.add(tempUser);
            } else if (Token.startsWithString(user, "GROUP")) {
               user = Token.cutFirstToken(user).trim();
               if (this.storageDesign.getUserGroupSet().getByName(user) == null) {
                  // Groups made here go through createElement and are stamped, like owners.
                  tempGroup = (UserGroupUDB)this.storageDesign.getUserGroupSet().createElement((String)null);
                  tempGroup.setName(user);
                  this.design.getRelationalDesign().stampModelObjectDDL(tempGroup);
               } else {
                  tempGroup = (UserGroupUDB)this.storageDesign.getUserGroupSet().getByName(user);
               }

               users.add(tempGroup);
            } else if (user.toUpperCase().startsWith("PUBLIC")) {
               if (this.storageDesign.getOwnerSet().getByName(user) == null) {
                  tempUser = (OwnerUDB)this.storageDesign.getOwnerSet().createElement((String)null);
                  tempUser.setName(user);
                  this.design.getRelationalDesign().stampModelObjectDDL(tempUser);
               } else {
                  tempUser = (OwnerUDB)this.storageDesign.getOwnerSet().getByName(user);
               }

               users.add(tempUser);
            } else {
               if (this.storageDesign.getOwnerSet().getByName(user) == null) {
                  tempUser = (OwnerUDB)this.storageDesign.getOwnerSet().createElement((String)null);
                  tempUser.setName(user);
                  this.design.getRelationalDesign().stampModelObjectDDL(tempUser);
               } else {
                  tempUser = (OwnerUDB)this.storageDesign.getOwnerSet().getByName(user);
               }

               users.add(tempUser);
            }
         }
      }

      return users;
   }

   /**
    * Reads the privileges between GRANT and ON from an upper-cased copy, so they are recorded in
    * upper case. Column lists in brackets are split off first, so only the bare privilege names
    * are stored.
    */
   private void initPrivileges() {
      String privilegesString = Token.getStringBeforeToken(Token.getStringAfter(this.statement.toUpperCase(), "GRANT").trim(), "ON");
      String columnsString = "";
      if (Token.hasCloseAndOpenBrackets(privilegesString)) {
         // Example: UPDATE (C1, C2) gives the columns C1, C2 and the privilege UPDATE, which
         // initColumns records as C1, UPDATE and C2, UPDATE.
         columnsString = Token.getValBetweenBrackets(privilegesString).trim();
         privilegesString = Token.getStringBefore(privilegesString, "(").trim();
         this.initColumns(columnsString, privilegesString);
      }

      // WITH GRANT OPTION anywhere in the statement puts every listed privilege in the
      // with-grant-option list instead of the plain list.
      if (this.statement.toUpperCase().indexOf("WITH GRANT OPTION") > -1) {
         StringTokenizer st1 = new StringTokenizer(privilegesString, ",");

         String priv;
         // The for-update runs after each body, so every trimmed token is stored and the initial
         // null is never passed.
         for(priv = null; st1.hasMoreTokens(); this.permissions.setPrivilegesWithGrantOption(priv)) {
            priv = st1.nextToken().trim();
         }
      } else {
         StringTokenizer st = new StringTokenizer(privilegesString, ",");

         String priv;
         for(priv = null; st.hasMoreTokens(); this.permissions.setPrivileges(priv)) {
            priv = st.nextToken().trim();
         }
      }

   }

   /**
    * Each column is stored as a single string made of the column name, a comma and the privilege.
    * Column names come from the upper-cased statement, and columns are skipped when the grant
    * target is a view, because table is then null.
    */
   private void initColumns(String cols, String priv) {
      StringTokenizer st1 = new StringTokenizer(cols, ",");

      String col;
      while (st1.hasMoreTokens()) {
         col = st1.nextToken().trim();
         // only columns that exist in the granted table are recorded
         if (!col.equalsIgnoreCase("") && this.table != null && this.table.getColumn(col) != null) {
            col = col + ", " + priv;
            this.permissions.setColumnList(col);
         }
      }

   }

   private RelationalObjectProxy initOn() {
      // The object name is the text between the ON and TO tokens. The table set is searched first,
      // so a table wins over a view with the same name.
      String objectName = Token.getStringBeforeToken(Token.getStringAfterToken(this.statement, "ON").trim(), "TO");
      if (!objectName.equalsIgnoreCase("")) {
         this.table = (TableProxyUDB)((TableProxySetUDB)this.storageDesign.getTableProxySet()).getByName(objectName);
         if (this.table != null) {
            return this.table;
         }

         this.view = (TableViewProxyUDB)((TableViewProxySetUDB)this.storageDesign.getTableViewProxySet()).getByName(objectName);
         if (this.view != null) {
            return this.view;
         }
      }

      // Also reached for an empty name; grantPermissions then records nothing for this statement.
      this.importLog.addError("Error in setting object of permission " + this.statement);
      return null;
   }

   /**
    * Exactly one of table or view is set, depending on the proxy type that initOn returned.
    */
   private void initOnObject(RelationalObjectProxy object) {
      if (object instanceof TableProxyUDB) {
         this.permissions.setTable((TableProxyUDB)object);
      } else if (object instanceof TableViewProxyUDB) {
         this.permissions.setView((TableViewProxyUDB)object);
      }

   }

   /**
    * The grantee comes from the argument; the statement text is parsed again only to check that a
    * TO list exists before assigning the user or group.
    */
   private void initTo(Object user) {
      String usersToBeListed = Token.getStringAfter(this.statement.toUpperCase(), "TO").trim();
      if (Token.hasToken(usersToBeListed, "WITH")) {
         usersToBeListed = Token.getStringBeforeToken(usersToBeListed, "WITH");
      }

      if (!usersToBeListed.equalsIgnoreCase("")) {
         if (user instanceof OwnerUDB) {
            this.permissions.setUser((OwnerUDB)user);
         } else if (user instanceof UserGroupUDB) {
            this.permissions.setGroup((UserGroupUDB)user);
         }
      } else {
         this.importLog.addError("Error in setting TO objects of permission " + this.statement);
      }

   }

   /**
    * Only a sequence that already exists in the storage design is marked as used by PUBLIC; an
    * unknown name is ignored without an error, and no other grantees are recorded.
    */
   private void parseGrantSequence(String statement) {
      String sequenceName = Token.getTokenAfter(statement, "SEQUENCE");
      RDBMSSite site = this.design.getSelectedRDBMSSite();
      this.storageDesign = (StorageDesignUDBv81)this.design.getStorageDesign(site);
      if (this.storageDesign.getSequenceSet().getByName(sequenceName) != null) {
         ((SequenceUDBv81)this.storageDesign.getSequenceSet().getByName(sequenceName)).setUsedByPublic("YES");
      }

   }
}
