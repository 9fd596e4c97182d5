/*
 * Pairs a file-size field with an "unlimited" checkbox and reports both as one control value. The
 * checkbox starts ticked, so the size field starts disabled. Ticking or unticking the box, or
 * changing the size, fires this control's property change listeners so that dependent controls or
 * scripts can react.
 */
package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.FileSizeActionControlPanel;

/**
 * A storage limit: a size, or unlimited. Its value has the parts "Unlimited" (true/false) and
 * "SizeClause" (the size as a statement writes it, e.g. "100M").
 */
public class StorageSizeControl extends ActionControl {

    private JPanel _panel = new JPanel(new BorderLayout(5, 0));
    private JCheckBox _unlimited = new JCheckBox(DbaNavigatorResources.getString("UNLIMITED_LABEL"), true);
    private FileSizeActionControlPanel _size = new FileSizeActionControlPanel(0);

    public StorageSizeControl(String name, String label) {
        super(name, label);
        _panel.setName(name);
        _panel.add(_size, BorderLayout.CENTER);
        _panel.add(_unlimited, BorderLayout.EAST);
        // Disabled at first to match the checkbox, which is created already ticked.
        _size.setEnabled(false);
        _unlimited.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The size field also stays disabled while the checkbox itself is disabled, so a
                // toggle cannot undo an earlier enableUI(false).
                _size.setEnabled(_unlimited.isEnabled() && !_unlimited.isSelected());
                firePropertyChangeListeners();
            }
        });
        _size.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                firePropertyChangeListeners();
            }
        });
    }

    @Override
    public Value getValue() {
        Value value = new Value();
        // The main value is the literal UNLIMITED when the box is ticked, and otherwise the size
        // clause, e.g. "100M". The SizeClause part is filled either way.
        value.set(_unlimited.isSelected() ? "UNLIMITED" : _size.getSizeClause());
        value.add("Unlimited", Boolean.toString(_unlimited.isSelected()));
        value.add("SizeClause", _size.getSizeClause());
        return value;
    }

    @Override
    public Component getUI() {
        return _panel;
    }

    @Override
    public void enableUI(boolean flag) {
        super.enableUI(flag);
        _unlimited.setEnabled(flag);
        // Enabling the control re-enables the size field only when the box is not ticked.
        _size.setEnabled(flag && !_unlimited.isSelected());
    }
}
