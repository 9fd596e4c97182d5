/*
 * Tests models produced by connected model-provider parents against data from a data-provider
 * parent, keeping the list of tested models, the target attribute, the case attributes and
 * per-model results in its TestNodeType data. Connection checks admit at most one data-provider
 * parent, plus classification or regression model providers whose function and target match the
 * models already listed. validate works on a copy of the model list: it either regenerates the
 * list from the providers under auto-spec or reconciles it by composite keys. It then drops
 * results for models that are no longer listed and hands every change to the undo filter as
 * complex properties, using the same names that setProperty handles. Two lazily filled lookup maps
 * cache node names and results; they are cleared when their source data changes and rebuilt on the
 * next read.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.tests.TestPreferencesPanel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationTestSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.ide.Context;

public final class TestNode extends AbstractNode implements ModelConsumer {

	/**
	 * Property names shared by setProperty, getProperty and the undo entries; the method bodies
	 * repeat these literals rather than referencing the constants.
	 */
	public static final String TARGET_ATTRIBUTE = "TargetAttribute";
	public static final String CASE_ATTRIBUTES = "CaseAttributes";
	public static final String TEST_MODELS = "TestModels";
	public static final String AUTO_SETTING = "AutoSetting";
	public static final String TEST_RESULTS = "testResults";

	/**
	 * Cache from provider metadata id to node name, filled on demand by getModelNodeName and
	 * cleared by validate, parent renames and TestModels updates.
	 */
	private HashMap<String, String> _nodesLookupMap = null;
	/**
	 * Cache from model id to result, filled on demand by getModelResult and cleared whenever
	 * testResults is replaced.
	 */
	private HashMap<String, MiningResultType> _resultLookupMap = null;
	/**
	 * Property key for a single model's test status, carried as a SubNodeProperty whose id is the
	 * model name.
	 */
	private static final String MODEL_STATUS = "modelStatus";

	public TestNode(String typeOfNode, NodeType node, Context context) {
		super(typeOfNode, node, context);
		_nodesLookupMap = new HashMap<String, String>();
		_resultLookupMap = new HashMap<String, MiningResultType>();
	}

	/**
	 * Defaults for a fresh node: auto-spec comes from the user's test preferences, archive is
	 * "No", the top-N targets setting is 100, case attributes and results start empty, and the
	 * status stays INVALID until a validation passes.
	 */
	protected void initNewInstance(Context context) {
		super.initNewInstance(context);
		boolean useAutoSpec = TestPreferencesPanel.TestPreferenceSettings.getInstance().getAutomaticSetting();
		TestNodeType testNode = (TestNodeType) getData();
		TestModelType testModels = new TestModelType();
		testModels.setAutoSpec(useAutoSpec ? AutoSpecType.YES : AutoSpecType.NO);
		testModels.setArchive("No");
		testNode.setTestModels(testModels);
		ClassificationTestSettingsType testSettings = new ClassificationTestSettingsType();
		ClassificationTestSettingsType.TopNTargets settings = new ClassificationTestSettingsType.TopNTargets();
		settings.setValue(BigInteger.valueOf(100L));
		testSettings.setTopNTargets(settings);
		testNode.setTestSettings(testSettings);
		testNode.setCaseAttributes(new CaseAttributes());
		testNode.setResults(new TestNodeType.Results());
		testNode.setStatus(NodeStatusType.INVALID);
	}

	/**
	 * Rebuilt from the current model-provider parents; if two providers share a metadata id, the
	 * later one's name wins.
	 */
	private void initModelNodeLookup() {
		_nodesLookupMap.clear();
		List<AbstractNode> nodes = findTestModelNodes();
		for (Iterator<AbstractNode> it = nodes.iterator(); it.hasNext();) {
			AbstractNode node = (AbstractNode) it.next();
			_nodesLookupMap.put(node.getMetadataId(), node.getData().getName());
		}
	}

	/**
	 * Classification results are put first and regression results second, so a regression result
	 * with the same model id replaces the classification entry.
	 */
	private void initResultLookup() {
		_resultLookupMap.clear();
		TestNodeType testNode = (TestNodeType) getData();
		for (ClassificationResultType result : testNode.getResults().getClassificationResult()) {
			_resultLookupMap.put(result.getModelId(), result);
		}
		for (RegressionResultType result : testNode.getResults().getRegressionResult()) {
			_resultLookupMap.put(result.getModelId(), result);
		}
	}

	public String getDefaultName() {
		return WorkflowEditorLrb.get("DEFAULT_TEST_NODE_NAME");
	}

	/**
	 * Compatible when no models are listed yet; otherwise the provider's mining function and the
	 * target's name and data type must all equal this node's. The cast fails for a parent that is
	 * not a ModelProvider, and the stored target must be set whenever models exist.
	 */
	public boolean areNodesCompatible(Node parentNode) {
		TestNodeType testNode = (TestNodeType) getData();
		int state = 0;
		oracle.dmt.dataminer.workflow.model.ModelProvider node = (oracle.dmt.dataminer.workflow.model.ModelProvider) parentNode;
		if (testNode.getTestModels().getModel().size() == 0) {
			state = 1;
		} else if ((testNode.getTestModels().getMiningFunction().equals(node.getMiningFunctionTypeSupported()))
				&& (testNode.getTargetAttribute().getName().equals(node.getTargetAttribute().getName()))
				&& (testNode.getTargetAttribute().getDataType().equals(node.getTargetAttribute().getDataType()))) {
			state = 1;
		}
		return state != 0;
	}

	/**
	 * Checks run in order: the base-class rule, then a rejection of BuildTextNodeRef. A
	 * DataProvider passes only if no DataProvider parent exists yet. A ModelProvider must be
	 * classification or regression and pass areNodesCompatible. Every other source is refused.
	 */
	public boolean isAllowedConnectionFrom(Node sourceNode) {
		boolean canConnect = super.isAllowedConnectionFrom(sourceNode);
		if (!canConnect) {
			return canConnect;
		}
		if ((sourceNode instanceof BuildTextNodeRef)) {
			return false;
		}
		// Reaching this branch means canConnect is still true, so the first data provider is
		// accepted unchanged.
		if ((sourceNode instanceof DataProvider)) {
			List<AbstractNode> nodes = findParentNodes();
			for (AbstractNode node : nodes) {
				if ((node instanceof DataProvider)) {
					return false;
				}
			}
		} else if ((sourceNode instanceof oracle.dmt.dataminer.workflow.model.ModelProvider)) {
			oracle.dmt.dataminer.workflow.model.ModelProvider testNode = (oracle.dmt.dataminer.workflow.model.ModelProvider) sourceNode;
			if ((testNode.getMiningFunctionTypeSupported().equals(MiningFunctionType.CLASSIFICATION))
					|| (testNode.getMiningFunctionTypeSupported().equals(MiningFunctionType.REGRESSION))) {
				canConnect = areNodesCompatible(sourceNode);
			} else {
				canConnect = false;
			}
		} else {
			canConnect = false;
		}
		return canConnect;
	}

	/**
	 * Edits a metadata copy of TestModels so the live data stays unchanged until the undo filter
	 * applies the new value. Models are matched by their current name; each renamed model gets the
	 * new name and id and is reset to READY.
	 */
	@Override
	public void refactorModelReferences(Node changedNode, Map<String, RefModelType> refactoringMap,
			boolean okToMarkModified) {
		OdmrSDMUndoFilter undo = (OdmrSDMUndoFilter) getUndoFilter();
		TestNodeType testNode = (TestNodeType) getData();
		TestModelType models = (TestModelType) MetaDataHelper.copyMetadataObject(testNode.getTestModels());
		for (TestModelType.Model model : models.getModel()) {
			if (refactoringMap.containsKey(model.getName())) {
				RefModelType refModel = (RefModelType) refactoringMap.get(model.getName());
				model.setName(refModel.getName());
				model.setModelId(refModel.getModelId());
				model.setTestStatus(ModelStatusType.READY);
			}
		}
		undo.prepareUndo(this, getContext(), "TestModels", models);
	}

	public boolean allowMoreThanOneInputNode() {
		return true;
	}

	/**
	 * Runs its body only once per round of upstream refactors. With three incoming links, the
	 * first two calls return early and the third proceeds. A null committed node yields no links,
	 * so the body runs at once.
	 */
	public void refactor(Node commitedNode, boolean okToMarkModified) throws Exception {
		this.refactorInvokeCount += 1;
		OdmrSDMUndoFilter undo = (OdmrSDMUndoFilter) getUndoFilter();
		WorkflowModel workflowModel = null;
		List<? extends Link> links = new ArrayList<Link>();
		if (commitedNode != null) {
			workflowModel = commitedNode.getModel();
			links = workflowModel.findLinksToNode(this);
		}
		// Wait until every incoming link has triggered a refactor
		if ((this.refactorInvokeCount != links.size()) && (links.size() != 0)) {
			return;
		}
		// Results are replaced by an empty set through the undo filter before statuses are reset
		// and the node is revalidated; refactoring then cascades to every child.
		undo.prepareUndo(this, getContext(), "testResults", new TestNodeType.Results());
		setNodeReady();
		validate(false);
		List<AbstractNode> children = findChildNodes();
		for (AbstractNode child : children) {
			child.refactor(this, okToMarkModified);
		}
	}

	/**
	 * Only invalidates the name cache; the next getModelNodeName call rebuilds it with the new
	 * name.
	 */
	public void parentNodeNameChanged(Node parentNode, String oldName) {
		_nodesLookupMap.clear();
	}

	/**
	 * Builds the changes on a copy of the model list. Results are then filtered to the surviving
	 * model ids. TargetAttribute, TestModels and testResults changes are registered as one undo
	 * batch with their old values. Node checks and child validation run last.
	 */
	public boolean validate(boolean checkChildren) {
		boolean state = super.validate(checkChildren);
		boolean hasModified = false;
		_nodesLookupMap.clear();
		TestNodeType testNode = (TestNodeType) getData();
		boolean useAutoSpec = testNode.getTestModels().getAutoSpec().equals(AutoSpecType.YES);
		boolean sendMissingMessage = false;
		boolean targetModified = false;
		boolean resultsModified = false;
		TestModelType modifiedTestModels = (TestModelType) MetaDataHelper.copyMetadataObject(testNode.getTestModels());
		MiningFunctionType newMiningFunction = null;
		AttributeType newTarget = null;
		boolean newTargetSet = false;
		// First pass: any listed model whose id matches a provider's output model but whose name
		// differs takes the provider's current name.
		List<AbstractNode> modelProviders = findTestModelNodes();
		Iterator<AbstractNode> iter = modelProviders.iterator();
		while (iter.hasNext()) {
			ModelProvider node = (ModelProvider) iter.next();
			for (RefModelType outputModel : node.getOutputModels()) {
				for (TestModelType.Model model : modifiedTestModels.getModel()) {
					String modelId = model.getModelId();
					if ((modelId != null) && (outputModel.getModelId().equals(modelId))
							&& (model.getName().compareTo(outputModel.getName()) != 0)) {
						model.setName(outputModel.getName());
						hasModified = true;
					}
				}
			}
		}
		// Auto-spec discards the current list and rebuilds it from the providers' output models,
		// and it always records TestModels and TargetAttribute as changed and forces child
		// validation.
		if (useAutoSpec) {
			modifiedTestModels.getModel().clear();
			modifiedTestModels.setMiningFunction(null);
			// newMiningFunction is null here, so the first output-flagged model fixes the function
			// for the whole list.
			newMiningFunction = modifiedTestModels.getMiningFunction();
			for (AbstractNode modelProvider : modelProviders) {
				ModelProvider node = (ModelProvider) modelProvider;
				// The first provider's target becomes the node target, and later models are kept
				// only if their provider has the same target name and data type.
				if (newTarget == null) {
					newTarget = node.getTargetAttribute();
					newTargetSet = true;
				}
				for (RefModelType outputModel : node.getOutputModels()) {
					if (outputModel.isUseForOutput()) {
						if (newMiningFunction == null) {
							modifiedTestModels.setMiningFunction(outputModel.getMiningFunction());
							newMiningFunction = modifiedTestModels.getMiningFunction();
						}
						// Example: if the first output model is classification, a regression model
						// from any provider is skipped, as is a classification model whose
						// provider's target differs.
						if ((newMiningFunction.equals(outputModel.getMiningFunction()))
								&& (newTarget.getName().equals(node.getTargetAttribute().getName())) && (newTarget
										.getDataType().equals(node.getTargetAttribute().getDataType()))) {
							TestModelType.Model model = new TestModelType.Model();
							model.setMiningAlgorithm(outputModel.getMiningAlgorithm());
							model.setMiningFunction(outputModel.getMiningFunction());
							model.setModelId(outputModel.getModelId());
							model.setName(outputModel.getName());
							model.setNodeId(outputModel.getNodeId());
							model.setSchema(outputModel.getSchema());
							model.setStatus(outputModel.getStatus());
							model.setTestStatus(ModelStatusType.READY);
							model.setUseForOutput(outputModel.isUseForOutput());
							model.setIsModelBuilt(outputModel.isIsModelBuilt());
							modifiedTestModels.getModel().add(model);
						}
					}
				}
			}
			hasModified = true;
			targetModified = true;
			checkChildren = true;
		} else {
			modelProviders = findTestModelNodes();
			HashMap<String, AbstractNode> modelProviderTable = new HashMap<String, AbstractNode>();
			HashMap<String, RefModelType> refModelTable = new HashMap<String, RefModelType>();
			for (AbstractNode modelProvider1 : modelProviders) {
				ModelProvider modelProviderNode = (ModelProvider) modelProvider1;
				AttributeType target = modelProviderNode.getTargetAttribute();
				modelProviderTable.put(modelProvider1.getMetadataId(), modelProvider1);
				for (RefModelType refModel : modelProviderNode.getOutputModels()) {
					if (refModel.isUseForOutput()) {
						// Key is providerId.schema.name.algorithm.targetName.targetType, for
						// example "N1.S.M.ALG.T.NUMBER"; only output-flagged models are indexed.
						refModelTable.put(modelProvider1.getMetadataId() + '.' + refModel.getSchema() + '.'
								+ refModel.getName() + '.' + refModel.getMiningAlgorithm() + '.' + target.getName()
								+ '.' + target.getDataType(), refModel);
					}
				}
			}
			List<TestModelType.Model> modelsToRemove = new ArrayList<TestModelType.Model>();
			// Listed models are looked up with the node's own target, so a provider whose target
			// changed no longer matches.
			newTarget = testNode.getTargetAttribute();
			for (TestModelType.Model oldModel : modifiedTestModels.getModel()) {
				// Only VALID models are checked. One whose provider is still connected but no
				// longer matches is removed. One whose provider is gone is marked INVALID with its
				// ids cleared, the node fails validation, and a single warning is added however
				// many models are affected.
				if (oldModel.getStatus() == RefModelStatusType.VALID) {
					RefModelType lookupModel = (RefModelType) refModelTable.get(oldModel.getNodeId() + '.'
							+ oldModel.getSchema() + '.' + oldModel.getName() + '.' + oldModel.getMiningAlgorithm()
							+ '.' + newTarget.getName() + '.' + newTarget.getDataType());
					if (lookupModel == null) {
						if (modelProviderTable.get(oldModel.getNodeId()) != null) {
							modelsToRemove.add(oldModel);
							hasModified = true;
							checkChildren = true;
						} else {
							oldModel.setStatus(RefModelStatusType.INVALID);
							oldModel.setNodeId(null);
							oldModel.setModelId(null);
							if (!sendMissingMessage) {
								addMessage("TEST_INVAL_MODEL", MessageEnumType.WARNING);
								sendMissingMessage = true;
							}
							state = false;
							hasModified = true;
						}
					}
				}
			}
			// Removing the last model clears the mining function and the target, and
			// TargetAttribute is recorded as changed to null.
			if (modelsToRemove.size() > 0) {
				removeModel(modifiedTestModels, modelsToRemove);
				if (modifiedTestModels.getModel().size() == 0) {
					modifiedTestModels.setMiningFunction(null);
					newTarget = null;
					hasModified = true;
					targetModified = true;
				}
			}
			// Providers already referenced by a listed model are dropped from the table, leaving
			// only providers that no model points to.
			for (TestModelType.Model model : modifiedTestModels.getModel()) {
				if (model.getNodeId() != null) {
					String modelNodeId = model.getNodeId();
					AbstractNode modelNode = (AbstractNode) modelProviderTable.get(modelNodeId);
					if (modelNode != null) {
						modelProviderTable.remove(modelNodeId);
					}
				}
			}
			// Remaining providers are indexed without their node id, so an INVALID model can be
			// re-attached to a different provider that offers the same schema, name, algorithm and
			// target.
			if (modelProviderTable.size() > 0) {
				refModelTable.clear();
				Iterator<AbstractNode> modelProviderIter = modelProviderTable.values().iterator();
				while (modelProviderIter.hasNext()) {
					ModelProvider modelProvider1 = (ModelProvider) modelProviderIter.next();
					AttributeType target = modelProvider1.getTargetAttribute();
					for (RefModelType refModel : modelProvider1.getOutputModels()) {
						if (refModel.isUseForOutput()) {
							refModelTable.put(refModel.getSchema() + '.' + refModel.getName() + '.'
									+ refModel.getMiningAlgorithm() + '.' + target.getName() + '.'
									+ target.getDataType(), refModel);
						}
					}
				}
				for (TestModelType.Model oldModel : modifiedTestModels.getModel()) {
					// Skipped once every model has been removed, because newTarget is null then.
					if ((oldModel.getStatus() == RefModelStatusType.INVALID) && (newTarget != null)) {
						RefModelType refModel = (RefModelType) refModelTable.get(oldModel.getSchema() + '.'
								+ oldModel.getName() + '.' + oldModel.getMiningAlgorithm() + '.' + newTarget.getName()
								+ '.' + newTarget.getDataType());
						if (refModel != null) {
							oldModel.setStatus(RefModelStatusType.VALID);
							oldModel.setNodeId(refModel.getNodeId());
							oldModel.setModelId(refModel.getModelId());
							hasModified = true;
						}
					}
				}
			}
		}
		// Keeps only results whose model id belongs to a listed model; models with a null id
		// contribute nothing.
		TestNodeType.Results modifiedResults = new TestNodeType.Results();
		for (TestModelType.Model model : modifiedTestModels.getModel()) {
			if (model.getModelId() != null) {
				for (ClassificationResultType result : testNode.getResults().getClassificationResult()) {
					if (result.getModelId().equals(model.getModelId())) {
						modifiedResults.getClassificationResult().add(result);
					}
				}
				for (RegressionResultType result : testNode.getResults().getRegressionResult()) {
					if (result.getModelId().equals(model.getModelId())) {
						modifiedResults.getRegressionResult().add(result);
					}
				}
			}
		}
		// Changes are detected by count alone, so results are rewritten only when some were
		// dropped.
		if ((modifiedResults.getClassificationResult().size() != testNode.getResults().getClassificationResult().size())
				|| (modifiedResults.getRegressionResult().size() != testNode.getResults().getRegressionResult().size())) {
			resultsModified = true;
		}
		List<ComplexProperty> changeList = new ArrayList<ComplexProperty>();
		OdmrSDMUndoFilter undo = (OdmrSDMUndoFilter) getUndoFilter();
		ComplexProperty prop;
		if (targetModified) {
			prop = new ComplexProperty("TargetAttribute", newTarget);
			prop.setOldData(testNode.getTargetAttribute());
			changeList.add(prop);
		}
		if (hasModified) {
			prop = new ComplexProperty("TestModels", modifiedTestModels);
			prop.setOldData(testNode.getTestModels());
			changeList.add(prop);
		}
		if (resultsModified) {
			prop = new ComplexProperty("testResults", modifiedResults);
			prop.setOldData(testNode.getResults());
			changeList.add(prop);
		}
		// All changes go through one undo call, so a single undo reverts them together; the list
		// may be empty.
		undo.prepareUndoComplexPropertyList(this, getContext(), changeList);
		// validateNode runs only if earlier checks passed, so its warnings are not added on top of
		// a failure already found.
		if (state) {
			state = validateNode();
		}
		setState(state);
		if (checkChildren) {
			validateChildren();
		}
		return state;
	}

	/**
	 * Needs a data-provider parent and at least one listed model, and every provider must have a
	 * target. Several warnings can accumulate, but the target check stops at the first provider
	 * without one.
	 */
	public boolean validateNode() {
		boolean state = true;
		TestNodeType testNode = (TestNodeType) getData();
		if (findTestDataNode() == null) {
			addMessage("TEST_NO_DATA", MessageEnumType.WARNING);
			state = false;
		}
		if (testNode.getTestModels().getModel().size() == 0) {
			addMessage("TEST_NO_MODEL", MessageEnumType.WARNING);
			state = false;
		}
		List<AbstractNode> modelProviders = findTestModelNodes();
		for (AbstractNode modelProvider : modelProviders) {
			ModelProvider node = (ModelProvider) modelProvider;
			AttributeType target = node.getTargetAttribute();
			if (target == null) {
				addMessage("TEST_NO_TARGET", MessageEnumType.WARNING);
				state = false;
				break;
			}
		}
		return state;
	}

	/**
	 * A new connection always revalidates the children, whatever auto-spec is set to.
	 */
	public void handleNewConnectionFrom(Node parentNode) {
		super.handleNewConnectionFrom(parentNode);
		validate(true);
	}

	public void handleRemoveConnectionFrom(Node parentNode) {
		super.handleRemoveConnectionFrom(parentNode);
		validateNodeRemoval(parentNode, true);
	}

	/**
	 * Removal is handled as a plain revalidation; the parent argument is not consulted.
	 */
	public boolean validateNodeRemoval(Node parentNode, boolean checkChildren) {
		return validate(checkChildren);
	}

	public void setProperty(String name, Object value) {
		TestNodeType testNode = (TestNodeType) getData();
		if (name.equals("TargetAttribute")) {
			testNode.setTargetAttribute((AttributeType) value);
		} else if (name.equals("CaseAttributes")) {
			AttributeType attr = (AttributeType) value;
			// Case attributes hold a single entry; each set replaces the whole list.
			testNode.getCaseAttributes().getAttribute().clear();
			testNode.getCaseAttributes().getAttribute().add(attr);
		} else if (name.equals("TestModels")) {
			testNode.setTestModels((TestModelType) value);
			_nodesLookupMap.clear();
		} else if (name.equals("AutoSetting")) {
			// Changes the flag on the existing TestModels object in place instead of replacing it.
			testNode.getTestModels().setAutoSpec((AutoSpecType) value);
		} else if (name.equals("modelStatus")) {
			setModelStatus(value);
		} else if (name.equals("testResults")) {
			testNode.setResults((TestNodeType.Results) value);
			_resultLookupMap.clear();
		} else {
			super.setProperty(name, value);
		}
	}

	/**
	 * For modelStatus, the property's stored old value is returned instead of the node's state;
	 * AutoSetting is read directly from TestModels.
	 */
	public Object getProperty(ComplexProperty property) {
		if (property.getPropertyName().equals("modelStatus"))
			return property.getOldData();
		if (property.getPropertyName().equals("AutoSetting")) {
			TestNodeType testNode = (TestNodeType) getData();
			return testNode.getTestModels().getAutoSpec();
		}
		return getProperty(property.getPropertyName());
	}

	public Object getProperty(String name) {
		TestNodeType testNode = (TestNodeType) getData();
		Object obj = null;
		if (name.equals("TargetAttribute")) {
			obj = testNode.getTargetAttribute();
		} else if (name.equals("CaseAttributes")) {
			// Returns the first case attribute, or null when none is set.
			if (testNode.getCaseAttributes().getAttribute().size() > 0) {
				obj = testNode.getCaseAttributes().getAttribute().get(0);
			}
		} else if (name.equals("TestModels")) {
			obj = testNode.getTestModels();
		} else if (name.equals("AutoSetting")) {
			obj = testNode.getTestModels().getAutoSpec();
		} else if (name.equals("testResults")) {
			obj = testNode.getResults();
		} else {
			obj = super.getProperty(name);
		}
		return obj;
	}

	/**
	 * Resolves the bundle's resource path through the class loader, which returns null if the
	 * resource is absent.
	 */
	public URL getNodeIcon() {
		ClassLoader loader = getClass().getClassLoader();
		URL icon = loader.getResource(WorkflowEditorLrb.get("WORKFLOW_TEST_ICON"));
		return icon;
	}

	public Icon getExplorerIcon() {
		return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_TEST_ICON"));
	}

	/**
	 * Returns the first DataProvider in parent order, or null when none is connected.
	 */
	public AbstractNode findTestDataNode() {
		AbstractNode dataNode = null;

		List<AbstractNode> internalParentNodes = findParentNodes();
		for (AbstractNode node : internalParentNodes) {
			if ((node instanceof DataProvider)) {
				dataNode = node;
				break;
			}
		}
		return dataNode;
	}

	/**
	 * Collects every attribute of every data-provider parent, not only identifier columns.
	 */
	public List<AttributeType> findCaseIds() {
		List<AbstractNode> internalParentNodes = findParentNodes();
		List<AttributeType> caseIds = new ArrayList<AttributeType>();
		for (AbstractNode node : internalParentNodes) {
			if ((node instanceof DataProvider)) {
				DataProvider dataNode = (DataProvider) node;
				for (AttributeType attr : dataNode.getAttributes().getAttribute()) {
					caseIds.add(attr);
				}
			}
		}
		return caseIds;
	}

	/**
	 * Returns null for an unknown id. An empty map triggers a rebuild, so with no providers the
	 * rebuild runs on every call.
	 */
	public String getModelNodeName(String metadataId) {
		if (_nodesLookupMap.size() == 0) {
			initModelNodeLookup();
		}
		return (String) _nodesLookupMap.get(metadataId);
	}

	/**
	 * Lazily indexes results on first use; returns null when no result exists for the id.
	 */
	public MiningResultType getModelResult(String modelId) {
		if (_resultLookupMap.size() == 0) {
			initResultLookup();
		}
		return (MiningResultType) _resultLookupMap.get(modelId);
	}

	/**
	 * Keeps parent order, filtered to ModelProvider instances.
	 */
	public List<AbstractNode> findTestModelNodes() {
		List<AbstractNode> parentNodes = findParentNodes();
		List<AbstractNode> modelDataNodes = new ArrayList<AbstractNode>();
		for (AbstractNode node : parentNodes) {
			if ((node instanceof ModelProvider)) {
				modelDataNodes.add(node);
			}
		}
		return modelDataNodes;
	}

	/**
	 * Emptying the list also clears its mining function, so the next models added can set a new
	 * one.
	 */
	public static void removeModel(TestModelType model, List<TestModelType.Model> models2Remove) {
		if (models2Remove.size() > 0) {
			model.getModel().removeAll(models2Remove);
			if (model.getModel().size() == 0) {
				model.setMiningFunction(null);
			}
		}
	}

	/**
	 * An empty list adopts the first new model's function. Duplicates are found by schema.name
	 * against existing models only. For example, with S.M already listed, adding S.M and S.N marks
	 * the new S.M INVALID, adds both and returns false.
	 */
	public static boolean addModels2(TestModelType model, List<TestModelType.Model> models2Add) {
		boolean state = true;
		if (models2Add.size() > 0) {
			if (model.getModel().size() == 0) {
				model.setMiningFunction(((TestModelType.Model) models2Add.get(0)).getMiningFunction());
			}
			HashMap<String, Boolean> lookupTable = new HashMap<String, Boolean>();
			for (TestModelType.Model oldModel : model.getModel()) {
				lookupTable.put(oldModel.getSchema() + '.' + oldModel.getName(), Boolean.TRUE);
			}
			for (TestModelType.Model model2Add : models2Add) {
				if (lookupTable.get(model2Add.getSchema() + '.' + model2Add.getName()) != null) {
					model2Add.setStatus(RefModelStatusType.INVALID);
					state = false;
				}
				model.getModel().add(model2Add);
			}
		}
		return state;
	}

	/**
	 * Matches on schema and name alone; algorithm and target are ignored.
	 */
	public static boolean doesModelExist(TestModelType model, RefModelType testModel) {
		boolean exist = false;
		for (TestModelType.Model oldModel : model.getModel()) {
			if ((oldModel.getSchema() + '.' + oldModel.getName())
					.equals(testModel.getSchema() + '.' + testModel.getName())) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * Updates the first model whose name equals the sub-node id; nothing changes if none matches.
	 */
	private void setModelStatus(Object value) {
		SubNodeProperty subNode = (SubNodeProperty) value;
		TestNodeType testNode = (TestNodeType) getData();
		for (TestModelType.Model model : testNode.getTestModels().getModel()) {
			if (subNode.getId().equals(model.getName())) {
				model.setTestStatus((ModelStatusType) subNode.getValue());
				break;
			}
		}
	}

	/**
	 * Each COMPLETE model is reset to READY through its own undo entry that records the old
	 * status.
	 */
	public void setNodeReady() {
		super.setNodeReady();

		TestNodeType testNode = (TestNodeType) getData();
		OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
		for (TestModelType.Model model : testNode.getTestModels().getModel()) {
			if (model.getTestStatus().equals(ModelStatusType.COMPLETE)) {
				ComplexProperty prop = new ComplexProperty("modelStatus", new SubNodeProperty(model.getName(),
						ModelStatusType.READY));
				prop.setOldData(new SubNodeProperty(model.getName(), model.getTestStatus()));
				undoFilter.prepareUndo(this, getContext(), prop);
			}
		}
	}

	public String getHelpTopic() {
		return "test_node";
	}
}
