/*
 * Generates a CREATE USER statement, followed by the GRANT statements for the user's roles and
 * privileges. doAppend saves the user's storage design in a field, writes the header, and then
 * adds the authentication, default and temporary tablespace, quota, profile, password-expire and
 * account-lock clauses in that order. After the CREATE statement is finished and counted,
 * appendRolesAndPrivileges writes up to four separate GRANT statements. Quotas are found by
 * scanning every quota item in the storage design and keeping the ones whose user matches this
 * one.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBUserOraclev9i extends AbstractSSBOracle {
    /**
     * Assigned at the start of doAppend; the tablespace, quota and grant helpers read it, so they
     * are valid only after that assignment.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend(StringBuffer ddls, Object o, boolean pretty) {
        StringBuffer ddl = new StringBuffer();
        String prefix = "";
        UserOraclev9i us = (UserOraclev9i)o;
        storageDesign = us.getStorageDesign();

        appendComment(ddls, us);
        appendStringWithSpace(ddl, "CREATE");
        appendStringWithSpace(ddl, "USER");
        appendStringWithSpace(ddl, storageDesign.getFormatedName(us.getName()));

        // Prefix holds "CREATE USER <name>", captured before any clause is added.
        prefix = ddl.toString();

        appendAuthenticationType(ddl, us, pretty);
        appendDefaultTableSpace(ddl, us, pretty);
        appendTempTableSpace(ddl, us, pretty);
        appendQuotaItems(ddl, us, pretty);
        appendProfile(ddl, us, pretty);
        appendPasswordExpire(ddl, us, pretty);
        appendAccountLock(ddl, us, pretty);

        appendToBuffer(ddls, ddl, prefix);
        appendNewLine(ddl, pretty, 0);
        appendLineFinisher(ddl, pretty);
        appendNewLine(ddl, pretty, 0);
        appendToBuffer(ddls, ddl, prefix);
        DDLFileMaker.incrementCreateUser();

        // The grants come after the CREATE USER statement because the database needs the user to
        // exist before roles or privileges can be granted to it.
        appendRolesAndPrivileges(ddls, us, pretty);
    }

    @Override
    public boolean canHandle(Object o) {
        if (o instanceof UserOraclev9i) {
            UserOraclev9i us = (UserOraclev9i) o;
            return us.isMarkedGenerate();
        }
        return false;
    }

    private void appendAuthenticationType(StringBuffer ddl, UserOraclev9i us, boolean pretty) {
        String authenticationType = us.getAuthType();
        appendNewLine(ddl, pretty, 1);
        appendStringWithSpace(ddl, "IDENTIFIED");
        // BY_PASSWORD and EXTERNALLY are matched in any case; every other value falls through to
        // the GLOBALLY AS form.
        if (authenticationType.equalsIgnoreCase("BY_PASSWORD")) {
            appendStringWithSpace(ddl, "BY");
            appendStringWithSpace(ddl, us.decodeIdentifier());
        } else if (authenticationType.equalsIgnoreCase("EXTERNALLY")) {
            appendStringWithSpace(ddl, "EXTERNALLY");
        } else {
            appendStringWithSpace(ddl, "GLOBALLY AS");
            appendStringWithSpace(ddl, us.decodeIdentifier());
        }
    }

    private void appendDefaultTableSpace(StringBuffer ddl, UserOraclev9i us, boolean pretty) {
        String ts;
        // The DEFAULT TABLESPACE clause is left out when no default tablespace is set; the name is
        // formatted through the user's own storage design.
        if (us.getDefTableSpace() != null) {
            ts = us.getStorageDesign().getFormatedName(us.getDefTableSpace().getName());
            appendNewLine(ddl, pretty, 1);
            appendStringWithSpace(ddl, "DEFAULT");
            appendStringWithSpace(ddl, "TABLESPACE");
            appendStringWithSpace(ddl, ts);
        }
    }

    private void appendTempTableSpace(StringBuffer ddl, UserOraclev9i us, boolean pretty) {
        if (us.getTempTableSpace() != null) {
            // The temporary tablespace line is indented one level deeper than the other clauses.
            appendNewLine(ddl, pretty, 2);
            appendStringWithSpace(ddl, "TEMPORARY");
            appendStringWithSpace(ddl, "TABLESPACE");
            appendStringWithSpace(ddl, storageDesign.getFormatedName(us.getTempTableSpace().getName()));
        }
    }

    private void appendQuotaItems(StringBuffer ddl, UserOraclev9i us, boolean pretty) {
        // Quota items live in the whole storage design rather than on the user, so this method
        // walks every item and picks out the ones that belong to this user.
        List quotas = ((StorageDesignOracle) us.getStorageDesign()).getQuotaItemSet().getElementsList();
        for (Iterator iterator = quotas.iterator(); iterator.hasNext(); ) {
            QuotaItemOracle qio = (QuotaItemOracle) iterator.next();

            // Items without a user or tablespace are skipped, so incomplete quotas produce no
            // clause.
            if (qio.getUser() != null && qio.getTableSpace() != null) {
                // The user is matched by comparing toString values without regard to case.
                if (qio.getUser().toString().equalsIgnoreCase(us.toString())) {
                    appendNewLine(ddl, pretty, 1);
                    appendStringWithSpace(ddl, "QUOTA");
                    appendStringWithSpace(ddl, qio.getSize());
                    // A numeric size gets K, so "100" gives "QUOTA 100 K ON <ts>", while UNLIMITED
                    // is written bare.
                    if (!qio.getSize().equalsIgnoreCase("UNLIMITED")) {
                        appendStringWithSpace(ddl, "K");
                    }
                    appendStringWithSpace(ddl, "ON");
                    appendStringWithSpace(ddl, storageDesign.getFormatedName(qio.getTableSpace().getName()));
                }
            }
        }
    }

    private void appendProfile(StringBuffer ddl, UserOraclev9i us, boolean pretty) {
        String profile = us.getProfile();
        // An empty profile string leaves out the PROFILE clause.
        if (!"".equalsIgnoreCase(profile)) {
            appendNewLine(ddl, pretty, 1);
            appendStringWithSpace(ddl, "PROFILE");
            appendStringWithSpace(ddl, profile);
        }
    }

    private void appendPasswordExpire(StringBuffer ddl, UserOraclev9i us, boolean pretty) {

        // PASSWORD EXPIRE is written only for YES; any other value leaves it out.
        if (us.getPasswordExpire().equalsIgnoreCase("YES")) {
            appendNewLine(ddl, pretty, 1);
            appendStringWithSpace(ddl, "PASSWORD EXPIRE");
        }
    }

    private void appendAccountLock(StringBuffer ddl, UserOraclev9i us, boolean pretty) {
        String lock = us.getAccountLock();
        // The lock clause is always present: YES gives ACCOUNT LOCK, and any other value gives
        // ACCOUNT UNLOCK.
        appendNewLine(ddl, pretty, 1);
        if (lock.equalsIgnoreCase("YES")) {
            appendStringWithSpace(ddl, "ACCOUNT LOCK");
        } else {
            appendStringWithSpace(ddl, "ACCOUNT UNLOCK");
        }
    }

    /**
     * Writes up to four GRANT statements, for plain roles, roles with admin option, plain
     * privileges and privileges with admin option, each written only when its text is not empty.
     * The text from the user object is inserted as-is, so roles "CONNECT, RESOURCE" give "GRANT
     * CONNECT, RESOURCE TO <user>".
     */
    private void appendRolesAndPrivileges(StringBuffer ddls, UserOraclev9i us, boolean pretty) {
        StringBuffer ddl = new StringBuffer();
        // The prefix stays empty because each GRANT is a complete, independent statement with no
        // shared header.
        String prefix = "";
        String roles = us.getRolesNames();
        String rolesAdmin = us.getRolesWithAdminOptionNames();
        String privileges = us.getPrivileges();
        String privilegesAdmin = us.getPrivilegesWithAdminOption();

        if (!"".equalsIgnoreCase(roles)) {

            appendStringWithSpace(ddl, "GRANT");
            appendStringWithSpace(ddl, roles);
            appendStringWithSpace(ddl, "TO");
            appendStringWithSpace(ddl, storageDesign.getFormatedName(us.getName()));

            appendToBuffer(ddls, ddl, prefix);
            appendNewLine(ddl, pretty, 0);
            appendLineFinisher(ddl, pretty);
            appendNewLine(ddl, pretty, 0);
            appendToBuffer(ddls, ddl, prefix);
        }

        if (!"".equalsIgnoreCase(rolesAdmin)) {

            appendStringWithSpace(ddl, "GRANT");
            appendStringWithSpace(ddl, rolesAdmin);
            appendStringWithSpace(ddl, "TO");
            appendStringWithSpace(ddl, storageDesign.getFormatedName(us.getName()));
            // The admin variants differ only by this suffix, which is appended straight to the
            // buffer and so gets no extra spacing from appendStringWithSpace.
            ddl.append(" WITH ADMIN OPTION");

            appendToBuffer(ddls, ddl, prefix);
            appendNewLine(ddl, pretty, 0);
            appendLineFinisher(ddl, pretty);
            appendNewLine(ddl, pretty, 0);
            appendToBuffer(ddls, ddl, prefix);
        }
        if (!"".equalsIgnoreCase(privileges)) {

            appendStringWithSpace(ddl, "GRANT");
            appendStringWithSpace(ddl, privileges);
            appendStringWithSpace(ddl, "TO");
            appendStringWithSpace(ddl, storageDesign.getFormatedName(us.getName()));

            appendToBuffer(ddls, ddl, prefix);
            appendNewLine(ddl, pretty, 0);
            appendLineFinisher(ddl, pretty);
            appendNewLine(ddl, pretty, 0);
            appendToBuffer(ddls, ddl, prefix);
        }

        // Privileges with admin option come last, after the plain privilege grant.
        if (!"".equalsIgnoreCase(privilegesAdmin)) {

            appendStringWithSpace(ddl, "GRANT");
            appendStringWithSpace(ddl, privilegesAdmin);
            appendStringWithSpace(ddl, "TO");
            appendStringWithSpace(ddl, storageDesign.getFormatedName(us.getName()));
            ddl.append(" WITH ADMIN OPTION");

            appendToBuffer(ddls, ddl, prefix);
            appendNewLine(ddl, pretty, 0);
            appendLineFinisher(ddl, pretty);
            appendNewLine(ddl, pretty, 0);
            appendToBuffer(ddls, ddl, prefix);
        }
    }

}
