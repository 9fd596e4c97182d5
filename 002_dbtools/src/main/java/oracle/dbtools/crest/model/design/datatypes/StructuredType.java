/*
 * Models a structured datatype with two child collections, attributes (TypeElement) and methods
 * (Method), and at most one parent type for single inheritance. Adding a child gives it an ID
 * unique among that kind of child in this type, links it back to this type, registers it in the
 * design-wide set, listens to it and fires a change; removing a child reverses those steps. The
 * parent is held either as a resolved reference or as a pending ID that getParentType resolves
 * later, and a DTInheritance object links parent to child. Outside loading, change events go down
 * to direct subtypes, and from there to every descendant. Hierarchy queries walk up the parent
 * chain or scan the design's set of structured types for types whose parent is this one.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.IDGenerator;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.AbstractDTTV;
import oracle.dbtools.crest.swingui.editor.datatypes.StructuredTypePropertiesDialogEx;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.ide.Ide;

/**
 * Listens to its own elements and methods, so an OBJECT_REMOVED event from either detaches that
 * child through changed.
 */
public class StructuredType extends AbstractDTObject implements ObjectListener, Datatype, EditableFonts {
   /**
    * Resolved parent reference; null when there is no parent or the parent is still pending as
    * parentTypeID.
    */
   private StructuredType parentType;
   
   /**
    * Pending parent ID used until getParentType resolves it; the empty string means nothing is
    * pending.
    */
   private String parentTypeID = "";
   
   /**
    * Filled by translateIdToObject while loading, so createInheritance can reuse the relation that
    * was saved with that ID instead of creating a new one.
    */
   private String inheritanceRelationID = "";
   
   /**
    * One event instance is reused for method add and remove and for moves; its affected object is
    * overwritten on each use, so listeners must read it during the callback.
    */
   protected ObjectChangeEvent sharedEvent = new ObjectChangeEvent("ChangeEvent");
   
   private IDGenerator localIDGenerator;
   
   private IDGenerator methodIDGenerator;
   
   /**
    * Maps each attribute's object ID to the attribute, so generated IDs are retried until unused;
    * methods have their own map and generator, so an attribute and a method may end up with the
    * same ID string.
    */
   private Map localIDs = new TreeMap();
   
   private Map methodIDs = new TreeMap();
   
   private boolean isFinal = false;
   
   private boolean instantiable = true;
   
   /**
    * Relation whose source is the parent and whose target is this type; null when no relation has
    * been built.
    */
   private DTInheritance inheritanceRelation;
   
   /**
    * Shown as tree child 0 and methods as tree child 1, matching getChild and getIndexForChild.
    */
   private DesignObjectCollection elements = new DesignObjectCollection();
   
   private DesignObjectCollection methods = new DesignObjectCollection();
   
   private List editableFonts;
   
   protected ObjectChangeEvent predefinedEvent = 
      new ObjectChangeEvent(Messages.getString("StructuredType.PredefinedStatusChanged"));
   
   private static final Logger LOGGER = new Logger(StructuredType.class);
   
   static final public String TYPE_NAME = "StructuredType";
   
   /**
    * The collections are set up before initEditableFonts, which reads default fonts through the
    * design part passed to the superclass.
    */
   public StructuredType(final DesignPart designPart) {
      super(designPart);
      elements.setParent(this);
      elements.setName(Messages.getString("StructuredType.Attributes"));
      elements.setElementDescriptor(TypeElement.class);
      
      methods.setParent(this);
      methods.setName(Messages.getString("StructuredType.Methods"));
      methods.setElementDescriptor(Method.class);

      initEditableFonts();
   }
   
   /**
    * Casts the design part to DataTypesDesign, so this and getMethodSet fail with
    * ClassCastException on any other kind of part.
    */
   public TypeElementSet getTypeElementSet() {
      return ((DataTypesDesign)getDesignPart()).getTypeElementSet();
   }
   
   public MethodSet getMethodSet() {
      return ((DataTypesDesign)getDesignPart()).getMethodSet();
   }
   
