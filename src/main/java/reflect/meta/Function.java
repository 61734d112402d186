/*
 * Callable function reporting its external, infix, inline, operator and suspend modifiers.
 */
package reflect.meta;

public interface Function extends Callable, functions.FunctionBase {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
