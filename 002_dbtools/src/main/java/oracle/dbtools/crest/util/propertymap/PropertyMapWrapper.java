/*
 * Exposes the JavaBean-style properties of a wrapped object as string properties. discoverMethods
 * scans the public methods of the wrappee class that are declared in the base class or below it.
 * It pairs each setter with a getter of the same type and a translator for that type, and stores
 * the pair under KEY_PREFIX plus the property name. setProperty and getProperty handle names found
 * there through reflection and the translator, and pass any other name to the wrappee itself when
 * it is a PropertyMap. setBaseClass must be called before setWrappeeClass, because only the latter
 * reruns discovery.
 */
package oracle.dbtools.crest.util.propertymap;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectPropertyTranslator;
import oracle.dbtools.crest.util.logging.Logger;

public class PropertyMapWrapper implements PropertyMap, Cloneable {

    /**
     * Every key found through accessor methods starts with this prefix; for example, setWidth and
     * getWidth become object.property.auto.Width.
     */
    public final static String KEY_PREFIX ="object.property.auto.";

	private final static PropertyTranslator[] EMPTY_TRANSLATORS = new PropertyTranslator[]{};
    private boolean printErrors=false;

    private final static Logger LOGGER = new Logger(PropertyMapWrapper.class);
    /**
     * These are checked in this order and before the instance translators, so setTranslators can
     * never override a type handled here. None of them overrides isStatefull, so all report false.
     */
    private static PropertyTranslator[] sharedTranslators = new PropertyTranslator[]{
        new StringPropertyTranslator(),
        new ShortPropertyTranslator(),
        new IntegerPropertyTranslator(),
        new LongPropertyTranslator(),
        new FloatPropertyTranslator(),
        new DoublePropertyTranslator(),
        new BooleanPropertyTranslator()
    };

    /**
     * Base for the built-in translators: strings pass through unchanged, and translateToString
     * uses toString, which the numeric and boolean subclasses inherit.
     */
    static public class StringPropertyTranslator implements PropertyTranslator {

		public Object translateFromString(String val) {
			return val;
		}
		public String translateToString(Object source) {
			if (source != null) {
				return source.toString();
			}
			return null;
		}
		public boolean canHandleClass(Class target) {
			return String.class.equals(target);
		}
        public boolean isStatefull(){
            return false;
        }

    }
	static public class ShortPropertyTranslator extends StringPropertyTranslator {
		public Object translateFromString(String val) {
			try {
				// Short.valueOf throws NumberFormatException for null, for unparsable text and for
				// out-of-range text such as 40000, so all of these give zero.
				return Short.valueOf(val);
			} catch (NumberFormatException e) {
				return new Short( (short) 0);
			}
		}
		public boolean canHandleClass(Class target) {
			return short.class.equals(target) || Short.class.equals(target);
		}
    }
	static public class IntegerPropertyTranslator extends StringPropertyTranslator {
		public Object translateFromString(String val) {
			try {
				return Integer.valueOf(val);
			} catch (NumberFormatException e) {
				return new Integer(0);
			}
		}
		public boolean canHandleClass(Class target) {
			return int.class.equals(target) || Integer.class.equals(target);
		}
    }
	static public class LongPropertyTranslator extends StringPropertyTranslator {
		public Object translateFromString(String val) {
			try {
				return Long.valueOf(val);
			} catch (NumberFormatException e) {
				return new Long(0);
			}
		}
		public boolean canHandleClass(Class target) {
			return long.class.equals(target) || Long.class.equals(target);
		}
    }
	static public class FloatPropertyTranslator extends StringPropertyTranslator {
		public Object translateFromString(String val) {
			// Float.valueOf throws NullPointerException rather than NumberFormatException on null,
			// so null is handled before parsing.
			if (val == null) {
				return new Float(0);
			}
			try {
				return Float.valueOf(val);
			} catch (NumberFormatException e) {
				return new Float(0);
			}
		}
		public boolean canHandleClass(Class target) {
			return float.class.equals(target) || Float.class.equals(target);
		}
    }
	static public class DoublePropertyTranslator extends StringPropertyTranslator {
		public Object translateFromString(String val) {
			// Same null guard as for floats, since Double.valueOf(null) throws
			// NullPointerException.
			if (val == null) {
				return new Double(0);
			}
			try {
				return Double.valueOf(val);
			} catch (NumberFormatException e) {
				return new Double(0);
			}
		}
		public boolean canHandleClass(Class target) {
			return double.class.equals(target) || Double.class.equals(target);
		}
    }

