package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It shows the one CardGameCanvas and starts the shake detector.
 */
public final class GameMID extends MIDlet {
    // GameScreen ends the app through midlet; ShakeDetector acts on canvas
    static GameMID midlet;
    static CardGameCanvas canvas;
    static ShakeDetector shakeDetector;

    public GameMID() {
        midlet = this;
    }

    protected void startApp() {
        // startApp runs again after a pause; the canvas and detector are made only once.
        if (canvas == null) {
            // The detector comes first, so the settings read by the canvas can set its threshold.
            shakeDetector = new ShakeDetector();
            canvas = new CardGameCanvas(false);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
