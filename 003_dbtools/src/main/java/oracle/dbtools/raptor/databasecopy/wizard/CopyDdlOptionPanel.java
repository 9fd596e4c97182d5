/*
 * A titled panel with a copy-DDL checkbox and two exclusive radio buttons below it: replace or
 * keep objects already at the destination. The radios are enabled only while the checkbox is
 * ticked and itself enabled. getDoReplaceDest reports replace only while the box is ticked. At the
 * start DDL is ticked and keeping existing objects is chosen.
 */
package oracle.dbtools.raptor.databasecopy.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.databasecopy.CopyPanelArb;
import oracle.ide.util.ResourceUtils;

/**
 * The DDL options of a copy: whether DDL is copied, and whether objects already at the
 * destination are replaced or kept. A subclass may give its own labels through the getString and
 * set hooks.
 */
public class CopyDdlOptionPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JCheckBox _chkbxDDL = new JCheckBox();
    private final JRadioButton _rbDoNotReplace = new JRadioButton();
    private final JRadioButton _rbDoReplace = new JRadioButton();
    private boolean _allowDisable = true;

    public CopyDdlOptionPanel()
    {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(getStringDDLOptionPref()));
        ResourceUtils.resButton(_chkbxDDL, getStringDDLOption());
        _chkbxDDL.setSelected(true);
        // The label hooks run from this constructor before any subclass field is initialized, so
        // an override must not rely on the subclass's own fields.
        setDoNotReplace(_rbDoNotReplace);
        setDoReplace(_rbDoReplace);
        ButtonGroup group = new ButtonGroup();
        group.add(_rbDoNotReplace);
        group.add(_rbDoReplace);
        _rbDoNotReplace.setSelected(true);
        // The replace choice only counts while DDL is copied.
        _chkbxDDL.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                _rbDoNotReplace.setEnabled(_chkbxDDL.isSelected() && _chkbxDDL.isEnabled());
                _rbDoReplace.setEnabled(_chkbxDDL.isSelected() && _chkbxDDL.isEnabled());
            }
        });
        add(_chkbxDDL, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The left inset of 12 indents the radios under the checkbox.
        add(_rbDoNotReplace, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 12, 0, 0), 0, 0));
        add(_rbDoReplace, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 12, 0, 0), 0, 0));
    }

    public JComponent getPanel()
    {
        return this;
    }

    /**
     * Whether the user may turn the copying of DDL off.
     */
    public void allowDisable(boolean allow)
    {
        _allowDisable = allow;
        // Only the checkbox is locked here; the radios keep their state until the tick changes or
        // enableOptions runs.
        _chkbxDDL.setEnabled(allow);
    }

    public void showDDLCheckBox(boolean show)
    {
        // Hiding the box keeps its tick, which still governs getDoReplaceDest.
        _chkbxDDL.setVisible(show);
    }

    /**
     * Enables the options, or disables them when there is no DDL to copy.
     */
    public void enableOptions(boolean enable)
    {
        // The checkbox stays disabled while disabling is not allowed, but the radios follow only
        // enable and the tick, so they stay usable while the checkbox is locked.
        _chkbxDDL.setEnabled(enable && _allowDisable);
        _rbDoNotReplace.setEnabled(enable && _chkbxDDL.isSelected());
        _rbDoReplace.setEnabled(enable && _chkbxDDL.isSelected());
    }

    public boolean getDoReplaceDest()
    {
        // An unticked DDL box gives false even when replace is selected.
        return _chkbxDDL.isSelected() && _rbDoReplace.isSelected();
    }

    protected String getStringDDLOption()
    {
        return CopyPanelArb.getString("DDL_OPTION");
    }

    protected String getStringDDLOptionPref()
    {
        return CopyPanelArb.getString("DDL_OPTION_PREF");
    }

    protected String getStringDoNotReplace()
    {
        return CopyPanelArb.getString("DO_NOT_REPLACE_DEST");
    }

    protected String getStringDoReplace()
    {
        return CopyPanelArb.getString("DO_REPLACE_DEST");
    }

    protected void setDoNotReplace(JRadioButton rb)
    {
        rb.setText(StringUtils.stripMnemonic(getStringDoNotReplace()));
        // The same resource string gives both the text, with its mnemonic marker stripped, and the
        // mnemonic key.
        rb.setMnemonic(StringUtils.getMnemonicKeyCode(getStringDoNotReplace()));
    }

    protected void setDoReplace(JRadioButton rb)
    {
        rb.setText(StringUtils.stripMnemonic(getStringDoReplace()));
        rb.setMnemonic(StringUtils.getMnemonicKeyCode(getStringDoReplace()));
    }
}
