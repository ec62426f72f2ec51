/*
 * Fixed screen width and height, held as package-wide statics.
 */
package Main;

public final class Screen {

    static int width = 360;
    static int height = 640;
}
