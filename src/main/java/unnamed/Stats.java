package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Stats {

    public static int scale = 1;
    /**
     * Computed once with scale 1; after changing scale call reset.
     */
    public static int baseTime = 1000 + (20 * scale);
    public static int timeLimit = baseTime;
    public static int coins = 0;
    public static int health = 100;
    public static int bonus = 0;
    public static int maxHealth = 100 + scale * scale;
    public static int ammoMax = 100 + scale * 20;
    public static int reloadRate = 25 + scale * 20;
    public static Vector list = new Vector(1, 1);

    /**
     * 20x5 frame with an 18-pixel fill, e.g. 30 of 60 fills 9; max 0 throws.
     */
    public static void drawBar(Graphics g, int x, int y, int value, int max) {
        g.setColor(0x000000);
        g.fillRect(x, y, 20, 5);

        g.setColor(0xFFFFFF);
        g.fillRect(x + 1, y + 1, 18, 3);

        g.setColor(0xFF0000);
        g.fillRect(x + 1, y + 1, (value * 18) / max, 3);
    }

    public static void reset() {
        timeLimit = baseTime = 1000 + (20 * scale);
        coins = 0;
        health = 100;
        maxHealth = 100 + scale * scale;
        ammoMax = 100 + scale * 20;
        reloadRate = 25 + scale * 20;
    }
}
