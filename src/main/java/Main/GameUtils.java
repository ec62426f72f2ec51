/*
 * Static helpers for the game code, which do not depend on one another: a time-seeded random
 * integer in an inclusive range, a wall-clock wait that polls in Metrics.sleepMs steps, an image
 * loader for resources stored with their bytes in reverse order, and a word-wrapper that splits
 * text into lines that fit a pixel width for a given Font. Only randomInt keeps state between
 * calls: a counter mixed into each seed.
 */
package Main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameUtils {

    /**
     * Mixed into every seed, so two calls in the same millisecond still seed Random differently;
     * it grows by 3 per call, and if it overflows only the seed changes.
     */
    private static int randomCounter = 0;

    // Returns a random value between high and low (inclusive), or 0 if low > high
    public static int randomInt(int low, int high) {
        randomCounter += 2;
        // The seed is the current time plus the counter shifted left by one, so each call uses a
        // new generator.
        Random r = new Random(System.currentTimeMillis() + (randomCounter << 1));
        int rand;
        int val = 0;

        if (low <= high) {
            // nextInt() can be negative, so the remainder lies in -(span-1)..span-1 and is negated
            // into 0..span-1. Example: low 2, high 5 gives span 4, and a remainder of -3 becomes
            // 3, so the result is 5.
            if ((rand = r.nextInt() % (high + 1 - low)) < 0) {
                rand = -rand;
            }
            val = rand + low;
        }

        randomCounter++;
        return val;
    }

    /**
     * Sleeps in Metrics.sleepMs steps until at least time ms have passed on the wall clock, so the
     * real wait can run past time by about one step. Zero or negative time returns at once, and an
     * interrupt ends the wait silently.
     */
    public static void sleep(long time) {
        try {
            long wakeupTime = System.currentTimeMillis();
            while ((System.currentTimeMillis() - wakeupTime) < time) {
                Thread.sleep(Metrics.sleepMs);
            }
        } catch (InterruptedException e) {
        }
    }

    // Loads an image whose bytes are stored in reverse order; the last four characters of the name are dropped
    public static Image loadReversedImage(final String imagename) {
        // Keeps all but the last four characters; for example, a 14-character name keeps its first
        // 10. A name under four characters makes length negative, and new char[] then throws
        // NegativeArraySizeException, which the IOException handler does not catch.
        int length = imagename.length() - 4;
        char[] resize = new char[length];
        imagename.getChars(0, length, resize, 0);
        String name = new String(resize);
        Image img = null;
        try {
            InputStream in = new DataInputStream(new Object().getClass().getResourceAsStream(name));
            // The buffer is sized by available() and filled by one read; the loop then writes byte
            // i of the result from byte length-1-i of the resource before Image.createImage
            // decodes it.
            byte[] imageByte = new byte[in.available()];
            in.read(imageByte);
            byte[] resImage = new byte[imageByte.length];
            for (int i = 0; i < imageByte.length; i++) {
                resImage[i] = imageByte[imageByte.length - 1 - i];
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(resImage);
            img = Image.createImage(bais);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    // Splits text into lines no wider than size, preferring breaks after characters in delch
    public static Vector wrapText(String label, Font font, int size, String delch) {
        Vector stringVector = new Vector();
        String tempString = label;
        // Starts at 1 and then holds the previous line's length, so each new line's width search
        // begins near the last break and moves one character at a time.
        int lastPos = 1;
        try {
            while (!tempString.equals("")) {
                int l = tempString.indexOf("\n");
                // A newline after position 0 ends the line there, unless the measured text before
                // it is wider than size; l = -1 then forces the width search instead.
                if (l > 0) {
                    String a = tempString.substring(0, l - 1);
                    if (font.stringWidth(a) > size) {
                        l = -1;
                    }
                }
                if (l == -1) {
                    // Remaining text that is longer than the last line and fits within size
                    // becomes the final line whole.
                    if (lastPos > tempString.length() && font.stringWidth(tempString) <= size) {
                        l = tempString.length();
                    } else {
                        l = Math.min(lastPos, tempString.length());

                        int incr = 1;
                        String test = tempString.substring(0, l);
                        // incr sets the search direction: when the first l characters are too wide
                        // the loop shrinks l, otherwise it grows l while one more character still
                        // fits. Example: size 100, lastPos 10, 10 chars measure 90 and 11 measure
                        // 104, so l stays 10.
                        if (font.stringWidth(test) > size) {
                            incr = -1;
                        }

                        if (l < tempString.length() || incr < 0) {
                            while (font.stringWidth(tempString.substring(0, l)) > size
                                    || (l < tempString.length()
                                    && font.stringWidth(tempString.substring(0, l + 1)) <= size)) {
                                l += incr;
                            }
                        }
                    }

                    // When delimiters are given and text remains after l, l moves back to just
                    // after the nearest delimiter so a word is not split; if none occurs before
                    // position 0, the width-based break is kept.
                    if (!delch.equals("")) {
                        //move back up to previous word if there is one.
                        int tempL = l;
                        if (l < tempString.length()) {
                            leave_loop_pos:
                            do {
                                if (delch.indexOf(tempString.substring(l - 1, l)) != -1) {
                                    break leave_loop_pos;
                                }
                                l--;
                                if (l == 0) {
                                    l = tempL;
                                    break leave_loop_pos;
                                }
                            } while (true);
                        }
                    }
                }
                // Remembered as the starting length for the next line's search.
                lastPos = l;
                stringVector.addElement(tempString.substring(0, l));
                if (l == tempString.length()) {
                    tempString = "";
                } else {
                    tempString = tempString.substring(l);
                    // A newline right at the break is dropped so the next line does not begin with
                    // it.
                    if (tempString.substring(0, 1).equals("\n")) {
                        tempString = tempString.substring(1);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, for example from substring, is printed, and the lines collected so
            // far are returned.
            System.out.println("getSubsection:" + e);
        }
        return stringVector;
    }
}
