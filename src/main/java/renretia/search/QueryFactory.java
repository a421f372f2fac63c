package renretia.search;

import renretia.model.Query;

/**
 * Bound by the application; makes the query that a URL holds.
 */
public interface QueryFactory {

    Query fromUrl(String url);
}
