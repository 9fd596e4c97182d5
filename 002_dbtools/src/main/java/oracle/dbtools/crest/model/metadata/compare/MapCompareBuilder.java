/*
 * Builds two parallel trees of MetaMapSelection nodes from two XML streams, then merges chosen
 * differences from the left data into the right map. The constructor parses each stream into a
 * map. build pairs the roots, and addStructure walks complex properties and collections, recursing
 * through processComplexProp and addExistingToLeft. Each left node is linked to a right
 * correspondent: items matched by id or by index are existing, left-only items are new, and
 * right-only items are deleted. mergeToRightMap then walks the left tree, copying selected
 * property changes and inserting, removing or moving items in rightMap in place. Both the build
 * and the merge write into rightMap, so getRightMap returns the edited map.
 */
package oracle.dbtools.crest.model.metadata.compare;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.model.metadata.MDXMLConstants;
import oracle.dbtools.crest.model.metadata.XMLToMapTransformer;
import oracle.dbtools.crest.swingui.TopView;

/**
 * Compares 2 slected maps and build Dual Object Selection.
 */
public class MapCompareBuilder extends MetaMapSelection implements MDXMLConstants {
    
    /**
     * Filled by XMLToMapTransformer in the constructor; the merge reads from this side and never
     * writes to it.
     */
    private Map leftMap=new HashMap();
    /**
     * Filled from the right stream and changed in place: addStructure may add empty lists to it
     * during the build, and mergeToRightMap writes the merged result into it.
     */
    private Map rightMap=new HashMap();
    /**
     * Class descriptions resolved from each root map; build compares them by identity before
     * creating any nodes.
     */
    private ClassDescription leftCD, rightCD;
    /**
     * Roots of the two trees; they stay null when the two root class descriptions differ.
     */
    private MetaMapSelection leftRoot, rightRoot;
    private Design design;
    /**
     * Label of the group node that collects the complex properties of one object on each side.
     */
    private final static String COMPLEX_PRPERTIES="Complex Properties";
    /**
     * Name of the left placeholder node that stands for an item present only on the right.
     */
    private static final String TO_DELETE = "TO DELETE";
    /**
     * Name of the right placeholder node that stands for an item or property present only on the
     * left.
     */
    private static final String NEW = "NEW";
    /**
     * Second lookup source, after design, used to turn an object id into a name or class.
     */
    private StorageDesign storageDesign;
    
    /**
     * Both streams are parsed with the design's compressed-design flag, so the two files must
     * share that format.
     */
    public MapCompareBuilder(Design design, StorageDesign storageDesign, InputStream leftStream,  String leftName, InputStream rightStream,  String rightName) throws UnsupportedEncodingException{
        super("");
        this.design=design;
        this.storageDesign=storageDesign;
        boolean compressedDesign=design.isCompressedDesign();
        // The left and right maps are filled before build runs, because build reads their class
        // descriptions.
        XMLToMapTransformer.transformToMap(leftMap, leftStream,  compressedDesign);
        XMLToMapTransformer.transformToMap(rightMap, rightStream,  compressedDesign);
        build(leftName, rightName);
        // resetModifiedStatus runs only on roots that exist; roots stay null when the two maps
        // describe different classes.
        if (leftRoot!=null) leftRoot.resetModifiedStatus();
        if (rightRoot!=null) rightRoot.resetModifiedStatus();
    }
    
    public MetaMapSelection getLeftRoot() {
        return leftRoot;
    }
    
    public MetaMapSelection getRightRoot() {
        return rightRoot;
    }
    
    private void build(String leftName, String rightName) {
        leftCD=getClassDecription(leftMap);
        rightCD=getClassDecription(rightMap);
        // A tree is built only when both maps resolve to the same class description; otherwise
        // leftRoot and rightRoot stay null and the constructor skips the reset calls.
        if (leftCD!=null && rightCD!=null && leftCD==rightCD) {
            ClassDescription cd=leftCD;
            // One comparator for the root properties is shared by both roots, so the pair shows
            // and copies the same property differences.
            MetaPropertiesComparator comparator=new MetaPropertiesComparator(leftMap, rightMap, cd, design, storageDesign);
            leftRoot=new MetaMapSelection(leftMap); leftRoot.setPropertiesComparator(comparator);
            rightRoot=new MetaMapSelection(rightMap); rightRoot.setPropertiesComparator(comparator);
            // The two-way link is needed because the merge code only walks the left tree and
            // reaches right data through getCorrespondentNode.
            leftRoot.setCorrespondentNode(rightRoot);
            rightRoot.setCorrespondentNode(leftRoot);
            // The source name is added to the node name, for example "Model" with leftName "a.xml"
            // becomes "Model (a.xml)".
            leftRoot.setName(leftRoot.getName()+" ("+leftName+")");
            rightRoot.setName(rightRoot.getName()+" ("+rightName+")");
            addStructure(leftRoot, rightRoot, cd, leftMap, rightMap);
        }
    }
    
