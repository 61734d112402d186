/*
 * Marks a callable as a member, adding nothing to Callable.
 */
package reflect.meta;

public interface Member extends Callable {
}
