/*
 * Annotated symbol that checks instances and reports its full name and signature.
 */
package reflect.meta;

public interface Declaration extends Symbol, Annotated {
    boolean isInstance(Object obj);

    String getFullName();

    String getSignature();
}
