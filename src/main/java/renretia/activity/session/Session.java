/*
 * A session exposes only its id, read through getId.
 */
package renretia.activity.session;

public interface Session {

    String getId();
}
