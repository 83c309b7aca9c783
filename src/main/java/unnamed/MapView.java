/*
 * Holds the map background image and a horizontal scroll offset; tileCount is how many
 * side-by-side copies of the image cover the map's width, rounded up.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapView {

    private int progress = 50;
    public Image tileImage;
    public int offsetX;
    public int tileWidth;
    public int tileCount;

    public MapView() {
        try {
            progress = 51;
            this.tileImage = Utils.loadImage("/ditu.png");
            if (tileImage == null)
                tileImage = Image.createImage("/ditu.png");

            progress = 52;
            tileWidth = tileImage.getWidth();

            progress = 53;
            // Ceiling division: with mapWidth 624 and a 200-pixel image, 624 / 200 is 3 and the
            // remainder of 24 adds one, giving 4.
            tileCount = Layout.mapWidth / tileWidth + (Layout.mapWidth % tileWidth > 0 ? 1 : 0);

            progress = 54;
            offsetX = 0;

        } catch (Exception e) {
            String log = "map: " + progress + " | " + tileWidth;
            e.printStackTrace();
        }
    }

    /**
     * Clamps the offset to screenWidth - mapWidth .. 0, which is -416 .. 0 on a 208-pixel screen,
     * so the map always covers the screen.
     */
    public final void setOffset(int newOffset) {
        if (newOffset + Layout.mapWidth < UiConfig.screenWidth) {
            newOffset = UiConfig.screenWidth - Layout.mapWidth;
        }
        if (newOffset > 0) {
            newOffset = 0;
        }
        this.offsetX = newOffset;
    }
}
