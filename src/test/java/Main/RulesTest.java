/*
 * Checks the table's deal methods, the ring of piles, GameUtils.wrapText and Settings by calling
 * them directly rather than through input. The table's deal methods are called by reflection on
 * the running app. Each deal replaces the centre pile, so the tests can run in any order.
 */
package Main;

import static Main.Emulator.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules the jobs rest on: deals, the ring of piles, text wrapping and the record store.
public class RulesTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // Memory record stores, so the Settings store made below starts empty.
        start("memory");
        // The table exists only once a game has been started.
        newGame();
    }

    // The pile's cards from head to tail as deck values, suit * 13 + rank - 1.
    private static int[] cards(String pile) {
        // Walks the linked cards through next, size times, from the head. For example, suit 2 rank
        // 1 gives 26.
        int[] values = new int[size(pile)];
        Object c = head(pile);
        for (int i = 0; i < values.length; i++, c = get(c, "next")) {
            values[i] = num(c, "suit") * 13 + num(c, "rank") - 1;
        }
        return values;
    }

    /**
     * Sorting and matching the result to 0..51 shows that each card appears exactly once. An array
     * shorter than 52 throws instead of passing.
     */
    private static void assertWholeDeck(int[] values) {
        int[] sorted = values.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < 52; i++) {
            assertEquals(i, sorted[i]);
        }
    }

    @Test
    public void dealsPutTheChosenSuitFirst() {
        // With suit 2, the first 13 values are 26 to 38 in rank order.
        call(table(), "dealAscending", 2);
        int[] deck = cards("centerPile");
        assertWholeDeck(deck);
        for (int rank = 1; rank <= 13; rank++) {
            assertEquals(26 + rank - 1, deck[rank - 1]);
        }

        // Descending starts at the king, so for suit 1 the values run from 25 down to 13.
        call(table(), "dealDescending", 1);
        deck = cards("centerPile");
        for (int i = 0; i < 13; i++) {
            assertEquals("suit 1, rank " + (13 - i), 13 + 12 - i, deck[i]);
        }

        // a spider deal starts with the king; 13 - 9 cards go to the right pile
        call(table(), "dealSpider", 3, 9);
        // The four cards go to the right pile as suit 3 ranks 10 to 13, which is 48 to 51. The
        // centre keeps 48 cards, topped by rank 9, which is 39 + 8 = 47.
        assertArrayEquals(new int[] { 48, 49, 50, 51 }, cards("rightPile"));
        assertEquals(48, size("centerPile"));
        assertEquals(39 + 8, cards("centerPile")[0]);

        call(table(), "dealRandom");
        assertWholeDeck(cards("centerPile"));
        // A random deal also empties the right pile that the spider deal filled.
        assertEquals(0, size("rightPile"));
    }

    @Test
    public void pilesFormARingAndAnEmptiedCentrePullsItsCardsBack() throws Exception {
        call(table(), "dealAscending", 0);
        int[] deck = cards("centerPile");
        Object centre = get(table(), "centerPile"), left = get(table(), "leftPile"), right = get(table(), "rightPile");
        Object top = head("centerPile");
        call(centre, "moveFirstToLeft");
        // Moving left from the left pile wraps round to the right pile.
        call(left, "moveFirstToLeft");
        assertSame(top, head("rightPile"));
        call(right, "moveFirstToLeft");
        assertSame(top, head("centerPile"));
        call(centre, "moveFirstToRight");
        call(right, "moveFirstToRight");
        assertSame(top, head("leftPile"));
        call(left, "moveFirstToRight");
        assertSame(top, head("centerPile"));

        // After 51 moves, one card is left in the centre.
        for (int i = 0; i < 51; i++) {
            call(centre, "moveFirstToRight");
        }
        assertEquals(1, size("centerPile"));
        call(centre, "moveFirstToRight"); // the last one: all but one come straight back
        assertEquals(51, size("centerPile"));
        // the one left travels to the right pile, then joins the centre's tail
        waitFor("the last card back", () -> size("centerPile") == 52);
        assertEquals(0, size("rightPile"));
        // The centre's order matches the deal again.
        assertArrayEquals(deck, cards("centerPile"));
    }

    private static String[] wrap(String text, int width) {
        Vector<?> lines = GameUtils.wrapText(text, Layout.font, width, " ");
        return lines.toArray(new String[lines.size()]);
    }

    @Test
    public void textWrapsAfterSpacesAtNewlinesOrAtTheWidth() {
        Font font = Layout.font;
        // With the width set exactly to "one two ", the trailing space stays on the first line.
        assertArrayEquals(new String[] { "one two ", "three" }, wrap("one two three", font.stringWidth("one two ")));
        assertArrayEquals(new String[] { "ab", "cd" }, wrap("ab\ncd", 200));
        // With no space to break at, the text is cut at the width.
        assertArrayEquals(new String[] { "abcd", "efgh", "ij" }, wrap("abcdefghij", font.stringWidth("abcd")));
        // the rest is as long as the line before, or shorter, but wider
        int narrow = font.stringWidth("iiiiiiiiii");
        for (String text : new String[] { "iiiiiiiiiiWWWWWWWWWW", "iiiiiiiiiiWWW" }) {
            String[] lines = wrap(text, narrow);
            assertEquals(text, String.join("", lines));
            for (String line : lines) {
                assertTrue(line, font.stringWidth(line) <= narrow);
            }
        }
        // Empty text gives no lines at all.
        assertEquals(0, wrap("", 100).length);
    }

    @Test
    public void settingsWriteRecordOneOnFirstRunAndReadItBack() {
        Settings settings = new Settings("rules");
        assertFalse(settings.exists());
        settings.writeInt(5);
        assertTrue(settings.exists());
        // The first value written to a new store is record 1. A second instance opened on the same
        // name reads it back.
        assertEquals(5, settings.readInt(1));
        assertEquals(5, new Settings("rules").readInt(1));
    }
}
