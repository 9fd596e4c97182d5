/*
 * Plugs the coefficient editor into the IDE. initialize registers it with the EditorManager, adds
 * the coefficient filter page provider and registers a preferred-layout listener for seven model
 * node classes. getEditorWeight decides, node by node, whether the editor applies: a number offers
 * it and NaN withholds it. The last node given to getEditorWeight also picks the menu name, so
 * that call must come before getMenuSpecification for the naive Bayes name to be chosen.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.filter.Filter;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NMFModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMRModelNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class CoefficientEditorAddin extends
		DataMinerEditorAddin {

	/**
	 * Weights returned by getEditorWeight. Anomaly detection and linear SVM regression nodes also
	 * use SVMC_WEIGHT.
	 */
	private static float SVMC_WEIGHT = .9f;
	private static float GLMC_WEIGHT = .9f;
	private static float NMF_WEIGHT = .9f;
	private static float NB_WEIGHT = .7f;

	private MenuSpec _mspec = null;
	private Icon _largeIcon = null;
	private Element _element;

	private float _fWeight;

	public CoefficientEditorAddin() {
	}

	public Class getEditorClass() {
		return CoefficientEditor.class;
	}

	/**
	 * Uses the naive Bayes panel name only when the node recorded by the last getEditorWeight call
	 * is an NBModelNode. A new MenuSpec is built on each call.
	 */
	public synchronized MenuSpec getMenuSpecification() {
		String name = isNB() == true ? CoefficientsLrb.get("EDITOR_PANEL_NAME_NB") : CoefficientsLrb.get("EDITOR_PANEL_NAME");
		_mspec = new MenuSpec(name, new Integer(67), getIcon());
		return _mspec;
	}

	/**
	 * Loads the icon on first use and reuses it afterwards.
	 */
	public Icon getIcon() {
		if (_largeIcon == null)
			_largeIcon = UIResourceHelper.getImageIcon(getClass(), CoefficientsLrb.get("EDITOR_ICON"));
		return _largeIcon;
	}

	public void initialize() {
		EditorManager editorManager = EditorManager.getEditorManager();
		editorManager.registerDynamic(this);
		// the Filter window's page for the coefficient viewers
		Filter.getInstance().addFilterPageProvider(new CoefficientFilterPageProvider());

		editorManager.registerPreferredLayoutListener(
				SVMCModelNode.class,
				CoefficientEditor.class,
				"dataminer.svmclassification", new MyPreferredLayoutListener());

		editorManager.registerPreferredLayoutListener(
				GLMCModelNode.class,
				CoefficientEditor.class,"dataminer.glmclassification", new  MyPreferredLayoutListener());

		editorManager.registerPreferredLayoutListener(
				NBModelNode.class,
				CoefficientEditor.class,
				"dataminer.nbclassification", new	MyPreferredLayoutListener());
		
		
		editorManager.registerPreferredLayoutListener(
				SVMRModelNode.class,
				CoefficientEditor.class,
				"dataminer.svmregression", new MyPreferredLayoutListener());

		editorManager.registerPreferredLayoutListener(
				GLMRModelNode.class,
				CoefficientEditor.class,
				"dataminer.glmregression", new MyPreferredLayoutListener());
		
		editorManager.registerPreferredLayoutListener(
				ANModelNode.class,
				CoefficientEditor.class,
				"dataminer.anomalydetection", new MyPreferredLayoutListener());		
		
		editorManager.registerPreferredLayoutListener(
				NMFModelNode.class,
				CoefficientEditor.class,
				"dataminer.featureextraction",  new MyPreferredLayoutListener());
		
	}

	/**
	 * Examples: an SVM classification node with an existing model and a linear kernel gives 0.9,
	 * while a non-linear or null kernel flag gives NaN. GLM nodes give 0.9 and naive Bayes gives
	 * 0.7 without checking that the model exists. An NMF node gives 0.9 only if its model exists.
	 * Any other element gives NaN.
	 */
	public float getEditorWeight(Element paramElement) {
		super.getEditorWeight(paramElement);

		if (paramElement instanceof SVMCModelNode) {
			SVMCModelNode snode = (SVMCModelNode) paramElement;
			// This early return, like the other missing-model returns, skips the _element update
			// below, so the previously recorded node stays.
			if (!snode.isModelExists()) return Float.NaN;
			  Boolean flag = snode.isLinearKernel();
		        if (flag != null && flag.booleanValue() == true) 
		      		_fWeight = SVMC_WEIGHT;
		        else _fWeight = Float.NaN;
		} 
		else if (paramElement instanceof ANModelNode) {
			ANModelNode anode = (ANModelNode) paramElement;
			if (!anode.isModelExists()) return Float.NaN;

		 	  Boolean flag = anode.isLinearKernel();
		        if (flag != null && flag.booleanValue() == true) 
		      	_fWeight = SVMC_WEIGHT;
		        else _fWeight = Float.NaN;
		} 
		else if (paramElement instanceof GLMCModelNode) {
			_fWeight = GLMC_WEIGHT;
		} 
		else if (paramElement instanceof NBModelNode) {
			_fWeight = NB_WEIGHT;
		} 
		else if (paramElement instanceof SVMRModelNode) {
			SVMRModelNode snode = (SVMRModelNode) paramElement;
			if (!snode.isModelExists()){
				return Float.NaN;}
		 	  Boolean flag = snode.isLinearKernel();
		        if (flag != null && flag.booleanValue() == true) 
		      	_fWeight = SVMC_WEIGHT;
		        else  _fWeight = Float.NaN;
		} 
		else if (paramElement instanceof GLMRModelNode) {
			_fWeight = GLMC_WEIGHT;
		}
		else if(paramElement instanceof NMFModelNode){
			NMFModelNode nodeNMF=(NMFModelNode) paramElement;
			if (!nodeNMF.isModelExists())return Float.NaN;
			_fWeight=NMF_WEIGHT;
		} 
		else {
			_fWeight = Float.NaN;
		}
		
		// Recorded for isNB, which getMenuSpecification uses.
		_element = paramElement;
		return _fWeight;
	}

	private boolean isNB() {
		return _element instanceof NBModelNode;
	}
	
	/**
	 * Both layout callbacks do nothing; the class is only passed in the registration calls in
	 * initialize.
	 */
	private class MyPreferredLayoutListener implements PreferredLayoutListener {
		
	    public void onPreferredLayoutActivate(PreferredLayoutEvent evt) {
		}
	    
	    public void onInitializeLayout(PreferredLayoutEvent evt)
	    {
	    }
	    
	}
	
}
