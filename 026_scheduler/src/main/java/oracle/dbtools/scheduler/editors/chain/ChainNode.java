/*
 * Represents one chain step as a graph node, pairing a level and a parent list with a
 * ChainNodeData. Name, comment, rule name and rule condition come from that data. The node type
 * "Chain", the published name "Step", the 40 by 20 size and the 100 by 50 coordinate increments
 * are fixed.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

public class ChainNode implements IJGraphNode {
	private LinkedList<ChainNode> children;
	private int level;
	private List<IJGraphNode> parent;
	private ChainNodeData data;
	

	/**
	 * Constructor
	 */
	public ChainNode(int level, List<IJGraphNode> parentList, ChainNodeData data) {
		this.level = level;
		this.parent = parentList;
		this.data = data;
	}

	@Override
	public int getLevel() {
		return level;
	}

	public ChainNodeData getData() {
		return data;
	}

	@Override
	public List<IJGraphNode> getParent() {
		return parent;
	}

	@Override
	public String getComment() {
		return data.getRuleComments();
	}

	@Override
	public String getNodeName() {
		return data.getName();
	}

	@Override
	public String getNodeType() {
		return "Chain";
	}

	@Override
	public String getPublishedName() {
		return "Step";
	}

	@Override
	public String getRelationCondition() {
		return data.getRuleCondition();
	}

	@Override
	public String getRelationName() {
		return data.getRuleName();
	}

	@Override
	public String getToolTipText() {

		// Fields are separated by newlines; a null type or program appears as the text null.
		String  tttext = "STEP NAME: " + data.getName() + "\n STEP TYPE: " + data.getType() + "\n STEP PROGRAM: " + data.getProgram();
		
		return tttext;
	}

	@Override
	public Rectangle getSize() {

		
		return new Rectangle(40,20);
	}

	@Override
	public boolean isEndRelation() {
		
		// Only a step named exactly END, with matching case, marks an end relation.
		if("END".equals(data.getName())){
			return true;
		}
		return false;
	}

	@Override
	public boolean isIsolatedNode() {
		
		return false;
	}

	@Override
	public Rectangle getCoordinateIncrements() {
		return new Rectangle(100, 50);
		
		
	}
	
	
	
}
