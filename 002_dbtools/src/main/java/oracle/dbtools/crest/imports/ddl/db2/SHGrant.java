/*
 * Imports DB2 GRANT statements into the storage design of the selected RDBMS site, one statement
 * per handle call. handle strips carriage returns and picks the first form that matches: procedure
 * execute, USE OF, database, system privileges, then object permissions ON ... TO. Anything else
 * goes to the next handler in the chain. Each parser splits comma-separated object and grantee
 * lists, creates an Owner for each unknown grantee, and records privileges and a grant option on
 * the model objects. Object permissions run through grantPermissions, which shares the statement,
 * storageDesign, target object and current permissions record with its helper methods through
 * fields, so those helpers depend on it setting them first.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.OwnerSet;
import oracle.dbtools.crest.model.design.storage.db2.PermissionsDB2;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxySetDB2;

public class SHGrant extends DDLStatementHandler{

	/**
	 * Set by initOn on each lookup it reaches. When the target is not a table it holds null, and
	 * initColumns uses it to decide which columns are accepted.
	 */
	private TableProxyDB2 table = null;
	private TableViewProxyDB2 view = null;
	private AUXTableDB2 auxTable = null;
	/**
	 * Permissions record being filled for the current grantee. grantPermissions assigns it before
	 * initPrivileges, initColumns, initOnObject and initTo write to it.
	 */
	private PermissionsDB2 permissions;
	/**
	 * Storage design of the selected RDBMS site. grantPermissions sets it, and
	 * getPermissionForUser, initUsers and initOn read it.
	 */
	private AbstractStorageDesignDB2 storageDesign;

	public SHGrant(Design design) {
		super(design);

	}

	/**
	 * Branch order matters because the first match wins. A statement containing ON DATABASE is
	 * treated as a database grant even if it names one of the system privileges below, and system
	 * privilege grants are taken before the generic ON ... TO test. A statement is counted as
	 * imported only if its parser returns; any exception is caught, and the statement, reformatted
	 * with line feeds, is logged as failed.
	 */
	@Override
	public void handle(String statement) {

		String stm = clearCR(statement);  // remove possible interposed CR characters before start processing statement

		if (Token.startsWithString(stm, "grant execute on procedure")){
			try{
				// Double quotes are removed so quoted identifiers match model names, while the
				// original statement is what gets logged on failure.
				parseGrantExecuteOnProcedure(stm.replaceAll("\"", ""));
				importLog.incrementImportedStatements();			
			}catch(Exception ex){
				importLog.addFailedStatement(FormatCR(statement, "\n"));  // add CRs and format, LF as line sep. for output
			}		
		}else if (Token.startsWithString(stm, "grant use of")){
			try{
				parseGrantUseOf(stm.replaceAll("\"", ""));
				importLog.incrementImportedStatements();			
			}catch(Exception ex){
				importLog.addFailedStatement(FormatCR(statement, "\n"));  // add CRs and format, LF as line sep. for output
			}		
		}else if (Token.startsWithString(stm, "grant") && stm.toUpperCase().indexOf("ON DATABASE")>-1){
			try{
				parseGrantDatabase(stm.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
				importLog.addFailedStatement(stm);
			}catch(Exception ex){
				importLog.addFailedStatement(FormatCR(statement, "\n"));  // add CRs and format, LF as line sep. for output
			}		
		}else if (Token.startsWithString(stm, "grant") && (  // specific set of privileges
				Token.hasToken(stm, "ARCHIVE") ||
				Token.hasToken(stm, "BINDADD") ||
				Token.hasToken(stm, "BINDAGENT") ||
				Token.hasToken(stm, "BSDS") ||
				Token.hasToken(stm, "CREATEALIAS") ||
				Token.hasToken(stm, "CREATEDBA") ||
				Token.hasToken(stm, "CREATEDBC") ||
				Token.hasToken(stm, "CREATEMTAB") ||
				Token.hasToken(stm, "CREATESG") ||
				Token.hasToken(stm, "DISPLAY") ||
				Token.hasToken(stm, "MONITOR1") ||
				Token.hasToken(stm, "MONITOR2") ||
				Token.hasToken(stm, "RECOVER") ||
				Token.hasToken(stm, "STOPALL") ||
				Token.hasToken(stm, "STOSPACE") ||
				Token.hasToken(stm, "SYSADMIN") ||
				Token.hasToken(stm, "SYSCTRL") ||
				Token.hasToken(stm, "SYSOPR") ||
				Token.hasToken(stm, "TRACE")
				)

				){
			try{
				// Unlike the neighbouring branches, quotes are not stripped before this parser
				// runs.
				parseSystemPrivileges(stm);
				importLog.incrementImportedStatements();
			}catch(Exception ex){
				importLog.addFailedStatement(FormatCR(statement, "\n"));  // add CRs and format, LF as line sep. for output
			}		
		}else if (Token.startsWithString(stm, "grant") && Token.hasToken(stm, "ON") && Token.hasToken(stm, "TO")){
			try{
				// grantPermissions strips quotes itself.
				grantPermissions(stm);
				importLog.incrementImportedStatements();
			}catch(Exception ex){
				importLog.addFailedStatement(FormatCR(statement, "\n"));  // add CRs and format, LF as line sep. for output
			}		
		}else{

			// The original statement, carriage returns included, goes on down the handler chain.
			nextHandler(statement);
		}

	}

	/**
	 * The word after OF selects the object kind: BUFFERPOOL, ALL, STOGROUP or TABLESPACE; any
	 * other word leaves the model unchanged. For GRANT USE OF BUFFERPOOL BP1, BP2 TO U1, U2 WITH
	 * GRANT OPTION, objects is "BP1, BP2" and auth becomes "U1, U2", so each pool gets both users
	 * and grant option YES.
	 */
	private void parseGrantUseOf(String st) {

		RDBMSSite site = design.getSelectedRDBMSSite();
		AbstractStorageDesignDB2 storageDeisgn = (AbstractStorageDesignDB2) design.getStorageDesign(site);
		String objects = "";
		boolean grantoption = false;
		String auth = "";
		auth = Token.getTokenAfter(st, "OF");
		if (auth.equalsIgnoreCase("BUFFERPOOL")){
			objects = Token.getStringAfterToken(st, "BUFFERPOOL");
			objects = Token.getStringBeforeToken(objects, "TO");
			auth = Token.getStringAfterToken(st, "TO");		



			// A GRANT token after TO is taken as WITH GRANT OPTION. The list is cut before WITH so
			// the option words are not read as grantee names.
			if (Token.hasToken(auth, "GRANT")){
				auth = Token.getStringBeforeToken(auth, "WITH");
				grantoption = true;
			}else{
				grantoption = false;
			}	


			BufferPoolDB2 buff;
			StringTokenizer st2 = new StringTokenizer(objects, ",");

			while (st2.hasMoreTokens()){
				// Buffer pools are looked up, not created. An unknown name leaves buff null, so
				// setUsers below throws and handle logs the statement as failed.
				buff = (BufferPoolDB2) storageDeisgn.getBufferPoolSet().getByName(st2.nextToken().trim());

				StringTokenizer st3 = new StringTokenizer(auth,",");
				while (st3.hasMoreTokens()) {
					String owner = st3.nextToken().trim();
					// Unknown grantees get a new Owner in the owner set, named and stamped as
					// imported DDL. The pool stores users by name.
					if (storageDeisgn.getOwnerSet().getByName(owner)==null){
						Owner ow = (Owner) storageDeisgn.getOwnerSet().createElement(null);
						ow.setName(owner);
						design.getRelationalDesign().stampModelObjectDDL(ow);
					}
					buff.setUsers(owner);

				}


				if (grantoption)
					buff.setGrantOption("YES");
			}

		}else if (auth.equalsIgnoreCase("ALL")){

			// The ALL form has no object list, so only the grantee text after TO is parsed.
			auth = Token.getStringAfterToken(st, "TO");		

			if (Token.hasToken(auth, "GRANT")){
				auth = Token.getStringBeforeToken(auth, "WITH");
				grantoption = true;
			}else{
				grantoption = false;
			}

			BufferPoolDB2 buff;
			// The grant is applied to every buffer pool already in the design; with none, nothing
			// is recorded beyond new owners.
			Iterator it = storageDeisgn.getBufferPoolSet().iterator();
			while (it.hasNext()) {
				buff = (BufferPoolDB2) it.next();



				StringTokenizer st3 = new StringTokenizer(auth,",");
				while (st3.hasMoreTokens()) {
					String owner = st3.nextToken().trim();
					if (storageDeisgn.getOwnerSet().getByName(owner)==null){
						Owner ow = (Owner) storageDeisgn.getOwnerSet().createElement(null);
						ow.setName(owner);
						design.getRelationalDesign().stampModelObjectDDL(ow);
					}
					buff.setUsers(owner);

				}


				if (grantoption)
					buff.setGrantOption("YES");

				// Marks each pool as granted through the ALL form.
				buff.setAllBufferpools("YES");
			}



		}else if (auth.equalsIgnoreCase("STOGROUP")){

			objects = Token.getStringAfterToken(st, "STOGROUP");
			objects = Token.getStringBeforeToken(objects, "TO");
			auth = Token.getStringAfterToken(st, "TO");		


			if (Token.hasToken(auth, "GRANT")){
				auth = Token.getStringBeforeToken(auth, "WITH");
				grantoption = true;
			}else{
				grantoption = false;
			}

			StorageGroupDB2 group;
			StringTokenizer st2 = new StringTokenizer(objects, ",");

			while (st2.hasMoreTokens()){
				// Unlike buffer pools and table spaces, a missing storage group is created here,
				// so an unknown group name does not fail the statement.
				group = storageDeisgn.getStorageGroupSet().getOrCreateStorageGroup(st2.nextToken().trim());
				StringTokenizer st3 = new StringTokenizer(auth,",");
				while (st3.hasMoreTokens()) {
					String owner = st3.nextToken().trim();
					Owner own = (Owner) storageDeisgn.getOwnerSet().getByName(owner);
					if (own==null){
						own = (Owner) storageDeisgn.getOwnerSet().createElement(null);
						own.setName(owner);
						design.getRelationalDesign().stampModelObjectDDL(own);
					}
					group.setUsers(own.getName());
				}
				if (grantoption)
					group.setGrantOption("YES");
			}

		}else  if (auth.equalsIgnoreCase("TABLESPACE")){

			objects = Token.getStringAfterToken(st, "TABLESPACE");
			objects = Token.getStringBeforeToken(objects, "TO");
			auth = Token.getStringAfterToken(st, "TO");		


			if (Token.hasToken(auth, "GRANT")){
				auth = Token.getStringBeforeToken(auth, "WITH");
				grantoption = true;
			}else{
				grantoption = false;
			}		

			TableSpaceDB2 tbsp;
			StringTokenizer st2 = new StringTokenizer(objects, ",");

			while (st2.hasMoreTokens()){
				String tbspname = st2.nextToken().trim();
				// Table spaces must already exist. A missing name leaves tbsp null, and the
				// statement fails through handle's catch.
				tbsp = (TableSpaceDB2) storageDeisgn.getTableSpaceSet().getByName(tbspname);
				StringTokenizer st3 = new StringTokenizer(auth,",");
				while (st3.hasMoreTokens()) {
					String owner = st3.nextToken().trim();
					if (storageDeisgn.getOwnerSet().getByName(owner)==null){
						Owner ow = (Owner) storageDeisgn.getOwnerSet().createElement(null);
						ow.setName(owner);
						design.getRelationalDesign().stampModelObjectDDL(ow);
					}
					tbsp.setUsers(owner);
				}
				if (grantoption)
					tbsp.setGrantOption("YES");

			}
		}

	}

	/**
	 * For GRANT EXECUTE ON PROCEDURE P1, P2 TO U1, the procedure list is the text between
	 * PROCEDURE and TO, and the grantees follow TO. Procedures are looked up and not created, so
	 * an unknown one fails the statement through handle's catch.
	 */
	private void parseGrantExecuteOnProcedure(String st) {

		String objects;
		String auth;
		boolean grantoption;
		objects = Token.getStringAfterToken(st, "PROCEDURE");
		objects = Token.getStringBeforeToken(objects, "TO");
		auth = Token.getStringAfterToken(st, "TO");		
		grantoption = false;
		if (Token.hasToken(auth, "GRANT")){
			auth = Token.getStringBeforeToken(auth, "WITH");
			grantoption = true;
		}


		RDBMSSite site = design.getSelectedRDBMSSite();
		AbstractStorageDesignDB2 storageDeisgn = (AbstractStorageDesignDB2) design.getStorageDesign(site);

		StoredProcedureDB2 proc;
		StringTokenizer st2 = new StringTokenizer(objects, ",");
		while (st2.hasMoreTokens()){
			String name = st2.nextToken().trim();
			proc = (StoredProcedureDB2) storageDeisgn.getStoredProcedureSet().getByName(name);
			StringTokenizer st3 = new StringTokenizer(auth,",");
			while (st3.hasMoreTokens()) {
				String owner = st3.nextToken().trim();
				if (storageDeisgn.getOwnerSet().getByName(owner)==null){
					Owner ow = (Owner) storageDeisgn.getOwnerSet().createElement(null);
					ow.setName(owner);
					design.getRelationalDesign().stampModelObjectDDL(ow);
				}
				proc.setUsers(owner);

			}
			if (grantoption)
				proc.setGrantOption("YES");
		}

	}

	/**
	 * For GRANT DBADM, CREATETAB ON DATABASE DB1 TO U1, priv is "DBADM, CREATETAB", dbnames is
	 * "DB1" and auth is "U1". The result is one PrivilegesDB2 record for DB1 and U1 holding both
	 * privileges.
	 */
	private void parseGrantDatabase(String st) {

		String priv;  
		String dbnames;
		String auth;
		boolean grantoption;

		priv = Token.getStringAfterToken(st, "GRANT");
		priv = Token.getStringBeforeToken(priv, "ON");
		dbnames = Token.getStringAfterToken(st, "DATABASE");
		dbnames = Token.getStringBeforeToken(dbnames, "TO");
		auth = Token.getStringAfterToken(st, "TO");
		grantoption = false;
		if (Token.hasToken(auth, "GRANT")){
			auth = Token.getStringBeforeToken(auth, "WITH");
			grantoption = true;
		}

		RDBMSSite site = design.getSelectedRDBMSSite();
		AbstractStorageDesignDB2 storageDeisgn = (AbstractStorageDesignDB2) design.getStorageDesign(site);

		StringTokenizer st2 = new StringTokenizer(dbnames, ",");
		DataBaseDB2 db;

		while (st2.hasMoreTokens()){
			// This name is trimmed, like the other lists, so "db1, db2" looks up "db2".
			String dbname = st2.nextToken().trim();
			// For an unknown name db is null, and getPrivileges then matches or creates a record
			// with a null database instead of throwing.
			db = (DataBaseDB2) storageDeisgn.getDataBaseSet().getByName(dbname);

			StringTokenizer st3 = new StringTokenizer(auth,",");
			while (st3.hasMoreTokens()) {
				String owner = st3.nextToken().trim();

				Owner a1 = null;
				if (storageDeisgn.getOwnerSet().getByName(owner)==null){
					a1 = (Owner) storageDeisgn.getOwnerSet().createElement(null);
					a1.setName(owner);
					design.getRelationalDesign().stampModelObjectDDL(a1);
				}else
					a1 = (Owner) storageDeisgn.getOwnerSet().getByName(owner);

				// An existing record for this exact database and owner object is reused, so
				// repeated grants add privileges to it. setUser is needed because a newly created
				// record has only its database set.
				PrivilegesDB2 priv2 = getPrivileges(db,a1);
				priv2.setUser(a1);
				StringTokenizer st4 = new StringTokenizer(priv, ",");
				while (st4.hasMoreTokens()) {
					priv2.setSystemPrivileges(st4.nextToken().trim());
				}
				if (grantoption)
					priv2.setGrantOption("YES");
			}


		}

	}

	/**
	 * Handles system-wide grants such as GRANT SYSADMIN, TRACE TO U1. Everything between GRANT and
	 * TO is the privilege list, and it is stored on each Owner itself rather than on a separate
	 * privileges record.
	 */
	private void parseSystemPrivileges(String st) {

		String priv;  
		String auth;
		boolean grantoption;

		priv = Token.getStringAfterToken(st, "GRANT");
		priv = Token.getStringBeforeToken(priv, "TO");
		auth = Token.getStringAfterToken(st, "TO");

		grantoption = false;
		if (Token.hasToken(auth, "GRANT")){
			auth = Token.getStringBeforeToken(auth, "WITH");
			grantoption = true;
		}

		RDBMSSite site = design.getSelectedRDBMSSite();
		AbstractStorageDesignDB2 storageDeisgn = (AbstractStorageDesignDB2) design.getStorageDesign(site);
		Owner owner;

		StringTokenizer st3 = new StringTokenizer(auth, ",");
		while (st3.hasMoreTokens()) {
			String ss = st3.nextToken().trim();     


			if (storageDeisgn.getOwnerSet().getByName(ss)==null){
				owner = (Owner) storageDeisgn.getOwnerSet().createElement(null);
				owner.setName(ss);
				design.getRelationalDesign().stampModelObjectDDL(owner);
			}else
				owner = (Owner) storageDeisgn.getOwnerSet().getByName(ss);


			StringTokenizer st4 = new StringTokenizer(priv, ",");
			while (st4.hasMoreTokens()) {
				owner.setSystemPrivileges(st4.nextToken().trim());
			}
			// The grant option is a single flag on the Owner, not one per privilege.
			if (grantoption)
				owner.setGrantOption("YES");
		}



	}

	/**
	 * Searches the privileges set linearly, comparing both database and user by identity (==). If
	 * nothing matches, createPriv makes a new record with only its database set, and the caller
	 * sets the user.
	 */
	private PrivilegesDB2 getPrivileges(DataBaseDB2 db, Object user) {
		PrivilegesDB2 privDB = null;
		RDBMSSite site = design.getSelectedRDBMSSite();
		AbstractStorageDesignDB2 storageDeisgn = (AbstractStorageDesignDB2) design.getStorageDesign(site);
		Iterator i = storageDeisgn.getPrivilegesSet().iterator();
		while (i.hasNext()) {
			privDB = (PrivilegesDB2) i.next();
			if (privDB.getDb() == db && privDB.getUser() == user){
				return privDB;
			}
		}
		privDB = storageDeisgn.getPrivilegesSet().createPriv();
		privDB.setDb(db);

		return privDB;
	}

	/**
	 * initUsers runs before initOn resolves the object. As a result, unknown grantees are added as
	 * owners even when the object is not found and no permission is recorded.
	 */
	private void grantPermissions (String st) {

		// The inherited statement field is overwritten so that initUsers, initOn, initPrivileges
		// and initTo all parse this quote-free text.
		statement = st;
		statement = statement.replaceAll("\"", "");
		
		RDBMSSite site = design.getSelectedRDBMSSite();
		storageDesign = (AbstractStorageDesignDB2) design.getStorageDesign(site);

		if (storageDesign != null) {
			ArrayList<StorageObject> to = initUsers();
			StorageObject on = initOn();
			if (on != null) {
				for (int i = 0; i < to.size(); i++) {
					// An existing record for the same user and object is extended rather than
					// duplicated; otherwise a new record is created in the permissions set.
					if (getPermissionForUser(to.get(i), on) != null){
						permissions = getPermissionForUser(to.get(i), on);
					}
					else {
						permissions = storageDesign.getPermissionsSet().createPermissions();
					}
					if (permissions != null) {
						// These three calls write to the shared permissions field, so they must
						// follow the assignment above for each grantee.
						initPrivileges();
						initOnObject(on);
						initTo(to.get(i));
					}
				}
			}

		}

	}

	/**
	 * Matches by identity only: the user must be the same Owner object, and the object must be the
	 * record's table, view or aux table.
	 */
	private PermissionsDB2 getPermissionForUser(StorageObject user, StorageObject on) {
		PermissionsDB2 perm = null;
		Iterator i = storageDesign.getPermissionsSet().iterator();
		while (i.hasNext()) {
			perm = (PermissionsDB2) i.next();
			if (perm.getUser() == user && (perm.getTable() == on || perm.getView() == on || perm.getAuxTable() == on )){
				return perm;
			}
		}
		return null;
	}

	private ArrayList<StorageObject> initUsers() {
		ArrayList<StorageObject> to = new ArrayList<StorageObject>();
		String name = "";
		// Grantees are read from the text after the first "TO" token found by getStringAfterToken.
		// Owners are created for names that are not known yet.
		String toStr = Token.getStringAfterToken(statement, "TO").trim();
		// Cutting before WITH drops the grant option clause, so "U1, U2 WITH GRANT OPTION" yields
		// users U1 and U2.
		if (Token.hasToken(toStr, "WITH")) {
			toStr = Token.getStringBeforeToken(toStr, "WITH");
		}
		// Empty grantee text yields an empty list, and grantPermissions then records no
		// permission.
		if (!toStr.equalsIgnoreCase("") ) {
			StringTokenizer st = new StringTokenizer(toStr, ",");
			while (st.hasMoreTokens()) {
				name = st.nextToken().trim();
				OwnerSet owner = storageDesign.getOwnerSet();
				Owner user = null;
				if (owner.getByName(name) == null) {
					user = (Owner) storageDesign.getOwnerSet().createElement(null);
					user.setName(name);
					(design.getRelationalDesign()).stampModelObjectDDL(user);
				} else {
					user = (Owner) owner.getByName(name);
				}
				to.add(user);
			}
		}

		return to;
	}

	/**
	 * Privileges are the uppercased text between GRANT and ON, so privilege and column names reach
	 * the model in upper case. For GRANT SELECT, UPDATE(C1, C2) ON T1 TO U1 this is "SELECT,
	 * UPDATE(C1, C2)". The bracketed column text goes to initColumns, and the part before "("
	 * leaves the list "SELECT, UPDATE".
	 */
	private void initPrivileges() {
		String privileges = Token.getStringBeforeToken(Token.getStringAfter(statement.toUpperCase(), "GRANT").trim(), "ON");
		if (Token.hasCloseAndOpenBrackets(privileges)) {
			String valBetween = Token.getValBetweenBrackets(privileges).trim(); 
			privileges = Token.getStringBefore(privileges, "(").trim();
			initColumns(valBetween, privileges);
		}
		// WITH GRANT OPTION anywhere in the statement applies the option to every privilege in the
		// list.
		if (statement.toUpperCase().indexOf("WITH GRANT OPTION") > -1) {
			StringTokenizer st = new StringTokenizer(privileges, ",");
			String priv = null;
			while (st.hasMoreTokens()) {
				priv = st.nextToken().trim();
				permissions.setPrivilegesWithGrantOption(priv);
			}


		} else {
			StringTokenizer st = new StringTokenizer(privileges, ",");
			String priv = null;
			while (st.hasMoreTokens()) {
				priv = st.nextToken().trim();
				permissions.setPrivileges(priv);
			}


		}
	}

	/**
	 * Each accepted column is stored as its name followed by the whole privilege text. With
	 * columns "C1, C2" and privileges "UPDATE", the permission receives "C1, UPDATE" and then "C2,
	 * UPDATE". A column is kept only when the table field is set and that table has it, so grants
	 * on views and aux tables get no column list.
	 */
	private void initColumns(String valBetween, String permission) {
		String column = "";
		StringTokenizer st = new StringTokenizer(valBetween, ",");
		String columnList = null;
		while (st.hasMoreTokens()) {
			column = st.nextToken().trim();
			if (!column.equalsIgnoreCase("") && table != null && table.getColumn(column) != null) {
				columnList = column + ", " + permission;
				(permissions).setColumnList(columnList);
			}
		}

	}

	/**
	 * Reduces the text after ON to a bare name. For ON TABLE S1.T1 TO U1 it drops the leading
	 * TABLE word, cuts before TO and removes everything up to the first dot, leaving T1. Tables,
	 * views and aux tables are then searched in that order, and the first match is returned.
	 */
	private StorageObject initOn() {
		String toTbls = "";
		toTbls = Token.getStringAfterToken(statement, "ON").trim();
		if (toTbls.toUpperCase().startsWith("TABLE")) {
			toTbls = Token.cutFirstToken(toTbls);
		}
		toTbls = Token.getStringBeforeToken(toTbls, "TO");
		if (toTbls.indexOf('.') > -1) {
			toTbls = toTbls.substring(toTbls.indexOf('.')+1);
		}
		toTbls = Token.getValBetweenSquareBrackets(toTbls);
		if (!toTbls.equalsIgnoreCase("")) {
			//TO Table
			table = ((TableProxySetDB2) storageDesign.getTableProxySet()).getByName(toTbls);
			if (table != null) { 
				return table;
			} else {
				//TO TableView
				view = ((TableViewProxySetDB2) storageDesign.getTableViewProxySet()).getByName(toTbls);
				if (view != null) {
					return view;
				} else {
					//TO AUX Table
					auxTable = (AUXTableDB2) storageDesign.getAUXTableSet().getByName(toTbls);
					if (auxTable != null) {
						return auxTable;
					}
				}
			}
		}
		// Reached for an empty name or for a name found in none of the three sets. The null result
		// makes grantPermissions record no permission.
		importLog.addError("Error in setting object of permission " + statement);
		return null;
	}
	
	/**
	 * Links the permission to its target according to the target's runtime type; any other
	 * StorageObject type leaves it unlinked.
	 */
	private void initOnObject(StorageObject on) {
		if (on instanceof TableProxyDB2) {
			permissions.setTable((TableProxyDB2) on);
		} else if (on instanceof TableViewProxyDB2) {
			permissions.setView((TableViewProxyDB2) on);
		}  else if (on instanceof AUXTableDB2) {
			permissions.setAuxTable((AUXTableDB2) on);
		}
	}

	/**
	 * Only checks that the uppercased statement has grantee text after TO, ignoring the WITH
	 * clause. The user itself is the Owner passed in, and initUsers supplies only Owner objects.
	 */
	private void initTo(Object to) {
		String toStr = Token.getStringAfter(statement.toUpperCase(), "TO").trim();
		if (Token.hasToken(toStr, "WITH")) {
			toStr = Token.getStringBeforeToken(toStr, "WITH");
		}
		if (!toStr.equalsIgnoreCase("")) {
			if (to instanceof Owner) {
				permissions.setUser((Owner)to);
			}
		} else {
			importLog.addError("Error in setting TO objects of permission " + statement);
		}
	}	

}
