/*
 * Tests RenretiaContext as a map: merge precedence without side effects, the forms DEBUG accepts,
 * and the orientation a locale sets.
 */
package renretia.http.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import renretia.util.Localisation;

public class RenretiaContextTest {

    @Test
    public void mergeLetsTheSettingsWinAndChangesNeitherInput() {
        RenretiaContext context = new RenretiaContext();
        context.put("a", 1);
        context.put("b", 1);
        RenretiaContext settings = new RenretiaContext();
        settings.put("b", 2);

        // merge returns a new map in which the settings' b overrides the context's.
        assertEquals(Map.of("a", 1, "b", 2), context.merge(settings));
        assertEquals(Map.of("a", 1, "b", 1), context);
        assertEquals(Map.of("b", 2), settings);
    }

    @Test
    public void isDebugAcceptsABooleanOrItsText() {
        RenretiaContext context = new RenretiaContext();
        // An absent DEBUG entry reads as false.
        assertFalse(context.isDebug());

        context.put(RenretiaContext.DEBUG, Boolean.TRUE);
        assertTrue(context.isDebug());

        // Text counts too, even in upper case as TRUE.
        context.put(RenretiaContext.DEBUG, "TRUE");
        assertTrue(context.isDebug());
    }

    @Test
    public void setLocaleSetsTheOrientation() {
        RenretiaContext context = new RenretiaContext();

        // Arabic is written right to left, so the orientation follows the locale.
        context.setLocale(new Locale("ar"));
        assertEquals(Localisation.Orientation.RIGHT_TO_LEFT, context.getOrientation());

        context.setLocale(Locale.ENGLISH);
        assertEquals(Localisation.Orientation.LEFT_TO_RIGHT, context.getOrientation());
    }
}
