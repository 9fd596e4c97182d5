/*
 * Lets the user edit a styled header or footer document in a modal dialog, and records where dates
 * and page numbers are inserted. runDialog builds the toolbar panel and registers this object as a
 * document listener only for the length of the run. While it listens, insertUpdate and
 * removeUpdate shift or drop the recorded patterns as the text changes. The toolbar combos and
 * insert buttons route through actionPerformed, which either applies a font to the pane or calls
 * insert to add text and record its pattern.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.format.ReportFonts;
import oracle.dbtools.raptor.format.ReportFormatOptions;
import oracle.dbtools.raptor.format.ReportPatternInfo;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;

/**
 * Modal editor of a PDF header or footer. It edits the given document itself: font, size, bold,
 * italic, underline and alignment of the selection, cut and paste, and the insertion of a date or
 * a page number. Each inserted date or page number is kept as a pattern at its position, and the
 * positions follow the edits made in the dialog.
 */
public class PDFEditDialog implements ActionListener, DocumentListener {
	private String _title;
	private StyledDocument _doc;
	private JTextPane _pane;
	private JComboBox _fontName;
	private JComboBox _fontSize;
	private JComboBox _pageFormat;
	private JButton _insertDate;
	private JButton _insertPage;
	private ArrayList<ReportPatternInfo> _patterns = new ArrayList<ReportPatternInfo>();
	private boolean _autoUpdateDate = false;

	public PDFEditDialog(String title, StyledDocument doc, String fontLocations) {
		_title = title;
		_doc = doc;
		_pane = new JTextPane(doc);
		_fontName = new JComboBox(ReportFonts.getAllFonts(fontLocations));
		_fontSize = new JComboBox(PDFConstants.POINT_SIZE_LIST);
		_pageFormat = new JComboBox(PDFUtils.getPageNumberFormatted());
		_insertDate = new JButton(PDFArb.getString("INSERT_DATE"));
		_insertPage = new JButton(PDFArb.getString("INSERT_PAGE"));
		// _pageFormat gets no listener, because its selection is only read when the page button is
		// pressed.
		_fontName.addActionListener(this);
		_fontSize.addActionListener(this);
		_insertDate.addActionListener(this);
		_insertPage.addActionListener(this);
	}

	/**
	 * The patterns are copied, so the caller's list stays as it is when the dialog is cancelled.
	 */
	public void setReportPatternList(ArrayList<ReportPatternInfo> patterns) {
		_patterns = new ArrayList<ReportPatternInfo>();
		if (patterns != null) {
			for (ReportPatternInfo p : patterns) {
				_patterns.add(new ReportPatternInfo(p.getPosition(), p.getPattern(), p.getText()));
			}
		}
	}

	/**
	 * Returns the dialog's own working list: the copies, plus any patterns added or moved during
	 * the run.
	 */
	public ArrayList<ReportPatternInfo> getReportPatternList() {
		return _patterns;
	}

	public void setAutoUpdateDate(boolean autoUpdate) {
		_autoUpdateDate = autoUpdate;
	}

	public boolean isAutoUpdateDate() {
		return _autoUpdateDate;
	}

	private JPanel getPanel() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(_fontName);
		bar.add(_fontSize);
		bar.add(button(new StyledEditorKit.BoldAction(), "BOLD"));
		bar.add(button(new StyledEditorKit.ItalicAction(), "ITALIC"));
		bar.add(button(new StyledEditorKit.UnderlineAction(), "UNDERLINE"));
		bar.addSeparator();
		bar.add(button(new StyledEditorKit.AlignmentAction(PDFArb.getString("ALIGN_LEFT_LABEL"), StyleConstants.ALIGN_LEFT), "ALIGN_LEFT_LABEL"));
		bar.add(button(new StyledEditorKit.AlignmentAction(PDFArb.getString("ALIGN_CENTER_LABEL"), StyleConstants.ALIGN_CENTER), "ALIGN_CENTER_LABEL"));
		bar.add(button(new StyledEditorKit.AlignmentAction(PDFArb.getString("ALIGN_RIGHT_LABEL"), StyleConstants.ALIGN_RIGHT), "ALIGN_RIGHT_LABEL"));
		bar.addSeparator();
		bar.add(button(new DefaultEditorKit.CutAction(), "CUT"));
		bar.add(button(new DefaultEditorKit.PasteAction(), "PASTE"));
		bar.addSeparator();
		bar.add(_insertDate);
		bar.add(_pageFormat);
		bar.add(_insertPage);