    /**
     * Adds the complex-properties group first, then one pair of collection nodes for each
     * collection description in the "compare/v" order. The node pairs are linked, and
     * processCollection fills them with item pairs.
     */
    private void  addStructure(MetaMapSelection leftSelection, MetaMapSelection rightSelection, ClassDescription description,
                               Map leftMap, Map rightMap) {
        processComplexPeoperties(leftSelection,rightSelection, description,  leftMap,  rightMap);
        Collection allCollections=description.getOrderedCollectionsList("compare/v");
        for (Iterator i=allCollections.iterator(); i.hasNext(); ) {
            boolean addLeft=true;
            ClassDescription.CollectionDescription cd=(ClassDescription.CollectionDescription)i.next();
            List leftList=null, rightList=null;
            // addLeft records whether the left side really has a list for this collection; it
            // decides below whether the right map needs a new list.
            if (leftMap==null) addLeft=false;
            if (leftMap!=null) leftList=(List)leftMap.get(cd.xmlName);
            if (leftList==null) {leftList=Collections.EMPTY_LIST; addLeft=false;}
            if (rightMap!=null) rightList=(List)rightMap.get(cd.xmlName);
            // When the left has items and the right has no list, an empty ArrayList is stored in
            // rightMap under the collection name. For example, left "columns" with 3 items and no
            // right "columns" gives the right map an empty "columns" list, so mergeCollections can
            // insert into it.
            if (rightList==null) {
                if (addLeft && rightMap!=null) {
                    rightList=new ArrayList();
                    rightMap.put(cd.xmlName, rightList);
                } else {
                    // If neither side has a list, EMPTY_LIST is used; it is immutable, but nodes
                    // are only created below when a list is non-empty.
                    rightList=Collections.EMPTY_LIST;
                }
            }
            // A collection that is empty on both sides adds no nodes.
            if (leftList.size()>0 || rightList.size()>0) {
                MetaMapSelection leftCollection=new MetaMapSelection(cd.xmlName);
                MetaMapSelection rightCollection=new MetaMapSelection(cd.xmlName);
                leftCollection.setCorrespondentNode(rightCollection);
                rightCollection.setCorrespondentNode(leftCollection);
                leftCollection.setEmptyComparator(); rightCollection.setEmptyComparator();
                leftCollection.setCollectionDescription(cd); rightCollection.setCollectionDescription(cd);
                // The right collection node keeps the very list stored in rightMap;
                // mergeCollections edits that list through getListFromMap.
                leftCollection.setListFromMap(leftList); rightCollection.setListFromMap(rightList);
                leftSelection.addChild(leftCollection);
                rightSelection.addChild(rightCollection);
                processCollection(leftCollection, rightCollection, leftList, rightList, cd);
            }
        }
        
    }
    private Map createMap( Map source, ClassDescription objectCD ) 
    {
        Map started = null;
        String cls = null;
        if (source != null) {
            try {
                Class result = Class.forName(source.getClass().getName());
                if ((Object) result instanceof Map) {
                    started = (Map) (Object) result;
                }
                cls = (String) started.get("class");
                
            } catch (ClassNotFoundException ex1) {
                started = new TreeMap();
            }
        } else {
            started = new TreeMap();
        }
        if (cls != null) {
            started.put("class", cls);
        } else if (objectCD != null) {
            started.put("class", objectCD.getClassName());
        }
        return started;
    }
    
    /**
     * Gathers the complex (non-simple) properties present on either side and, when at least one
     * exists, adds a pair of group nodes holding one pair per property.
     */
    private  void processComplexPeoperties( MetaMapSelection leftSelection, MetaMapSelection rightSelection, ClassDescription description,
                                          Map leftMap, Map rightMap) {
        if (description==null) return;
        List complexPeoperties=new ArrayList();
        for (Iterator i=description.getPropertiesList().iterator(); i.hasNext(); ) {
            ClassDescription.PropertyDescription propD=(ClassDescription.PropertyDescription)i.next();
            // Referred properties are skipped unless they are property maps or maps; simple,
            // string and rectangle properties are left to the properties comparator.
            if (propD.isReferred() && !propD.isPropertyMap  && !propD.isMap) continue;
            if (propD.isSimpleClass() || propD.isStringClass()  || propD.isRectangle) continue;
            // leftMap is dereferenced here without a null check, so callers must pass a non-null
            // left map whenever the description has non-simple properties; rightMap may be null.
            Object mapValue=leftMap.get(propD.xmlName);
            // A property counts if either side has a value, so properties added or removed on one
            // side still get a node.
            if (mapValue==null && rightMap!=null) mapValue=rightMap.get(propD.xmlName);
            if (mapValue!=null) {
                complexPeoperties.add(propD);

            }
        }
        boolean hasPropertyMap=false;
        // A class flagged isPropertyMap keeps its property map under the fixed key "propertyMap",
        // which is checked separately.
        if (description.isPropertyMap) {
            Object mapValue=leftMap.get("propertyMap");
            if (mapValue==null && rightMap!=null) mapValue=rightMap.get("propertyMap");
            if (mapValue!=null) {
                hasPropertyMap=true;
            }
        }

        if (complexPeoperties.size()>0 || hasPropertyMap) {
            MetaMapSelection leftComplex=new MetaMapSelection(COMPLEX_PRPERTIES);
            MetaMapSelection rightComplex=new MetaMapSelection(COMPLEX_PRPERTIES);
            leftComplex.setComplexPropertiesList(true);
            rightComplex.setComplexPropertiesList(true);
            // The group nodes keep their owning maps; mergeComplexProperties puts and removes keys
            // in the map of the right group.
            leftComplex.setMap(leftMap);
            rightComplex.setMap(rightMap);
            leftComplex.setCorrespondentNode(rightComplex);
            rightComplex.setCorrespondentNode(leftComplex);
            leftComplex.setEmptyComparator();
            rightComplex.setEmptyComparator();
            leftSelection.addChild(leftComplex);
            rightSelection.addChild(rightComplex);
            
            for (Iterator i=complexPeoperties.iterator(); i.hasNext(); ) {
                ClassDescription.PropertyDescription propD=(ClassDescription.PropertyDescription)i.next();
                processComplexProp(leftComplex, rightComplex, leftMap, rightMap, propD.xmlName);
            }
            if (hasPropertyMap) processComplexProp(leftComplex, rightComplex, leftMap, rightMap, "propertyMap");
        }
    }
    
