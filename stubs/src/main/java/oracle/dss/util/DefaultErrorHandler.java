// Stand-in for the error handler of an outside charting library that is not served: logs a chart's errors at a debug level.
package oracle.dss.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultErrorHandler
{
    private int m_debugMode;

    public void setDebugMode(int mode)
    {
        m_debugMode = mode;
    }

    public void error(Throwable t)
    {
        Logger.getLogger(DefaultErrorHandler.class.getName()).log(m_debugMode > 0 ? Level.WARNING : Level.FINE, t.getMessage(), t);
    }
}
