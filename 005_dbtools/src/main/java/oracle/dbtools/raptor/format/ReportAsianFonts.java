/*
 * Describes the CJK fonts of the iText Asian font pack and maps between their font names, the CMap
 * each one needs, and localised display names taken from FormatterResources. Each lookup method
 * walks ASIAN_FONTS in declaration order and returns on the first match, or null/false when
 * nothing matches. getAsianFontStyle appends iText's style suffix to a font name. The message
 * helpers build user-facing text from FormatterResources keys and pick a platform-specific
 * patch-directory string.
 */
package oracle.dbtools.raptor.format;

import java.util.ArrayList;

import oracle.javatools.util.PlatformUtils;

public class ReportAsianFonts
{
  /**
   * Two spellings of the jar name are accepted; isVendorAsianJar matches either one as a substring
   * of a file name.
   */
  public static final String[] VENDOR_ASIAN_JAR_FILE = {"itext-asian.jar", "iTextAsian.jar"};

  // Asian Fonts - Start
  public static final String VENDOR_CJK_PROPERTIES = "/com/itextpdf/text/pdf/fonts/cjkfonts.properties";
  /**
   * Style suffixes appended by getAsianFontStyle; the leading comma is part of the styled
   * font-name form that iText expects.
   */
  public static final String BOLD = ",Bold";
  public static final String ITALIC = ",Italic";
  public static final String BOLDITALIC = ",BoldItalic";

  public static final String STSONG_LIGHT_FONT = "STSong-Light";
  public static final String STSONGSTD_LIGHT_FONT = "STSongStd-Light";
  public static final String MHEI_MEDIUM_FONT = "MHei-Medium";
  public static final String MSUNG_LIGHT_FONT = "MSung-Light";
  public static final String MSUNGSTD_LIGHT_FONT = "MSungStd-Light";
  public static final String HEISEIMIN_W3_FONT = "HeiseiMin-W3";
  public static final String HEISEIKAKUGO_W5_FONT = "HeiseiKakuGo-W5";
  public static final String KOZMINPRO_REGULAR_FONT = "KozMinPro-Regular";
  public static final String HYGOTHIC_MEDIUM_FONT = "HYGoThic-Medium";
  public static final String HYSMYEONGJOSTD_FONT = "HYSMyeongJoStd";
  public static final String HYSMYEONGJO_MEDIUM_FONT = "HYSMyeongJo-Medium";


  /**
   * CMap names paired with the fonts. There is one horizontal UCS-2 map per language, and every
   * font of that language shares it.
   */
  public static final String CHINESE_SIMPLIFIED_H_CMAP = "UniGB-UCS2-H";
  public static final String CHINESE_TRADITIONAL_H_CMAP = "UniCNS-UCS2-H";
  public static final String JAPANESE_H_CMAP = "UniJIS-UCS2-H";
  public static final String KOREAN_H_CMAP = "UniKS-UCS2-H";

  /**
   * Display names are fetched from FormatterResources once, when the enum is first initialised,
   * and are then held as fixed strings.
   */
  public static enum ASIAN_FONTS
  {
    FONT_STSONG_LIGHT(STSONG_LIGHT_FONT, CHINESE_SIMPLIFIED_H_CMAP, FormatterResources.getString("STSONG_LIGHT_FONT")),
    FONT_STSONGSTD_LIGHT(STSONGSTD_LIGHT_FONT, CHINESE_SIMPLIFIED_H_CMAP, FormatterResources.getString("STSONGSTD_LIGHT_FONT")),
    FONT_MHEI_MEDIUM(MHEI_MEDIUM_FONT, CHINESE_TRADITIONAL_H_CMAP, FormatterResources.getString("MHEI_MEDIUM_FONT")),
    FONT_MSUNG_LIGHT(MSUNG_LIGHT_FONT, CHINESE_TRADITIONAL_H_CMAP, FormatterResources.getString("MSUNG_LIGHT_FONT")),
    FONT_MSUNGSTD_LIGHT(MSUNGSTD_LIGHT_FONT, CHINESE_TRADITIONAL_H_CMAP, FormatterResources.getString("MSUNGSTD_LIGHT_FONT")),
    FONT_HEISEIMIN_W3(HEISEIMIN_W3_FONT, JAPANESE_H_CMAP, FormatterResources.getString("HEISEIMIN_W3_FONT")),
    FONT_HEISEIKAKUGO_W5(HEISEIKAKUGO_W5_FONT, JAPANESE_H_CMAP, FormatterResources.getString("HEISEIKAKUGO_W5_FONT")),
    FONT_KOZMINPRO_REGULAR(KOZMINPRO_REGULAR_FONT, JAPANESE_H_CMAP, FormatterResources.getString("KOZMINPRO_REGULAR_FONT")),
    FONT_HYGOTHIC_MEDIUM(HYGOTHIC_MEDIUM_FONT, KOREAN_H_CMAP, FormatterResources.getString("HYGOTHIC_MEDIUM_FONT")),
    FONT_HYSMYEONGJO_MEDIUM(HYSMYEONGJO_MEDIUM_FONT, KOREAN_H_CMAP, FormatterResources.getString("HYSMYEONGJO_MEDIUM_FONT")),
    FONT_HYSMYEONGJOSTD(HYSMYEONGJOSTD_FONT, KOREAN_H_CMAP, FormatterResources.getString("HYSMYEONGJOSTD_FONT"));

    private String font;
    private String fontNLSName;
    private String fontDirection;

