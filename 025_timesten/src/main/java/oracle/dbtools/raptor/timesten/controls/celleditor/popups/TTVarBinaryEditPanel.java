/*
 * Lets the user view, load from a file, save, or externally edit a binary column value in a popup.
 * It keeps the incoming value in extendedType and a working copy in newValue. load() records a
 * chosen file URL on both the panel and newValue, and the static _lastLoadUrl carries the last
 * location across panels. getValue() then chooses between null, newValue and the untouched
 * extendedType. setValue() and reload() reset the URL and enable the buttons to match.
 */
package oracle.dbtools.raptor.timesten.controls.celleditor.popups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.controls.celleditor.popups.ExtendedTypeEditPanel;
import oracle.dbtools.raptor.mimeeditor.ExternalBlobEditor;
import oracle.dbtools.raptor.timesten.extendedtype.BasicBinaryType;
import oracle.dbtools.raptor.timesten.extendedtype.VarBinaryType;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.controls.HyperlinkButton;

/**
 * Edit Panel for viewing, loading and saving binary types.
 */

public class TTVarBinaryEditPanel<T extends BasicBinaryType<?>> extends ExtendedTypeEditPanel {

  /**
   * Set only by a successful load() and cleared by setValue() and reload(). While non-null,
   * processExtendedType() treats the edit as a file load.
   */
  protected URL loadFromURL = null;

  // Just for ensuring we default to where we last loaded from.
  protected static URL _lastLoadUrl;

  /**
   * Working copy returned by getValue() whenever a file was loaded or externally edited. The
   * original extendedType is returned otherwise.
   */
  protected T newValue;
  
  private static final Logger theLogger = Logger.getLogger(TTVarBinaryEditPanel.class.getPackage().getName());

  protected static boolean showImage = false;

  public TTVarBinaryEditPanel(T binary) {
    super(binary);
    loadFromURL = null;
    try {
      // If cloning throws, newValue stays null. load() then skips setting its URL, and
      // processExtendedType() creates a fresh VarBinaryType instead.
      newValue = (T) binary.clone();
    } catch (CloneNotSupportedException e) {
      theLogger.log(Level.SEVERE,
                    "Unexpected internal error: " + e.getLocalizedMessage(), e);
    }
  }
  
  public TTVarBinaryEditPanel() {
    // This path never assigns newValue, so it stays null until setValue() runs.
    super(new VarBinaryType(null));
  }

  @Override
  protected void createGUI() {
    createDefaultGUI();
  }

  @Override
  protected void addSavedInfoHeaderComps() {
    // The external-editor link goes into the header before the superclass adds its own controls,
    // which fixes its position.
    savedInfoHeaderPanel.getHeader().addActionControl(getExtEditorButton());
    super.addSavedInfoHeaderComps();
  }

  // Get decimal length
  @Override
  protected String[][] getTableData() {
    String length = "";
    try {
      // Any failure while reading the length, such as a value that is not a BasicBinaryType,
      // leaves the cell empty instead of breaking the table.
      length = Long.toString(((BasicBinaryType<?>)extendedType).length());
    } catch (Exception e) {
    }
    return new String[][] { { Messages.getString("BLOBEditPanel.8"), length } };
  }

  protected void load() {
    loadFromURL = null;
    URLFileChooser fileChooser = new URLFileChooser();
    fileChooser.setDefaultTitle(Messages.getString("BLOBEditPanel.9"));
    fileChooser.setSelectionMode(0);
    fileChooser.setSelectionScope(0);
    fileChooser.clearChooseableURLFilters();
    // The chooser starts at the last loaded file, or at the user's home directory on first use in
    // this session.
    if (_lastLoadUrl == null) {
      String userHome = System.getProperty("user.home");
      fileChooser.setSelectedURL(URLFactory.newFileURL(new File(userHome)));
    } else {
      fileChooser.setSelectedURL(_lastLoadUrl);
    }
    // When the starting location is a directory, getFileName() is appended to propose a file
    // inside it. If that URL is malformed, the directory stays selected.
    if (new File(fileChooser.getSelectedURL().getFile()).isDirectory()) {
      try {
        fileChooser
            .setSelectedURL(new URL(fileChooser.getSelectedURL()+File.separator+getFileName()));
      } catch (MalformedURLException e) {
      }
    }
    int returnCode = fileChooser.showOpenDialog(this);
    if (returnCode == 0) {
      // Picking a file clears the NULL flag, so a NULL value that has been replaced by file
      // content is no longer reported as NULL by getValue().
      if (extendedType != null) {
        extendedType.setNULL(false);
      }
      loadFromURL = fileChooser.getSelectedURL();
      if (newValue != null) {
        theLogger.log(Level.FINEST,
                      "Resetting URL to: " + loadFromURL);
        newValue.setLoadFromURL(loadFromURL);
      }
      // Stored statically, so the next panel of any instance opens at this file.
      _lastLoadUrl = loadFromURL;
      // Closing the dialog after a successful pick hands control back so the caller can read
      // getValue().
      if (_dialog != null) {
        _dialog.closeDialog(false);
      }
    }
  }

