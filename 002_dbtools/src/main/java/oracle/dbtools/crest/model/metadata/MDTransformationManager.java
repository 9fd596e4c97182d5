/*
 * Maps model classes to the MDTransformer instances that convert them. registerTransformer
 * records, per handled class, up to three transformer classes (from object, to object, from object
 * to stream) and keeps that register sorted with ClassComparator. getTransformersFor picks the
 * first register entry whose class is the requested class or a supertype of it. It instantiates
 * that entry's transformers, calls init on each with the class's ClassDescription, and caches the
 * result per class. The String overloads resolve the name with Class.forName first and return null
 * for an unknown name.
 */
package oracle.dbtools.crest.model.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MDTransformationManager {

    public static void main(String[] args) {
    }

    /**
     * Bundle of transformer instances created for one requested class; any of them is null when
     * the matched entry registered no class for that direction. transformedClass is the registered
     * class that matched, which can be a supertype of the requested one.
     */
    public class TrObjects {
        MDTransformer fromObjectToStream;
        MDTransformer fromObject;
        MDTransformer toObject;
        Class transformedClass;

        public MDTransformer getFromObjectTransformer() {
            return fromObject;
        }

        public MDTransformer getToObjectTransformer() {
            return toObject;
        }

        public Class getTransformedClass() {
            return transformedClass;
        }

        public MDTransformer getFromObjectToStreamTransformer() {
            return fromObjectToStream;
        }
    }

    class TrClassEntry {
        Class fromObject;
        Class toObject;
        Class fromObjectToStream;
        Class trClass;
    }
    /**
     * Re-sorted after every registration, so the match order does not depend on the order of
     * registerTransformer calls.
     */
    List transfRegister = new ArrayList();
    /**
     * Cache from the requested Class to its TrObjects; only non-null results are stored.
     */
    HashMap classTransfMap = new HashMap();
    static ClassComparator classComparator = new ClassComparator();
    MetaDataManager mdManager;

    public MDTransformationManager(MetaDataManager mdManager) {
        this.mdManager = mdManager;
    }

    /**
     * The transformer classes are instantiated later through newInstance, so each needs an
     * accessible no-argument constructor. Classes already cached in classTransfMap are not rebuilt
     * after a new registration.
     */
    public void registerTransformer(Class trClass, Class tfFromObj, Class turnToFObj, Class tfFromObjToStream) {
        TrClassEntry entry = new TrClassEntry();
        entry.fromObject = tfFromObj;
        entry.toObject = turnToFObj;
        entry.trClass = trClass;
        entry.fromObjectToStream = tfFromObjToStream;
        transfRegister.add(entry);
        Collections.sort(transfRegister, classComparator);

        int i = 0;
        i++;
    }

    public TrObjects getTransformersFor(Class cls) {
        TrObjects res = (TrObjects) classTransfMap.get(cls);
        // A null result is not cached, so a class without a description or a matching entry is
        // looked up again on every call.
        if (res == null) {
            res = createTransformers(cls);
            if (res != null) {
                classTransfMap.put(cls, res);
            }
        }
        return res;
    }

    private TrObjects createTransformers(Class cls) {
        // Without a ClassDescription for the class name, nothing is created and null is returned.
        ClassDescription cd = mdManager.getClassDescription(cls.getName());
        TrObjects res = null;
        if (cd != null) {
            for (Iterator iter = transfRegister.iterator(); iter.hasNext();) {
                TrClassEntry element = (TrClassEntry) iter.next();

                // Because the register is sorted most-specific first, the first assignable entry
                // is the closest registered supertype.
                if (element.trClass.isAssignableFrom(cls)) {
                    res = new TrObjects();
                    res.transformedClass = element.trClass;
                    try {
                        if (element.fromObject != null) {
                            res.fromObject = (MDTransformer) element.fromObject.newInstance();
                            res.fromObject.init(cls, cd, mdManager, this);
                        }
                        if (element.fromObjectToStream != null) {
                            res.fromObjectToStream = (MDTransformer) element.fromObjectToStream.newInstance();
                            res.fromObjectToStream.init(cls, cd, mdManager, this);
                        }
                        if (element.toObject != null) {
                            res.toObject = (MDTransformer) element.toObject.newInstance();
                            res.toObject.init(cls, cd, mdManager, this);
                        }
                        // Leaves the loop after the first entry whose transformers were all
                        // created. If newInstance throws, the exception is dropped and the loop
                        // goes on to the next matching entry.
                        break;
                    } catch (InstantiationException | IllegalAccessException e) {
                    }
                }
            }
        }
        // result can be null
        return res;
    }

    public MDTransformer getFromObjectTransformerFor(Class cls) {
        TrObjects to = getTransformersFor(cls);
        if (to != null) {
            return to.fromObject;
        }
        return null;
    }

    public MDTransformer getToObjectTransformerFor(Class cls) {
        TrObjects to = getTransformersFor(cls);
        if (to != null) {
            return to.toObject;
        }
        return null;
    }

    /**
     * Performs the same lookup and caching as the Class overload, after resolving the name with
     * Class.forName.
     */
    public TrObjects getTransformersFor(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }
        if (cls != null) {
            TrObjects res = (TrObjects) classTransfMap.get(cls);
            if (res == null) {
                res = createTransformers(cls);
                if (res != null) {
                    classTransfMap.put(cls, res);
                }
            }
            return res;
        }
        return null;
    }

    public MDTransformer getFromObjectTransformerFor(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }
        if (cls != null) {
            TrObjects to = getTransformersFor(cls);
            if (to != null) {
                return to.fromObject;
            }
        }
        return null;
    }

    public MDTransformer getToObjectTransformerFor(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }
        if (cls != null) {
            TrObjects to = getTransformersFor(cls);
            if (to != null) {
                return to.toObject;
            }
        }
        return null;
    }

    /**
     * Orders entries so a subclass sorts before its superclass. Classes with no inheritance link
     * are ordered by their number of supertypes, then by name.
     */
    public static class ClassComparator implements Comparator {
        /**
         * Sorts by descending supertype count, which places a subclass before its superclass
         * because it has all of its parent's supertypes plus itself. Example: with C extending
         * Object and D extending C, C counts 2 and D counts 3, so compare(D, C) returns -1. Equal
         * counts fall back to the class name, and non-entries compare as equal.
         */
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof TrClassEntry && o2 instanceof TrClassEntry) {
                Class cl1 = ((TrClassEntry) o1).trClass;
                Class cl2 = ((TrClassEntry) o2).trClass;
                if (cl1.isAssignableFrom(cl2) && cl2.isAssignableFrom(cl1)) {
                    return 0;
                }
                int d1 = countSupertypes(cl1);
                int d2 = countSupertypes(cl2);
                if (d1 != d2) {
                    return d1 > d2 ? -1 : 1;
                }
                return cl1.getName().compareTo(cl2.getName());
            } else {
                return 0;
            }
        }

        /**
         * Counts the distinct types reachable from cls, including cls itself, by walking
         * superclasses and interfaces with an explicit stack. The seen set keeps a type reached
         * along two paths from being counted twice.
         */
        private static int countSupertypes(Class cls) {
            Set seen = new HashSet();
            List todo = new ArrayList();
            todo.add(cls);
            while (!todo.isEmpty()) {
                Class c = (Class) todo.remove(todo.size() - 1);
                if (c != null && seen.add(c)) {
                    // An interface has no superclass but is still assignable to Object.
                    todo.add(c.isInterface() ? Object.class : c.getSuperclass());
                    Class[] ifs = c.getInterfaces();
                    for (int k = 0; k < ifs.length; k++) {
                        todo.add(ifs[k]);
                    }
                }
            }
            return seen.size();
        }
    }
}
