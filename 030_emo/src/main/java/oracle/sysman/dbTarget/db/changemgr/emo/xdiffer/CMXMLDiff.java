/*
 * Builds a diff tree by walking two DOM trees side by side and recording each node as same,
 * modified, inserted or deleted under a root made from the first tree, while counting differences.
 * The constructor picks SXML or plain tag names, then starts the recursive compare. Children are
 * aligned by position, with runs of elements synchronised by tag and NAME through findMatch.
 * Siblings flagged MATCH_CONSTR_BY_DEFINITION are paired by DOM hash instead. Partitioning
 * elements go to comparePartitioning, which classifies the scheme and pairs partitions by
 * high-bound value. Nodes only in the first tree become inserted, nodes only in the second
 * deleted.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.util.HashMap;
import java.util.HashSet;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMXMLUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLPartitionsAccessor;
import oracle.xml.parser.v2.NSResolver;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLText;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class compares two XML documents consisting of org.w3c.dom DOM nodes, using
 * element and text node comparisons provided by a <code>CMDiff</code> object.
 *
 * @see CMDiff
 */

class CMXMLDiff implements CMXSLParamNames
{
  /**
   * Ctor. Compares two XML documents.
   *
   * @param  tree1			Root Node of first document. 
   * @param  tree2			Root Node of second document. 
   * @param  cmdiff		(composite) object containing diff-method functionality.
   * @param  usingSXML boolean true if sxml 
   */
  
  public CMXMLDiff(Node tree1, Node tree2, CMDiff cmdiff, boolean usingSXML)
  {
      // All comparison work happens inside the constructor; callers read the outcome afterwards
      // through getCMDiffTree and getDiffCount.
      initialize(tree1, tree2, cmdiff, usingSXML);
  }

  public CMXMLDiff(Node tree1, Node tree2, CMDiff cmdiff)
  {
      // Defaults to the plain XML tag names, the else branch of setUseSXML.
      initialize(tree1, tree2, cmdiff, false); 
  }

  private void initialize(Node tree1, Node tree2, CMDiff cmdiff, boolean usingSXML)
  {
      // Must run before the partition set is filled, because the set reads the RANGE_PARTITIONING
      // and related fields, which are still null until setUseSXML assigns them.
      setUseSXML(usingSXML);
      // The set is static and built once for the whole class; the five names it holds are
      // identical in both modes, so later instances can reuse it.
      if (s_partSet == null)
      {
          s_partSet = new HashSet(5);
          s_partSet.add(RANGE_PARTITIONING);
          s_partSet.add(HASH_PARTITIONING);
          s_partSet.add(LIST_PARTITIONING);
          s_partSet.add(GLOBAL_PARTITIONING);
          s_partSet.add(LOCAL_PARTITIONING);
      }
      // Resets the counter, so each instance's count covers only its own pair of trees.
      setDiffCount(0);
      m_diff = cmdiff;
      try
      {
          // The diff root wraps tree1 itself; compare then adds a further child for tree1 beneath
          // it, so the real results sit one level down.
          m_diffRoot1 = new SameDiffTreeNode(tree1);
          compare(tree1, tree2, m_diffRoot1, m_diffRoot2);
      }
      catch (Exception e)
      {
          // Any exception aborts the walk silently (a stack trace only in debug). The tree and the
          // count keep whatever was recorded before the failure.
          if (s_log.isDebugEnabled())
            e.printStackTrace();
      }
  }




  /**
   * Assigns every tag-name field used by the comparison. Also reassigns the static resolver, which
   * is shared by all instances.
   */
  public void setUseSXML(boolean usingSXML)
  {
      // The resolver is used by every selectNodes and selectSingleNode call below, so the prefixed
      // names work only with it.
      s_resolver = CMXMLUtils.getSXMLResolver();
      if (usingSXML)
      {
          // Names with the sxml: prefix are used as XPath steps through s_resolver. Bare names are
          // compared against getTagName results.
          PARTCOLS = "sxml:COL_LIST";
          PARTCOLS_ITEM = "sxml:COL_LIST_ITEM";
          PART_LIST = "sxml:PARTITION_LIST";
          PART_LIST_ITEM = "sxml:PARTITION_LIST_ITEM";
          HIBOUNDVAL = "sxml:VALUES";
          X_PART_LIST_ITEM = XMLPartitionsAccessor.SX_PART_LIST_ITEM;
          X_COMP_BASE = XMLPartitionsAccessor.SX_COMP_BASE;
          RANGE_PARTITIONING = "RANGE_PARTITIONING";
          CONDITION = "CONDITION";
          GLOBAL_PARTITIONING = "GLOBAL_PARTITIONING";
          HASHPARTTS_LIST = "sxml:PARTITION_LIST";
          HASH_PARTITIONING = "HASH_PARTITIONING";
          HASH_SUBPARTITIONING = "HASH_SUBPARTITIONING";
          LIST_PARTITIONING = "LIST_PARTITIONING";
          LIST_SUBPARTITIONING = "LIST_SUBPARTITIONING";
          LOCAL_PARTITIONING = "LOCAL_PARTITIONING";
          // In SXML mode PARTTYPE is never read, because getPartitioningType returns T_LOCAL_SXML
          // for local partitioning before it would look up PARTTYPE.
          PARTTYPE = LOCAL_PARTITIONING;
          QUERY = "SUBQUERY";
          // In SXML mode QUERY and SUBQUERY hold the same tag, so isSourceTypeNodes treats them as
          // one case.
          SUBQUERY = QUERY;
          SOURCE = "WHEN_CONDITION";
          TEXT = "CALL_PROCEDURE";
          TRIGGER_BODY = "PLSQL_BLOCK";
          // Only SXML mode sets XML_TYPE. In plain mode it keeps its initial 0, and
          // getPartitioningType only tests for SXML.
          XML_TYPE = SXML;


          // The Q-prefixed names are the XPath forms of the partitioning tags, used for subtree
          // selection rather than tag comparison.
          QRANGE_PARTITIONING = "sxml:RANGE_PARTITIONING";
          QHASH_PARTITIONING = "sxml:HASH_PARTITIONING";
          QHASH_SUBPARTITIONING = "sxml:HASH_SUBPARTITIONING";
          QLIST_PARTITIONING = "sxml:LIST_PARTITIONING";
          QLIST_SUBPARTITIONING = "sxml:LIST_SUBPARTITIONING";

          SEQUENCE = "SEQUENCE";
          START_WITH = "START_WITH";
          COL_LIST_ITEM = "COL_LIST_ITEM";
          DEFAULT = "DEFAULT";
      }
      else
      {
          PARTCOLS = "PARTCOLS";
          PARTCOLS_ITEM = "PARTCOLS_ITEM";
          PART_LIST = "PART_LIST";
          PART_LIST_ITEM = "PART_LIST_ITEM";
          HIBOUNDVAL = "HIBOUNDVAL";
          X_PART_LIST_ITEM = XMLPartitionsAccessor.X_PART_LIST_ITEM;
          X_COMP_BASE = XMLPartitionsAccessor.X_COMP_BASE;
          RANGE_PARTITIONING = "RANGE_PARTITIONING";
          CONDITION = "CONDITION";
          GLOBAL_PARTITIONING = "GLOBAL_PARTITIONING";
          HASHPARTTS_LIST = "HASHPARTTS_LIST";
          HASH_PARTITIONING = "HASH_PARTITIONING";
          HASH_SUBPARTITIONING = "HASH_SUBPARTITIONING";
          LIST_PARTITIONING = "LIST_PARTITIONING";
          LIST_SUBPARTITIONING = "LIST_SUBPARTITIONING";
          LOCAL_PARTITIONING = "LOCAL_PARTITIONING";
          PARTTYPE = "PARTTYPE";
          QUERY = "QUERY";
          SUBQUERY = "SUBQUERY";
          SOURCE = "SOURCE";
          TEXT = "TEXT";
          TRIGGER_BODY = "TRIGGER_BODY";

          // Without a namespace, the XPath forms are the bare tag names themselves.
          QRANGE_PARTITIONING = RANGE_PARTITIONING;
          QHASH_PARTITIONING = HASH_PARTITIONING;
          QHASH_SUBPARTITIONING = HASH_SUBPARTITIONING;
          QLIST_PARTITIONING = LIST_PARTITIONING;
          QLIST_SUBPARTITIONING = LIST_SUBPARTITIONING;

          SEQUENCE = "SEQUENCE";
          START_WITH = "START_WITH";
          COL_LIST_ITEM = "COL_LIST_ITEM";
          DEFAULT = "DEFAULT";
      }


  }

