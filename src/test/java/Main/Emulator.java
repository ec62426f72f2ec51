package Main;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the app in MicroEmulator in this JVM, as its Headless main does, and
 * drives it with keys and the pointer. The app's objects sit in the MIDlet class loader, so they
 * are reached by reflection.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    // the accelerometer stand-in reads standard input; this feeds it
    private static PipedOutputStream readings;
    private static ClassLoader appLoader;

    private Emulator() {
    }

    // Starts the app ("memory" or "file" record stores) and waits for the main menu.
    static void start(String rms) throws Exception {
        System.setProperty("user.home", "target/emulator-home");
        if (readings == null) {
            PipedInputStream in = new PipedInputStream();
            readings = new PipedOutputStream(in);
            System.setIn(in);
        }
        Headless.main(new String[] { "--quiet", "--rms", rms, "--resizableDevice", "240", "400",
            "--appclasspath", "target/classes", "Main.GameMID" });
        appLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor("main menu", () -> screenState() == 0 && get(screen(), "titleImage") != null);
    }

    static void feed(String lines) throws IOException {
        readings.write(lines.getBytes("US-ASCII"));
        readings.flush();
    }

    static Object midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Object canvas() {
        return getStatic("GameMID", "canvas");
    }

    static Object screen() {
        return getStatic("CardGameCanvas", "controller");
    }

    static Object table() {
        return get(canvas(), "table");
    }

    static int screenState() {
        return ((Integer) get(screen(), "state")).intValue();
    }

    static int gameMode() {
        return ((Integer) get(canvas(), "gameMode")).intValue();
    }

    static String label() {
        return (String) get(canvas(), "modeLabel");
    }

    static int size(String pile) {
        return ((Integer) get(get(table(), pile), "size")).intValue();
    }

    static Object head(String pile) {
        return get(get(table(), pile), "head");
    }

    static int num(Object o, String field) {
        return ((Number) get(o, field)).intValue();
    }

    static Object get(Object o, String field) {
        try {
            return field(o.getClass(), field).get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String field, Object value) {
        try {
            field(o.getClass(), field).set(o, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Object getStatic(String className, String field) {
        try {
            return field(appLoader.loadClass("Main." + className), field).get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // Calls a static method of the app with one String argument.
    static Object callStatic(String className, String name, String arg) {
        try {
            return appLoader.loadClass("Main." + className).getMethod(name, String.class).invoke(null, arg);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // Calls a method of the app by name with int arguments.
    static Object call(Object o, String name, int... args) {
        try {
            for (Method m : o.getClass().getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        values[i] = m.getParameterTypes()[i] == byte.class ? (Object) (byte) args[i] : (Object) args[i];
                    }
                    return m.invoke(o, values);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no method " + name);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    // Presses at the first point, drags through the others and releases at the last. The host
    // merges drag events still queued, so each waits its turn.
    static void swipe(int... xy) throws InterruptedException {
        display().pointerPressed(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            Thread.sleep(40);
            display().pointerDragged(xy[i], xy[i + 1]);
        }
        Thread.sleep(40);
        display().pointerReleased(xy[xy.length - 2], xy[xy.length - 1]);
    }

    // Polls the condition; one that throws, as while a pile is being redealt, is not met yet.
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                if (condition.call().booleanValue()) {
                    return;
                }
            } catch (Throwable e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("waiting for " + what, e);
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    // Lets queued events and a few game frames run.
    static void settle() throws InterruptedException {
        Thread.sleep(300);
    }

    // From the main menu, steps to entry n with the right key and opens it.
    static void open(int entry) throws Exception {
        while (num(screen(), "menuIndex") != entry) {
            key(RIGHT);
            settle();
        }
        key(FIRE);
    }

    // From the game, a soft key brings the bar back and the right one leaves for the main menu.
    static void backToMenu() throws Exception {
        if (gameMode() == 1) {
            key(SOFT_LEFT);
            waitFor("the soft bar", () -> num(canvas(), "slideOffset") == 0);
            key(SOFT_RIGHT);
        }
        waitFor("main menu", () -> screenState() == 0 && gameMode() == 0 && get(screen(), "titleImage") != null);
    }

    // Opens New game and waits until the deck is dealt onto the centre pile.
    static void newGame() throws Exception {
        open(1);
        waitFor("the deal", () -> gameMode() == 1 && table() != null && num(table(), "dealCount") == 52);
    }
}
