/*
 * Builds the form for defining a report: a name field, a wrapped description area, a style combo
 * filled from DisplayRegistry, and a PL/SQL editor under a toolbar. The toolbar buttons call back
 * into actionPerformed, which loads a file into an editor, clears it, or opens a modal larger
 * editor. Text from the larger editor is copied back to the main editor only when that dialog is
 * confirmed. Callers fill the form through setInfo and read it through the getters, which trim
 * text and may drop one trailing semicolon from queries. The last chosen file location is kept in
 * a static field, so every instance opens its file chooser there.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.display.DisplayConstants;
import oracle.dbtools.raptor.controls.display.DisplayRegistry;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;

public class ReportCreatePanel extends JPanel implements ActionListener {
	
	private JTextField _name;
	private JTextArea _desc;
	private JComboBox _style;
	private BasicEditorPane _sql;
	private JButton _btnOpenFile;
	private JButton _btnClearAll;
	private JButton _btnLargeEditor;
	private JButton _btnTestReport;
	private Toolbar _toolbar;

	/**
	 * Dialog and editor pane of the larger view; both are replaced each time displayLargerEditor
	 * runs, so they always refer to the most recent dialog.
	 */
	private JEWTDialog _dlg;
	private BasicEditorPane _largeEditorPane;
	private Toolbar _toolbar2;
	private JButton _btnOpenFile2;
	private JButton _btnClearAll2;
	/**
	 * Test button of the larger view; unlike the other larger-view buttons it is created once in
	 * init and then reused, so a listener attached through getLargeEditorTestReportButton stays
	 * attached across dialog openings.
	 */
	private JButton _btnTestReport2;
	/**
	 * Static, so the last approved file location is shared by all instances in the JVM; while it
	 * is null the chooser starts in the user's home directory.
	 */
	private static URL _lastUrl;
	
	public ReportCreatePanel() {
		init();
	}
	
	/**
	 * Lays out a GridBag form from top to bottom, incrementing row for each block: name,
	 * description, right-aligned style selector, SQL label, toolbar, and finally the SQL editor,
	 * which takes the remaining space.
	 */
	private void init() {
		setLayout(new GridBagLayout());
		
		JLabel nameLabel = new JLabel();
		JLabel descLabel = new JLabel();
		JLabel styleLabel = new JLabel();
		JLabel sqlLabel = new JLabel();
		
		ResourceUtils.resLabel(nameLabel, this._name, ReportArb.getString("NAME"));
		ResourceUtils.resLabel(descLabel, this._desc, ReportArb.getString("DESCRIPTION"));
		ResourceUtils.resLabel(styleLabel, this._style, ReportArb.getString("STYLE"));
		ResourceUtils.resLabel(sqlLabel, this._sql, ReportArb.getString("SQL"));
		
		int row = 0;
		_name = new JTextField();
		add(nameLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
		add(_name, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		_desc = new JTextArea();
		_desc.setRows(3);
		_desc.setLineWrap(true);
		_desc.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(_desc, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		row++;
		add(descLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 6), 0, 0));
		// Spans two columns and takes half weight on both axes, so the description grows with the
		// panel but less than the SQL editor.
		add(scrollPane, new GridBagConstraints(1, row, 2, 1, .5, .5, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		
		_btnOpenFile = new JButton();
		_btnOpenFile.addActionListener(this);
		_btnOpenFile.setIcon(OracleIcons.getIcon("open.png"));
		_btnOpenFile.setToolTipText(ReportArb.getString("OPEN_FILE"));
		
		_btnClearAll = new JButton();
		_btnClearAll.addActionListener(this);
		_btnClearAll.setIcon(OracleIcons.getIcon("clear.png"));
		_btnClearAll.setToolTipText(ReportArb.getString("CLEAR_ALL"));

		_btnLargeEditor = new JButton();
		_btnLargeEditor.addActionListener(this);
		_btnLargeEditor.setIcon(OracleIcons.getIcon("zoom_to_selection.png"));
		_btnLargeEditor.setToolTipText(ReportArb.getString("LARGER_VIEW"));
		
		// No listener is registered for this button in this class; it is only handed out through
		// getTestReportButton.
		_btnTestReport = new JButton();
		_btnTestReport.setIcon(ReportArb.getIcon("TEST_REPORT_ICON"));
		_btnTestReport.setToolTipText(ReportArb.getString("TEST_REPORT"));

		// Created before any larger view exists, so getLargeEditorTestReportButton returns a real
		// button even before the larger editor is first opened.
		_btnTestReport2 = new JButton();
		
		_style = new JComboBox();
        ArrayList <String> list = DisplayRegistry.getNLSStyles();
        for (String str : list) {
            _style.addItem(str);
        }
        // Defaults to the table style; setInfo selects the same value when it is given no style.
        _style.setSelectedItem(DisplayConstants.REPORT_STYLES.TABLE.getNLSName());
		
		JPanel stylePanel = new JPanel(new GridBagLayout());
		stylePanel.add(styleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
		stylePanel.add(_style, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, 
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		row++;
		// FIRST_LINE_END across both columns pushes the style label and combo to the right edge.
		add(stylePanel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, 
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		
		row++;
		add(sqlLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, 
				GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		_toolbar = new Toolbar();
		_toolbar.setFloatable(false);
		_toolbar.add(_btnOpenFile);
		_toolbar.addSeparator();
		_toolbar.add(_btnClearAll);
		_toolbar.addSeparator();
		_toolbar.add(_btnLargeEditor);
		_toolbar.addSeparator();
		_toolbar.add(_btnTestReport);
		
		JPanel tb = new JPanel(new GridBagLayout());
		tb.setBorder(BorderFactory.createEtchedBorder());
		tb.add(_toolbar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, 
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Glue with full weight absorbs the extra width, so the toolbar stays at the left while
		// the etched border spans the whole row.
		tb.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		row++;
		this.add(tb, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, 
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		
		_sql = EditorFactory.createIdeEditorPane();
		// Each editor gets its own BasicDocument, so the main and large editors never share text;
		// text moves between them only through setText.
		_sql.setDocument(new BasicDocument("foo.plsql"));
		_sql.setText("");
		_sql.setEditable(true);
	    JScrollPane scrollPane2 = new JScrollPane(_sql, 
	    		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
	    		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

	    Dimension myDim = _sql.getPreferredSize(); 
	    scrollPane2.setPreferredSize(myDim); 
	    scrollPane2.setSize(scrollPane2.getPreferredSize()); 
	    
		row++;
		// Weight 1.0 on both axes makes the editor the part that grows, and the internal vertical
		// padding adds 150 pixels to its minimum height.
		add(scrollPane2,new GridBagConstraints(0, row, 2, 4, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, 
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 150));
	}
	
	/**
	 * Builds a fresh panel with the toolbar on top and a new editor seeded with str. The open and
	 * clear buttons are recreated on every call, so actionPerformed recognizes only the buttons of
	 * the latest dialog.
	 */
	private JPanel getLargeEditorPanel(String str) {
		JPanel panel = new JPanel(new BorderLayout());
		
		_btnOpenFile2 = new JButton();
		_btnOpenFile2.addActionListener(this);
		_btnOpenFile2.setIcon(OracleIcons.getIcon("open.png"));
		_btnOpenFile2.setToolTipText(ReportArb.getString("OPEN_FILE"));
		
		_btnClearAll2 = new JButton();
		_btnClearAll2.addActionListener(this);
		_btnClearAll2.setIcon(OracleIcons.getIcon("clear.png"));
		_btnClearAll2.setToolTipText(ReportArb.getString("CLEAR_ALL"));
		
		if (_btnTestReport2 == null) {
			_btnTestReport2 = new JButton();
		}	
		_btnTestReport2.setIcon(ReportArb.getIcon("TEST_REPORT_ICON"));
		_btnTestReport2.setToolTipText(ReportArb.getString("TEST_REPORT"));

		_toolbar2 = new Toolbar();
		_toolbar2.setFloatable(false);
		_toolbar2.add(_btnOpenFile2);
		_toolbar2.addSeparator();
		_toolbar2.add(_btnClearAll2);
		_toolbar2.addSeparator();
		_toolbar2.add(_btnTestReport2);
		panel.add(_toolbar2, BorderLayout.PAGE_START);
		
		_largeEditorPane = EditorFactory.createIdeEditorPane();
		_largeEditorPane.setDocument(new BasicDocument("foo.plsql"));
		_largeEditorPane.setText(str);
		_largeEditorPane.setEditable(true);
		JScrollPane scrollPane = new JScrollPane(_largeEditorPane, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
	    Dimension myDim = _largeEditorPane.getPreferredSize(); 
	    scrollPane.setPreferredSize(myDim); 
	    scrollPane.setSize(scrollPane.getPreferredSize()); 
	    panel.add(scrollPane, BorderLayout.CENTER);
	    
		return panel;
	}
	
	/**
	 * Blocks in runDialog until the modal dialog closes. The text is copied back into _sql only
	 * when runDialog returns true, so cancelling discards edits made in the larger view. Returns
	 * that result.
	 */
	private boolean displayLargerEditor(String headerTitle) {
		JPanel pMain = getLargeEditorPanel(_sql.getText());
		HelpSystem.getHelpSystem().registerTopic(pMain, "f1_editheaderfooter_html");
		
		_dlg = OnePageWizardDialogFactory.createJEWTDialog(
				pMain,
				_largeEditorPane,
				headerTitle,	//dialog's title
				7
			);
		_dlg.setModal(true);
		_dlg.pack();
		// Set after pack, so the dialog is never smaller than 650 by 390 even when its packed size
		// is smaller.
		_dlg.setMinimumSize(new Dimension(650,390));
		IdeUtil.centerWindow(Ide.getMainWindow(), _dlg);
		boolean saved = _dlg.runDialog();
		if (saved) {
			_sql.setText(_largeEditorPane.getText());
		}
		return saved;
	}
	
	@Override
	public String getName() {
		return _name.getText();
	}
	
	/**
	 * Leaves the description untouched. A null or empty style selects the table style. Any other
	 * style is mapped to its localized label, which must equal one of the combo items for the
	 * selection to change.
	 */
	public void setInfo(String name, String sql, String style) {
		_name.setText(name);
		_sql.setText(sql);
		
		if (style==null || style.isEmpty()) {
			_style.setSelectedItem(DisplayConstants.REPORT_STYLES.TABLE.getNLSName());
		} else {
			String nlsValue = DisplayRegistry.getNLSStyle(style);
			_style.setSelectedItem(nlsValue);
		}
	}
	
	public JButton getTestReportButton() {
		return _btnTestReport;
	}
	
	public JButton getLargeEditorTestReportButton() {
		return _btnTestReport2;
	}
	
	/**
	 * Trims the text, and for text starting with select or with in any letter case, drops a
	 * trailing semicolon only when it is also the first semicolon. Example: 'select * from t;'
	 * becomes 'select * from t', while 'select 1; select 2;' is kept whole because its first
	 * semicolon is at index 8. Other statements keep their semicolon, and empty text is returned
	 * as is.
	 */
	public String getSql() {
		String sql = _sql.getText().trim();
		if (sql.toLowerCase().indexOf("select")==0 || sql.toLowerCase().indexOf("with")==0) {
			if (sql.indexOf(";")==sql.length()-1) {
				sql = sql.substring(0, sql.length()-1);
			}
		}
		return sql;
	}
	
	/**
	 * Applies the same rule as getSql to the larger editor; it requires the larger view to have
	 * been opened at least once, because _largeEditorPane is set only there.
	 */
	public String getSqlFromLargeEditor() {
		String sql = _largeEditorPane.getText().trim();
		if (sql.toLowerCase().indexOf("select")==0 || sql.toLowerCase().indexOf("with")==0) {
			if (sql.indexOf(";")==sql.length()-1) {
				sql = sql.substring(0, sql.length()-1);
			}
		}
		return sql;
	}
	
	/**
	 * Converts the selected position back to a style type, so it relies on the combo holding the
	 * styles in the order getNLSStyles returned them.
	 */
	public String getStyle() {
		int index = _style.getSelectedIndex();
		String nlsValue = DisplayRegistry.getStyleType(index);
		return nlsValue;
	}
	
	public String getDescription() {
		return _desc.getText().trim();
	}

    /**
     * Returns the localized label shown in the combo, not the style type that getStyle returns.
     */
    public String getNLSStyle() {
        String style = (String) _style.getSelectedItem();
        return style;
    }


	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource()==_btnLargeEditor) {
			// The boolean result is not needed here, because the larger view has already updated
			// _sql on confirmation.
			displayLargerEditor(ReportConstants.ROOT_CHILD_NODES.SQL_NODE.getName());
		} else if (event.getSource()==_btnOpenFile) {
			getFileName(_sql);
		} else if (event.getSource()==this._btnOpenFile2) {
			getFileName(_largeEditorPane);
		} else if (event.getSource()==this._btnClearAll) {
			_sql.setText("");
		} else if (event.getSource()==this._btnClearAll2) {
			_largeEditorPane.setText("");
		}
	}
	
	/**
	 * Shows an open dialog with all-files, text and SQL filters, starting at the last chosen
	 * location, and replaces the whole text of paneToFill with the chosen file's contents. A
	 * cancelled dialog or a chosen directory leaves the pane unchanged.
	 */
	private void getFileName(BasicEditorPane paneToFill) {
		URLFileChooser chooser = new URLFileChooser();   
		chooser.setDefaultTitle(ReportArb.getString("CHOOSE_FILE"));
		
		chooser.clearChooseableURLFilters();
		
		chooser.setURLFilter(new DefaultURLFilter(ReportArb.getString("FILE_FILTER_ALL"),""));
		chooser.setURLFilter(new DefaultURLFilter(ReportArb.getString("FILE_FILTER_TEXT_NAME"),ReportArb.getString("FILE_FILTER_TEXT_EXT")));
		chooser.setURLFilter(new DefaultURLFilter(ReportArb.getString("FILE_FILTER_SQL_NAME"),ReportArb.getString("FILE_FILTER_SQL_EXT")));
		
		if (_lastUrl == null) {
			try {
				String path = System.getProperty("user.home");
				File f = new File(path);
				chooser.setSelectedURL(f.toURI().toURL());
			} catch (MalformedURLException e) {
			}
		} else {
			chooser.setSelectedURL(_lastUrl);
		}
		
		int result = chooser.showOpenDialog(this);
		// A result of 0 is taken as approval; the URL is remembered even when it does not turn out
		// to be a regular file.
		if (result==0) {
			_lastUrl = chooser.getSelectedURL();
			File f = new File(_lastUrl.getFile());
			if (f.isFile()) {
				try (FileInputStream fis = new FileInputStream(f)) {
					// The buffer is sized from available() and filled by a single read, and the
					// bytes are decoded with the platform default charset.
					byte[] buf = new byte[fis.available()];
					fis.read(buf);
					paneToFill.setText(new String(buf));
				} catch (Exception e) {
					// Any read failure is logged with the top stack frame as the message, and
					// setText is skipped, so the pane keeps its previous text.
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} 
			}
		}
	}
}