  /**
   * Returns the Comparison Tree with <code>Diff</code> info.
   * @param  fileNo Integer.  1 to return first document. Otherwise root for second.
   * @return <code>DiffTreeNode</code> root node for first tree 
   */

  public DiffTreeNode getCMDiffTree(int fileNo)
  {
	// Any value other than 1 selects m_diffRoot2, so 0 and 2 behave the same.
	return ((fileNo == 1) ? m_diffRoot1 : m_diffRoot2);
  }


  /**
   * Compares two DOM nodes using CMDiff instance.
   * Builds the <code>Diff</code> Tree.
   * @param  root1       root Node of first subtree
   * @param  root2		 root Node of second subtree
   * @param  diffRoot1 	root node of diff tree
   * @param  diffRoot2 	dummy (ignored)
   */
  private void compare(Node root1, Node root2, DiffTreeNode diffRoot1, DiffTreeNode diffRoot2)
         throws Exception
  {
      // Top-level entry: partition handling is enabled, and the second root serves as the default
      // insertion destination.
      compare(root1, root2, diffRoot1, diffRoot2, false);
  }

  private void compare(Node root1, Node root2, DiffTreeNode diffRoot1, DiffTreeNode diffRoot2,
         boolean compActiveFromPartitioning)
         throws Exception
  {
      compare(root1, root2, diffRoot1, diffRoot2, compActiveFromPartitioning, root2);
  }