    /**
     * Builds one node pair for a single complex property value and recurses into it when its class
     * description is known. Left-only gives a new pair; right-only gives a deleted pair with a
     * TO_DELETE placeholder on the left.
     */
    private void processComplexProp( MetaMapSelection leftSelection, MetaMapSelection rightSelection, Map leftMap, Map rightMap, String xmlProp) {
        
        Map leftMapProp=(Map)leftMap.get(xmlProp);
        Map rightMapProp=rightMap==null ? null : (Map)rightMap.get(xmlProp);
        Class leftClass=null, rightClass=null;
        ClassDescription cd=null;
        MetaMapSelection left, right;
        // No left value means the property exists only on the right, so the left side gets a
        // placeholder marked deleted.
        if (leftMapProp==null) {
            left=new MetaMapSelection(TO_DELETE);
            left.setStatus(STATE_DELETED);
        } else {
            cd=getClassDecription(leftMapProp);
            left=new MetaMapSelection(leftMapProp);
            // Naming falls back in order: the design object's name for the map's id, then the
            // map's "foType" value, then the XML property name.
            if ("NONAME".equals(left.getName())) {
                String designObject=getObjectName(leftMapProp);
                if (designObject!=null) left.setName(designObject);
                else left.setName(xmlProp);
            }
            
        }
        if (rightMapProp!=null) {
            if (cd==null) cd=getClassDecription(leftMapProp);
            right=new MetaMapSelection(rightMapProp);
            if ("NONAME".equals(right.getName())) {
                String designObject=getObjectName(rightMapProp);
                if (designObject!=null) right.setName(designObject);
                else right.setName(xmlProp);
            }

        } else {
            // No right value means the property is only on the left; both nodes are marked new,
            // and the merge copies the left map into the right map.
            right=new MetaMapSelection(NEW); //-- to show all properties as new
            left.setStatus(STATE_NEW);
            right.setStatus(STATE_NEW);
        }
        MetaPropertiesComparator comparator;
        // Without a class description the comparator is built with the boolean form, which is also
        // used for map collection items.
        if (cd==null) comparator=new MetaPropertiesComparator(leftMapProp, rightMapProp, true, design, storageDesign);
        else comparator=new MetaPropertiesComparator(leftMapProp, rightMapProp, cd, design, storageDesign);
        // When the node has no object class, one is looked up by the value's id, first on the left
        // map and then on the right.
        Class presentationClass=left.getObjectClass();
        if (presentationClass==null) {
            presentationClass=getClassByObject(leftMapProp);
            if (presentationClass==null) presentationClass=getClassByObject(rightMapProp);
            if (presentationClass!=null) {
                left.setChildClass(presentationClass); right.setChildClass(presentationClass);
            }
        }
        // Only TopView classes are stored as the object class; other classes are kept as the child
        // class only.
        if (presentationClass!=null && TopView.class.isAssignableFrom(presentationClass)) {
            left.setObjectClass(presentationClass); right.setObjectClass(presentationClass);
        }

        // A deleted left placeholder makes the right node deleted too, so both sides show the same
        // state.
        if (left.getStatus()==STATE_DELETED) right.setStatus(STATE_DELETED);
        left.setCorrespondentNode(right);
        right.setCorrespondentNode(left);
        left.setPropertiesComparator(comparator);
        right.setPropertiesComparator(comparator);
        // The XML key is recorded on both nodes; mergeComplexProperties uses it to put or remove
        // the entry in the right map.
        left.setComplexPropertyXMLName(xmlProp);
        right.setComplexPropertyXMLName(xmlProp);
        leftSelection.addChild(left);
        rightSelection.addChild(right);
        // Nested collections and complex properties are expanded only when a class description was
        // found.
        if (cd!=null) {
            addStructure(left, right, cd, leftMapProp, rightMapProp);
        }

    }

    /**
     * Matches the items of one collection, existing left items first and unmatched right items
     * second, so deleted pairs always follow the left-side pairs.
     */
    private void processCollection( MetaMapSelection leftSelection, MetaMapSelection rightSelection, List leftList, List rightList, ClassDescription.CollectionDescription cd) {
        // ids are used for matching if either list's first item has a usable id; otherwise items
        // are paired by index.
        boolean hasID= hasID(leftList, cd) || hasID(rightList, cd);
        // Collects the right items already paired, so the second pass can add the rest as deleted.
        List used=new ArrayList();
        if (leftList==null) return;
        if (cd.itemIsRef) {
            addExistingRefsToLeft(leftSelection, rightSelection, leftList, rightList, cd, hasID, used);
            addDeletedRefsToRight(leftSelection, rightSelection, leftList, rightList, cd, hasID, used);
        } else {
        
        addExistingToLeft(leftSelection, rightSelection, leftList, rightList, cd, hasID, used);
        addDeletedToRight(leftSelection, rightSelection, leftList, rightList, cd, hasID, used);
        }
    }
    