	static public class BooleanPropertyTranslator extends StringPropertyTranslator {
		public Object translateFromString(String val) {
			// The match is case-insensitive: TRUE or True give true, while any other text, such as
			// yes or 1, gives false.
			return val.equalsIgnoreCase(Boolean.TRUE.toString()) ? Boolean.TRUE : Boolean.FALSE;
		}
		public boolean canHandleClass(Class target) {
			return boolean.class.equals(target) || Boolean.class.equals(target);
		}
    }
	/**
	 * This translator is not among the shared translators, so it is used only when passed in
	 * through setTranslators.
	 */
	static public class ColorPropertyTranslator extends StringPropertyTranslator {
		public Object translateFromString(String val) {
			try {
				// The string holds the packed ARGB integer, and new Color(int) keeps only the low
				// 24 bits with full opacity. Example: red is stored as -65536 (0xFFFF0000) and
				// reads back as red.
				int rgb = Integer.parseInt(val);
				return new Color(rgb);
			} catch (NumberFormatException e) {
				return new Color(0x000000);
			}
		}
		public boolean canHandleClass(Class target) {
			return Color.class.equals(target);
		}
		public String translateToString(Object source) {
			if (source != null) {
				// getRGB includes the alpha byte, so opaque colors give negative numbers.
				int value =((Color)source).getRGB();
				return String.valueOf(value);
			}
			return null;
		}
	}
	private PropertyTranslator[] translators = PropertyMapWrapper.EMPTY_TRANSLATORS;
	private Object wrappee = null;
	private Class wrappeeClass = Object.class;
	/**
	 * Receives names that have no accessor pair; it stays the NULL_INSTANCE unless the wrappee
	 * itself is a PropertyMap.
	 */
	private PropertyMap delegatePropertyMap = PropertyMap.NULL_INSTANCE;
	/**
	 * Maps prefixed property names to AccessorPair objects. It is null until discoverMethods first
	 * completes, so key lookups need that to have happened.
	 */
	private Map accessorMap;
	private Class baseClass = Object.class;


    protected Map getAccessorMap(){
		return accessorMap;
	}
    
	public void setWrappeeClass(Class wrappeeClass){
		// A non-null class must lie within the base class, which is why setBaseClass has to be
		// called first; null resets the class to Object.
		if (wrappeeClass != null && ! getBaseClass().isAssignableFrom(wrappeeClass)) {
			throw new IllegalStateException("baseClass is not a super class of wrappee class.");
		}
		if (wrappeeClass == null) {
			this.wrappeeClass = Object.class;
		} else {
			this.wrappeeClass = wrappeeClass;
		}
		// Rebuilds the accessor map for the new class, using the current base class and
		// translators.
		discoverMethods();
	}
    
	public Class getWrappeeClass(){
		return this.wrappeeClass;
	}

	/**
	 * This does not rerun discovery, so it only affects later setWrappeeClass or setTranslators
	 * calls.
	 */
	public void setBaseClass(Class base) {
		if (base == null) {
			this.baseClass = Object.class;
		} else {
			this.baseClass = base;
		}
	}

	public Class getBaseClass(){
		return this.baseClass;
	}
    

	public void setWrappee(Object wrappee){
		// A non-null object whose class falls outside the wrappee class is ignored, and the
		// previous wrappee and delegate stay in place.
		if (wrappee != null && getWrappeeClass().isAssignableFrom(wrappee.getClass())) {
			this.wrappee= wrappee;
			if (this.wrappee instanceof PropertyMap) {
				this.delegatePropertyMap = (PropertyMap) this.wrappee;
			} else {
				this.delegatePropertyMap = PropertyMap.NULL_INSTANCE;
			}
		}else if(wrappee==null){
			this.wrappee=null;
			this.delegatePropertyMap = PropertyMap.NULL_INSTANCE;
		}
    }
    