  // destNode is only used to report itself for insertions.
  private void compare(Node root1, Node root2, DiffTreeNode diffRoot1, DiffTreeNode diffRoot2,
          boolean compActiveFromPartitioning, Node destNode)
          throws Exception
  {
      // A null parent would leave nowhere to attach results. The exception propagates to
      // initialize's catch and ends the walk.
      if (diffRoot1 == null)
        throw new NullPointerException();

      DiffTreeNode diffChild1 = null;
      // Both sides absent happens when a recursive call pairs two missing children; nothing is
      // recorded for it.
      if (root1 == null && root2 == null)
      {
          // no node to contribute
          return;
      }
      else if (root1 == null)
      {
          // an UNAVAILABLE text value is not reported as deleted
          if (root2.getNodeType() == Node.TEXT_NODE &&
              "UNAVAILABLE".equals(((XMLText)root2).getNodeValue()))
            return;
          // A node present only in the second tree is recorded as deleted and counted once.
          diffChild1 = new DeletedDiffTreeNode(root2);
          diffRoot1.add(diffChild1);
          diffChild1.setParentDiffDesc();
          incrDiffCount();
          return;
      }
      else if (root2 == null)
      {
          // an UNAVAILABLE text value is not reported as inserted
          if (root1.getNodeType() == Node.TEXT_NODE &&
              "UNAVAILABLE".equals(((XMLText)root1).getNodeValue()))
            return;
          // A node present only in the first tree is recorded as inserted. destNode is the
          // second-tree node it would be placed under.
          diffChild1 = new InsertedDiffTreeNode(root1, destNode);
          diffRoot1.add(diffChild1);
          diffChild1.setParentDiffDesc();
          incrDiffCount();
          return;
      }


      // Check for partitioning elements at this
      // point - before proceeding to the usual
      // ordered recursion with diff handling.
      if (!compActiveFromPartitioning && comparingPartitioning(root1, root2))
      {
        // With all partitioning ignored, the whole partition subtree contributes nothing, not even
        // a same node.
        if (getIgnoreAllPartitioning())
          return;
        // comparePartitioning later recurses into these same two elements with the flag set to
        // true. That flag is what stops this branch from firing again and looping forever.
        comparePartitioning((XMLElement)root1, (XMLElement)root2, diffRoot1, diffRoot2, destNode);
        return;
      }

      // A null child list is treated as empty, so an absent list and an empty list both count as
      // length 0.
      NodeList childrenList1 = root1.getChildNodes();
      NodeList childrenList2 = root2.getChildNodes();

      int length1 = 0;
      int length2 = 0;

      if (childrenList1 != null)
        length1 = childrenList1.getLength();
      if (childrenList2 != null)
        length2 = childrenList2.getLength();


      // "Leaf" case.
      // The current node is a lower-level element.
      if (length1 == 0 && length2 == 0)
      {
          // A leaf pair is two childless nodes, for example two text nodes or two empty elements.
          // The match decision picks one rule from the parent tags; pairs that are not both text
          // fall to m_diff.equals.
          boolean leafMatched = false;
          if (root1.getNodeType() == Node.TEXT_NODE &&
              root2.getNodeType() == Node.TEXT_NODE)
          {
              // Logical comparison applies only when both texts sit directly under the same
              // source-type tag, such as two SOURCE or two TRIGGER_BODY elements.
              if (getLogicalCompare() && isSourceTypeNodes(root1.getParentNode(), root2.getParentNode()))
              {
                  // source text of trigger, procedure
                  leafMatched = logicalSQLTextNodeMatched((XMLText)root1, (XMLText)root2);
              }
              else if (getLogicalCompare() &&
                       isColumnDefaultNull(root1.getParentNode()) &&
                       isColumnDefaultNull(root2.getParentNode()))
              {
                  // NULL DEFAULTs match with either case or parens.
                  leafMatched = true;
              }
              else if (isSequenceStartWithNodes(root1.getParentNode(), root2.getParentNode()))
              {
                  // Treat differences in start numbers or RESTART
                  // as matches.
                  // No attempt is made to assume what data might
                  // be skipped (for a difference in values).
                  leafMatched = true;
              }
              else
              {
                  // The default rule matches trimmed text exactly, or either side reading
                  // UNAVAILABLE. For example, " abc " against "abc" matches.
                  leafMatched = textNodeMatched((XMLText)root1, (XMLText)root2);
              }
          }
          else
            leafMatched = m_diff.equals(root1, root2);

          if (leafMatched)
          {
              diffChild1 = new SameDiffTreeNode(root1);
              diffRoot1.add(diffChild1);
          }
          else
          {
              // A mismatch is counted when statistics diffs are counted, when root1 has no parent
              // or grandparent, or when the grandparent is not STATISTICS. Example: text under
              // STATISTICS/NUM_ROWS is skipped from the count unless getCountStatDiffs is true. A
              // parent carrying no_diff="1" is never counted.
              if ( m_diff.getCountStatDiffs() || root1.getParentNode()==null ||
                   (root1.getParentNode()!=null && root1.getParentNode().getParentNode()==null) ||
                   (root1.getParentNode().getParentNode() != null && !root1.getParentNode().getParentNode().
                    getNodeName().equals("STATISTICS")) )
              {
                // Differences below STATISTICS are only counted when
                // counting of statistics diffs is enabled; nodes marked
                // no_diff="1" are never counted.
                if(!(((XMLElement)root1.getParentNode()).hasAttribute("no_diff") &&
                  "1".equals( ((XMLElement)root1.getParentNode()).getAttribute("no_diff"))))
                    incrDiffCount();
              }
              // The modified node is added even when it is not counted, so the tree shows the
              // change while getDiffCount ignores it. The second side's node hangs off the first
              // through setModifiedNode.
              diffChild1 = new ModifiedDiffTreeNode(root1);
              ((ModifiedDiffTreeNode)diffChild1).setModifiedNode(
                                     new ModifiedDiffTreeNode(root2) );
              diffRoot1.add(diffChild1);
              diffChild1.setParentDiffDesc();
          }

          return;
      } // leaf case


      // Not a leaf.
      // This is the bulk, recursive case for two nodes matched here.

      diffChild1 = new SameDiffTreeNode(root1);
      // A non-leaf pair is always recorded as same at this level; its children's differences are
      // attached beneath diffChild1.
      diffRoot1.add(diffChild1);


      // disambiguation stuff
      int i = 0;
      // i walks the first child list and j the second. Each branch advances one or both, so every
      // child is visited once in this loop.
      int j = 0;
      Node n1 = null;
      Node n2 = null;
      DiffTreeNode diffChild = null;

      int loopcount = 0;
      // first loop, checking out the children of these parent nodes
      //
      while (i < length1 || j < length2)
      {
          // Reset on every pass so that a list already exhausted shows up as null.
          n1 = null;
          n2 = null;

          if (i < length1)
            n1 = childrenList1.item(i);
          if (j < length2)
            n2 = childrenList2.item(j);


          if (n1 != null && n2 != null)
          {
              int t1 = n1.getNodeType();
              int t2 = n2.getNodeType();

              // Two element children start an inner run that aligns consecutive first-list
              // elements against the second list.
              if (t1 == Node.ELEMENT_NODE && t2 == Node.ELEMENT_NODE)
              {
                  // Sync up element nodes.

                  int newj = 0;
                  // mbd records that the run stopped at a non-element in the first list. The outer
                  // loop then resumes at that node, and the tails are not yet flushed.
                  boolean mbd = false;

                  while (i < length1 && j < length2)
                  {
                      n1 = childrenList1.item(i);

                      // Only n1 is checked here. Non-element nodes in the second list are met
                      // inside findMatch instead.
                      if (n1.getNodeType() != Node.ELEMENT_NODE)
                      {
                          mbd = true;
                          break;
                      }

                      try
                      {
                        // Scans the second list from j for the first element with the same trimmed
                        // tag, and the same NAME where both have one, returning -1 if none exists.
                        // Every scanned item is cast to XMLElement.
                        newj = findMatch((XMLElement)n1, childrenList2, length2, j);

                      }
                      catch (ClassCastException cce)
                      {
                        // On the cast failure the state is only printed. newj then keeps its
                        // previous value, which is 0 on the first pass of this run.
                        System.out.println("ClassCastException: ");
                        System.out.println(" root1: ");
                        ((XMLNode)root1).print(System.out);
                        System.out.println(" n1: ");
                        ((XMLNode)n1).print(System.out);
                        System.out.println(" length1 = " + length1);
                        System.out.println(" i = " + i);

                        System.out.println(" root2: ");
                        ((XMLNode)root2).print(System.out);
                        System.out.println(" length2 = " + length2);
                        System.out.println(" j = " + j);
                        System.out.println("Contents of childrenList1:");
                        printNodeList(childrenList1, length1);
                        System.out.println("Contents of childrenList2:");
                        printNodeList(childrenList2, length2);
                      }
                      // A match at or after j means second-list elements in between have no
                      // partner in the first list.
                      if (newj >= j) // there may be a match
                      {
                          if (newj > j)
                          {
                              // Skipped second-list elements are reported as deleted. Example:
                              // first [A,C], second [A,B,C]; when C at i=1 meets j=1, findMatch
                              // returns 2, B is deleted, and C is then compared with C.
                              for (; j < newj; j++)
                              {
                                  Node insNode = childrenList2.item(j);
                                  // NULL column defaults under logical compare, and omittable
                                  // tags, are dropped without a report or count.
                                  if ((getLogicalCompare() &&
                                       isColumnDefaultNull(insNode)) ||
                                      isOmittable(insNode.getNodeName()))
                                    continue;
                                  diffChild = new DeletedDiffTreeNode(insNode);
                                  diffChild1.add(diffChild);
                                  diffChild.setParentDiffDesc();
                                  incrDiffCount();
                              }
                          }

                          n2 = childrenList2.item(j);

                          // When the synced pair matches by definition, both complete child lists,
                          // from index 0, go to hash-based matching, and this method returns
                          // without processing any more siblings.
                          if (matchByDefinition((XMLElement)n1, (XMLElement) n2))
                          {
                              boolean reportNameDiff= reportNameDiff((XMLElement)n1, (XMLElement) n2);
                              compareMatchByDefinition(childrenList1, childrenList2,
                                                       length1, length2, diffChild1, null, reportNameDiff, n1);
                              return;
                          }

                          // Computed definition nodes on both sides are skipped.
                          if (compActiveFromPartitioning &&
                              bothDefinitionNodes((XMLElement) n1, (XMLElement) n2))
                          {
                              // Inside partition or definition matching, element pairs both marked
                              // COMPUTE_CONSTR_DEF="TRUE" are skipped, with no diff node at all.
                              i++;j++;
                              continue;
                          }

                          // A NAME child is skipped when its parents match by definition and name
                          // differences are not reported, so renamed constraints do not show as
                          // changes.
                          if (((XMLElement)n1).getTagName().equals("NAME") &&
                                matchByDefinition((XMLElement)root1, (XMLElement) root2) &&
                                !reportNameDiff((XMLElement) root1, (XMLElement)root2))
                          {
                            i++;j++;
                            continue;
                          }


                          // Recursion passes root2 as the destination, so inserts found deeper
                          // still point at this second-tree parent.
                          compare(n1, n2, diffChild1, null, compActiveFromPartitioning, root2);
                          i++;
                          j++;
                      }
                      else
                      {
                          // No counterpart exists anywhere after j, so n1 is reported as inserted
                          // and only i advances; j waits for the next first-list element.
                          if ((getLogicalCompare() && isColumnDefaultNull(n1)) ||
                               isOmittable(n1.getNodeName()))
                            ; // not reported
                          else
                          {
                              diffChild = new InsertedDiffTreeNode(n1, root2);
                              diffChild1.add(diffChild);
                              diffChild.setParentDiffDesc();
                              incrDiffCount();
                          }

                          i++;
                      }
                  }

                  // We found some unsynchronized, irreconcilable stuff.
                  if (!mbd)
                  {
                      // Reached when one list ran out during the run. Leftover first-list nodes
                      // are inserted, and STATISTICS elements are shown but counted only when
                      // statistics diffs are counted.
                      for (; i < length1; i++)
                      {
                          Node insNode = childrenList1.item(i);
                          if ((getLogicalCompare() && isColumnDefaultNull(insNode)) ||
                               isOmittable(insNode.getNodeName()))
                            continue;

                          diffChild = new InsertedDiffTreeNode(insNode, root2);
                          diffChild1.add(diffChild);
                          diffChild.setParentDiffDesc();
                          if (m_diff.getCountStatDiffs() || !insNode.getNodeName().equals("STATISTICS"))
                            incrDiffCount();
                      }

                      // Leftover second-list nodes are deleted under the same omission and
                      // STATISTICS counting rules.
                      for (; j < length2; j++)
                      {
                          Node insNode = childrenList2.item(j);
                          if ((getLogicalCompare() && isColumnDefaultNull(insNode)) ||
                               isOmittable(insNode.getNodeName()))
                            continue;

                          diffChild = new DeletedDiffTreeNode(insNode);
                          diffChild1.add(diffChild);
                          diffChild.setParentDiffDesc();
                          if (m_diff.getCountStatDiffs() || !insNode.getNodeName().equals("STATISTICS"))
                            incrDiffCount();
                      }

                  }
              }
              else if (t1 == Node.TEXT_NODE && t2 != Node.TEXT_NODE &&
                       "".equals(((Text)n1).getNodeValue().trim()))
              {
                  // skip whitespace
                  i++;
              }
              else if (t1 != Node.TEXT_NODE && t2 == Node.TEXT_NODE &&
                       "".equals(((Text)n2).getNodeValue().trim()))
              {
                  // Whitespace-only text in the second list, facing a non-text node, is skipped,
                  // mirroring the first-list case above.
                  j++;
              }
              else // catch mixed types too
              {
                  // Mixed node types, and two text nodes, are paired strictly by position and
                  // compared recursively.
                  compare(n1, n2, diffChild1, null, compActiveFromPartitioning, root2);
                  i++;
                  j++;
              }
          }
          else
          {
              // One list is exhausted; the rest are insertions or deletions.
              if (n1 != null)
              {
                  // In the tail after one list is exhausted, only omittable tags are suppressed.
                  // The logical NULL-default rule and the STATISTICS rule are not applied here.
                  if (!isOmittable(n1.getNodeName()))
                  {
                      diffChild = new InsertedDiffTreeNode(n1, root2);
                      diffChild1.add(diffChild);
                      diffChild.setParentDiffDesc();
                      incrDiffCount();
                  }
                  i++;
              }
              if (n2 != null)
              {
                  if (!isOmittable(n2.getNodeName()))
                  {
                      diffChild = new DeletedDiffTreeNode(n2);
                      diffChild1.add(diffChild);
                      diffChild.setParentDiffDesc();
                      incrDiffCount();
                  }
                  j++;
              }
          }

      } // while disambiguation loop


  }