   /**
    * Null input or a read-only type is ignored, and an element already present is skipped; an
    * element of the wrong class is logged and throws RuntimeException. Outside loading and import,
    * a name that clashes case-insensitively with an attribute of an ancestor or descendant type is
    * renamed and the user is told by a dialog. Clashes with this type's own attributes are not
    * checked here.
    */
   public void add(final TypeElement t) {
      if (t==null||isReadOnly()) {
         return;
      }
      if (contains(t)) {
         return;
      }
      if (getContainedClass().isAssignableFrom(t.getClass())) {
         
         if (!getDesign().isLoading() && !getDesign().getAppView().isImporting()) {
            // Example: if the parent has "ID", the result is "ID_1"; if "ID_1" is also taken, the
            // result is "ID_2".
            final String validName = validateElementName(t.getName(), 0);
			if(!validName.equalsIgnoreCase(t.getName())) {
				String info = Messages.getString("StructuredType.TypeElementExists");
				final String tmp = MessageFormat.format(info, t.getName(), validName);
				JOptionPane.showMessageDialog(Ide.getMainWindow(), tmp);
				t.setName(validName);  				
			}
         }
       
         // The ID is assigned before the element goes into any collection, so it is already in
         // localIDs when getElementByID or remove use it.
         assignLocalID(t);
         t.setParent(elements);
         elements.add(t);
         t.setStructuredType(this);
         getTypeElementSet().add(t);
         // Lets changed() detach the element when it reports OBJECT_REMOVED.
         t.addObjectListener(this);
         
         // Each add gets a fresh event carrying the element, unlike methods, which reuse
         // sharedEvent.
         final ObjectChangeEvent e = new ObjectChangeEvent(ObjectChangeEvent.ELEMENT_ADDED.getDescription());
         e.setAffected(t);
         fireChange(e);
      } else {
         LOGGER.error("Class: " + t.getClass());
         LOGGER.error("Expected: " + getContainedClass());
         throw new RuntimeException("Wrong class added to container.");
      }
   }
   
   /**
    * Uses the same guards as add but does no name validation, so two methods may share a name;
    * getMethodByNameAndNumber tells them apart by number.
    */
   public void addMethod(final Method m) {
      if (m==null || isReadOnly()) {
         return;
      }
      if (containsMethod(m)) {
         return;
      }
      if (getMethodClass().isAssignableFrom(m.getClass())) {
         assignMethodID(m);
         methods.add(m);
         getMethodSet().add(m);
         m.setStructuredType(this);
         m.setParent(methods);
         m.addObjectListener(this);
         sharedEvent.setAffected(m);
         fireChange(sharedEvent);
      } else {
         LOGGER.error("Class: " + m.getClass());
         LOGGER.error("Expected: " + getContainedClass());
         throw new RuntimeException("Wrong class added to container.");
      }
   }
   
   public boolean contains(final TypeElement t) {
      return elements.contains(t);
   }
   
   public boolean containsMethod(final Method m) {
      return methods.contains(m);
   }
   
   /**
    * Used both for the class check in add and for the runtime array type in toElementObjectArray,
    * so an override changes both.
    */
   public Class getContainedClass() {
      return TypeElement.class;
   }
   
   public Class getMethodClass() {
      return Method.class;
   }
   
   /**
    * An object without an ID gets generated IDs until one is free in localIDs; an object that
    * already has an ID keeps it and is stored under it, replacing any earlier entry with the same
    * key.
    */
   protected void assignLocalID(final ModelIDObject o) {
      String localID= o.getObjectID();
      if (null == localID) {
         do { 
			localID = getLocalIDGenerator().createNewID();
        } while ( localIDs.containsKey(localID));
        localIDs.put(localID,o);
        o.setObjectID(localID);
      } else {
          localIDs.put(localID,o);
      }
   }
   
   protected void assignMethodID(final ModelIDObject o) {
      String localID= o.getObjectID();
      if (null == localID) {
         do { 
			localID = getMethodIDGenerator().createNewID();
		  } while ( methodIDs.containsKey(localID));
		 methodIDs.put(localID,o);
         o.setObjectID(localID);
      } else {
        methodIDs.put(localID,o);
      }
   }
   
   /**
    * Created on first use, so a type with no generated IDs never builds one; each type has its own
    * generator, so IDs are unique only within that type.
    */
   public IDGenerator getLocalIDGenerator() {
      if (localIDGenerator == null) {
         localIDGenerator = new IDGenerator();
         localIDGenerator.initializeWith(10000, 3000000);
      }
      return localIDGenerator;
   }
   
   public IDGenerator getMethodIDGenerator() {
      if (methodIDGenerator == null) {
         methodIDGenerator = new IDGenerator();
         methodIDGenerator.initializeWith(10000, 3000000);
      }
      return methodIDGenerator;
   }
   
   /**
    * The inheritance link is dropped first, then every element and method is removed, each firing
    * its own event, and only then is the type itself removed.
    */
   public void remove() {
      updateInheritance(null);
      removeAll();
      removeAllMethods();
      super.remove();
   }
   
   /**
    * The guard here uses isWriteable, while add uses isReadOnly. The steps undo those of add:
    * leave the design-wide set, leave the collection, clear the back-reference, free the ID, stop
    * listening and clear the parent. The removal event does not carry the element.
    */
   public void remove(final TypeElement t) {
      if (t==null||isWriteable() == false) {
         return;
      }
      getTypeElementSet().remove(t);
      elements.remove(t);
      t.setStructuredType(null);
      localIDs.remove(t.getObjectID());
      t.removeObjectListener(this);
      t.setParent(null);
      fireChange(ObjectChangeEvent.ELEMENT_REMOVED);
   }
   
