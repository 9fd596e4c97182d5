/*
 * Background worker that builds graph models for a source attribute and, when one is given, a
 * transformed attribute. It then turns them into graph panels and a statistics panel inside host
 * panels supplied by the caller. construct fills localGraphModel on the worker thread, and
 * finished reads it to lay out GraphPanels. The update methods replace the transformed model in
 * slot 1 and call finished again to redraw. noSource, which is set for custom transformations,
 * shows only the transformed graph. Static helpers fill a panel with a loading, no-data or
 * multiple-selection message.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphPanel;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.ide.util.SwingWorker;

public class TransformationLoadGraphPanel extends SwingWorker
{
	private GraphPanel[] _graphPanel;
	private JPanel _jGraphPanel;
	private JPanel _jStatsPanel;
	private TransformationStatisticPanel _statsPanel;
	private Exception _ex;
	private boolean _success = false;
	private GraphDataModel localGraphModel[];
	private String sourceAttribute;
	private String xformedAttribute;
	/**
	 * Is 1 for a source graph only and 2 once a transformed attribute or model exists. It sizes
	 * both localGraphModel and _graphPanel.
	 */
	private int panelCount = 1;
	private TransformationStatisticsState _state;
	private JPanel _parentPanel;
	private RefreshGraphJPanel _panelWithRefreshButton = null;
	private boolean noSource = false;
	private String customOutputName;

	public TransformationLoadGraphPanel(TransformationStatisticsState state, JPanel parentPanel, JPanel jPanelGraph, JPanel jPanelStats, String srcAttribute, String xformedAttribute)
	{
		super();
		_parentPanel = parentPanel;
		_state = state;
		sourceAttribute = srcAttribute;
		this.xformedAttribute = xformedAttribute;
		_jGraphPanel = jPanelGraph;
		_jStatsPanel = jPanelStats;
			
		if (xformedAttribute != null)
			panelCount = 2;
		// a custom transformation has no source attribute to show
		TransformationOutputAttribute outColumn =	state.findTransformedColumn(xformedAttribute);
		// The null test comes first, so outColumn is dereferenced only when a transformed
		// attribute was given.
		if (xformedAttribute != null && TransformationTypes.isCustomXform(outColumn.getTransformationElementType()))
			noSource = true;
	}

	/**
	 * Left empty; the call from finished therefore has no effect.
	 */
	public void setLoadingFinished(boolean value)
	{
	}

	// Runs on the worker thread and builds the graph models.
	public Object construct()
	{
		try
		{
			// Slot 0 always holds the source model and slot 1 the transformed one.
			localGraphModel = new GraphDataModel[panelCount];
			localGraphModel[0] = _state.createDetailedGraphModel(sourceAttribute);
			if (xformedAttribute != null)
				localGraphModel[1] = _state.createDetailedGraphModel(xformedAttribute);
			_success = true;
		} catch (Exception e)
		{
			// Recording the exception and clearing _success makes finished skip all panel
			// building.
			_ex = e;
			_success = false;
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * True for the node attributes panel, the add/edit panel's own update flag for that panel, and
	 * false for any other parent.
	 */
	boolean isUpdateStatistics()
	{
		if (_parentPanel instanceof TransformationNodeAttributesPanel)
			return true;
		else if (_parentPanel instanceof AddEditTransformsPanelWithStats)
		{
			AddEditTransformsPanelWithStats pnl = ((AddEditTransformsPanelWithStats) _parentPanel);
			return pnl.isUpdateWhenFinished();
		} else
			return false;
	}

	boolean isAddEditDialog()
	{
		if (_parentPanel instanceof AddEditTransformsPanelWithStats)
			return true;
		else
			return false;
	}

	void updateGraphModel(GraphDataModel model)
	{
		// A two-slot array only has slot 1 replaced. A source-only worker (panelCount 1) grows to
		// two slots with the source kept in slot 0, so the next finished shows both graphs under a
		// refresh panel.
		if (localGraphModel.length == 2)
		{
			localGraphModel[1] = model;
		} else
		{
			panelCount = 2;
			GraphDataModel source = localGraphModel[0];
			localGraphModel = new GraphDataModel[panelCount];
			localGraphModel[0] = source;
			localGraphModel[1] = model;
		}
		// finished runs directly on the calling thread here, not through the worker.
		this.finished();
	}

	void updateGraphModel(Map<String,GraphDataModel> multimodel)
	{

		// The map is keyed by the quoted attribute name. A missing key yields a null model, which
		// finished turns into a no-data panel.
		GraphDataModel model = multimodel.get(TransformationStatisticsState.getQuotedName(xformedAttribute));

		if (localGraphModel.length == 2)
		{
			localGraphModel[1] = model;
		} else
		{
			panelCount = 2;
			GraphDataModel source = localGraphModel[0];
			localGraphModel = new GraphDataModel[panelCount];
			localGraphModel[0] = source;
			localGraphModel[1] = model;
		}
		this.finished();
	}


	/**
	 * A call from the statistics panel updates the refresh panel, and a call from any other peer
	 * updates the statistics panel, keeping the two refresh states in step.
	 */
	void peerRefresButtonState(JPanel peer)
	{

		if (peer instanceof TransformationStatisticPanel)
		{
			if (_panelWithRefreshButton != null)
				_panelWithRefreshButton.updateRefresButtonStateFromPeer();
		} else if (_statsPanel != null)
			_statsPanel.updateRefresButtonStateFromPeer();
	}

	void updateGraph(DataProfileStatisticsData stats, GraphDataModel model)
	{
		// Expects a two-slot array and an existing _statsPanel; the assert is only checked when
		// assertions are enabled.
		assert (localGraphModel.length == 2);
		localGraphModel[1] = model;
		_statsPanel.updateTableModel(stats);
		this.finished();
	}

	// Called on the event-dispatching thread (not on the worker thread) after the construct method has returned.
	public void finished()
	{

		if (_success && _ex == null)
		{
			
			// Graph panels are rebuilt from the current models on every call, so a redraw picks up
			// any replaced model.
			_graphPanel = new GraphPanel[panelCount];
			for (int inc = 0; inc < panelCount; inc++)
			{
				if (localGraphModel[inc] != null)

				{
					_graphPanel[inc] = new GraphPanel(localGraphModel[inc]);
					// Depth and style are copied from the shared state on each redraw, so new
					// panels match the current selections.
					localGraphModel[inc].setDepthRadius(_state.getDepthRadius());
					_graphPanel[inc].initGraph();
					localGraphModel[inc].setStyleSelection(_state.getStyleSelection());
					_graphPanel[inc].updateGraphStyle();
				} else
					_graphPanel[inc] = null;
			}
			_jGraphPanel.removeAll();
			
			if (panelCount > 1)
			{
				// A new refresh host is created on each two-panel redraw and replaces the old one,
				// because _jGraphPanel was just emptied.
				_panelWithRefreshButton = new RefreshGraphJPanel(this,_state,xformedAttribute);
				arrangeGraphs(_panelWithRefreshButton.getJHostPanel());
				_jGraphPanel.setLayout(new GridLayout(0,1));
				_jGraphPanel.add(_panelWithRefreshButton);

			} else
			{
				arrangeGraphs(_jGraphPanel);
			}
			_jGraphPanel.updateUI();
			// The statistics panel is built only on the first successful call. Later redraws
			// replace the graphs, and statistics change only through updateTableModel.
			if (_statsPanel != null)
				return;

			_statsPanel = new TransformationStatisticPanel(this,_state, sourceAttribute, xformedAttribute,noSource,customOutputName);			

			_jStatsPanel.removeAll();
			_jStatsPanel.setLayout(new GridLayout(0,1));
			_jStatsPanel.add(_statsPanel);
			_jStatsPanel.updateUI();
		}
		setLoadingFinished(false);
	}

	private void arrangeGraphs(JPanel hostPanel)
	{
		// Without a source, a single panel or a missing last graph means there is no transformed
		// graph, so no data is shown; otherwise only the last (transformed) graph is added.
		if (noSource)
		{
			hostPanel.setLayout(new GridLayout(0, 1));
			// With no source, slot 1 holds the only meaningful graph. When there is a single slot,
			// or slot 1 is null, a no-data panel is shown instead.
			if (panelCount == 1 || _graphPanel[panelCount-1] == null)
				hostPanel.add(createNoDataPanel());
			else
				hostPanel.add(_graphPanel[panelCount-1]);
		} else
		{
			// The column count equals panelCount, so the source and transformed graphs sit side by
			// side, with a no-data panel in any empty slot.
			hostPanel.setLayout(new GridLayout(0, panelCount));
			for (int inc = 0; inc < panelCount; inc++)
				if (_graphPanel[inc] != null)
					hostPanel.add(_graphPanel[inc]);
				else
					hostPanel.add(TransformationLoadGraphPanel.createNoDataPanel());
		}
		hostPanel.updateUI();

	}

	static public void addLoadingPanel(JPanel jPanel)
	{
		jPanel.removeAll();
		JPanel lpanel = createDescriptionPanel(jPanel, XformDialogsLrb.get("ADD_TRANSFORMATION_LOADING"), 5);
		jPanel.add(lpanel);
		jPanel.updateUI();
	}

	static public void addNoDataPanel(JPanel jPanel)
	{
		jPanel.removeAll();
		JPanel lpanel = createNoDataPanel();
		jPanel.add(lpanel);
		jPanel.updateUI();
	}

	static private JPanel _noShowPanel = null;

	static public void addNoShowPanel(JPanel jPanel)
	{
		jPanel.removeAll();
		// Cached in a static field across all instances, so its centering width is measured once,
		// from the first panel passed in.
		if (_noShowPanel == null)
		{
			String label = XformDialogsLrb.get("ADD_TRANSFORMATION_MULTIPLE_ITEMS_SELECTED");
			Graphics gg = jPanel.getGraphics();
			Font f = new JLabel().getFont();
			// Doubling the font matches the label font set in createDescriptionPanel, so the
			// measured width fits the drawn text.
			f = f.deriveFont(f.getSize() * 2.0F);
			FontMetrics fm = gg.getFontMetrics(f);
			int length = fm.stringWidth(label);
			_noShowPanel = createDescriptionPanel(jPanel, label, length);
		}
		jPanel.add(_noShowPanel);
		jPanel.updateUI();
	}


	static private JPanel createDescriptionPanel(JPanel jPanel, String text, int textWidth)
	{

		JPanel vPanel = new JPanel();
		vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.LINE_AXIS));

		JLabel label = new JLabel(text);
		Font f = label.getFont();
		f = f.deriveFont(f.getSize() * 2.0F);
		label.setFont(f);

		// The strut is half the leftover width. For example, a 600-pixel panel with 200-pixel text
		// gives a 200-pixel strut that centers the label; the loading panel passes 5, which puts
		// its label near the middle.
		vPanel.add(Box.createHorizontalStrut((jPanel.getSize().width - textWidth) / 2));
		vPanel.add(label);
		return vPanel;
	}

    private static JPanel createNoDataPanel()
    {

	    String label = XformDialogsLrb.get("ADD_TRANSFORMATION_NO_DATA");

	    // Empty labels in the outer columns of the three-column grid put the message in the middle
	    // third.
	    JPanel	pnl = new JPanel(new GridLayout(0,3));
	    JLabel	jl = new JLabel(label);
	    Font f = jl.getFont();
	    f = f.deriveFont(f.getSize() * 2.0F);
	    jl.setFont(f);
	    pnl.add(new JLabel(""));
	    pnl.add(jl);
	    pnl.add(new JLabel(""));

	    return pnl;

    }
	

	public void setNoSource(boolean value)
	{
		// Takes effect on the next finished call, through arrangeGraphs.
		noSource = value;
	}

	public void setCustomOutputName(String value)
	{
		// Used only when finished creates the statistics panel, which happens once, so it must be
		// set before the first successful finished.
		customOutputName =  value;
	}

}
