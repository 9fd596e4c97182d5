/*
 * Mirrors the boolean options of a DDLFormat in twelve check boxes. loadBoxes copies the format
 * into the boxes (from the constructor and setFormat). getFormat copies the boxes back into that
 * same object and returns it, so any caller holding the format sees the edits. getPanel reloads
 * the boxes from the format, lays out only the options the format marks as shown, in two columns,
 * and enables all boxes according to isExtractEnabled.
 */
package oracle.dbtools.raptor.extract.ui.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.ide.util.ResourceUtils;

/**
 * The DDL options of an export or a diff as check boxes kept in step with a DDLFormat: schema,
 * storage, terminator, pretty print, constraints, foreign keys, triggers, grants, force, byte
 * lengths, dependents and drops. Only the options the format shows are laid out.
 */
public class DdlOptionsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Where the panel is used; it decides titles and spacing.
     */
    public static int WIZARD = 0;
    public static int PREFERENCES = 1;

    protected DDLFormat _format;
    protected int _usage = WIZARD;

    private JCheckBox _schema = new JCheckBox();
    private JCheckBox _segments = new JCheckBox();
    private JCheckBox _terminator = new JCheckBox();
    private JCheckBox _pretty = new JCheckBox();
    private JCheckBox _constraint = new JCheckBox();
    private JCheckBox _refConstraint = new JCheckBox();
    private JCheckBox _trigger = new JCheckBox();
    private JCheckBox _grant = new JCheckBox();
    private JCheckBox _force = new JCheckBox();
    private JCheckBox _byte = new JCheckBox();
    private JCheckBox _dep = new JCheckBox();
    private JCheckBox _drop = new JCheckBox();

    public DdlOptionsPanel(DDLFormat format) {
        // The format is kept, not copied; getFormat later writes into this object.
        _format = format;
        loadBoxes(format);
    }

    public DdlOptionsPanel(int usage) {
        // Starts from a new DDLFormat's values; the usage is set only after the boxes are loaded.
        this(new DDLFormat());
        _usage = usage;
    }

    public void setUsage(int usage) {
        _usage = usage;
    }

    /**
     * The format with the options of this panel's boxes written into it.
     */
    public DDLFormat getFormat() {
        // Order and set of options match loadBoxes; an option added to one must be added to the
        // other, and to the arrays in getPanel and enableOptions.
        _format.setSchema(_schema.isSelected());
        _format.setSegments(_segments.isSelected());
        _format.setTerminiator(_terminator.isSelected());
        _format.setPretty(_pretty.isSelected());
        _format.setConstraint(_constraint.isSelected());
        _format.setRefConstraint(_refConstraint.isSelected());
        _format.setTrigger(_trigger.isSelected());
        _format.setGrant(_grant.isSelected());
        _format.setForce(_force.isSelected());
        _format.setByte(_byte.isSelected());
        _format.setDep(_dep.isSelected());
        _format.setDrop(_drop.isSelected());
        return _format;
    }

    public void setFormat(DDLFormat format) {
        _format = format;
        loadBoxes(format);
    }

    private void loadBoxes(DDLFormat format) {
        _schema.setSelected(format.getSchema());
        _segments.setSelected(format.getSegments());
        _terminator.setSelected(format.getTerminator());
        _pretty.setSelected(format.getPretty());
        _constraint.setSelected(format.getConstraint());
        _refConstraint.setSelected(format.getRefConstraint());
        _trigger.setSelected(format.getTrigger());
        _grant.setSelected(format.getGrant());
        _force.setSelected(format.getForce());
        _byte.setSelected(format.getByte());
        _dep.setSelected(format.getDep());
        _drop.setSelected(format.getDrop());
    }

    /**
     * The boxes of the options the format shows, labelled, two to a row.
     */
    public JPanel getPanel() {
        // Reloads the boxes from the format, so box changes not yet read through getFormat are
        // dropped each time the panel is built.
        setFormat(_format);
        JPanel panel = new JPanel(new GridBagLayout());
        // The boxes, keys and shown arrays are parallel by index; each option must sit at the same
        // position in all three.
        JCheckBox[] boxes = { _schema, _segments, _terminator, _pretty, _constraint, _refConstraint, _trigger, _grant,
                              _force, _byte, _dep, _drop };
        String[] keys = { DDLFormat.SCHEMA, DDLFormat.STORAGE, DDLFormat.TERM, DDLFormat.PRETTY, DDLFormat.CONS,
                          DDLFormat.REF_CONS, DDLFormat.TRIG, DDLFormat.GRANT, DDLFormat.FORCE, DDLFormat.BYTE,
                          DDLFormat.DEPS, DDLFormat.DROP };
        boolean[] shown = { _format.getShowSchema(), _format.getShowSegments(), _format.getShowTerminator(),
                            _format.getShowPretty(), _format.getShowConstraint(), _format.getShowRefConstraint(),
                            _format.getShowTrigger(), _format.getShowGrant(), _format.getShowForce(),
                            _format.getShowByte(), _format.getShowDep(), _format.getShowDrop() };
        // Counts only the boxes shown, so hidden options leave no gap. For example, if boxes 0, 2
        // and 3 are shown, they go to cells (0,0), (1,0) and (0,1).
        int n = 0;
        for (int i = 0; i < boxes.length; i++) {
            if (shown[i]) {
                ResourceUtils.resButton(boxes[i], DDLFormat.getLabelText(keys[i]));
                panel.add(boxes[i], new GridBagConstraints(n % 2, n / 2, 1, 1, .5, 0, GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.NONE, new Insets(6, n % 2 == 0 ? 0 : 24, 0, 0), 0, 0));
                n++;
            }
        }
        // Hidden boxes are enabled or disabled too, since enableOptions covers all twelve.
        enableOptions(_format.isExtractEnabled());
        return panel;
    }

    /**
     * Turns the option boxes on or off, as DDL is or is not generated.
     */
    protected void enableOptions(boolean enabled) {
        for (JCheckBox box : new JCheckBox[] { _schema, _segments, _terminator, _pretty, _constraint, _refConstraint,
                                               _trigger, _grant, _force, _byte, _dep, _drop }) {
            box.setEnabled(enabled);
        }
    }
}