   /**
    * removes all elements from the structured type
    * @return  list with all removed elements
    */
   public TypeElement[] removeAll() {
      // Loops over an array built from the collection, so the removals inside the loop do not
      // change what is being iterated.
      final TypeElement[] list = getElements();
      for (int i =0; i< list.length; i++) {
         remove(list[i]);
      }
      return list;
   }
   
   /**
    * Undoes addMethod step by step and reports the method through the reused sharedEvent.
    */
   public void removeMethod(final Method m) {
      if (m == null || isWriteable() == false) {
         return;
      }
      getMethodSet().remove(m);
      methods.remove(m);
      m.setStructuredType(null);
      methodIDs.remove(m.getObjectID());
      m.removeObjectListener(this);
      m.setParent(null);
      sharedEvent.setAffected(m);
      fireChange(sharedEvent);
   }

   public Method[] removeAllMethods() {
      final Method[] list = getMethods();
      for (int i =0; i< list.length; i++) {
         removeMethod(list[i]);
      }
      return list;
   }

   /**
    * Builds a new typed array from the collection on each call.
    */
   public TypeElement[] getElements() {
      return toElementObjectArray(elements.getElementsList());
   }
   
   public Method[] getMethods() {
      return toMethodObjectArray(methods.getElementsList());
   }
   
   /**
    * The zero-length array made from getContainedClass sets the runtime type of the array that
    * toArray returns; an element of another class would raise ArrayStoreException.
    */
   public TypeElement[] toElementObjectArray(final Collection c) {
      return (TypeElement[]) c.toArray(
            (TypeElement[])Array.newInstance(getContainedClass(), 0));
   }
   public Method[] toMethodObjectArray(final Collection c) {
      return (Method[]) c.toArray(
            (Method[])Array.newInstance(getMethodClass(), 0));
   }
   
   
   /**
    * Linear scan with a case-sensitive ID match; a null ID returns null without scanning.
    */
   public TypeElement getElementByID(final String id) {
      if (null== id) {
         return null;
      }
      final Iterator iter = elements.iterator();
      while (iter.hasNext()) {
         final TypeElement e = (TypeElement) iter.next();
         if (id.equals(e.getObjectID())) {
            return e;
         }
      }
      return null;
   }
   
   public Method getMethodByID(final String id) {
      if (null== id) {
         return null;
      }
      final Iterator iter = methods.iterator();
      while (iter.hasNext()) {
         final Method m = (Method) iter.next();
         if (id.equals(m.getObjectID())) {
            return m;
         }
      }
      return null;
   }
   
   /**
    * Names match case-insensitively and the first match in collection order wins.
    */
   public TypeElement getElementByName(final String name){
      if (null == name) {
         return null;
      }
      final Iterator iter = elements.iterator();
      while (iter.hasNext()) {
         final TypeElement temp =(TypeElement) iter.next();
         if (name.equalsIgnoreCase(temp.getName())) {
            return temp;
         }
      }
      return null;
   }
   
   public Method getMethodByName(final String name){
      if (null == name) {
         return null;
      }
      final Iterator iter = methods.iterator();
      while (iter.hasNext()) {
         final Method m =(Method) iter.next();
         if (name.equalsIgnoreCase(m.getName())) {
            return m;
         }
      }
      return null;
   }
   
   /**
    * The name matches case-insensitively and the number must be equal, which tells overloaded
    * methods with the same name apart.
    */
   public Method getMethodByNameAndNumber(final String name, final int number){
      if (null == name) {
         return null;
      }
      final Iterator iter = methods.iterator();
      while (iter.hasNext()) {
         final Method m =(Method) iter.next();
         if (name.equalsIgnoreCase(m.getName()) && (number == m.getNumber())) {
            return m;
         }
      }
      return null;
   }
   
   public Method getMethod(final int index){
      return (Method)methods.getElement(index);
   }
   //start Methods for design objecttree
   public int getNumberOfChildren() {
      // Always two children, the attribute collection and the method collection; getChild returns
      // null for any other index.
      return 2;
   }
   
   public ModelObject getChild(final int childIndex) {
      ModelObject child = null;
      switch (childIndex) {
         case 0:
            child = elements;
            break;
         case 1:
            child = methods;
            break;
         default:
            break;
      }
      return child;
   }
   
   /**
    * Matches by identity, so an equal but different collection object gives -1.
    */
   public int getIndexForChild(final ModelObject modelObject) {
      if (modelObject == elements) {
         return 0;
      } else if (modelObject == methods) {
         return 1;
      } else {
         return -1;
      }
   }
   
   public boolean isLeaf() {
      return false;
   }
   
   public String getObjectTypeName() {
      return TYPE_NAME;
   }
   
   public boolean isDesignLevelAccessibleObject() {
      return true;
   }
   
   public String getIDPrefix() {
      return TYPE_NAME;
   }
   
