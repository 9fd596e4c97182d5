package oracle.dmt.dataminer.workflow.dialog.sample;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.math.BigInteger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.dmt.dataminer.workflow.xmlschema.SamplingSettingsType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Edits a custom stratified sample: for each value of the stratify column its count in the data
 * and the count to sample. Original keeps the data's proportions, Balanced takes each value alike,
 * Reset goes back to the counts the dialog opened with. The counts become the sample settings'
 * distributions when the dialog is confirmed.
 */
public class CustomPanel extends JPanel
{
    private final SettingsPanel _parent;
    private final SampleNode _node;
    private final List<String> _values = new ArrayList<String>();
    /**
     * _initial is kept for Reset. _counts is what the table shows and what doWork writes.
     */
    private TreeMap<String, Integer> _initial;
    private TreeMap<String, Integer> _counts;
    private final JLabel _total = new JLabel();
    private final CountsModel _model = new CountsModel();

    public CustomPanel(Context context, SampleNode node, SettingsPanel parent)
    {
        super(new BorderLayout());
        _parent = parent;
        _node = node;
        init();
    }

    public CustomPanel(PropertyModel model, SettingsPanel parent)
    {
        // The property model is not used, and the context passed on is null.
        this(null, (SampleNode)parent.getData(), parent);
    }

    private void init()
    {
        // Rows are the stratify values in the lookup map's key order, and that order fixes the row
        // order. _counts is keyed by the same values.
        _values.addAll(_node.getStatisticLookupMap().keySet());
        // Any stored distributions are passed in, so the dialog opens with them. Keeping
        // proportions applies only when none are stored.
        _initial = distribution(true, _parent.getSamplingSettings().getMethod().getStratified().getDistributions());
        // A copy, so editing cells never changes _initial.
        _counts = new TreeMap<String, Integer>(_initial);
        add(new JLabel(DialogsLrb.get("SAMPLE_CUSTOM_TABLE")), BorderLayout.NORTH);
        add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        south.add(button("SAMPLE_CUSTOM_ORIGINAL", true));
        south.add(button("SAMPLE_CUSTOM_BALANCED", false));
        JButton reset = new JButton(DialogsLrb.get("SAMPLE_CUSTOM_RESET"));
        reset.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Reset copies _initial again, so later edits leave it intact for the next reset.
                show(new TreeMap<String, Integer>(_initial));
            }
        });
        south.add(reset);
        south.add(_total);
        add(south, BorderLayout.SOUTH);
        showTotal();
    }

    /**
     * The sample counts the node computes for the sample size chosen, from the given distributions
     * when there are any, else keeping the data's proportions or balancing the values.
     */
    private TreeMap<String, Integer> distribution(boolean keepProportions,
                                                  SamplingSettingsType.Method.Stratified.Distributions distributions)
    {
        // Row count and percent are read from the settings panel on each call, so Original and
        // Balanced follow the current sample size.
        return _node.getStratifiedSampledDistribution(_parent.getNumberOfRows(), _parent.getPercentOfTotal(),
                                                      keepProportions, distributions);
    }

    private JButton button(String key, final boolean keepProportions)
    {
        JButton button = new JButton(DialogsLrb.get(key));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                show(distribution(keepProportions, null));
            }
        });
        return button;
    }

    private void show(TreeMap<String, Integer> counts)
    {
        _counts = counts;
        _model.fireTableDataChanged();
        showTotal();
    }

    private void showTotal()
    {
        // The sum is a long, so many large counts cannot overflow an int total.
        long total = 0;
        for (Integer count : _counts.values())
            total += count;
        _total.setText(DialogsLrb.get("SAMPLE_CUSTOM_TOTAL_COUNT") + " " + total);
    }

    /**
     * Writes the counts to the sample settings as their distributions.
     */
    public boolean doWork()
    {
        SamplingSettingsType.Method.Stratified.Distributions distributions =
            new SamplingSettingsType.Method.Stratified.Distributions();
        // The distributions come out in the TreeMap's sorted key order, one for each entry in
        // _counts.
        for (Map.Entry<String, Integer> e : _counts.entrySet())
        {
            SamplingSettingsType.Method.Stratified.Distributions.Distribution d =
                new SamplingSettingsType.Method.Stratified.Distributions.Distribution();
            d.setTargetValue(e.getKey());
            d.setCount(BigInteger.valueOf(e.getValue()));
            distributions.getDistribution().add(d);
        }
        _parent.getSamplingSettings().getMethod().getStratified().setDistributions(distributions);
        // The parent is marked dirty on every confirm, even when no count changed.
        _parent.setDirty(true);
        return true;
    }

    /**
     * One row a value of the stratify column: its count in the data and the count to sample.
     */
    private class CountsModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            return _values.size();
        }

        public int getColumnCount()
        {
            return 3;
        }

        @Override
        public String getColumnName(int column)
        {
            return DialogsLrb.get(column == 0 ? "SAMPLE_CUSTOM_STRATIFY_VALUE" :
                                  column == 1 ? "SAMPLE_CUSTOM_ORGINAL_DISTRIBUTION" : "SAMPLE_CUSTOM_SAMPLE_COUNT");
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            return column == 2;
        }

        public Object getValueAt(int row, int column)
        {
            String value = _values.get(row);
            // Column 1 is the value's count in the data and column 2 the count to sample. Column 2
            // shows null if _counts has no entry for the value.
            return column == 0 ? value : column == 1 ? _node.getStatisticLookupMap().get(value) : _counts.get(value);
        }

        /**
         * A count must be a whole number from zero up to the value's count in the data.
         */
        @Override
        public void setValueAt(Object text, int row, int column)
        {
            String value = _values.get(row);
            int count;
            try
            {
                // Surrounding spaces are allowed, so " 12 " is read as 12. Text that is not an
                // int, such as "1.5", becomes -1 and gets the same error as a negative count.
                count = Integer.parseInt(text.toString().trim());
            }
            catch (NumberFormatException e)
            {
                count = -1;
            }
            // The upper bound is the value's count in the data. For a count of 40, entries 0 to 40
            // pass and 41 is rejected.
            if (count < 0 || count > _node.getStatisticLookupMap().get(value))
            {
                MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("SAMPLE_CUSTOM_SAMPLE_COUNT_INVALID"),
                                    DialogsLrb.get("ERROR_TITLE"), null);
                // A rejected entry leaves the previous count in place.
                return;
            }
            _counts.put(value, count);
            showTotal();
        }
    }
}
