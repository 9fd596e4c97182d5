/*
 * Builds the panel on the first getPanel call: a data-export check box above a holder that shows
 * the current data format's options panel. Ticking the box updates the format's export flag and
 * enables or disables the options. Picking another format stores it and rebuilds the options
 * panel; once target options are set, it also resets their save-as extension and encodings.
 * Methods that touch the controls call getPanel first, so they work before the panel is shown.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.ide.util.ResourceUtils;

/**
 * The data half of an export: whether data is exported, and the data format with its options.
 * A new format rebuilds the options and tells the target options the file extension it writes.
 */
public class DataOptionsPanel {

    private String _wizardType;
    private ExtractDataFormat _dataFormat;
    private JPanel _panel;
    private JPanel _formatHolder;
    private JCheckBox _exportData;
    private ExportFormatOptionsPanel _formatOptions;
    private TargetOptionsPanel _targetOptions;
    private ExportDdlOptionsPanel _ddlOptions;

    public DataOptionsPanel(String wizardType, ExtractDataFormat dataFormat) {
        _wizardType = wizardType;
        _dataFormat = dataFormat;
    }

    public JPanel getPanel() {
        if (_panel == null) {
            _panel = new JPanel(new BorderLayout());
            _exportData = new JCheckBox();
            ResourceUtils.resButton(_exportData, ExportWizArb.getString("DATA"));
            _exportData.setSelected(_dataFormat.isExportEnabled());
            _exportData.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Writes straight into the format, so the choice is kept even if getFormat is
                    // never called.
                    _dataFormat.isExportEnabled(_exportData.isSelected());
                    _formatOptions.enableOptions(_exportData.isSelected());
                }
            });
            _panel.add(_exportData, BorderLayout.NORTH);
            _formatHolder = new JPanel(new BorderLayout());
            _panel.add(_formatHolder, BorderLayout.CENTER);
            showFormatOptions();
        }
        return _panel;
    }

    private void showFormatOptions() {
        // A new options panel every time, since its fields depend on the format; the old panel and
        // the listener on its component leave the holder.
        _formatOptions = new ExportFormatOptionsPanel(_dataFormat);
        _formatHolder.removeAll();
        _formatHolder.add(_formatOptions.getFormatPanel(), BorderLayout.CENTER);
        // Needs the check box to exist already, which is why getPanel creates _exportData before
        // calling here.
        _formatOptions.enableOptions(_exportData.isSelected());
        if (_formatOptions.getFormatComponent() != null) {
            _formatOptions.getFormatComponent().addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // A change of choice fires a deselect and a select; acting only on the select
                    // rebuilds the panel once per choice.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        formatChanged();
                    }
                }
            });
        }
        _formatHolder.revalidate();
        _formatHolder.repaint();
    }

    private void formatChanged() {
        _dataFormat.setFormat((String)_formatOptions.getFormatComponent().getSelectedItem());
        showFormatOptions();
        if (_targetOptions != null) {
            // With DDL also exported, the file stays a sql script whatever the data format, except
            // in wizard type "3": e.g. DDL enabled with type "4" gives "sql", but with type "3" it
            // gives the data format's extension.
            boolean ddl = _ddlOptions != null && _ddlOptions.getFormat().isExtractEnabled() && !"3".equals(_wizardType);
            _targetOptions.adjustSaveAs(ddl ? "sql" : _dataFormat.getFileExtension(), _dataFormat);
            _targetOptions.setEncodings(_dataFormat);
        }
    }

    public JCheckBox getExportDataComponent() {
        return _exportData;
    }

    public void isExportEnabled(boolean b) {
        getPanel();
        // When the state changes, this fires the box's listener, which also enables or disables
        // the options.
        _exportData.setSelected(b);
        _dataFormat.isExportEnabled(b);
    }

    public void allowDisable(boolean allow) {
        getPanel();
        _exportData.setEnabled(allow);
    }

    public void setTargetOptions(TargetOptionsPanel targetOptions) {
        _targetOptions = targetOptions;
    }

    public void setDDLOptions(ExportDdlOptionsPanel ddlOptions) {
        _ddlOptions = ddlOptions;
    }

    /**
     * @return the data format with the options as chosen on the panel
     */
    public ExtractDataFormat getFormat() {
        // Before the panel is built there are no options to read, and the format is returned as it
        // came.
        if (_formatOptions != null) {
            _formatOptions.getFormatProperties();
        }
        return _dataFormat;
    }
}