  public URL getLoadFromURL() {
    return loadFromURL;
  }

  public boolean processExtendedType() {
    // saveToDisk() runs before the decision below, on every call, including each call from
    // getValue().
    saveToDisk();
    URL url = getLoadFromURL();
    if (url != null) {
      // Covers the case where setValue() or the constructor could not produce a clone.
      if (newValue == null) {
        newValue = (T) new VarBinaryType();
      }
      if (newValue != null) {
        newValue.setLoadFromURL(url);
        return true;
      }
    }
    // Check if we loaded a file from the OS or cleared old image with a NULL
    else if (extendedType != null) {
      // With no URL chosen here, a change still counts if the value was set to NULL or already
      // carries a load URL of its own.
      if (extendedType.isSetNULL() || extendedType.getLoadFromURL() != null) {
        return true;
      }
    }
    return false;
  }

  public JComponent getDefaultComponent() {
    return this;
  }

  @Override
  public String getHelpTopicId() {
    return "f1_BLOBpopupeditor_html";
  }

  public Object getValue() {
    // A NULL setting wins over any loaded file. For example, NULL with a chosen URL still returns
    // null.
    if (extendedType != null && extendedType.isSetNULL()) {
      return null;
    }
    if (processExtendedType()) {
      if (newValue == extendedType) {
    	// Cannot be
        theLogger.log(Level.SEVERE,
                      "blob " + newValue.hashCode() + " extendedType "
                          + extendedType.hashCode());
      }
      return newValue;
    } else {
      // With no file change, the edited flag set by externalEditor() decides: true returns
      // newValue, false returns the original unchanged.
      if (isFileEdited()) {
        return newValue;
      } else {
        return extendedType;
      }
    }
  }

  public void setValue(Object value) {
    loadFromURL = null;
    newValue = null;
    // An empty string stands for an empty cell and becomes a VarBinaryType built with null. A
    // non-empty string is only logged, and extendedType keeps its previous value.
    if (value instanceof String) {
      if (((String) value).length() == 0) {
        extendedType = new VarBinaryType(null);
      } else {
        theLogger.log(Level.SEVERE,
                      "Unexpected internal error: value " + value);
      }
    } else {
      extendedType = (BasicBinaryType)value;
    }
    try {
      // A null value leaves extendedType null, so newValue becomes a fresh VarBinaryType and
      // reload() disables the saved-data buttons.
      if (extendedType != null) {
        newValue = (T) ((BasicBinaryType) extendedType).clone();
      } else {
        newValue = (T) new VarBinaryType(null);
      }
    } catch (CloneNotSupportedException e) {
      theLogger.log(Level.SEVERE,
                    "Unexpected internal error: " + e.getLocalizedMessage(), e);
    }
    reload();
  }

  @Override
  protected void reload() {
    loadFromURL = null;
    boolean null_input = false;
    if (extendedType == null) {
      null_input = true;
    }
    if (null_input) {
      saveButton.setEnabled(false);
      savedViewAsImageBtn.setEnabled(false);
      savedViewAsTextBtn.setEnabled(false);
      extEditorButton.setEnabled(false);
    } else {
      saveButton.setEnabled(true);
      savedViewAsImageBtn.setEnabled(true);
      savedViewAsTextBtn.setEnabled(true);
      extEditorButton.setEnabled(true);
    }
    // Local view is enabled when a file URL is attached, or when there is no value at all.
    if (extendedType == null || extendedType.getLoadFromURL() != null) {
      localViewAsImageBtn.setEnabled(true);
      localViewAsTextBtn.setEnabled(true);
    } else {
      // Nothing loaded locally, so there is no local data to view.
      localViewAsImageBtn.setEnabled(false);
      localViewAsTextBtn.setEnabled(false);
    }
    super.reload();
  }
  
  protected HyperlinkButton getExtEditorButton() {
    ResourceUtils.resButton(extEditorButton, Messages.getString("ExtendedTypeEditPanel.19"));
    // Clicking the link opens the value in an external editor via externalEditor().
    extEditorButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionevent) 
        {
        	externalEditor();
        }
    });
    return extEditorButton;
  }

  @Override
  protected JPanel getButtonPanel() {
	return null;
  }

  protected void externalEditor() {
    if (extendedType != null) {
      final ExternalBlobEditor blobReader = new ExternalBlobEditor();
      RaptorTaskAdapter raptorEditorListener = new RaptorTaskAdapter() {
        // Runs when the external editor task ends. It records whether the file was modified, and
        // getValue() reads that flag to choose between newValue and extendedType.
        public void taskFinished(RaptorTaskEvent event) 
        {
          if (blobReader.isFileModified()){
            setFileEdited( true);
          } else {
            setFileEdited( false);
          }
        }
      };
      // The working copy newValue is edited, not extendedType, so an unmodified original can still
      // be returned.
      blobReader.startExternalBlobEditor(newValue, raptorEditorListener);
    }
  }
}
