/*
 * Holds, as plain string fields, the text that the Help, About and Instructions screens and the
 * hint pages show. Nothing is computed here; each field is one literal joined with + across source
 * lines.
 */
package Main;

/**
 * The screens' texts. help is the Help page, instructions the first Instructions page, about the
 * text under the sensitivity steps; sections holds the hint page's text for each hint animation,
 * and section2 to section6 are the other Instructions pages.
 */
final class Texts {
    /**
     * The Help page must stay long enough to scroll: ScreensTest requires its wrapped lines to be
     * more than 225 + 16 = 241 pixels tall, so shortening this text a lot can fail that check.
     */
    String help = "Start New game to deal the deck onto the table. "
        + "Keys 4 and 6, left and right, or a sideways swipe on the card move the top card round the three piles. "
        + "Keys 2 and 8, up and down, or an upward or downward swipe flip the top cards. "
        + "Key 1 deals one suit in order first. "
        + "A double tap inside the screen shuffles and deals again. "
        + "The soft keys bring back the bar at the bottom; the right one returns to this menu. "
        + "In the menu, left and right or a tap beside the strip choose an entry, and fire, 5 or a tap on it opens it. "
        + "About sets how strong a shake must be, from 1 to 6; the level is kept for the next start. "
        + "Card backs chooses, by keys, a tap on an arrow or a swipe, the backs the next game uses. "
        + "Help is this page: scroll it with up and down or a drag. "
        + "Instructions explains each control page by page. "
        + "Exit leaves the app with the left soft key; the right one goes back to the menu.";
    String instructions = "Instructions. "
        + "Turn the pages with the left and right keys, a sideways swipe or a tap on the arrows. "
        + "Scroll a page with up and down or a drag. "
        + "On the next page, up and down change the hint.";
    /**
     * The range given here, steps 1 to 6 with 3 as the first-run level, matches the bounds that
     * ScreensTest and RestartTest check.
     */
    String about = "Shake sensitivity: a higher step lets a gentler shake count. "
        + "Choose it with left and right or a tap on a step; fire, 5 or the left soft key keeps it.";
    /**
     * Six entries, indices 0 to 5. ScreensTest expects pressing up twice from hint 1 to reach hint
     * 5, so this count and that expectation go together. On the 240 x 400 test screen, the inner
     * area named below starts 30 pixels in from the sides and 50 from the top and bottom.
     */
    String[] sections = {
        "Left and right, 4 and 6, or a sideways swipe move the top card to the next pile.",
        "Down, 8, or a downward swipe flips the top cards.",
        "Tap twice inside the screen to shuffle and deal again.",
        "Swipes count when they start on the card; taps count inside the inner area, "
            + "an eighth of the screen in from each edge.",
        "The bar with the soft keys slides away after a while. "
            + "A soft key brings it back; with the bar shown, the right one returns to the menu.",
        "Up, 2, or an upward swipe flips the top cards back."
    };
    String section2 = "Dealing. New game deals the shuffled deck onto the centre pile, "
        + "four cards at a time. Key 1 deals again with one suit in order first.";
    /**
     * RulesTest checks both points made here: moves wrap round the three piles, and an emptied
     * centre pile gets its cards back.
     */
    String section3 = "Moving cards. The three piles form a ring: each move takes the top card "
        + "to the next pile. When the centre pile runs empty, its cards come back.";
    String section4 = "Flipping. Once the deck is dealt, up and down flip the top card of every pile.";
    String section5 = "Starting again. A double tap inside the screen shuffles the deck and deals it anew.";
    /**
     * In the tests, the menu entries are New game 1, About 2, Card backs 3, Help 4, Instructions 5
     * and Exit 6.
     */
    String section6 = "Card backs and sensitivity. Choose the card backs in the menu before a game; "
        + "About sets how strong a shake must be. Exit leaves the app.";
}
