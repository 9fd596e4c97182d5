/*
 * Carries the settings for PDF export on top of the shared report options: document metadata,
 * target PDF version, compression, BLOB handling, password and permission flags, encryption scope,
 * font locations, an external library setting and font embedding. Most members are plain getters
 * and setters over private fields, whose defaults are set where the fields are declared. The
 * font-directory methods turn a location string into a list of filesystem paths. When that string
 * is null, empty or yields no paths, they fall back to the per-platform set built by
 * getDefaultFontLocations. The instance getFontDirectories passes the stored font locations to the
 * static version, so both resolve paths the same way.
 */
package oracle.dbtools.raptor.format;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.javatools.util.PlatformUtils;

/**
 * Holds common PDF options
 */
public class PDFFormatOptions extends ReportFormatOptions
{
  public enum PDF_COMPATIBILITY { VERSION_1_5, VERSION_1_6, VERSION_1_7 }
  public enum COMPRESSION_LEVEL {NONE, CONTENT, ENTIRE_FILE }
  public enum BLOB_ACTION {EMBED, LINK, NONE }
  public enum ENCRYPTION_LEVEL {ENTIRE_CONTENT, EXCLUDE_METADATA}

  /**
   * Each platform default is a single path string; the Linux and Mac ones join two directories
   * with File.pathSeparator, so one string holds two candidate directories for
   * getDefaultFontLocations to check.
   */
  public static final String DEFAULT_FONT_DIRECTORY_LINUX = "/usr/share/X11/fonts" + File.pathSeparator + "/usr/share/fonts";
  public static final String DEFAULT_FONT_DIRECTORY_WINDOWS = "/windows/fonts";
  public static final String DEFAULT_FONT_DIRECTORY_WINNT = "/winnt/fonts";
  public static final String DEFAULT_FONT_DIRECTORY_MAC = "/Library/Fonts" + File.pathSeparator + "/System/Library/Fonts";

  public static final int MAX_HEADER_FOOTER_HEIGHT = 216;

  /*
   * Native Options
   */
  // Metadata
  private String _author = null;
  private String _keywords = null;
  private String _subject = null;
  private String _title = null;
  // PDF Compatibility
  private PDF_COMPATIBILITY _supportedVersion = PDF_COMPATIBILITY.VERSION_1_7;
  private COMPRESSION_LEVEL _compressionLevel = COMPRESSION_LEVEL.CONTENT;
  private BLOB_ACTION _blobAction = BLOB_ACTION.NONE;
  // Security
  private String _openPassword = null;
  private String _permissionPassword = null;
  /**
   * The security and permission flags are separate fields; nothing in this class ties the password
   * fields to them or checks them against each other.
   */
  private boolean _securityAllowed = false;
  private boolean _openPasswordRequired = false;
  // Permissions
  private boolean _permissionsAllowed = false;
  private boolean _printingAllowed = true;
  private boolean _copyingAllowed = true;
  private boolean _updatingAllowed = false;
  private boolean _accessibleDevicesCopyingAllowed = false;
  // non-native options
  private String _fontLocations = null;
  private String _externalLibrary = null;
  private ENCRYPTION_LEVEL _encryptionLevel = ENCRYPTION_LEVEL.ENTIRE_CONTENT;
  private boolean _embedFonts = false;
  
  
  public void setAuthor(String author) {
    _author = author;
  }
  
  public String getAuthor() {
    return _author;
  }
  
  public void setKeywords(String keywords) {
    _keywords = keywords;
  }
  
  public String getKeywords() {
    return _keywords;
  }

  public void setSubject(String subject) {
    _subject = subject;
  }
  
  public String getSubject() {
    return _subject;
  }
  
  public void setTitle(String title) {
    _title = title;
  }
  
  public String getTitle() {
    return _title;
  }
  
  public void setSupportedVersion(PDF_COMPATIBILITY compatibility) {
    _supportedVersion = compatibility;
  }
  
  public PDF_COMPATIBILITY getSupportedVersion() {
    return _supportedVersion;
  }
  
  public void setCompressionLevel(COMPRESSION_LEVEL level) {
    _compressionLevel = level;
  }
  
  public COMPRESSION_LEVEL getCompressionLevel() {
    return _compressionLevel;
  }
  
  public void setBlobAction(BLOB_ACTION action) {
    _blobAction = action;
  }
  
  public BLOB_ACTION getBlobAction() {
    return _blobAction;
  }
  
  public void setOpenPassword(String password) {
    _openPassword = password;
  }
  
  public String getOpenPassword()  {
    return _openPassword;
  }
  
  public void setPermissionPassword(String password) {
    _permissionPassword = password;
  }
  
  public String getPermissionPassword()  {
    return _permissionPassword;
  }
  
  public void setSecurityAllowed(boolean allowed) {
    _securityAllowed = allowed;
  }
  
  public boolean isSecurityAllowed() {
    return _securityAllowed;
  }
  
