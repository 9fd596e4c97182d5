/*
 * Builds a grid of controls from a BaseDataFormat and later reads them back into it.
 * getFormatPanel puts the header box at row 0. Through addFormatComponents it then adds a row for
 * each delimiter and enclosure option the format's ResultsFormatter supports, and ends with a
 * subclass's addOtherComponents. Each control is created only when its option applies.
 * getFormatProperties copies every control that exists into the data format, so an option with no
 * control keeps the format's own value.
 */
package oracle.dbtools.raptor.datatools.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.export.wizard.ExportWizArb;
import oracle.dbtools.raptor.format.IExportFormatOptions;
import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.ide.util.ResourceUtils;

/**
 * The options of a data format on one panel: the format, a header, the delimiter, the
 * enclosures and, in the preferences, the record terminator. Only the options the chosen format
 * supports are shown. Subclasses add their own rows in addOtherComponents.
 */
public class BaseFormatOptionsPanel {

    /**
     * The items are the data format's own keys, so the selected item is stored as it is.
     */
    private static final String[] REC_TERMS = { BaseDataFormat.REC_TERM_DEFAULT, BaseDataFormat.REC_TERM_CRLF,
                                                BaseDataFormat.REC_TERM_LF, BaseDataFormat.REC_TERM_CR };

    protected BaseDataFormat _dataFormat;
    protected IExportFormatOptions _options;
    /**
     * The last grid row used. Rows are placed by pre-incrementing it, so the first row below the
     * header is row 1.
     */
    protected int _row = 0;
    protected JPanel _formatPanel = new JPanel(new GridBagLayout());
    protected JLabel _formatLabel;
    protected JComboBox _format;
    protected JCheckBox _header;

    private JTextField _delimiter;
    private JCheckBox _enclosures;
    private JTextField _enclosureLeft;
    private JTextField _enclosureRight;
    private JCheckBox _enclosureRightDouble;
    private JComboBox _recTerm;

    /**
     * Leaves the data format and options unset; both must be assigned before getFormatPanel.
     */
    public BaseFormatOptionsPanel() {
    }

    public BaseFormatOptionsPanel(BaseDataFormat dataFormat) {
        _dataFormat = dataFormat;
        _options = dataFormat.getOptions();
    }

    public JPanel getFormatPanel() {
        _row = 0;
        addBasicComponents();
        addFormatComponents();
        return _formatPanel;
    }

    public JComboBox getFormatComponent() {
        return _format;
    }

    public void enableOptions(boolean enable) {
        // Covers every direct child of the panel, labels included.
        for (Component c : _formatPanel.getComponents()) {
            c.setEnabled(enable);
        }
    }

    protected void addBasicComponents() {
        if (_dataFormat.isHeaderOptionSupported()) {
            initHeader();
            // The header box sits on row 0 and spans both columns.
            _formatPanel.add(_header, constraints(0, _row, 2, 0.0, new Insets(0, 0, 0, 0)));
        }
    }

    protected void initHeader() {
        if (_header == null) {
            _header = new JCheckBox();
            ResourceUtils.resButton(_header, ExportWizArb.getString("HEADER"));
        }
        // The box is created once, but its tick is reloaded from the data format on every call.
        _header.setSelected(_dataFormat.isHeader());
    }

    /**
     * Adds the delimiter and enclosure rows the format supports, then the subclass's rows.
     */
    protected void addFormatComponents() {
        // Null when the options are not a formatter's, as for formats no formatter writes; then no
        // delimiter or enclosure rows are added.
        ResultsFormatter formatter = getFormatter();
        if (formatter != null && formatter.isDelimiterSupported()) {
            _delimiter = new JTextField(_dataFormat.getDelimiterValue(), 4);
            // A delimiter that cannot be configured is still shown, read-only, and is still read
            // back.
            _delimiter.setEditable(formatter.isDelimiterConfigurable());
            addRow(ExportWizArb.getString("DELIMITER"), _delimiter);
        }
        if (formatter != null && formatter.isEnclosuresSupported()) {
            _enclosures = new JCheckBox();
            ResourceUtils.resButton(_enclosures, ExportWizArb.getString("ENCLOSURES"));
            _enclosures.setSelected(_dataFormat.getEnclosures());
            _formatPanel.add(_enclosures, constraints(0, ++_row, 2, 0.0, new Insets(6, 0, 0, 0)));
            _enclosureLeft = new JTextField(_dataFormat.getEnclosureLeftValue(), 4);
            addRow(ExportWizArb.getString("ENCLOSURE_LEFT"), _enclosureLeft);
            _enclosureRight = new JTextField(_dataFormat.getEnclosureRightValue(), 4);
            addRow(ExportWizArb.getString("ENCLOSURE_RIGHT"), _enclosureRight);
            // The doubling box appears only when the formatter lets it be set.
            if (formatter.isEnclosureRightDoubleConfigurable()) {
                _enclosureRightDouble = new JCheckBox();
                ResourceUtils.resButton(_enclosureRightDouble, ExportWizArb.getString("ENCLOSURE_RIGHT_DOUBLE"));
                _enclosureRightDouble.setSelected(_dataFormat.isEnclosureRightDouble());
                _formatPanel.add(_enclosureRightDouble, constraints(0, ++_row, 2, 0.0, new Insets(6, 0, 0, 0)));
            }
        }
        addOtherComponents();
    }

