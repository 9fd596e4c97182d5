/*
 * Renders a Swing component into a PDF through the FOP PDF graphics context. transcode sets up the
 * document on the output stream, sizes the page, prints the component into this object and
 * finishes the file. A string with any non-ASCII character is filled as glyph outlines. A plain
 * ASCII string is drawn as PDF text, with a font chosen from the current AWT font and cached by
 * name and size.
 */
package oracle.dbtools.crest.swingui.printing;

import java.awt.Graphics;
import java.awt.font.GlyphVector;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

import oracle.dbtools.crest.util.Extension;

import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.fonts.Font;
import org.apache.fop.fonts.FontMetrics;
import org.apache.fop.fonts.FontTriplet;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

public class PDFDocument extends PDFDocumentGraphics2D {

	/**
	 * Maps keys such as "F3_12" to FOP fonts. Each instance, including copies made by create,
	 * starts with its own empty map.
	 */
	private Map map = new TreeMap();

	public PDFDocument() {
		super(false);
	}
	
	public PDFDocument(boolean convertFont) {
		super(convertFont);
	}
	
	public PDFDocument(PDFDocumentGraphics2D copy) {
		super(copy);
	}

	/**
	 * Returning a PDFDocument copy lets child graphics keep this class's drawString handling.
	 */
	public Graphics create() {
		return new PDFDocument(this);
	}
	
	private boolean isUnicodeStr(String s) {
		// a byte means one ascii char, if a char is > 127 then it has to be
		// represented by more than one byte
		try {
			// "abc" is 3 chars and 3 bytes, so false; "é" is 1 char and 2 bytes, so true.
			return s.length() < s.getBytes("UTF-8").length;
		} catch (Exception e) {
			return false;
		}
	}

	private Font getOrCreateFont() {
		java.awt.Font f = super.getFont();
		String family = f.getFamily();
		int size = f.getSize();
		int style = f.getStyle();
		// The style gives 1 to 4 (plain, italic, bold, bold italic). The family adds 4 if it
		// contains roman or 8 if it contains courier, so bold Courier gives F11.
		int base = 1; // --> regular
		if (style == java.awt.Font.ITALIC) {
			base = 2;
		} else if (style == java.awt.Font.BOLD) {
			base = 3;
		} else if (style == (java.awt.Font.BOLD | java.awt.Font.ITALIC)) {
			base = 4;
		}
		if (family.toLowerCase().indexOf("roman") > -1) {
			base = base + 4;
		} else if (family.toLowerCase().indexOf("courier") > -1) {
			base = base + 8;
		}
		String fontName = "F"+base;
		FontMetrics metrics = getFontInfo().getMetricsFor(fontName);
		FontTriplet triplet = getFontInfo().getTripletFor(fontName);
		String key = String.format("%s_%d", fontName, size);
		Font fp = (Font)map.get(key);
		if (fp == null) {
			fp = new Font(family, triplet, metrics, size * 1000);
			map.put(key, fp);
		}
		return fp;
	}
	
	public void drawString(String s, float x, float y) {
		if (isUnicodeStr(s)) {
			GlyphVector gv = super.getFont().createGlyphVector(
					super.getFontRenderContext(), s);
			super.fill(gv.getOutline(x, y));
		} else {
			setOverrideFontState(getOrCreateFont());
			super.drawString(s, x, y);
		}

	}

	public void transcode(JComponent  root, TranscoderOutput output, float width, float height) 
			throws TranscoderException {
		getPDFDocument().getInfo().setProducer(Extension.getExtensionVersion());
		try {
			OutputStream ostream = output.getOutputStream();
			if (!(ostream instanceof BufferedOutputStream)) {
				ostream = new BufferedOutputStream(ostream);
			}
			// setupDocument takes whole units, so the size is truncated here, while the SVG
			// dimension keeps the fractions.
			setupDocument( ostream, (int) width, (int) height);
            setSVGDimension(width, height);
			setGraphicContext(new GraphicContext());
			preparePainting();
			this.setRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING, RenderingHintsKeyExt.VALUE_TRANSCODING_VECTOR);
			root.print(this);
			finish();
		} catch (IOException ioe) {
			throw new TranscoderException(ioe);
		}
	}

}
