/*
 * Options class with no state and only a no-argument constructor.
 */
package oracle.dmt.dataminer.runner;

public class ModelRunOptions
{

    public ModelRunOptions()
    {
        super();
    }
}
