/*
 * Static layout settings shared by the user interface: a small plain system font with its size
 * constant, plus margins, text box size, menu position, gaps and grid counts.
 */
package Main;

import javax.microedition.lcdui.Font;

public final class Layout {
        // константы для разметки кнопок при пользовательском интерфейсе
    static Font font = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static int   textSize   = Font.SIZE_SMALL;
    static int   topMargin  = 100;
    static int   textWidth  = 220;
    static int   textHeight = 225;
    static int   menuY      = 305;
    static int   smallGap   = 29;
    static int   sparkCols  = 19;
    static int   sparkRows  = 15;
    static int   tinyGap    = 10;
}
