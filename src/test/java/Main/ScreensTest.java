/*
 * Drives the About, Card backs, Help and Instructions screens through keys, taps and swipes. It
 * reads their state by reflection on the screen controller. Every test starts from the main menu,
 * and the cleanup returns there whichever screen a failed test left open.
 */
package Main;

import static Main.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

// Jobs 10 to 13: the About, card backs, Help and Instructions screens.
public class ScreensTest {

    @BeforeClass
    public static void startApp() throws Exception {
        start("memory");
    }

    @After
    public void leaveTheScreen() throws Exception {
        // States 2 and 3, About and Card backs, are left with fire, which keeps their choice.
        // Other screens outside the game are left with the right soft key, and backToMenu handles
        // the game.
        if (screenState() == 2 || screenState() == 3) {
            key(FIRE);
        } else if (screenState() != 0 && gameMode() == 0) {
            key(SOFT_RIGHT);
        }
        backToMenu();
    }

    private static int line(int page) {
        // Counts the wrapped lines stored for the given page.
        return ((Vector<?>[]) get(screen(), "pageLines"))[page].size();
    }

    @Test
    public void aboutSetsAndSavesTheSensitivity() throws Exception {
        open(2);
        // contentY becomes positive once the screen has been laid out, so the tap positions below
        // depend on it.
        waitFor("the steps drawn", () -> screenState() == 2 && num(screen(), "contentY") > 0);
        assertTrue("the about text", line(0) > 0);
        key(LEFT);
        // From the first-run level 3, left and then key 4 step down to level 1.
        key(52); // 4
        waitFor("level 1", () -> num(screen(), "sensitivity") == 1);
        key(LEFT); // no level below 1
        int y = num(screen(), "contentY") + 10;
        // On this 240-wide screen, x 170 falls on step 6 and x 90 on step 2.
        tap(170, y); // the sixth step
        waitFor("level 6", () -> num(screen(), "sensitivity") == 6);
        tap(90, y); // the second step
        waitFor("level 2", () -> num(screen(), "sensitivity") == 2);
        key(SOFT_LEFT);
        waitFor("main menu", () -> screenState() == 0);
        Object settings = get(screen(), "settings");
        // The left soft key saves the level as record 1. The detector threshold for level 2 is
        // 45000; RestartTest finds 15000 for level 6.
        assertEquals(2, ((Integer) call(settings, "readInt", 1)).intValue());
        assertEquals(45000, num(getStatic("GameMID", "shakeDetector"), "threshold"));
    }

    @Test
    public void chosenCardBackIsUsedInTheGame() throws Exception {
        open(3);
        waitFor("the backs drawn", () -> screenState() == 3 && num(screen(), "contentY") > 0);
        // Back A is side 0 and back B is side 1.
        assertEquals(0, ((Integer) getStatic("GameScreen", "pairSide")).intValue());
        key(RIGHT);
        waitFor("back B", () -> ((Integer) getStatic("GameScreen", "pairSide")).intValue() == 1);
        int y = num(screen(), "contentY") + 80;
        // A 15-pixel drag does not turn the card; the 60-pixel drag on the next line does.
        swipe(120, y, 110, y, 105, y); // too short to turn
        swipe(120, y, 100, y, 60, y); // past a third of the card: back A
        waitFor("back A", () -> ((Integer) getStatic("GameScreen", "pairSide")).intValue() == 0);
        swipe(80, y, 100, y, 150, y);
        waitFor("back B", () -> ((Integer) getStatic("GameScreen", "pairSide")).intValue() == 1);
        // The tap waits until the slide has ended, with the offset back to 0.
        waitFor("the swipe done", () -> num(screen(), "swipeOffset") == 0);
        tap(120, y); // a tap on the card keeps it
        waitFor("main menu", () -> screenState() == 0);
        newGame();
        Image back = (Image) getStatic("Card", "backImage");
        // the app's own loader reads the two backs to compare with
        assertEquals(corner(callStatic("GameUtils", "loadReversedImage", "/pairbackb1.png")), corner(back));
        assertNotEquals(corner(callStatic("GameUtils", "loadReversedImage", "/pairbacka1.png")), corner(back));
    }

    private static int corner(Object image) {
        // getRGB writes the ARGB value of pixel (0, 0) into this one-element array.
        int[] pixel = new int[1];
        ((Image) image).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0];
    }

    @Test
    public void helpScrollsByKeysAndDrag() throws Exception {
        open(4);
        waitFor("help", () -> screenState() == 4);
        int lineHeight = ((Font) get(screen(), "font")).getHeight();
        // The page must be taller than 225 + 16 pixels, or there is nothing to scroll.
        assertTrue(line(0) + " lines of help fill more than the area", line(0) * lineHeight > 225 + 16);
        // The key is held down without a release until the page has scrolled more than 16 pixels.
        display().keyPressed(DOWN);
        waitFor("scrolled", () -> num(screen(), "scrollY") > 16);
        display().keyReleased(DOWN);
        // A 150-pixel drag down goes past the top and stops at 0.
        swipe(120, 150, 120, 200, 120, 300); // a drag down goes back to the top, and no further
        waitFor("the top", () -> num(screen(), "scrollY") == 0);
        swipe(120, 300, 120, 290, 120, 260);
        // Dragging up by 40 pixels scrolls exactly 40.
        waitFor("dragged", () -> num(screen(), "scrollY") == 40);
    }

    @Test
    public void instructionsTurnPagesAndCycleHints() throws Exception {
        open(5);
        waitFor("instructions", () -> screenState() == 5 && num(screen(), "contentY") > 0);
        key(LEFT); // no page before the first
        key(RIGHT);
        // A pageOffset of 0 means the page slide has finished.
        waitFor("page 1", () -> num(screen(), "pageIndex") == 1 && num(screen(), "pageOffset") == 0);
        key(DOWN);
        waitFor("the next hint", () -> num(screen(), "animIndex") == 1);
        key(UP);
        key(UP);
        // From hint 1, up goes to 0 and then wraps to 5, the last of six.
        waitFor("the hint before the first is the last", () -> num(screen(), "animIndex") == 5);
        swipe(200, 200, 180, 200, 60, 200);
        waitFor("page 2", () -> num(screen(), "pageIndex") == 2 && num(screen(), "pageOffset") == 0);
        swipe(100, 200, 110, 200, 120, 200); // too short to turn
        settle();
        assertEquals(2, num(screen(), "pageIndex"));
        int y = num(screen(), "contentY") + 10;
        // x 235 and x 3 hit the arrows at the screen's two edges.
        tap(235, y); // the right arrow
        waitFor("page 3", () -> num(screen(), "pageIndex") == 3 && num(screen(), "pageOffset") == 0);
        tap(3, y); // the left arrow
        waitFor("page 2", () -> num(screen(), "pageIndex") == 2 && num(screen(), "pageOffset") == 0);
        key(SOFT_RIGHT);
        waitFor("main menu", () -> screenState() == 0);
        // Leaving the screen resets the page to 0.
        assertEquals(0, num(screen(), "pageIndex"));
    }
}
