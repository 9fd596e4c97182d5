/*
 * Static helpers for labels that mark their mnemonic with '&': they read the character after the
 * first '&', returning 0 if there is none or it is last, or they strip the marker.
 */
package oracle.dbtools.crest.swingui;

public class MenuUtils {
    private MenuUtils() {
    }

    private static int getMnemonicPos(String str) {
        return str == null ? -1 : str.indexOf('&');
    }

    public static int getMnemonicKey(String str) {
        int pos = getMnemonicPos(str);
        if (pos >= 0 && str.length() > pos + 1) {
            return str.codePointAt(pos + 1);
        }

        return 0;
    }

    public static char getMnemonicChar(String str) {
        int pos = getMnemonicPos(str);
        if (pos >= 0 && str.length() > pos + 1) {
            return str.charAt(pos + 1);
        }

        return 0;

    }

    public static String getMnemonicStr(String str) {
        String retStr = null;
        if (str != null) {
            // A "(&S)" marker is cut from '(' through the next ')', so "Save (&S)" gives "Save ";
            // otherwise only the first '&' is removed.
            int keyParPos = str.indexOf("(&");
            if (keyParPos > -1) {
                retStr =
                        str.substring(0, keyParPos) + str.substring(str.indexOf(')', keyParPos) + 1);
            } else if (str.indexOf('&') >= 0) {
                retStr = str.substring(0, str.indexOf('&')) + str.substring(str.indexOf('&') + 1);
            } else {
                retStr = str;
            }
        }

        return retStr;
    }

}
