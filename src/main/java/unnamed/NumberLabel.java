package unnamed;

import javax.microedition.lcdui.Image;

public final class NumberLabel {
    public int x;
    public int y;
    public String text;
    public int color;
    public int lifetime = 20;
    public int frame;
    public boolean numeric;
    public static Image digits;

    /**
     * Every construction reloads the shared static digits, so all labels see the last one
     * loaded.
     */
    public NumberLabel(String label, int color, int posX, int posY, boolean numeric) {
        this.x = posX;
        this.y = posY;
        this.text = label;
        this.color = color;
        this.frame = 0;
        this.numeric = numeric;
        digits = Utils.loadImage("/num.png");
    }
}
