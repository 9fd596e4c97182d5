package oracle.dbtools.raptor.utils;

import java.sql.SQLException;

/**
 * The user cancelled making a connection, e.g. at the password prompt; not an error to report.
 */
public class ConnectionCanceledException extends SQLException
{
	public ConnectionCanceledException() {
		// It carries no SQL state or vendor code; callers tell it apart only by its type.
		super("Connection canceled");
	}
}
