/*
 * Player-wide stats kept in static fields. Their initial values come from scale at class load, and
 * reset recomputes them from the current scale and zeroes coins. drawBar draws a 20x5 bar used by
 * enemies.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Stats {

    public static int scale = 1;
    /**
     * These initializers see scale as 1; a later change to scale takes effect only through reset.
     */
    public static int maxLife = 1000 + (20 * scale);
    public static int life = maxLife;
    public static int coins = 0;
    public static int maxCoins = 100;
    public static int experience = 0;
    public static int maxExperience = 100 + scale * scale;
    public static int attack = 100 + scale * 20;
    public static int defence = 25 + scale * 20;
    public static Vector list = new Vector(1, 1);

    public static void drawBar(Graphics g, int x, int y, int value, int max) {
        g.setColor(0x000000);
        g.fillRect(x, y, 20, 5);

        g.setColor(0xFFFFFF);
        g.fillRect(x + 1, y + 1, 18, 3);

        g.setColor(0xFF0000);
        // Fill width is value * 18 / max with integer division, so 120 of 240 fills 9 pixels; a
        // max of 0 throws ArithmeticException.
        g.fillRect(x + 1, y + 1, (value * 18) / max, 3);
    }

    public static void reset() {
        // experience and list are left unchanged.
        life = maxLife = 1000 + (20 * scale);
        coins = 0;
        maxCoins = 100;
        maxExperience = 100 + scale * scale;
        attack = 100 + scale * 20;
        defence = 25 + scale * 20;
    }
}
