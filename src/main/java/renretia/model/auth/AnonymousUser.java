package renretia.model.auth;

/**
 * The user of a request where nobody is logged in.
 */
public class AnonymousUser implements User {

    @Override
    public String getId() {
        return "anonymous";
    }
}
