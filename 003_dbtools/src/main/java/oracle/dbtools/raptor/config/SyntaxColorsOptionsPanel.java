/*
 * Lists every highlight style in the editor's registry and lets the user pick a foreground or
 * background for the selected one. Picks wait in m_changes as a foreground and background pair per
 * style. The renderer reads them through getColors, so the list previews them. The styles
 * themselves change only in onExit, which copies each pending pair onto its style and clears the
 * map. onEntry reloads the styles and drops any pending picks.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.highlight.HighlightStyle;

/**
 * Preferences page of the code editor's highlight colours: each style of the editor, shown in its
 * colours, whose foreground and background can be chosen. The choices apply when the page is left
 * with OK.
 */
public class SyntaxColorsOptionsPanel extends DefaultTraversablePanel {
    private DefaultListModel<HighlightStyle> m_styles = new DefaultListModel<HighlightStyle>();
    private JList<HighlightStyle> m_list = new JList<HighlightStyle>(m_styles);
    /**
     * Index 0 is the foreground and index 1 the background. A style absent from the map still
     * shows its own colours.
     */
    private Map<HighlightStyle, Color[]> m_changes = new HashMap<HighlightStyle, Color[]>();

    public SyntaxColorsOptionsPanel() {
        setLayout(new BorderLayout());
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                HighlightStyle style = (HighlightStyle) value;
                super.getListCellRendererComponent(list, style.getName() != null ? style.getName() : style.getId(), index, selected, focus);
                Color[] colors = getColors(style);
                // A selected row keeps the list's selection colours so it stays readable. A null
                // colour falls back to the list's own.
                if (!selected) {
                    setForeground(colors[0] != null ? colors[0] : list.getForeground());
                    setBackground(colors[1] != null ? colors[1] : list.getBackground());
                }
                return this;
            }
        });
        add(new JScrollPane(m_list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(colorButton(PreferencesArb.getString("SYNTAX_COLORS_FOREGROUND"), 0));
        buttons.add(colorButton(PreferencesArb.getString("SYNTAX_COLORS_BACKGROUND"), 1));
        add(buttons, BorderLayout.SOUTH);
    }

    private JButton colorButton(final String label, final int which) {
        JButton button = new JButton(label);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                HighlightStyle style = m_list.getSelectedValue();
                if (style == null) {
                    return;
                }
                // Works on a copy, so the stored pair is replaced whole rather than edited in
                // place.
                Color[] colors = getColors(style).clone();
                // showDialog returns null on cancel, which leaves the pending colours as they
                // were.
                Color chosen = JColorChooser.showDialog(SyntaxColorsOptionsPanel.this, label, colors[which]);
                if (chosen != null) {
                    colors[which] = chosen;
                    m_changes.put(style, colors);
                    // Repaints so the renderer shows the new colours at once.
                    m_list.repaint();
                }
            }
        });
        return button;
    }

    private Color[] getColors(HighlightStyle style) {
        Color[] changed = m_changes.get(style);
        return changed != null ? changed : new Color[] { style.getForeground(), style.getBackground() };
    }

    @Override
    public void onEntry(TraversableContext dataContext) {
        m_changes.clear();
        m_styles.clear();
        for (HighlightStyle style : EditorProperties.getProperties().getHighlightRegistry().getStyles()) {
            m_styles.addElement(style);
        }
    }

    @Override
    public void onExit(TraversableContext dataContext) throws TraversalException {
        for (Map.Entry<HighlightStyle, Color[]> change : m_changes.entrySet()) {
            // Both colours are written. The unchanged one is the style's own value, read when the
            // pick was made.
            change.getKey().setForeground(change.getValue()[0]);
            change.getKey().setBackground(change.getValue()[1]);
        }
        m_changes.clear();
    }
}
