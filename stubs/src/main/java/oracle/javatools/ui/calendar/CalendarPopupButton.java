// Stand-in for the host IDE's UI toolkit: a button that pops up a calendar.
package oracle.javatools.ui.calendar;

public class CalendarPopupButton extends javax.swing.JButton
{
}
