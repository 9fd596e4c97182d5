// Stand-in for the Windows look-and-feel table header UI, which the JDK ships on Windows only.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * Table header UI; hands all painting to the basic Swing header UI.
 */
public class WindowsTableHeaderUI extends BasicTableHeaderUI
{
}