   public StructuredType getParentType() {
      // Resolves the parent lazily from the stored ID, then clears the ID once the parent is
      // found; after that getParentTypeID reads the ID from the resolved parent.
      if (null == parentType && !"".equalsIgnoreCase(parentTypeID)) {
         // Casts whatever the design returns for the ID; an ID that names some other kind of
         // object throws ClassCastException.
         parentType = (StructuredType) getDesign().getDesignObject(parentTypeID);
         if (null != parentType) {
            parentTypeID = "";
         }
      }
      return parentType;
   }
   
   
   /**
    * Acts only when the new parent differs by identity from the field; while a parent is still
    * pending as an ID the field is null, so passing null does nothing. A non-null parent with
    * withWarning asks for confirmation, and answering No leaves everything unchanged. Answering
    * Yes rebuilds the link outside loading and silently renames clashing attributes here and in
    * subtypes. The other path skips renaming and skips relinking during both loading and import.
    * Both paths fire HIERARCHICAL_PARENT_CHANGED even while loading.
    */
   public void setParentType(final StructuredType parentType, final boolean withWarning) {
      if (this.parentType != parentType) {
         if (parentType != null && withWarning) {
            final String message = 
               Messages.getString("StructuredType.TypeElementsCouldBeRenamed");
            final int ret = JOptionPane.showConfirmDialog(Ide.getMainWindow(), message, 
                  Messages.getString("StructuredType.Warning"), JOptionPane.YES_NO_OPTION);
            if (ret == JOptionPane.YES_OPTION) {
               final StructuredType newParent = parentType;
               // The field is assigned before updateInheritance runs, because that method compares
               // the existing relation with this field.
               this.parentType = parentType;
              
               if (!getDesign().isLoading()) {
                  updateInheritance(newParent);
                  if (null != parentType){
                     refreshChildElementsNames();
                  }
               }

               fireChange(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED);
            }
         }  else {
            final StructuredType newParent = parentType;
            this.parentType = parentType;
            if (!getDesign().isLoading() && !getDesign().getAppView().isImporting()) {
               updateInheritance(newParent);
            }
            fireChange(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED);
         }
      }
   }
   
   /**
    * Never shows the confirmation dialog and never renames attributes.
    */
   public void setParentType(final StructuredType parentType) {
      setParentType(parentType, false);
   }
   
   /**
    * With no resolvable parent this does nothing, and any existing relation is kept.
    */
   public void updateInheritance() {
      if (getParentType() != null) {
         updateInheritance(getParentType());
      }
   }
   //end Methods for design objecttree

   public int getByteSize() {
      return 0;
   }
   
   public String getSize() {
      return "";
   } 
   
   public boolean isInstantiable() {
      return instantiable;
   }
   
   /**
    * Changes the flag without firing a change event, as setFinal does.
    */
   public void setInstantiable(final boolean b) {
      instantiable = b;
   }
   
   public boolean isFinal() {
      return isFinal;
   }
   
   public void setFinal(final boolean b) {
      isFinal = b;
   }
   
   /**
    * Opens nothing if a dialog is already visible; the dialog is filled from this type before it
    * is shown.
    */
   public void showPropertyDialog() {
      if (isDialogVisible()){
         return;
      }
      final StructuredTypePropertiesDialogEx structuredTypePropertiesDialog =
         new StructuredTypePropertiesDialogEx(getDesign().getAppView(), this);
      
      structuredTypePropertiesDialog.initProperties(this);
      structuredTypePropertiesDialog.show();
   }
   
      /**
       * Called both by this type's own attributes and methods and, through fireChange, by the
       * parent type. OBJECT_REMOVED is compared by identity and detaches an affected attribute or
       * method; any other event is passed on to this type's listeners and subtypes, which carries
       * it down the hierarchy.
       */
      public void changed(final DesignObject x, final ObjectChangeEvent e) {
      if (e == ObjectChangeEvent.OBJECT_REMOVED) {
         if (e.getAffected() instanceof TypeElement) {
            remove((TypeElement)e.getAffected());
         } else if (e.getAffected() instanceof Method) {
            removeMethod((Method)e.getAffected());
         }
      } else {
         fireChange(e);
      }
   }
   
   /**
    * Returns true for the type itself and for any ancestor of child. Example: with A as parent of
    * B and B as parent of C, A.isParentOf(C) steps to B and then to A and returns true. child must
    * not be null unless it is this type.
    */
   public boolean isParentOf(final StructuredType child) {
      int ret = 0;
      if (child == this) {
         return true;
      }
      StructuredType s = child.getParentType();
      while ((ret == 0) && s != null) {
         if (s == this) {
            ret = 1;
         } else {
            s = s.getParentType();
         }
      }
      return 1 == ret;
   }
   
