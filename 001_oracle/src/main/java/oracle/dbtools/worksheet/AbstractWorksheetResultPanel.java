/*
 * Provides a base Swing panel for worksheet result tabs. It lays out a toolbar above a results
 * area and adds Pin, Clear, Save and Print actions to the toolbar, each skipped when its command
 * ID equals the sentinel. It also installs the worksheet keystroke context so the actions'
 * accelerators work and show in their tooltips. Save writes getOutputText() to a chosen file in
 * the IDE encoding, and Print passes that text with the tab label to a utility. Status messages
 * are kept and forwarded to a registered consumer; subclasses supply the commands, clearing, SQL,
 * connection name and output text.
 */
package oracle.dbtools.worksheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.newscriptrunner.Clearable;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.util.Utility;
import oracle.dbtools.worksheet.commands.CommandsResources;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.keyboard.KeyStrokeMap;
import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.keyboard.KeyStrokes;
import oracle.ide.keyboard.MultiMapAdapter;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * Subclasses implement initCommands, clear, getConnectionName, getSQL and getOutputText. The
 * constructor calls initCommands and initToolBar, so both run before any subclass field
 * initializers or constructor bodies.
 */
public abstract class AbstractWorksheetResultPanel
  extends JPanel
  implements WorksheetResultPanel, Clearable {
  
  // variable is not final to allow subclasses to turn off the SAVE command
  protected int SAVE_CMD_ID = 11;
  
  protected static final int PRINT_CMD_ID = 16;
  
  // variable is not final to allow subclasses to turn off the CLEAR command
  protected int CLEAR_CMD_ID = 20;
  
  protected static final int PIN_CMD_ID = 68;

  /**
   * Resolved by name through the IDE when the class loads, so every panel instance shares the same
   * ID.
   */
  protected static final int DELETE_GRID_SETTINGS_ID =
	    (Ide.findOrCreateCmdID("Results.DeleteGridSettings")); //$NON-NLS-1$
  
  protected static final int SQL_ID =
    (Ide.findOrCreateCmdID("Results.SQL")); //$NON-NLS-1$
  
  protected static final int RUN_OUTPUT_CMD_ID =
    (Ide.findOrCreateCmdID("worksheet.run_output_as_script")); //$NON-NLS-1$
  
  /**
   * Sentinel compared against each command ID in initToolBar; a command whose ID equals it gets no
   * toolbar action.
   */
  protected int NULL_CMD_ID =
    -123456;
  
  /**
   * Static, so the save dialog of every panel opens at the last location saved from any panel.
   */
  protected static URL m_lastSaveURL = null;
  
  protected IStatusMessageConsumer _statusMessageConsumer = null;
  /**
   * Starts empty; getLastStatusMessage resets it to null after reading.
   */
  protected String _lastStatusMessage = ""; //$NON-NLS-1$
  protected javax.swing.JPanel _mainPanel = null;
  protected Toolbar _toolbar = null;
  protected javax.swing.JPanel _resultsPanel = null;
  /**
   * Changed only by the pin action's handler, so the flag, the button icon and the action state
   * move together.
   */
  protected boolean m_isPinned = false;
  
  /**
   * Stays null unless isCloseable() returned true while the toolbar was being built.
   */
  protected ToggleToolButton _pinToggle;
  private WorksheetContext m_ctx;

  public static final String ACCEL_FILE = "/oracle/dbtools/worksheet/accelerators.xml"; //$NON-NLS-1$
  
  /**
   * Order matters here. initCommands runs before initToolBar so subclasses can adjust command IDs
   * first. The toolbar must exist before it is placed in row 0, where it stretches horizontally
   * only. The results panel in row 1 takes all extra space.
   */
  public AbstractWorksheetResultPanel() {
    
    setLayout(new GridBagLayout());
    
    _mainPanel = new JPanel();
    _mainPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.WEST;
    add(_mainPanel, gbc);
    
    initCommands();
    initToolBar();
    
    final KeyStrokeOptions kso = Ide.getSettings().getKeyStrokeOptions();
    
    // Reacts only to events whose source is the IDE keystroke options, and reinstalls the input
    // map so rebound keys take effect at once.
    myKeystrokeChangeListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (e.getSource() == kso)
          updateKeyMap(kso);
      }
    };
    
    kso.addChangeListener(myKeystrokeChangeListener);
    updateKeyMap(kso);
    
    GridBagConstraints gbc1 = new GridBagConstraints();
    gbc1.fill = GridBagConstraints.HORIZONTAL;
    gbc1.gridx = 0;
    gbc1.gridy = 0;
    gbc1.weightx = 1;
    gbc1.anchor = GridBagConstraints.WEST;
    _mainPanel.add(_toolbar, gbc1);
    
    _resultsPanel = new JPanel();
    _resultsPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.fill = GridBagConstraints.BOTH;
    gbc2.gridx = 0;
    gbc2.gridy = 1;
    gbc2.weightx = 1;
    gbc2.weighty = 1;
    gbc2.anchor = GridBagConstraints.WEST;
    _mainPanel.add(_resultsPanel, gbc2);
  }
  
  public void setContext(WorksheetContext m_ctx) {
    this.m_ctx = m_ctx;
  }

  public WorksheetContext getContext() {
    return m_ctx;
  }

  protected Toolbar getToolBar() {
    return this._toolbar;
  }

  /**
   * Each enabled command gets a ToggleAction, an accelerator tooltip suffix and ActionMap entry
   * from setupAcceleratorToolTip, and a toolbar slot. The Pin button is added only for closeable
   * panels.
   */
  protected void initToolBar() {
    this._toolbar = new Toolbar();
    
    if (PIN_CMD_ID != NULL_CMD_ID) {
      if (isCloseable()) {
        // m_isPinned is still false when called from the constructor, so the unpinned icon is
        // normally chosen.
        Icon icon = this.m_isPinned ? RaptorImagesArb.getIcon("PINNED") : OracleIcons.getIcon("pin.png"); //$NON-NLS-1$

        ToggleAction strAction = new ToggleAction(Messages.getString("AbstractWorksheetResultPanel.1"),  icon) { //$NON-NLS-1$

          private static final long serialVersionUID = 1L;

          // Picks the icon for the state being entered, then flips the flag and syncs the action.
          // Example: unpinned (false) gives the PINNED icon, flag true, state true.
          public void actionPerformed(ActionEvent e) {
            Icon icon = AbstractWorksheetResultPanel.this.m_isPinned ? OracleIcons.getIcon("pin.png") : RaptorImagesArb.getIcon("PINNED"); //$NON-NLS-1$
            AbstractWorksheetResultPanel.this._pinToggle.setIcon(icon);
            AbstractWorksheetResultPanel.this.m_isPinned = AbstractWorksheetResultPanel.this.m_isPinned ? false : true;
            this.setState(AbstractWorksheetResultPanel.this.isPinned());
          }

        };
        // Copies the action's "Name" value, its label, into the action's name.
        strAction.setName(strAction.getValue("Name").toString()); //$NON-NLS-1$
        
        setupAcceleratorToolTip(strAction, PIN_CMD_ID);
        
        // State and icon are set after the button exists, because the handler reaches the button
        // through _pinToggle.
        this._pinToggle = this._toolbar.addToggleButton(strAction);
        strAction.setState(isPinned());
        this._pinToggle.setIcon(icon);
      }
    }
    
    if (CLEAR_CMD_ID != NULL_CMD_ID) {
      Icon icon = null;
      
      ToggleAction strAction = new ToggleAction(CommandsResources.get("CLEAR_LABEL"),
                                                RaptorImage.getIcon(CommandsResources.get("CLEAR_ICON"))) {
        
        private static final long serialVersionUID = 1L;
        
        public void actionPerformed(ActionEvent e) {
          AbstractWorksheetResultPanel.this.clear();
        }
      };
      
      strAction.setName(strAction.getValue("Name").toString());
      
      setupAcceleratorToolTip(strAction, CLEAR_CMD_ID);
      
      _toolbar.add(strAction);
    }
    
    if (SAVE_CMD_ID != NULL_CMD_ID) {
      Icon icon = null;
      
      ToggleAction strAction = new ToggleAction(CommandsResources.get("SAVE_FILE"),
                                                RaptorImage.getIcon(CommandsResources.get("SAVE_ICON"))) {
        
        private static final long serialVersionUID = 1L;
        
        public void actionPerformed(ActionEvent e) {
          AbstractWorksheetResultPanel.this.saveOutput();
        }
      };
      
      strAction.setName(strAction.getValue("Name").toString());
      
      setupAcceleratorToolTip(strAction, SAVE_CMD_ID);
      
      _toolbar.add(strAction);
    }
    
    if (PRINT_CMD_ID != NULL_CMD_ID) {
      Icon icon = null;
      
      ToggleAction strAction = new ToggleAction(CommandsResources.get("PRINT_FILE"),
                                                RaptorImage.getIcon(CommandsResources.get("PRINT_ICON"))) {
        
        private static final long serialVersionUID = 1L;
        
        public void actionPerformed(ActionEvent e) {
          AbstractWorksheetResultPanel.this.printOutput();
        }
      };
      
      strAction.setName(strAction.getValue("Name").toString());
      
      setupAcceleratorToolTip(strAction, PRINT_CMD_ID);
      
      _toolbar.add(strAction);
    }
  }
  
  public boolean isPinned() {
    return this.m_isPinned;
  }
  
  /**
   * Works by clicking the toggle so icon, flag and action state change through the handler; needs
   * _pinToggle, which exists only for closeable panels. Passing the current state does nothing.
   */
  public void setPinned(boolean pin) {
    if (pin != m_isPinned) {
      _pinToggle.doClick();
    }
  }
  
  protected abstract void initCommands();
  
  /**
   * Remembers the URL before writing, so even a failed save sets where the next dialog opens. The
   * URL's path is used as a local file path. A null output text yields an empty file. Returns true
   * only if writing and closing succeed; an IOException shows a dialog naming the file and is
   * logged.
   */
  protected boolean saveFile(URL saveUrl) {
    boolean retVal = false;
    m_lastSaveURL = saveUrl;
    
    String encoding = getEncoding();
    OutputStreamWriter writer = null;
    
    try {
      FileOutputStream os = new FileOutputStream(saveUrl.getPath());
      BufferedOutputStream bos = new BufferedOutputStream(os);
      writer = new OutputStreamWriter(bos, encoding);
      
      String text = getOutputText();
      if (text != null)
        writer.write(text);
      
      writer.close();
      
      retVal = true;
    } catch (IOException ioe) {
      MessageDialog.information(Ide.getMainWindow(),
                                Messages.getString("AbstractWorksheetResultPanel.2"), //$NON-NLS-1$
                                saveUrl.getPath() + saveUrl.getFile(),
                                null);
      
      // write error to log file
      java.util.logging.Logger.getLogger(this.getClass().getName())
        .log(Level.WARNING, ioe.getStackTrace()[0].toString(), ioe);
    } finally {
      // Closes the writer when the try block failed before its own close; a second close of an
      // already closed writer has no effect.
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          // write error to log file
          java.util.logging.Logger.getLogger(this.getClass().getName())
            .log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
      }
    }
    
    return retVal;
  }
  
  /**
   * The dialog starts at the shared last save location when there is one. Approve returns
   * saveFile's result and Cancel returns false. Any other dialog result leaves the initial true.
   */
  public boolean saveOutput() {
    boolean success = true;
    URL saveUrl = null;
    URLFileChooser saveAsDialog = null;
    
    if (m_lastSaveURL != null)
      saveAsDialog = new URLFileChooser(m_lastSaveURL);
    else
      saveAsDialog = new URLFileChooser();
    
    int ret = saveAsDialog.showSaveDialog(this);
    
    switch (ret) {
      case JFileChooser.APPROVE_OPTION:
        saveUrl = saveAsDialog.getSelectedURL();
        success = saveFile(saveUrl);
        break;
      case JFileChooser.CANCEL_OPTION:
        success = false;
        break;
      default:
        break;
    }
    
    return success;
  }
  
  /**
   * Delegates to the utility with the tab label and the current output text; its result is
   * returned unchanged.
   */
  public boolean printOutput() {
    return Utility.printText(this.getTabLabel(), this.getOutputText());
  }
  
  /**
   * Returns "" when the context has no local key map or the command has no binding. Otherwise it
   * returns " (" plus the first binding's strokes plus ")". Example: one binding of Ctrl with S
   * gives " (Ctrl+S)". The strokes of a chord are joined with no separator, e.g. "
   * (Ctrl+KCtrl+C)". Modifier text comes from KeyEvent and may differ by platform.
   */
  protected String buildToolTip(int id) {
    StringBuffer sb = new StringBuffer(20);
    
    final KeyStrokeOptions opts = Ide.getSettings().getKeyStrokeOptions();
    final KeyStrokeContext ctx = getKeyStrokeContext();
    
    KeyStrokeMap keyMap = opts.getLocalKeyMap(ctx);
    if (keyMap == null)
      return sb.toString();
    
    List list = keyMap.getKeyStrokesFor(id);
    
    if ((list != null) && (list.size() > 0)) {
      KeyStrokes strokes = (KeyStrokes)list.get(0);
      
      sb.append(" (");
      
      for (int i = 0; i < strokes.getLength(); i++) {
        KeyStroke stroke = strokes.getKeyStroke(i);
        
        if (stroke != null) {
          String modifier = KeyEvent.getKeyModifiersText(stroke.getModifiers());
          if (modifier != null && modifier.length() > 0) {
            sb.append(modifier);
            sb.append("+"); //$NON-NLS-1$
          }
          
          sb.append(KeyEvent.getKeyText(stroke.getKeyCode()));
        }
      }
      
      sb.append(")");
    }
    
    return sb.toString();
  }
  
  /**
   * Builds the same suffix as buildToolTip and stores it as "last-tooltip-suffix". Each non-null
   * stroke is written to "AcceleratorKey", so for a chord the last stroke wins. IdeAction
   * instances use their own command ID and putValueDirectly; other actions use cmdID and putValue.
   */
  protected void setupAcceleratorToolTip(ToggleAction action, int cmdID) {
    final KeyStrokeOptions opts = Ide.getSettings().getKeyStrokeOptions();
    final KeyStrokeContext ctx = getKeyStrokeContext();
    
    KeyStrokeMap keyMap = opts.getLocalKeyMap(ctx);
    // Returning here also skips the ActionMap registration at the end.
    if (keyMap == null)
      return;
    
    List list =
      (action instanceof IdeAction) ? keyMap.getKeyStrokesFor(((IdeAction)action).getCommandId())
                                    : // IdeAction
      keyMap.getKeyStrokesFor(cmdID); // ToggleAction
    
    if ((list != null) && (list.size() > 0)) {
      KeyStrokes strokes = (KeyStrokes)list.get(0);
      StringBuffer sb = new StringBuffer(20);
      
      sb.append(" ("); //$NON-NLS-1$
      
      for (int i = 0; i < strokes.getLength(); i++) {
        KeyStroke stroke = strokes.getKeyStroke(i);
        
        if (stroke != null) {
          String modifier = KeyEvent.getKeyModifiersText(stroke.getModifiers());
          if (modifier != null && modifier.length() > 0) {
            sb.append(modifier);
            sb.append("+"); //$NON-NLS-1$
          }
          
          sb.append(KeyEvent.getKeyText(stroke.getKeyCode()));
          
          if (action instanceof IdeAction)
            ((IdeAction)action).putValueDirectly(
                                                 "AcceleratorKey", stroke); // IdeAction
          else
            action.putValue(
                            "AcceleratorKey", stroke); // ToggleAction
        }
      }
      
      sb.append(")"); //$NON-NLS-1$
      
      if (action instanceof IdeAction)
        ((IdeAction)action).putValueDirectly(
                                             "last-tooltip-suffix", sb.toString()); // IdeAction
      else
        action.putValue(
                        "last-tooltip-suffix", sb.toString()); // ToggleAction
    }
    
    // The action is registered under its command ID even when no keystroke is bound to it.
    if (action instanceof IdeAction) {
      this.getActionMap().put(((IdeAction)action).getCommandId(), action);
    } else {
      this.getActionMap().put(cmdID, action);
    }
  }
  
  /* Accelerators support */
  private boolean updatingKeyMap = false;
  
  private ChangeListener myKeystrokeChangeListener;
  static {
    registerKeyStrokeContext(Ide.getSettings().getKeyStrokeOptions());
  }
  
  private void updateKeyMap(final KeyStrokeOptions opts) {
    updateKeyMap(this, opts);
  }
  
  /**
   * Removing before adding keeps a single registration, whether the constructor already added the
   * listener or the panel is reattached. The map is refreshed to pick up bindings changed while
   * detached.
   */
  @Override
  public void addNotify() {
    super.addNotify();
    final KeyStrokeOptions kso = Ide.getSettings().getKeyStrokeOptions();
    kso.removeChangeListener(myKeystrokeChangeListener);
    kso.addChangeListener(myKeystrokeChangeListener);
    updateKeyMap(kso);
  }
  
  /**
   * Detaches the listener so the shared keystroke options stop notifying a panel that is no longer
   * displayed.
   */
  @Override
  public void removeNotify() {
    Ide.getSettings().getKeyStrokeOptions().removeChangeListener(myKeystrokeChangeListener);
    super.removeNotify();
  }
  
  /**
   * Uses WHEN_IN_FOCUSED_WINDOW so the accelerators fire whenever any component in the panel's
   * window has focus.
   */
  private void updateKeyMap(JComponent comp, final KeyStrokeOptions opts) {
    if (!updatingKeyMap) {
      updatingKeyMap = true;
      comp.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW,
                       MultiMapAdapter.getLocalMap(opts, getKeyStrokeContext()));
      updatingKeyMap = false;
    }
  }
  
  /**
   * Looked up by the same path as ACCEL_FILE.
   */
  private static KeyStrokeContext getKeyStrokeContext() {
    return Ide.getKeyStrokeContextRegistry().getContext("/oracle/dbtools/worksheet/accelerators.xml");
  }
  
  /**
   * Removing the context before adding it keeps it from being registered twice.
   */
  private static void registerKeyStrokeContext(final KeyStrokeOptions opts) {
    KeyStrokeContext ctx = getKeyStrokeContext();
    opts.removeContext(ctx);
    opts.addContext(ctx);
    opts.solvePostponedMaps();
  }
  
  public abstract void clear();
  
  public abstract String getConnectionName();
  
  public abstract String getSQL();
  
  public abstract String getOutputText();
  
  public String getEncoding() {
    return IdeUtil.getIdeEncoding();
  }
  
  public URL getLastSaveURL() {
    return AbstractWorksheetResultPanel.m_lastSaveURL;
  }
  
  /**
   * Read-and-clear: returns "" if nothing was ever published, and null on a second call with no
   * new publish in between.
   */
  public String getLastStatusMessage() {
    String message = this._lastStatusMessage;
    this._lastStatusMessage = null;
    return message;
  }
  
  public void registerConsumer(IStatusMessageConsumer consumer) {
    this._statusMessageConsumer = consumer;
  }
  
  /**
   * The message is stored even when no consumer is registered, so getLastStatusMessage can still
   * return it.
   */
  public void publishStatusMessage(String message, Exception ex) {
    this._lastStatusMessage = message;
    
    if (this._statusMessageConsumer != null) {
      this._statusMessageConsumer.setStatusMessage(message, ex);
    }
  }
  
  /**
   * Defaults to false; subclasses may override.
   */
  public boolean isAppendable() {
    return false;
  }

    /**
     * Adds no dynamic context menu items and ignores the given panels.
     */
    @Override
    public JMenuItem[] getTabDynamicCtxMenu(WorksheetResultPanel[] workSheetFlow) {
        return new JMenuItem[0];
    }

}