	public Object getWrappee(){
        return wrappee;
	}

	/**
	 * Sorts accepted methods into set, get and is groups, keyed by the rest of the name. For
	 * overloaded names, the method that getMethods returns last wins, and that order is
	 * unspecified. A SecurityException is logged and leaves the previous accessor map in place,
	 * since the map is replaced only after getMethods succeeds.
	 */
	private void discoverMethods() {
        try{
        Method[] methods = wrappeeClass.getMethods();
		Map setterMap = new HashMap();
		Map getterMap = new HashMap();
		Map isGetterMap = new HashMap();
		for (int i = 0; i < methods.length; i++) {
			if (isAccepted(methods[i])) {
				if (methods[i].getName().startsWith("set")) {
					addToMap(methods[i], setterMap, "set".length());
				} else if (methods[i].getName().startsWith("get")) {
					addToMap(methods[i], getterMap, "get".length());
				} else if (methods[i].getName().startsWith("is")) {
					addToMap(methods[i], isGetterMap, "is".length());
				}
			}
		}
		accessorMap = new TreeMap();
		constructMapping(getterMap, isGetterMap, setterMap);
        }catch(SecurityException e){
            LOGGER.error("Can not discover methods: ", e);
        }
    }

	private void addToMap(Method method, Map map, int prefixLength) {
		String simpleName = method.getName().substring(prefixLength);
		map.put(simpleName, method);
	}
	private void constructMapping(Map getterMap, Map isGetterMap, Map setterMap) {
		StringBuffer sb = new StringBuffer();
		for (Iterator setterNames = setterMap.keySet().iterator(); setterNames.hasNext();) {
			sb.setLength(0);
			String simpleName = (String) setterNames.next();
			Method setter = (Method) setterMap.get(simpleName);
			Method getter = null;
			// A get method is preferred over an is method with the same name.
			if (getterMap.containsKey(simpleName)) {
				getter = (Method) getterMap.get(simpleName);
			} else if (isGetterMap.containsKey(simpleName)) {
				getter = (Method) isGetterMap.get(simpleName);
			}
			if (getter == null ||setter==null) {
				continue;
			}
			Class getterClass = getter.getReturnType();
			Class setterClass = setter.getParameterTypes()[0];
			// Shared translators are tried before instance ones, and a property whose type no
			// translator handles is left out.
			PropertyTranslator translator = getPropertyTranslatorFor(setterClass);
            if (translator == null){
                continue;
            }
            
			// A stateful translator is replaced by an ArrayPositionWrapper holding its index, so
			// each call looks the translator up again by position. One that getPosition cannot
			// find is kept unchanged.
			if (translator.isStatefull()){
                int pos = getPosition(translator);
                if (pos != -1){                
                    translator = new ArrayPositionWrapper(pos);
                } else {
                    if(getPrintErrors()){
                        LOGGER.error("A statefull PropertyTranslator is not in array: "+translator.getClass());
                    }
                }
            }

			// Only pairs whose getter return type equals the setter parameter type are kept; for
			// example, getSize returning int with setSize(Integer) is skipped, because int and
			// Integer are different classes.
			if (getterClass.equals(setterClass)) {
				AccessorPair ap = new AccessorPair();
				ap.setSetter(setter);
				ap.setGetter(getter);
				ap.setPropertyTranslator(translator);
				sb.append(KEY_PREFIX);
				sb.append(simpleName);
				String key = sb.toString();
				accessorMap.put(key, ap);
			}
		}
	}
    
    public void setPrintErrors(boolean printErrors){
        this.printErrors=printErrors;
    }
    
    public boolean getPrintErrors(){
        return this.printErrors;
    }

    /**
     * Accepts public instance methods declared in the base class or a subclass of it that take
     * either one parameter, or none with a non-void return.
     */
    protected boolean isAccepted(Method method) {
        boolean accept = isPublicNonStaticMethod(method) &&
        isBelowBaseClass(method)&&
        (hasSingleArgument(method)||
        (hasNoArgument(method)&&!hasVoidReturn(method)));
        return accept;
    }

    protected boolean hasSingleArgument(Method method){
        return method.getParameterTypes().length==1;
    }