   /**
    * returns a valid name for the element in relation to the hierarchy
    *
    * @param name
    * @return String validName
    */
   private String validateElementName(final String name, final int n) {
      
     String validName = name;
     int count = n;
	
		// The local list shadows the field and holds only ancestor and descendant attributes; this
		// type's own attributes are not compared.
		final List elements = getParentAndChildElements();
		for (final Iterator iter = elements.iterator(); iter.hasNext();) {
			final TypeElement e = (TypeElement) iter.next();
			if (e.getName().equalsIgnoreCase(validName)) {
				// Strips the suffix from the last attempt before adding the next one. Trace with
				// "ID" and count 0: "ID" does not end with "_0", so the name becomes "ID_1"; if
				// that is taken, "_1" is stripped and the name becomes "ID_2".
				final String s = "_" + count;
				if (validName.endsWith(s)) {
					final int i = validName.lastIndexOf(s);
					validName = validName.substring(0, i);
				}
				count++;
				validName = validName + "_" + count;
				// The recursive call scans the whole list again for the new name, so the loop
				// stops after it.
				validName = validateElementName(validName, count);
				break;
			}
		}
     
	return validName;
     
   }
   
   /**
    * Nearest parent first, each parent's attributes in their own order.
    */
   public List getParentElements() {
      final List l = new ArrayList();
      StructuredType parent = getParentType();
      
      while (null != parent) { 
         for (int i =0; i< parent.getElements().length; i++) {
            l.add(parent.getElements()[i]);
         }
         parent = parent.getParentType();
      }
      return l;
   }
   
   /**
    * Root ancestor's attributes come first and this type's own come last, because
    * addParentElements recurses before it adds.
    */
   public List getAllElements() {
      final ArrayList l = new ArrayList();
      
      if(getParentType() != null) {
		getParentType().addParentElements(l);
      }
      elements.addAllElementsTo(l);
      return l;
   }
   
   /**
    * Finds direct subtypes by scanning every structured type in the design, and adds each
    * subtype's attributes before recursing into its subtypes, depth first.
    */
   public List getChildElements() {
		final List l = new ArrayList();
		
		final Iterator iter = ((DataTypesDesign)getDesignPart()).
								getStructuredTypeSet().iterator();
		while (iter.hasNext()) {
			final StructuredType typ = (StructuredType) iter.next();
			if (typ.getParentType() == this) {
				final TypeElement[] arrayList = typ.getElements();
				
				for (int i =0; i< arrayList.length; i++) {
					l.add(arrayList[i]);
				}
				l.addAll(typ.getChildElements());
			}
		}

		return l;
	}
   
   public List getParentAndChildElements() {
      final List l = new ArrayList();
      l.addAll(getParentElements());
      l.addAll(getChildElements());
      return l;
   }
   
  
   
   /**
    * Renames this type's attributes that clash with any ancestor or descendant, then repeats the
    * process in each direct subtype; no dialog is shown.
    */
   protected void refreshChildElementsNames() {
		TypeElement[] totalElements = getElements();
      for (int i = 0; i < totalElements.length; i++) {
         final TypeElement e =  totalElements[i];
         e.setName(validateElementName(e.getName(), 0));
      }
      
      final Iterator iter = ((DataTypesDesign)getDesignPart()).
      getStructuredTypeSet().iterator();
      while (iter.hasNext()) {
         final StructuredType typ = (StructuredType) iter.next();
         if (typ.getParentType() == this) {
            typ.refreshChildElementsNames();
         }
      }
   }
   
   /**
    * Ordered from the root ancestor's methods down to this type's own, as in getAllElements.
    */
   public List getAllMethods() {
      final ArrayList l = new ArrayList();
      
      if(getParentType() != null) {
		getParentType().addParentMethods(l);
      }
      methods.addAllElementsTo(l);
      return l;
   }
   
   private void addParentElements(final List l) {
      
      if (getParentType() != null) {
		getParentType().addParentElements(l);
      }
         elements.addAllElementsTo(l);
   }
   
   private void addParentMethods(final List l) {
      
      if (getParentType() != null) {
		getParentType().addParentMethods(l);
      }
         methods.addAllElementsTo(l);
   }
   
  /**
   * Only stores the ID and does not set the parent field. If the ID already names a
   * StructuredType, the relation is built now; otherwise a CreateInheritanceTask is queued on the
   * design part and builds it once getParentType can resolve the ID.
   */
  public void setParentTypeID(String parentTypeId) {
     parentTypeID = parentTypeId;
     final DesignObject designObject = getDesign().getDesignObject(parentTypeId);
     if (null != designObject && designObject instanceof StructuredType) {
        createInheritance((StructuredType)designObject);
     } else {
        getDesignPart().addTask(new CreateInheritanceTask(this));
     }
   }

   /**
    * Returns the resolved parent's ID, else the pending ID, which is empty when there is no
    * parent.
    */
   public String getParentTypeID() {
      if (getParentType() != null) {
         return getParentType().getObjectID();
      }
      return parentTypeID;
   }
   
