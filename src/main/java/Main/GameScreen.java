/*
 * Runs the screens shown before and around a card game: two logos revealed and hidden in random
 * blocks, a loading bar whose frames load or free images, a sliding main menu, a shake-sensitivity
 * bar, a choice between two card backs, scrolling help text and a seven-page instructions
 * carousel. Every method branches on the shared state field. Key and pointer handlers only change
 * indices, offsets and flags, and tick eases slideOffset, swipeOffset and pageOffset back to zero
 * one step per call. paintMenu records contentY and the arrow positions that the pointer handlers
 * hit-test, so a screen's taps depend on it having been painted.
 */
package Main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Holds all screen state in instance fields, plus the static pairSide, which the loading sequence
 * reads when choosing which card images the game uses.
 */
public final class GameScreen {
    /**
     * Images stay null until something loads them. The constructor loads the logo and loading
     * images, the frames before the main menu load the menu set, and the game load clears nearly
     * all menu images again, so painting reads only what the current state's load has filled.
     */
    private Image background, introPoker,
        upArrow, downArrow, leftArrow, rightArrow, zoneImage, clickHint
        , arrowMirror, mainMenuImage, loadingFrame1, loadingFrame2, softKeyImage
        , titleImage, pairBackA, pairBackB, menuTextImage, arrowImage, arrowAltImage, volumeImage
        , logo1Image, logo2Image, exitImage;
    /**
     * Corner frames for the fifth tutorial overlay, drawn in its second and third time stage. Only
     * index 0 of each array is read from a file; indices 1 to 3 are mirrored or rotated copies
     * built on load frame 14.
     */
    private Image[] cornersA = new Image[4], cornersB = new Image[4];

    /**
     * Raw texts from Texts, copied on load frame 10 and wrapped into pageLines only when their
     * screen is entered from the menu.
     */
    private String helpText, instructionsText, aboutText;
    /**
     * Wrapped lines per page. Index 0 holds the Help, About or first Instructions text, whichever
     * screen was entered last. Indices 1 to 6 hold the instruction sections, with index 1 being
     * the section chosen by animIndex; they stay null until Instructions is first opened.
     */
    private Vector[] pageLines = new Vector[7];
    /**
     * scrollY is how far the visible text is shifted up, kept between 0 and the text's overflow;
     * scrollStep is how far a held up or down key moves it per tick.
     */
    private int scrollY = 0, scrollStep = Layout.textSize;

    /**
     * Screen and text-area sizes, copied once when the object is built.
     */
    private int textWidth = Layout.textWidth, textHeight = Layout.textHeight,
        screenWidth = ScreenSize.screenWidth, screenHeight = ScreenSize.screenHeight;
    private static Font font = Layout.font;

    /**
     * STATE_MAINMENU and the private STATE_MENU are both 0, so the main menu picture drawn by
     * paint and the menu strip drawn by paintMenu belong to one state. The logo and loading states
     * use 20 to 22, outside the menu's 0 to 6.
     */
    final static int STATE_LOGO = 20, STATE_LOGO1 = 21, STATE_LOGO2 = 22, STATE_MAINMENU = 0, STATE_GAME = 1,
        STATE_SELECTPAIR = 3;
    /**
     * These values, together with STATE_GAME and STATE_SELECTPAIR, equal the menuIndex values 1 to
     * 6, which lets selecting a menu entry assign menuIndex straight to state.
     */
    private final static int STATE_MENU = 0, STATE_ABOUT = 2,
        STATE_HELP = 4, STATE_INSTRUCTIONS = 5, STATE_EXIT = 6;
    /**
     * Current screen. It starts at STATE_LOGO1 and is changed by handleKey, tick and the pointer
     * handlers.
     */
    int state;

    /**
     * pageIndex is the page shown and pageOffset its horizontal shift while swiping or snapping,
     * where positive means moved right. pageStep is the distance between neighbouring pages, and
     * pageSnap is how far tick moves pageOffset toward 0 per call.
     */
    private int pageIndex = 0 , pageOffset = 0,
        pageStep = Layout.textWidth, pageSnap = ScreenSize.screenWidth / 24;
    /**
     * animIndex picks one of six tutorial sections and its overlay on page 1. sensitivity is the
     * shake level from 1 to maxSensitivity, shown as steps on the About screen.
     */
    private int animIndex = 0, sensitivity = 3, maxSensitivity = 6;

    private int sparkCols = Layout.sparkCols, sparkRows = Layout.sparkRows;
    /**
     * Per-cell values for the logo reveal: a cell is covered in white while its value exceeds
     * fadeLevel.
     */
    private int[][] sparkGrid = new int[sparkRows][sparkCols];
    /**
     * frameCount counts loading-screen ticks up to introFrames, and resource work happens on
     * particular frame numbers between 1 and introFrames.
     */
    private int frameCount = 0, introFrames = 35;

    /**
     * Screen the loading state switches to when frameCount reaches introFrames; -1 until the logos
     * finish.
     */
    int nextState = -1;

    /**
     * Selected menu entry, kept in 1 to 6 by wrap-around and equal to the state value it opens.
     */
    private int menuIndex = STATE_GAME;
    /**
     * slideOffset shifts the menu strip horizontally and is eased back to 0 by slideStep each
     * tick. itemHeight is one row of menuTextImage and is set on load frame 14.
     */
    private int slideOffset = 0, slideStep = 8,
        menuY = Layout.menuY, itemHeight;
    /**
     * swipeOffset shifts the card-back pair and is limited to plus or minus swipeMax, the card
     * width set on load frame 12.
     */
    private int swipeOffset = 0, swipeMax = 0, swipeStep = 8;

    /**
     * Chosen card back: 0 for set A, 1 for set B. It is static and package-visible, and is read on
     * the game loading frame that loads the card images.
     */
    static int pairSide = 0;

    /**
     * Stores sensitivity under the name sensi between runs.
     */
    private Settings settings;
    private CardGameCanvas host;

    /**
     * Chooses whether the logo tick raises or lowers fadeLevel.
     */
    private boolean fadeUp = true;

    /**
     * Compared with each sparkGrid cell: a cell is painted over the logo only while its value is
     * greater, so raising the level uncovers more of the logo.
     */
    private int fadeLevel = 1;

    /**
     * Becomes true once a touch on the Instructions screen has moved far enough sideways to count
     * as a page swipe. While it is true, drag movement sets pageOffset and scrollY shifts the page
     * being swiped.
     */
    private boolean dragging = false;

    /**
     * Pointer-down coordinates are -1 while no touch is active, which both the drag handlers and
     * tick's page snapping test. pointerDownY follows each drag step, while pointerStartY keeps
     * the first one. arrowTopY, arrowBottomY and contentY are positions written by paintMenu for
     * the tap tests.
     */
    private int arrowTopY = -1, arrowBottomY = -1,
        pointerDownX = -1, pointerDownY = -1, pointerStartY = -1,
        contentY = -1;
    /**
     * Set once a card-back drag passes the start threshold, so that a release counts as a swipe
     * instead of a tap; cleared on every release.
     */
    private boolean moved = false;

    /**
     * Loads only the logo and loading images; everything else is loaded by the loading-screen
     * ticks that follow the logos.
     */
    GameScreen(CardGameCanvas host) {
        this.host = host;
        logo1Image = GameUtils.loadReversedImage("/logo1.png");
        logo2Image = GameUtils.loadReversedImage("/logo2.png");
        loadingFrame1 = GameUtils.loadReversedImage("/loading1.png");
        loadingFrame2 = GameUtils.loadReversedImage("/loading2.png");
        // With no stored settings the default level 3 is written, so the store exists when the
        // About screen later overwrites record 1.
        settings = new Settings("sensi");
        if (settings.exists()) {
            sensitivity = settings.readInt(1);
        } else {
            settings.writeInt(sensitivity);
        }
        // Level 3 gives the detector's threshold of 30000; a higher level lets a weaker shake count.
        GameMID.shakeDetector.threshold = 90000 / sensitivity;
        // Fills every cell with a value from GameUtils.randomInt(0, 15), giving each block of the
        // logo its own moment to appear and disappear.
        int x = sparkCols - 1;
        while (x >= 0) {
            int y = sparkRows - 1;
            while (y >= 0) {
                sparkGrid[y][x] = GameUtils.randomInt(0, 15);
                y--;
            }
            x--;
        }
        // Starts with the first logo; tick then advances through LOGO1, LOGO2 and the loading
        // screen to the main menu.
        state = STATE_LOGO1;
    }

    /**
     * Draws the backdrop for the current state. State 0 gets the main menu picture and the loading
     * state plain white. Every other state, logos included, gets white with the shared background
     * on top once that image is loaded.
     */
    final void paint(Graphics g) {
        // Resets the clip, because the other paint methods leave it set to their last small
        // rectangle.
        g.setClip(0, 0, screenWidth, screenHeight);
        switch (state) {
            case STATE_MAINMENU:
                g.drawImage(mainMenuImage, 0, 0, 0);
                return;
            case STATE_LOGO:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                return;
            default:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (background != null) {
                    g.drawImage(background, 0, 0, 0);
                }
                return;
        }
    }

