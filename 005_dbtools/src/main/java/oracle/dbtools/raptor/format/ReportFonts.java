package oracle.dbtools.raptor.format;

import com.itextpdf.text.FontFactory;

import java.util.ArrayList;

import oracle.ide.ceditor.options.FontManager;
import oracle.javatools.util.PlatformUtils;

public class ReportFonts {

  private static String[] _fontList = null;
  private static String _fontPath = null;

  /**
   * Logical Java families count as available even when iText has no registered font by that name.
   */
  public static boolean isFontAvailable(String fontName) {

    if (FontFactory.isRegistered(fontName)) {
      return true;
    }
    if (isDefaultJavaLogicalFont(fontName)) {
      return true;
    }
    return false;
  }

  /**
   * Check whether the name is one of the default Java logical font families.
   * 
   * @return true if the name is a default Java logical font family name.
   */
  public static boolean isDefaultJavaLogicalFont(String fontName) {

    // The comparison is case-sensitive, and a null name throws.
    if (fontName.equals("Serif") 
        || fontName.equals("SansSerif")
        || fontName.equals("Monospaced") 
        || fontName.equals("Dialog")
        || fontName.equals("DialogInput")) {
      return true;
    }
    return false;
  }

  public static void registerFonts(String fontPath) {

    getAllFonts(fontPath);
  }

  /**
   * The result keeps only OS font families that iText can also use. It is cached in static fields
   * shared by all callers, and the returned array is the cache itself.
   */
  public static String[] getAllFonts(String fontPath) {

    // Rebuild the list when it is not built yet or the font path changed
    if (_fontList == null || _fontPath != fontPath) {

      // Register the font directories before checking availability
      initFontDirectories(fontPath);

      String[] fonts = FontManager.getInstance().getAllFontFamilies();
      //the above list is a list of Swing fonts in the OS
      // Iterate over this list to see if any are available in iText
      ArrayList<String> allFonts = new ArrayList<String>();
      for (String fontName : fonts) {
        if (isFontAvailable(fontName)) {
          allFonts.add(fontName);
        }
      }
      _fontPath = fontPath;
      _fontList = new String[allFonts.size()];
      allFonts.toArray(_fontList);

    }
    return _fontList;
  }
  
/**
 * Register the default font directories and any given font locations
 * 
 * @param fontLocations
 *          List of font locations. If none is provided only the defaults are registered.
 */
  private static void initFontDirectories(String fontLocations) {

    // iText's own default directories are registered on every rebuild. Caller locations are added
    // afterwards.
    FontFactory.registerDirectories();
    if (fontLocations != null && !fontLocations.isEmpty()) {
      ArrayList<String> paths = PDFFormatOptions.getFontDirectories(fontLocations);
      for (String path : paths) {
        // Subdirectories are scanned only on Linux.
        FontFactory.registerDirectory(path, PlatformUtils.isLinux());
      }
    }

  }
/**
 * Return a default font name
 * 
 * @return Name of default font for the current platform.
 */
  public static String getDefaultFontName()
  {
	  return getDefaultFontName(null);
  }
  public static String getDefaultFontName(String fontPath)
  {
	  String defaultFont = null;
	  // Call getAllFonts for side effect of registering any directories
	  if (_fontList == null) {
		  getAllFonts(fontPath);
		  if (_fontList == null) {
		  }
	  }
	  if (PlatformUtils.isWindows()) {
		  if (isFontAvailable("Times New Roman"))
			  defaultFont = "Times New Roman";
	  }else if (PlatformUtils.isLinux()) {
		  if (isFontAvailable("Courier"))
			  defaultFont = "Courier";
	  }else if (PlatformUtils.isMac()) {
		  if (isFontAvailable("Times New Roman"))
			  defaultFont = "Times New Roman";
	  }
	  if (defaultFont == null)
	  {
		  // If nothing is available, "Times New Roman" is returned even though it was not found.
		  if (_fontList == null || _fontList.length == 0)
			  defaultFont = "Times New Roman";
		  else 
			  defaultFont = _fontList[0];
	  }
		return defaultFont;
  }

}
