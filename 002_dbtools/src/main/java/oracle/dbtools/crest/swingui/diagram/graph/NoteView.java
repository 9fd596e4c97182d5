/*
 * Draws a note as a filled sheet with its top-right corner cut off and outlined as a fold, and
 * wraps the note's text inside it. The view registers itself with a DefaultDiagramCell when it is
 * built, and it offers a size handle only when both the cell attributes and the diagram allow
 * sizing. All painting goes to one shared renderer. getRendererComponent loads the text, selection
 * state, font and colours of one cell into the renderer's fields, and paint then reads them, so
 * the two calls must come in that order for each cell.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * View of a note: a sheet with a folded corner holding the note's text.
 */
public class NoteView extends AbstractCellView {

    /**
     * One renderer serves every NoteView, so its fields only ever hold the state of the cell
     * configured last.
     */
    private static NoteRenderer renderer = new NoteRenderer();

    public NoteView(Object cell, AbstractDiagram diagram, CellMapper mapper) {
        super(cell, diagram, mapper);
        // Registering the view on the cell lets the cell reach its view; other cell types are left
        // unregistered.
        if (cell instanceof DefaultDiagramCell)
            ((DefaultDiagramCell) cell).setCellView(this);
    }

    public CellViewRenderer getRenderer() {
        return renderer;
    }

    public CellHandle getHandle(DiagramContext context) {
        // Both the cell attributes and the diagram must allow sizing; otherwise there is no handle
        // and the note cannot be resized.
        if (DiagramConstants.isSizeable(getAllAttributes()) && context.getDiagram().isSizeable())
            return new SizeHandle(this, context);
        return null;
    }

    /**
     * Paints a note; the text wraps at the sheet's width.
     */
    public static class NoteRenderer extends JComponent implements CellViewRenderer {

        /**
         * Pixel size of the folded corner: the outline cuts this much off the top-right, and the
         * text area keeps this much extra margin on the right.
         */
        private static final int FOLD = 10;

        protected transient String text;

        protected transient boolean selected;

        protected transient Color background;

        public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected, boolean focus, boolean preview) {
            this.selected = selected;
            // Default text from the diagram's string conversion, replaced below only when the cell
            // carries a Note whose text is not null.
            text = diagram.convertValueToString(view);
            Font font = DiagramConstants.getFont(view.getAllAttributes());
            Color color = Color.black;
            // Pale yellow default, kept when there is no note or the note gives no background
            // colour.
            background = new Color(255, 255, 204);
            if (view.getCell() instanceof NoteDiagramCell) {
                Note note = ((NoteDiagramCell) view.getCell()).getNote();
                if (note != null) {
                    if (note.getText() != null)
                        text = note.getText();
                    // The title font object supplies both the font and the text colour, and each
                    // falls back to its default on its own.
                    FontObject fo = note.getFontObject(EditableFonts.FO_TITLE);
                    if (fo != null && fo.getFont() != null)
                        font = fo.getFont();
                    if (fo != null && fo.getColor() != null)
                        color = fo.getColor();
                    if (note.getBackgroundColor() != null)
                        background = note.getBackgroundColor();
                }
            }
            setFont(font);
            setForeground(color);
            return this;
        }

        public Color getBGColor() {
            return background;
        }

        public Color getFGColor() {
            return getForeground();
        }

        public void paint(Graphics g) {
            // One is subtracted so that the outline's right and bottom edges fall inside the
            // component.
            int w = getWidth() - 1;
            int h = getHeight() - 1;
            // Corners in order: top-left, start of the fold, the point FOLD below it on the right
            // edge, bottom-right, bottom-left; for width 100, w is 99 and xs are 0, 89, 99, 99, 0.
            int[] xs = { 0, w - FOLD, w, w, 0 };
            int[] ys = { 0, 0, FOLD, h, h };
            g.setColor(background);
            g.fillPolygon(xs, ys, xs.length);
            g.setColor(selected ? Color.blue : Color.darkGray);
            g.drawPolygon(xs, ys, xs.length);
            // These two lines draw the crease: down from the start of the fold, then across to the
            // right edge.
            g.drawLine(w - FOLD, 0, w - FOLD, FOLD);
            g.drawLine(w - FOLD, FOLD, w, FOLD);
            if (text == null)
                return;
            g.setFont(getFont());
            g.setColor(getForeground());
            FontMetrics fm = g.getFontMetrics();
            // The first baseline sits 4 px below the top plus the font ascent, so the glyphs start
            // 4 px from the edge.
            int y = 4 + fm.getAscent();
            // Each explicit line break starts a paragraph that is wrapped on its own.
            String[] paragraphs = text.split("\n"); //$NON-NLS-1$
            for (int i = 0; i < paragraphs.length && y < h; i++) {
                // Usable width is w less a 4 px margin on each side and the fold, for example 99 -
                // 8 - 10 = 81 px; Math.max keeps the character count at least 1 for very narrow
                // notes.
                String[] lines = ContainerRenderer.wrapText(paragraphs[i], Math.max(1, ContainerRenderer.getMaxChars(paragraphs[i], fm, w - 8 - FOLD)));
                // Both loops stop once the baseline reaches h, so text that does not fit is cut
                // off instead of being drawn below the sheet.
                for (int j = 0; j < lines.length && y < h; j++, y += fm.getHeight())
                    g.drawString(lines[j], 4, y);
            }
        }
    }
}
