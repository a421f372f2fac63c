package renretia.util;

import java.awt.ComponentOrientation;
import java.util.Locale;

public class Localisation {

    public enum Orientation { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    /**
     * Right to left for the languages written that way, such as Arabic and Hebrew.
     */
    public static Orientation getOrientation(Locale locale) {
        return ComponentOrientation.getOrientation(locale).isLeftToRight() ? Orientation.LEFT_TO_RIGHT : Orientation.RIGHT_TO_LEFT;
    }
}
