package Main;

import static Main.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

// Jobs 8 and 9: the secret edge gestures and the shake.
public class TrickModesTest {

    @BeforeClass
    public static void startApp() throws Exception {
        start("memory");
    }

    // The canvas keeps its mode from game to game; each test starts with none.
    @After
    public void leaveTheGame() throws Exception {
        set(canvas(), "subMode", (byte) -1);
        set(canvas(), "pendingTarget", -1);
        set(canvas(), "modeLabel", "noMode");
        backToMenu();
    }

    // Two-leg swipes from the edge cells of a 4 x 4 grid of 60 x 100 cells.
    private static void gesture(int code) throws InterruptedException {
        switch (code) {
            case 18: swipe(130, 50, 160, 52, 162, 100); break; // right, then down
            case 19: swipe(30, 150, 32, 100, 75, 102); break; // up, then right
            case 20: swipe(200, 150, 202, 100, 160, 102); break; // up, then left
            case 21: swipe(30, 250, 32, 300, 75, 302); break; // down, then right
            case 22: swipe(200, 250, 202, 300, 160, 302); break; // down, then left
            default: fail("no gesture " + code);
        }
    }

    private static int topCard() {
        Object head = head("centerPile");
        return num(head, "suit") * 13 + num(head, "rank") - 1;
    }

    private static void flip() throws Exception {
        key(DOWN);
        waitFor("the top card flipped", () -> ((Boolean) get(head("centerPile"), "faceUp")).booleanValue()
            && num(head("centerPile"), "animState") == 0);
    }

    @Test
    public void gesturesPickAndRestoreACardAndDealSpiders() throws Exception {
        newGame();
        int picked = topCard();
        gesture(18);
        waitFor("mode B", () -> label().equals("B - down - L"));
        tap(80, 250);
        tap(80, 250); // the double tap keeps the top card as the picked one, and redeals
        waitFor("the redeal", () -> num(table(), "dealCount") == 52 && label().equals("noMode"));
        assertEquals(picked, num(table(), "pickedIndex"));

        gesture(20);
        waitFor("mode B up", () -> label().equals("B - up - L - " + picked));
        swipe(70, 250, 120, 250, 170, 250);
        swipe(170, 250, 120, 250, 70, 250);
        swipe(70, 250, 120, 250, 170, 250); // right, left, right puts the picked card on top
        waitFor("the picked card on top", () -> label().equals("noMode"));
        assertEquals(picked, topCard());

        flip();
        gesture(22);
        waitFor("mode D", () -> label().equals("D - down - L"));
        assertEquals(13 + 8, topCard());
        tap(200, 300); // a tap on the right half deals the added spider
        waitFor("the added deal", () -> label().equals("D - down - L - add"));
        assertEquals(39 + 8, topCard());
        gesture(22); // the same gesture again leaves the mode
        waitFor("no mode", () -> label().equals("noMode"));
    }

    @Test
    public void gestureLegsMustBeLongEnoughAndTurnTheRightWay() throws Exception {
        newGame();
        gesture(21); // mode C needs the top card face up
        swipe(130, 50, 140, 52, 142, 100); // first leg too short
        swipe(130, 50, 160, 52, 162, 5, 164, 100); // a second leg first taken backwards cancels
        swipe(100, 150, 130, 152, 132, 200); // not from an edge cell
        settle();
        assertEquals("noMode", label());
        gesture(20); // no picked card yet
        gesture(18);
        waitFor("mode B", () -> label().equals("B - down - L"));
        gesture(18);
        waitFor("mode B left", () -> label().equals("noMode"));
    }

    @Test
    public void aShakeArmsTheOrderedDealOfModeA() throws Exception {
        newGame();
        gesture(19);
        waitFor("mode A", () -> label().equals("A - up - L - prepare"));
        int suit = num(head("centerPile"), "suit");
        StringBuilder readings = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            String x = i % 2 == 0 ? "5" : "-5";
            readings.append(x + " 0 9\n" + x + " 0 9\n" + x + " 0 9\n");
        }
        feed(readings.toString());
        waitFor("the armed deal", () -> label().equals("A - up - L"));
        Object before = head("centerPile");
        swipe(120, 250, 121, 200, 122, 150); // up: the suit is dealt from the king down
        waitFor("a new deal", () -> head("centerPile") != before && size("centerPile") == 52);
        assertEquals(13, num(head("centerPile"), "rank"));
        assertEquals(suit, num(head("centerPile"), "suit"));
        assertEquals(12, num(get(head("centerPile"), "next"), "rank"));
    }

    // Feeds the detector one buffer of three equal readings an axis per call, x alternating.
    private static void shake(double x, int calls) throws Exception {
        Object detector = getStatic("GameMID", "shakeDetector");
        Method received = detector.getClass().getMethod("dataReceived", SensorConnection.class, Data[].class, boolean.class);
        for (int i = 0; i < calls; i++) {
            final double value = i % 2 == 0 ? x : -x;
            Data axis = new Data() {
                public double[] getDoubleValues() {
                    return new double[] { value, value, value };
                }
            };
            Data still = new Data() {
                public double[] getDoubleValues() {
                    return new double[3];
                }
            };
            received.invoke(detector, null, new Data[] { axis, still, still }, false);
        }
    }

    @Test
    public void shakesCountAboveTheThresholdOncePerSecond() throws Exception {
        newGame();
        flip();
        gesture(21);
        waitFor("mode C", () -> label().equals("C - down - L - prepare"));
        shake(1.4, 8); // a change of 2.8 stays under the threshold of 3
        assertEquals("C - down - L - prepare", label());
        shake(1.6, 6);
        assertEquals("C - down - L", label());
        assertEquals(13 + 8, topCard());

        tap(80, 250); // prepares the added deal
        waitFor("prepared", () -> label().equals("C - down - L - add - prepare"));
        shake(1.6, 6); // within a second of the last shake
        assertEquals("C - down - L - add - prepare", label());
        shake(0, 2);
        Thread.sleep(1100);
        shake(1.6, 6);
        assertEquals("C - down - L - add", label());
        assertEquals(39 + 8, topCard());
    }
}
