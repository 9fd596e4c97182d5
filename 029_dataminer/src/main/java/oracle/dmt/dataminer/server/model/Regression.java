/*
 * A Regression model type; only calls the Model constructor.
 */
package oracle.dmt.dataminer.server.model;

public class Regression extends Model
{
    /**
     * Construct a Regression
     */
    public Regression () 
    {
        super ();
    }

}