    protected boolean hasNoArgument(Method method){
        return method.getParameterTypes().length==0;
    }
    
    protected boolean hasVoidReturn(Method method){
        return void.class.equals(method.getReturnType());
    }

    protected boolean isBelowBaseClass(Method method){
        return getBaseClass().isAssignableFrom(method.getDeclaringClass());
    }

    protected boolean isPublicNonStaticMethod(Method method){
        int modifiers = method.getModifiers();
        boolean pub = Modifier.isPublic(modifiers);
        boolean stat = Modifier.isStatic(modifiers);
        return pub && !stat;
    }

    public boolean hasAccessorPair(String key) {
		return accessorMap.containsKey(key);
	}
	protected AccessorPair getAccessorPair(String name) {
		return (AccessorPair) accessorMap.get(name);
	}
	static class AccessorPair {
		private Method getter;
		private Method setter;
		private String name;
		private PropertyTranslator translator;

		public void setSetter(Method setter) {
			this.setter = setter;
		}
		public Method getSetter() {
			return setter;
		}
		public void setGetter(Method getter) {
			this.getter = getter;
		}
		public Method getGetter() {
			return getter;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setPropertyTranslator(PropertyTranslator typeInfo) {
			this.translator = typeInfo;
		}
		public PropertyTranslator getPropertyTranslator() {
			return this.translator;
		}
	}

    /**
     * With no wrappee the value is dropped. A discovered key goes through the translator and the
     * setter, and a reflection failure is logged, not rethrown. Any other key goes to the delegate
     * map.
     */
    public void setProperty(String key, String value){
        if (wrappee == null) {
        }else if (hasAccessorPair(key)) {
			AccessorPair accessorPair = getAccessorPair(key);
			PropertyTranslator translator = accessorPair.getPropertyTranslator();

			// storage object translators need the storage design of the wrapped object
			if(translator instanceof StorageObjectPropertyTranslator && wrappee instanceof StorageObject){
				((StorageObjectPropertyTranslator) translator).setStorageDesign(((StorageObject) wrappee).getStorageDesign());
			}
			Method setter = accessorPair.getSetter();
            try {
                setter.invoke(wrappee, new Object[]{translator.translateFromString(value)});
            }catch(IllegalAccessException e){
                LOGGER.error("No access rights for setter method", e);
            }catch(IllegalArgumentException e){
                LOGGER.error("Illegal argument for setter", e);
            }catch(InvocationTargetException e){
                LOGGER.error("Invocation error for setter: ", e);
            }
        }else{
		    delegatePropertyMap.setProperty(key, value);
		}
    }
    
    /**
     * Returns null when there is no wrappee or when reflection fails. Otherwise the pair's
     * translator turns the getter's result into text, or the delegate answers for keys without a
     * pair.
     */
    public String getProperty(String key){
        if (wrappee == null) return null;
		else if (hasAccessorPair(key)) {
			AccessorPair ap = getAccessorPair(key);
			Method getter = ap.getGetter();
            try{
                Object value = getter.invoke(wrappee);
                return ap.getPropertyTranslator().translateToString(value);
            }catch(IllegalAccessException e){
                LOGGER.error("No access rights for getter method", e);
                return null;
            }catch(IllegalArgumentException e){
                LOGGER.error("Illegal argument for getter", e);
                return null;
            }catch(InvocationTargetException e){
                LOGGER.error("Invocation error for getter", e);
                return null;
            }
		} else {
			return delegatePropertyMap.getProperty(key);
		}
    }
    
    public boolean hasProperty(String key){
        // True for every discovered key even when no wrappee is set, because it checks the
        // accessor map and not the wrapped object.
        return hasAccessorPair(key) || delegatePropertyMap.hasProperty(key);
    }
    
    public boolean hasProperty(String key, String value){
        return getProperty(key) != null;
    }
    
    public void removeProperty(String key){
        // Only the delegate map is affected; discovered accessor properties can be neither removed
        // nor cleared.
        delegatePropertyMap.removeProperty(key);
    }
    
    public void clearProperties(){
        delegatePropertyMap.clearProperties();
    }
    
