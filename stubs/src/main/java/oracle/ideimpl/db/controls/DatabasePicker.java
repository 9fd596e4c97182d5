// Stand-in for the host IDE framework: DatabasePicker.
package oracle.ideimpl.db.controls;

public class DatabasePicker
{
}