    /**
     * For each left item, finds its right correspondent, builds the pair with a comparator,
     * resolves the item class, and recurses into matched pairs. Example with ids: left [A:1, B:2]
     * and right [B:2, C:3] give A new, B matched with rightPos 0 and leftPos 1, and C is left for
     * addDeletedToRight.
     */
    private void addExistingToLeft(MetaMapSelection leftSelection, MetaMapSelection rightSelection, List leftList, List rightList, ClassDescription.CollectionDescription cd, boolean hasID, List used) {
        MetaMapSelection left,right;
        for (int j=0; j<leftList.size(); j++) {
            int rightPos=-1, leftPos=-1;
            Map left_j=(Map)leftList.get(j);
            String id=getID(left_j);
            Map correspondent=null;
            
            if (hasID) {
                leftPos=j;
                // rightPos is the correspondent's index in the right list; it is kept so the tree
                // can show the right side's order.
                correspondent=getByID(rightList, id);
                if (correspondent!=null) rightPos=rightList.indexOf(correspondent); //we need to find position in order to keep order
            } else {
                // In index mode the left item at j is paired with the right item at j, and
                // positions stay -1.
                correspondent=getByPosition(rightList, j);
            }
            // used.contains later relies on Map equality, which compares content, not identity.
            if (correspondent!=null) used.add(correspondent);
            ClassDescription cd_j=getClassDecription(left_j);
            ClassDescription cd_right_j=null;
            MetaPropertiesComparator comparator;
            // Map items get the boolean-form comparator; other items get a comparator built from
            // the item's own class description.
            if (cd.isMapItem) {
                comparator=new MetaPropertiesComparator(left_j, correspondent, true, design, storageDesign);
                left=new MetaMapSelection(left_j);
                left.setItemPosition(leftPos); 
                left.setItemPositionImportant(isItemPositionImportant(cd));
                if ("NONAME".equals(left.getName())) {
                    String designObject=getObjectName(left_j);
                    if (designObject!=null) left.setName(designObject);
                    else left.setName(cd.itemXmlName);
                }
                Class childClass=left.getObjectClass();
                // A missing class, or a RelationalObjectProxy class, is replaced by the class of
                // the object the item's id names; failing that, the collection node's object class
                // is used.
                if (childClass==null || RelationalObjectProxy.class.isAssignableFrom(childClass)) {
                    Class classByObject=getClassByObject(left_j);
                    if (classByObject!=null) {
                        childClass=classByObject;
                        left.setObjectClass(classByObject);
                    } else if (leftSelection.getObjectClass()!=null) {
                        //use parental class (collection is subordinate)
                        childClass=leftSelection.getObjectClass();
                        left.setObjectClass(childClass);
                    }
                }
                if (childClass!=null) {
                    left.setChildClass(childClass); 
                    if (TopView.class.isAssignableFrom(childClass)) {
                        //diagram views take the class of the referenced design object
                        Class classByObject=getClassByObject(left_j);
                        if (classByObject!=null) {
                            childClass=classByObject;
                            left.setObjectClass(classByObject);
                        } else if (leftSelection.getObjectClass()!=null) {
                            //use parental class (collection is subordinate)
                            childClass=leftSelection.getObjectClass();
                            left.setObjectClass(childClass);
                        }

                        left.setObjectClass(childClass);
                    }
                }
                if (correspondent!=null) {
                    right=new MetaMapSelection(correspondent);
                    right.setItemPosition(rightPos); 
                    right.setItemPositionImportant(isItemPositionImportant(cd));
                    if ("NONAME".equals(right.getName())) {
                        String designObject=getObjectName(correspondent);
                        if (designObject!=null) right.setName(designObject);
                        else right.setName(cd.itemXmlName);
                    }
                } else {
                    // With no correspondent, the right node is named after the left item's "name"
                    // entry, or NEW, and both nodes are marked new.
                    String objectName=null;
                    if (left_j!=null) objectName=(String)left_j.get("name");
                    if (objectName==null) objectName=NEW;
                    right=new MetaMapSelection(objectName);
                    left.setStatus(STATE_NEW);
                    right.setStatus(STATE_NEW);
                    // In id mode the right placeholder takes the left index, so the new item is
                    // shown in its place in the collection order.
                    if (leftPos>-1) {
                        right.setItemPosition(leftPos); //ensure that proper collection order will be shown
                        right.setItemPositionImportant(isItemPositionImportant(cd));
                    }
                }
                // If the left item gave no class, the right correspondent's id is tried;
                // getClassByObject returns null for a null map id lookup miss.
                if (childClass==null) {
                    childClass=getClassByObject(correspondent);
                }
                if (childClass!=null) {
                    right.setObjectClass(childClass);
                    right.setChildClass(childClass);
                    left.setChildClass(childClass);
                    if (TopView.class.isAssignableFrom(childClass)) {
                        right.setObjectClass(childClass);
                        left.setObjectClass(childClass);
                    }
                }
            } else {
                comparator=new MetaPropertiesComparator(left_j, correspondent, cd_j, design, storageDesign);
                left=new MetaMapSelection(left_j);
                
                left.setItemPosition(leftPos); 
                left.setItemPositionImportant(isItemPositionImportant(cd));
                if ("NONAME".equals(left.getName())) {
                    String designObject=getObjectName(left_j);
                    if (designObject!=null) left.setName(designObject);
                    else left.setName(cd.itemXmlName);
                }
                // Same class resolution as the map-item branch, done on the item's own object
                // class.
                Class childClass=left.getObjectClass();
                
                if (childClass==null || RelationalObjectProxy.class.isAssignableFrom(childClass)) {
                    Class classByObject=getClassByObject(left_j);
                    if (classByObject!=null) {
                        childClass=classByObject;
                        left.setObjectClass(classByObject);
                    } else if (leftSelection.getObjectClass()!=null) {
                        //use parental class (collection is subordinate)
                        childClass=leftSelection.getObjectClass();
                        left.setObjectClass(childClass);
                    }
                }
                if (childClass!=null) {
                    left.setChildClass(childClass);
                    if (TopView.class.isAssignableFrom(childClass)) {
                        //diagram views take the class of the referenced design object
                        Class classByObject=getClassByObject(left_j);
                        if (classByObject!=null) {
                            childClass=classByObject;
                            left.setObjectClass(classByObject);
                        } else if (leftSelection.getObjectClass()!=null) {
                            //use parental class (collection is subordinate)
                            childClass=leftSelection.getObjectClass();
                            left.setObjectClass(childClass);
                        }
                        
                        left.setObjectClass(childClass);
                    }
                }
                
                if (correspondent!=null) {
                    right=new MetaMapSelection(correspondent);
                    right.setItemPosition(rightPos); 
                    right.setItemPositionImportant(isItemPositionImportant(cd));
                    if ("NONAME".equals(right.getName())) {
                        String designObject=getObjectName(correspondent);
                        if (designObject!=null) right.setName(designObject);
                        else right.setName(cd.itemXmlName);

                }
                } else {
                    // An unmatched left item makes a placeholder named after its "name" entry, or
                    // NEW when absent.
                    String objectName=null;
                    if (left_j!=null) objectName=(String)left_j.get("name");
                    if (objectName==null) objectName=NEW;
                    right=new MetaMapSelection(objectName);
                    left.setStatus(STATE_NEW);
                    right.setStatus(STATE_NEW); //should show all properties as new
                    if (leftPos>-1) {
                        right.setItemPosition(leftPos); 
                        right.setItemPositionImportant(isItemPositionImportant(cd));
                    }
                }
                // The class found here is written to both sides, so a pair always shares one child
                // class.
                if (childClass==null) {
                    childClass=getClassByObject(correspondent);
                }
                if (childClass!=null) right.setObjectClass(childClass); 
                if (childClass!=null) right.setChildClass(childClass);
                if (childClass!=null) left.setChildClass(childClass);
                if (childClass!=null && TopView.class.isAssignableFrom(childClass)) {
                    
                    right.setObjectClass(childClass); left.setObjectClass(childClass);
                }
                
            }
            left.setCorrespondentNode(right);
            right.setCorrespondentNode(left);
            left.setPropertiesComparator(comparator);
            right.setPropertiesComparator(comparator);
            leftSelection.addChild(left);
            rightSelection.addChild(right);
            // When the collection node has no object class, its child class is taken from the
            // current item; this runs for every item, so the last one decides.
            if (leftSelection.getObjectClass()==null) {
                leftSelection.setChildClass(left.getObjectClass());
                rightSelection.setChildClass(right.getObjectClass());
            }
            // Only matched pairs with a class description are expanded; new items are shown
            // without nested nodes.
            if (cd_j!=null && correspondent!=null) {
                addStructure(left, right, cd_j, left_j, correspondent);
            }
        }
    }
    