  /**
   * Prints the first count items of a node list, one line each, with index, type and name or text
   * value; used only by the cast-failure dump.
   */
  private void printNodeList(NodeList list, int count)
  {
    for (int i = 0; i < count; i++)
    {
      Node node = list.item(i);
      StringBuffer sb = new StringBuffer(i + ": ");
      switch (node.getNodeType())
      {
      case Node.ELEMENT_NODE:
        sb.append("Element node, named ").append(node.getNodeName());
        break;
      case Node.ATTRIBUTE_NODE:
        sb.append("Attribute node, named ").append(node.getNodeName());
        break;
      case Node.TEXT_NODE:
        sb.append("Text node, value >>").append(node.getNodeValue()).append("<<");
        break;
      default:
        sb.append("Other node of type ").append(node.getNodeType());
        break;
      }
      System.out.println(sb);
    }
  }


  /**
   * Number of differences counted; final once the constructor has returned.
   */
  protected int getDiffCount()
  {
      return m_diffs_found;
  }

  private void setDiffCount(int diffs)
  {
      m_diffs_found = diffs;
  }

  private void incrDiffCount()
  {
      m_diffs_found += 1;
  }

  private void decrDiffCount()
  {
      m_diffs_found -= 1;
  }

  /**
   * Logical SQL comparison is applied while hashing only to CHECK_CONSTRAINT_LIST_ITEM elements,
   * and only when logical compare is enabled overall.
   */
  private boolean getChildLogicalCompare(Node n)
  {
      return getLogicalCompare() &&
             n != null && n.getNodeType() == Node.ELEMENT_NODE &&
             CHECK_CONSTRAINT_LIST_ITEM.equals(((XMLElement)n).getTagName());
  }

  /**
   * These tags are never reported as unmatched inserts or deletes during positional alignment.
   * When they do pair up with a counterpart, they are still compared.
   */
  private static boolean isOmittable(String tagName)
  {
      if (tagName != null &&
         (tagName.equals("COL_NUM") ||
          tagName.equals("SEGMENT_ATTRIBUTES") ||
          tagName.equals("STORAGE") ||
          tagName.equals("TABLESPACE") ||
          tagName.equals("COMPRESS") ||
          tagName.equals("COMMENTS")) )
        return true;

      return false;

  }


