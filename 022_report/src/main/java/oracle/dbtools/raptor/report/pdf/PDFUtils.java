/*
 * Produces display strings for the PDF options combo boxes: sample date and time text for each
 * pattern, and page-number formats with localized text substituted.
 */
package oracle.dbtools.raptor.report.pdf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PDFUtils {
	//
	//  date/time formatting
	//
	

	public static String[] getDateTimeFormatted() throws IllegalArgumentException {
		
		
		ArrayList<String> dateTimeFormatted = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		
		for (String pattern : PDFConstants.DATE_TIME_PATTERN_LIST) {
		    
		    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		    // Before noon, the two 24-hour patterns show descriptive text instead of a sample
		    // time. At 09:30 "HH:mm" adds the first description, while at 14:05 it adds "14:05".
		    if (pattern.equals("HH:mm") && cal.get(Calendar.HOUR_OF_DAY) < 12) {
		    	dateTimeFormatted.add(PDFConstants.TIME_24HR_PATTERN_DESCRIP_LIST[0]);
		    }
		    else if (pattern.equals("HH:mm:ss") && cal.get(Calendar.HOUR_OF_DAY) < 12) {
		    	dateTimeFormatted.add(PDFConstants.TIME_24HR_PATTERN_DESCRIP_LIST[1]);
		    }
		    else {
		    	dateTimeFormatted.add(sdf.format(cal.getTime()));
		    }
		}
		
		// The results keep the order of DATE_TIME_PATTERN_LIST, one entry per pattern.
		String[] s = new String[dateTimeFormatted.size()];
		dateTimeFormatted.toArray(s); 
		return(s);
		
	    
	}
	
	

	/**
	 * Returns the page number formats with each "#" replaced by the page number display text.
	 */
	public static String[] getPageNumberFormatted() {

		ArrayList<String> pageNumberFormatted = new ArrayList<String>();
		String pageNum = null;
		
		for (String s : PDFConstants.PAGE_FORMAT_LIST) {
			// String.replace replaces every "#", so a format containing two of them gets both
			// substituted.
			pageNum = s.replace("#", PDFArb.getString("PAGE_FMT_NUM"));
			pageNumberFormatted.add(pageNum);
		}
		
		String[] temp = new String[pageNumberFormatted.size()];
		pageNumberFormatted.toArray(temp);
		
		return(temp);
		
	}

}
