/*
 * Supplies the shared behavior of build nodes for supervised algorithms in a workflow editor. It
 * reads and writes the target attribute, the test data options and the status of each result
 * through named properties. It treats a second incoming link as the test data source and validates
 * the build data, the target and the test inputs. Most changes made when links are added, removed
 * or swapped, or when validation fails, go through the undo filter's prepareUndo as named property
 * changes. Some of those names (TARGET_INVALID, "resultStatus") are the same ones setProperty and
 * getProperty handle.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.List;

import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource;
import oracle.ide.Context;

/**
 * Base node for application of supervised algorithms.
 */
public abstract class SupervisedBuildNode extends AbstractBuildNode {

	/** Name of the target attribute property. */
	public static final String TARGET_ATTRIBUTE = "targetAttribute";
	
	/** 
	 * This is used for undo of the target attribute if the target is no
	 * longer available.
	 */
	private static final String TARGET_INVALID = "targetAttributeInvalid";
	
	/** Name of test data option property. */
	protected static final String TEST_DATA = "testData";
	
	/**
	 * This used for undo of the result status 
	 */
    private static final String RESULT_STATUS = "resultStatus";
	
	/**
	 * Constructs a new node.
	 * 
	 * @param category 
	 *          Node identifier passed to the base class.
	 * @param build 
	 *          Meta data represented by this object.
	 * @param properties 
	 *          Editor context.
	 */
	public SupervisedBuildNode(String category, NodeType build,
			Context properties) {
		super(category, build, properties);
	}

	/** {@inheritDoc} */
	public String getDefaultName() {
		return WorkflowEditorLrb
				.get("DEFAULT_CLASS_BUILD_NODE_NAME");
	}

	/** {@inheritDoc} */
	public void setProperty(String name, Object value) {
		SuperviseBuildNodeType node = (SuperviseBuildNodeType) getData();
		// Dispatches on the property name, and unknown names fall through to the base class. Each
		// value is cast without a check, so it must be of the type its property expects or a
		// ClassCastException is thrown.
		if (name.equals(TARGET_ATTRIBUTE)) {
		    node.setTargetAttribute((AttributeType) value);
		} else if (name.equals(TARGET_INVALID)) {
            // TARGET_INVALID changes only the status of the existing target attribute; when no
            // target is set, the value is ignored.
            AttributeType target = node.getTargetAttribute();
            if (target != null) {
                target.setStatus((AttributeStatus) value);
            }
		} else if (name.equals(TEST_DATA)) {
			node.setTestDataSource((TestDataSource) value);
        } else if (name.equals(RESULT_STATUS)) {
            // The value must be a SubNodeProperty that pairs a result id with a ModelStatusType.
            setResultStatus(value);
		} else {
			super.setProperty(name, value);
		}
	}

    private void setResultStatus(Object obj) {
        SubNodeProperty nodeProp = (SubNodeProperty) obj;            
        // The looked-up result is used directly, so the id must identify one of this node's
        // results.
        MiningResultType mres = 
            MetaDataHelper.findResultById((SuperviseBuildNodeType) getData(), 
              nodeProp.getId());
        mres.setStatus((ModelStatusType) nodeProp.getValue());
    }
	
	/** {@inheritDoc} */
	protected void initNewInstance(Context properties) {
		super.initNewInstance(properties);
		SuperviseBuildNodeType data = (SuperviseBuildNodeType) getData();
		// A new node starts by splitting its build data, with 40 percent held out for testing,
		// rather than using a separate test source.
		TestDataSource node = new TestDataSource();
		TestDataSource.SplitData value = new TestDataSource.SplitData();
		value.setTestPercent(40D);
		node.setSplitData(value);
		data.setTestDataSource(node);
	}

	/** {@inheritDoc} */
	public boolean isAllowedConnectionFrom(Node some) {
		// we don't allow multiple connections ordinarily, however if the
		// first connected node is for the build data and nothing is connect
		// for the test data, we allow this second input.
		boolean rc = super.isAllowedConnectionFrom(some);
		// Even when the base class allows the link, it is refused once both a build source and a
		// separate test data source are set. This reads getTestData from the test source, so that
		// source must be present, as initNewInstance sets it.
		if(rc == true) {
			SuperviseBuildNodeType bld = (SuperviseBuildNodeType) getData();
			TestDataSource node = bld.getTestDataSource();
			BuildDataSource build = bld.getBuildDataSource();
			if(node.getTestData() != null && build != null) {
				rc = false;
			}
		}
		return rc;
	}