  /**
   * Matches the nodes of two sibling lists by their DOM hashes rather than
   * by position, and records same, renamed, inserted and deleted nodes.
   *
   * @param   list1           children of the first node
   * @param   list2           children of the second node
   * @param   reportNameDiff  whether differing NAME attributes count as diffs
   * @param   destNode        node reported as destination for insertions
   *
   * @see org.w3c.dom.NodeList
   */
  private void compareMatchByDefinition(NodeList list1, NodeList list2, int length1, int length2,
                                        DiffTreeNode diffRoot1, DiffTreeNode diffRoot2,
                                        boolean reportNameDiff, Node destNode)
  {
      // Hashes for the second list are computed once up front, so each first-list node costs one
      // hash plus a scan of the stored array.
      boolean [] matched1 = new boolean[length1];
      boolean [] matched2 = new boolean[length2];
      byte [][] hashes2 = new byte[length2][];
      HashMap attrDiffHash = new HashMap(length1);

      CMDomHash dh = m_diff.m_dh;
      for (int j =0; j < length2; j++)
      {
          Node n2 = list2.item(j);
          // dh is the hasher owned by m_diff. The logical flag is set per node before hashing, and
          // the last setting remains on it afterwards.
          dh.setLogicalCompare(getChildLogicalCompare(n2));
          hashes2[j] = dh.getDOMHash(n2, true);
      }

      // Pairing is greedy: each first-list node takes the earliest unmatched equal hash. Example:
      // first [X,X], second [X] pairs i=0 with j=0 and leaves i=1 inserted.
      for (int i = 0; i < length1; i++)
      {
          Node n1 = list1.item(i);
          dh.setLogicalCompare(getChildLogicalCompare(n1));
          byte[] hash1 = dh.getDOMHash(n1, true);
          for (int j = 0; j < length2; j++)
          {
              if (matched2[j] == false && CMDomHash.hashValueEquals(hash1, hashes2[j]))
              {
                  matched1[i] = true;
                  matched2[j] = true;
                  // Maps each matched first-list index to its second-list index for the output
                  // pass.
                  attrDiffHash.put(new Integer(i), new Integer(j));
                  break;
              }
          }
      }

      DiffTreeNode diffChild = null;
      // Output follows first-list order. Unmatched second-list nodes are appended only after all
      // of these.
      for (int i = 0; i < length1; i ++)
      {
          if (matched1[i])
          {
              Node n1 = list1.item(i);
              Integer I = new Integer(i);
              int index = ((Integer)attrDiffHash.get(I)).intValue();


              Node n2 = list2.item(index);
              // Make this one same, rename it if necessary, adding to diff attributes.
              boolean nameDiff = false;
              // The hash may treat differently named elements as equal, so their NAME attributes
              // are compared here after trimming.
              if (n1.getNodeType() == Node.ELEMENT_NODE &&
                  n2.getNodeType() == Node.ELEMENT_NODE)
              {
                      // NAMES may have been ignored earlier.
                      // We need some information recorded here:
                      String s1 = ((XMLElement)n1).getAttribute("NAME");
                      String s2 = ((XMLElement)n2).getAttribute("NAME");

                      if (s1 != null && s2 != null &&
                          !s1.trim().equals(s2.trim()))
                      {
                          if (reportNameDiff)
                            nameDiff = true;
                          // use the name from first for old:
                          ((XMLElement)n2).setAttribute("TARGET_NAME", s1);

                          // This modified node survives only when reportNameDiff is true;
                          // otherwise the next step replaces it with a same node.
                          diffChild = new ModifiedDiffTreeNode(n1);
                          ((ModifiedDiffTreeNode)diffChild).setModifiedNode(new ModifiedDiffTreeNode(n2));
                      }

              }

                // Use diffChild order from first tree:
                if (!nameDiff)
                  diffChild = new SameDiffTreeNode(n1);
                diffRoot1.add(diffChild);

                if (nameDiff)
                {
                  // Only a reported rename is marked and counted, adding one difference.
                  diffChild.setParentDiffDesc();
                  incrDiffCount();
                }

              try
              {
                // The pair is compared with the partition flag set to true, so partitioning
                // detection is not repeated and COMPUTE_CONSTR_DEF pairs are skipped. The results
                // attach under diffRoot1, the same parent as diffChild.
                compare(n1, n2, diffRoot1, null, true, destNode);
              }
              catch (Exception e)
              {
                  // A failure inside one pair is logged in debug only, and the remaining siblings
                  // are still processed.
                  if (s_log.isDebugEnabled())
                    e.printStackTrace();
              }


          }
          else // Node is Inserted
          {
              // Record this inserted node and
              // continue looking for matches
              diffChild = new InsertedDiffTreeNode(list1.item(i), list2.item(0).getParentNode());
              // The destination is the second list's parent. list2 is non-empty here because the
              // caller reaches this method only after finding an element at index j of list2.
              diffRoot1.add(diffChild);
              diffChild.setParentDiffDesc();
              incrDiffCount();
          }
      }

      // Any remaining, unmatched nodes
      // from the second list are deleted.

      for (int j = 0; j < length2; j++)
      {
          // Any second-list node left unpaired after the greedy matching is deleted and counted.
          if (matched2[j] == false)
          {
              diffChild = new DeletedDiffTreeNode(list2.item(j));
              diffRoot1.add(diffChild);
              diffChild.setParentDiffDesc();
              incrDiffCount();
          }
      }

  }

  /**
   * Determine difference in partition sets.
   */

  private void comparePartitioning(XMLElement root1, XMLElement root2, DiffTreeNode diffRoot1, DiffTreeNode diffRoot2,
                                   Node destNode)
         throws Exception
  {

      // Classifies both sides. Unknown on either side, or two different classes, counts as
      // unequal.
      int partType = getPartitioningType(root1);
      boolean partTypeEqual = ((partType != T_UNKNOWN) && (partType == getPartitioningType(root2)));

      // Different types, different partitioning columns (except SXML local), or differing hash
      // tablespaces make pairing unreliable. The first element is then recorded as inserted and
      // the second as deleted, adding 2 to the count.
      if (!partTypeEqual || (!partColsEqual(root1, root2, partType) && partType != T_LOCAL_SXML) ||
          ((partType == T_GLOBAL_HASH || partType == T_HASH) && !hashPartTSListEquals(root1, root2, partType) ) )

      {
          // Difficult to match up... just record changed equivocally
          DiffTreeNode diffChild1 = new InsertedDiffTreeNode(root1, destNode);
          diffRoot1.add(diffChild1);
          diffChild1.setParentDiffDesc();
          incrDiffCount();
          DiffTreeNode diffChild2 = new DeletedDiffTreeNode(root2);
          diffRoot1.add(diffChild2);
          diffChild2.setParentDiffDesc();
          incrDiffCount();
          return ;
      }


      // When high values are ignored for range or list schemes, or for SXML local partitioning,
      // partitions are compared by position. The true flag keeps this call from re-entering
      // comparePartitioning.
      if ((getIgnoreHighValues() && (isRangePartType(partType) || isListPartType(partType)))
          || partType == T_LOCAL_SXML)
      {
          //  simply compare by default.
          compare(root1, root2, diffRoot1, diffRoot2, true, destNode);
          return;
      }
      else if (partType == T_HASH || partType == T_GLOBAL_HASH || partType == T_LOCAL_HASH)
      {
          //  good enuff. simply compare by default.
          compare(root1, root2, diffRoot1, diffRoot2, true, destNode);
          // Every hash variant is compared by position, like the ignored-high-value case.
          return;
      }
      else if (partType == T_RANGE || partType == T_LIST ||
               partType == T_LOCAL_RANGE || partType == T_LOCAL_LIST)
      {
          // Range and list partitions are paired by high-bound value under X_PART_LIST_ITEM, so
          // reordering or adding a partition does not shift every later partition.
          comparePartMatchByHiboundVal(root1, root2, diffRoot1, diffRoot2,
                                       X_PART_LIST_ITEM, destNode);
          return;
      }
      else if (partType == T_GLOBAL_RANGE)
      {
          // Global range partitions sit one level lower, so the path is prefixed with the range
          // partitioning tag.
          comparePartMatchByHiboundVal(root1, root2, diffRoot1, diffRoot2,
                     QRANGE_PARTITIONING + "/" + X_PART_LIST_ITEM, destNode);
          return;
      }
      else if ((partType == T_RANGE_HASH) ||
               (partType == T_RANGE_LIST) ||
               (partType == T_LOCAL_RANGE_HASH) ||
               (partType == T_LOCAL_RANGE_LIST))
      {
          // Composite schemes are matched on their subpartition entries. Each of the 13 known
          // types reaches exactly one branch above, checked case by case.
          compareCompPartMatchByHiboundVal(root1, root2, diffRoot1, diffRoot2, partType, destNode);
          return;
      }



  }


  private void compareCompPartMatchByHiboundVal(XMLElement p1, XMLElement p2, DiffTreeNode diffRoot1, DiffTreeNode diffRoot2,
                int type, Node destNode)
  {
      // Example: T_RANGE_HASH yields the hash-subpartitioning XPath followed by "/" and
      // X_COMP_BASE. Types other than the four composite ones leave xpath null, and nothing is
      // compared.
      String xpath = null;

      if ((type == T_RANGE_HASH) || (type == T_LOCAL_RANGE_HASH))
        xpath = QHASH_SUBPARTITIONING;
      else if ((type == T_RANGE_LIST) || (type == T_LOCAL_RANGE_LIST))
        xpath = QLIST_SUBPARTITIONING;

      if (xpath != null)
      {
        xpath += "/" + X_COMP_BASE;
        comparePartMatchByHiboundVal(p1, p2, diffRoot1, diffRoot2, xpath, destNode);
      }
  }


