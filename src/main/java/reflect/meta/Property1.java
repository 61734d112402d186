/*
 * Member property read through get(obj), whose getter is also a function.
 */
package reflect.meta;

public interface Property1 extends Member, lambdas.Accessor {
    Property1Getter getGetter();

    Object get(Object obj);

    interface Property1Getter extends Function, lambdas.Accessor {
    }
}
