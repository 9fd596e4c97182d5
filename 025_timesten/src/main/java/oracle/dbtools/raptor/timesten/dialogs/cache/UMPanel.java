/*
 * Lays out three radio buttons that choose how the tables of a user managed cache group behave,
 * plus an autorefresh panel whose titled border carries a checkbox. Picking read-only (4) or
 * propagate (5) shows the autorefresh panel with its contents hidden. Picking the third option (6)
 * hides the panel and clears the checkbox. Ticking the checkbox shows the contents and turns
 * autorefresh on, and getSql then returns that panel's SQL. Each change calls back into the shared
 * CGCPanel dialog and the parent panel; initGUI must run first because it creates the checkbox and
 * the panel.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

// Display User Managed Panel
class UMPanel extends DialogBase {

    private int _type;                 // value of the UM radiobuttons:  RO, PROPAGATE, NEITHER, default NEITHER
    int getCGType() {
        return _type;
    }

    public boolean isAutorefresh() {
        return _autorefresh;
    }
    /**
     * True only while the autorefresh contents are shown; afPanelSetVisible sets it and
     * actionPerformed1 resets it to false.
     */
    boolean _autorefresh;
    CGAutorefreshPanel _myAfPanel;
    CGCCGPanel _parent;
    JCheckBox _checkBox;
    JRadioButton _umRO;
    JRadioButton _umProp;
    JRadioButton _umNeither;

    UMPanel(DBObject dbObject, String clazz, final List<JComponent> textValues_, CGCCGPanel parent) {

        super(dbObject, clazz, "UMPanel", "none", textValues_);
        _parent = parent;
    }

    protected void initGUI() {

        // radio buttons: read-only (4), propagate (5), neither (6)
        addRow(TTDialog.createRadioButtonGroup(new String[] {
                               Messages.getString("CGCCGPanel.allTablesReadonly"),
                Messages.getString("CGCCGPanel.propagateAllTables"),
                Messages.getString("CGCCGPanel.variesFromTableToTable") }, 2, new ActionListener[] {
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The codes 4, 5 and 6 become _type; only 6 hides the autorefresh panel.
                    actionPerformed1(4);
                }
            },
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed1(5);
                }
            },
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed1(6);
                }
            }

        }, false));

        _myAfPanel = new CGAutorefreshPanel(_dbObject, _textValues);
        _checkBox = new JCheckBox(Messages.getString("CGAutorefresh.autoRefresh"), false);
        _textValues.add(_checkBox);
        _checkBox.setBorderPainted(true);

        // Hides the children before the first radio choice so they stay hidden until the checkbox
        // is ticked.
        afPanelSetVisible(false);
        // The border draws the checkbox into the panel's title, and toggling it drives the panel's
        // contents.
        CheckboxTitledBorder border = new CheckboxTitledBorder(_checkBox, _myAfPanel, BorderFactory.
                createEtchedBorder());
        _checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkboxToggled();
            }
        });

        _myAfPanel.setBorder(border);
        addRow(_myAfPanel);
        // The panel stays hidden until read-only or propagate is chosen.
        _myAfPanel.setVisible(false);
        _checkBox.setVisible(false);
        // defaults
        _type = 6;

        _myAfPanel.addKeyListener(new KeyAdapter() {
            // ensures that spacebar toggles autorefresh option
            public void keyReleased(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_SPACE) {
                    // The space key flips the checkbox by hand and then runs the click handler,
                    // because setSelected does not fire action events.
                    _checkBox.setSelected(!_checkBox.isSelected());
                    checkboxToggled();
                }
            }
        });

        setSize(getPreferredSize());

        // Set an appropriate background color
        setBackground(UIManager.getColor("EWTDialog.background"));

    }
    // remember to refresh if things change based on this:
    void checkboxToggled() {
        // Content visibility follows the checkbox; fixupAgingOptions then lets the main dialog
        // adjust its aging choices.
        afPanelSetVisible(_checkBox.isSelected());
        CGCPanel.theDialog.fixupAgingOptions();
    }

    protected void afPanelSetVisible(boolean isVis) {
        // The flag mirrors visibility, so isAutorefresh is true only while the contents are shown.
        _autorefresh = isVis;
        Component[] comps = _myAfPanel.getComponents();
        for (int i = 0; i < comps.length; i++) {
            comps[i].setVisible(isVis);
        }
    }
    // return string to be inserted into sql, empty if autorefresh is not selected
    public String getSql() {
        // For example, an unticked checkbox yields "", so nothing is added to the statement.
        return (_checkBox.isSelected()) ? _myAfPanel.getSql() : "";
    }

    /**
     * Records that a read-only or propagate choice already showed the panel, so switching between
     * 4 and 5 does not reset it.
     */
    boolean _myAfPanelWasVisible = false;

    public void actionPerformed1(int o) {
        _type = o;
        boolean roVis = (_type != 6);

        // _type is already updated when the main dialog is told of the change.
        CGCPanel.theDialog.cgTypeChanged();

        if (roVis) {
            // For example, going from 6 to 4 shows the panel with its contents hidden and
            // autorefresh off; a later 4-to-5 switch skips this block and keeps the checkbox
            // state.
            if (!_myAfPanelWasVisible) {
                // reset
                _myAfPanelWasVisible = true;
                Component[] comps = _myAfPanel.getComponents();
                for (int i = 0; i < comps.length; i++) {
                    comps[i].setVisible(false);
                }
                _myAfPanel.setVisible(true);
                _myAfPanel.setFocusable(true);   //so when hit tab can focus onto it, below it
                _autorefresh = false;
            }
        } else {
            _myAfPanelWasVisible = false;
            _myAfPanel.setVisible(false);
            _autorefresh = false;
            if (_checkBox.isSelected()) {
                _checkBox.setSelected(false);
            }
        }

        _parent.nudgeTheDialog();
    }
}
// UMPanel
