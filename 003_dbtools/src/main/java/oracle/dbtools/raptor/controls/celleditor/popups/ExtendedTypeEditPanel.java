package oracle.dbtools.raptor.controls.celleditor.popups;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.ui.HeaderPanel;

/**
 * The base of the popup panels of large values (LOBs, binaries): a table of facts about the value
 * held, with links to save it to a file and to view it as text or as an image; below, links to
 * load a file in its place and to view the file chosen.
 */
public abstract class ExtendedTypeEditPanel extends AbstractPopupCellEditor {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(ExtendedTypeEditPanel.class.getName());

    protected transient ExtendedType extendedType;

    protected HeaderPanel savedInfoHeaderPanel;
    protected HyperlinkButton saveButton = new HyperlinkButton(PopupMessages.getString("ExtendedTypeEditPanel.save")); //$NON-NLS-1$
    protected HyperlinkButton savedViewAsTextBtn = new HyperlinkButton(PopupMessages.getString("ExtendedTypeEditPanel.text")); //$NON-NLS-1$
    protected HyperlinkButton savedViewAsImageBtn = new HyperlinkButton(PopupMessages.getString("ExtendedTypeEditPanel.image")); //$NON-NLS-1$
    protected HyperlinkButton localViewAsTextBtn = new HyperlinkButton(PopupMessages.getString("ExtendedTypeEditPanel.text")); //$NON-NLS-1$
    protected HyperlinkButton localViewAsImageBtn = new HyperlinkButton(PopupMessages.getString("ExtendedTypeEditPanel.image")); //$NON-NLS-1$
    protected HyperlinkButton extEditorButton = new HyperlinkButton();

    private final DefaultTableModel _tableModel = new DefaultTableModel(0, 2);
    private File _saveToFile;
    private boolean _fileEdited;

    protected ExtendedTypeEditPanel(ExtendedType type) {
        extendedType = type;
        createGUI();
    }

    /**
     * Builds the panel; createDefaultGUI builds the usual one.
     */
    protected abstract void createGUI();

    /**
     * @return the facts shown about the value held, each a name and a value
     */
    protected abstract String[][] getTableData();

    /**
     * Chooses a file whose content is to take the value's place.
     */
    protected abstract void load();

    protected void createDefaultGUI() {
        setLayout(new BorderLayout());
        JTable table = new JTable(_tableModel);
        table.setTableHeader(null);
        savedInfoHeaderPanel = new HeaderPanel(new JScrollPane(table), false);
        savedInfoHeaderPanel.getHeader().setText(PopupMessages.getString("ExtendedTypeEditPanel.saved")); //$NON-NLS-1$
        addSavedInfoHeaderComps();
        add(savedInfoHeaderPanel, BorderLayout.CENTER);
        JPanel buttons = getButtonPanel();
        if (buttons != null) {
            add(buttons, BorderLayout.SOUTH);
        }
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setSelectedFile(new File(getFileName()));
                if (chooser.showSaveDialog(ExtendedTypeEditPanel.this) == JFileChooser.APPROVE_OPTION) {
                    _saveToFile = chooser.getSelectedFile();
                }
            }
        });
        savedViewAsTextBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view(readSaved(), false);
            }
        });
        savedViewAsImageBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view(readSaved(), true);
            }
        });
        localViewAsTextBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view(readLocal(), false);
            }
        });
        localViewAsImageBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view(readLocal(), true);
            }
        });
    }

    /**
     * Puts the links about the value held into its header.
     */
    protected void addSavedInfoHeaderComps() {
        savedInfoHeaderPanel.getHeader().addActionControl(saveButton);
        savedInfoHeaderPanel.getHeader().addActionControl(savedViewAsTextBtn);
        savedInfoHeaderPanel.getHeader().addActionControl(savedViewAsImageBtn);
    }

    /**
     * @return the links to load a file and to view the file chosen, or null for none
     */
    protected JPanel getButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        HyperlinkButton loadButton = new HyperlinkButton(PopupMessages.getString("ExtendedTypeEditPanel.load")); //$NON-NLS-1$
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                load();
                reload();
            }
        });
        panel.add(loadButton);
        panel.add(localViewAsTextBtn);
        panel.add(localViewAsImageBtn);
        return panel;
    }

    /**
     * Shows the facts of the value held again.
     */
    protected void reload() {
        _tableModel.setRowCount(0);
        String[][] data = getTableData();
        for (int i = 0; data != null && i < data.length; i++) {
            _tableModel.addRow(data[i]);
        }
    }

    /**
     * Writes the value held to the file chosen with the save link, once.
     */
    protected void saveToDisk() {
        if (_saveToFile == null || extendedType == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(_saveToFile)) {
            extendedType.setToDiskStream(out);
            extendedType.saveToDisk(null, null, null, null, false);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        } finally {
            _saveToFile = null;
        }
    }

    /**
     * @return the name a file chooser offers for the value
     */
    protected String getFileName() {
        return _saveToFile != null ? _saveToFile.getName() : "data.bin"; //$NON-NLS-1$
    }

    /**
     * @return whether the value was changed in an outside editor
     */
    protected boolean isFileEdited() {
        return _fileEdited;
    }

    protected void setFileEdited(boolean fileEdited) {
        _fileEdited = fileEdited;
    }

    public boolean isNULL() {
        return extendedType == null || extendedType.isSetNULL();
    }

    private byte[] readSaved() {
        try {
            return extendedType != null ? readAll(extendedType.getBinaryStream()) : null;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    private byte[] readLocal() {
        try {
            return extendedType != null && extendedType.getLoadFromURL() != null ? readAll(extendedType.getLoadFromURL().openStream()) : null;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return null;
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toByteArray();
        }
    }

    private void view(byte[] data, boolean asImage) {
        if (data == null) {
            return;
        }
        java.awt.Component view;
        if (asImage) {
            view = new JLabel(new ImageIcon(data));
        } else {
            JTextArea text = new JTextArea(new String(data), 20, 60);
            text.setEditable(false);
            view = text;
        }
        JOptionPane.showMessageDialog(this, new JScrollPane(view));
    }
}
