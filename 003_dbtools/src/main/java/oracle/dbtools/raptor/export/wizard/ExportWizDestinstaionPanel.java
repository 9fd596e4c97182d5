/*
 * Wizard page where the user picks the source connection and sets DDL, data and output-target
 * options for an export, then checks them before the wizard moves on. The layout is built once, on
 * the first onEntry, from the EXTRACT_LIST_MODEL, CONNECTION_NAME and WIZARD_TYPE values in the
 * traversal context. The wizard type decides which of the DDL and data option panels appear. Two
 * item listeners keep the target panel's save-as choices, file extension and encodings in step
 * with the export check boxes and the save-as type. onExit validates the combination, opens the
 * connection and writes the chosen formats, connection and DDL types back into the list model and
 * the context, after which getExitTransition picks the next step.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.format.PDFFormatter;
import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;

public class ExportWizDestinstaionPanel extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;

    /**
     * When checked, getTransition returns "Fin" whatever the wizard type is; its label comes from
     * the GOTO_SUMMARY resource.
     */
    private final JCheckBox cbBlockFinish = new JCheckBox();

    /**
     * Static, so each new instance of this page replaces the DDL options panel that every instance
     * and both listeners read.
     */
    private static ExportDdlOptionsPanel _ddlOptions;
    private DataOptionsPanel _dataOptions;
    /**
     * Static like _ddlOptions, and replaced the same way on each construction.
     */
    private static TargetOptionsPanel _targetOptions;

    /**
     * Object types for DDL: taken from the list model on first entry, created empty in onExit if
     * still null, and written back to the model at the end of onExit.
     */
    private DDLTypes ddlTypes;

    private ExtractListModel _listModel;

    private JPanel _ddlPanel;
    private JPanel _dataPanel;
    private JPanel _targetPanel;

    private JLabel _connLabel;
    private DBConnectionComboBox connSelector;
    private JComboBox connCombo;

    /**
     * Result of the last lock attempt in onExit; the lock itself is freed before onExit goes on.
     */
    private boolean _locked;

    /**
     * Guards the one-time layout build in onEntry, so later visits to the page keep the same
     * components and the user's choices.
     */
    private boolean _first = true;

    /**
     * Read from the context on first entry; "2", "3", "4" and "5" get specific layouts, and any
     * other value shows both option panels.
     */
    private String _wizardType;

    /**
     * Given to the list model on first entry; onExit refreshes it from the data options panel
     * except for wizard type "2".
     */
    private ExtractDataFormat _dataFormat;

    public ExportWizDestinstaionPanel() {
        setLayout(new GridBagLayout());

        // Start from a DDL format with the DDL options shown but alter, constraint, referential
        // constraint and trigger output turned off.
        DDLFormat format = new DDLFormat();
        format.setShowDDLOptionsEnabled(true);
        format.setShowAlter(false);
        format.setShowConstraint(false);
        format.setShowRefConstraint(false);
        format.setShowTrigger(false);

        _ddlOptions = new ExportDdlOptionsPanel(format);
        _targetOptions = new TargetOptionsPanel(this);
        ResourceUtils.resButton(cbBlockFinish, ExportWizArb.getString("GOTO_SUMMARY"));
    }

    @Override
    public void onEntry(final TraversableContext context) {
        context.getWizardCallbacks().wizardEnableButtons(false, true, true);

        _listModel = (ExtractListModel)context.get("EXTRACT_LIST_MODEL");
        // This second call replaces the one above, so the buttons end up with the third flag
        // false.
        context.getWizardCallbacks().wizardEnableButtons(false, true, false);

        if (_first) {
            if (ddlTypes == null) {
                // Filled only if not already set; later entries skip this whole block.
                ddlTypes = _listModel.getDDLTypes();
            }

            _first = false;
            int count = 0;
            final String connName = (String)context.get("CONNECTION_NAME");

            // An empty name means no connection came with the wizard, so the user chooses one from
            // an unselected combo; otherwise the given connection is shown fixed and disabled.
            if (connName.equals("")) {
                connSelector = new OracleConnectionComboBox();
                connCombo = connSelector.getJComboBox();
                connCombo.setSelectedIndex(-1);
                connCombo.addItemListener(new ItemListener() {
                        public void itemStateChanged(final ItemEvent event) {
                            try {
                                // Opening the connection first makes a bad choice fail before it
                                // becomes the list model's source connection.
                                Connections.getInstance().getConnection(connSelector.getCurrentConnectionName());
                                _listModel.setSourceConnName(connSelector.getCurrentConnectionName());
                            } catch (Exception e) {
                                // Clearing the selection means no connection stays chosen after a
                                // failure.
                                connSelector.getJComboBox().setSelectedIndex(-1);
                                // unwrap nested DBExceptions to report the underlying cause
                                Exception eNested = e;
                                // Walk down the cause chain while the exception is a DBException,
                                // stopping at a cause that is not an Exception; e.g. a DBException
                                // wrapping an SQLException reports the SQLException.
                                while (eNested instanceof DBException) {
                                    Throwable tCause;
                                    tCause = eNested.getCause();
                                    if (tCause instanceof Exception) {
                                        eNested = (Exception)tCause;
                                    } else {
                                        break;
                                    }
                                }
                                ExceptionHandler.handleException(eNested);
                            }
                        }
                    });
            } else {
                connSelector = new DBConnectionComboBox();
                connSelector.dispose();
                connCombo = connSelector.getJComboBox();
                connSelector.addConnection(connName, true);
                connSelector.getJComboBox().setSelectedItem(connName);
                connSelector.getJComboBox().setEnabled(false);
            }
            _connLabel = new JLabel(StringUtils.stripMnemonic(ExportWizArb.getString("CON_LABEL")));
            _connLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(ExportWizArb.getString("CON_LABEL")));
            _connLabel.setLabelFor(connCombo);

            // Row 0 holds the connection label and combo; the option panels, target panel and
            // check box take the following rows through ++count.
            add(_connLabel,
                new GridBagConstraints(0, count, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 8), 0, 0));
            add(connCombo,
                new GridBagConstraints(1, count, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 5, 0), 0, 0));
            _wizardType = (String)context.get("WIZARD_TYPE");

            _dataFormat = new ExtractDataFormat(ExtractDataFormat.EXPORT_WIZARD);
            // Report options saved on the model, if present, supply title, subject and keywords
            // and switch off the configured defaults; without them the format uses its
            // configuration options.
            final PDFFormatOptions pdfOptions = (PDFFormatOptions)_listModel.getPropertyValue("REPORT_OPTIONS");
            if (pdfOptions != null) {
                _dataFormat.setTitle(pdfOptions.getTitle());
                _dataFormat.setSubject(pdfOptions.getSubject());
                _dataFormat.setKeywords(pdfOptions.getKeywords());
                _dataFormat.setUseConfigOptions(false);
            } else {
                _dataFormat.setUseConfigOptions(true);
            }

            _listModel.setDataFormat(_dataFormat);

            _dataOptions = new DataOptionsPanel(_wizardType, _dataFormat);


            // Types "3" and "5" show only data options, with export forced on and not allowed to
            // be turned off; "2" shows only DDL options with data export off; "4" shows both. For
            // these four the DDL types are reset from the model's list, while other types show
            // both panels and keep the DDL types as read.
            if (_wizardType.equals("3") || _wizardType.equals("5")) {
                _dataPanel = _dataOptions.getPanel();
                _dataOptions.isExportEnabled(true);
                _dataFormat.isExportEnabled(true);
                _dataOptions.allowDisable(false);

                ArrayList<ExtractObject> types = _listModel.getList(0, new int[] { 107 });
                ddlTypes.setTypes(types);
            } else if (_wizardType.equals("2")) {
                _dataFormat.isExportEnabled(false);
                _ddlPanel = _ddlOptions.getPanel();
                _ddlOptions.allowDisable(false);
                _dataOptions.isExportEnabled(false);

                ArrayList<ExtractObject> types = _listModel.getList(0, new int[] { 107 });
                ddlTypes.setTypes(types);
            } else if (_wizardType.equals("4")) {
                _dataPanel = _dataOptions.getPanel();
                _ddlPanel = _ddlOptions.getPanel();

                final ArrayList<ExtractObject> types = _listModel.getList(0, new int[] { 107 });
                ddlTypes.setTypes(types);
            } else {
                _dataPanel = _dataOptions.getPanel();
                _ddlPanel = _ddlOptions.getPanel();
            }

            if (_ddlPanel != null) {
                add(_ddlPanel,
                    new GridBagConstraints(0, ++count, 3, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
            }
            if (_dataPanel != null) {
                add(_dataPanel,
                    new GridBagConstraints(0, ++count, 3, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
            }

            // Changing either export check box can change the output extension, so both report to
            // saveAsImpactListener.
            if (_ddlOptions != null && _ddlOptions.getExportDDLComponent() != null) {
                _ddlOptions.getExportDDLComponent().addItemListener(saveAsImpactListener);
            }

            if (_dataOptions != null) {
                if (_dataOptions.getExportDataComponent() != null) {
                    _dataOptions.getExportDataComponent().addItemListener(saveAsImpactListener);
                }
                // The data options panel is handed the target and DDL panels even for type "2",
                // where it is not shown.
                _dataOptions.setTargetOptions(_targetOptions);
                _dataOptions.setDDLOptions(_ddlOptions);
            }

            _targetPanel = _targetOptions.getPanel();

            String fileExtension = "sql";

            final ExtractDataFormat dataFormat = _dataOptions != null ? _dataOptions.getFormat() : null;

            // The extension stays "sql" while DDL extraction is on; only a data-only export takes
            // the data format's extension.
            if ((_ddlOptions == null) || (_ddlOptions != null && !_ddlOptions.getFormat().isExtractEnabled()) ) {
                fileExtension = (dataFormat != null) ? dataFormat.getFileExtension() : "sql";
            }

            _targetOptions.adjustSaveAs(fileExtension, dataFormat);
            _targetOptions.setEncodings(dataFormat);

            // Added after the initial adjustSaveAs call, so any selection change made by that call
            // does not reach saveAsListener.
            _targetOptions.getSaveAsTypeComponent().addItemListener(saveAsListener);

            add(_targetPanel,
                new GridBagConstraints(0, ++count, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(16, 0, 0, 0), 0, 0));
            add(cbBlockFinish,
                new GridBagConstraints(0, ++count, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(6, 0, 0, 0), 0, 0));
        }
    }

    /**
     * Validates in a fixed order: save-as type against the formats, formatter options, connection
     * name, connection and lock, then that something is to be exported; only after that does it
     * store results. Any TraversalException keeps the wizard on this page.
     */
    @Override
    public void onExit(final TraversableContext context) throws TraversalException {

        final TargetFormat targetFormat = _targetOptions.getFormat();

        if (!_wizardType.equals("2")) {
            _dataFormat = _dataOptions.getFormat();
        }
        final DDLFormat ddlFormat = _ddlOptions.getFormat();

        // Combined output is rejected by the final else when the save-as type is 0 or 4 and above
        // while both DDL and data export are on and the data format is not insert; e.g. type 0
        // with both exports on and a non-insert format throws SINGLE_FILE_NOT_SUPPORTED, while the
        // same with type 2 passes.
        if ((targetFormat.getSaveAsType() != 0 && targetFormat.getSaveAsType() < 4) || !_dataFormat.isExportEnabled()
            || !ddlFormat.isExtractEnabled() || _dataFormat.isInsert()) {

            // Save-as type 0 cannot take a loader data format; other types below 4, and type 0
            // with a non-loader format, must pass the target's validateSaveAs; types 4 and up need
            // a text-editor-readable data format when data export is on.
            if ((targetFormat.getSaveAsType() == 0) &&
                (_dataFormat.isExportEnabled() && _dataFormat.isLoader())) {
                final Object[] saveAsFormatArgs = { targetFormat.getSaveAsTypeString(), _dataFormat.getFormat() };
                throw new TraversalException(ExportWizArb.format("SAVE_AS_NOT_SUPPORTED_FOR_FMT", saveAsFormatArgs));
            } else if (targetFormat.getSaveAsType() < 4) {
                if (targetFormat.validateSaveAs(this) != 0) {
                    throw new TraversalException(targetFormat.getValidationMessage());
                }
            } else {
                if (_dataFormat.isExportEnabled() && !_dataFormat.isTextEditorReadable()) {
                    final Object[] saveAsFormatArgs = { targetFormat.getSaveAsTypeString(), _dataFormat.getFormat() };
                    throw new TraversalException(ExportWizArb.format("SAVE_AS_NOT_SUPPORTED_FOR_FMT", saveAsFormatArgs));
                }
            }

            // The formatter is looked up by the data format name even when data export is off, so
            // its options are validated either way.
            ResultsFormatter resultsFormatter =
                (ResultsFormatter)FormatRegistry.getFormatter(_dataFormat.getFormat());

            if (resultsFormatter instanceof PDFFormatter) {
                PDFFormatOptions pdfOptions =
                    (PDFFormatOptions)_listModel.getPropertyValue("REPORT_OPTIONS");
                // Without saved report options, PDF output falls back to the stored PDF
                // preferences.
                if (null == pdfOptions) {
                    PDFConfig pdfConfig = new PDFConfig();
                    pdfOptions = pdfConfig.getPDFPreferences();
                }
                ((PDFFormatter)resultsFormatter).setPDFFormatOptions(pdfOptions);
            }

            if (resultsFormatter.validateOptions() != 0) {
                throw new TraversalException(resultsFormatter.getValidationMessage());
            }

            final String connName = connSelector.getCurrentConnectionName();

            // A null or blank connection name stops the page with NO_CONNECTION.
            if (connName == null || connName.trim().equals("")) {
                throw new TraversalException(ExportWizArb.getString("NO_CONNECTION"));
            }

            Connection conn = null;
            try {
                // A DBException here is not rethrown: the selection is cleared and conn stays
                // null, which fails below with NO_CONNECTION.
                conn = Connections.getInstance().getConnection(connName);
            } catch (DBException e) {
                if (connSelector != null) {
                    connSelector.getJComboBox().setSelectedIndex(-1);
                }
            }

            // The name is read again from the selector, which may have just been cleared. The lock
            // is freed in the finally block on every path, so this only tests that it could be
            // taken; a failed lock throws a TraversalException with no message.
            _locked = ExportWizMain.acquireLock(connSelector.getCurrentConnectionName());
            try {
                if (null == conn) {
                    throw new TraversalException(ExportWizArb.getString("NO_CONNECTION"));
                } else if (!_locked) {
                    throw new TraversalException(null);
                }
            } finally {
                ExportWizMain.freeLock();
            }
            context.put("CONNECTION", conn);
            context.put("CONNECTION_NAME", connName);

            _listModel.setDDLFormat(ddlFormat);
            // Both data export and DDL extraction off means nothing to do; the connection is
            // already in the context by this point.
            if (!_dataFormat.isExportEnabled() && !ddlFormat.isExtractEnabled()) {
                throw new TraversalException(ExportWizArb.getString("NOTHING_TO_DO"));
            }

            // Drop the model's selected data or metadata for whichever part is switched off.
            if (_dataFormat != null && !_dataFormat.isExportEnabled()) {
                _listModel.clearSelectExtractData();
            }

            if (!ddlFormat.isExtractEnabled()) {
                _listModel.clearSelectExtractMetaData();
            }

            _listModel.setDataFormat(_dataFormat);
            _listModel.setSourceConnName(connName);
            _listModel.isAllowLobs(_dataFormat.allowsLobs());

            context.put("TARGETFORMAT", targetFormat);
            // Still null here if the model had no DDL types on first entry.
            if (ddlTypes == null) {
                ddlTypes = new DDLTypes();
            }

            // For type "3", set the table, view and materialized-view flags from the object types
            // in the model's list; other object types set nothing, and flags are only turned on
            // here, never off.
            if (_wizardType.equals("3")) {
                final ArrayList<ExtractObject> list = _listModel.getList(0, new int[] { 107 });
                for (ExtractObject ok:list) {
                    DBObject dbo = ok.getDBObject();
                    
                    final String type = dbo.getObjectType();
                    if (type.equals("TABLE")) {
                        ddlTypes.setTable(true);
                    } else if (type.equals("VIEW")) {
                        ddlTypes.setView(true);
                    } else if (type.equals("MATERIALIZED VIEW")) {
                        ddlTypes.setMatView(true);
                    }
                }
            }
            _listModel.setDDLTypes(ddlTypes);
        } else {
            // Reached for save-as type 0 or 4 and above with both DDL and data export on and a
            // non-insert data format.
            final Object[] saveAsFormatArgs = { targetFormat.getSaveAsTypeString(), _dataFormat.getFormat() };
            throw new TraversalException(ExportWizArb.format("SINGLE_FILE_NOT_SUPPORTED", saveAsFormatArgs));
        }
    }

    /**
     * Delegates to getTransition, so the result is always "Fin" or "A".
     */
    @Override
    public Object getExitTransition() {
        return getTransition();
    }

    /**
     * Returns "Fin" when the summary box is checked, for types "2" and "5", and for "4" with data
     * export unchecked; e.g. type "3" with the box clear returns "A". Type "4" reads the data
     * export check box directly, so it needs that component to exist.
     */
    private Object getTransition() {
        if (cbBlockFinish.isSelected() || _wizardType.equals("2") || _wizardType.equals("5") || (_wizardType.equals("4") && !_dataOptions.getExportDataComponent().isSelected())) {
            return "Fin";
        }
        return "A";
    }

    /**
     * Acts only on SELECTED, since a change of save-as type also fires a DESELECTED event for the
     * old item; it recomputes the extension by the same rule as onEntry and updates the target's
     * save-as, open option and encodings.
     */
    private ItemListener saveAsListener = new ItemListener() {
        public void itemStateChanged(final ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                String fileExtension = "sql";
                final ExtractDataFormat dataFormat = _dataOptions.getFormat();

                if ((_ddlOptions == null) || (_ddlOptions != null && !_ddlOptions.getFormat().isExtractEnabled())) {
                    fileExtension =
                        (dataFormat != null) ? _dataOptions.getFormat().getFileExtension() : "sql";
                }

                _targetOptions.saveAsTypeChanged(fileExtension);
                _targetOptions.enableOpen(fileExtension, dataFormat);
                _targetOptions.setEncodings(dataFormat);
            }
        }
    };

    /**
     * Reacts to both checking and unchecking of the DDL and data export boxes; e.g. turning DDL
     * extraction off makes a data-only export and switches the extension from "sql" to the data
     * format's own.
     */
    private ItemListener saveAsImpactListener = new ItemListener() {
        public void itemStateChanged(final ItemEvent event) {
            String fileExtension = "sql";
            final ExtractDataFormat dataFormat = _dataOptions.getFormat();

            if ((_ddlOptions == null) || (_ddlOptions != null && !_ddlOptions.getFormat().isExtractEnabled())) {
                if (_dataOptions != null && dataFormat != null) {
                    fileExtension = dataFormat.getFileExtension();
                }
            }

            _targetOptions.adjustSaveAs(fileExtension, dataFormat);
            _targetOptions.setEncodings(dataFormat);
        }
    };
}
