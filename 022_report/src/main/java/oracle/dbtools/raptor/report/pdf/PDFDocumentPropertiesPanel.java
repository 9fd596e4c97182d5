/*
 * Builds a Swing form for editing a PDFFormatOptions object and copies values between the form's
 * controls and that object. The form covers the document description (title, author, subject,
 * keywords), the PDF version and compression, and font embedding; in preference mode it also shows
 * a font location path and an external library file. The constructor creates the fixed controls,
 * and assignPDFFormatValues loads an options object and creates the remaining ones. getPanel lays
 * everything out in three titled sub-panels, and getPDFFormatOptions writes the control values
 * back into the same object and returns it. The _isPDFPref flag must be set through
 * setUsePDFPreferences before assignPDFFormatValues runs, because the font path widgets are
 * created only if it is true at that moment.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.controls.URLPathField;
import oracle.ide.net.URLPath;
import oracle.ide.util.ResourceUtils;

public class PDFDocumentPropertiesPanel implements IPDFOptions
{
    private static final long serialVersionUID = 1L;

    /**
     * Options object being edited; getPDFFormatOptions updates and returns this same instance
     * rather than a new one.
     */
    private PDFFormatOptions _pdfFormat = null;

    // UI Objects
    private JTextField _author = null;
    private JTextField _keywords = null;
    private JTextField _subject = null;
    private JTextField _title = null;
    private JComboBox _version = null;
    private JComboBox _compression = null;
    /**
     * Font path field and its edit button are created only in assignPDFFormatValues and only in
     * preference mode, so they stay null otherwise.
     */
    private URLPathField _fontPath = null;
    private JButton _btnFontPath = null;
    private JCheckBox _embedFonts = null;
    /**
     * Created anew on every assignPDFFormatValues call, so they are null until the first call.
     */
    private JTextField _fileName = null;
    private JButton _browseBtn = null;

    /**
     * Owner component for the external library file dialog, set by setUsePDFPreferences.
     */
    private Component _parent = null;

    /**
     * Shared grid row counter reused by each sub-panel in getPanel; it is reset to 0 between
     * sub-panels and advanced with ++_row, so the first row of a sub-panel gets index 1.
     */
    private int _row = 0;
    /**
     * True for preference mode, which adds the font location and external library rows; getPanel
     * also forces it on when no options have been assigned.
     */
    private boolean _isPDFPref = false;

    public PDFDocumentPropertiesPanel()
    {
        init();
    }

    /**
     * Creates only the controls that do not depend on an options object; the combo boxes take
     * their item lists from PDFConstants.
     */
    private void init()
    {
        _author = new JTextField();

        _keywords = new JTextField();

        _subject = new JTextField();

        _title = new JTextField();

        _version = new JComboBox(PDFConstants.PDF_COMPATIBILITY_LIST);

        _compression = new JComboBox(PDFConstants.COMPRESSION_LEVEL_LIST);

        _embedFonts = new JCheckBox();

    }

    /**
     * Opens a chooser that starts in the user's home directory; only an approved selection
     * replaces the file name text, so a cancel leaves the current value unchanged.
     */
    private void showFileDialog()
    {
        URLFileChooser fc =
            new URLFileChooser();
        fc.setSelectionScope(0);
        String home = System.getProperty("user.home") + File.separator;
        fc.setCurrentDirectory(new File(home));
        int returnVal = fc.showOpenDialog(_parent, PDFArb.getString("EXTERNAL_LIBRARY_TITLE"));

        if (returnVal == JFileChooser.APPROVE_OPTION)
            _fileName.setText(fc.getSelectedFile().toString());
    }

    @Override
    public JPanel getPanel()
    {

        // _isPDFPref is switched on before assigning so that the font path widgets get created
        // here and are added to the font panel below.
        if (_pdfFormat == null)
        {
            // If not existing yet, create a default PDF Format so
            // getting the options on the panel does not cause an NPE
            _pdfFormat =
                    new PDFConfig().getPDFPreferences();
            _isPDFPref = true;
            assignPDFFormatValues(_pdfFormat);
        }

        // Header panel
        {

            // Create labels and assign Mnemonics
            JLabel authorLabel = new JLabel();

            JLabel keywordsLabel = new JLabel();

            JLabel subjectLabel = new JLabel();

            JLabel titleLabel = new JLabel();

            JLabel versionLabel = new JLabel();

            JLabel compressionLabel = new JLabel();

            JLabel externalLibraryLabel = new JLabel();

            ResourceUtils.resLabel(titleLabel, _title, PDFArb.getString("TITLE"));
            ResourceUtils.resLabel(authorLabel, _author, PDFArb.getString("AUTHOR"));
            ResourceUtils.resLabel(subjectLabel, _subject, PDFArb.getString("SUBJECT"));
            ResourceUtils.resLabel(keywordsLabel, _keywords, PDFArb.getString("KEYWORDS"));
            ResourceUtils.resLabel(versionLabel, _version, PDFArb.getString("VERSION_SUPPORT"));
            ResourceUtils.resLabel(compressionLabel, _compression,
                                   PDFArb.getString("COMPRESSION"));
            ResourceUtils.resButton(_embedFonts, PDFArb.getString("EMBED_FONTS"));
            // The external library label is configured even outside preference mode, although it
            // is added to the layout only when _isPDFPref is true; this call needs _fileName,
            // which exists only after assignPDFFormatValues has run.
            ResourceUtils.resLabel(externalLibraryLabel, _fileName,
                                   PDFArb.getString("EXTERNAL_LIBRARY"));

            // Header labels panel fields
            JPanel header = new JPanel(new GridBagLayout());
            // The first row uses a top inset of 6 and the later rows 8, and the last row adds a
            // bottom inset of 6, which spaces the fields inside the titled border.
            header.add(titleLabel,
                       new GridBagConstraints(0, ++_row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                              GridBagConstraints.NONE,
                                              new Insets(6, 8, 0, 8), 0, 0));
            header.add(_title,
                       new GridBagConstraints(1, _row, 1, 1, 0.5, 0, GridBagConstraints.FIRST_LINE_START,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(6, 0, 0, 8), 0, 0));
            header.add(authorLabel,
                       new GridBagConstraints(0, ++_row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                              GridBagConstraints.NONE,
                                              new Insets(8, 8, 0, 8), 0, 0));
            header.add(_author,
                       new GridBagConstraints(1, _row, 1, 1, 0.5, 0, GridBagConstraints.FIRST_LINE_START,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(8, 0, 0, 8), 0, 0));
            header.add(subjectLabel,
                       new GridBagConstraints(0, ++_row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                              GridBagConstraints.NONE,
                                              new Insets(8, 8, 0, 8), 0, 0));
            header.add(_subject,
                       new GridBagConstraints(1, _row, 1, 1, 0.5, 0, GridBagConstraints.FIRST_LINE_START,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(8, 0, 0, 8), 0, 0));
            header.add(keywordsLabel,
                       new GridBagConstraints(0, ++_row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                              GridBagConstraints.NONE,
                                              new Insets(8, 8, 6, 8), 0, 0));
            header.add(_keywords,
                       new GridBagConstraints(1, _row, 1, 1, 0.5, 0, GridBagConstraints.FIRST_LINE_START,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(8, 0, 6, 8), 0, 0));

            UIUtils.makeTitledBorder(header, PDFArb.getString("DESCRIPTION"));

            _row = 0;
            // Document panel
            JPanel documentPanel = new JPanel(new GridBagLayout());
            documentPanel.add(versionLabel,
                              new GridBagConstraints(0, ++_row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                                     GridBagConstraints.NONE,
                                                     new Insets(6, 8, 0, 8), 0, 0));
            documentPanel.add(_version,
                              new GridBagConstraints(1, _row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                                                     GridBagConstraints.NONE,
                                                     new Insets(6, 0, 0, 0), 0, 0));
            documentPanel.add(compressionLabel,
                              new GridBagConstraints(0, ++_row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                                     GridBagConstraints.NONE,
                                                     new Insets(8, 8, 0, 8), 0, 0));
            documentPanel.add(_compression,
                              new GridBagConstraints(1, _row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                                                     GridBagConstraints.NONE,
                                                     new Insets(8, 0, 8, 0), 0, 0));
            // Glue with weights of 1 takes the spare width and height, so the combo boxes, which
            // use fill NONE, keep their preferred size.
            documentPanel.add(Box.createGlue(),
                              new GridBagConstraints(2, _row, 2, 1, 1, 1, GridBagConstraints.CENTER,
                                                     GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                                                     0, 0));

            UIUtils.makeTitledBorder(documentPanel, PDFArb.getString("DOCUMENT"));

            // Font panel
            _row = 0;
            JPanel fontPanel = new JPanel(new GridBagLayout());
            fontPanel.add(_embedFonts,
                          new GridBagConstraints(0, ++_row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                                                 GridBagConstraints.NONE,
                                                 new Insets(3, 8, 0, 8), 0, 0));
            fontPanel.add(Box.createGlue(),
                          new GridBagConstraints(1, _row, 1, 1, 1, 1, GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                                                 0,
                                                 0));

            // In preference mode the font location row (field plus edit button) and the external
            // library row (field plus browse button) are added to the font panel after the embed
            // checkbox.
            if (_isPDFPref)
            {
                JLabel fontPathLabel = new JLabel();
                ResourceUtils.resLabel(fontPathLabel, _fontPath, PDFArb.getString("FONT_LOCATION"));
                ResourceUtils.resButton(_btnFontPath, PDFArb.getString("EDIT_BUTTON"));

                fontPanel.add(fontPathLabel,
                              new GridBagConstraints(0, ++_row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                                     GridBagConstraints.NONE,
                                                     new Insets(8, 8, 0, 8), 0, 0));
                fontPanel.add(_fontPath,
                              new GridBagConstraints(1, _row, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(8, 0, 0, 8), 0, 0));
                fontPanel.add(_btnFontPath,
                              new GridBagConstraints(2, _row, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                                                     GridBagConstraints.NONE,
                                                     new Insets(8, 2, 0, 8), 0, 0));
                fontPanel.add(externalLibraryLabel,
                              new GridBagConstraints(0, ++_row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
                                                     GridBagConstraints.NONE,
                                                     new Insets(8, 8, 6, 8), 0, 0));
                fontPanel.add(_fileName,
                              new GridBagConstraints(1, _row, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(8, 0, 6, 8), 0, 0));
                fontPanel.add(_browseBtn,
                              new GridBagConstraints(2, _row, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                                                     GridBagConstraints.NONE,
                                                     new Insets(8, 2, 6, 8), 0, 0));
            }

            UIUtils.makeTitledBorder(fontPanel, PDFArb.getString("FONT_TITLE"));

            // PDFDocumentPropertiesPanel
            _row = 0;
            JPanel resultPanel = new JPanel(new GridBagLayout());
            // The header is placed at row 0 without an increment; the document and font panels
            // then go to rows 1 and 2, and the glue to row 3.
            resultPanel.add(header,
                            new GridBagConstraints(0, _row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(3, 0, 0, 0), 0, 0));
            resultPanel.add(documentPanel,
                            new GridBagConstraints(0, ++_row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(8, 0, 0, 0), 0, 0));
            resultPanel.add(fontPanel,
                            new GridBagConstraints(0, ++_row, 2, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(8, 0, 0, 0), 0, 0));

            // Glue to collapse up top
            resultPanel.add(Box.createGlue(),
                            new GridBagConstraints(0, ++_row, 2, 1, 1, 1, GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0, 0));

            return resultPanel;
        }
    }

    /**
     * Copies option values into the controls and creates the font path and file name widgets. Each
     * call replaces _fileName, _browseBtn and, in preference mode, the font path widgets, so a
     * panel built by an earlier getPanel call still shows the old components; getPanel must be
     * called after the last assignment for the visible fields to be the ones read back.
     */
    @Override
    public void assignPDFFormatValues(PDFFormatOptions pdf)
    {
        _pdfFormat = pdf;
        _author.setText(_pdfFormat.getAuthor());
        _keywords.setText(_pdfFormat.getKeywords());
        _subject.setText(_pdfFormat.getSubject());
        _title.setText(_pdfFormat.getTitle());
        // The selected combo index is the enum ordinal, so the PDFConstants item lists must be in
        // the same order as the enum constants; for example, an ordinal of 2 selects the third
        // entry.
        _version.setSelectedIndex(_pdfFormat.getSupportedVersion().ordinal());
        _compression.setSelectedIndex(_pdfFormat.getCompressionLevel().ordinal());
        if (_isPDFPref)
        {
            _fontPath = new URLPathField();
            _btnFontPath = new JButton();

            _fontPath.setJarPathsAllowed(false);
            _fontPath.setButtonAssociation(_btnFontPath, true);
            _fontPath.setEditTitle(PDFArb.getString("FONT_LOCATION_TITLE"));
            _btnFontPath.addActionListener(_fontPath);

            // The stored font locations string is parsed into a URLPath for the field; the edit
            // button is linked to the field as its action listener.
            URLPath urlPath = URLPath.newURLPathFromString(pdf.getFontLocations());
            _fontPath.setURLPath(urlPath);
        }

        // The browse button's label comes from the same message with its mnemonic marker stripped,
        // and its mnemonic key is taken from that message.
        _fileName = new JTextField(_pdfFormat.getExternalLibrary());
        _browseBtn =
                new JButton(StringUtils.stripMnemonic(Messages.getString("FilePanel.1")));
        _browseBtn.setMnemonic(StringUtils.getMnemonicKeyCode(Messages.getString("FilePanel.1")));
        _browseBtn.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    showFileDialog();
                }
            });
        _embedFonts.setSelected(_pdfFormat.isEmbedFonts());
    }

    /**
     * Returns null without reading the controls if no options object was ever assigned or created
     * by getPanel.
     */
    @Override
    public PDFFormatOptions getPDFFormatOptions()
    {
        if (_pdfFormat != null)
        {
            _pdfFormat.setAuthor(_author.getText());
            _pdfFormat.setKeywords(_keywords.getText());
            _pdfFormat.setSubject(_subject.getText());
            _pdfFormat.setTitle(_title.getText());
            PDFFormatOptions.PDF_COMPATIBILITY[] pdfcompat = PDFFormatOptions.PDF_COMPATIBILITY.values();
            // This is the reverse of the ordinal mapping in assignPDFFormatValues: the selected
            // index picks the enum constant at that position in values().
            _pdfFormat.setSupportedVersion(pdfcompat[_version.getSelectedIndex()]);
            PDFFormatOptions.COMPRESSION_LEVEL[] complevels = PDFFormatOptions.COMPRESSION_LEVEL.values();
            _pdfFormat.setCompressionLevel(complevels[_compression.getSelectedIndex()]);
            if (_isPDFPref)
            {
                try
                {
                    // Each URL's path is followed by the platform path separator, so two locations
                    // /a and /b on a system that uses ':' give "/a:/b:", including the trailing
                    // separator; an empty or null list stores null.
                    List<URL> fontLocs = getFontPath().asList();
                    if ((fontLocs != null) && (!fontLocs.isEmpty()))
                    {
                        StringBuffer sb = new StringBuffer();
                        for (URL pathURL : fontLocs)
                        {
                            sb.append(pathURL.getPath()).append(File.pathSeparator);
                        }
                        _pdfFormat.setFontLocations(sb.toString());
                    }
                    else
                        _pdfFormat.setFontLocations(null);
                }
                catch (URLPathField.BadEntryException be)
                {
                    // If an entry cannot be parsed, a warning is logged and the font locations on
                    // the options object keep their previous value, while the remaining settings
                    // are still copied.
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                                    be.getStackTrace()[0].toString(),
                                                                    be);
                }
            }
            _pdfFormat.setExternalLibrary(getExternalLibrary());
            _pdfFormat.setEmbedFonts(_embedFonts.isSelected());
        }
        return _pdfFormat;
    }

    /**
     * Reads the current entries of the font path field, which exists only in preference mode after
     * assignPDFFormatValues has run.
     */
    public URLPath getFontPath() throws URLPathField.BadEntryException
    {
        URLPath path = null;
        return _fontPath.getURLPath();
    }

    /**
     * Returns the trimmed file name text, or null if assignPDFFormatValues has not yet created the
     * field.
     */
    public String getExternalLibrary()
    {
        if (_fileName != null)
            return _fileName.getText().trim();
        else
            return null;
    }

    /**
     * Must be called before assignPDFFormatValues for the preference-only widgets to be created;
     * the parent is used only as the owner of the file dialog.
     */
    public void setUsePDFPreferences(boolean isPDF, Component parent)
    {
        this._isPDFPref = isPDF;
        this._parent = parent;
    }
}
