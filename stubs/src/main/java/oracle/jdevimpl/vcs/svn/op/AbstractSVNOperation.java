// Stand-in for the host IDE's Subversion commands: the run of an operation on the selected files, with its dialog.
package oracle.jdevimpl.vcs.svn.op;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.jdeveloper.vcs.generic.ActionCommand;
import oracle.jdeveloper.vcs.generic.CommandState;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.spi.VCSControlCache;
import oracle.jdeveloper.vcs.spi.VCSDirectoryInvokableState;
import oracle.jdeveloper.vcs.spi.VCSOptionsCustomizer;
import oracle.jdeveloper.vcs.util.VCSWindowUtils;

/**
 * A run: the selected files become the command state, the dialog (unless silent) shows them with
 * the options, then the operation runs with the options chosen, and the statuses of the files it
 * reports as processed are read again.
 */
public abstract class AbstractSVNOperation extends ActionCommand
{
  /** The Subversion texts. */
  protected static final ResourceBundle _res = ResourceBundle.getBundle("oracle.jdevimpl.vcs.svn.res.Resource");

  private final List<URL> _processed = new ArrayList<URL>();

  protected AbstractSVNOperation(String commandId)
  {
    super(commandId);
  }

  protected int doitImpl(VCSProfile profile) throws Exception
  {
    Locatable[] operands = getOperands(profile);
    if (!saveDirtyNodes(operands))
    {
      return 1;
    }
    return invokeCommand(profile, getCommandState(profile, operands)) ? OK : 1;
  }

  /** A new command state over the files, configured for a run into folders. */
  protected CommandState getCommandState(VCSProfile profile, Locatable[] locatables)
  {
    CommandState state = createCommandState();
    configureCommandState(state, new VCSDirectoryInvokableState(true), new HashMap(), locatables);
    return state;
  }

  /** The selected elements of the context that are files. */
  protected Locatable[] getOperands(VCSProfile profile) throws Exception
  {
    List<Locatable> operands = new ArrayList<Locatable>();
    Context context = getContext();
    Element[] selection = context != null ? context.getSelection() : null;
    if (selection != null)
    {
      for (Element e : selection)
      {
        if (e instanceof Locatable)
        {
          operands.add((Locatable) e);
        }
      }
    }
    return operands.toArray(new Locatable[operands.size()]);
  }

  protected boolean saveDirtyNodes(Locatable[] nodes) throws Exception
  {
    return oracle.jdeveloper.vcs.util.VCSCommandUtils.saveDirtyNodes(nodes);
  }

  protected CommandState createCommandState()
  {
    return new CommandState();
  }

  protected void configureCommandState(CommandState state, VCSDirectoryInvokableState invokableState, Map settings,
                                       Locatable[] locatables)
  {
    state.setLocatables(locatables);
  }

  /** Shows the dialog (unless silent) and runs the operation; false when the user cancels. */
  protected boolean invokeCommand(VCSProfile profile, CommandState state) throws Exception
  {
    _processed.clear();
    boolean done;
    if (isSilent(getContext(), profile))
    {
      // no dialog: the options at their defaults
      VCSOptionsCustomizer customizer = createOptionsCustomizer(Arrays.asList(state.getLocatables()));
      done = invokeCommandSilentlyImpl(profile, state, customizer != null ? customizer.getOptions() : new HashMap());
    }
    else
    {
      Collection<Locatable> files = Arrays.asList(state.getLocatables());
      VCSOptionsCustomizer customizer = createOptionsCustomizer(files);
      JEWTDialog dialog = createOperationDialog(files, customizer, state);
      if (dialog != null && !dialog.runDialog())
      {
        return false;
      }
      Map settings = customizer != null ? customizer.getOptions() : new HashMap();
      done = invokeCommandImpl(profile, state, VCSWindowUtils.getCurrentWindow(), settings);
    }
    if (done)
    {
      postInvoke(profile, state);
    }
    return done;
  }

  protected boolean invokeCommandImpl(VCSProfile profile, CommandState state, Component parent, Map settings)
    throws Exception
  {
    return invokeCommandSilentlyImpl(profile, state, settings);
  }

  protected boolean invokeCommandSilentlyImpl(VCSProfile profile, CommandState state, Map settings) throws Exception
  {
    return true;
  }

  /** Forgets the cached statuses of the files processed. */
  protected void postInvoke(VCSProfile profile, CommandState state) throws Exception
  {
    if (profile != null)
    {
      for (URL url : _processed)
      {
        profile.getStatusCache().clear(url);
      }
    }
  }

  /** Forgets the cached statuses of the files and tells the observers of the version control cache. */
  protected void fireFileStructureChanged(URL[] urls)
  {
    if (getProfile() != null)
    {
      for (URL url : urls)
      {
        getProfile().getStatusCache().clear(url);
      }
    }
    VCSControlCache.getInstance().fileStructureChanged("oracle.jdeveloper.subversion");
  }

  /** The collection the operation adds the URLs it has processed to. */
  protected Collection getProcessedUrlsNotifier(CommandState state)
  {
    return _processed;
  }

  protected VCSOptionsCustomizer createOptionsCustomizer(Collection files)
  {
    return createOptionsCustomizer();
  }

  protected VCSOptionsCustomizer createOptionsCustomizer()
  {
    return null;
  }

  /** No dialog unless the operation has one. */
  protected JEWTDialog createOperationDialog(Collection files, VCSOptionsCustomizer customizer, CommandState state)
  {
    return null;
  }

  protected VCSProfile.StatusCache getStatusCache()
  {
    return getProfile().getStatusCache();
  }

  protected String getDialogTitle()
  {
    return getName();
  }

  protected String getDialogHint()
  {
    return "";
  }

  protected String getHelpTopicId()
  {
    return getName();
  }

  protected String getProgressTitle()
  {
    return getName();
  }

  protected String getProgressMessage()
  {
    return getName();
  }
}