		JScrollPane scroll = new JScrollPane(_pane);
		scroll.setPreferredSize(new Dimension(560, 160));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(bar, BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	private JButton button(Action action, String key) {
		action.putValue(Action.NAME, PDFArb.getString(key));
		JButton b = new JButton(action);
		// The button takes no focus, so the pane keeps focus and its selection. The styled and
		// cut/paste actions get the button as their event source, so they fall back to the focused
		// text pane.
		b.setFocusable(false);
		return b;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _fontName) {
			// The event gets _pane as its source, so the font action applies to the pane's
			// selection or input attributes whichever combo fired.
			new StyledEditorKit.FontFamilyAction("font", (String)_fontName.getSelectedItem()).actionPerformed(new ActionEvent(_pane, e.getID(), null)); //$NON-NLS-1$
		} else if (e.getSource() == _fontSize) {
			new StyledEditorKit.FontSizeAction("size", (Integer)_fontSize.getSelectedItem()).actionPerformed(new ActionEvent(_pane, e.getID(), null)); //$NON-NLS-1$
		} else if (e.getSource() == _insertDate) {
			PDFDateTimeDialog dlg = new PDFDateTimeDialog(_autoUpdateDate);
			if (dlg.runDialog()) {
				// The auto-update choice is kept only when the date dialog is confirmed.
				_autoUpdateDate = dlg._isAutoUpdateDate();
				insert("", dlg.getDateTimeValue(), dlg.getDateTimePattern()); //$NON-NLS-1$
			}
		} else if (e.getSource() == _insertPage) {
			// the page number stands as 1 until the formatter puts each page's number in its place
			String format = PDFConstants.PAGE_FORMAT_LIST[_pageFormat.getSelectedIndex()];
			// The chosen format's text up to the page pattern goes in as a plain prefix. For
			// example, a format "Page " + PAGE_PATTERN inserts "Page 1" and records the pattern on
			// the "1".
			insert(format.substring(0, format.indexOf(ReportFormatOptions.PAGE_PATTERN)), "1", ReportFormatOptions.PAGE_PATTERN); //$NON-NLS-1$
		}
	}

	/**
	 * Inserts prefix and text at the caret, the text as the pattern's place.
	 */
	private void insert(String prefix, String text, String pattern) {
		try {
			int pos = _pane.getCaretPosition();
			// insertString fires insertUpdate first, which shifts the existing patterns at or
			// after pos; the new pattern is added afterwards, so it is not shifted itself. For
			// example, with the caret at 10 and prefix "Page ", a pattern at 10 moves to 16 and
			// the new one sits at 15.
			_doc.insertString(pos, prefix + text, _pane.getCharacterAttributes());
			_patterns.add(new ReportPatternInfo(pos + prefix.length(), pattern, text));
		} catch (BadLocationException ex) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
		}
	}

	public void insertUpdate(DocumentEvent e) {
		for (ReportPatternInfo p : _patterns) {
			// Because the test is >=, text typed right at a pattern's start pushes it right, while
			// text typed inside a pattern's text leaves its position alone.
			if (p.getPosition() >= e.getOffset()) {
				p.setPosition(p.getPosition() + e.getLength());
			}
		}
	}

	/**
	 * A pattern whose text is cut into is dropped; those after the removed text move back.
	 */
	public void removeUpdate(DocumentEvent e) {
		int end = e.getOffset() + e.getLength();
		for (Iterator<ReportPatternInfo> i = _patterns.iterator(); i.hasNext();) {
			ReportPatternInfo p = i.next();
			// Take a pattern at 5 with text "1". Removing 2 chars at 3 (end 5) moves it to 3.
			// Removing 1 char at 5 overlaps it, so it is dropped. A pattern ending at or before
			// the offset is kept unchanged.
			if (p.getPosition() >= end) {
				p.setPosition(p.getPosition() - e.getLength());
			} else if (p.getPosition() + p.getText().length() > e.getOffset()) {
				i.remove();
			}
		}
	}

	/**
	 * Attribute changes move no text, so the patterns stay where they are.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	public boolean runDialog() {
		JPanel panel = getPanel();
		HelpSystem.getHelpSystem().registerTopic(panel, "f1_editheaderfooter_html"); //$NON-NLS-1$
		JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, _title, 7);
		dlg.setModal(true);
		dlg.pack();
		IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
		// The listener is removed in finally even if the dialog throws, so later edits of the
		// document outside the dialog don't move this list.
		_doc.addDocumentListener(this);
		try {
			return dlg.runDialog();
		} finally {
			_doc.removeDocumentListener(this);
		}
	}
}