    /**
     * Adds a deleted pair for each right item that no left item claimed, with a TO_DELETE
     * placeholder on the left. Its comparator compares an empty map with the right item, so every
     * right property shows as removed.
     */
    private void addDeletedToRight(MetaMapSelection leftSelection, MetaMapSelection rightSelection, List leftList, List rightList, ClassDescription.CollectionDescription cd, boolean hasID, List used) {
        MetaMapSelection left,right;
        for (int k=0; k<rightList.size(); k++) {
            Map right_k=(Map)rightList.get(k);
            // Items in used were already paired by addExistingToLeft and are skipped.
            if (!used.contains(right_k)) {
                Map correspondent2=Collections.EMPTY_MAP;
                ClassDescription cd_0=getClassDecription(right_k);
                ClassDescription cd_right_k=null;
                // The map-item and class-description branches differ only in how the comparator is
                // built.
                if (cd.isMapItem) {
                    MetaPropertiesComparator comparator=new MetaPropertiesComparator(correspondent2, right_k,  true, design, storageDesign);
                    left=new MetaMapSelection(TO_DELETE);
                    right=null;
                    if (right_k!=null) {
                        right=new MetaMapSelection(right_k);
                        if ("NONAME".equals(right.getName())) {
                            String designObject=getObjectName(right_k);
                            if (designObject!=null) right.setName(designObject);
                            else right.setName(cd.itemXmlName);
                        }
                    }
                    left.setStatus(STATE_DELETED);
                    left.setCorrespondentNode(right);
                    left.setPropertiesComparator(comparator);
                    leftSelection.addChild(left);
                    rightSelection.addChild(right);
                    if (right!=null) {
                        right.setStatus(STATE_DELETED);
                        // The left placeholder takes the right item's object class; if that is
                        // null, both fall back to the collection node's object class.
                        left.setChildClass(right.getObjectClass());
                        right.setCorrespondentNode(left);
                        right.setPropertiesComparator(comparator);
                         if (right.getObjectClass()==null) {
                            right.setChildClass(leftSelection.getObjectClass());
                            left.setChildClass(leftSelection.getObjectClass());
                        }
                    }
                
                } else {
                    MetaPropertiesComparator comparator=new MetaPropertiesComparator(correspondent2, right_k, cd_0, design, storageDesign);
                    left=new MetaMapSelection(TO_DELETE);
                    right=null;
                    if (right_k!=null) {
                    right=new MetaMapSelection(right_k);
                    if ("NONAME".equals(right.getName())) {
                        String designObject=getObjectName(right_k);
                        if (designObject!=null) right.setName(designObject);
                        else right.setName(cd.itemXmlName);
                    }
                    }
                    left.setStatus(STATE_DELETED);
                    left.setCorrespondentNode(right);
                    
                    left.setPropertiesComparator(comparator);
                    leftSelection.addChild(left);
                    rightSelection.addChild(right);
                                                                                            
                    if (right!=null) {
                        right.setStatus(STATE_DELETED);
                        left.setChildClass(right.getObjectClass());
                        right.setCorrespondentNode(left);
                        right.setPropertiesComparator(comparator);
                        if (right.getObjectClass()==null) {
                            right.setChildClass(leftSelection.getObjectClass());
                            left.setChildClass(leftSelection.getObjectClass());
                        }
                    }
                } 
            }
        }      
        
    }
    