    /** {@inheritDoc} */
    public void handleNewConnectionFrom(Node node) 
    {
        super.handleNewConnectionFrom(node);
        SuperviseBuildNodeType sup = (SuperviseBuildNodeType) getData();
        TestDataSource.TestData tdata = 
            sup.getTestDataSource().getTestData();
        WorkflowModel model = getModel();
        // Two incoming links with no test data yet means the node just connected is the second
        // input, and it becomes the test source.
        List<GeneralLink> links = model.findLinksToNode(this);
        //
        // if another was connected already with and this one is test data,
        // make the change
        if(tdata == null && links.size() == 2) {
            // The replacement test options point at the new node and carry no split, since a
            // separate test source replaces the split. It is recorded as an undoable
            // "testOptionsChanged" change.
            TestDataSource node1 = new TestDataSource();
            tdata = new TestDataSource.TestData();
            tdata.setSourceId(node.getMetadataId());
            node1.setTestData(tdata);
            node1.setSplitData(null);
            OdmrSDMUndoFilter filt = (OdmrSDMUndoFilter)getUndoFilter();
            filt.prepareUndo(this, getContext(), "testOptionsChanged", node1);
           
            // Relabels every incoming link. For example, with links from A (existing) and B (new),
            // B's id matches the test source id, so B's link gets the test label and A's gets the
            // build label.
            for(GeneralLink link : links) {
                AbstractNode src = (AbstractNode) link.getFrom();
                if(src.getMetadataId().equals(tdata.getSourceId())) {
                    filt.prepareUndo(link, getContext(), "label",
                            WorkflowEditorLrb.get("TEST_DATA_LINK_LABEL"));
                } else {
                    filt.prepareUndo(link, getContext(), "label",
                            WorkflowEditorLrb.get("BUILD_DATA_LINK_LABEL"));
                }
            }
            // if test data is valid and we get a valid one for build,
            // this node's status will change.
            if(sup.getStatus().equals(NodeStatusType.COMPLETE) || 
                    sup.getStatus().equals(NodeStatusType.WARNING)) {
                setNodeReady();
            }
        }
    }

	/** {@inheritDoc} */
	public void handleRemoveConnectionFrom(Node node) {
		super.handleRemoveConnectionFrom(node);
		SuperviseBuildNodeType bld = 
			(SuperviseBuildNodeType) getData();
		TestDataSource tdsrc = bld.getTestDataSource();
		TestDataSource.TestData tddata = tdsrc.getTestData();
		// Both branches do the same thing. Whenever test data is set, removing any incoming
		// connection drops it, not only removing the test source.
		if(tddata != null && tddata.getSourceId().equals(node.getMetadataId())) {
			handleRemoveTestDataSource(tdsrc);
		} else if(tddata != null) {
			// other node type, one may be for test
			handleRemoveTestDataSource(tdsrc);
		}
	}

	// helper for when the test data source is being removed
	private void handleRemoveTestDataSource(TestDataSource tdsrc) {
        TestDataSource node = new TestDataSource();
		// The live test data is cleared at once. The replacement options, with a 50 percent split
		// (not the 40 used for new nodes), are recorded through the undo filter.
		tdsrc.setTestData(null);
		TestDataSource.SplitData sd = 
			new TestDataSource.SplitData();
		sd.setTestPercent(50D);
		node.setSplitData(sd);
		((OdmrSDMUndoFilter) getUndoFilter()).prepareUndo(this, getContext(),
				"testOptionsChanged", node);
	}

	/**
	 * Swaps the user selected input sources.
	 */
	public void swapDataSources() {
		SuperviseBuildNodeType bld = 
			(SuperviseBuildNodeType) getData();
		// The swap is made on copies, and those copies are what gets recorded with the undo
		// filter; the live sources are not edited here.
		BuildDataSource bsrc = MetaDataHelper.copyBuildDataSource(
				bld.getBuildDataSource());
		TestDataSource tsrc = MetaDataHelper.copyTestDataSource(
				bld.getTestDataSource());
		// This requires a separate test data source; without one, val is null and the next lines
		// fail.
		TestDataSource.TestData val = tsrc.getTestData();
		String temp = bsrc.getSourceId();
		// Exchanges the source ids. For example, build from A and test from B becomes build from B
		// and test from A.
		bsrc.setSourceId(val.getSourceId());
		val.setSourceId(temp);
		// if this node uses the input data sources, changing these may
		// switch it to the ready state.
		if(bld.getStatus().equals(NodeStatusType.COMPLETE) || 
                bld.getStatus().equals(NodeStatusType.WARNING)) {
			setNodeReady();
		}
		OdmrSDMUndoFilter filt = (OdmrSDMUndoFilter)getUndoFilter();
		filt.prepareUndo(this, getContext(), "buildDataSource", bsrc);
		filt.prepareUndo(this, getContext(), "testData", tsrc);
		WorkflowModel model = getModel();
		// Since val now holds the old build id, the link from that node gets the test label and
		// the other gets the build label.
		for(GeneralLink link : model.findLinksToNode(this)) {
			AbstractNode src = (AbstractNode) link.getFrom();
			if(src.getMetadataId().equals(val.getSourceId())) {
				filt.prepareUndo(link, getContext(), "label", 
						WorkflowEditorLrb.get("TEST_DATA_LINK_LABEL"));
			} else {
				filt.prepareUndo(link, getContext(), "label", 
						WorkflowEditorLrb.get("BUILD_DATA_LINK_LABEL"));
			}
		}
	}

