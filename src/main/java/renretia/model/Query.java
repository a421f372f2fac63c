package renretia.model;

/**
 * A search query, made by the application's {@link renretia.search.QueryFactory}.
 */
public interface Query {
}
