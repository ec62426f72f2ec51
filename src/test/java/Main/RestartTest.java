package Main;

import static Main.Emulator.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class RestartTest {

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    // Jobs 10 and 14: the level saved on About is read back after Exit and a new start.
    @Test
    public void exitEndsTheAppAndTheSavedSensitivityComesBack() throws Exception {
        delete(new File("target/emulator-home"));
        start("file");
        assertEquals("first run keeps the default", 3, num(screen(), "sensitivity"));
        open(2);
        waitFor("about", () -> screenState() == 2);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        key(RIGHT); // a step past 6 is refused
        waitFor("level 6", () -> num(screen(), "sensitivity") == 6);
        key(FIRE);
        waitFor("saved", () -> screenState() == 0);

        open(6);
        waitFor("exit screen", () -> screenState() == 6);
        key(SOFT_RIGHT);
        waitFor("back in the menu", () -> screenState() == 0);
        open(6);
        waitFor("exit screen", () -> screenState() == 6);
        Object app = midlet();
        display().keyPressed(SOFT_LEFT); // the press ends the app, so no release can follow
        waitFor("the app to end", () -> midlet() != app);

        start("file");
        assertNotSame(app, midlet());
        assertEquals(6, num(screen(), "sensitivity"));
        assertEquals(15000, num(getStatic("GameMID", "shakeDetector"), "threshold"));
    }
}
