/*
 * Shows a modal dialog that edits the background color, the border (foreground) color and the
 * per-symbol fonts of either a set of diagram views or one DefaultFontAndColor record. Both
 * constructors build a Colors tab with initColorPanel, and a Font tab with initFontPanel when
 * fonts can be edited. Font edits are made on the copy() results of the source FontObjects, kept
 * in tempFonts, and never on the source objects themselves. Picking a symbol in the list loads it
 * into the combo boxes, and each combo change rebuilds the font of that symbol. OK and Apply call
 * setTopView, which writes the colors and fonts back either directly into the DefaultFontAndColor
 * or through an undoable FormatTV_Edit.
 */
package oracle.dbtools.crest.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.undo.FormatTV_Edit;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class TopViewColorDialog extends JDialog implements ItemListener, AbstractEditorConstants {
    /**
     * Views being formatted, each cast to TopView; element 0 supplies the owner frame, the
     * starting colors and the model checks. It stays null when the dialog edits a
     * DefaultFontAndColor.
     */
    private Object[] topViews;
    private JCheckBox chbUseCustomFormat = new JCheckBox(
            "<html><body><b>" + Messages.getString("TopViewColorDialog.UseCustomFormat") + "</b>" + "</body>" + "</html>");
    private JCheckBox chbUseDefault = new JCheckBox(
            "<html><body><b>" + Messages.getString("TopViewColorDialog.UseDefaultColor") + "</b>" + "</body>" + "</html>");
    private JButton bnBackground;
    private JButton bnBorder;
    private JButton bnFontColor;
    /**
     * Holds the latest background pick, or null. setTopView writes this value back, not the
     * button's color.
     */
    private Color backgroundColor = null;
    /**
     * Holds the latest border pick. setTopView writes it back as the foreground color.
     */
    private Color borderColor = null;
    private JComboBox fontList;
    private JComboBox sizeList;
    private JComboBox styleList;
    private JLabel lbPreview;
    /**
     * True only when the Font tab was built. It decides whether setTopView passes tempFonts or an
     * empty list to the edit.
     */
    private boolean enableFonts = false;
    private JList efList;
    /**
     * Entry of tempFonts selected in efList. The font and color handlers change this object in
     * place, so every edit lands in tempFonts.
     */
    private FontObject currentFO = null;
    /**
     * Cleared while the list listener copies currentFO into the combos. Each setSelectedItem there
     * fires itemStateChanged, which would otherwise rebuild the font from half-loaded values, such
     * as a new name with the previous symbol's size.
     */
    private boolean selected = true;
    private List tempFonts;
    /**
     * Non-null selects defaults mode: no checkboxes, no Apply button, and changes are written
     * straight into this object.
     */
    private DefaultFontAndColor dfc = null;
    private JButton bnCancel;
    /**
     * Bound to Escape in both constructors so that Escape behaves exactly like pressing Cancel.
     */
    private Action escapeAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            bnCancel.doClick();
        }
    };

    /**
     * Requires a non-empty array whose elements are TopView instances, because element 0 is
     * dereferenced before anything else runs.
     */
    public TopViewColorDialog(Object[] topViews) {
        super(((TopView) topViews[0]).getApplicationView().getFrame());
        this.topViews = topViews;
        setTitle(Messages.getString("TopViewColorDialog.FormatObject"));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
            }

        });

        JPanel bp = new JPanel();
        JButton bnOK = new JButton(new OKAction(Messages.getString("TopViewColorDialog.OK")));
        bnOK.setMnemonic(KeyEvent.VK_O);
        JButton bnApply = new JButton(new ApplyAction(Messages.getString("TopViewColorDialog.Apply")));
        bnApply.setMnemonic(KeyEvent.VK_A);
        bnCancel = new JButton(new CancelAction(Messages.getString("TopViewColorDialog.Cancel")));
        bnCancel.setMnemonic(KeyEvent.VK_C);
        bp.add(bnOK);
        bp.add(bnApply);
        bp.add(bnCancel);

        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

        JTabbedPane tp = new JTabbedPane();
        tp.addTab(Messages.getString("TopViewColorDialog.Colors"), initColorPanel());

        // Fonts are editable only when the first view's model implements EditableFonts, because
        // initFontPanel casts the model to that type.
        if (((TopView) topViews[0]).getModel() instanceof EditableFonts) {
            tp.addTab(Messages.getString("TopViewColorDialog.Font"), initFontPanel());
            enableFonts = true;
        }
 
        getContentPane().add(tp, BorderLayout.NORTH);
        getContentPane().add(bp, BorderLayout.SOUTH);
        JComponent contentPane = (JComponent) this.getContentPane();
        // Escape is caught whenever focus is anywhere inside the content pane, not only when a
        // button has focus.
        contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        contentPane.getActionMap().put("ESCAPE", escapeAction);
        pack();
        setResizable(false);
        // Modality is set after pack and centering; the caller's setVisible call is what blocks
        // until the dialog closes.
        setModal(true);
        CommonUtil.centerOnScreen(this);
    }
    /**
     * Edits a DefaultFontAndColor, so there is no owner frame and no Apply button. The Font tab is
     * always added because dfc itself serves as the EditableFonts source.
     */
    public TopViewColorDialog(DefaultFontAndColor dfc) {
    	this.dfc = dfc;
        setTitle(MessageFormat.format(Messages.getString("TopViewColorDialog.Format"), dfc.getClassName()));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
            }

        });

        JPanel bp = new JPanel();
        JButton bnOK = new JButton(new OKAction(Messages.getString("TopViewColorDialog.OK")));
        bnOK.setMnemonic(KeyEvent.VK_O);
        bnCancel = new JButton(new CancelAction(Messages.getString("TopViewColorDialog.Cancel")));
        bnCancel.setMnemonic(KeyEvent.VK_C);
        bp.add(bnOK);
        bp.add(bnCancel);

        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

        JTabbedPane tp = new JTabbedPane();
        tp.addTab(Messages.getString("TopViewColorDialog.Colors"), initColorPanel());

        tp.addTab(Messages.getString("TopViewColorDialog.Font"), initFontPanel());
        enableFonts = true;
 
        getContentPane().add(tp, BorderLayout.NORTH);
        getContentPane().add(bp, BorderLayout.SOUTH);
        JComponent contentPane = (JComponent) this.getContentPane();
        contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        contentPane.getActionMap().put("ESCAPE", escapeAction);
        pack();
        setResizable(false);
        setModal(true);
        CommonUtil.centerOnScreen(this);
    }
 
    private JPanel initColorPanel() {
        JPanel colPanel = new JPanel(new BorderLayout());
        JPanel subPanel = new JPanel(new GridLayout(0, 1, 10, 10));
        subPanel.setBorder(BorderFactory.createEtchedBorder());

        JPanel rPan = new JPanel(new GridLayout(0, 1, 10, 10));
        JPanel aPan = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JPanel bPan = new JPanel(new FlowLayout(FlowLayout.LEADING));
        // The two checkboxes appear only in view mode; in defaults mode they are created but never
        // shown or read.
        if(dfc == null){
            aPan.add(chbUseCustomFormat);
            bPan.add(chbUseDefault);
        }
        rPan.add(aPan);
        rPan.add(bPan);
        subPanel.add(rPan);
        // Checking "use default" disables both color buttons, and unchecking enables them again.
        // The listener reads bnBackground and bnBorder, so it must not fire before those buttons
        // exist.
        chbUseDefault.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    bnBackground.setEnabled(false);
                    bnBorder.setEnabled(false);
                } else {
                    bnBackground.setEnabled(true);
                    bnBorder.setEnabled(true);
                }
            }
        });
        bnBackground = new JButton();


    	// The starting background comes from dfc or from the first view. When that is null, the
    	// first view's renderer color is tried instead, and the button keeps its look-and-feel
    	// color if both are null.
    	if(dfc != null)
    		backgroundColor = dfc.getBackgroundColor();
    	else
    		backgroundColor = ((TopView)topViews[0]).getBackgroundColor();
        if (backgroundColor == null) {
                AbstractCellView cv = ((TopView)topViews[0]).getCellView();
                if(cv != null){
                    CellViewRenderer cvr = cv.getRenderer();
                    if (cvr != null)
                        backgroundColor = cvr.getBGColor();
                }
        }
        if (backgroundColor != null) {
            bnBackground.setBackground(backgroundColor);
        }
        bnBackground.setPreferredSize(new Dimension(140, 20));
        // The chooser opens on the button's current color. A null result means the user cancelled,
        // so the previous choice is kept.
        bnBackground.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Color bg = new ColorChooserDialog(TopViewColorDialog.this, Messages.getString("TopViewColorDialog.SelectBackgroundColor"),
                        bnBackground.getBackground()).showDialog();
                if (bg != null) {
                    backgroundColor = bg;
                    bnBackground.setBackground(backgroundColor);
                }
            }
        });
        JLabel l = new JLabel(Messages.getString("TopViewColorDialog.BackgroundColor"));
        l.setPreferredSize(new Dimension(140, 20));
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
        p1.add(l);
        p1.add(bnBackground);
        subPanel.add(p1);

     
        bnBorder = new JButton();
    	// The border button starts from the foreground color, with the same renderer fallback as
    	// the background.
    	if(dfc != null)
    		borderColor = dfc.getForegroundColor();
    	else
    		borderColor = ((TopView)topViews[0]).getForegroundColor();
        if (borderColor == null) {
                AbstractCellView cv = ((TopView)topViews[0]).getCellView();
                if (cv != null) {
                    CellViewRenderer cvr = cv.getRenderer();
                    if (cvr != null)
                    	borderColor = cvr.getFGColor();
                }
            }
        if (borderColor != null) {
            bnBorder.setBackground(borderColor);
        }

        // Copies the background button's size so the two color buttons line up.
        bnBorder.setPreferredSize(bnBackground.getPreferredSize());
        // Works like the background chooser but updates borderColor, which setTopView later stores
        // as the foreground color.
        bnBorder.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Color b = new ColorChooserDialog(TopViewColorDialog.this, Messages.getString("TopViewColorDialog.SelectBorderColor"), bnBorder.getBackground())
                        .showDialog();
                if (b != null) {
                	borderColor = b;
                    bnBorder.setBackground(borderColor);
                }
            }
        });
        l = new JLabel(Messages.getString("TopViewColorDialog.BorderColor"));
        l.setPreferredSize(new Dimension(140, 20));
        p1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
        p1.add(l);
        p1.add(bnBorder);
        subPanel.add(p1);

        // The checkboxes are set only after both buttons exist, because setSelected on
        // chbUseDefault can fire the listener that enables or disables them.
        if(dfc == null) {
            chbUseCustomFormat.setSelected(((TopView)topViews[0]).useCustomFormat());
            chbUseDefault.setSelected(((TopView)topViews[0]).useDefaultColor());
        }
        colPanel.add(subPanel);
        return colPanel;
    }
    
    private JPanel initFontPanel() {
        JPanel pn = new JPanel(new BorderLayout());
        EditableFonts obs = null; 
        if(dfc != null) {
        	obs = dfc;
        	
        } else {
        	obs = (EditableFonts)((TopView)topViews[0]).getModel();
        }
            // Each source font goes through copy() into tempFonts, and the list shows those
            // copies. Cancel therefore leaves the source objects unchanged.
            tempFonts = new ArrayList();
            Iterator it = obs.getEditableFonts().iterator();
            while (it.hasNext()) {
                tempFonts.add(((FontObject) it.next()).copy());
            }
            efList = new JList(tempFonts.toArray());
            efList.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // An index of -1 means the selection was cleared, in which case nothing is
                    // loaded.
                    if (efList.getSelectedIndex() > -1) {
                        selected = false;
                        currentFO = (FontObject) efList.getSelectedValue();

                        fontList.setSelectedItem(currentFO.getFont().getName());
                        // sizeList holds only 6 to 72. For a size outside that range, such as 80,
                        // the non-editable combo keeps its previous selection.
                        sizeList.setSelectedItem(new Integer(currentFO.getFont().getSize()));
                        // The style index maps directly onto the Font style constants: Regular 0 =
                        // PLAIN, Bold 1 = BOLD, Italic 2 = ITALIC, BoldItalic 3 = BOLD|ITALIC.
                        styleList.setSelectedIndex(currentFO.getFont().getStyle());
                        bnFontColor.setBackground(currentFO.getColor());

                        lbPreview.setForeground(currentFO.getColor());
                        lbPreview.setFont(currentFO.getFont());
                        lbPreview.setText(currentFO.getFont().getName());
                        selected = true;
                    }
                }

            });

            JPanel listPanel = new JPanel(new BorderLayout());
            JPanel pan = new JPanel(new BorderLayout());
            pan.setBorder(BorderFactory.createEtchedBorder());

            pan.add(new JLabel(Messages.getString("TopViewColorDialog.Symbol")), BorderLayout.NORTH);
            JScrollPane sp = new JScrollPane(efList);
            sp.setPreferredSize(new Dimension(140, 140));
            pan.add(sp, BorderLayout.CENTER);
            listPanel.add(pan, BorderLayout.WEST);
            pan = new JPanel(new GridLayout(0, 1, 10, 10));
            pan.setBorder(BorderFactory.createEtchedBorder());

            fontList = new JComboBox();
            sizeList = new JComboBox();
            styleList = new JComboBox(new Object[] { Messages.getString("TopViewColorDialog.Regular"), Messages.getString("TopViewColorDialog.Bold"),
                            Messages.getString("TopViewColorDialog.Italic"), Messages.getString("TopViewColorDialog.BoldItalic") });
            fontList.setPreferredSize(new Dimension(200, 20));
            fontList.setMaximumRowCount(20);
            sizeList.setPreferredSize(new Dimension(60, 20));
            styleList.setPreferredSize(new Dimension(70, 20));

            sizeList.setMaximumRowCount(20);
            JPanel pb = new JPanel(new FlowLayout(FlowLayout.LEADING));
            JLabel l = new JLabel(Messages.getString("TopViewColorDialog.Name"));
            l.setPreferredSize(new Dimension(60, 20));
            pb.add(l);
            pb.add(fontList);
            pan.add(pb);

            JPanel ps = new JPanel(new FlowLayout(FlowLayout.LEADING));
            l = new JLabel(Messages.getString("TopViewColorDialog.Size"));
            l.setPreferredSize(new Dimension(60, 20));
            ps.add(l);
            ps.add(sizeList);
            pan.add(ps);

            JPanel pc = new JPanel(new FlowLayout(FlowLayout.LEADING));
            l = new JLabel(Messages.getString("TopViewColorDialog.Style"));
            l.setPreferredSize(new Dimension(60, 20));
            pc.add(l);
            pc.add(styleList);
            pan.add(pc);

            bnFontColor = new JButton();
            bnFontColor.setPreferredSize(new Dimension(140, 20));
            bnFontColor.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Color fc = new ColorChooserDialog(TopViewColorDialog.this, Messages.getString("TopViewColorDialog.SelectFontColor"), bnFontColor.getBackground())
                            .showDialog();
                    // A chosen color updates the button, the preview and, when a symbol is
                    // selected, currentFO itself.
                    if (fc != null) {
                        bnFontColor.setBackground(fc);
                        lbPreview.setForeground(fc);
                        if (currentFO != null)
                            currentFO.setColor(fc);
                    }
                }

            });
            l = new JLabel(Messages.getString("TopViewColorDialog.Color"));
            l.setPreferredSize(new Dimension(60, 20));
            JPanel pd = new JPanel(new FlowLayout(FlowLayout.LEADING));
            pd.add(l);
            pd.add(bnFontColor);
            pan.add(pd);

            JPanel previewPanel = new JPanel(new BorderLayout());
            previewPanel.setPreferredSize(new Dimension(200, 80));
            lbPreview = new JLabel();
            lbPreview.setHorizontalAlignment(SwingConstants.CENTER);
            previewPanel.add(lbPreview);
            previewPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TopViewColorDialog.Preview")));
            previewPanel.setBackground(Color.WHITE);

            // The name combo lists every font family installed in the local graphics environment.
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            String[] availableFontFamilyNames = ge.getAvailableFontFamilyNames();
            for (int i = 0; i < availableFontFamilyNames.length; i++) {
                fontList.addItem(availableFontFamilyNames[i]);
            }
            // Adds sizes 6 through 72 inclusive, which is 67 entries.
            for (int i = 6; i < 73; i++) {
                sizeList.addItem(new Integer(i));
            }

            // Listeners are added only after the combos are filled, so the automatic first-item
            // selection during addItem triggers no font rebuild.
            fontList.addItemListener(this);
            sizeList.addItemListener(this);
            styleList.addItemListener(this);

            // Selecting row 0 fires the list listener, which loads the first symbol into the
            // controls and the preview. With an empty list, JList ignores the call and currentFO
            // stays null.
            efList.setSelectedIndex(0);

            listPanel.add(pan, BorderLayout.CENTER);
            pn.add(listPanel, BorderLayout.NORTH);
            pn.add(previewPanel);
        return pn;
    }

    /**
     * Writes the dialog state back to the target chosen by the constructor. In defaults mode the
     * record is changed directly; in view mode the change goes through an undoable edit.
     */
    private void setTopView() {
    	if(dfc != null) {
    		// The class is flagged as modified only when one of the colors differs from the stored
    		// value by equals. Font changes alone do not set this flag.
    		if((!dfc.getBackgroundColor().equals(backgroundColor))||(!dfc.getForegroundColor().equals(borderColor)))
    			DefaultFontAndColor.setModified(dfc.getClassName());
    		dfc.setBackgroundColor(backgroundColor);
    		dfc.setForegroundColor(borderColor);
            // Each temp font replaces the stored font of the same type with a fresh copy, so the
            // stored object is not shared with the dialog. A temp font whose type has no stored
            // match is skipped.
            Iterator it = tempFonts.iterator();
            while (it.hasNext()) {
            	FontObject tf = (FontObject)it.next();
            	FontObject rf = dfc.getFontObject(tf.getType());
            	if(rf != null) {
            		dfc.getEditableFonts().remove(rf);
            		dfc.getEditableFonts().add(tf.copy());
            	}
            }
    	} else {

    		// With fonts disabled, an empty list is passed so the edit carries only the checkbox
    		// and color changes.
    		FormatTV_Edit fte = null;
    		if (enableFonts) {
    			fte = new FormatTV_Edit(topViews, chbUseCustomFormat.isSelected(), chbUseDefault.isSelected(), backgroundColor, borderColor, tempFonts);
    		} else {
    			fte = new FormatTV_Edit(topViews, chbUseCustomFormat.isSelected(), chbUseDefault.isSelected(), backgroundColor, borderColor, new ArrayList());
    		}
    		// The edit is applied and ended, then posted to the first view's design part so it can
    		// be undone.
    		fte.applyUpdates();
    		fte.end();
    		((TopView)topViews[0]).getModel().getDesignPart().postUndoableEdit(fte);

    		// Every edited model is marked dirty, and so is the design part view of each view the
    		// edit reports.
    		for (int i = 0; i < topViews.length; i++) {
    			((TopView)topViews[i]).getModel().setDirty(true);
    		}
    		for (int i = 0; i < fte.getTopViews().length; i++) {
    			((TopView)fte.getTopViews()[i]).getDesignPartView().setDirty(true);
    		}
    	}
    }

    /**
     * Rebuilds the font from the three combos while a load is not in progress and a symbol is
     * selected. For example, "Arial", style index 1 and size 12 give new Font("Arial", Font.BOLD,
     * 12), which is stored into currentFO and shown in the preview.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (selected && currentFO != null) {
            String selectedFontName = (String) fontList.getSelectedItem();
            int size = ((Integer) sizeList.getSelectedItem()).intValue();
            int fontStyle = styleList.getSelectedIndex();
            // The name is trimmed both for the font and for the preview text, so surrounding
            // spaces in a family name are dropped.
            Font font = new Font(selectedFontName.trim(), fontStyle, size);
            currentFO.setFont(font);

            lbPreview.setText(selectedFontName.trim());
            lbPreview.setFont(font);
            lbPreview.repaint();
        }
    }

    /**
     * Closes the dialog without writing anything back. Every edit up to this point touched only
     * tempFonts and the local color fields.
     */
    private class CancelAction extends AbstractAction {
 
        public CancelAction(String text) {
            super(text);
        }
 
        @Override
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
 
    }
 
    /**
     * Writes the changes but keeps the dialog open. In view mode it also repaints the first view's
     * diagram so the result shows at once.
     */
    private class ApplyAction extends AbstractAction {
 
        public ApplyAction(String text) {
            super(text);
        }
 
        @Override
        public void actionPerformed(ActionEvent e) {
     
            setTopView();
            // The repaint is skipped in defaults mode, where topViews is null.
            if(dfc == null)
            	((TopView)topViews[0]).getCellView().getDiagram().repaint();
        }
 
    }
 
    /**
     * Writes the changes like Apply does, then closes the dialog.
     */
    private class OKAction extends AbstractAction {
 
        public OKAction(String text) {
            super(text);
        }
 
        @Override
        public void actionPerformed(ActionEvent e) {
     
            setTopView();
            
            TopViewColorDialog.this.dispose();
        }
 
    }
}
