/*
 * Defines a contract for turning Parameters into a WebserviceRequest subtype T.
 */
package renretia.http;

import renretia.model.Parameters;

public interface WebserviceRequestBuilder<T extends WebserviceRequest> {
	/**
	 * Each implementation decides how the given parameters map onto the request.
	 */
	T build(Parameters params);
}
