package oracle.dmt.dataminer.controls;

/**
 * A graph of a measure over time: the panel draws its model as soon as it is made.
 */
public class TimeSeriesGraphPanel extends GraphPanel
{
    public TimeSeriesGraphPanel(GraphDataModel model)
    {
        super(model);
        // This runs only after the base panel has taken the model.
        initGraph();
    }
}