	/** {@inheritDoc} */
	public boolean validate(boolean force) {
		// The base validation runs first. Without build data, validateTarget(null) marks any
		// target invalid and the method returns false without checking the test data.
		boolean valid = super.validate(force);
        AbstractDataNode node = findBuildDataNode(getModel());
        if(node == null) {
            validateTarget(null);
            return false;
        } else {
            // The build data node must implement DataProvider for this cast.
            List<AttributeType> buildAttrs =
                ((DataProvider)node).getAttributes().getAttribute();
            // Both checks run even when the first fails, so all their messages are collected.
            if( !validateBuildAttributes(buildAttrs) ) {
                valid = false;
            }
            if(!validateTarget(buildAttrs)) {
                valid = false;
            }
        }
        TestDataSource tst = 
            ((SuperviseBuildNodeType) getData()).getTestDataSource();
        // Only a separate test source needs a linked node; a split has nothing more to check.
        if(tst == null || tst.getTestData() == null) {
            return valid; // nothing to validate
        }
        node = findTestDataNode(getModel());
        // A missing test node makes the node invalid, but no message is added here.
        if(node == null) {
            valid = false;
        } else {
            List<AttributeType> testAttrs =
                ((DataProvider)node).getAttributes().getAttribute();
            if(!validateTestAttributes(testAttrs)) {
                valid = false;
            }
        }
		return valid;
	}

	/**
	 * Validates the build data attributes.
	 * 
	 * @param attrs
	 *            Attribute list.
	 *          
	 * @return {@code true} if valid and {@code false} otherwise.
	 */
	protected boolean validateBuildAttributes(List<AttributeType> attrs) {
		boolean valid = true;
		// An empty attribute list adds an INCOMPLETE message.
		if(attrs.size() == 0) {
			valid = false;
			addMessage("BUILD_NO_BUILD_ATTR", MessageEnumType.INCOMPLETE);
		}
		return valid;
	}