   /**
    * null removes any relation. Otherwise an existing relation is kept if its source is already
    * the parentType field; if not, it is removed and replaced by a new one that links the source
    * and target objects and their top views.
    */
   protected void updateInheritance(final StructuredType parent) {
	if(parent == null) {
		if(inheritanceRelation != null) {
			inheritanceRelation.remove();
			inheritanceRelation = null;
		}
	} else {
      if (inheritanceRelation != null) {
         if (inheritanceRelation.getSourceDTObject() == parentType) {
		return;
         }
         inheritanceRelation.remove();
      }
      inheritanceRelation = getDesign().getDataTypesDesign().createDTInheritance();
      inheritanceRelation.setSourceDTObject(parent);
      inheritanceRelation.setSourceTV((AbstractDTTV)parent.getTopView());
      inheritanceRelation.setTargetDTObject(this);
      inheritanceRelation.setTargetTV((AbstractDTTV)getTopView());
	
	}
   }
   
   /**
    * Notifies this type's listeners and then each direct subtype through changed, which fires
    * again there, so the event reaches every descendant; subtypes are not notified while the
    * design is loading.
    */
   protected void fireChange(final ObjectChangeEvent e) {
	super.fireChange(e);
	if(!getDesign().isLoading()) {
		final List list = getDesign().getDataTypesDesign().getStructuredTypeSet().getDirectSubtypes(this);
      
		for (final Iterator iter = list.iterator(); iter.hasNext();) {
			final StructuredType child = 
			(StructuredType) iter.next();
			child.changed(this, e);
		}
	}
   }

   /**
    * The change event fires whatever the move returns.
    */
   public boolean moveElementToIndex(final DesignObject toMove, final int targetPos) {
	final boolean ret = elements.moveElementToIndex(toMove, targetPos);
	sharedEvent.setAffected(toMove);
	fireChange(sharedEvent);
	return ret;

   }
   
   public boolean moveMethodToIndex(final DesignObject toMove, final int targetPos) {
	final boolean ret = methods.moveElementToIndex(toMove, targetPos);
	sharedEvent.setAffected(toMove);
	fireChange(sharedEvent);
	return ret;
	
   }

   /**
    * Replaces the reference only; the relation held before is not removed.
    */
   public void setInheritanceRelation(final DTInheritance ir) {
	inheritanceRelation = ir;
   }
   
   /**
    * True if st and this type lie on one ancestor line, in either direction. Otherwise every
    * attribute in this type's whole hierarchy is checked. A non-reference attribute of a
    * structured type gives true if its type is on st's ancestor line or, recursively, contains
    * such an attribute; reference attributes are skipped.
    */
   public boolean containsElementOfStructuredType(final StructuredType st) {
      
      if (st.isParentOf(this) || this.isParentOf(st)) {
         return true;
      }
            
      final List list = getAllElementsInHierarchy();
      final Object[] listArray = list.toArray();
      
      for (int i = 0; i < listArray.length; i++) {
         final TypeElement e = (TypeElement) listArray[i];
         if (e.getType() instanceof StructuredType) {
			if (!e.isReference()) {
				StructuredType structuredT = (StructuredType) e.getType();
			
				if (st.isParentOf(structuredT)) {
					return true;
				} else if (structuredT.isParentOf(st)) {
						return true; 
				} else if (structuredT.containsElementOfStructuredType(st)) {
						return true;
				}
			}
		}
      }
      
      return false;
   }
   
   private StructuredType getRoot() {      
      StructuredType root = this;
      while ((root.getParentType()) != null) {
         root = root.getParentType();
      }
      return root;      
   }
   
   /**
    * Casts every object in the design object set to StructuredType and keeps those whose parent is
    * this type by identity.
    */
   private List getSubTypes() {
	final List list = new ArrayList();
	final Iterator iter = getDesignObjectSet().iterator();
	while (iter.hasNext()) {
		final StructuredType tempType = (StructuredType) iter.next();
		if (tempType.getParentType() == this) {
			list.add(tempType);
		}
	}
      
      return list;      
   }
   
   /**
    * Appends each direct subtype followed by that subtype's direct subtypes as getSubTypes returns
    * them.
    */
   public List getAllSubTypes() {
	final List list = new ArrayList();
	final Iterator iter = getDesignObjectSet().iterator();
	while (iter.hasNext()) {
		final StructuredType tempType = (StructuredType) iter.next();
		if (tempType.getParentType() == this) {
			list.add(tempType);
			list.addAll(tempType.getSubTypes());
		}
	}

	return list;      
   }
   
   /**
    * This type is included only when allTypes is true and it is instantiable; the recursive calls
    * pass true, so every instantiable descendant is included depth first, and false leaves out
    * only this type.
    */
   public List getAllInstantiableSubTypes(final boolean allTypes) {
	final List list = new ArrayList();
	if(allTypes && instantiable) {
		list.add(this);
	}
	final Iterator iter = getDesignObjectSet().iterator();
	while (iter.hasNext()) {
		final StructuredType tempType = (StructuredType) iter.next();
		if (tempType.getParentType() == this) {
			list.addAll(tempType.getAllInstantiableSubTypes(true));
		}
	}
      return list;      
   }
   
