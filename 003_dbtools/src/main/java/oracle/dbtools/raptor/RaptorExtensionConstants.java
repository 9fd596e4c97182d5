package oracle.dbtools.raptor;

/**
 * Facts about the product the extension runs in.
 */
public final class RaptorExtensionConstants
{
    private static final String STANDALONE_ADDIN = "oracle.dbtools.raptor.standalone.RaptorStandaloneAddin"; //$NON-NLS-1$

    /**
     * Null until first asked; the answer is then kept for the life of the class.
     */
    private static Boolean s_standAlone;

    private RaptorExtensionConstants()
    {
    }

    /**
     * @return true when running as the stand-alone database tool, which carries its own addin, rather
     *         than inside a larger IDE
     */
    public static synchronized boolean isStandAlone()
    {
        if (s_standAlone == null)
        {
            boolean found;
            try
            {
                // Passing false loads the class without running its static initializer, since only
                // whether it exists matters.
                Class.forName(STANDALONE_ADDIN, false, RaptorExtensionConstants.class.getClassLoader());
                found = true;
            }
            catch (ClassNotFoundException e)
            {
                found = false;
            }
            s_standAlone = found;
        }
        return s_standAlone;
    }
}