  private void comparePartMatchByHiboundVal(XMLElement p1, XMLElement p2, DiffTreeNode diffRoot1, DiffTreeNode diffRoot2,
                String xpath, Node destNode)
  {
      NodeList list1 = null;
      NodeList list2 = null;
      try
      {
          // If selection fails, the lists stay null and both lengths are 0, so neither partitions
          // nor diffs are recorded.
          list1 = p1.selectNodes(xpath, s_resolver);
          list2 = p2.selectNodes(xpath, s_resolver);
      }
      catch (Exception e)
      {
          if (s_log.isDebugEnabled()) s_log.debug(e.getMessage());
      }
      int length1 = 0;
      int length2 = 0;
      if (list1 != null)
        length1 = list1.getLength();
      if (list2 != null)
        length2 = list2.getLength();
      boolean [] matched1 = new boolean[length1];
      boolean [] matched2 = new boolean[length2];
      String []hibounds1 = new String[length1];
      String []hibounds2 = new String[length2];
      HashMap attrDiffHash = new HashMap(length1);

      for (int j =0; j < length2; j++)
      {
          Node n2 = list2.item(j);
          try
          {
              // Each partition's high-bound text is read from HIBOUNDVAL. A lookup failure leaves
              // null, and null only matches null.
              hibounds2[j] = CMXMLUtils.selectTextValue((XMLElement) n2, HIBOUNDVAL);
          }
          catch (Exception e)
          {
          }
      }
      for (int i = 0; i < length1; i++)
      {
          Node n1 = list1.item(i);
          try
          {
              hibounds1[i] =  CMXMLUtils.selectTextValue((XMLElement) n1, HIBOUNDVAL);
          }
          catch (Exception e)
          {
          }

          for (int j = 0; j < length2; j++)
          {
              // Greedy pairing by trimmed high-bound text. Example: "10" and " 10 " match, while
              // two partitions without bounds pair with each other in order.
              if (matched2[j] == false &&
                  (hibounds1[i] == null ? hibounds2[j] == null :
                   hibounds2[j] != null && compareStrings(hibounds1[i], hibounds2[j]) == 0))
              {
                  matched1[i] = true;
                  matched2[j] = true;
                  attrDiffHash.put(new Integer(i), new Integer(j));
                  break;
              }
          }
      }

      DiffTreeNode diffChild = null;
      for (int i = 0; i < length1; i ++)
      {
          if (matched1[i])
          {
              Node n1 = list1.item(i);
              int index = ((Integer)attrDiffHash.get(new Integer(i))).intValue();
              Node n2 = list2.item(index);

              // A paired partition is marked same, then compared in detail with the partition flag
              // set to true.
              diffChild = new SameDiffTreeNode(n1);
              diffRoot1.add(diffChild);

              try
              {
                compare(n1, n2, diffRoot1, null, true, destNode);
              }
              catch (Exception e)
              {
                  if (s_log.isDebugEnabled())
                    e.printStackTrace();
              }


          }
          else // Node is Inserted
          {
              // Record this inserted node and
              // continue looking for matches
              diffChild = new InsertedDiffTreeNode(list1.item(i),
                              (length2 > 0) ? list2.item(0).getParentNode() : p2);
              // When the second side has no partitions, the insertion destination falls back to
              // the second partitioning element itself.
              diffRoot1.add(diffChild);
              diffChild.setParentDiffDesc();
              incrDiffCount();
          }
      }

      // Any remaining, unmatched nodes
      // from the second list are deleted.

      for (int j = 0; j < length2; j++)
      {
          if (matched2[j] == false)
          {
              diffChild = new DeletedDiffTreeNode(list2.item(j));
              diffRoot1.add(diffChild);
              diffChild.setParentDiffDesc();
              incrDiffCount();
          }
      }
  }

  /**
   * Range-based local schemes and SXML local skip the column check. T_LOCAL_HASH and T_LOCAL_LIST
   * still compare PARTCOLS.
   */
  private boolean partColsEqual(XMLElement p1, XMLElement p2, int partType)
  {
      if (isLocalPartType(partType))
          return true;

      boolean equal = false;


      try
      {
          String prefix = PARTCOLS;
          if (partType == T_GLOBAL_HASH)
            prefix = QHASH_PARTITIONING + "/" + PARTCOLS;
          if (partType == T_GLOBAL_RANGE)
            prefix = QRANGE_PARTITIONING + "/" + PARTCOLS;

          // Missing partitioning columns on either side leave equal false, so even two element
          // sets both lacking columns count as different.
          Node partCols1 = p1.selectSingleNode(prefix, s_resolver);
          Node partCols2 = p2.selectSingleNode(prefix, s_resolver);

          if (partCols1 != null && partCols2 != null)
              equal = m_diff.equals(partCols1, partCols2);

          if (equal)
          {
              String xpath = null;
              // Composite schemes must also agree on subpartitioning columns; a difference there
              // overrides the first result.
              if (partType == T_RANGE_LIST || partType == T_LOCAL_RANGE_LIST)
                  xpath = QLIST_SUBPARTITIONING;
              else if (partType == T_RANGE_HASH || partType == T_LOCAL_RANGE_HASH)
                  xpath = QHASH_SUBPARTITIONING;

              if (xpath != null)
              {
                  xpath += "/" + PARTCOLS;
                  partCols1 = p1.selectSingleNode(xpath, s_resolver);
                  partCols2 = p2.selectSingleNode(xpath, s_resolver);

                  equal = m_diff.equals(partCols1, partCols2);
              }
          }
      }
      catch (Exception e)
      {
          // Any exception leaves equal false, which makes the caller record an insert and delete.
          e.printStackTrace(System.out);
          if (s_log.isDebugEnabled()) s_log.debug(e.getMessage());
      }
      return equal;
  }

  /**
   * Compares the TABLESPACE text under the segment attributes of a partition list item. It returns
   * true when both are missing, false when only one is missing or on error, and otherwise compares
   * by exact equality.
   */
  private boolean hashPartTSListEquals(XMLElement p1, XMLElement p2, int type)
  {
      try
      {
          String xpath = null;
          String ts1 = null;
          String ts2 = null;

          if (type == T_GLOBAL_HASH || type == T_HASH)
          {
             xpath = HASHPARTTS_LIST;
             xpath = "sxml:PARTITION_LIST/sxml:PARTITION_LIST_ITEM/sxml:SEGMENT_ATTRIBUTES";
          }

          XMLNode pliNode1 = CMXMLUtils.getNode(p1, xpath);
          XMLNode pliNode2 = CMXMLUtils.getNode(p2, xpath);
          if ((pliNode1 != null) && (pliNode2 != null))
          {
              ts1 = CMXMLUtils.selectTextValue(pliNode1, "sxml:TABLESPACE");
              ts2 = CMXMLUtils.selectTextValue(pliNode2, "sxml:TABLESPACE");
          }
          if ((ts1 == null) && (ts2 == null))
          {
              return true;
          }
          else if ((ts1 == null) || (ts2 == null))
          {
              return false;
          }
          return ts1.equals(ts2);
      }
      catch(Exception e)
      {
          System.out.println("Some exception caught in hashpartTs" + e.getMessage());
          if (s_log.isDebugEnabled()) s_log.debug(e.getMessage());
      }
      return false;
  }

  /**
   * True only for two elements whose tags are both partitioning tags. The tags may differ, for
   * example RANGE against HASH, in which case comparePartitioning finds the types unequal.
   */
  private static boolean comparingPartitioning(Node n1, Node n2)
  {
      if (n1.getNodeType() == Node.ELEMENT_NODE &&
          n2.getNodeType() == Node.ELEMENT_NODE)
      {
          String tag1 = ((XMLElement) n1).getTagName();
          String tag2 = ((XMLElement) n2).getTagName();
          return s_partSet.contains(tag1) && s_partSet.contains(tag2);
      }
      return false;
  }