   /**
    * Returns true at the first instantiable subtype found at any depth below this type; this
    * type's own flag is not checked.
    */
   public boolean hasInstantiableSubtype() {
	final Iterator iter = getDesignObjectSet().iterator();
	while (iter.hasNext()) {
		final StructuredType tempType = (StructuredType) iter.next();
		if (tempType.getParentType() == this) {
			if(tempType.isInstantiable() || tempType.hasInstantiableSubtype()) {
				return true;
			}
		}
	}
      return false;      
   }
   
   /**
    * Pre-order: own attributes first, then each subtype's collected list.
    */
   private List getOwnAndChildsElements() {
      final List list = new ArrayList();
      
      elements.addAllElementsTo(list);
	final Iterator iter = getSubTypes().iterator();
	while (iter.hasNext()) {
		final StructuredType st = (StructuredType) iter.next();
		final List temp = st.getOwnAndChildsElements();
		list.addAll(temp);
	}

      return list;      
   }
   
   /**
    * Starts at the root, so attributes of sibling branches are included as well. Example: with
    * root R and subtypes S and T, calling this on S returns the attributes of R, S and T.
    */
   public List getAllElementsInHierarchy() {
      return getRoot().getOwnAndChildsElements();
   }
   
   /**
    * designObject must be a StructuredType or the cast throws. The target gets the parent ID,
    * which links or queues, then its relation and flags are updated, and then fresh copies of each
    * attribute and method are added through add and addMethod. Outside loading those calls give
    * the copies new IDs and can rename attributes that clash in the target's hierarchy.
    */
   public void copy(final DesignObject designObject) {
      final StructuredType object = (StructuredType)designObject;
      super.copy(object);
      
      if (null != getParentType()) {
         object.setParentTypeID(getParentType().getObjectID());   
      }
      object.updateInheritance(object.getParentType());
      object.setFinal(isFinal());
      object.setInstantiable(isInstantiable());
      
      final List elementsList = Arrays.asList(getElements());
      final Iterator elementsIter = elementsList.iterator();
      
      TypeElement element = null;
      TypeElement elementCopy = null;
      while (elementsIter.hasNext()) {
         element = (TypeElement) elementsIter.next();
         elementCopy = new TypeElement(object.getDesignPart(), object);
         element.copy(elementCopy);
         element.copyDataType(elementCopy);
         elementCopy.setDesign(object.getDesign());
         object.add(elementCopy);
      }
      
      final List methodsList = Arrays.asList(getMethods());
      final Iterator methodsIter = methodsList.iterator();
      
      Method method = null;
      Method methodCopy = null;
      while (methodsIter.hasNext()) {
         method = (Method) methodsIter.next();
         methodCopy = new Method(object.getDesignPart(), object);
         method.copy(methodCopy);
         methodCopy.setDesign(object.getDesign());
         object.addMethod(methodCopy);
      }      
   }

   /**
    * Fills the list with fo.copy() of each font from the "Structured Type" default entry in the
    * design settings; with no design part or no entry the list stays empty.
    */
   private void initEditableFonts() {
      editableFonts = new ArrayList();
      if (getDesignPart() != null) {
         final DefaultFontAndColor dfc = getDesignPart().getDesign().getDLSettings() .
           getDefaultFCObject("Structured Type");
         if (dfc != null) {
             final List eds = dfc.getEditableFonts();
             for (final Iterator it = eds.iterator(); it.hasNext();) {
                final FontObject fo = (FontObject)it.next();
                editableFonts.add(fo.copy());
            }
         } 
      }
   }

    public List getEditableFonts() {
        return editableFonts;
    }

    /**
     * Matches the type case-insensitively and returns null when nothing matches; type must not be
     * null.
     */
    public FontObject getFontObject(final String type) {
        for (final Iterator it = editableFonts.iterator(); it.hasNext();) {
            final FontObject fo = (FontObject)it.next();
            if (type.equalsIgnoreCase(fo.getType())) {
                return fo;
            }
        }
        return null;
   }

    /**
     * resetAll reloads fonts from the design settings, turns off custom format on every top view,
     * clears both colors and selects default colors. Without resetAll, and only when the
     * "Structured Type" defaults were changed, just the colors that are still null are filled,
     * this time from the app view's settings, and default colors are turned off.
     */
    public void resetFontsAndColors(final boolean resetAll) {
        if (resetAll) {
            editableFonts.clear();
            if (getDesignPart() != null) {
                final DefaultFontAndColor dfc = getDesignPart().getDesign().getDLSettings().
                    getDefaultFCObject("Structured Type");
                if (dfc != null) {
                    final List eds = dfc.getEditableFonts();
                    for (final Iterator it = eds.iterator(); it.hasNext();) {
                        final FontObject fo = (FontObject)it.next();
                        editableFonts.add(fo.copy());
                    }
                }
            }
            final List lst = getAllTopViews();
            for (final Iterator it = lst.iterator(); it.hasNext();) {
                final TopView tv = (TopView)it.next();
                tv.setUseCustomFormat(false);
            }
            setBackgroundColor(null);
            setForegroundColor(null);        
            setUseDefaultColor(true);
        } else if (DefaultFontAndColor.isModified("Structured Type")) {
            final DefaultFontAndColor dfc = getDesignPart().getAppView().
                getSettings().getDefaultFCObject("Structured Type");
            if (dfc != null) {
                if (getBackgroundColor() == null) {
                    setBackgroundColor(dfc.getBackgroundColor()); 
                }
                if (getForegroundColor() == null)  {
                    setForegroundColor(dfc.getForegroundColor());
                }
            }
            setUseDefaultColor(resetAll); 
        }
    }
    
