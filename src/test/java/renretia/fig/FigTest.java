/*
 * Checks Fig against test resources on the class path: values kept untrimmed, missing names
 * skipped or giving null, and later names overriding earlier ones label by label.
 */
package renretia.fig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FigTest {

    private final Fig fig = Fig.getInstance(FigTest.class.getClassLoader());

    @Test
    public void readsTheConfigFromTheClassPathAsWritten() {
        Config config = fig.get(new String[]{"fig-test"});

        assertEquals(2, config.size());
        assertEquals("b", config.value("b").label());
        // The trailing space stays, since Value keeps text as written.
        assertEquals("two ", config.value("b").as_string());
    }

    @Test
    public void givesNullWhereNoConfigExists() {
        assertNull(fig.get(new String[]{"missing"}));
        // A missing name is skipped when another one exists.
        assertEquals("one", fig.get(new String[]{"missing", "fig-test"}).value("a").as_string());
    }

    @Test
    public void aLaterNameOverridesAnEarlierOne() {
        Config config = fig.get(new String[]{"fig-test", "fig-override"});

        assertEquals("changed", config.value("a").as_string());
        assertEquals("two ", config.value("b").as_string());
    }
}
