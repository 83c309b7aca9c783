package unnamed;

import javax.microedition.lcdui.Image;

public final class NumberLabel {
    public int x;
    public int y;
    public String text;
    public int value;
    public int spacing = 20;
    public int frame;
    public boolean visible;
    public static Image numberImage;

    /**
     * Every construction reloads the shared static numberImage, so all labels see the last one
     * loaded.
     */
    public NumberLabel(String label, int val, int posX, int posY, boolean vis) {
        this.x = posX;
        this.y = posY;
        this.text = label;
        this.value = val;
        this.frame = 0;
        this.visible = vis;
        numberImage = Utils.loadImage("/num.png");
    }
}
