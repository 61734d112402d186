/*
 * Writable member property: setValue takes two objects, and its setter is also a callable
 * function.
 */
package reflect.meta;

import lambdas.Setter;

public interface MutableProperty2 extends Member, Setter {
    MutableProperty2Setter getSetter();

    Object setValue(Object obj, Object obj2);

    interface MutableProperty2Setter extends Function, Setter {
    }
}
