/*
 * Creates Teradata JDBC connections through the base creator while allowing a missing password.
 */
package oracle.dbtools.thirdparty.teradata;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

public class TeradataConnectionCreator extends CustomConnectionCreator {
    private static boolean canHaveNullPassword = true;

    @Override
    protected boolean allowNullPassword() {
        return canHaveNullPassword;
    }

    @Override
    public Connection getConnection(Properties prop) throws SQLException {
        canHaveNullPassword = true;
        // Writes the no-password flag into the caller's own Properties object before delegating.
        prop.setProperty("NoPasswordConnection", Boolean.TRUE.toString());

        return super.getConnection(prop);
    }

    @Override
    public boolean shouldPromptForPassword(Properties connInfo) {
        String password = connInfo.getProperty("password");

        // Prompting is needed exactly when the password is absent or empty.
        return (password == null) || (password.length() == 0);
    }

}