    /**
     * Handles reference collections, whose items are id strings. Each left id becomes a pair; it
     * is existing if the id also appears on the right, and new otherwise. Example: left ["a","b"]
     * and right ["b","c"] give a new and b existing, while c is left for addDeletedRefsToRight.
     */
    private void addExistingRefsToLeft(MetaMapSelection leftSelection, MetaMapSelection rightSelection, List leftList, List rightList, ClassDescription.CollectionDescription cd, boolean hasID, List used) {
        MetaMapSelection left,right;
        for (int j=0; j<leftList.size(); j++) {
            String left_j=(String)leftList.get(j);
            
            // The left id itself goes into used; since equal strings are equal, this also marks
            // the matching right id as taken.
            used.add(left_j);
            
            String foName=getObjectName(left_j);
            if (foName==null) foName=cd.itemXmlName;
            // The position is used only to tell present from absent; -1 means the id is only on
            // the left.
            int refPos=getRefPosByID(rightList, left_j);
            Class childClass1=getClassByObject(left_j);
            left=new MetaMapSelection(foName);
            left.setChildClass(childClass1);
            // The reference id is what mergeCollections inserts into the right list for a new
            // reference.
            left.setReferenceID(left_j);
            if (refPos>-1) {
                right=new MetaMapSelection(foName);
            } else {
                right=new MetaMapSelection(NEW);
                left.setStatus(STATE_NEW);
                right.setStatus(STATE_NEW);
            }
            right.setChildClass(childClass1);
                left.setCorrespondentNode(right);
                right.setCorrespondentNode(left);
                // References have no properties of their own, so the empty comparator is used on
                // both sides.
                left.setPropertiesComparator(EMPTY_COMPARATOR);
                right.setPropertiesComparator(EMPTY_COMPARATOR);
            leftSelection.addChild(left);
            rightSelection.addChild(right);
            if (leftSelection.getObjectClass()==null) {
                leftSelection.setChildClass(left.getObjectClass());
                rightSelection.setChildClass(right.getObjectClass());
            }
        }   
        
    }
    
    /**
     * Adds a deleted pair, with both nodes marked deleted, for each right reference id that the
     * left list does not contain.
     */
    private void addDeletedRefsToRight(MetaMapSelection leftSelection, MetaMapSelection rightSelection, List leftList, List rightList, ClassDescription.CollectionDescription cd, boolean hasID, List used) {

        MetaMapSelection left,right;
        for (int k=0; k<rightList.size(); k++) {
            String right_k=(String)rightList.get(k);
            String foName=getObjectName(right_k);
            if (foName==null) foName=cd.itemXmlName;
            if (!used.contains(right_k)) {

                MetaPropertiesComparator comparator=EMPTY_COMPARATOR;
                Class childClass1=getClassByObject(right_k);
                left=new MetaMapSelection(TO_DELETE);
                right=new MetaMapSelection(foName);
                    
                    left.setStatus(STATE_DELETED);
                    right.setStatus(STATE_DELETED);
                    right.setChildClass(childClass1);
                    left.setChildClass(childClass1);
                    left.setCorrespondentNode(right);
                    right.setCorrespondentNode(left);
                    left.setPropertiesComparator(comparator);
                    right.setPropertiesComparator(comparator);
                    // Both nodes carry the id; mergeCollections removes the right node's id from
                    // the right list.
                    left.setReferenceID(right_k);
                    right.setReferenceID(right_k);
                leftSelection.addChild(left);
                rightSelection.addChild(right);
                // A right node without an object class takes the collection node's object class as
                // child class on both sides.
                if (right.getObjectClass()==null)  {
                    right.setChildClass(leftSelection.getObjectClass());
                    left.setChildClass(leftSelection.getObjectClass());
                }
                
            }
        }      
        
    }
    
    
    /**
     * Only the first item is checked: reference collections always count as having ids, and map
     * items need an id that is non-null and not "NO_ID". An empty or null list gives false.
     */
    private boolean hasID(List items, ClassDescription.CollectionDescription cd) {
        if (items==null || items.size()<=0) return false;
        if (cd.itemIsRef ) return true;
        Object obj=items.get(0);
        if (obj instanceof Map) {
            String id=getID((Map)obj);
            if (id==null || "NO_ID".equals(id)) return false;
            else return true;
        } else return false; 
        
    }
    /**
     * Returns the first item whose id equals the given id; items without an id never match, and a
     * miss gives null.
     */
    private Map getByID(List items, String id) {
        for (Iterator i=items.iterator(); i.hasNext(); ) {
            Map mapItem=(Map)i.next();
                String id_i=getID(mapItem);
                if (id_i!=null && id_i.equals(id)) return mapItem;
        }      
        return null;
    }
    
