/*
 * Builds the panel on the first getPanel call: an export-DDL check box over a grid of option
 * boxes, one for each DDL option the format allows to be shown, each starting from the format's
 * current value. Unticking export DDL disables the option boxes. getFormat copies the box states
 * back into the format, but only once the panel exists. Index i in OPTIONS is tied to case i in
 * isShown, isSet and set, so the array and all three switches must change together.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLResources;
import oracle.ide.util.ResourceUtils;

/**
 * The DDL half of an export: whether DDL is exported at all, and the DDL options the format
 * shows (schema, storage, terminator, pretty printing, drops, grants, dependents, constraints,
 * triggers). getFormat reads the choices back into the DDL format.
 */
public class ExportDdlOptionsPanel {

    /**
     * The position in this array is the index the switches use; the last entry, triggers, is
     * reached through their default case.
     */
    private static final String[] OPTIONS = { DDLFormat.SCHEMA, DDLFormat.STORAGE, DDLFormat.TERM, DDLFormat.PRETTY,
                                              DDLFormat.DROP, DDLFormat.GRANT, DDLFormat.DEPS, DDLFormat.CONS,
                                              DDLFormat.REF_CONS, DDLFormat.TRIG };

    private DDLFormat _format;
    private JPanel _panel;
    private JCheckBox _exportDDL;
    /**
     * Slots of hidden options stay null; every loop over this array checks for that.
     */
    private JCheckBox[] _options = new JCheckBox[OPTIONS.length];

    public ExportDdlOptionsPanel(DDLFormat format) {
        _format = format;
    }

    public JPanel getPanel() {
        if (_panel == null) {
            _panel = new JPanel(new GridBagLayout());
            _exportDDL = new JCheckBox();
            ResourceUtils.resButton(_exportDDL, ExportWizArb.getString("DDL_OPTIONS"));
            _exportDDL.setSelected(_format.isExtractEnabled());
            // Row 0 holds the export box across all four columns; the option boxes start at row 1.
            _panel.add(_exportDDL, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // Counts only shown boxes, so the grid has no gaps at four per row, e.g. the sixth
            // shown box (shown 5) lands in column 1, row 2.
            int shown = 0;
            for (int i = 0; i < OPTIONS.length; i++) {
                if (isShown(i)) {
                    _options[i] = new JCheckBox();
                    ResourceUtils.resButton(_options[i], DDLResources.getString(OPTIONS[i]));
                    _options[i].setSelected(isSet(i));
                    _panel.add(_options[i], new GridBagConstraints(shown % 4, 1 + shown / 4, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                   new Insets(4, 20, 0, 0), 0, 0));
                    shown++;
                }
            }
            _exportDDL.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    enableOptions();
                }
            });
            // Run once when the panel is built, so the option boxes start disabled when DDL export
            // starts off.
            enableOptions();
        }
        return _panel;
    }

    public JCheckBox getExportDDLComponent() {
        return _exportDDL;
    }

    /**
     * With disabling not allowed, DDL is always exported.
     */
    public void allowDisable(boolean allow) {
        getPanel();
        if (!allow) {
            // Ticked before being disabled, so the box cannot be left unticked and out of the
            // user's reach.
            _exportDDL.setSelected(true);
        }
        _exportDDL.setEnabled(allow);
    }

    public DDLFormat getFormat() {
        // Before getPanel nothing could have been changed, so the format is returned as given.
        if (_panel != null) {
            _format.isExtractEnabled(_exportDDL.isSelected());
            for (int i = 0; i < OPTIONS.length; i++) {
                if (_options[i] != null) {
                    set(i, _options[i].isSelected());
                }
            }
        }
        return _format;
    }

    private void enableOptions() {
        for (JCheckBox option : _options) {
            if (option != null) {
                option.setEnabled(_exportDDL.isSelected());
            }
        }
    }

    private boolean isShown(int option) {
        switch (option) {
        case 0: return _format.getShowSchema();
        case 1: return _format.getShowSegments();
        case 2: return _format.getShowTerminator();
        case 3: return _format.getShowPretty();
        case 4: return _format.getShowDrop();
        case 5: return _format.getShowGrant();
        case 6: return _format.getShowDep();
        case 7: return _format.getShowConstraint();
        case 8: return _format.getShowRefConstraint();
        // Index 9, and any index past it, lands here.
        default: return _format.getShowTrigger();
        }
    }

    private boolean isSet(int option) {
        switch (option) {
        case 0: return _format.getSchema();
        case 1: return _format.getSegments();
        case 2: return _format.getTerminator();
        case 3: return _format.getPretty();
        case 4: return _format.getDrop();
        case 5: return _format.getGrant();
        case 6: return _format.getDep();
        case 7: return _format.getConstraint();
        case 8: return _format.getRefConstraint();
        // Same index scheme as isShown: 9 and beyond are triggers.
        default: return _format.getTrigger();
        }
    }

    private void set(int option, boolean b) {
        switch (option) {
        case 0: _format.setSchema(b); break;
        case 1: _format.setSegments(b); break;
        case 2: _format.setTerminiator(b); break;
        case 3: _format.setPretty(b); break;
        case 4: _format.setDrop(b); break;
        case 5: _format.setGrant(b); break;
        case 6: _format.setDep(b); break;
        case 7: _format.setConstraint(b); break;
        case 8: _format.setRefConstraint(b); break;
        // Same index scheme: 9 and beyond set triggers.
        default: _format.setTrigger(b); break;
        }
    }
}
