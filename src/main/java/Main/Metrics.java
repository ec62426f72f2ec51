/*
 * Package-wide layout sizes, the large plain system Font, and sleepMs, the step length
 * GameUtils.sleep polls in.
 */
package Main;

import javax.microedition.lcdui.Font;

public final class Metrics {

    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    static int gapSmall = 8;
    static int gapMedium = 170;
    static int gapLarge = 300;
    static int panelWidth = 400;
    static int panelHeight = 507;
    static int lineHeight = 29;
    static int iconSize = 19;
    static int paddingSmall = 15;
    static int sleepMs = 10;
}
