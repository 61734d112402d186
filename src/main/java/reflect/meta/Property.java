/*
 * Joins Property1 and Member without adding any methods of its own.
 */
package reflect.meta;

public interface Property extends Property1, Member {
}