    /**
     * Collects discovered names first, then delegate names, dropping duplicates. The names go into
     * a fresh list, so the result does not follow later changes.
     */
    public Iterator getPropertyNames(){
        List names = new ArrayList();
		PropertyNameIterator it = new PropertyNameIterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			if (!names.contains(name)) {
				names.add(name);
			}
		}

        return names.iterator();
    }
    
	/**
	 * Walks the accessor map's keys, then switches once to the delegate map's names. next uses
	 * whichever iterator hasNext last selected, so hasNext must be called before each next.
	 */
	class PropertyNameIterator implements Iterator {
		private boolean propertyAccessors = true;
		private Iterator delegate = null;

		private Iterator getDelegate() {
			if (propertyAccessors && delegate == null) {
				delegate = accessorMap.keySet().iterator();
			}
			return delegate;
		}
		public boolean hasNext() {
			if (getDelegate().hasNext()) {
				return true;
			}else if (propertyAccessors) {
				delegate = delegatePropertyMap.getPropertyNames();
				propertyAccessors = false;
				return delegate.hasNext();
			}
			return false;
		}

		public Object next() {
			return delegate.next();
		}
		public void remove() {
			throw new UnsupportedOperationException("only allowed to read target reference");
		}
	}


	/**
	 * Discovery reruns only when the new array's length differs from the old one; a null argument
	 * means no translators.
	 */
	public void setTranslators(PropertyTranslator[] translators) {
		int length = this.translators.length;
		if (translators != null) {
			this.translators = translators;
		} else {
			this.translators = PropertyMapWrapper.EMPTY_TRANSLATORS;
		}
        if (this.translators.length != length){
		    discoverMethods();
        }
	}

	public PropertyTranslator[] getTranslators() {
		return translators;
	}
    
    /**
     * Indexes the instance translators and throws IllegalStateException when the position is out
     * of range, for example after setTranslators has shrunk the array.
     */
    protected PropertyTranslator getTranslator(int pos){
        if (pos < getTranslators().length && pos >= 0){
            return getTranslators()[pos];
        }
		throw new IllegalStateException("Trying to find a PropertyTranslator that is no longer available (position)");
    }

    /**
     * Matches by identity against the shared translators and returns -1 when the translator is not
     * there.
     */
    public int getPosition(PropertyTranslator translator){
        for(int i=0; i<sharedTranslators.length;i++){
			if (sharedTranslators[i] == translator) {
				return i;
			}
        }
        return -1;
    }

	private PropertyTranslator getPropertyTranslatorFor(Class clz) {
		for (int i = 0; i < sharedTranslators.length; i++) {
			if (sharedTranslators[i].canHandleClass(clz)) {
				return sharedTranslators[i];
			}
		}
		for (int i = 0; i < translators.length; i++) {
			if (translators[i].canHandleClass(clz)) {
				return translators[i];
			}
		}
		return null;
	}

    // Delegates to the translator at a fixed position of the owning wrapper's translators.
    class ArrayPositionWrapper implements PropertyTranslator {
        private int position=-1;
        public ArrayPositionWrapper(int position){
            this.position = position;
        }
		public Object translateFromString(String source){
            return PropertyMapWrapper.this.getTranslator(position).translateFromString(source);
        }

		public String translateToString(Object source){
            return PropertyMapWrapper.this.getTranslator(position).translateToString(source);
        }
        
        public boolean canHandleClass(Class target){
            return PropertyMapWrapper.this.getTranslator(position).canHandleClass(target);
        }
        
        public boolean isStatefull(){
            return true;
        }
    }

    /**
     * After logging a failure, this returns null.
     */
    public PropertyMapWrapper makeClone(){
        try{
            return (PropertyMapWrapper)clone();
        }catch(CloneNotSupportedException e){
            LOGGER.error("PropertyMapWrapper should implement Cloneable", e);
        }
        return null;
    }
    
    protected Object clone() throws CloneNotSupportedException {
        PropertyMapWrapper clone = (PropertyMapWrapper)super.clone();
        // The copy gets its own accessor map, while the AccessorPair objects in it, the
        // translators array and the wrappee stay shared with the original.
        clone.accessorMap=new TreeMap(this.accessorMap);
        return clone;
    }

	public String toString() {
		return PropertyMapComparer.toString(this);
	}
}
