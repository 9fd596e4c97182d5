/*
 * Base panel for an algorithm's settings that shows one content panel in its centre and loads the
 * settings state in the background. loadAlgorithm looks up the CommonSettingDataObject stored
 * under the current model's id. If there is none, it creates one and starts a LoadUI worker, and a
 * loading placeholder stays in place until the state reports it is loaded. While a ServicePanel
 * placeholder is shown, validation, apply and input processing are skipped. Subclasses supply the
 * client panels and fill them from a loaded state.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.BorderLayout;
import java.util.Locale;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public abstract class AbstractAlgorithmSettingsPanel extends AbstractPropertiesPanel
{
  /**
   * The current centre component: either a subclass's client panel or a ServicePanel placeholder.
   */
  private AbstractPropertiesPanel contentPanel;

  public AbstractAlgorithmSettingsPanel( AdvancedSettingsPanel parentPanel )
  {
    super(parentPanel);
    setLayout(new BorderLayout());
  }

  public abstract void initializeFromState(CommonSettingDataObject state);

  protected abstract void addClientPanel();

  public String getTitle()
  {
    return AlgSettingsLrb.get("ALGORITHM_SETTINGS_ERROR_TITLE");
  }

  public void loadAlgorithm(Context context, ModelType model, BuildNodeType nodeData, AbstractDataNode collector )
  {
    // The model type must be set before getState is called, because the state is looked up by the
    // model's id.
    setModelType(model);
    final CommonSettingDataObject state = getState();
    // Three cases: no state yet, so create it and load it in the background; a state already
    // loaded, for example by an earlier panel for the same model, so reuse it; or a load still
    // running, so wait with the loading panel.
    if ( state == null )
    {
      // need to create new state
      setState(new CommonSettingDataObject(context, parentPanel,
                                           getModelType(),
                                           nodeData,  
                                           collector,
                                           Locale.getDefault()));
      // add default GUI clients
      addClientPanel();
      // swap in the loading panel on this thread before load starts
      showLoadingStatus();
      // spawn worker thread to load resources
      new LoadUI(AlgSettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"),
                 AlgSettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_MESG")).start();
    }
    else if ( state.isLoaded() )
    {
      // add default GUI clients
      addClientPanel();
      // initialize from the preloaded state
      initializeFromState(state);
    }
    else
    {
      // loading is still in progress
      addClientPanel();
      // The running LoadUI worker calls initializeClients on the state once its load completes.
      showLoadingStatus();
    }
  }

  public boolean isValidState()
  {
    boolean bOk = true;
    Exception e = null;
    if ( isContentAvailable() )
    {
      try
      {
        // Validation errors are ignored while the state is still loading, so a half-loaded state
        // does not block the dialog.
        getState().validate();
      }
      catch( Exception ex )
      {
        // if state is not loaded yet
        // then the loading status panel is visible
        if ( getState().isLoaded() )
        {
          bOk = false;
          e = ex;
        }
      }
      // display validation error message
      if ( e != null && e instanceof ValidationException )
      {
        MessageDialog.error(Ide.getMainWindow(), e.getMessage(), getTitle(), e.getMessage());
      }
    }
    return bOk;
  }

  public boolean apply()
  {
    // With content shown but the state still loading, this returns true and does nothing. Once the
    // state is loaded, the result is the modified flag, and finish runs before apply. A
    // ValidationException is printed and leaves the result as that flag.
    boolean bOk = isContentAvailable();
    if ( bOk && getState().isLoaded() )
    {
      try
      {
        bOk = getState().isModified();
        if (bOk)
        {
          getState().finish();
          getState().apply();
        }
      }
      catch (ValidationException e)
      {
        e.printStackTrace();  
      }
    }
    return bOk;
  }

  private void showLoadingStatus()
  {
    replaceContent( createLoadingStatusPanel(parentPanel));
  }

  protected void clearState()
  {
  }

  public void processInput()
  {
    if ( isContentAvailable() )
    {
      clearState();
      contentPanel.processInput();
    }
  }

  // enable/disable controls based on state of the associated user content panel availability
  protected boolean isContentAvailable()
  {
    // No content at all, or a ServicePanel placeholder, both count as unavailable.
    return contentPanel != null && !(contentPanel instanceof ServicePanel);
  }

  // replace old content panel with the passed one, unless the multiple
  // selection panel is already shown while multiple selection is active
  protected void replaceContent( AbstractPropertiesPanel newContentPanel )
  {
    // With multiple selection active and the multiple-selection placeholder already shown, any
    // replacement such as the loading panel is dropped. In every other combination the old content
    // is removed and the new one is added.
    if ( !parentPanel.isMultpleSelection() ||
         !(contentPanel instanceof ServicePanel) ||
         !((ServicePanel)contentPanel).isMultipleSelectionPanel() )
    {
      if ( contentPanel != null )
        remove(contentPanel);
      this.contentPanel = newContentPanel;
      add( contentPanel, BorderLayout.CENTER );
      validate(); // validate changes to the UI structure

    }

  }

  public void loadUnderConstruction()
  {
    replaceContent(createModelUnderConstructionPanel());
  }

  public void loadMultipleSelection()
  {
    replaceContent(createMultipleSelection());
  }


  /**
   * Loads the state in a worker. construct performs the load and records either success or the
   * exception, and finished reports the outcome afterwards.
   */
  protected class LoadUI extends SwingWorker
  {
    Exception ex = null;
    boolean success = false;
    private String errorLoadingTitle;
    private String errorLoadingMsg;

    public LoadUI(String errorLoadingTitle,
                  String errorLoadingMsg)
    {
      this.errorLoadingTitle = errorLoadingTitle;
      this.errorLoadingMsg = errorLoadingMsg;
    }

    public Object construct()
    {
      CommonSettingDataObject state = AbstractAlgorithmSettingsPanel.this.getState();
      try
      {
        // The loading panel was swapped in by loadAlgorithm before this worker started.
        state.load();
        // The loaded flag is set only when load returns without error; later loadAlgorithm,
        // isValidState and apply calls test that flag.
        state.setLoaded(true);
        success = true;
      }
      catch (Exception e)
      {
        ex = e;
        success = false;
      }
      return state;
    }

    public void finished()
    {
      try
      {
        // On success the state initializes its clients. On failure the stored exception is shown,
        // or a plain error message if there is no exception.
        if (success && ex == null)
        {
          AbstractAlgorithmSettingsPanel.this.getState().initializeClients();
        }
        else
        {
          if (ex != null)
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                errorLoadingTitle,
                                                errorLoadingMsg, null);
          else
            MessageDialog.error(Ide.getMainWindow(), null,
                                errorLoadingTitle,
                                errorLoadingMsg);
        }
      }
      catch (Exception e)
      {
        // Errors raised while initializing the clients are reported under the same title and
        // message.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                            errorLoadingTitle,
                                            errorLoadingMsg, null);
      }
    }
  }

}
