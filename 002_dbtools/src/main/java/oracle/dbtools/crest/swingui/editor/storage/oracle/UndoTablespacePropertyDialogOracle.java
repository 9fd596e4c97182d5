/*
 * Edits an Oracle undo tablespace through a property dialog with three extra rows: file type,
 * retention, and whether Oracle manages the files. The constructor casts the storage object,
 * builds the comments view, packs and centers the dialog, then loads the model's values.
 * setProperties writes the values back. It also ties the managed-files choice to how many datafile
 * entries the model allows.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Create a Properties dialog for an undo tablespace.
 */
public class UndoTablespacePropertyDialogOracle extends AbstractOraclePropertyDialog
{
    private UndoTablespaceOracle ts;
    private JComboBox cbFileType;
    private JComboBox cbRetention;
    private JComboBox cbOracleManFiles;

    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject) */
    public UndoTablespacePropertyDialogOracle(ApplicationView appView, StorageDesign design,
                                              StorageObject object)
    {
        super(appView, design, object);
        // The cast fails with ClassCastException unless the object is an UndoTablespaceOracle.
        ts = (UndoTablespaceOracle) object;
        setHeight(180);

        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    /**
     * Answer the caption for the dialog.
     * @see AbstractPropertyDialog#getCaption() */
    public String getCaption()
    {
        return Messages.getString("UndoTablespacePropertyDialogOracle.UndoTablespaceProperties");
    }


    //=========
    // Private
    //=========
    protected void initGeneralView()
    {
        super.initGeneralView();
        initFileType();
        initRetention();
        initOracleManagedFiles();
    }

    private void initFileType()
    {
        JLabel label = new JLabel(Messages.getString("UndoTablespacePropertyDialogOracle.FileType")); //$NON-NLS-1$
        general.add(label);

        // Choices come from the model's file type list. A stored value outside that list leaves
        // this non-editable box's selection unchanged.
        cbFileType = new JComboBox(UndoTablespaceOracle.getFileTypes());
        setBG(cbFileType);
        cbFileType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbFileType);

        setLabelConstraints(label, 50);
        setObjectConstraints(cbFileType, 50);
    }

    private void initRetention()
    {
        JLabel label = new JLabel(Messages.getString("UndoTablespacePropertyDialogOracle.Retention")); //$NON-NLS-1$
        general.add(label);

        // Retention choices come from the model, and the same rule applies to values not in the
        // list.
        cbRetention = new JComboBox(UndoTablespaceOracle.getRetentionChoices());
        setBG(cbRetention);
        cbRetention.setPreferredSize(tfName.getPreferredSize());
        general.add(cbRetention);

        setLabelConstraints(label, 80);
        setObjectConstraints(cbRetention, 80);
    }

    private void initOracleManagedFiles()
    {
        JLabel label = new JLabel(Messages.getString("UndoTablespacePropertyDialogOracle.OracleManFiles")); //$NON-NLS-1$
        general.add(label);

        // Shows YES_NO display strings; the model value is translated when loaded and when saved.
        cbOracleManFiles = new JComboBox(YES_NO);
        setBG(cbOracleManFiles);
        cbOracleManFiles.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOracleManFiles);

        setLabelConstraints(label, 110);
        setObjectConstraints(cbOracleManFiles, 110);
    }

    /**
     * Initialize the dialog with the properties from the physical model.
     * @see AbstractPropertyDialog#initProperties() */
    public void initProperties()
    {
        initCaption(ts.getName());
        tfName.setText(ts.getName());
        cbFileType.setSelectedItem(ts.getFileType());
        cbRetention.setSelectedItem(ts.getRetention());
        // Converts the stored flag into its display string before selecting it.
        cbOracleManFiles.setSelectedItem(translateYesNoForDisplay(ts.getOracleManagesFiles()));

        getCommentsList().insert(ts.getComment(), 0);
    }

    /**
     * Store the properties in the dialog into the physical model.
     * @see AbstractPropertyDialog#setProperties() */
    protected void setProperties()
    {
        // Nothing is written when no model is attached.
        if (ts != null)
        {
            ts.setName(tfName.getText());
            ts.setFileType((String)cbFileType.getSelectedItem());
            ts.setRetention((String)cbRetention.getSelectedItem());
            // YES, compared ignoring case, limits the datafile collection to 1 element; any other
            // choice allows 99999. The cast needs ts to be an UndoTablespaceOraclev9i, and the
            // selected item must be non-null.
            if (((String)cbOracleManFiles.getSelectedItem()).equalsIgnoreCase(YES))
            {
                ((UndoTablespaceOraclev9i)ts).getDfiles().setAllowedNumberOfElements(1);
            }
            else
            {
                ((UndoTablespaceOraclev9i)ts).getDfiles().setAllowedNumberOfElements(99999);
            }
            // Stored after the datafile limit is set, translated from the display string.
            ts.setOracleManagesFiles(translateYesNoForStorage(
                    (String)cbOracleManFiles.getSelectedItem()));
            ts.setComment(getCommentsList().getText());
        }
    }
}
