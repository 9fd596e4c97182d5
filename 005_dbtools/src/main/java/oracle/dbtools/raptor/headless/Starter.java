package oracle.dbtools.raptor.headless;

import java.text.MessageFormat;

import oracle.ide.Ide;
import oracle.ide.IdeCore;
import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;

public class Starter extends IdeStarter
{
    /**
     * Starts the IDE without creating a UI.
     * We customize the ideCore we are being passed
     */
    public void startIde(final String startupMessage, final String[] fileArgs, final IdeCore ideCore) {
        // Turning off UI creation must happen before Ide.startup, which reads the flag from the
        // same ideCore.
        ideCore.getIdeArgs().setCreateUI(false);
        Ide.startup(ideCore);
    }

    /**
     * Writes out command-line usage for headless applications.
     *
     * @param runnerClass The IdeRunner subclass being run.
     * @param customUsage Custom command-line usage information.
     * @return Customized output.
     */
    public static String getUsageCommandline(Class<? extends IdeRunner> runnerClass, String customUsage) {
        // The runner class name is joined into the pattern before formatting, so a brace or quote
        // in customUsage is shown as is, but MessageFormat syntax in the class name would be
        // interpreted.
        return MessageFormat.format("Usage: headless -J-Dide.runner.class="+runnerClass.getName()+"{0}", customUsage);
    }
}
