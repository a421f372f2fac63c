/*
 * A user is known only by the id getId returns.
 */
package renretia.model.auth;

public interface User {

    String getId();
}