  public void setOpenPasswordRequired(boolean required) {
    _openPasswordRequired = required;
  }

  public boolean isOpenPasswordRequired() {
    return _openPasswordRequired;
  }
  
  public void setPermissionsAllowed(boolean allowed) {
    _permissionsAllowed = allowed;
  }
  
  public boolean isPermissionsAllowed() {
    return _permissionsAllowed;
  }
  
  public void setPrintingAllowed(boolean allowed) {
    _printingAllowed = allowed;
  }
  
  public boolean isPrintingAllowed() {
    return _printingAllowed;
  }
  
  public void setCopyingAllowed(boolean allowed) {
    _copyingAllowed = allowed;
  }
  
  public boolean isCopyingAllowed() {
    return _copyingAllowed;
  }
  
  public void setUpdatingAllowed(boolean allowed) {
    _updatingAllowed = allowed;
  }
  
  public boolean isUpdatingAllowed() {
    return _updatingAllowed;
  }
  
  public void setAccessibleDevicesCopyingAllowed(boolean allowed) {
    _accessibleDevicesCopyingAllowed = allowed;
  }
  
  public boolean isAccessibleDevicesCopyingAllowed() {
    return _accessibleDevicesCopyingAllowed;
  }
  
  public void setEncryptionLevel(ENCRYPTION_LEVEL level) {
    _encryptionLevel = level;
  }
  
  public ENCRYPTION_LEVEL getEncryptionLevel() {
    return _encryptionLevel;
  }

  public void setFontLocations(String locations) {
    _fontLocations = locations;
  }
  
  public String getFontLocations() {
    return _fontLocations;
  }
  
  /**
   * Builds a new list on every call from the platform's default directory string, keeping only
   * entries that exist as directories. On an unrecognised platform, or on a machine with none of
   * those directories, the result is empty rather than null.
   */
  public static ArrayList<String> getDefaultFontLocations() {
    ArrayList<String> defaultPaths = new ArrayList<String>();

    URLPath defaultFontPath = null;
    // Windows NT is tested before generic Windows, so an NT-family system gets the /winnt/fonts
    // default even if isWindows would also be true for it.
    if (PlatformUtils.isWindowsNT()) {
      defaultFontPath = URLPath.newURLPathFromString(PDFFormatOptions.DEFAULT_FONT_DIRECTORY_WINNT);
    } else if (PlatformUtils.isWindows()) {
      defaultFontPath = URLPath.newURLPathFromString(PDFFormatOptions.DEFAULT_FONT_DIRECTORY_WINDOWS);
    } else if (PlatformUtils.isLinux()) {
      defaultFontPath = URLPath.newURLPathFromString(PDFFormatOptions.DEFAULT_FONT_DIRECTORY_LINUX);
    } else if (PlatformUtils.isMac()) {
      defaultFontPath = URLPath.newURLPathFromString(PDFFormatOptions.DEFAULT_FONT_DIRECTORY_MAC);
    }
    if (defaultFontPath != null) {
      List<URL> fontPaths = defaultFontPath.asList();
      if (fontPaths != null && !fontPaths.isEmpty()) {
        for (URL path : fontPaths) {
          // Defaults that are missing on this machine are dropped here; e.g. on Linux with only
          // /usr/share/fonts present, the list holds just that one path.
          if (URLFileSystem.isDirectory(path)) {
            defaultPaths.add(path.getPath());
          }
        }
      }
    }
    return defaultPaths;
  }

  /**
   * Resolves the stored _fontLocations through the static method, so a null or empty setting gives
   * the platform defaults.
   */
  public ArrayList<String> getFontDirectories() {
    return getFontDirectories(getFontLocations());
  }

  /**
   * Unlike the default lookup, user-given locations are not checked for existence: each parsed
   * URL's path is added as is. Defaults take over when locations is null or empty, or parses to no
   * URLs; e.g. passing null gives the same list as getDefaultFontLocations().
   */
  public static ArrayList<String> getFontDirectories(String locations) {

    ArrayList<String> pathList = new ArrayList<String>();

    if (locations != null && !locations.isEmpty()) {
      URLPath path = URLPath.newURLPathFromString(locations);
      if (path != null) {
        List<URL> fontPaths = path.asList();
        for (URL url : fontPaths) {
          pathList.add(url.getPath());
        }
      }
      // This fallback covers a non-empty location string that still produced no entries, such as
      // one newURLPathFromString returned null for.
      if (pathList.isEmpty()) {
        pathList = getDefaultFontLocations();
      }
    } else {
      pathList = getDefaultFontLocations();
    }
    return pathList;
  }

  public void setExternalLibrary(String library) {
    _externalLibrary = library;
  }
  
  public String getExternalLibrary() {
    return _externalLibrary;
  }

  public void setEmbedFonts(boolean embed) {
    _embedFonts = embed;
  }

  public boolean isEmbedFonts() {
    return _embedFonts;
  }
}
