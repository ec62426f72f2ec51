package Main;

/**
 * Screen size in pixels. Card placement and move speed derive from it.
 */
public final class ScreenSize {
	// разрешение полезной поверхности дисплея телефона
	static int screenWidth  = 240; 
	static int screenHeight = 400;
}
