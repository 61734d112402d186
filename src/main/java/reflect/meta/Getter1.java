package reflect.meta;

/**
 * Member read with no arguments, also usable wherever a Getter is expected.
 */
public interface Getter1 extends Member, lambdas.Getter {
    Object get();
}