    /**
     * Returns the index of the first occurrence of the id, or -1 when it is absent.
     */
    private int getRefPosByID(List items, String id) {
        for (Iterator i=items.iterator(); i.hasNext(); ) {
            String mapItem=(String)i.next();
                String id_i=mapItem;
                if (id_i!=null && id_i.equals(id)) return items.indexOf(mapItem);
        }      
        return -1;
    }
    
    /**
     * Returns the item at the same index, or null once pos passes the end; for example, a third
     * left item against a two-item right list gets no correspondent and is marked new.
     */
    private Map getByPosition(List items, int pos) {
        if (pos<items.size() && items instanceof List)
        return (Map)((List)items).get(pos);
        else return null;
        
    }
    
    /**
     * Uses the design object's name for the map's id, and otherwise the map's "foType" value; the
     * storage design is not consulted here.
     */
    private String getObjectName(Map leftMapProp) {
        if (leftMapProp==null) return null;
        String id=getID(leftMapProp);
        
        if (design!=null) {
            ModelIDObject designObject=design.getDesignObject(id);
            if (designObject!=null) return designObject.getName();
        }
        String name=(String)leftMapProp.get("foType");
        return name;
    }
    
    /**
     * Looks the id up in the design first, then in the storage design, and returns null when
     * neither knows it.
     */
    private Class getClassByObject(Map leftMapProp) {
        String id=getID(leftMapProp);
        
        if (design!=null) {
            DesignObject designObject=design.getDesignObject(id);
            if (designObject!=null) {
                //indexes backing a foreign key are shown as FK index associations
                if (designObject instanceof Index) {
                    if (((Index)designObject).isFK())
                        return FKIndexAssociation.class;
                }
           return designObject.getClass();
            }
        }
        if (storageDesign!=null) {
            StorageObject storageObject=storageDesign.getStorageObject(id);
            if (storageObject!=null) return storageObject.getClass();
        }
        return null;
    }
    
    
    /**
     * Looks a reference id up in the design, then in the storage design, and returns that object's
     * name or null.
     */
    private String getObjectName(String id) {
        
        if (design!=null) {
            ModelIDObject designObject=design.getDesignObject(id);
            if (designObject!=null) return designObject.getName();
        }
        if (storageDesign!=null) {
            ModelIDObject designObject=storageDesign.getStorageObject(id);
            if (designObject!=null) return designObject.getName();
        }
        return null;
    }
    
    /**
     * Only the design is searched for references, and its class is returned without the FK index
     * mapping.
     */
    private Class getClassByObject(String id) {
        
        if (design!=null) {
            DesignObject designObject=design.getDesignObject(id);
            if (designObject!=null) return designObject.getClass();
        }
        return null;
    }

    
    /**
     * Requires a built tree, since leftRoot is used directly. Property values are copied first,
     * then the structure of the right map is changed.
     */
    public void mergeToRightMap() {
        copyProperties(leftRoot);
        mergeStructure(leftRoot);
    }
    
    public Map getRightMap() {
        return rightMap;
    }
    public Map getLefttMap() {
        return leftMap;
    }
    
    /**
     * Copies the selected property differences of every selected and modified node into the right
     * data, recursing through the left tree.
     */
    private void copyProperties(MetaMapSelection selection) {
        // New and deleted nodes are whole-object changes handled by mergeStructure, so their
        // subtrees are not visited here.
        if (selection.getStatus()==ModelIdObjectSelection.STATE_DELETED || selection.getStatus()==ModelIdObjectSelection.STATE_NEW) {
            return;
        }
        if (selection.isSelected() && selection.isModified()) {
            MetaPropertiesComparator comparator=selection.getPropertiesComparator();
            if (comparator!=null) {
                comparator.copySelectedProperties();
            }
        }
        java.util.List childs=selection.getChilds();
        for (Iterator i=childs.iterator(); i.hasNext(); ) {
            copyProperties((MetaMapSelection)i.next());
        }
    }
    
    /**
     * Collection nodes are merged first; the loop below then recurses into their children.
     * Complex property groups handle their own children.
     */
    private void mergeStructure(MetaMapSelection selection) {
        // New and deleted nodes are added or removed as a whole by their parent collection or
        // complex group, so the recursion stops at them.
        if (selection.getStatus()==ModelIdObjectSelection.STATE_DELETED || selection.getStatus()==ModelIdObjectSelection.STATE_NEW) {
            return;
        }
            if (selection.isMetaCollection()) {
                mergeCollections(selection);
            }
                if (selection.isComplexPropertiesList()) {
                    mergeComplexProperties(selection);
                } else {
                    for (Iterator i=selection.getChilds().iterator(); i.hasNext();) {
                        mergeStructure((MetaMapSelection)i.next());
                    }
                }
    }
                    
    /**
     * Applies the selected complex-property changes to the map held by the right group node:
     * deleted removes the key, new puts the left map under the key, and existing recurses.
     */
    private void mergeComplexProperties(MetaMapSelection selection) {
                Map map=selection.getCorrespondentNode().getMap();
                // The right owning map can be null when the right object is absent; nothing is
                // merged then.
                if (map==null) return;
                for (Iterator i=selection.getChilds().iterator(); i.hasNext();) {
                    MetaMapSelection complex=(MetaMapSelection)i.next();
                    if (!complex.isSelected()) continue;
                    String xmlPropertyName=complex.getComplexPropertyXMLName();
                    if (complex.getStatus()==ModelIdObjectSelection.STATE_DELETED) {
                        if (xmlPropertyName!=null) {
                            map.remove(xmlPropertyName);
                        }
                    } else if (complex.getStatus()==ModelIdObjectSelection.STATE_NEW) {
                        if (xmlPropertyName!=null) {
                            Map mappedValue=complex.getMap();
                            if (mappedValue!=null) {
                                map.put(xmlPropertyName, mappedValue);
                            }
                        }
                    } else {
                        mergeStructure(complex);
                    }
                }
        
    }
                                                   
