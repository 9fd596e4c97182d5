/*
 * Contract for a chain graph node: its name, texts, geometry, level, type, isolation, its parent
 * nodes and the relation linking it to them.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.awt.Rectangle;
import java.util.List;

public interface IJGraphNode {

	public String getNodeName();
	public String getComment();
	public String getToolTipText();
	public Rectangle getSize();
	public Rectangle getCoordinateIncrements();
	public int getLevel();
	public String getNodeType();
	public String getPublishedName();
	public boolean isIsolatedNode();

	public List<IJGraphNode> getParent();
	
	public String getRelationName();
	public String getRelationCondition();
	public boolean isEndRelation();

}
