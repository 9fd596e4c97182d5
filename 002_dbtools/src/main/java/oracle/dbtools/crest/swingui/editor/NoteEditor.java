/*
 * Shows a note's text in a dialog and, when editing is allowed, writes changes back as an undoable
 * edit. The two-argument constructor loads the note's text into a plain-text editor and adds the
 * buttons. showDialog then builds the window lazily through getDialog and shows it. OK builds and
 * posts the edit, then closes. Cancel or Close discards the typed text, and removes the note when
 * it is being shown for the first time.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.undo.NoteUpdateEdit;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class NoteEditor extends CustomDialog implements AbstractEditorConstants {
  private JEditorPane editorPane;

  private JPanel buttonPanel;

  private Note note;

  private JDialog dialog;

  /**
   * Sets no note and adds no components, so the editor and button panel stay unset.
   */
  public NoteEditor(ApplicationView frame) {
    super(frame);
  }

  public NoteEditor(ApplicationView frame, Note note) {
    super(frame);
    this.note = note;
    editorPane = getEditorPane();
    initProperties(note);
    add(new JScrollPane(editorPane), BorderLayout.CENTER);
    add(getButtonPanel(), BorderLayout.SOUTH);
  }

  public String getCaption() {
    return Messages.getString("NoteEditor.Note");
  }

  private void setProperties() {
    // The edit is ended and its updates are applied to the note before it is posted through the
    // note's design part, so the note already holds the new text at that point.
    NoteUpdateEdit undoableEdit = new NoteUpdateEdit(note, editorPane.getText());
    undoableEdit.end();
    undoableEdit.applyUpdates();
    note.getDesignPart().postUndoableEdit(undoableEdit);
  }

  protected JEditorPane getEditorPane() {
    if (editorPane == null) {
      editorPane = new JEditorPane();
      editorPane.setContentType("text/plain");
      Dimension size = new Dimension(500, 300);
      editorPane.setPreferredSize(size);
      // When the dialog is not editable the pane is disabled, and the button panel then offers
      // only Close.
      editorPane.setEnabled(isEditable());
    }
    return editorPane;
  }

  public void initProperties(Note note) {
    editorPane.setText(note.getText());
  }

  protected JPanel getButtonPanel() {
    if (buttonPanel == null) {
      buttonPanel = new JPanel();
      // Only an editable dialog gets OK. The second button is labelled Cancel or Close by the same
      // check.
      if (isEditable()) {
        JButton button = new JButton(Messages.getString("NoteEditor.OK"));
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent ae) {
            setProperties();
            close();
          }
        });
        button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonPanel.add(button);
      }

      JButton button =
          new JButton(isEditable() ? Messages.getString("NoteEditor.Cancel") : Messages
              .getString("NoteEditor.Close"));
      button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      button.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent ae) {
          if (note.showForFirstTime()) {
            // delete note if it has just been created
            note.remove(false);
          }
          close();
        }
      });
      button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      buttonPanel.add(button);
    }
    return buttonPanel;
  }

  protected JPanel initMainPanel() {
    return null;
  }

  public void showDialog() {
    CommonUtil.centerOnScreen(getDialog());
    // The dialog is non-modal by default, so the caller keeps running. A note flagged showModal,
    // or one shown for the first time, blocks the caller until the dialog closes.
    if (note.showModal || note.showForFirstTime()) {
      // show as modal dialog on first time
      ((JDialog) getDialog()).setModal(true);
    }
    getDialog().show();
  }

  @Override
  protected Window getDialog() {
    // Built once. getDialog runs before centerOnScreen in showDialog, so centering uses the packed
    // size.
    if (dialog == null) {
      dialog = new JDialog(getApplicationView().getFrame(), getCaption());
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      dialog.getContentPane().add(this);
      setDefaultActions(dialog);
      dialog.pack();
      dialog.setResizable(false);
    }

    return dialog;
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.crest.util.CustomDialog#close()
   */
  protected void close() {
    getDialog().dispose();
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.crest.util.CustomDialog#getHelpIndex()
   */
  protected String getHelpIndex() {
    return "";
  }
}