  /**
   * Maps a partitioning element to one of the T_ codes, or T_UNKNOWN. A leading "//" is an
   * absolute XPath, so subpartitioning tests search the whole document holding n, not only n's
   * subtree.
   */
  private int getPartitioningType(XMLElement n)
  {
      String t = n.getTagName();

      int type = T_UNKNOWN;

      if (RANGE_PARTITIONING.equals(t))
      {
          type = T_RANGE;
          try
          {
              // Hash subpartitioning is tested before list, so a document holding both yields
              // T_RANGE_HASH.
              if (null != n.selectSingleNode("//"+QHASH_SUBPARTITIONING, s_resolver))
                type = T_RANGE_HASH;
              else if (null != n.selectSingleNode("//"+QLIST_SUBPARTITIONING, s_resolver))
                type = T_RANGE_LIST;
          }
          catch(Throwable th)
          {}
      }
      else if (HASH_PARTITIONING.equals(t))
        type = T_HASH;
      else if (LIST_PARTITIONING.equals(t))
        type = T_LIST;
      else if (GLOBAL_PARTITIONING.equals(t))
      {
          try
          {
              // A global element holding neither range nor hash partitioning stays T_UNKNOWN,
              // which forces the insert-and-delete path.
              if (null != n.selectSingleNode("//"+QRANGE_PARTITIONING, s_resolver))
                type = T_GLOBAL_RANGE;
              else if (null != n.selectSingleNode("//"+QHASH_PARTITIONING, s_resolver))
                type = T_GLOBAL_HASH;
          }
          catch(Throwable th)
          {}
      }
      else if (LOCAL_PARTITIONING.equals(t))
      {
        if (XML_TYPE == SXML)
        {
            type = T_LOCAL_SXML;
        }
        else
        {

              String pType = null;
              try
              {
                  // In plain mode the local scheme comes from the PARTTYPE child's text. A missing
                  // or unrecognised value leaves T_UNKNOWN.
                  pType = CMXMLUtils.selectTextValue(n, PARTTYPE);
              }
              catch (Throwable th) { }
              if (HASH_PARTITIONING.equals(pType))
                type = T_LOCAL_HASH;
              else if (LIST_PARTITIONING.equals(pType))
                type = T_LOCAL_LIST;
              else if (RANGE_PARTITIONING.equals(pType))
              {
                  type = T_LOCAL_RANGE;
                  try
                  {
                      if (null != n.selectSingleNode("//"+QHASH_SUBPARTITIONING, s_resolver))
                        type = T_LOCAL_RANGE_HASH;
                      else if (null != n.selectSingleNode("//"+QLIST_SUBPARTITIONING, s_resolver))
                        type = T_LOCAL_RANGE_LIST;
                  }
                  catch(Throwable th)
                  {}
              }
        }
      }
      return type;
  }

  private boolean isListPartType(int partType)
  {
      return (partType == T_LIST || partType == T_LOCAL_LIST);
  }

  private boolean isRangePartType(int partType)
  {
      return (partType == T_RANGE ||
              partType == T_RANGE_LIST ||
              partType == T_RANGE_HASH ||
              partType == T_GLOBAL_RANGE ||
              partType == T_LOCAL_RANGE ||
              partType == T_LOCAL_RANGE_LIST ||
              partType == T_LOCAL_RANGE_HASH);
  }

  private boolean isLocalPartType(int partType)
  {
      return (partType == T_LOCAL_RANGE ||
              partType == T_LOCAL_RANGE_LIST ||
              partType == T_LOCAL_RANGE_HASH ||
              partType == T_LOCAL_SXML);
  }


 /**
  * Name differences are reported only when both nodes carry the
  * IGNORE_NAME_DIFFERENCES attribute and the first node's value is "0".
  */

  private boolean reportNameDiff(XMLElement n1, XMLElement n2)
  {
      return bothHaveAttribute(n1, n2, "IGNORE_NAME_DIFFERENCES") &&
             "0".equals(n1.getAttribute("IGNORE_NAME_DIFFERENCES"));

  }


  /**
   * Matches when trimmed tags are equal, both elements carry MATCH_CONSTR_BY_DEFINITION, and the
   * first's value is anything but "0". For example, "1" matches, as does an empty value.
   */
  private boolean matchByDefinition(XMLElement n1, XMLElement n2)
  {
      int tagMatch = compareStrings(n1.getTagName(),n2.getTagName());
      if (tagMatch != 0)
      {
          return false;
      }
      else
      {
          return bothHaveAttribute(n1, n2, "MATCH_CONSTR_BY_DEFINITION") && !"0".equals(n1.getAttribute("MATCH_CONSTR_BY_DEFINITION"));
      }
  }

  /**
   * Both elements must carry COMPUTE_CONSTR_DEF with exactly "TRUE"; case matters, so "true" does
   * not qualify.
   */
  private boolean bothDefinitionNodes(XMLElement n1, XMLElement n2)
  {
     if (n1 == null || n2 == null)
     {
       return false;
     }
      return ("TRUE".equals(n1.getAttribute("COMPUTE_CONSTR_DEF"))
                   && "TRUE".equals(n2.getAttribute("COMPUTE_CONSTR_DEF")));
  }

   /**
    * Returns 0 for a match and is used only as such by findMatch. With equal tags, NAME values
    * decide unless the first element has MATCH_CONSTR_BY_DEFINITION="1".
    */
   private int compareElementNodes(XMLElement n1, XMLElement n2)
   {
      int tagMatch = compareStrings(n1.getTagName(),n2.getTagName());
      if (tagMatch == 0)
      {
          // some bypass for internal uses of NAME attribute.
          if (bothHaveAttribute(n1, n2, "NAME") && !"1".equals(n1.getAttribute("MATCH_CONSTR_BY_DEFINITION")))
              return compareStrings(n1.getAttribute("NAME"), n2.getAttribute("NAME"));
          else
            return tagMatch;
      }
      else
      {
          return tagMatch;
      }

   }

  /**
   * True when both parents have the same tag drawn from the six source-like tags, which lets their
   * text be compared as SQL.
   */
  private boolean isSourceTypeNodes(Node n1, Node n2)
  {
        if (n1 != null && n2 != null &&
            n1.getNodeType() == Node.ELEMENT_NODE &&
            n2.getNodeType() == Node.ELEMENT_NODE)
        {
          String tag1 = ((XMLElement)n1).getTagName();
          String tag2 = ((XMLElement)n2).getTagName();

          return (SOURCE.equals(tag1) && SOURCE.equals(tag2)) ||
                 (TEXT.equals(tag1) && TEXT.equals(tag2)) ||
                 (TRIGGER_BODY.equals(tag1) && TRIGGER_BODY.equals(tag2)) ||
                 (QUERY.equals(tag1) && QUERY.equals(tag2)) ||
                 (CONDITION.equals(tag1) && CONDITION.equals(tag2)) ||
                 (SUBQUERY.equals(tag1) && SUBQUERY.equals(tag2));

        }

        return false;
  }