    /**
     * Changes the right list in place in two passes. First, selected deleted items are removed.
     * Then selected new items are inserted at their index, and existing items are moved to it.
     */
    private void mergeCollections(MetaMapSelection selection) {
            ClassDescription.CollectionDescription cd=selection.getCollectionDescription();
            // This is the list stored in rightMap by addStructure, so the changes land in the
            // right map.
            List listRight=selection.getCorrespondentNode().getListFromMap();
            if (listRight==null) return;
            for (Iterator i=selection.getChilds().iterator(); i.hasNext();) {
                MetaMapSelection element=(MetaMapSelection)i.next();
                if (element.getStatus()==ModelIdObjectSelection.STATE_DELETED && element.isSelected()) {
                    if (cd.itemIsRef) {
                        String refID=element.getCorrespondentNode().getReferenceID();
                        if (refID!=null) listRight.remove(refID);
                    } else {
                        Map mapRight=element.getCorrespondentNode().getMap();
                        // List.remove with a map removes the first equal map, compared by content.
                        if (mapRight!=null) listRight.remove(mapRight);
                    }
                }
            }
            // pos counts every child, selected or not, so it is the child's index in the left
            // tree. Example: right [B, C] with children A new, B existing and C deleted, all
            // selected. The first pass gives [B]; A is inserted at 0, giving [A, B]; B is found at
            // index 1, which equals pos, so the result is [A, B].
            int pos=0;
            for (Iterator i=selection.getChilds().iterator(); i.hasNext();) {
                MetaMapSelection element=(MetaMapSelection)i.next();
                if (element.isSelected()) {
                    if (cd.itemIsRef) {
                        MetaMapSelection correspondent=null;
                            if (element.getStatus()==ModelIdObjectSelection.STATE_NEW) {
                                //new reference
                                String reference=element.getReferenceID();
                                if (reference!=null) {
                                    // When pos is past the end the id is appended; when pos equals
                                    // the size, add at pos also appends.
                                    if (pos>listRight.size()) listRight.add(reference); //add at the end of list orif position is higher than size
                                    else listRight.add(pos, reference);
                                }
                            } else if (element.getStatus()==ModelIdObjectSelection.STATE_DELETED) {
                                //deleted
                                //do nothing -> delete was processd in previous for loop
                            } else {
                                //existing
                                correspondent=element.getCorrespondentNode();
                                String refID=correspondent.getReferenceID();
                                // An existing id found at another index is removed and put back at
                                // pos, or at the end if the shortened list is too short.
                                if (refID!=null && listRight.indexOf(refID)!=pos) {//if not same than has been deleted and now should be at another position, add at corresponding position (or end)
                                    if (listRight.remove(refID)) {
                                        if (pos>listRight.size()) listRight.add(refID); //add at the end of list orif position is higher than size
                                        else listRight.add(pos, refID);
                                    }
                                }
                            }
                    } else {
                        MetaMapSelection correspondent=null;
                            if (element.getStatus()==ModelIdObjectSelection.STATE_NEW) {
                                //add new to right map
                                Map toRightMap=element.getMap();
                                if (toRightMap!=null) {
                                    // For example, with a right list of size 1 and a new item at
                                    // pos 3, the map is appended at index 1.
                                    if (pos>listRight.size()) {
                                        listRight.add(toRightMap); //add at the end of list orif position is higher than size
                                    } else {
                                        listRight.add(pos, toRightMap);
                                    }
                                    
                                }
                            } else if (element.getStatus()==ModelIdObjectSelection.STATE_DELETED) {
                                //deleted: already removed in previous loop
                            } else {
                                correspondent=element.getCorrespondentNode();
                                Map rem=correspondent.getMap(); //return existing map for deletion
                                // The item's own content is merged once, by the loop in
                                // mergeStructure that runs after this method.
                                if (rem!=null) {
                                    // The item's map is moved only when its index differs from
                                    // pos; removing first shortens the list, which is why pos is
                                    // compared with the size again.
                                    if (listRight.indexOf(rem)!=pos) { //if not same than has been deleted and now should be at another position, add at correspondent position (or end)
                                        if (rem!=null && listRight.remove(rem)) {
                                            if (pos>listRight.size()) listRight.add(rem); //add at the end of list orif position is higher than size
                                            else listRight.add(pos, rem);
                                        }
                                    }
                                }
                            }
                    }
                }
                pos++;
            }
    }
            
    /**
     * Requires both roots; it throws when the root class descriptions differed and no tree was
     * built.
     */
    public void updateBothModifiedStatus() {
        leftRoot.resetModifiedStatus();
        rightRoot.resetModifiedStatus();
    }
    /**
     * Proxy, object view, diagram and connector items never count as ordered; other collections
     * follow their isOrderImportant flag.
     */
    private boolean isItemPositionImportant(ClassDescription.CollectionDescription cd) {
        if (cd.isProxyitem || cd.isObjectViewItem || cd.isTVDiagramItem || cd.isTVConnectorItem) return false;
        return cd.isOrderImportant;
    }
}
