/*
 * Exposes the annotations of a reflected element as a raw list.
 */
package reflect.meta;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}
