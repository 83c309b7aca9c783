/*
 * The map is three screens wide. visibleLines is the number of small-font rows left after removing
 * two large-font heights and 24 pixels of padding.
 */
package unnamed;

public final class Layout {
    public static final int mapWidth = UiConfig.screenWidth * 3;
    public static final int visibleLines = (UiConfig.screenHeight - (UiConfig.largeFont.getHeight() + 8) - (UiConfig.largeFont.getHeight() + 10) - 6) / (UiConfig.smallFont.getHeight() + 1);
}
