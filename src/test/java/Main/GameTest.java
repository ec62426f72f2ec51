package Main;

import static Main.Emulator.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

// Jobs 1 to 7, from the start through the menu into the game.
public class GameTest {

    static List<Integer> startStates = new ArrayList<Integer>();

    @BeforeClass
    public static void startApp() throws Exception {
        // records the screen states that the start runs through
        Thread watcher = new Thread() {
            public void run() {
                while (startStates.isEmpty() || startStates.get(startStates.size() - 1) != 0) {
                    try {
                        int state = screenState();
                        if (startStates.isEmpty() || startStates.get(startStates.size() - 1) != state) {
                            startStates.add(state);
                        }
                    } catch (Throwable e) {
                        // the app is not up yet
                    }
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.start();
        start("memory");
        watcher.join(5000);
    }

    @After
    public void leaveTheGame() throws Exception {
        backToMenu();
    }

    @Test
    public void startShowsLogosThenLoadsTheMenu() {
        assertEquals("logo 1, logo 2, loading, menu", "[21, 22, 20, 0]", startStates.toString());
        assertEquals(0, gameMode());
    }

    @Test
    public void menuStepsWithWrapByKeysAndTouch() throws Exception {
        assertEquals(1, num(screen(), "menuIndex"));
        key(LEFT);
        waitFor("wrap to 6", () -> num(screen(), "menuIndex") == 6);
        key(54); // 6
        waitFor("wrap to 1", () -> num(screen(), "menuIndex") == 1);
        tap(230, 320); // right of the strip
        waitFor("entry 2", () -> num(screen(), "menuIndex") == 2);
        tap(120, 100); // above the strip: nothing
        tap(20, 320); // left of the strip
        waitFor("entry 1", () -> num(screen(), "menuIndex") == 1);
        tap(120, 320); // on the strip: opens New game
        waitFor("the game", () -> gameMode() == 1);
    }

    @Test
    public void newGameDealsTheWholeDeckOntoTheCentre() throws Exception {
        newGame();
        waitFor("the last card in place", () -> num(head("centerPile"), "y") == 0);
        assertEquals(52, size("centerPile"));
        boolean[] seen = new boolean[52];
        for (Object c = head("centerPile"); c != null; c = get(c, "next")) {
            int index = num(c, "suit") * 13 + num(c, "rank") - 1;
            assertFalse("card " + index + " twice", seen[index]);
            seen[index] = true;
        }
        key(FIRE); // nothing to do
        settle();
        assertEquals(52, size("centerPile"));
    }

    @Test
    public void keysAndSwipesMoveTheTopCardRoundThePiles() throws Exception {
        newGame();
        Object top = head("centerPile");
        key(54); // 6
        waitFor("a card on the left pile", () -> size("leftPile") == 1);
        assertSame(top, head("leftPile"));
        swipe(70, 200, 170, 205); // right: the left pile's card goes on round to the right pile
        waitFor("a card on the right pile", () -> size("rightPile") == 1);
        assertEquals(0, size("leftPile"));
        swipe(170, 200, 150, 200); // too short to count
        key(LEFT);
        waitFor("the card back on the left pile", () -> size("leftPile") == 1);
        assertEquals(0, size("rightPile"));
        assertEquals(51, size("centerPile"));
    }

    @Test
    public void flipsAndTheOrderedDeal() throws Exception {
        newGame();
        assertFalse(((Boolean) get(head("centerPile"), "faceUp")).booleanValue());
        key(DOWN);
        waitFor("the flip", () -> ((Boolean) get(head("centerPile"), "faceUp")).booleanValue()
            && num(head("centerPile"), "animState") == 0);
        swipe(120, 150, 122, 260); // a downward swipe flips back
        waitFor("the flip back", () -> !((Boolean) get(head("centerPile"), "faceUp")).booleanValue()
            && num(head("centerPile"), "animState") == 0);
        Object before = head("centerPile");
        key(49); // 1
        waitFor("a new deal", () -> head("centerPile") != before && size("centerPile") == 52);
        Object c = head("centerPile");
        int suit = num(c, "suit");
        for (int rank = 1; rank <= 13; rank++, c = get(c, "next")) {
            assertEquals(suit, num(c, "suit"));
            assertEquals(rank, num(c, "rank"));
        }
        // the down key while the centre is empty, its last card on the way back from the left
        for (int i = 0; i < 51; i++) {
            call(get(table(), "centerPile"), "moveFirstToRight");
        }
        key(54);
        key(DOWN);
        key(49);
        waitFor("the keys still acting", () -> size("centerPile") == 52);
    }

    @Test
    public void doubleTapRedeals() throws Exception {
        newGame();
        key(54);
        waitFor("a card on the left pile", () -> size("leftPile") == 1);
        tap(80, 250);
        Thread.sleep(1200);
        tap(80, 250); // a second tap more than a second later is a new first tap
        settle();
        assertEquals(1, size("leftPile"));
        tap(80, 250);
        waitFor("the redeal", () -> size("leftPile") == 0 && size("centerPile") == 52);
    }

    @Test
    public void softBarHidesComesBackAndLeavesForTheMenu() throws Exception {
        newGame();
        waitFor("the bar hidden", () -> num(canvas(), "slideOffset") == num(canvas(), "softBarHeight"));
        tap(220, 390); // right soft key while the bar is hidden only brings it back
        waitFor("the bar shown", () -> num(canvas(), "slideOffset") == 0);
        assertEquals(1, gameMode());
        tap(220, 390);
        waitFor("main menu", () -> screenState() == 0 && gameMode() == 0);
    }
}