    /**
     * The rows a subclass adds after the format's own.
     */
    protected void addOtherComponents() {
    }

    /**
     * Typing a left enclosure proposes its closing partner as the right one.
     */
    protected void addLeftEnclosureListener() {
        // Needs both enclosure fields, which exist only after addFormatComponents found enclosures
        // supported; without them no listener is attached.
        if (_enclosureLeft == null || _enclosureRight == null) {
            return;
        }
        _enclosureLeft.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                update();
            }

            public void removeUpdate(DocumentEvent e) {
                update();
            }

            public void changedUpdate(DocumentEvent e) {
            }

            // Each insert or removal overwrites the right field, replacing anything typed there.
            private void update() {
                _enclosureRight.setText(getClosing(_enclosureLeft.getText()));
            }
        });
    }

    /**
     * Reverses the text and swaps each opening bracket for its closing one: "[(" gives ")]", "<"
     * gives ">", a quote stays a quote, and an empty string gives an empty string.
     */
    private static String getClosing(String left) {
        StringBuilder sb = new StringBuilder();
        for (int i = left.length() - 1; i >= 0; i--) {
            char c = left.charAt(i);
            int at = "([{<".indexOf(c);
            sb.append(at >= 0 ? ")]}>".charAt(at) : c);
        }
        return sb.toString();
    }

    /**
     * The record terminator is chosen in the preferences only.
     */
    protected void addFormatPreferenceComponents() {
        ResultsFormatter formatter = getFormatter();
        if (formatter != null && formatter.isLineTerminatorSupported()) {
            // getFormatPanel does not add this row. A stored value not among the items leaves the
            // first item, DEFAULT, selected in this non-editable box.
            _recTerm = new JComboBox(REC_TERMS);
            _recTerm.setSelectedItem(_dataFormat.getRecordTerminator());
            addRow(ExportWizArb.getString("RECORD_TERMINATOR"), _recTerm);
        }
    }

    /**
     * Reads the panel back into the data format; a new format choice replaces the format first.
     */
    public BaseDataFormat getFormatProperties() {
        // The comparison is case-sensitive, but setFormat matches case-insensitively. So csv
        // against CSV still calls setFormat, which settles on the registered spelling.
        if (_format != null && _format.getSelectedItem() != null &&
            !_format.getSelectedItem().equals(_dataFormat.getFormat())) {
            _dataFormat.setFormat((String)_format.getSelectedItem());
            _options = _dataFormat.getOptions();
        }
        // Each control is read only if it was built. The delimiter text is set after any format
        // change, so it replaces a default that setFormat may have filled in.
        if (_header != null) {
            _dataFormat.setHeader(_header.isSelected());
        }
        if (_delimiter != null) {
            _dataFormat.setDelimiter(_delimiter.getText());
        }
        if (_enclosures != null) {
            _dataFormat.setEnclosures(_enclosures.isSelected());
            // Both enclosure fields exist whenever the enclosures box does, because all three are
            // built together.
            _dataFormat.setEnclosureLeft(_enclosureLeft.getText());
            _dataFormat.setEnclosureRight(_enclosureRight.getText());
        }
        if (_enclosureRightDouble != null) {
            _dataFormat.isEnclosureRightDouble(_enclosureRightDouble.isSelected());
        }
        if (_recTerm != null) {
            _dataFormat.setRecordTerminator((String)_recTerm.getSelectedItem());
        }
        return _dataFormat;
    }

    private ResultsFormatter getFormatter() {
        return (_options instanceof ResultsFormatter) ? (ResultsFormatter)_options : null;
    }

    private void addRow(String text, Component field) {
        JLabel label = new JLabel();
        ResourceUtils.resLabel(label, field, text);
        // The label goes in column 0 with 8 pixels before the field, and the field goes in column
        // 1 on the same row.
        _formatPanel.add(label, constraints(0, ++_row, 1, 0.0, new Insets(6, 0, 0, 8)));
        _formatPanel.add(field, constraints(1, _row, 1, 0.0, new Insets(4, 0, 0, 0)));
    }

    private static GridBagConstraints constraints(int x, int y, int width, double weightx, Insets insets) {
        // Each cell is one row high, anchored top-left and never stretched.
        return new GridBagConstraints(x, y, width, 1, weightx, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, insets, 0, 0);
    }
}
