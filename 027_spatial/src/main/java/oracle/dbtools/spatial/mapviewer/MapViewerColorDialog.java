/*
 * Wraps a JColorChooser in a dialog with OK and Cancel buttons: the caller builds it, shows it and
 * then reads getSelectedColor, which gives the chooser's colour only if OK was pressed.
 */
package oracle.dbtools.spatial.mapviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.dbtools.spatial.SpatialArb;

/**
 * Picks a line or fill colour for a map query; Cancel keeps the colour it was opened with.
 */
public class MapViewerColorDialog extends JDialog {
    private JColorChooser chooser;
    private Color selectedColor;

    public MapViewerColorDialog(Frame parent, boolean modal, Color color) {
        super(parent, modal);
        // Seeded with the opening colour, so closing by Cancel or by the window frame returns it
        // unchanged, null included.
        selectedColor = color;
        // A null opening colour starts the chooser at black, but selectedColor stays null until OK
        // is pressed.
        chooser = new JColorChooser(color == null ? Color.black : color);
        JButton ok = new JButton(SpatialArb.getString("MapViewerQueryEditDialogOK"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only OK copies the chooser's colour before disposing.
                selectedColor = chooser.getColor();
                dispose();
            }
        });
        JButton cancel = new JButton(SpatialArb.getString("MapViewerQueryEditDialogCancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(chooser, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    public Color getSelectedColor() {
        return selectedColor;
    }
}