	/**
	 * Validates the test data attributes.
	 * 
	 * @param attrs
	 *            Attribute list.
	 *          
	 * @return {@code true} if valid and {@code false} otherwise.
	 */
	protected boolean validateTestAttributes(List<AttributeType> attrs) {
		boolean valid = true;
		if(attrs.size() == 0) {
			addMessage("BUILD_NO_TEST_ATTR", MessageEnumType.INCOMPLETE);
			valid = false;
		}
		SuperviseBuildNodeType bld = 
			(SuperviseBuildNodeType) getData();
		AttributeType target = bld.getTargetAttribute();
		// The target must have a compatible attribute in the test data. A missing one is only a
		// WARNING message but still makes the result false.
		if(target != null && null == findCompatibleAttribute(
				target, attrs)) {
			addMessage("BUILD_TEST_NO_TARGET", MessageEnumType.WARNING);
			valid = false;
		}
		CaseAttributes cas = bld.getCaseAttributes();
		// Only the first case attribute is looked up in the test data.
		if(cas != null && cas.getAttribute().size() > 0) {
			if(null == findCompatibleAttribute(
					(AttributeType) cas.getAttribute().get(0), attrs)) {
				addMessage("BUILD_TEST_NO_CASEID", MessageEnumType.WARNING);
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Validates the target attribute.
	 * 
	 * @param attrs
	 *            Attribute list.
	 *          
	 * @return {@code true} if valid and {@code false} otherwise.
	 */
	protected boolean validateTarget(List<AttributeType> attrs) {
		boolean valid = true;
		SuperviseBuildNodeType bld = 
			(SuperviseBuildNodeType) getData();
		AttributeType target = bld.getTargetAttribute();
		// The prior status is kept so the undo entry below can carry it as the old value, which is
		// null when there is no target.
		AttributeStatus tdatastat;
		if(target == null) {
			tdatastat = null;
		} else {
			tdatastat = target.getStatus();
		}
		if(target != null) {
			// A null list means no build data was found, so the target is marked invalid without
			// adding a message.
			if(attrs == null) {
                target.setStatus(AttributeStatus.INVALID);
				valid = false;
			} else {
				if(null == findCompatibleAttribute(target, attrs)) {
					target.setStatus(AttributeStatus.INVALID);
					addMessage("BUILD_INVALID_TARGET", MessageEnumType.WARNING);     
					valid = false;
				} else {
					// A compatible target gets VALID set directly, with no undo entry.
					target.setStatus(AttributeStatus.VALID);
				}
			}
		} else {
			addMessage("BUILD_NO_TARGET", MessageEnumType.INCOMPLETE);
			valid = false;
		}
		// On any failure, an undoable TARGET_INVALID change to INVALID is recorded with the old
		// status and a forced update. getProperty(ComplexProperty) returns that old status for
		// this name.
		if(!valid) {
            ComplexProperty tmp = new ComplexProperty(TARGET_INVALID,
                    AttributeStatus.INVALID);
			tmp.setOldData(tdatastat);
            tmp.setForceUpdate(true);
            ((OdmrSDMUndoFilter) getUndoFilter()).prepareUndo(this, getContext(),
					tmp);
		}
		return valid;
	}

    public AbstractDataNode findTestDataNode(WorkflowModel model) {
        SuperviseBuildNodeType bld = (SuperviseBuildNodeType) getData();
        TestDataSource.TestData tdata = bld.getTestDataSource() == null ? 
                null : bld.getTestDataSource().getTestData();
        if(tdata == null) {
            return null;
        }
        // Scans the incoming links for the source whose metadata id equals the test source id.
        // node is reset to null after each mismatch, so it returns null when nothing matches, and
        // every link source must be an AbstractDataNode.
        List<GeneralLink> links = model.findLinksToNode(this);
        AbstractDataNode node = null;
        for(GeneralLink link : links) {
            node = (AbstractDataNode) link.getFrom();
            if(node.getMetadataId().equals(tdata.getSourceId())) {
                break;
            }
            node = null;
        }
        return node;
    }

	/** {@inheritDoc} */
	public Object getProperty(String name) {
		SuperviseBuildNodeType node = 
			(SuperviseBuildNodeType) getData();
		if(name.equals(TARGET_ATTRIBUTE)) {
			return node.getTargetAttribute();
        } else if(name.equals(TARGET_INVALID)) {
            AttributeType target = node.getTargetAttribute();
            // Reports the target's status, or null when there is no target.
            return target == null ? null : target.getStatus();
		} else if(name.equals(TEST_DATA)) {
			return node.getTestDataSource();
		} else {
			return super.getProperty(name);
		}
	}

    /** {@inheritDoc} */
    public Object getProperty(ComplexProperty property) {
        // For these two composite properties, the stored old data is returned instead of a value
        // read from the node data.
        if(property.getPropertyName().equals(TARGET_INVALID)) {
            return property.getOldData();
        } else if(property.getPropertyName().equals(RESULT_STATUS)) {
            return property.getOldData();
        } else {
            return super.getProperty(property);
        }
    }


    //
    // Besides the node itself, every completed result is switched back
    // to the ready state with an undoable change.
    //
    public void setNodeReady() {
        super.setNodeReady();
        
        SuperviseBuildNodeType bld = 
            (SuperviseBuildNodeType) getData(); 
        List<? extends MiningResultType> coll = 
            MetaDataHelper.getResultsCollection(bld);
        OdmrSDMUndoFilter filt = 
            (OdmrSDMUndoFilter)getUndoFilter();
        
        for(MiningResultType mres : coll) {
            // Results in any other status are left alone. The name "resultStatus" equals
            // RESULT_STATUS, and the model id in each SubNodeProperty is what setResultStatus uses
            // to find the result again.
            if(mres.getStatus().equals(ModelStatusType.COMPLETE)) {
                ComplexProperty comp = 
                    new ComplexProperty("resultStatus", 
                      new SubNodeProperty(mres.getModelId(), ModelStatusType.READY));
                SubNodeProperty old = 
                    new SubNodeProperty(mres.getModelId(), mres.getStatus());
                comp.setOldData(old);
                filt.prepareUndo(this, getContext(), comp);
            }
        }
    }
    
}
