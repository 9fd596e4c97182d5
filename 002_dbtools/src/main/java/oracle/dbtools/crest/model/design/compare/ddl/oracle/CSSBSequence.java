/*
 * Generates Oracle DDL text for one sequence selected in a design comparison: a CREATE SEQUENCE
 * statement with its optional clauses, followed by GRANT statements for every permission in the
 * storage design that names this sequence. doAppend stores the sequence's storage design in a
 * field, and the permission helpers read that field for name formatting, so they rely on doAppend
 * having run first. When the sequence has an owning user, grants are not written directly; the
 * output instead creates a PL/SQL package perm_manager in that user's schema, calls its perm_grant
 * procedure once per grant, and finally drops the package.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBSequence extends AbstractCSSBOracle {
	
	/**
	 * Set by each doAppend call and read by appendObject, appendTo, appendExecutePackage and the
	 * final drop in appendPermissions, so it always refers to the design of the sequence currently
	 * being written.
	 */
	private StorageDesign storageDesign;
	
	/**
	 * The cast to SequenceOraclev9i is only valid because canHandle accepts just that type.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object obj, 
			boolean bw) {
		StringBuffer objectBuffer = new StringBuffer();
		String comment = ""; //$NON-NLS-1$
		CompareObjectSelection ocs = (CompareObjectSelection)obj;
		SequenceOraclev9i sequence = (SequenceOraclev9i) ocs.getObject();
		storageDesign = sequence.getStorageDesign();	
		
		appendComment(buffer, sequence);
		objectBuffer.append("CREATE SEQUENCE ").append(storageDesign.getFormatedName(sequence.getLongName()));		 //$NON-NLS-1$
		// Captured before any option clause is added, so the label passed to appendToBuffer is
		// just the statement head, for example "CREATE SEQUENCE HR.ORDERS_SEQ".
		comment = objectBuffer.toString();

		// Clauses are emitted in a fixed order, each on its own indented line and only when set:
		// with startWith "1", incrementBy "1" and cycle "YES" the text becomes CREATE SEQUENCE
		// name, then START WITH 1, INCREMENT BY 1 and CYCLE on separate lines.
		appendStartWith(objectBuffer, sequence);
		appendIncrementBy(objectBuffer, sequence);
		appendMaxValue(objectBuffer, sequence);
		appendMinValue(objectBuffer, sequence);
		appendCycle(objectBuffer, sequence);
		appendCache(objectBuffer, sequence);
		appendOrder(objectBuffer, sequence);

		appendToBuffer(buffer, objectBuffer, comment);		
   		// In the bw mode the terminating semicolon goes on its own line; otherwise it directly
   		// follows the last clause.
   		if (bw) {
   			objectBuffer.append(NEWLINE);
		}
   		objectBuffer.append(';');
		appendToBuffer(buffer, objectBuffer, comment);
		
		CDDLFileMaker.incrementCreateSequence();
		buffer.append(NEWLINE);
		// Permissions are written after the sequence statement, so every grant targets a sequence
		// that the script has already created.
		appendPermissions(buffer, sequence, bw);
	}

	@Override
	public boolean canHandle(Object obj) {
		// The cast to CompareObjectSelection is unconditional, so any other selection type throws
		// ClassCastException rather than returning false.
		if (((CompareObjectSelection)obj).getObject() instanceof SequenceOraclev9i)	{
			return true;
		}
		return false;
	}
	
	private void appendStartWith(StringBuffer buffer, SequenceOraclev9i sequence) {
		if (isNotEmpty(sequence.getStartWith())) {
			buffer.append(NEWLINE).append("    ");
			buffer.append("START WITH ").append(sequence.getStartWith()); //$NON-NLS-1$
		}
	}
	
	private void appendIncrementBy(StringBuffer buffer, SequenceOraclev9i sequence) {
		if (isNotEmpty(sequence.getIncrementBy())) {
			buffer.append(NEWLINE).append("    ");
			buffer.append("INCREMENT BY ").append(sequence.getIncrementBy()); //$NON-NLS-1$
		}
	}
	
	private void appendMaxValue(StringBuffer buffer, SequenceOraclev9i sequence) {
		if (isNotEmpty(sequence.getMaxValue())) {
			buffer.append(NEWLINE).append("    ");
			buffer.append("MAXVALUE ").append(sequence.getMaxValue()); //$NON-NLS-1$
		}
	}
	
	private void appendMinValue(StringBuffer buffer, SequenceOraclev9i sequence) {
		if (isNotEmpty(sequence.getMinValue())) {
			buffer.append(NEWLINE).append("    ");
			buffer.append("MINVALUE ").append(sequence.getMinValue()); //$NON-NLS-1$
		}
	}
	
	/**
	 * Only a value of YES, ignoring case, adds CYCLE; null or any other value adds nothing, and no
	 * NOCYCLE clause is ever written.
	 */
	private void appendCycle(StringBuffer buffer, SequenceOraclev9i sequence) {
		if ("YES".equalsIgnoreCase(sequence.getCycle())) { //$NON-NLS-1$
			buffer.append(NEWLINE).append("    ");
			buffer.append("CYCLE"); //$NON-NLS-1$
		}
	}
	
	private void appendCache(StringBuffer buffer, SequenceOraclev9i sequence) {
		if (isNotEmpty(sequence.getCache())) {
			buffer.append(NEWLINE).append("    ");
			buffer.append("CACHE ").append(sequence.getCache()); //$NON-NLS-1$			
		}	
	}
	
	/**
	 * Same rule as appendCycle: ORDER appears only for YES, and NOORDER is never emitted.
	 */
	private void appendOrder(StringBuffer buffer, SequenceOraclev9i sequence) {
		if ("YES".equalsIgnoreCase(sequence.getOrder())) { //$NON-NLS-1$
			buffer.append(NEWLINE).append("    ");
			buffer.append("ORDER"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Each matching permission can produce up to two grants: one for its plain privileges and one
	 * for its privileges with grant option. isNeedPackeg starts true so that the perm_manager
	 * package is created just before the first package call and never repeated.
	 */
	private void appendPermissions(StringBuffer buffer,  SequenceOraclev9i sequence, boolean bw) {
		StringBuffer objectBuffer = new StringBuffer();
		String comment = ""; //$NON-NLS-1$
		boolean isNeedPackeg = true;

		for (Iterator iter = ((StorageDesignOracle) sequence.getStorageDesign()).
				getPermissionsSet().iterator(); iter.hasNext();) {
			PermissionsOraclev9i permissions = ((PermissionsOraclev9i) iter.next());
			//appendPrivileges
			if (permissions.getSequence() != null &&
				permissions.getSequence().equals(sequence)) {
				// A permission with an empty privilege list produces no output for this half.
				if (!permissions.getPrivileges().equalsIgnoreCase("")) { //$NON-NLS-1$
					// Sequences with an owning user get grants through the generated package. The
					// grantee is the permission's user if set, otherwise its role.
					if (sequence.getUser() != null) {
						AbstractStorageObjectOracle grantee = null;
						if (permissions.getUser() != null) {
							grantee = permissions.getUser();
						}
						else 
							grantee = permissions.getRole();
						appendExecutePackage(buffer, permissions.getPrivileges(), permissions.getSequence(), grantee, isNeedPackeg, false);
						// Cleared after the first call, which both suppresses further package
						// creation and signals that the package must be dropped at the end.
						isNeedPackeg = false;
					}
					else {
						// Without an owning user a direct statement is built: GRANT privileges,
						// then ON the sequence name, then TO the grantee.
						appendNewLine(buffer, bw, 0);
						appendNewLine(buffer, bw, 0);
						appendComment(buffer,	permissions);
						appendStringWithSpace(objectBuffer, "GRANT"); //$NON-NLS-1$
						appendStringWithSpace(objectBuffer, permissions.getPrivileges());
						comment = objectBuffer.toString();
						appendObject(objectBuffer, permissions, bw);
						appendTo(objectBuffer, permissions);
						appendToBuffer(buffer, objectBuffer, comment);
						appendNewLine(objectBuffer, bw, 0);
						objectBuffer.append(';');
						appendNewLine(objectBuffer, bw, 0);

						appendToBuffer(buffer, objectBuffer, comment);
					}
				}
			}
			// appendWithGrantOption
			if (permissions.getSequence() != null &&
				permissions.getSequence().equals(sequence)) {
				// The second pass repeats the first for the grant-option privileges and adds WITH
				// GRANT OPTION through appendGrantOption.
				if (!permissions.getPrivilegesWithGrantOption().equalsIgnoreCase("")) { //$NON-NLS-1$
					if (sequence.getUser() != null) {
						AbstractStorageObjectOracle grantee = null;
						if (permissions.getUser() != null) {
							grantee = permissions.getUser();
						}
						else 
							grantee = permissions.getRole();
						appendExecutePackage(buffer, permissions.getPrivilegesWithGrantOption(), permissions.getSequence(), grantee, isNeedPackeg, true);
						isNeedPackeg = false;
					}
					else {
						appendNewLine(buffer, bw, 0);
						appendNewLine(buffer, bw, 0);
						appendComment(buffer,	permissions);
						appendStringWithSpace(objectBuffer, "GRANT"); //$NON-NLS-1$
						appendStringWithSpace(objectBuffer, permissions.getPrivilegesWithGrantOption());
						comment = objectBuffer.toString();
						appendObject(objectBuffer, permissions, bw);
						appendTo(objectBuffer, permissions);
						appendGrantOption(objectBuffer, permissions);
						appendToBuffer(buffer, objectBuffer, comment);
						appendNewLine(objectBuffer, bw, 0);
						objectBuffer.append(';');
						appendNewLine(objectBuffer, bw, 0);

						appendToBuffer(buffer, objectBuffer, comment);
					}
				}
			}
		}
		// Reached with isNeedPackeg false only if a package call was emitted, which happens only
		// when sequence.getUser() is non-null, so the user name lookup here has an owner to read.
		if (!isNeedPackeg)
			appendDropPackage(buffer, storageDesign.getFormatedName(sequence.getUser().getName()));		
	}
	
	/**
	 * The ON clause starts on a new line, indented one level in the bw mode; without a linked
	 * sequence only the word ON is written.
	 */
	private void appendObject(StringBuffer buffer, PermissionsOracle permissions, boolean bw) {
		appendNewLine(buffer, bw, 1);	
		appendStringWithSpace(buffer, "ON"); //$NON-NLS-1$
		if (permissions.getSequence() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(permissions.getSequence().getLongName()));
		}
	}

	/**
	 * The grantee is chosen in priority order: PUBLIC when getPublic is YES, otherwise the user,
	 * otherwise the role. If none is set, only " TO " is appended.
	 */
	private void appendTo(StringBuffer buffer, PermissionsOraclev9i oraclev9iPermissions) {
		buffer.append(" TO "); //$NON-NLS-1$
		if ("YES".equalsIgnoreCase(oraclev9iPermissions.getPublic())) { //$NON-NLS-1$
			appendStringWithSpace(buffer, "PUBLIC"); //$NON-NLS-1$		
		}
		else if (oraclev9iPermissions.getUser() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(oraclev9iPermissions.getUser().getName()));
		}
		else if (oraclev9iPermissions.getRole() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(oraclev9iPermissions.getRole().getName()));
		}
	}

	/**
	 * WITH GRANT OPTION is added only when no role is set, because roles cannot receive it.
	 */
	private void appendGrantOption(StringBuffer buffer, PermissionsOraclev9i oraclev9iPermissions) {
		if (oraclev9iPermissions.getRole() == null) 
			appendStringWithSpace(buffer, "WITH GRANT OPTION"); //$NON-NLS-1$		
	}
	
	/**
	 * Writes a package spec and body in the given schema. perm_grant builds "GRANT p_privilege ON
	 * p_object TO p_grantee" and appends WITH GRANT OPTION when p_option is true. It then runs the
	 * statement with EXECUTE IMMEDIATE, so grants are applied when the script is run.
	 */
	private void createPackage(StringBuffer buffer, String userName) {
		StringBuffer objectBuffer = new StringBuffer();
		String comment = ""; //$NON-NLS-1$
		
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		objectBuffer.append("CREATE OR REPLACE PACKAGE "). //$NON-NLS-1$
				append(userName).append(".perm_manager IS"); //$NON-NLS-1$
		// Only the CREATE OR REPLACE PACKAGE header line serves as the label for the whole block.
		comment = objectBuffer.toString();
		objectBuffer.append(NEWLINE);
		objectBuffer.append(NEWLINE);
		objectBuffer.append("v_option VARCHAR(20) DEFAULT NULL;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("v_statement VARCHAR(2000) DEFAULT NULL;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append(NEWLINE);
		objectBuffer.append("procedure perm_grant(p_privilege IN VARCHAR2,"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE).append("    ").append("    ");
		objectBuffer.append("p_object IN VARCHAR2,"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE).append("    ").append("    ");
		objectBuffer.append("p_grantee IN VARCHAR2,"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE).append("    ").append("    ");
		objectBuffer.append("p_option IN BOOLEAN DEFAULT FALSE);"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append(NEWLINE);
		objectBuffer.append("END perm_manager;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE).append("/"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append(NEWLINE);
		objectBuffer.append("CREATE OR REPLACE PACKAGE BODY "). //$NON-NLS-1$
		append(userName).append(".perm_manager IS"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append(NEWLINE);
		objectBuffer.append("procedure perm_grant(p_privilege IN VARCHAR2,"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE).append("    ").append("    ");
		objectBuffer.append("p_object IN VARCHAR2,"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE).append("    ").append("    ");
		objectBuffer.append("p_grantee IN VARCHAR2,"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE).append("    ").append("    ");
		objectBuffer.append("p_option IN BOOLEAN DEFAULT FALSE) IS"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append(NEWLINE);
		objectBuffer.append("BEGIN"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append("IF (NOT p_option)"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append(" THEN v_option := '';"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append("ELSE v_option := 'WITH GRANT OPTION';"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append("END IF;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append("v_statement := 'GRANT '||p_privilege||"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append("    ").append("' ON ' ||p_object||"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append("    ").append("' TO ' ||p_grantee||"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append("    ").
					append("' ' ||v_option;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append("EXECUTE IMMEDIATE v_statement;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("END perm_grant;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append(NEWLINE);
		objectBuffer.append("END perm_manager;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE).append("/"); //$NON-NLS-1$
		
		appendToBuffer(buffer, objectBuffer, comment);				
	}

	/**
	 * The parameter comment holds the privilege text, not a comment. For privileges SELECT,
	 * sequence ORDERS_SEQ, owner HR and a role grantee R with grantOption true, it writes an
	 * anonymous block calling HR.perm_manager.perm_grant('SELECT', 'ORDERS_SEQ', 'R', false),
	 * using formatted names.
	 */
	private void appendExecutePackage(StringBuffer buffer, String comment, SequenceOracle sequence, 
			StorageObject grantee, boolean isNeedPackeg, boolean grantOption) {
		StringBuffer objectBuffer = new StringBuffer();
		// The package always lives in the sequence owner's schema, so the same name is used for
		// create, call and drop.
		String userName = storageDesign.getFormatedName(sequence.getUser().getName());
		if (isNeedPackeg) {
			createPackage(buffer, userName);
		}
		
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		appendStringWithSpace(objectBuffer, "BEGIN"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("    ").append(userName).append(".perm_manager."). //$NON-NLS-1$
			append("perm_grant('").append(comment).append("', '"); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (sequence != null) {
			objectBuffer.append(storageDesign.getFormatedName(sequence.getLongName()));
		}	
		objectBuffer.append("', '"); //$NON-NLS-1$
		
		if (grantee != null) {
			// The grantee is written in its string form, not through getFormatedName as in
			// appendTo.
			objectBuffer.append(grantee);
		}
		objectBuffer.append("', "); //$NON-NLS-1$

		// roles cannot receive WITH GRANT OPTION
		if (grantOption) {
			// Even when grant-option privileges are requested, a role grantee is passed false so
			// the generated GRANT has no WITH GRANT OPTION.
			if (!(grantee instanceof RoleOracle))
				objectBuffer.append("true"); //$NON-NLS-1$
			else {
				objectBuffer.append("false"); //$NON-NLS-1$
			}
		}
		else 
			objectBuffer.append("false"); //$NON-NLS-1$
		objectBuffer.append(");"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("END;"); //$NON-NLS-1$
		objectBuffer.append(NEWLINE);
		objectBuffer.append("/"); //$NON-NLS-1$
		
		appendToBuffer(buffer, objectBuffer, objectBuffer.toString());		
	}

	/**
	 * Removes the temporary package after all perm_grant calls, so only the grants remain in the
	 * user's schema.
	 */
	private void appendDropPackage(StringBuffer buffer, String userName) {
		StringBuffer objectBuffer = new StringBuffer();
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		objectBuffer.append("DROP PACKAGE "). //$NON-NLS-1$
				append(userName).append(".perm_manager;"); //$NON-NLS-1$
		appendToBuffer(buffer, objectBuffer, objectBuffer.toString());		
	}
}