  /**
   * True for a DEFAULT element under COL_LIST_ITEM whose text is NULL in any case with surrounding
   * spaces, such as " null ", or whose logical SQL form is "(NULL)".
   */
  private boolean isColumnDefaultNull(Node n)
  {
    if (n != null && n.getNodeType() == Node.ELEMENT_NODE)
    {
      if(((XMLElement)n).getTagName().equals(DEFAULT) && ((XMLElement)(XMLElement)n.getParentNode()).getTagName().equals(COL_LIST_ITEM))
      {
        String defValue = CMXMLUtils.selectTextValue((XMLNode)n, ".");
        if (defValue != null && (defValue.trim().toUpperCase().equals("NULL") ||
           "(NULL)".equals(VxxString.getLogicalSQLString(defValue))))
        {
          return true;
        }
        else
        {
          return false;
        }
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }

/**
 * True when both nodes are START_WITH elements whose parents are both SEQUENCE elements; the
 * parents are cast to XMLElement.
 */
private boolean isSequenceStartWithNodes(Node n1, Node n2)
  {
        if (n1 != null && n2 != null &&
            n1.getNodeType() == Node.ELEMENT_NODE &&
            n2.getNodeType() == Node.ELEMENT_NODE)
        {
          String tag1 = ((XMLElement)n1).getTagName();
          String tag2 = ((XMLElement)n2).getTagName();

          if (START_WITH.equals(tag1) && START_WITH.equals(tag2))
          {
              n1 = n1.getParentNode();
              n2 = n2.getParentNode();

              tag1 = ((XMLElement)n1).getTagName();
              tag2 = ((XMLElement)n2).getTagName();

              if(SEQUENCE.equals(tag1) && SEQUENCE.equals(tag2))
                return true;
              else
                return false;
          }
          else
          {
              return false;
          }
        }
        else
        {
            return false;
        }
  }


   // Compares the trimmed SQL texts logically.
   // An UNAVAILABLE value on either side counts as a match.
   //
   private boolean logicalSQLTextNodeMatched(XMLText node1, XMLText node2)
   {
      // Both texts are trimmed before the SQL-aware comparison. UNAVAILABLE on either side still
      // counts as a match.
      String s1 = node1.getNodeValue().trim();
      String s2 = node2.getNodeValue().trim();
      boolean matched = VxxString.logicalSQLStringsEqual(s1, s2);
      if (!matched && eitherUnavailable(s1, s2))
        matched = true;
      return matched;
   }



   // Only white-space may be leading or trailing spaces.
   // User is notified of subsequent space as diff.
  private boolean textNodeMatched(XMLText node1, XMLText node2)
  {
      // Trimming ignores leading and trailing whitespace only, so "a b" and "a  b" still differ.
      String s1 = node1.getNodeValue().trim();
      String s2 = node2.getNodeValue().trim();

      if (s1.equals(s2))
        return true;

      if (eitherUnavailable(s1, s2))
        return true;

      return false;
  }


   // An UNAVAILABLE value matches any other value.
   private boolean eitherUnavailable(String s1, String s2)
   {
      // Case-sensitive and exact; callers pass already trimmed strings.
      return s1.equals("UNAVAILABLE") || s2.equals("UNAVAILABLE");
   }


  private boolean getLogicalCompare()
  {
      // Each option reads false when no CMDiff is present, so defaults apply.
      return (m_diff != null && m_diff.getLogicalCompare());
  }

  private boolean getIgnoreHighValues()
  {
      return (m_diff != null && m_diff.getIgnoreHighValues());
  }

  private boolean getIgnoreAllPartitioning()
  {
      return (m_diff != null && m_diff.getIgnoreAllPartitioning());
  }

  private int compareStrings(String s1, String s2)
  {
    // Both strings are trimmed first, so " X" and "X" compare as 0; the ordering sign is otherwise
    // ignored by the callers.
    return s1.trim().compareTo(s2.trim());
  }

  private boolean bothHaveAttribute(XMLElement n1, XMLElement n2, String aname)
  {
    return ( n1 != null && n2 != null &&
             n1.hasAttribute(aname) && n2.hasAttribute(aname) );
  }

  /**
   * Linear scan from startIndex to listLength returning the first matching index, or -1; each item
   * is cast to XMLElement.
   */
  private int findMatch(XMLElement node, NodeList list, int listLength, int startIndex)
  {
      XMLElement listNode;
      int matchIndex = -1;
      for (int i = startIndex; i < listLength; i++)
      {
          listNode = (XMLElement)list.item(i);
          if (compareElementNodes(node, listNode) == 0)
          {
              matchIndex = i;
              break;
          }
      }
      return matchIndex;
  }




  // CLASS DATA

  /**
   * Log4J logger for this class
   */
  private static Category s_log = Category.getInstance(CMXMLDiff.class);
  /**
   * Root of the result tree; every diff node found is attached below it.
   */
  private DiffTreeNode m_diffRoot1 = null;
  private DiffTreeNode m_diffRoot2 = null;
  private CMDiff m_diff = null;
  /**
   * Running difference count, reset in initialize and raised by incrDiffCount.
   */
  private int m_diffs_found = 0;

  /**
   * 0 until setUseSXML selects SXML; getPartitioningType compares it with SXML.
   */
  private int XML_TYPE = 0;

  private static final String CHECK_CONSTRAINT_LIST_ITEM = "CHECK_CONSTRAINT_LIST_ITEM";
  /**
   * Tags that route an element pair to comparePartitioning; filled once in the first initialize.
   */
  private static HashSet s_partSet = null;

  /**
   * Partitioning classes returned by getPartitioningType and used to choose a matching strategy in
   * comparePartitioning.
   */
  private static final int T_UNKNOWN = -1;
  private static final int T_RANGE = 1;
  private static final int T_HASH = 2;
  private static final int T_LIST = 3;
  private static final int T_RANGE_HASH = 4;
  private static final int T_RANGE_LIST = 5;
  private static final int T_GLOBAL_RANGE = 6;
  private static final int T_GLOBAL_HASH = 7;
  private static final int T_LOCAL_RANGE = 8;
  private static final int T_LOCAL_HASH = 9;
  private static final int T_LOCAL_LIST = 10;
  private static final int T_LOCAL_RANGE_HASH = 11;
  private static final int T_LOCAL_RANGE_LIST = 12;
  private static final int T_LOCAL_SXML = 13;

  private static final int CXML = 1;
  private static final int SXML = 2;


  /**
   * Tag names and XPath fragments set by setUseSXML. Their values differ by mode, so they must not
   * be read before it runs.
   */
  public String PARTCOLS;
  public String PARTCOLS_ITEM;
  public String PART_LIST;
  public String PART_LIST_ITEM;
  public String HIBOUNDVAL;
  public String X_PART_LIST_ITEM;
  public String X_COMP_BASE;
  public String RANGE_PARTITIONING;
  public String CONDITION;
  public String GLOBAL_PARTITIONING;
  public String HASHPARTTS_LIST;
  public String HASH_PARTITIONING;
  public String HASH_SUBPARTITIONING;
  public String LIST_PARTITIONING;
  public String LIST_SUBPARTITIONING;
  public String LOCAL_PARTITIONING;
  public String PARTTYPE;
  public String QUERY;
  public String SUBQUERY;
  public String SOURCE;
  public String TEXT;
  public String TRIGGER_BODY;
  public String SEQUENCE;
  public String START_WITH;
  public String COL_LIST_ITEM;
  public String DEFAULT;
  public String QHASH_SUBPARTITIONING;
  public String QHASH_PARTITIONING;
  public String QLIST_PARTITIONING;
  public String QLIST_SUBPARTITIONING;
  public String QRANGE_PARTITIONING;

  /**
   * Namespace resolver for the sxml prefix in every XPath selection; static, so the last instance
   * to run setUseSXML sets it.
   */
  public static NSResolver s_resolver = null;
}
