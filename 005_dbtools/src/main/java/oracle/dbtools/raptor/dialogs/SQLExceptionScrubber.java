/*
 * Hook that may supply replacement error text; null defers to other handling.
 */
package oracle.dbtools.raptor.dialogs;

import java.sql.SQLException;

public interface SQLExceptionScrubber
{
    String getMessage(String connName, SQLException ex);
}
