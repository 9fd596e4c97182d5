// Stand-in for the host IDE's dialog library: remembered answers of optional message dialogs.
package oracle.javatools.dialogs;

public class MessageDialogPersistence
{
}
