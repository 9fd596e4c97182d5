/*
 * Callback with two methods that show or hide a column by index.
 */
package oracle.dmt.dataminer.runner;

interface ColumnMenuListener
{

    void showColumn(int n);

    void hideColumn(int n);
}
