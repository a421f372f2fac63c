/*
 * Declares building a URL string from a ParameterSupport, plus a validity check on it.
 */
package renretia.http;

import renretia.model.ParameterSupport;

public interface ResourceUrlBuilder {
    String build(ParameterSupport parameterSupport);
    boolean isValid(ParameterSupport parameterSupport);
}
