/*
 * Turns a Request into a Converted result through a single method.
 */
package app.convert;

import request.Request;

public interface Converter {
    Converted convert(Request request);
}
