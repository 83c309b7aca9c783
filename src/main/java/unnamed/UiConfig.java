/*
 * Shared display settings: three system fonts, the small-font line height and a fixed 208x208
 * screen size. It also has tests on the key bitmask built by GameCanvas, where each direction or
 * fire test accepts either a navigation-key bit or the matching number-key bit.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class UiConfig {
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static int fontHeight = smallFont.getHeight();

    /**
     * These are fixed, not read from the canvas; Layout and MapView derive their sizes from them.
     */
    public static int screenWidth = 208;
    public static int screenHeight = 208;

    // Key bits as produced by GameCanvas key mapping
    public static boolean isUp(int k) {
        // Up is bit 1 (code -1) or 0x100 (KEY_NUM2). Likewise down is 2 or NUM8, left 4 or NUM4,
        // right 8 or NUM6, and fire 16 or NUM5.
        return ((k != 0) && ((((k & 1) != 0) || ((k & 0x100) != 0))));
    }

    public static boolean isDown(int k) {
        return ((k != 0) && ((((k & 2) != 0) || ((k & 0x4000) != 0))));
    }

    public static boolean isLeft(int k) {
        return ((k != 0) && ((((k & 4) != 0) || ((k & 0x400) != 0))));
    }

    public static boolean isRight(int k) {
        return ((k != 0) && ((((k & 8) != 0) || ((k & 0x1000) != 0))));
    }

    public static boolean isFire(int k) {
        return ((k != 0) && ((((k & 0x10) != 0) || ((k & 0x800) != 0))));
    }

    public static boolean isFireOrSoftRight(int k) {
        // Also true for bit 0x20, the code -6 key.
        return ((k != 0) && (((k & 0x10) != 0) || ((k & 0x800) != 0) || ((k & 0x20) != 0)));
    }

    public static boolean isSoftRight(int k) {
        return ((k != 0) && ((k & 0x20) != 0));
    }

    public static boolean isSoftLeft(int k) {
        return ((k != 0) && ((k & 0x40) != 0));
    }

    public static boolean isPressed(int k) {
        return k != 0;
    }
}
