// Stand-in for the host IDE's UI toolkit: a panel to pick a date.
package oracle.javatools.ui.calendar;

public class CalendarPanel extends javax.swing.JPanel
{
}
