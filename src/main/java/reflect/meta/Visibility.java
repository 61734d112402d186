/*
 * Visibility levels of a callable, kept in an EnumEntries built once from values().
 */
package reflect.meta;

import kotlin.enums.EnumEntries;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final EnumEntries entries = enumutil.EnumEntriesFactory.create(values());
}
