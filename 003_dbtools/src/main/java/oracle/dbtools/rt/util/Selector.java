/*
 * Marks a Transform with a Boolean result as a yes/no test.
 */
package oracle.dbtools.rt.util;

public interface Selector<T> extends Transform<T, Boolean>
{
}