    /**
     * Draws the soft-key labels from a 2-by-2 sheet, where half the image in each direction is one
     * label and the clip picks the quadrant. Nothing is drawn before the loading frame that loads
     * softKeyImage.
     */
    final void paintSoftKeys(Graphics g) {
        if (softKeyImage == null) {
            return;
        }
        int width = softKeyImage.getWidth() / 2;
        int height = softKeyImage.getHeight() / 2;
        int bottomY = (screenHeight - height) - Layout.smallGap;
        int leftX = Layout.smallGap;
        g.setClip(leftX, bottomY, width, height);
        switch (state) {
            case STATE_ABOUT:
            case STATE_SELECTPAIR:
            case STATE_EXIT:
                // Drawing one label height above the clip shows the sheet's lower-left label in
                // the left corner, in the three states where key -6 does something.
                g.drawImage(softKeyImage, leftX, bottomY - height, 0);
                break;
            default:
                break;
        }
        int rightX = (screenWidth - width) - Layout.smallGap;
        g.setClip(rightX, bottomY, width, height);
        switch (state) {
            case STATE_GAME:
            case STATE_HELP:
            case STATE_INSTRUCTIONS:
            case STATE_EXIT:
                // Drawn at the clip's own corner, the sheet's upper-left label appears in the
                // right corner for STATE_GAME and for the three screens where key -7 leaves.
                g.drawImage(softKeyImage, rightX, bottomY, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Draws each state's foreground: the menu strip, the titled screens with their controls and
     * text, the loading bar and the logo reveals. Besides drawing, it stores contentY and the
     * scroll-arrow positions that the pointer handlers test.
     */
    final void paintMenu(Graphics g) {
        switch (state) {
            case STATE_MENU: {
                int menuW = menuTextImage.getWidth();
                // menuTextImage stacks six entry labels vertically, one per menuIndex value; row
                // menuIndex - 1 is the selected entry.
                int itemH = menuTextImage.getHeight() / 6;
                int menuX = (screenWidth - menuW) / 2;
                int menuY = this.menuY;
                // arrowAltImage holds two arrows side by side. This clip shows the left half to
                // the left of the strip, vertically centred on the entry row.
                g.setClip(menuX - arrowAltImage.getWidth(), menuY - (arrowAltImage.getHeight() - itemH) / 2, arrowAltImage.getWidth() / 2, arrowAltImage.getHeight());
                g.drawImage(arrowAltImage, menuX - arrowAltImage.getWidth(), menuY - (arrowAltImage.getHeight() - itemH) / 2, 0);
                // The right arrow is the image's right half: the image starts at the strip's right
                // edge and the clip begins half an image further on.
                g.setClip(menuX + menuW + arrowAltImage.getWidth() / 2, menuY - (arrowAltImage.getHeight() - itemH) / 2, arrowAltImage.getWidth() / 2, arrowAltImage.getHeight());
                g.drawImage(arrowAltImage, menuX + menuW, menuY - (arrowAltImage.getHeight() - itemH) / 2, 0);
                // The clip is exactly one entry wide, so the previous and next entries drawn
                // beside it are only seen while slideOffset is not zero.
                g.setClip(menuX, menuY, menuW, itemH);
                // previous, current and next entry of the menu strip, shifted by the slide animation
                if (menuIndex - 2 >= 0) {
                    g.drawImage(menuTextImage, menuX - menuW - slideOffset, menuY - (menuIndex - 2) * itemH, 0);
                } else {
                    // For entry 1, the previous entry wraps to row 5, the sixth label.
                    g.drawImage(menuTextImage, menuX - menuW - slideOffset, menuY - itemH * 5, 0);
                }
                g.drawImage(menuTextImage, menuX - slideOffset, menuY - (menuIndex - 1) * itemH, 0);
                // The next entry is row menuIndex, or row 0 when menuIndex is 6. For example,
                // menuIndex 3 shows row 2 with rows 1 and 3 beside it.
                if (menuIndex < 6) {
                    g.drawImage(menuTextImage, menuX + menuW - slideOffset, menuY - menuIndex * itemH, 0);
                    return;
                }
                g.drawImage(menuTextImage, menuX + menuW - slideOffset, menuY, 0);
                return;
            }
            case STATE_GAME:
                return;
            case STATE_ABOUT:
            case STATE_SELECTPAIR:
            case STATE_HELP:
            case STATE_INSTRUCTIONS:
            case STATE_EXIT: {
                int titleW = titleImage.getWidth();
                int titleH = titleImage.getHeight() / 5;
                int titleX = (screenWidth - titleW) / 2;
                int titleY = titleH << 1;
                g.setClip(titleX, titleY, titleW, titleH);
                // titleImage has 5 rows, selected by state - 2: ABOUT row 0, SELECTPAIR 1, HELP 2,
                // INSTRUCTIONS 3, EXIT 4. The title sits two rows down from the top.
                g.drawImage(titleImage, titleX, titleY - (state - 2) * titleH, 0);
                // About shows a sensitivity bar between two arrows, with the about text below it.
                if (state == STATE_ABOUT) {
                    int halfArrowWidth = arrowImage.getWidth() / 2;
                    int arrowHeight = arrowImage.getHeight();
                    // The row is three volumeImage widths of bar (six half-width steps) plus four
                    // half arrows: one for each arrow and a gap of one beside the bar on each
                    // side. With volumeImage 20 wide, arrows 16 wide and a 240 screen, the left
                    // arrow sits at 74, the bar at 90 and the right arrow at 158.
                    int leftArrowX = (screenWidth - (volumeImage.getWidth() * 3 + halfArrowWidth * 4)) / 2;
                    // The arrow row sits a quarter of the way from the title to the bottom, and
                    // contentY records it for the About touch tests.
                    int arrowY = titleY + (screenHeight - titleY) / 4;
                    contentY = arrowY;
                    g.setClip(leftArrowX, arrowY, halfArrowWidth, arrowHeight);
                    g.drawImage(arrowImage, leftArrowX, arrowY, 0);
                    int rightArrowX = leftArrowX + halfArrowWidth * 2 + (halfArrowWidth + volumeImage.getWidth() * 3);
                    g.setClip(rightArrowX, arrowY, halfArrowWidth, arrowHeight);
                    // Drawing the arrow image half a width left of the clip shows its right half.
                    g.drawImage(arrowImage, rightArrowX - halfArrowWidth, arrowY, 0);
                    int volumeX = rightArrowX - (halfArrowWidth + volumeImage.getWidth() * 3);
                    int volumeY = arrowY + (arrowHeight - volumeImage.getHeight()) / 2;
                    // Each step is half of volumeImage. Steps up to the level show the image's
                    // left half, and the remaining steps up to maxSensitivity show its right half.
                    // For example, level 4 gives four steps of the first kind and two of the
                    // second.
                    int stepW = volumeImage.getWidth() / 2;
                    int stepH = volumeImage.getHeight();
                    for (int i = 0; i < this.sensitivity; i++) {
                        g.setClip(volumeX, volumeY, stepW, stepH);
                        g.drawImage(volumeImage, volumeX, volumeY, 0);
                        volumeX += stepW;
                    }
                    for (int i = this.sensitivity; i < this.maxSensitivity; i++) {
                        g.setClip(volumeX, volumeY, stepW, stepH);
                        g.drawImage(volumeImage, volumeX - stepW, volumeY, 0);
                        volumeX += stepW;
                    }
                    // The about text starts a third of the way from the bar to the bottom, is
                    // clipped to textHeight and is shifted up by scrollY.
                    int textY = volumeY + (screenHeight - volumeY) / 3;
                    g.setFont(font);
                    g.setColor(34, 90, 42);
                    int lineH = font.getHeight();
                    g.setClip(0, textY, screenWidth, textHeight);
                    int lineY = textY - scrollY;
                    int lineIndex = 0;
                    while (lineIndex < pageLines[pageIndex].size()) {
                        String lineText = (String) pageLines[pageIndex].elementAt(lineIndex);
                        g.drawString(lineText, (screenWidth - font.stringWidth(lineText)) / 2, lineY, 0);
                        lineY += lineH;
                        lineIndex++;
                    }
                    return;
                }
                if (state == STATE_SELECTPAIR) {
                    int halfArrowWidth = arrowImage.getWidth() / 2;
                    int arrowHeight = arrowImage.getHeight();
                    // Select pair uses the same layout as About with one card width in place of
                    // the bar, placed half way between the title and the bottom.
                    int leftArrowX = (screenWidth - (pairBackA.getWidth() + halfArrowWidth * 4)) / 2;
                    int arrowY = titleY + (screenHeight - titleY) / 2;
                    g.setClip(leftArrowX, arrowY, halfArrowWidth, arrowHeight);
                    g.drawImage(arrowImage, leftArrowX, arrowY, 0);
                    int rightArrowX = leftArrowX + halfArrowWidth * 2 + (halfArrowWidth + pairBackA.getWidth());
                    g.setClip(rightArrowX, arrowY, halfArrowWidth, arrowHeight);
                    g.drawImage(arrowImage, rightArrowX - halfArrowWidth, arrowY, 0);
                    int pairX = rightArrowX - (halfArrowWidth + pairBackA.getWidth());
                    int pairY = arrowY + (arrowHeight - pairBackA.getHeight()) / 2;

                    int pairWidth = pairBackA.getWidth();
                    int pairHeight = pairBackA.getHeight();

                    // contentY records the card's top for the touch tests. pointerPressed
                    // recomputes the card's x from the screen centre, and that value equals pairX.
                    contentY = pairY;
                    // With a positive swipeOffset, the current back is drawn shifted right and the
                    // other back fills the gap on its left. After a right key press pairSide has
                    // already flipped and swipeOffset equals the card width, so the old back
                    // stands in place and the new one waits just outside the clip until tick
                    // slides it in.
                    if (swipeOffset > 0) {
                        g.setClip(pairX, pairY, pairWidth, pairHeight);
                        if (pairSide == 0) {
                            g.drawImage(pairBackA, pairX + swipeOffset, pairY, 0);
                            g.drawImage(pairBackB, (pairX + swipeOffset) - pairWidth, pairY, 0);
                            return;
                        }
                        g.drawImage(pairBackB, pairX + swipeOffset, pairY, 0);
                        g.drawImage(pairBackA, (pairX + swipeOffset) - pairWidth, pairY, 0);
                        return;
                    }
                    // With a zero or negative offset, the other back follows on the right. After a
                    // left key press the offset is minus the card width, so the old back is at
                    // pairX and the new one slides in from the left.
                    g.setClip(pairX, pairY, pairWidth, pairHeight);
                    if (pairSide == 0) {
                        g.drawImage(pairBackA, pairX + swipeOffset, pairY, 0);
                        g.drawImage(pairBackB, (pairX + swipeOffset) + pairWidth, pairY, 0);
                        return;
                    }
                    g.drawImage(pairBackB, pairX + swipeOffset, pairY, 0);
                    g.drawImage(pairBackA, (pairX + swipeOffset) + pairWidth, pairY, 0);
                    return;
                }
                // Exit draws only the exit picture, centred at the top margin; the break skips the
                // page text.
                if (state != STATE_HELP && state != STATE_INSTRUCTIONS) {
                    if (state == STATE_EXIT) {
                        int exitW = exitImage.getWidth();
                        int exitH = exitImage.getHeight();
                        int exitX = (screenWidth - exitW) / 2;
                        int exitY = Layout.topMargin;
                        g.setClip(exitX, exitY, exitW, exitH);
                        g.drawImage(exitImage, exitX, exitY, 0);
                    }
                    break;
                }
                // Help and Instructions share the text drawing below; on Help, pageIndex stays 0.
                int displayedPageIndex = pageIndex;
                if (state == STATE_INSTRUCTIONS) {
                    int halfArrowWidth = arrowImage.getWidth() / 2;
                    int arrowHeight = arrowImage.getHeight();
                    // The Instructions arrows sit on either side of the text column, half way
                    // between the title and the bottom, and contentY keeps their row for the tap
                    // test in pointerReleased. The left arrow is hidden on the first page and the
                    // right one on the last.
                    int leftArrowX = (screenWidth - (textWidth + (halfArrowWidth * 2))) / 2;
                    int arrowY = titleY + (screenHeight - titleY) / 2;
                    contentY = arrowY;
                    if (displayedPageIndex != 0) {
                        g.setClip(leftArrowX, arrowY, halfArrowWidth, arrowHeight);
                        g.drawImage(arrowImage, leftArrowX, arrowY, 0);
                    }
                    int rightArrowX = leftArrowX + (halfArrowWidth + textWidth);
                    if (displayedPageIndex != pageLines.length - 1) {
                        g.setClip(rightArrowX, arrowY, halfArrowWidth, arrowHeight);
                        g.drawImage(arrowImage, rightArrowX - halfArrowWidth, arrowY, 0);
                    }
                }
                int topPadding = 0;
                // Page 1 shows the tutorial picture above its text with one of six overlays picked
                // by animIndex, shifted by pageOffset during swipes and clipped to the text
                // column.
                if (displayedPageIndex == 1) {
                    int introW = introPoker.getWidth();
                    int introH = introPoker.getHeight();
                    int introY = Layout.topMargin;
                    int introX = ((ScreenSize.screenWidth - introW) / 2) + pageOffset;
                    g.setClip((ScreenSize.screenWidth - textWidth) / 2, introY, textWidth, introH);
                    g.drawImage(introPoker, introX, introY, 0);
                    // stage advances every 1500 ms through 0, 1 and 2. For overlay 4, stage 0
                    // shows no corners, stage 1 the cornersA set and stage 2 the cornersB set.
                    final int stage = (int) ((System.currentTimeMillis() / 1500L) % 3L);
                    switch (animIndex) {
                        case 0: {
                            int iconX = introX + ((introW - leftArrow.getWidth()) / 2);
                            int iconY = introY + ((introH - (leftArrow.getHeight() << 1)) / 2);
                            g.drawImage(leftArrow, iconX, iconY, 0);
                            g.drawImage(rightArrow, iconX, iconY + leftArrow.getHeight(), 0);
                            break;
                        }
                        case 1: {
                            int iconX = introX + ((introW - downArrow.getWidth()) / 2);
                            int iconY = introY + ((introH - downArrow.getHeight()) / 2);
                            g.drawImage(downArrow, iconX, iconY, 0);
                            break;
                        }
                        case 2: {
                            int iconX = introX + ((introW - (clickHint.getWidth() / 2)) / 2);
                            int iconY = introY + ((introH - clickHint.getHeight()) / 2);
                            // click steps every 300 ms through 0 to 9. On steps 0 and 3 the clip
                            // shows the right half of clickHint and otherwise the left half, so
                            // the other half flashes twice in each 3-second cycle.
                            int click = (int) ((System.currentTimeMillis() / 300L) % 10L);
                            g.setClip(iconX, iconY, clickHint.getWidth() / 2, clickHint.getHeight());
                            if (click == 0 || click == 3) {
                                g.drawImage(clickHint, iconX - (clickHint.getWidth() / 2), iconY, 0);
                            } else {
                                g.drawImage(clickHint, iconX, iconY, 0);
                            }
                            break;
                        }
                        case 3: {
                            int iconX = introX + ((introW - zoneImage.getWidth()) / 2);
                            int iconY = introY + ((introH - zoneImage.getHeight()) / 2);
                            g.drawImage(zoneImage, iconX, iconY, 0);
                            break;
                        }
                        case 4: {
                            // The corners are inset from the picture's edges by a third of a
                            // corner width. cornersA[1] and cornersA[2] set the right and bottom
                            // alignment, and every corner built on load frame 14 has cornersA[0]'s
                            // width and height.
                            int insetX = introX + (cornersA[0].getWidth() / 3);
                            int insetW = introW - ((cornersA[0].getWidth() << 1) / 3);
                            int insetY = introY + (cornersA[0].getWidth() / 3);
                            int insetH = introH - ((cornersA[0].getWidth() << 1) / 3);
                            if (stage == 1) {
                                g.drawImage(cornersA[0], insetX, insetY, 0);
                                g.drawImage(cornersA[1], (insetX + insetW) - cornersA[1].getWidth(), insetY, 0);
                                g.drawImage(cornersA[2], insetX, (insetY + insetH) - cornersA[2].getHeight(), 0);
                                g.drawImage(cornersA[3], (insetX + insetW) - cornersA[1].getWidth(), (insetY + insetH) - cornersA[2].getHeight(), 0);
                                break;
                            }
                            if (stage == 2) {
                                g.drawImage(cornersB[0], insetX, insetY, 0);
                                g.drawImage(cornersB[1], (insetX + insetW) - cornersA[1].getWidth(), insetY, 0);
                                g.drawImage(cornersB[2], insetX, (insetY + insetH) - cornersA[2].getHeight(), 0);
                                g.drawImage(cornersB[3], (insetX + insetW) - cornersA[1].getWidth(), (insetY + insetH) - cornersA[2].getHeight(), 0);
                            }
                            break;
                        }
                        case 5: {
                            int iconX = introX + ((introW - upArrow.getWidth()) / 2);
                            int iconY = introY + ((introH - upArrow.getHeight()) / 2);
                            g.drawImage(upArrow, iconX, iconY, 0);
                            break;
                        }
                        default:
                            break;
                    }
                    // topPadding pushes page 1's text below the picture plus one line, and that
                    // line holds the two arrows that change animIndex.
                    topPadding = introPoker.getHeight() + font.getHeight();
                    // Page 1's arrows are drawn only while the page is not sliding, and their
                    // positions are stored so that a tap on them in pointerReleased sends key -1
                    // or -2. arrowMirror is the arrow pair rotated a quarter turn, so its top and
                    // bottom halves are the two arrows.
                    if (pageOffset == 0) {
                        arrowTopY = Layout.topMargin + introPoker.getHeight() + ((font.getHeight() - (arrowMirror.getHeight() / 2)) / 2);
                        arrowBottomY = Layout.topMargin + textHeight + ((font.getHeight() - (arrowMirror.getHeight() / 2)) / 2);
                        g.setClip((ScreenSize.screenWidth - arrowMirror.getWidth()) / 2, arrowTopY, arrowMirror.getWidth(), arrowMirror.getHeight() / 2);
                        g.drawImage(arrowMirror, (ScreenSize.screenWidth - arrowMirror.getWidth()) / 2, arrowTopY, 0);
                        g.setClip((ScreenSize.screenWidth - arrowMirror.getWidth()) / 2, arrowBottomY, arrowMirror.getWidth(), arrowMirror.getHeight() / 2);
                        g.drawImage(arrowMirror, (ScreenSize.screenWidth - arrowMirror.getWidth()) / 2, arrowBottomY - (arrowMirror.getHeight() / 2), 0);
                    }
                }
                // The text column is centred horizontally, starts below the top margin plus any
                // page-1 picture area, and is textHeight - topPadding tall.
                int textY = Layout.topMargin + topPadding;
                g.setFont(font);
                g.setColor(34, 90, 42);
                int lineH = font.getHeight();
                g.setClip((screenWidth - textWidth) / 2, textY, textWidth, textHeight - topPadding);
                int clipBottom = (textY + textHeight) - topPadding;
                // scrollY applies to this page only while it is at rest or being dragged sideways.
                if (pageOffset == 0 || this.dragging) {
                    textY -= scrollY;
                }
                // Text shorter than its area is centred vertically: 5 lines of 16 pixels in a
                // 200-pixel area start 60 lower.
                if (pageLines[displayedPageIndex].size() * lineH < textHeight - topPadding) {
                    textY += ((textHeight - topPadding) - (pageLines[displayedPageIndex].size() * lineH)) / 2;
                }
                // Lines are drawn until the first one that reaches past the clip bottom while more
                // lines follow. That line is still drawn, the loop stops, and the flag later adds
                // the down arrow. A partly hidden last line does not set the flag.
                boolean clipTextVertically = false;
                int lineIndex = 0;
                while (lineIndex < pageLines[displayedPageIndex].size()) {
                    if (textY + lineH > clipBottom && lineIndex < pageLines[displayedPageIndex].size() - 1) {
                        clipTextVertically = true;
                    }
                    String lineText = (String) pageLines[displayedPageIndex].elementAt(lineIndex);
                    g.drawString(lineText, ((screenWidth - font.stringWidth(lineText)) / 2) + pageOffset, textY, 0);
                    textY += lineH;
                    if (clipTextVertically) {
                        break;
                    }
                    lineIndex++;
                }
                // With scrollY above 0, the up arrow (top half of arrowMirror) is drawn above the
                // column and its position is stored.
                if (scrollY > 0) {
                    arrowTopY = Layout.topMargin - (arrowMirror.getHeight() / 2);
                    arrowBottomY = Layout.topMargin + textHeight + ((font.getHeight() - (arrowMirror.getHeight() / 2)) / 2);
                    g.setClip((ScreenSize.screenWidth - arrowMirror.getWidth()) / 2, arrowTopY, arrowMirror.getWidth(), arrowMirror.getHeight() / 2);
                    g.drawImage(arrowMirror, (ScreenSize.screenWidth - arrowMirror.getWidth()) / 2, arrowTopY, 0);
                }
                // The down arrow (bottom half of arrowMirror) goes below the column, and both
                // positions are stored for later taps.
                if (clipTextVertically) {
                    arrowTopY = Layout.topMargin + introPoker.getHeight() + ((font.getHeight() - (arrowMirror.getHeight() / 2)) / 2);
                    arrowBottomY = Layout.topMargin + textHeight + ((font.getHeight() - (arrowMirror.getHeight() / 2)) / 2);
                    g.setClip((ScreenSize.screenWidth - arrowMirror.getWidth()) / 2, arrowBottomY, arrowMirror.getWidth(), arrowMirror.getHeight() / 2);
                    g.drawImage(arrowMirror, (ScreenSize.screenWidth - arrowMirror.getWidth()) / 2, arrowBottomY - (arrowMirror.getHeight() / 2), 0);
                }
                // Holds the neighbour page's picture area, which is 0 unless that neighbour is
                // page 1.
                int previousPageTopPadding = 0;
                if (pageOffset != 0) {
                    // while a page is being swiped, the neighbouring page slides in beside it
                    if (pageOffset > 0) {
                        // A pageOffset above 0 means the content moved right, so the page before,
                        // (index + 6) % 7, is drawn one pageStep to the left. At index 2 that
                        // neighbour is page 1, with its picture.
                        if (((displayedPageIndex + 6) % 7) == 1) {
                            int introW = introPoker.getWidth();
                            int introH = introPoker.getHeight();
                            int introY = Layout.topMargin;
                            // The neighbour picture's x is the centred x minus pageStep plus
                            // pageOffset, so when pageOffset reaches pageStep it is exactly where
                            // page 1 sits at rest.
                            int introX = (((ScreenSize.screenWidth - introW) / 2) - pageStep) + pageOffset;
                            g.setClip((ScreenSize.screenWidth - textWidth) / 2, introY, textWidth, introH);
                            g.drawImage(introPoker, introX, introY, 0);
                            final int stage = (int) ((System.currentTimeMillis() / 1500L) % 3L);
                            switch (animIndex) {
                                case 0: {
                                    int iconX = introX + ((introW - leftArrow.getWidth()) / 2);
                                    int iconY = introY + ((introH - (leftArrow.getHeight() << 1)) / 2);
                                    g.drawImage(leftArrow, iconX, iconY, 0);
                                    g.drawImage(rightArrow, iconX, iconY + leftArrow.getHeight(), 0);
                                    break;
                                }
                                case 1: {
                                    int iconX = introX + ((introW - downArrow.getWidth()) / 2);
                                    int iconY = introY + ((introH - downArrow.getHeight()) / 2);
                                    g.drawImage(downArrow, iconX, iconY, 0);
                                    break;
                                }
                                case 2: {
                                    int iconX = introX + ((introW - (clickHint.getWidth() / 2)) / 2);
                                    int iconY = introY + ((introH - clickHint.getHeight()) / 2);
                                    int click = (int) ((System.currentTimeMillis() / 300L) % 10L);
                                    g.setClip(iconX, iconY, clickHint.getWidth() / 2, clickHint.getHeight());
                                    if (click == 0 || click == 3) {
                                        g.drawImage(clickHint, iconX - (clickHint.getWidth() / 2), iconY, 0);
                                    } else {
                                        g.drawImage(clickHint, iconX, iconY, 0);
                                    }
                                    break;
                                }
                                case 3: {
                                    int iconX = introX + ((introW - zoneImage.getWidth()) / 2);
                                    int iconY = introY + ((introH - zoneImage.getHeight()) / 2);
                                    g.drawImage(zoneImage, iconX, iconY, 0);
                                    break;
                                }
                                case 4: {
                                    int insetX = introX + (cornersA[0].getWidth() / 3);
                                    int insetW = introW - ((cornersA[0].getWidth() << 1) / 3);
                                    int insetY = introY + (cornersA[0].getWidth() / 3);
                                    int insetH = introH - ((cornersA[0].getWidth() << 1) / 3);
                                    if (stage == 1) {
                                        g.drawImage(cornersA[0], insetX, insetY, 0);
                                        g.drawImage(cornersA[1], (insetX + insetW) - cornersA[1].getWidth(), insetY, 0);
                                        g.drawImage(cornersA[2], insetX, (insetY + insetH) - cornersA[2].getHeight(), 0);
                                        g.drawImage(cornersA[3], (insetX + insetW) - cornersA[1].getWidth(), (insetY + insetH) - cornersA[2].getHeight(), 0);
                                        break;
                                    }
                                    if (stage == 2) {
                                        g.drawImage(cornersB[0], insetX, insetY, 0);
                                        g.drawImage(cornersB[1], (insetX + insetW) - cornersA[1].getWidth(), insetY, 0);
                                        g.drawImage(cornersB[2], insetX, (insetY + insetH) - cornersA[2].getHeight(), 0);
                                        g.drawImage(cornersB[3], (insetX + insetW) - cornersA[1].getWidth(), (insetY + insetH) - cornersA[2].getHeight(), 0);
                                    }
                                    break;
                                }
                                case 5: {
                                    int iconX = introX + ((introW - upArrow.getWidth()) / 2);
                                    int iconY = introY + ((introH - upArrow.getHeight()) / 2);
                                    g.drawImage(upArrow, iconX, iconY, 0);
                                    break;
                                }
                                default:
                                    break;
                            }
                            previousPageTopPadding = introPoker.getHeight() + font.getHeight();
                        }
                        // The neighbour's text repeats the page layout, including vertical
                        // centring, shifted by pageStep in the other direction.
                        int neighbourY = Layout.topMargin + previousPageTopPadding;
                        g.setFont(font);
                        g.setColor(34, 90, 42);
                        int neighbourLineH = font.getHeight();
                        g.setClip((screenWidth - textWidth) / 2, neighbourY, textWidth, textHeight - previousPageTopPadding);
                        if (pageLines[(displayedPageIndex + 6) % 7].size() * neighbourLineH < textHeight - previousPageTopPadding) {
                            neighbourY += ((textHeight - previousPageTopPadding) - (pageLines[(displayedPageIndex + 6) % 7].size() * neighbourLineH)) / 2;
                        }
                        // After a release changes pageIndex, the neighbour is the page the user
                        // was reading. It keeps the current scrollY while sliding out, and the new
                        // page comes in unscrolled; tick clears scrollY when the slide ends.
                        if (!this.dragging) {
                            neighbourY -= scrollY;
                        }
                        int neighbourLine = 0;
                        while (neighbourLine < pageLines[(displayedPageIndex + 6) % 7].size()) {
                            String lineText = (String) pageLines[(displayedPageIndex + 6) % 7].elementAt(neighbourLine);
                            g.drawString(lineText, ((screenWidth - font.stringWidth(lineText)) / 2) - pageStep + pageOffset, neighbourY, 0);
                            neighbourY += neighbourLineH;
                            neighbourLine++;
                        }
                        return;
                    }
                    // A pageOffset below 0 draws the next page, (index + 1) % 7, one pageStep to
                    // the right, with page 1's picture when index is 0.
                    if (((displayedPageIndex + 1) % 7) == 1) {
                        int introW = introPoker.getWidth();
                        int introH = introPoker.getHeight();
                        int introY = Layout.topMargin;
                        int introX = (((ScreenSize.screenWidth - introW) / 2) + pageStep) + pageOffset;
                        g.setClip((ScreenSize.screenWidth - textWidth) / 2, introY, textWidth, introH);
                        g.drawImage(introPoker, introX, introY, 0);
                        final int stage = (int) ((System.currentTimeMillis() / 1500L) % 3L);
                        switch (animIndex) {
                            case 0: {
                                int iconX = introX + ((introW - leftArrow.getWidth()) / 2);
                                int iconY = introY + ((introH - (leftArrow.getHeight() << 1)) / 2);
                                g.drawImage(leftArrow, iconX, iconY, 0);
                                g.drawImage(rightArrow, iconX, iconY + leftArrow.getHeight(), 0);
                                break;
                            }
                            case 1: {
                                int iconX = introX + ((introW - downArrow.getWidth()) / 2);
                                int iconY = introY + ((introH - downArrow.getHeight()) / 2);
                                g.drawImage(downArrow, iconX, iconY, 0);
                                break;
                            }
                            case 2: {
                                int iconX = introX + ((introW - (clickHint.getWidth() / 2)) / 2);
                                int iconY = introY + ((introH - clickHint.getHeight()) / 2);
                                int click = (int) ((System.currentTimeMillis() / 300L) % 10L);
                                g.setClip(iconX, iconY, clickHint.getWidth() / 2, clickHint.getHeight());
                                if (click == 0 || click == 3) {
                                    g.drawImage(clickHint, iconX - (clickHint.getWidth() / 2), iconY, 0);
                                } else {
                                    g.drawImage(clickHint, iconX, iconY, 0);
                                }
                                break;
                            }
                            case 3: {
                                int iconX = introX + ((introW - zoneImage.getWidth()) / 2);
                                int iconY = introY + ((introH - zoneImage.getHeight()) / 2);
                                g.drawImage(zoneImage, iconX, iconY, 0);
                                break;
                            }
                            case 4: {
                                int insetX = introX + (cornersA[0].getWidth() / 3);
                                int insetW = introW - ((cornersA[0].getWidth() << 1) / 3);
                                int insetY = introY + (cornersA[0].getWidth() / 3);
                                int insetH = introH - ((cornersA[0].getWidth() << 1) / 3);
                                if (stage == 1) {
                                    g.drawImage(cornersA[0], insetX, insetY, 0);
                                    g.drawImage(cornersA[1], (insetX + insetW) - cornersA[1].getWidth(), insetY, 0);
                                    g.drawImage(cornersA[2], insetX, (insetY + insetH) - cornersA[2].getHeight(), 0);
                                    g.drawImage(cornersA[3], (insetX + insetW) - cornersA[1].getWidth(), (insetY + insetH) - cornersA[2].getHeight(), 0);
                                    break;
                                }
                                if (stage == 2) {
                                    g.drawImage(cornersB[0], insetX, insetY, 0);
                                    g.drawImage(cornersB[1], (insetX + insetW) - cornersA[1].getWidth(), insetY, 0);
                                    g.drawImage(cornersB[2], insetX, (insetY + insetH) - cornersA[2].getHeight(), 0);
                                    g.drawImage(cornersB[3], (insetX + insetW) - cornersA[1].getWidth(), (insetY + insetH) - cornersA[2].getHeight(), 0);
                                }
                                break;
                            }
                            case 5: {
                                int iconX = introX + ((introW - upArrow.getWidth()) / 2);
                                int iconY = introY + ((introH - upArrow.getHeight()) / 2);
                                g.drawImage(upArrow, iconX, iconY, 0);
                                break;
                            }
                            default:
                                break;
                        }
                        previousPageTopPadding = introPoker.getHeight() + font.getHeight();
                    }
                    int neighbourY = Layout.topMargin + previousPageTopPadding;
                    g.setFont(font);
                    g.setColor(34, 90, 42);
                    int neighbourLineH = font.getHeight();
                    g.setClip((screenWidth - textWidth) / 2, neighbourY, textWidth, textHeight - previousPageTopPadding);
                    if (pageLines[(displayedPageIndex + 1) % 7].size() * neighbourLineH < textHeight - previousPageTopPadding) {
                        neighbourY += ((textHeight - previousPageTopPadding) - (pageLines[(displayedPageIndex + 1) % 7].size() * neighbourLineH)) / 2;
                    }
                    if (!this.dragging) {
                        neighbourY -= scrollY;
                    }
                    int neighbourLine = 0;
                    while (neighbourLine < pageLines[(displayedPageIndex + 1) % 7].size()) {
                        String lineText = (String) pageLines[(displayedPageIndex + 1) % 7].elementAt(neighbourLine);
                        g.drawString(lineText, ((screenWidth - font.stringWidth(lineText)) / 2) + pageStep + pageOffset, neighbourY, 0);
                        neighbourY += neighbourLineH;
                        neighbourLine++;
                    }
                    return;
                }
                break;
            }
            case STATE_LOGO: {
                // On the loading screen, loadingFrame1 sits just above the screen's middle, and
                // the bar loadingFrame2 is clipped one bar height below the middle.
                int frameW = loadingFrame1.getWidth();
                int frameH = loadingFrame1.getHeight();
                int frameX = (screenWidth - frameW) / 2;
                int frameY = (screenHeight / 2) - frameH;
                g.setClip(frameX, frameY, frameW, frameH);
                g.drawImage(loadingFrame1, frameX, frameY, 0);
                int frame1Y = frameY + frameH;
                int barW = loadingFrame2.getWidth();
                int frame1H = loadingFrame2.getHeight();
                // The bar image starts one full width left of its clip and moves right by barW *
                // frameCount / introFrames. With a 140-wide bar, frame 14 shows 56 pixels and
                // frame 35 shows the whole bar.
                int frame1XClip = (screenWidth - barW) / 2;
                int frame1YClip = frame1Y + frame1H;
                g.setClip(frame1XClip, frame1YClip, barW, frame1H);
                // the progress bar slides into its clip as the loading frames advance
                g.drawImage(loadingFrame2, (frame1XClip - barW) + ((barW * frameCount) / introFrames), frame1YClip, 0);
                return;
            }
            // The first logo is drawn on white, then each spark cell whose value is above
            // fadeLevel is painted over it in the white still set, hiding that block.
            case STATE_LOGO1: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                int logoX1 = (screenWidth - logo1Image.getWidth()) / 2;
                int logoY1 = (screenHeight - logo1Image.getHeight()) / 2;
                g.drawImage(logo1Image, logoX1, logoY1, 0);
                int x = sparkCols - 1;
                while (x >= 0) {
                    int y = sparkRows - 1;
                    while (y >= 0) {
                        if (sparkGrid[y][x] > fadeLevel) {
                            // Cell corners use x * width / sparkCols so integer rounding spreads
                            // evenly, and each cell is one pixel wider and taller than width /
                            // sparkCols to close the gaps rounding leaves. A 100-pixel logo in 8
                            // columns gives cells at 0, 12, 25 and 37, each 13 wide.
                            g.fillRect(logoX1 + x * logo1Image.getWidth() / sparkCols,
                                logoY1 + y * logo1Image.getHeight() / sparkRows,
                                (logo1Image.getWidth() / sparkCols) + 1,
                                (logo1Image.getHeight() / sparkRows) + 1);
                        }
                        y--;
                    }
                    x--;
                }
                return;
            }
            // The second logo is covered and revealed by the same spark grid and fadeLevel as the
            // first.
            case STATE_LOGO2: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                int logoX2 = (screenWidth - logo2Image.getWidth()) / 2;
                int logoY2 = (screenHeight - logo2Image.getHeight()) / 2;
                g.drawImage(logo2Image, logoX2, logoY2, 0);
                int i = sparkCols - 1;
                while (i >= 0) {
                    int j = sparkRows - 1;
                    while (j >= 0) {
                        if (sparkGrid[j][i] > fadeLevel) {
                            g.fillRect(logoX2 + i * logo2Image.getWidth() / sparkCols,
                                logoY2 + j * logo2Image.getHeight() / sparkRows,
                                (logo2Image.getWidth() / sparkCols) + 1,
                                (logo2Image.getHeight() / sparkRows) + 1);
                        }
                        j--;
                    }
                    i--;
                }
                return;
            }
            default:
                break;
        }
    }

    // negative codes are the device's direction, fire and soft keys
    final void handleKey(int keyCode) {
        // Each state reads its own keys. Help and Instructions fall through the switch to the
        // back-key check at the end, and every other branch returns.
        switch (state) {
            case STATE_MENU:
                switch (keyCode) {
                    case -7:
                        switch (state) {
                            case STATE_HELP:
                            case STATE_INSTRUCTIONS:
                            case STATE_EXIT:
                                state = STATE_MENU;
                                return;
                            default:
                                return;
                        }
                    case -6:
                        if (state == STATE_EXIT) {
                            GameMID.midlet.notifyDestroyed();
                            return;
                        }
                        return;
                    // Select (-5 or 5): Play starts the loading screen toward the game. Help,
                    // Instructions and About wrap their text first and reset scrolling, then any
                    // entry other than Play becomes the state. Clearing slideOffset stops an
                    // unfinished slide from continuing when the menu is shown again.
                    case -5:
                    case Canvas.KEY_NUM5:
                        slideOffset = 0;
                        if (menuIndex == STATE_GAME) {
                            state = STATE_LOGO;
                            nextState = STATE_GAME;
                            return;
                        }
                        if (menuIndex == STATE_HELP) {
                            pageIndex = 0;
                            pageLines[0] = GameUtils.wrapText(helpText, font, textWidth, " ");
                            scrollY = 0;
                        } else if (menuIndex == STATE_INSTRUCTIONS) {
                            Texts help = new Texts();
                            pageIndex = 0;
                            // The Instructions text is wrapped narrower by one arrow width to
                            // leave room for the side arrows, and so is each section.
                            pageLines[0] = GameUtils.wrapText(instructionsText, font, textWidth - arrowImage.getWidth(), " ");
                            // Sections 1 to 6 are wrapped only on the first visit, with page 1
                            // starting at section 0; later visits keep the animIndex and wrapping
                            // from before.
                            if (pageLines[1] == null) {
                                animIndex = 0;
                                pageLines[1] = GameUtils.wrapText(help.sections[animIndex], font, textWidth - arrowImage.getWidth(), " ");
                                pageLines[2] = GameUtils.wrapText(help.section2, font, textWidth - arrowImage.getWidth(), " ");
                                pageLines[3] = GameUtils.wrapText(help.section3, font, textWidth - arrowImage.getWidth(), " ");
                                pageLines[4] = GameUtils.wrapText(help.section4, font, textWidth - arrowImage.getWidth(), " ");
                                pageLines[5] = GameUtils.wrapText(help.section5, font, textWidth - arrowImage.getWidth(), " ");
                                pageLines[6] = GameUtils.wrapText(help.section6, font, textWidth - arrowImage.getWidth(), " ");
                            }
                            scrollY = 0;
                        } else if (menuIndex == STATE_ABOUT) {
                            pageIndex = 0;
                            pageLines[0] = GameUtils.wrapText(aboutText, font, textWidth, " ");
                            scrollY = 0;
                        }
                        // Because menu values equal state values, entries 2 to 6 open About,
                        // Select pair, Help, Instructions and Exit directly.
                        state = menuIndex;
                        return;
                    case -4:
                    case Canvas.KEY_NUM6:
                        // Right moves to the next entry, wrapping 6 to 1. It starts the strip one
                        // entry width to the right, so tick slides the new entry in from the
                        // right.
                        menuIndex++;
                        if (menuIndex == 7) {
                            menuIndex = 1;
                        }
                        slideOffset = -menuTextImage.getWidth();
                        return;
                    case -3:
                    case Canvas.KEY_NUM4:
                        // Left wraps 1 to 6 and sets slideOffset to plus one width, bringing the
                        // entry in from the left.
                        menuIndex--;
                        if (menuIndex == 0) {
                            menuIndex = 6;
                        }
                        slideOffset = menuTextImage.getWidth();
                        return;
                    case -2:
                    case Canvas.KEY_NUM8:
                        return;
                    case -1:
                    case Canvas.KEY_NUM2:
                        return;
                    default:
                        break;
                }
                return;
            case STATE_ABOUT:
                switch (keyCode) {
                    case -7:
                        return;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5: {
                        // Confirming saves the level as a 4-byte big-endian int in record 1 of the
                        // settings store, applies the same threshold formula as the constructor,
                        // and returns to the menu. A failed write is printed, and the new level
                        // still applies for this run.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(stream);
                        try {
                            out.writeInt(sensitivity);
                            byte[] data = stream.toByteArray();
                            settings.recordStore.setRecord(1, data, 0, data.length);
                            out.close();
                            stream.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        } catch (RecordStoreNotOpenException e) {
                            e.printStackTrace();
                        } catch (InvalidRecordIDException e) {
                            e.printStackTrace();
                        } catch (RecordStoreFullException e) {
                            e.printStackTrace();
                        } catch (RecordStoreException e) {
                            e.printStackTrace();
                        }
                        GameMID.shakeDetector.threshold = 90000 / sensitivity;
                        state = STATE_MENU;
                        return;
                    }
                    case -4:
                    case Canvas.KEY_NUM6:
                        // Both arrows keep the level in 1 to 6. The threshold changes only when
                        // the screen is confirmed.
                        if (sensitivity < 6) {
                            sensitivity++;
                            break;
                        }
                        return;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (sensitivity > 1) {
                            sensitivity--;
                            return;
                        }
                        return;
                    default:
                        break;
                }
                return;
            case STATE_SELECTPAIR:
                switch (keyCode) {
                    case -7:
                        return;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Confirming keeps the shown back in pairSide and clears any swipe still
                        // running.
                        state = STATE_MENU;
                        swipeOffset = 0;
                        return;
                    case -4:
                    case Canvas.KEY_NUM6:
                        // Either arrow flips to the other back. Right sets swipeOffset to
                        // +swipeMax and left to -swipeMax, and paintMenu uses the sign to bring
                        // the new back in from the right or the left.
                        if (pairSide == 0) {
                            pairSide = 1;
                        } else {
                            pairSide = 0;
                        }
                        swipeOffset = swipeMax;
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (pairSide == 0) {
                            pairSide = 1;
                        } else {
                            pairSide = 0;
                        }
                        swipeOffset = -swipeMax;
                        return;
                    default:
                        break;
                }
                return;
            case STATE_HELP:
                break;
            case STATE_INSTRUCTIONS:
                switch (keyCode) {
                    case -4:
                    case Canvas.KEY_NUM6:
                        // A page key is ignored while a slide is running or at the last page.
                        // Otherwise pageIndex moves on and pageOffset becomes +pageStep, which
                        // draws the new page a full step right with the old page as its neighbour
                        // at rest; tick then slides both left.
                        if (this.pageOffset == 0 && pageIndex != pageLines.length - 1) {
                            this.pageOffset += this.pageStep;
                            if (pageIndex != pageLines.length - 1) {
                                pageIndex++;
                            }
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        // This mirrors the right key: the new page starts one step to the left.
                        if (this.pageOffset == 0 && pageIndex != 0) {
                            this.pageOffset -= this.pageStep;
                            if (pageIndex != 0) {
                                pageIndex--;
                            }
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM8: {
                        Texts help = new Texts();
                        // Down and up cycle animIndex through 0 to 5 (adding 5 steps back, so 0
                        // goes to 5), rewrap page 1's text with that section, and clear the
                        // scroll. They act on the Instructions screen whatever page is shown.
                        animIndex = (animIndex + 1) % 6;
                        pageLines[1] = GameUtils.wrapText(help.sections[animIndex], font, textWidth - arrowImage.getWidth(), " ");
                        scrollY = 0;
                        break;
                    }
                    case -1:
                    case Canvas.KEY_NUM2: {
                        Texts help = new Texts();
                        animIndex = (animIndex + 5) % 6;
                        pageLines[1] = GameUtils.wrapText(help.sections[animIndex], font, textWidth - arrowImage.getWidth(), " ");
                        scrollY = 0;
                        break;
                    }
                    default:
                        break;
                }
                break;
            case STATE_EXIT:
                // On Exit, -6 ends the MIDlet through notifyDestroyed, -7 returns to the menu, and
                // other keys do nothing.
                if (keyCode == -6) {
                    GameMID.midlet.notifyDestroyed();
                    return;
                }
                if (keyCode == -7) {
                    state = STATE_MENU;
                }
                return;
            default:
                return;
        }
        // HELP and INSTRUCTIONS reach this point. The right soft key returns to the menu with page 0
        // reset.
        if (keyCode == -7) {
            this.pageIndex = 0;
            this.state = STATE_MENU;
        }
    }

    /**
     * Advances animations once per call. It eases the menu and card-back offsets to 0, scrolls
     * Help and Instructions from held keys, snaps released pages, steps the loading frames and
     * their resource work, and fades the logos. keyMask is read only by the scroll branch.
     */
    final void tick(int keyMask) {
        switch (state) {
            case STATE_MENU:
                // slideOffset moves toward 0 by slideStep and stops at exactly 0; with a 100-pixel
                // strip it takes 13 ticks.
                if (this.slideOffset > 0) {
                    this.slideOffset -= this.slideStep;
                    if (this.slideOffset < 0) {
                        this.slideOffset = 0;
                        return;
                    }
                    break;
                }
                if (this.slideOffset < 0) {
                    this.slideOffset += this.slideStep;
                    if (this.slideOffset > 0) {
                        this.slideOffset = 0;
                        return;
                    }
                }
                break;
            case STATE_SELECTPAIR:
                // swipeOffset eases the same way: starting at plus or minus swipeMax after an
                // arrow press, it reaches 0 after swipeMax / 8 ticks, rounded up.
                if (this.swipeOffset > 0) {
                    this.swipeOffset -= this.swipeStep;
                    if (this.swipeOffset < 0) {
                        this.swipeOffset = 0;
                        return;
                    }
                    break;
                }
                if (this.swipeOffset < 0) {
                    this.swipeOffset += this.swipeStep;
                    if (this.swipeOffset > 0) {
                        this.swipeOffset = 0;
                    }
                }
                break;
            case STATE_HELP:
            case STATE_INSTRUCTIONS:
                // A held key scrolls one step per tick.
                if ((keyMask & GameCanvas.UP_PRESSED) != 0) {
                    this.scrollY -= this.scrollStep;
                    if (this.scrollY < 0) {
                        this.scrollY = 0;
                    }
                }
                // Down scroll is clamped to the text's overflow, which is lines times font height
                // minus the page's text height; text that fits is clamped to 0. For 15 lines of 16
                // pixels in a 200-pixel area the limit is 40.
                if ((keyMask & GameCanvas.DOWN_PRESSED) != 0) {
                    this.scrollY += this.scrollStep;
                    int height = pageTextHeight();
                    if (this.scrollY > (this.pageLines[this.pageIndex].size() * font.getHeight()) - height) {
                        if ((pageLines[pageIndex].size() * font.getHeight()) > height) {
                            scrollY = (pageLines[pageIndex].size() * font.getHeight()) - height;
                        } else {
                            this.scrollY = 0;
                        }
                    }
                }

                // a released page swipe slides back into place
                if (state == STATE_INSTRUCTIONS && pointerDownX < 0) {
                    // This runs only with no touch down. pageOffset moves by pageSnap toward 0,
                    // and on reaching 0 scrollY is cleared so the page now shown starts at its
                    // top. With pageStep 216 and pageSnap 10, a full step takes 22 ticks.
                    if (pageOffset > 0) {
                        pageOffset -= pageSnap;
                        if (pageOffset < 0) {
                            pageOffset = 0;
                        }
                        if (pageOffset == 0) {
                            scrollY = 0;
                            return;
                        }
                        break;
                    }
                    if (pageOffset < 0) {
                        pageOffset += pageSnap;
                        if (pageOffset > 0) {
                            pageOffset = 0;
                        }
                        if (pageOffset == 0) {
                            scrollY = 0;
                            return;
                        }
                    }
                }
                break;
            case STATE_LOGO:
                // frameCount rises by one per tick before the checks, so the first check sees 1.
                // Each target state has its own work frames, all below introFrames; once
                // frameCount already equals introFrames, the code after this block switches state.
                if (frameCount < introFrames) {
                    frameCount++;
                    if (nextState == STATE_MAINMENU) {
                        // The main-menu load's first work frame is frame 10 with introFrames 35.
                        // It drops the card images and reads the texts and the first menu images.
                        if (frameCount == introFrames / 3 - 1) {
                            Card.backImage = null;
                            Card.frontImage = null;
                            Card.releaseImages();
                            helpText = new Texts().help;
                            instructionsText = new Texts().instructions;
                            aboutText = new Texts().about;
                            background = GameUtils.loadReversedImage("/back.png");
                            mainMenuImage = GameUtils.loadReversedImage("/mainmenu.png");
                            softKeyImage = GameUtils.loadReversedImage("/soft.png");
                            menuTextImage = GameUtils.loadReversedImage("/menuStr.png");
                            titleImage = GameUtils.loadReversedImage("/title.png");
                            return;
                        }
                        // Frame 12 loads the card-back previews, the arrows and the exit and
                        // volume images, and swipeMax takes the card width here.
                        if (frameCount == (introFrames / 3) + 1) {
                            pairBackA = GameUtils.loadReversedImage("/pairbacka.png");
                            pairBackB = GameUtils.loadReversedImage("/pairbackb.png");
                            swipeMax = pairBackA.getWidth();
                            arrowImage = GameUtils.loadReversedImage("/arrow.png");
                            arrowAltImage = GameUtils.loadReversedImage("/arrow2.png");
                            exitImage = GameUtils.loadReversedImage("/exit.png");
                            volumeImage = GameUtils.loadReversedImage("/volume.png");
                            return;
                        }
                        // Frame 14 uses images loaded on frames 10 and 12: itemHeight needs
                        // menuTextImage and arrowMirror needs arrowAltImage, so these steps must
                        // stay after those frames.
                        if (frameCount == (introFrames / 3) + 3) {
                            itemHeight = menuTextImage.getHeight() / 6;
                            cornersA[0] = GameUtils.loadReversedImage("/ul.png");
                            cornersB[0] = GameUtils.loadReversedImage("/dl.png");
                            int w2 = cornersA[0].getWidth();
                            int h2 = cornersA[0].getHeight();
                            arrowMirror = Image.createImage(arrowAltImage, 0, 0, arrowAltImage.getWidth(), arrowAltImage.getHeight(), Sprite.TRANS_ROT90);
                            // The six other corners are made from the two loaded ones with mirror
                            // and rotate transforms, each taken w2 by h2 from its source's
                            // top-left corner.
                            cornersA[1] = Image.createImage(cornersA[0], 0, 0, w2, h2, Sprite.TRANS_MIRROR);
                            cornersA[2] = Image.createImage(cornersB[0], 0, 0, w2, h2, Sprite.TRANS_MIRROR_ROT180);
                            cornersA[3] = Image.createImage(cornersB[0], 0, 0, w2, h2, Sprite.TRANS_ROT180);
                            cornersB[1] = Image.createImage(cornersB[0], 0, 0, w2, h2, Sprite.TRANS_MIRROR);
                            cornersB[2] = Image.createImage(cornersA[0], 0, 0, w2, h2, Sprite.TRANS_MIRROR_ROT180);
                            cornersB[3] = Image.createImage(cornersA[0], 0, 0, w2, h2, Sprite.TRANS_ROT180);
                            return;
                        }
                        // Frame 16 loads the tutorial picture and its overlays; frames 17 to 34
                        // only advance the bar.
                        if (frameCount == (introFrames / 3) + 5) {
                            introPoker = GameUtils.loadReversedImage("/intropoker.png");
                            upArrow = GameUtils.loadReversedImage("/u.png");
                            downArrow = GameUtils.loadReversedImage("/d.png");
                            leftArrow = GameUtils.loadReversedImage("/l.png");
                            rightArrow = GameUtils.loadReversedImage("/r.png");
                            zoneImage = GameUtils.loadReversedImage("/zone.png");
                            clickHint = GameUtils.loadReversedImage("/click.png");
                            return;
                        }
                        break;
                    }
                    if (nextState == STATE_GAME) {
                        // Game load, frame 1: clears the references to the menu, tutorial and
                        // screen images listed here before the card images are loaded.
                        if (frameCount == 1) {
                            upArrow = downArrow = rightArrow = leftArrow = clickHint =
                                    zoneImage = introPoker = null;
                            cornersA[3] = cornersA[2] = cornersA[1] =
                                    cornersB[3] = cornersB[2] = cornersB[1] = null;
                            arrowMirror = null;
                            cornersA[0] = cornersB[0] = null;
                            volumeImage = null;
                            exitImage = null;
                            arrowAltImage = null;
                            arrowImage = null;
                            pairBackA = pairBackB = null;
                            titleImage = null;
                            menuTextImage = null;
                            mainMenuImage = null;
                            background = null;
                            return;
                        }
                        // Frame 11 calls Card.loadImages. Frame 23 loads the back and front picked
                        // by pairSide, and the back's size becomes the card size used by
                        // Solitaire.
                        if (frameCount == introFrames / 3) {
                            Card.loadImages();
                            return;
                        }
                        if (frameCount == (introFrames << 1) / 3) {
                            if (pairSide == 0) {
                                Card.backImage = GameUtils.loadReversedImage("/pairbacka1.png");
                                Card.frontImage = GameUtils.loadReversedImage("/pairbacka2.png");
                            } else {
                                Card.backImage = GameUtils.loadReversedImage("/pairbackb1.png");
                                Card.frontImage = GameUtils.loadReversedImage("/pairbackb2.png");
                            }
                            Solitaire.cardWidth = Card.backImage.getWidth();
                            Solitaire.cardHeight = Card.backImage.getHeight();
                            return;
                        }
                        // Frame 33 builds the game table in the host and sets host.barHoldUntil
                        // 1500 ms ahead.
                        if (frameCount == introFrames - 2) {
                            host.table = new Solitaire();
                            host.barHoldUntil = System.currentTimeMillis() + 1500L;
                            return;
                        }
                    }
                    break;
                }
                // Once frameCount has reached introFrames, the host's gameMode is set to 1 for a
                // game or 0 for the menu, state becomes nextState and frameCount restarts. With
                // introFrames 35 this happens on the 36th tick.
                if (nextState == STATE_GAME) {
                    host.gameMode = 1;
                } else if (nextState == STATE_MAINMENU) {
                    host.gameMode = 0;
                }
                state = nextState;
                frameCount = 0;
                return;
            case STATE_LOGO1:
            case STATE_LOGO2:
                // fadeLevel climbs to 15, holds for GameUtils.sleep(1200L), then falls to 0, where
                // the next screen takes over. After LOGO1 the level is 0, so the next tick's check
                // turns fadeUp back on for LOGO2.
                if (fadeLevel == 15) {
                    GameUtils.sleep(1200L);
                    fadeUp = false;
                } else if (fadeLevel == 0) {
                    fadeUp = true;
                }
                if (fadeUp) {
                    fadeLevel++;
                } else {
                    fadeLevel--;
                }
                // Ending LOGO1 frees its image and starts LOGO2; ending LOGO2 frees that image and
                // starts the loading screen toward the main menu.
                if (fadeLevel == 0) {
                    switch (state) {
                        case STATE_LOGO1:
                            logo1Image = null;
                            state = STATE_LOGO2;
                            return;
                        case STATE_LOGO2:
                            state = STATE_LOGO;
                            nextState = STATE_MAINMENU;
                            logo2Image = null;
                            break;
                        default:
                            break;
                    }
                }
                return;
            default:
                break;
        }
    }

    // The current page's visible text height. Page 1 loses the intro image and one line from its
    // text area, so its scroll limit is smaller.
    private int pageTextHeight() {
        if (pageIndex == 1) {
            return textHeight - introPoker.getHeight() - font.getHeight();
        }
        return textHeight;
    }

    /**
     * Handles a touch going down. Menu and About or Select arrows become the matching key codes,
     * and About sets the level from the tap. A press on the Select card starts a possible swipe,
     * and Help or Instructions record the start of a drag.
     */
    protected final void pointerPressed(int x, int y) {
        if (state == STATE_MENU) {
            final int menuW = menuTextImage.getWidth();
            // The touch band is two entry rows tall and starts half a row above the entry, so with
            // itemHeight 20 it spans menuY - 10 to menuY + 30. Left of the strip acts as -3, right
            // of it as -4, and on it as select.
            final int rowH = itemHeight << 1;
            final int menuX = (screenWidth - menuW) / 2;
            final int rowY = this.menuY - rowH / 4;
            if (x < menuX && y > rowY && y < rowY + rowH) {
                handleKey(-3);
                return;
            }
            if (x > menuX + menuW && y > rowY && y < rowY + rowH) {
                handleKey(-4);
                return;
            }
            if (x > menuX && x < menuX + menuW && y > rowY && y < rowY + rowH) {
                handleKey(-5);
                return;
            }
        } else if (state != STATE_GAME) {
            if (state == STATE_ABOUT) {
                // The bar's hit area covers the six steps across and reaches half a step height
                // above and below. The level is the step under the finger counted from 1: with
                // 10-pixel steps, x 25 past the bar start gives 25 / 10 + 1 = 3. The strict
                // comparisons keep it in 1 to 6.
                final int itemWidth = volumeImage.getWidth() / 2, itemHeight = volumeImage.getHeight();
                int itemX = (screenWidth - itemWidth * 6) / 2, itemY = this.contentY;
                if (x > itemX && x < itemX + itemWidth * 6
                        && y > itemY - itemHeight / 2 && y < itemY + itemHeight * 3 / 2) {
                    sensitivity = (x - itemX) / itemWidth + 1;
                    return;
                }
                // Beside the bar, and only within the step height, the arrows map to the left and
                // right keys.
                if (x < itemX && y > itemY && y < itemY + itemHeight) {
                    handleKey(-3);
                    return;
                }
                if (x > itemX + itemWidth * 6 && y > itemY && y < itemY + itemHeight) {
                    handleKey(-4);
                    return;
                }
            } else if (state == STATE_SELECTPAIR) {
                final int imgW = pairBackA.getWidth(), imgH = pairBackA.getHeight();
                int itemX = (screenWidth - imgW) / 2;
                int itemY = this.contentY;
                // A press on the card records its position for pointerDragged and pointerReleased;
                // presses beside it flip the back through the arrow keys.
                if (x > itemX && x < itemX + imgW && y > itemY && y < itemY + imgH) {
                    this.pointerDownX = x;
                    this.pointerDownY = y;
                    return;
                }
                if (x < itemX && y > itemY && y < itemY + imgH) {
                    handleKey(-3);
                    return;
                }
                if (x > itemX + imgW && y > itemY && y < itemY + imgH) {
                    handleKey(-4);
                    return;
                }
            } else if (state == STATE_HELP || state == STATE_INSTRUCTIONS) {
                // Help and Instructions remember the start point. pointerStartY stays fixed for
                // the tap and swipe tests, while pointerDownY follows the drag.
                this.pointerDownY = y;
                this.pointerStartY = y;
                this.pointerDownX = x;
                dragging = false;
            }
        }
    }

    /**
     * About follows the finger along the bar, and positions past either end give 1 or
     * maxSensitivity. Select moves the card with the finger once it passes the start threshold.
     * Help and Instructions scroll vertically, and on Instructions the drag may turn into a page
     * swipe.
     */
    protected final void pointerDragged(int x, int y) {
        if (state != STATE_HELP && state != STATE_INSTRUCTIONS) {
            if (state == STATE_ABOUT) {
                final int itemWidth = volumeImage.getWidth() / 2, itemHeight = volumeImage.getHeight();
                int itemX = (screenWidth - itemWidth * 6) / 2, itemY = this.contentY;
                if (x > itemX && x < itemX + itemWidth * 6
                        && y > itemY - itemHeight / 2 && y < itemY + itemHeight * 3 / 2) {
                    sensitivity = (x - itemX) / itemWidth + 1;
                    return;
                }
                if (x < itemX && y > itemY && y < itemY + itemHeight) {
                    sensitivity = 1;
                    return;
                }
                if (x > itemX + itemWidth * 6 && y > itemY && y < itemY + itemHeight) {
                    sensitivity = maxSensitivity;
                    return;
                }
            } else if (state == STATE_SELECTPAIR && this.pointerDownX >= 0 && this.pointerDownY >= 0) {
                // Movement under screenWidth / 72 (3 pixels on a 240 screen) is ignored so that a
                // tap stays a tap. Once past it, swipeOffset follows the finger's x distance from
                // the press, limited to the card width.
                if (!moved && Math.abs(x - this.pointerDownX) > ScreenSize.screenWidth / 72) {
                    moved = true;
                }
                if (moved) {
                    swipeOffset = x - this.pointerDownX;
                    if (swipeOffset > swipeMax) {
                        this.swipeOffset = swipeMax;
                        return;
                    }
                    if (swipeOffset < -swipeMax) {
                        swipeOffset = -swipeMax;
                    }
                }
            }
        } else {
            // Moving the finger up raises scrollY by the same distance, so the text follows the
            // finger. pointerDownY is then set to the new y, so the next event adds only its own
            // step.
            this.scrollY -= y - this.pointerDownY;
            // On Instructions, a drag becomes a page swipe once its sideways distance from the
            // press exceeds both its vertical distance from the start and screenWidth / 24 (10
            // pixels on 240). After that, pageOffset follows the finger only toward a page that
            // exists, left or right, and otherwise keeps its last value.
            if (state == STATE_INSTRUCTIONS) {
                if (dragging) {
                    if ((pageIndex != 0 && x > this.pointerDownX)
                            || (pageIndex != pageLines.length - 1 && x < this.pointerDownX)) {
                        pageOffset = x - this.pointerDownX;
                    }
                } else if (Math.abs(x - this.pointerDownX) > Math.abs(y - pointerStartY)
                        && Math.abs(x - this.pointerDownX) > ScreenSize.screenWidth / 24) {
                    dragging = true;
                }
            }
            this.pointerDownY = y;
            // scrollY is clamped as in tick: at least 0 and at most the overflow, or 0 when the
            // page fits.
            int height = pageTextHeight();
            if (this.scrollY < 0) {
                this.scrollY = 0;
            }
            if (this.scrollY > (this.pageLines[this.pageIndex].size() * font.getHeight()) - height) {
                if ((pageLines[pageIndex].size() * font.getHeight()) > height) {
                    scrollY = (pageLines[pageIndex].size() * font.getHeight()) - height;
                    return;
                }
                this.scrollY = 0;
            }
        }
    }

    /**
     * Handles a touch going up. Select treats an unmoved press as confirm and a drag as a possible
     * flip. Help and Instructions settle a page swipe and handle taps on the page-1 and side
     * arrows. Finally the pointer fields go back to -1, which lets tick start snapping.
     */
    protected final void pointerReleased(int x, int y) {
        if (this.state == STATE_SELECTPAIR) {
            // An unmoved press on the card confirms the shown back, like key -5.
            if (!moved && this.pointerDownX >= 0 && this.pointerDownY >= 0) {
                handleKey(-5);
            } else if (this.pointerDownX >= 0 && this.pointerDownY >= 0) {
                // a swipe past a third of the card flips to the other back
                if (swipeOffset > swipeMax / 3) {
                    // Flipping pairSide and shifting swipeOffset by one card width keeps both
                    // backs exactly where they are on screen. With width 90 and offset 40, the
                    // offset becomes -50: the new back is drawn at -50 and the old one at +40. A
                    // swipe under a third keeps its offset, and tick slides the same back home.
                    this.swipeOffset -= swipeMax;
                    if (pairSide == 0) {
                        pairSide = 1;
                    } else {
                        pairSide = 0;
                    }
                } else if (swipeOffset < -swipeMax / 3) {
                    this.swipeOffset += swipeMax;
                    if (pairSide == 0) {
                        pairSide = 1;
                    } else {
                        pairSide = 0;
                    }
                }
            }
        } else if (this.state == STATE_HELP || this.state == STATE_INSTRUCTIONS) {
            this.pointerDownY = y;
            if (state == STATE_INSTRUCTIONS) {
                // A swipe over a quarter of pageStep changes pageIndex, using index plus or minus
                // 1 modulo 7, and shifts pageOffset by one step so nothing jumps. Offset 80 with
                // pageStep 216 moves to page index - 1 at offset -136, with the old page still at
                // +80 as its neighbour. Tick then snaps to 0.
                if (pageOffset > pageStep / 4) {
                    pageIndex = (pageIndex + 6) % 7;
                    pageOffset -= pageStep;
                } else if (pageOffset < -pageStep / 4) {
                    pageIndex = (pageIndex + 1) % 7;
                    pageOffset += pageStep;
                } else if (pageIndex == 1 && Math.abs(this.pointerDownX - x) < ScreenSize.screenWidth / 36
                        && Math.abs(pointerStartY - y) < ScreenSize.screenWidth / 36) {
                    // A near-still tap on page 1, within screenWidth / 36 (6 pixels on 240), is
                    // tested against the two stored arrow positions. Each hit box is twice
                    // arrowMirror's width and its full height, centred on the stored y, and a hit
                    // sends -1 or -2 to change the section.
                    int aW = arrowMirror.getWidth() << 1, aH = arrowMirror.getHeight();
                    int aX = (ScreenSize.screenWidth - aW) / 2;
                    int aY = arrowTopY - aH / 2;
                    if (x > aX && x < aX + aW && y > aY && y < aY + aH) {
                        handleKey(-1);
                    }
                    aY = arrowBottomY - aH / 2;
                    if (x > aX && x < aX + aW && y > aY && y < aY + aH) {
                        handleKey(-2);
                    }
                }
                dragging = false;
            }
            // A tap within screenWidth / 30 (8 pixels on 240) beside the text column at contentY,
            // the Instructions arrow row, acts as the left or right key; on Help those keys do
            // nothing.
            if (Math.abs(x - this.pointerDownX) < ScreenSize.screenWidth / 30
                    && Math.abs(y - pointerStartY) < ScreenSize.screenWidth / 30) {
                int arrowH = arrowImage.getHeight();
                int bannerLeft = (screenWidth - textWidth) / 2;
                int tabY = this.contentY;
                if (x < bannerLeft && y > tabY && y < tabY + arrowH) {
                    handleKey(-3);
                } else if (x > bannerLeft + textWidth && y > tabY && y < tabY + arrowH) {
                    handleKey(-4);
                }
            }
            this.pointerDownX = x;
        }
        // These resets run for every state, so the next press starts clean and tick sees no touch.
        moved = false;
        pointerStartY = -1;
        this.pointerDownY = -1;
        this.pointerDownX = -1;
    }
}
