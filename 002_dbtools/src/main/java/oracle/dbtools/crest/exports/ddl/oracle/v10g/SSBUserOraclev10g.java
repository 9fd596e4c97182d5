/*
 * Builds Oracle 10g DDL for a design user: one CREATE USER statement whose clauses are added in a
 * fixed order, then GRANT statements for the user's roles and privileges. canHandle accepts only a
 * UserOraclev10g marked for generation, and doAppend then drives the private helpers. doAppend
 * stores the user's storage design in a field that every helper reads to format names, so the
 * helpers depend on being called after that assignment.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBUserOraclev10g extends AbstractSSBOracle {

	/**
	 * Reassigned at the start of each doAppend from the user being rendered; the helpers read it
	 * instead of taking it as a parameter.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean bPretty) {
		StringBuffer localBuffer = new StringBuffer();
		String header = "";
		UserOraclev10g user = (UserOraclev10g) object;
		storageDesign = user.getStorageDesign();
		appendComment(buffer, user);
		appendStringWithSpace(localBuffer, "CREATE");
		appendStringWithSpace(localBuffer, "USER");
		appendStringWithSpace(localBuffer, storageDesign.getFormatedName(user.getName()));

		// The header holds only the "CREATE USER name" prefix, captured before any clause is
		// added, and is passed as the header argument to both appendToBuffer calls.
		header = localBuffer.toString();
		// The clause order here is the order of the generated statement; clauses whose model value
		// is absent add nothing.
		appendAuthenticationType(localBuffer, user, bPretty);
		appendDefaultTableSpace(localBuffer, user, bPretty);
		appendTempTableSpace(localBuffer, user, bPretty);
		appendQuotaItems(localBuffer, user, bPretty);
		appendProfile(localBuffer, user, bPretty);
		appendPasswordExpire(localBuffer, user, bPretty);
		appendAccountLock(localBuffer, user, bPretty);
		// The statement body is handed to appendToBuffer first, then the newline, line finisher
		// and newline are handed over in a second call with the same header.
		appendToBuffer(buffer, localBuffer, header);
		appendNewLine(localBuffer, bPretty, 0);
		appendLineFinisher(localBuffer, bPretty);
		appendNewLine(localBuffer, bPretty, 0);
		appendToBuffer(buffer, localBuffer, header);
		DDLFileMaker.incrementCreateUser();
		// Grants are emitted after the CREATE USER statement because they name the user being
		// created.
		appendRolesAndPrivileges(buffer, user, bPretty);
	}

	@Override
	public boolean canHandle(Object object) {
		boolean result = false;

		if (object instanceof UserOraclev10g) {
			UserOraclev10g user = (UserOraclev10g) object;
			if (user.isMarkedGenerate()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * An auth type of BY_PASSWORD gives "IDENTIFIED BY identifier". EXTERNALLY gives "IDENTIFIED
	 * EXTERNALLY", with "AS identifier" added when the decoded identifier is not blank. Any other
	 * value falls through to the GLOBALLY form, which follows the same blank-identifier rule.
	 */
	private void appendAuthenticationType(StringBuffer buffer, UserOraclev10g user, boolean bPretty) {

		String authType = user.getAuthType();

		appendNewLine(buffer, bPretty, 1);
		appendStringWithSpace(buffer, "IDENTIFIED");
		if (authType.equalsIgnoreCase("BY_PASSWORD")) {
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, user.decodeIdentifier());
		} else if (authType.equalsIgnoreCase("EXTERNALLY")) {
			// Example: with type "externally" and identifier "  ", the trimmed identifier is
			// empty, so only EXTERNALLY is written.
			if (user.decodeIdentifier().trim().equals("")) {
				appendStringWithSpace(buffer, "EXTERNALLY");
			} else {
				appendStringWithSpace(buffer, "EXTERNALLY AS ");
				appendStringWithSpace(buffer, user.decodeIdentifier());
			}
		} else {
			// GLOBALLY AS
			if (user.decodeIdentifier().trim().equals("")) {
				appendStringWithSpace(buffer, "GLOBALLY");
			} else {
				appendStringWithSpace(buffer, "GLOBALLY AS ");
				appendStringWithSpace(buffer, user.decodeIdentifier());
			}
		}
	}

	private void appendDefaultTableSpace(StringBuffer buffer, UserOraclev10g user, boolean bPretty) {
		String tablespace;

		if (user.getDefTableSpace() != null) {
			tablespace = storageDesign.getFormatedName(user.getDefTableSpace().getName());
			appendNewLine(buffer, bPretty, 1);
			appendStringWithSpace(buffer, "DEFAULT");
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, tablespace);
		}
	}

	/**
	 * A temporary tablespace object takes precedence over a tablespace group name. The group name
	 * is written as stored, without passing through getFormatedName, and is used only when it is
	 * not empty. Both forms indent at level 2.
	 */
	private void appendTempTableSpace(StringBuffer buffer, final UserOraclev10g user, boolean bPretty) {
		if (user.getTempTableSpace() != null) {
			appendNewLine(buffer, bPretty, 2);
			appendStringWithSpace(buffer, "TEMPORARY");
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(user.getTempTableSpace().getName()));
		} else {
			if (!"".equalsIgnoreCase(user.getTempTSGroupName())) {
				appendNewLine(buffer, bPretty, 2);
				appendStringWithSpace(buffer, "TEMPORARY");
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, user.getTempTSGroupName());
			}
		}
	}

	/**
	 * Scans every quota item in the user's storage design rather than items held by the user. It
	 * keeps only items that have both a user and a tablespace, and whose user's toString matches
	 * this user's case-insensitively.
	 */
	private void appendQuotaItems(StringBuffer buffer, UserOraclev10g user, boolean bPretty) {
		for (QuotaItemOracle item : (List<QuotaItemOracle>) ((StorageDesignOracle) user.getStorageDesign())
				.getQuotaItemSet().getElementsList()) {
			if (item.getUser() != null && item.getTableSpace() != null) {
				if (item.getUser().toString().equalsIgnoreCase(user.toString())) {
					appendNewLine(buffer, bPretty, 1);
					appendStringWithSpace(buffer, "QUOTA");
					appendStringWithSpace(buffer, item.getSize());
					// A numeric size is taken as kilobytes. For example, size "500" yields the
					// tokens QUOTA 500 K ON and the tablespace name, while "UNLIMITED" in any
					// letter case omits K.
					if (!item.getSize().equalsIgnoreCase("UNLIMITED")) {
						appendStringWithSpace(buffer, "K");
					}
					appendStringWithSpace(buffer, "ON");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(item.getTableSpace().getName()));
				}
			}
		}
	}

	/**
	 * The PROFILE clause is written only for a non-empty profile name.
	 */
	private void appendProfile(StringBuffer buffer, UserOraclev10g user, boolean bPretty) {
		String profileName = user.getProfile();
		if (!"".equalsIgnoreCase(profileName)) {
			appendNewLine(buffer, bPretty, 1);
			appendStringWithSpace(buffer, "PROFILE");
			appendStringWithSpace(buffer, profileName);
		}
	}

	/**
	 * PASSWORD EXPIRE is written only when the flag is "YES", compared case-insensitively.
	 */
	private void appendPasswordExpire(StringBuffer buffer, UserOraclev10g user, boolean bPretty) {
		if (user.getPasswordExpire().equalsIgnoreCase("YES")) {
			appendNewLine(buffer, bPretty, 1);
			appendStringWithSpace(buffer, "PASSWORD EXPIRE");
		}
	}

	/**
	 * Unlike the other optional clauses, one of ACCOUNT LOCK or ACCOUNT UNLOCK is always written.
	 * The LOCK branch adds a second newline before its text.
	 */
	private void appendAccountLock(StringBuffer buffer, UserOraclev10g user, boolean bPretty) {
		String accountLock = user.getAccountLock();

		appendNewLine(buffer, bPretty, 1);
		if (accountLock.equalsIgnoreCase("YES")) {
			appendNewLine(buffer, bPretty, 1);
			appendStringWithSpace(buffer, "ACCOUNT LOCK");
		} else {
			appendStringWithSpace(buffer, "ACCOUNT UNLOCK");
		}
	}

	/**
	 * Writes up to four separate GRANT statements in this order: roles, roles with admin option,
	 * privileges, privileges with admin option. Each is skipped when its list is empty, and each
	 * is terminated and flushed the same way as the CREATE USER statement, with an empty header.
	 */
	private void appendRolesAndPrivileges(StringBuffer buffer, UserOracle user, boolean bPretty) {
		StringBuffer localBuffer = new StringBuffer();
		String header = "";

		// The two role lists are trimmed before the emptiness check, while the two privilege
		// strings are checked exactly as returned.
		String roles = ((UserOracle) user).getRolesNames().trim();
		String rolesWithAdminOption = ((UserOracle) user).getRolesWithAdminOptionNames().trim();
		String privileges = ((UserOracle) user).getPrivileges();
		String privilegesWithAdminOption = ((UserOracle) user).getPrivilegesWithAdminOption();

		if (!"".equalsIgnoreCase(roles)) {
			appendStringWithSpace(localBuffer, "GRANT");
			appendStringWithSpace(localBuffer, roles);
			appendStringWithSpace(localBuffer, "TO");
			appendStringWithSpace(localBuffer, storageDesign.getFormatedName(user.getName()));
			appendToBuffer(buffer, localBuffer, header);
			appendNewLine(localBuffer, bPretty, 0);
			appendLineFinisher(localBuffer, bPretty);
			appendNewLine(localBuffer, bPretty, 0);
			appendToBuffer(buffer, localBuffer, header);
		}

		// The admin variants append " WITH ADMIN OPTION" directly after the grantee name.
		if (!"".equalsIgnoreCase(rolesWithAdminOption)) {
			appendStringWithSpace(localBuffer, "GRANT");
			appendStringWithSpace(localBuffer, rolesWithAdminOption);
			appendStringWithSpace(localBuffer, "TO");
			appendStringWithSpace(localBuffer, storageDesign.getFormatedName(user.getName()));
			localBuffer.append(" WITH ADMIN OPTION");
			appendToBuffer(buffer, localBuffer, header);
			appendNewLine(localBuffer, bPretty, 0);
			appendLineFinisher(localBuffer, bPretty);
			appendNewLine(localBuffer, bPretty, 0);
			appendToBuffer(buffer, localBuffer, header);
		}

		if (!"".equalsIgnoreCase(privileges)) {
			appendStringWithSpace(localBuffer, "GRANT");
			appendStringWithSpace(localBuffer, privileges);
			appendStringWithSpace(localBuffer, "TO");
			appendStringWithSpace(localBuffer, storageDesign.getFormatedName(user.getName()));
			appendToBuffer(buffer, localBuffer, header);
			appendNewLine(localBuffer, bPretty, 0);
			appendLineFinisher(localBuffer, bPretty);
			appendNewLine(localBuffer, bPretty, 0);
			appendToBuffer(buffer, localBuffer, header);
		}

		if (!"".equalsIgnoreCase(privilegesWithAdminOption)) {
			appendStringWithSpace(localBuffer, "GRANT");
			appendStringWithSpace(localBuffer, privilegesWithAdminOption);
			appendStringWithSpace(localBuffer, "TO");
			appendStringWithSpace(localBuffer, storageDesign.getFormatedName(user.getName()));
			localBuffer.append(" WITH ADMIN OPTION");
			appendToBuffer(buffer, localBuffer, header);
			appendNewLine(localBuffer, bPretty, 0);
			appendLineFinisher(localBuffer, bPretty);
			appendNewLine(localBuffer, bPretty, 0);
			appendToBuffer(buffer, localBuffer, header);
		}
	}

}
