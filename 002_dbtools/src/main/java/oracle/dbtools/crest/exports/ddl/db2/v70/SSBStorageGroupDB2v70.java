/*
 * Writes the DB2 CREATE STOGROUP statement for a storage group marked for generation, followed by
 * an optional GRANT USE OF STOGROUP. canHandle filters the objects, and doAppend does the work.
 * doAppend first stores the storage design in a field, and the private helpers read that field to
 * format names, so they only work after that assignment. A group with no usable volumes still gets
 * a CREATE, with SMS volumes ('*'), preceded by a warning comment block, and it also bumps the
 * warning counter.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBStorageGroupDB2v70 extends AbstractSSBDB2 {

	/**
	 * Set again on every doAppend call and shared by the helpers; it holds the design of the group
	 * that was most recently appended.
	 */
	private AbstractStorageDesignDB2 storageDesign;

	public boolean canHandle(Object obj) {
		// Null input and groups not flagged for generation both give false, because instanceof is
		// false for null.
		return ((obj instanceof StorageGroupDB2) && ((StorageGroupDB2) obj).isMarkedGenerate());
	}

	protected void doAppend(StringBuffer sb, Object obj, boolean formatSQL) {
		StorageGroupDB2 stogroup = (StorageGroupDB2) obj;
		// A null-instance group writes nothing and changes no counter.
		if (!stogroup.isNullInstance()) {
			storageDesign = (AbstractStorageDesignDB2) this.getStorageDesign(stogroup);

			// A volume string that is null, empty or only whitespace goes to the warning branch;
			// for example "  " trims to "" and ends up with '*' volumes.
			if ((stogroup.getVolumes() != null) && (!"".equalsIgnoreCase(stogroup.getVolumes().trim()))) {
				appendComment(sb, stogroup);
				appendCreate(sb);
				appendStringWithSpace(sb, "STOGROUP");
				// The CREATE names the group by its formatted long name.
				appendString(sb, storageDesign.getFormatedName(stogroup.getLongName()));
				appendVolumes(sb, stogroup, formatSQL);
				appendVCat(sb, stogroup, formatSQL);
				appendNewLine(sb, formatSQL, 0);
				this.appendLineFinisher(sb, formatSQL);
				DDLFileMaker.incrementCreateStoGroup();
				// Grants follow the CREATE statement on both branches.
				appendUsePrivileges(sb, stogroup, formatSQL);
			} else {
				// The four comment lines are written before the statement, so the warning sits
				// directly above the CREATE it concerns.
				appendNewLine(sb, formatSQL, 0);
				sb.append("-- Warning - STOGROUP ");
				sb.append(storageDesign.getFormatedName(stogroup.getName()));
				sb.append(" has no volumes");
				appendNewLine(sb, formatSQL, 0);
				sb.append("-- Volumes are set to SMS managed ('*')");
				appendNewLine(sb, formatSQL, 0);
				sb.append("-- If the database is not SMS Managed");
				appendNewLine(sb, formatSQL, 0);
				sb.append("-- the volumes will not be accepted");
				appendNewLine(sb, formatSQL, 0);
				appendComment(sb, stogroup);
				appendCreate(sb);
				appendStringWithSpace(sb, "STOGROUP");
				appendString(sb, storageDesign.getFormatedName(stogroup.getLongName()));
				// The group has no volumes to read here, so the literal '*' is passed to the
				// string overload.
				appendVolumes(sb, "'*'", formatSQL);
				appendVCat(sb, stogroup, formatSQL);
				appendNewLine(sb, formatSQL, 0);
				this.appendLineFinisher(sb, formatSQL);
				DDLFileMaker.incrementCreateStoGroup();
				// Only this branch counts a warning; both branches count one created stogroup.
				DDLFileMaker.incrementWarnings();
				appendUsePrivileges(sb, stogroup, formatSQL);
			}
		}
	}

	/**
	 * Writes an indented VOLUMES ( ... ) clause. SMS-managed groups use their asterisk form, and
	 * other groups use the formatted list of volume names.
	 */
	private void appendVolumes(StringBuffer sb, StorageGroupDB2 obj, boolean formatSQL) {
		if (!"".equalsIgnoreCase(obj.getVolumes())) {
			appendNewLine(sb, formatSQL, 1);
			appendStringWithSpace(sb, "VOLUMES");
			appendStringWithSpace(sb, '(');
			if (obj.isSMSManaged()) {
				appendStringWithSpace(sb, obj.getAsteriskVolumes());
			} else {
				appendStringWithSpace(sb, storageDesign.getFormatedName(obj.getVolumesNames()));
			}
			appendStringWithSpace(sb, ')');
		}
	}
	
	/**
	 * Appends a VOLUMES clause with the given volume list as is.
	 * @param sb 
	 * @param vol
	 * @param formatSQL
	 */
	private void appendVolumes(StringBuffer sb, String vol, boolean formatSQL) {
			appendNewLine(sb, formatSQL, 1);
			appendStringWithSpace(sb, "VOLUMES");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, vol);
			appendStringWithSpace(sb, ')');
	}

	/**
	 * The VCAT clause appears only when a catalog name is set, and it is appended as stored,
	 * without name formatting.
	 */
	private void appendVCat(StringBuffer sb, StorageGroupDB2 obj, boolean formatSQL) {
		if (obj.getVCat() != null) {
			appendNewLine(sb, formatSQL, 1);
			appendStringWithSpace(sb, "VCAT");
			appendString(sb, obj.getVCat());
		}
	}

	private void appendUsePrivileges(StringBuffer sb, StorageGroupDB2 stogroup, boolean formatSQL) {
		/*
		 * @todo : check the names which needs a validation like " "
		 */
		if (!(stogroup.getUsers().equalsIgnoreCase(""))) {
			appendNewLine(sb, formatSQL, 0);
			appendStringWithSpace(sb, "GRANT");
			appendStringWithSpace(sb, "USE");
			appendStringWithSpace(sb, "OF");
			appendStringWithSpace(sb, "STOGROUP");
			appendStringWithSpace(sb, storageDesign.getFormatedName(stogroup.getName()));
			appendNewLine(sb, formatSQL, 1);
			appendStringWithSpace(sb, "TO");
			appendStringWithSpace(sb, stogroup.getUserNames());
			// The match on "YES" ignores case; any other value, including null, leaves out WITH
			// GRANT OPTION.
			if ("YES".equalsIgnoreCase(stogroup.getGrantOption())) {
				appendNewLine(sb, formatSQL, 1);
				appendStringWithSpace(sb, "WITH GRANT OPTION");
			}
			appendNewLine(sb, formatSQL, 0);
			this.appendLineFinisher(sb, formatSQL);
			// The trailing newline keeps the grant apart from the next generated statement.
			appendNewLine(sb, formatSQL, 0);
		}
	}
}
