/*
 * Emits CREATE OR REPLACE DIRECTORY with its AS path for a 10g directory marked for generation,
 * followed by GRANT statements for the qualifying permissions on it. doAppend writes the comment
 * straight to the output and builds the create statement in a local buffer. It hands that buffer
 * and a header snapshot to appendToBuffer, then appends the permissions and bumps the directory
 * counter. appendPermissions scans the design's permission set for entries on this directory.
 * appendPrivileges builds GRANT ... ON DIRECTORY ... TO ... from appendObject, appendTo and
 * appendGrantOption.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DirectoryOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.string.StringUtilities;

public class SSBDirectoryOraclev10g extends AbstractSSBOracle {
	/**
	 * Assigned at the start of doAppend; appendCreateDir and appendDirPath read it, so they must
	 * run after that assignment.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer s, Object object, boolean pretty) {
		StringBuffer buffer=new StringBuffer();
		String standardHeader="";
		DirectoryOraclev10g directory = (DirectoryOraclev10g) object;
		storageDesign=directory.getStorageDesign();

		appendComment(s, directory);

		//create
		appendCreateDir(buffer, directory);
		// The header is CREATE OR REPLACE DIRECTORY name, captured before the path clause is
		// added.
		standardHeader = buffer.toString();

		// body
		appendDirPath(buffer, directory, pretty);
		appendToBuffer(s, buffer,standardHeader);

		// tail stuff
		appendNewLine(buffer, pretty, 0);
		appendLineFinisher(buffer, pretty);
		appendNewLine(buffer, pretty, 0);
		appendToBuffer(s, buffer, standardHeader);

		// permissions
		appendPermissions(s, directory);

		// end
		DDLFileMaker.incrementCreateDirectory();
	}

	private void appendCreateDir(StringBuffer buffer,
			DirectoryOraclev10g directory) {
		appendCreateOrReplace(buffer);
		appendStringWithSpace(buffer,"DIRECTORY");
		appendStringWithSpace(buffer,storageDesign.getFormatedName(directory.getName()));
	}

	private void appendDirPath(StringBuffer buffer,
			DirectoryOraclev10g directory, boolean pretty) {
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer,"AS");
		// The path is written between single quotes exactly as stored, giving AS 'path'.
		appendString(buffer,'\'');
		appendString(buffer,directory.getDirPath());
		appendStringWithSpace(buffer,'\'');
	}

	@Override
	public boolean canHandle(Object object) {
		return object instanceof DirectoryOraclev10g && ((DirectoryOraclev10g) object).isMarkedGenerate();
	}

	protected void appendPermissions(StringBuffer s, DirectoryOracle directory ){
		StorageDesignOracle storageDesignOracle=directory.getStorageDesignOracle();
		// One buffer is shared by every grant statement built for this directory.
		StringBuffer buffer = new StringBuffer();
		for (Iterator _perm = storageDesignOracle.getPermissionsSet().iterator(); _perm.hasNext();) {
			PermissionsOracle elem = (PermissionsOracle) _perm.next();
			// Permissions are held for the whole design, so each entry is filtered by equality
			// with this directory.
			if (directory.equals(elem.getDirectoryOracle())) {
				// A permission with neither a user nor a role is skipped, even if it is marked
				// public.
				if (elem.getUser() != null || elem.getRole() != null ) {
					// The plain and the grant-option privilege lists each yield their own GRANT
					// statement, so one permission can produce two statements.
					if (StringUtilities.isNotEmpty(elem.getPrivileges())) {
						appendPrivileges(s, buffer, elem, directory,storageDesignOracle, false);
					}
					if (StringUtilities.isNotEmpty(elem.getPrivilegesWithGrantOption())) {
						appendPrivileges(s, buffer, elem, directory,storageDesignOracle, true);
					}
				}
			}
		}
	}
	private void appendPrivileges(StringBuffer s, StringBuffer buffer,	PermissionsOracle elem, DirectoryOracle directory,	StorageDesignOracle storageDesignOracle, boolean withGrantOption) {
		buffer.append(NEWLINE);
		appendComment(buffer, elem);
		appendStringWithSpace(buffer, "GRANT");
		if (withGrantOption) {
			buffer.append(elem.getPrivilegesWithGrantOption());
		} else {
			buffer.append(elem.getPrivileges());
		}
		appendObject(buffer, (DirectoryOracle) directory, storageDesignOracle);
		appendTo(buffer, elem, storageDesignOracle);
		if (withGrantOption) {
			appendGrantOption(buffer, elem);
		}
		// Snapshot of the GRANT text before the terminating semicolon, passed along with the
		// buffer to appendToBuffer.
		String standardHeader = buffer.toString();

		buffer.append(NEWLINE);
		buffer.append(';');
		buffer.append(NEWLINE);

		appendToBuffer(s, buffer, standardHeader);
	}
	private void appendObject(StringBuffer buffer, DirectoryOracle directory, StorageDesign storageDesign) {
		buffer.append(NEWLINE);
		appendStringWithSpace(buffer, "ON");
		appendStringWithSpace(buffer, "DIRECTORY");
		// The directory's long name, not its short name, is used for the ON DIRECTORY target.
		appendStringWithSpace(buffer,	storageDesign.getFormatedName(directory.getLongName()));
	}
	private void appendTo(StringBuffer buffer, PermissionsOracle permission,	StorageDesign storageDesign) {
		appendStringWithSpace(buffer, "TO");
		// PUBLIC takes precedence: a value of YES in any letter case gives TO PUBLIC, and
		// otherwise a user is preferred over a role.
		if ("YES".equalsIgnoreCase((((PermissionsOracle) permission).getPublic()))) {
			appendStringWithSpace(buffer, "PUBLIC");
		} else if (permission.getUser() != null) {
			appendStringWithSpace(buffer,storageDesign.getFormatedName((permission.getUser().getName())));
		} else if (permission.getRole() != null) {
			appendStringWithSpace(buffer,storageDesign.getFormatedName((permission.getRole().getName())));
		}
	}
	private void appendGrantOption(StringBuffer buffer,	PermissionsOracle permission) {
		// WITH GRANT OPTION is added only when the permission has no role; when a role is set, the
		// clause is left out.
		if (((PermissionsOracle) permission).getRole() == null) {
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}
	}
}
