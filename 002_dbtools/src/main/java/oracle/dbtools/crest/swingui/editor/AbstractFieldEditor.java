/*
 * A dialog for editing one long text field of a CommonEditor in a large text area. The fieldId
 * picks the field: 1 is comment, 2 is notes, 4 is synonym. init loads that field's text into the
 * area, and the OK button writes the area back through the matching setter before closing. Any
 * other fieldId leaves the area empty and makes OK write nothing. Whether the area and the OK
 * button are enabled or offered depends on isEditable, which reads the viewer and logical-only
 * flags of ApplicationView.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class AbstractFieldEditor extends JDialog implements AbstractEditorConstants
{
    private JTextArea editorPane;

    public AbstractFieldEditor(Dialog owner, ApplicationView appView, ModelIDObject desObject, int fieldId, CommonEditor editor)
    {
        super(owner);
        init(appView, desObject, fieldId, editor);
    }

    public AbstractFieldEditor(ApplicationView appView, ModelIDObject desObject, int fieldId, CommonEditor editor)
    {
        super(appView.getFrame());
        init(appView, desObject, fieldId, editor);
    }

    /**
     * The fields are assigned before getEditorPane because isEditable reads desObject, and
     * getEditorPane runs before initProperties, which uses editorPane directly.
     */
    private void init(ApplicationView appView, ModelIDObject desObject, int fieldId, CommonEditor editor)
    {
        this.desObject = desObject;
        this.fieldId = fieldId;
        this.editor = editor;
        this.setTitle(getCaption());
        JScrollPane jsp = new JScrollPane(getEditorPane());
        jsp.setPreferredSize(new Dimension(550, 450));
        getContentPane().add(jsp, BorderLayout.CENTER);
        initProperties();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel buttonPanel = getButtonPanel();
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack sizes the dialog from the 550x450 preferred scroll pane plus the button row, and
        // only then is the dialog centered.
        pack();
        CommonUtil.centerOnScreen(this);
    }

    private ModelIDObject desObject;
    private int fieldId;
    private CommonEditor editor;

    /**
     * Case values match the fieldId codes; setting the caret to 0 shows the start of long text
     * instead of its end.
     */
    private void initProperties()
    {
        switch (fieldId)
        {
            case 1: // comment
            {
                editorPane.setText(editor.getCommentField());
                editorPane.setCaretPosition(0);
                break;
            }
            case 2: // notes
                editorPane.setText(editor.getNotesField());
                editorPane.setCaretPosition(0);
                break;
            case 4: // synonym
                editorPane.setText(editor.getSynonymField());
                editorPane.setCaretPosition(0);
                break;
        }
    }

    public String getCaption()
    {
        return Messages.getString("AbstractFieldEditor.Edit"); //$NON-NLS-1$
    }

    /**
     * Mirror of initProperties: writes the area text to the setter that matches fieldId. It is
     * called only from the OK button.
     */
    private void setProperties()
    {
        switch (fieldId)
        {
            case 1: // comment
            {
                editor.setCommentField(editorPane.getText());
                break;
            }
            case 2: // notes
                editor.setNotesField(editorPane.getText());
                break;
            case 4: // synonym
                editor.setSynonymField(editorPane.getText());
                break;
        }
    }

    protected JTextArea getEditorPane()
    {
        if (editorPane == null)
        {
            editorPane = new JTextArea();
            editorPane.setEnabled(isEditable());
        }
        return editorPane;
    }

    /**
     * Replaces the area text with the note's text without changing fieldId, so OK would still
     * write it into the field that fieldId chose.
     */
    public void initProperties(Note note)
    {
        editorPane.setText(note.getText());
    }

    /**
     * Viewer mode always disables editing. In logical-only mode, only a DesignObject whose design
     * part is a LogicalDesign stays editable, so a relational object returns false. In every other
     * case editing is allowed.
     */
    protected boolean isEditable()
    {
        if (ApplicationView.IS_VIEWER)
            return false;
        if (ApplicationView.LOGICAL_MODEL_ONLY)
        {
            if (desObject instanceof DesignObject)
                return ((DesignObject) desObject).getDesignPart() instanceof LogicalDesign;
            return false;
        }
        return true;
    }

    private JPanel buttonPanel;
    /**
     * Built once. When the dialog is editable the panel has OK and Cancel buttons; otherwise it
     * has only a Close button, and Cancel and Close share mnemonic C. Closing by any button other
     * than OK disposes the dialog without writing text back.
     */
    protected JPanel getButtonPanel()
    {
        if (buttonPanel == null)
        {
            buttonPanel = new JPanel();
            String closeBtn = Messages.getString("AbstractFieldEditor.Close"); //$NON-NLS-1$
            if (isEditable())
            {
                JButton btn = new JButton(Messages.getString("AbstractFieldEditor.OK")); //$NON-NLS-1$
                btn.setMnemonic(KeyEvent.VK_O);
                btn.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        setProperties();
                        dispose();
                    }
                });
                btn.setPreferredSize(MessageDialogs.BUTTON_SIZE);
                buttonPanel.add(btn);
                closeBtn = Messages.getString("AbstractFieldEditor.Cancel"); //$NON-NLS-1$
            }
            JButton btn = new JButton(closeBtn);
            btn.setMnemonic(KeyEvent.VK_C);
            btn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });
            btn.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            buttonPanel.add(btn);
        }
        return buttonPanel;
    }
}
