/*
 * Holds shared display values and lists for the PDF options UI, most of them localized through
 * PDFArb. Callers turn a selected index into an enum constant or a pattern by its position in
 * these lists, so entries must not be reordered on their own.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.Color;

import oracle.ide.ceditor.options.OptionsArb;

public class PDFConstants {
	public static final Color RULER_COLOR = new Color(230, 163, 4);

	/**
	 * These two are named separately because PDFDateTimeDialog compares the selected pattern
	 * against them to choose its 24-hour handling.
	 */
	public static final String TIME_24HR_MM_PATTERN = "HH:mm";
	public static final String TIME_24HR_MM_SS_PATTERN = "HH:mm:ss";

	public static final Integer[] POINT_SIZE_LIST = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48 };

	public static final String[] FONT_STYLE_LIST = { OptionsArb.getString(115), OptionsArb.getString(116), OptionsArb.getString(117),
			OptionsArb.getString(118) };

	public static final String[] HORIZONTAL_ALIGNMENT_LIST = { PDFArb.getString("LEFT"), PDFArb.getString("CENTER"), PDFArb.getString("RIGHT") };

	public static final String[] VERTICAL_ALIGNMENT_LIST = { PDFArb.getString("TOP"), PDFArb.getString("CENTER"), PDFArb.getString("BOTTOM") };

	public static final String[] PDF_COMPATIBILITY_LIST = { PDFArb.getString("VERSION_1_5"), PDFArb.getString("VERSION_1_6"), PDFArb.getString("VERSION_1_7") };

	public static final String[] COMPRESSION_LEVEL_LIST = { PDFArb.getString("COMPRESS_LEVEL_NONE"), PDFArb.getString("COMPRESS_LEVEL_CONTENT"), PDFArb.getString("COMPRESS_LEVEL_ENTIRE_FILE") };

	public static final String[] BLOB_ACTION_LIST = { PDFArb.getString("EMBED_BLOB"), PDFArb.getString("LINK_BLOB"), PDFArb.getString("EXCLUDE_BLOB") };

	/**
	 * The order must match ReportFormatOptions.COLUMN_LABELING, because PDFColumnLayoutPanel
	 * converts between combo index and enum ordinal; footer combos show only the first two
	 * entries.
	 */
	public static final String[] COLUMN_LABELING_LIST = { PDFArb.getString("NONE"), PDFArb.getString("ALL_PAGES"), PDFArb.getString("FIRST_PAGE") };

	/**
	 * PDFDateTimeDialog maps its list's selected index into this array, so entry i must be the
	 * pattern for the ith example shown there; the last two entries are the 24-hour constants
	 * above.
	 */
	public static final String[] DATE_TIME_PATTERN_LIST = { "M/d/yy", "M/d/yyyy", "M/d/yyyy h:mm a", "M/d/yyyy h:mm:ss a", "yyyy-M-d", "MMMMM d, yyyy", "EEEE, MMMMM d, yyyy", "d MMMMM yyyy", "MMM. d, yyyy",
			"MMM-yyyy", "MMM-yy", "h:mm a", "h:mm:ss a", "h:mm:ss", "h:mm", TIME_24HR_MM_PATTERN, TIME_24HR_MM_SS_PATTERN };

	public static final String[] TIME_24HR_PATTERN_DESCRIP_LIST = { PDFArb.getString("TIME_24HR_MM"), PDFArb.getString("TIME_24HR_MM_SS") };

	/**
	 * The second entry is the localized page word followed by a space and #.
	 */
	public static final String[] PAGE_FORMAT_LIST = { "#", PDFArb.getString("PAGE") + " #" };

	public static final String[] MARGINS_LIST = { PDFArb.getString("MARGIN_TOP"), PDFArb.getString("MARGIN_BOTTOM"), PDFArb.getString("MARGIN_LEFT"), PDFArb.getString("MARGIN_RIGHT") };

	public static final String[] PAGE_ORIENTATION_LIST = { PDFArb.getString("PORTRAIT"), PDFArb.getString("LANDSCAPE") };

	public static final String[] PAPER_SIZE_LIST = { PDFArb.getString("PAPER_SIZE_LETTER"), PDFArb.getString("PAPER_SIZE_LEGAL") };

}
