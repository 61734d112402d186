/*
 * Combines the reflective Member type with a no-argument read, so one object serves both uses.
 */
package reflect.meta;

/**
 * Member read with no arguments, also usable wherever a Getter is expected.
 */
public interface Property0 extends Member, lambdas.Getter {
    Object get();
}