   /**
    * The parent set here is replaced by the attribute collection inside add, and add may rename
    * the element. On a read-only type the element is returned without being added.
    */
   public TypeElement createTypeElement(final String name) {
      final TypeElement e = new TypeElement(getDesignPart(), this);
      e.setName(name);
      e.setDesign(getDesign());
      e.setParent(this);
      add(e);
      return e;
   }

   public Method createMethod(final String name) {
      final Method m = new Method(getDesignPart(), this);
      m.setName(name);
      m.setDesign(getDesign());
      m.setParent(this);
      addMethod(m);
      return m;
   }

   public DTInheritance getInheritanceRelation() {
      return inheritanceRelation;
   }
   
   /**
    * Resolves to a structuredtype folder under the design part's storage path, with a file named
    * after the object ID; an IOException gives null.
    */
   public String getStorageName() {
	    try {
			return new File(getDesignPart().getStoragePath(), "structuredtype/" + getObjectID()+".xml" ).getCanonicalPath();
		} catch (IOException e) {
		}
		return null;
	}
   
   /**
    * creates a type element with an empty name and adds it to this type
    */
   public TypeElement createTypeElement()  {
      // Outside loading, the empty name goes through the same clash check in add; an ancestor
      // attribute that also has an empty name makes it "_1".
      return createTypeElement("");
   }
   
   /**
    * creates a method without a name and adds it to this type
    */
   public Method createMethod()  {
      return createMethod("");
   }
   
   /**
    * returns a list of all elements in this structuredtype excluding parents and children
    */
   public List getAttributesList() {
      // A non-empty collection gives a new list; an empty one gives the shared immutable
      // Collections.EMPTY_LIST, so callers must not add to the result.
      if (elements.size() > 0) {
         final ArrayList list = new ArrayList();
         elements.addAllElementsTo(list);
         return list;
      } else {
         return Collections.EMPTY_LIST;
      }
   }
    /**
     * @return all Methods of this StructuredType excluding parents or children
     */
   public List getMethodsList() {
      if (methods.size() > 0) {
         final ArrayList list = new ArrayList();
         methods.addAllElementsTo(list);
         return list;
      } else {
         return Collections.EMPTY_LIST;
      }
   }
   
   /**
    * Reuses a relation with the stored ID from the design's inheritance set, or creates one and
    * gives it that ID when it is not empty; unlike updateInheritance, no top views are set.
    */
   private void createInheritance(final StructuredType source) {
	   inheritanceRelation = (DTInheritance) ((DataTypesDesign)getDesignPart()).
	   				     getDTInheritanceSet().getObjectByID(inheritanceRelationID);
	   if(inheritanceRelation == null) {
				   inheritanceRelation = ((DataTypesDesign)getDesignPart()).createDTInheritance();
				   if (!"".equals(inheritanceRelationID)) {
					   inheritanceRelation.setObjectID(inheritanceRelationID);
				   }	
	   }
	   inheritanceRelation.setSourceDTObject(source);
	   inheritanceRelation.setTargetDTObject(this);
   }
   /**
    * Task queued by setParentTypeID; execute resolves the parent through getParentType and returns
    * true only once a relation exists, and false while the parent ID still cannot be resolved.
    */
   public class CreateInheritanceTask implements Task{
	   private static final String TASK_NAME = "create Inheritance task";
	   StructuredType st;
	   CreateInheritanceTask(final StructuredType st) {
		   this.st = st;
	   }
	public boolean execute() {
		final StructuredType source = st.getParentType();
		if (source != null) {
			st.createInheritance(source);
			return st.inheritanceRelation != null;
		}
		return false;
	}
	public String toString() {
		return TASK_NAME;
	}

   }
   
   /**
    * Records the ID when the name is "inheritanceRelation", matched case-insensitively, and
    * returns null whatever the superclass returns.
    */
   public Object translateIdToObject(final String objectName, final String objectID) {
	super.translateIdToObject(objectName, objectID);

	if ("inheritanceRelation".equalsIgnoreCase(objectName)) {
	   inheritanceRelationID = objectID;
	}

	return null;
    }
   
   /**
    * @return always true
    */
   public boolean hasProxyToDelete(){
      return true;    	  
   }    
}
