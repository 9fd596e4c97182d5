// Stand-in for the Windows look-and-feel button UI, which the JDK ships on Windows only.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button UI; hands all painting to the basic Swing button UI.
 */
public class WindowsButtonUI extends BasicButtonUI
{
}
