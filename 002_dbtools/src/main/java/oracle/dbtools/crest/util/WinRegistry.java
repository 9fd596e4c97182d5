/*
 * Reads Windows registry keys and values by calling, through reflection, the registry methods
 * declared on java.util.prefs.WindowsPreferences. The constructor looks those methods up once.
 * openKey then yields an integer handle that getKeys, readValue and closeKey work on, and each
 * opened handle should be released with closeKey. getKeys opens a path, asks how many subkeys it
 * has and how long the longest name is, enumerates them by index and closes the handle. Names go
 * in as NUL-terminated byte arrays, and results come back as bytes that parseValue turns into
 * strings.
 */
package oracle.dbtools.crest.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WinRegistry {

  /**
   *windows mask identifying root key HKEY_LOCAL_MACHINE.
   */
  public static final int _HKEY_LOCAL_MACHINE = 0x80000002;
  /**
   * Access mask that getKeys and main pass to openKey.
   */
  public static final int KEY_READ = 0x20019;
  /**
   * Filled in by initMethods; any of these methods that is not found there stays null.
   */
  private Method openKey = null;
  private Method closeKey = null;
  private Method queryInfoKey = null;
  private Method enumKey = null;
  private Method queryValue = null;
  
  public WinRegistry() throws Exception {
    initMethods();
  }

  public int openKey(int root, String name, int flags) throws Exception {
    // The invoked method answers with an int array. The first element is returned as the handle
    // only when the second element is zero; otherwise -1 signals failure.
    int[] ret = (int[]) openKey.invoke(null, new Object[]{new Integer(root), getString(name), new Integer(flags)});
    if ((ret != null) && (ret[1] == 0)) {
      return ret[0];
    }
    else {
      return -1;
    }
  }

  private int[] getChildInformation(int key) throws Exception {
      return (int[]) queryInfoKey.invoke(null, new Object[]{new Integer(key)});
  }

  /**
   * Returns the name of the subkey at position index as bytes, with maxKeyLength passed through as
   * the buffer size.
   */
  private byte[] enumKeys(int key, int index, int maxKeyLength) throws Exception {
    return (byte[]) enumKey.invoke(null, new Object[]{new Integer(key), new Integer(index), new Integer(maxKeyLength)});
  }

  public List getKeys(int root, String path) throws Exception {
    int handle = -1;

    try {
      handle = openKey(root, path, KEY_READ);
      if (handle == -1) { // can't open key
        return null;
      }
      // Element 0 is used as the subkey count and element 3 as the length of the longest subkey
      // name; a count of -1 means no information is available.
      int[] cinfo = getChildInformation(handle);
      if ((cinfo == null) || (cinfo[0] == -1)) { // data can't be provided
        return null;
      }
      List list = new ArrayList();
      byte[] data;
      int maxKeyLength = cinfo[3];
      for (int i = 0; i != cinfo[0]; i++) {
        // Passes one more than the reported longest name, which fits names that carry a trailing
        // NUL for parseValue to strip.
        data = enumKeys(handle, i, maxKeyLength + 1);
        String currKey = parseValue(data);
        if (currKey != null) {
          list.add(currKey);
        }
      }
      // Callers get null rather than an empty list when the key has no readable subkeys.
      return list.isEmpty() ? null : list;
    }
    finally {
      // Runs on every exit path, including the early returns, so the opened handle is released.
      closeKey(handle);
    }
  }

  public int closeKey(int key) throws Exception {
    Integer ret = (Integer) closeKey.invoke(null, new Object[] {new Integer(key)});
    return ret != null? ret.intValue() : -1;
  }

  /**
   * Decodes with the platform default charset and drops one trailing NUL, so the bytes of "ABC\0"
   * become "ABC"; a null array gives null.
   */
  public static String parseValue(byte[] array) {
    String str = null;
    if (array != null) {
      str = new String(array);
      if (str.charAt(str.length() - 1) == '\0') {
        str = str.substring(0, str.length() - 1);
      }
    }
    return str;
  }

  /**
   * Produces the NUL-terminated form the registry calls take: "Software" becomes 9 bytes, and null
   * is treated as the empty name, giving a single NUL byte.
   */
  private byte[] getString(String str) {
    if (str == null) {
      str = "";
    }
    str = str + '\0';
    return str.getBytes();
  }

  private void initMethods() throws Exception {
    Method[] methodArr = null;
    try {
      methodArr = Class.forName("java.util.prefs.WindowsPreferences").getDeclaredMethods();
    }
    catch (ClassNotFoundException nfe) {
      throw nfe;
    }
    if (methodArr == null) {
      throw new Exception("Cannot access java.util.prefs.WindowsPreferences class!");
    }
    // Matches on the exact method name and makes each match accessible so that the private methods
    // can be invoked.
    for (int i = 0; i != methodArr.length; i++) {
      if (methodArr[i] != null) {
        if (methodArr[i].getName().equals("WindowsRegOpenKey")) {
          openKey = methodArr[i];
          openKey.setAccessible(true);
        }
        else if (methodArr[i].getName().equals("WindowsRegCloseKey")) {
          closeKey = methodArr[i];
          closeKey.setAccessible(true);
        }
        else if (methodArr[i].getName().equals("WindowsRegQueryInfoKey")) {
          queryInfoKey = methodArr[i];
          queryInfoKey.setAccessible(true);
        }
        else if (methodArr[i].getName().equals("WindowsRegEnumKeyEx")) {
          enumKey = methodArr[i];
          enumKey.setAccessible(true);
        }
        else if (methodArr[i].getName().equals("WindowsRegQueryValueEx")) {
          queryValue = methodArr[i];
          queryValue.setAccessible(true);
        }
      }
    }
  }

  public byte[] readValue(int handle, String value) throws Exception {
    // Returns the raw bytes of the named value under an already opened handle; parseValue converts
    // them to text.
    return (byte[])queryValue.invoke(null, new Object[] {new Integer(handle), getString(value)});
  }

  public static void main(String[] args) {
	  // Lists the subkeys of this path under HKEY_LOCAL_MACHINE, then opens each one and prints
	  // its ORACLE_HOME value.
	  String path = "Software\\Oracle";
	  String value = "ORACLE_HOME";
	  try {
		WinRegistry reg = new WinRegistry();
		List keys = reg.getKeys(_HKEY_LOCAL_MACHINE, path);
		if (keys!=null) {
			for (Object string : keys) {
			  int handle  = reg.openKey(_HKEY_LOCAL_MACHINE, path + "\\" + ((String)string) ,KEY_READ);
			  if (handle > -1) {
				  try {
					  byte[] valuelist=reg.readValue(handle, value);
					  if (valuelist != null) {
						  String oraDir=parseValue(valuelist);
						  System.out.println(oraDir);
					  }
				  } finally {
					  // Placed inside finally so the subkey handle is closed even when reading the
					  // value throws.
					  reg.closeKey(handle);
				  }
			  }
			}
		  }
	  } catch (Exception e) {
	}
  }
}