    /**
     * The argument order is font, CMap, display name, which differs from the field declaration
     * order; the constants above follow the argument order.
     */
    ASIAN_FONTS(String font, String fontDirection, String fontNLSName) {
      this.font = font;
      this.fontDirection = fontDirection;
      this.fontNLSName = fontNLSName;
    }

    public String getFont() {
      return font;
    }

    public String getFontDirection() {
      return fontDirection;
    }

    public String getNLSName() {
      return fontNLSName;
    }
  }

  // Returns an array of User Visible Vendor Asian Fonts
  public static String[] getVendorAsianFonts()
  {
    // The result follows ASIAN_FONTS declaration order, so index 0 is the STSong-Light display
    // name; getAsianFont maps a chosen display name back to its font name.
    ArrayList<String> list = new ArrayList<String>();

    ASIAN_FONTS[] fontsArray = ASIAN_FONTS.values();
    for (ASIAN_FONTS font : fontsArray)
    {
      list.add(font.getNLSName());
    }
    String[] names = new String[list.size()];
    list.toArray(names);

    return names;
  }

  // Checks if the Font Name is a VENDOR_CJK_PROPERTIES file asian font.
  public static boolean isVendorAsianFont(String fontName)
  {
    ASIAN_FONTS[] fontsArray = ASIAN_FONTS.values();
    for (ASIAN_FONTS font : fontsArray)
    {
      // Comparison is exact and case-sensitive; a null fontName never matches, so the method
      // returns false for it.
      if (font.getFont().equals(fontName))
        return true;
    }
    return false;
  }

  // Checks if the file Name is one of the VENDOR_ASIAN_JAR_FILE.
  public static boolean isVendorAsianJar(String fileName)
  {
    if (fileName != null)
    {
      for (int i = 0; i < VENDOR_ASIAN_JAR_FILE.length; i++)
      {
        // Using contains rather than equals lets full paths match, e.g. /lib/itext-asian.jar
        // returns true; a null name skips the loop and returns false.
        if (fileName.contains(VENDOR_ASIAN_JAR_FILE[i]))
          return true;
      }
    }

    return false;
  }

  // Returns the NLS name of the specified Font Name
  public static String getAsianFontNLS(String fontName)
  {
    ASIAN_FONTS[] fontsArray = ASIAN_FONTS.values();
    for (ASIAN_FONTS font : fontsArray)
    {
      if (font.getFont().equals(fontName))
        return font.getNLSName();
    }

    return null;
  }

  // Returns the Actual Font Name: ASIAN_FONTS from its NLS string.
  public static String getAsianFont(String nlsName)
  {
    ASIAN_FONTS[] fontsArray = ASIAN_FONTS.values();
    for (ASIAN_FONTS font : fontsArray)
    {
      // Inverse of getAsianFontNLS. It compares against the resolved display string, so the
      // argument should come from getVendorAsianFonts or the same resources.
      if (font.getNLSName().equals(nlsName))
        return font.getFont();
    }

    return null;
  }

  // Based on Font Name identifies what direction needs to be applied to the
  // Font
  public static String getFontDirection(String fontName)
  {
    ASIAN_FONTS[] fontsArray = ASIAN_FONTS.values();
    for (ASIAN_FONTS font : fontsArray)
    {
      // E.g. HeiseiMin-W3 yields UniJIS-UCS2-H, while a name outside the enum yields null.
      if (font.getFont().equals(fontName))
        return font.getFontDirection();
    }
    return null;
  }

  // Based on Font Name and Font Style a VENDOR_CJK_PROPERTIES format Font Name
  // is returned.
  // ex., Selected is STSong-Light ; Bold style ; APply Font Style
  // Logic returns: STSong-Light,Bold <-- required by iText
  public static String getAsianFontStyle(String fontName, ReportFormatOptions.FONT_STYLE style)
  {
    // fontName must be non-null for the three styled cases because concat is called on it; any
    // other style returns the name unchanged.
    String result = null;
    switch (style)
    {
    case BOLD:
      result = fontName.concat(BOLD);
      break;
    case ITALIC:
      result = fontName.concat(ITALIC);
      break;
    case BOLDITALIC:
      result = fontName.concat(BOLDITALIC);
      break;
    default:
      result = fontName;
      break;
    }

    return result;
  }

  public static String asianJarCopyMessage(String fileName)
  {
    // Windows selects the PATCH_DIR2 text and every other platform PATCH_DIR1;
    // asianJarRequiredMessage repeats the same choice.
    String patchDir = PlatformUtils.isWindows() ? FormatterResources.getString("PATCH_DIR2")
        : FormatterResources.getString("PATCH_DIR1");
    return FormatterResources.format("CJK_INFO", fileName, patchDir)
        + "\n" + FormatterResources.getString("CJK_CREATE_PATCH");
  }
  
  public static String asianJarRequiredMessage(String fileName)
  {
    String patchDir = PlatformUtils.isWindows() ? FormatterResources.getString("PATCH_DIR2")
        : FormatterResources.getString("PATCH_DIR1");
    // The not-found line comes first, then a newline and the full copy message, so the result
    // contains the FILE_NOT_FOUND, CJK_INFO and CJK_CREATE_PATCH texts in that order.
    return FormatterResources.format("FILE_NOT_FOUND", FormatterResources.getString("ASIAN_JAR"), patchDir).concat("\n").concat(asianJarCopyMessage(fileName));
    
  }
}
