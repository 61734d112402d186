/*
 * Annotated reflected type that adds no methods of its own.
 */
package reflect.meta;

public interface Type extends Annotated {
}
