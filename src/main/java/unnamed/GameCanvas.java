/*
 * Full-screen canvas that drives the game. A background thread asks for a repaint about every 100
 * ms, and each paint first updates the world with the current key bits, then draws it. Key events
 * set and clear bits in one static mask, so several keys can be held at once; UiConfig's tests
 * read those bits.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    private GameCanvas2 world;
    private static int keys = 0;

    public GameCanvas() {
        this.world = new GameCanvas2();
        setFullScreenMode(true);
        // The loop thread starts inside the constructor, so repaint requests begin before the
        // canvas is shown.
        new Thread(this).start();
    }

    protected final void paint(Graphics graphics) {
        // Game logic runs inside paint, so its pace follows the real paint rate.
        this.world.update(keys);
        this.world.paint(graphics);
        // Restores a full-screen clip after the world has drawn.
        graphics.setClip(0, 0, UiConfig.screenWidth, UiConfig.screenHeight);
    }

    public final void run() {
        while (true) {
            long start = System.currentTimeMillis();
            repaint();
            long end = System.currentTimeMillis();
            // repaint only queues a request, so start to end is usually short and the sleep is
            // near 100 ms. It never drops below 1 ms: a 120 ms pass still sleeps 1.
            long sleep = 100L - (end - start);
            try {
                if (sleep < 1L) {
                    sleep = 1L;
                }
                Thread.sleep(sleep);
            } catch (Exception e) {
            }
        }
    }

    public final void keyPressed(int keyCode) {
        keys |= mapKeyToBit(keyCode);
    }

    public final void keyReleased(int keyCode) {
        keys &= ~mapKeyToBit(keyCode);
    }

    /**
     * Each mapped key gets its own bit. Unmapped codes return 0, so pressing or releasing them
     * leaves keys unchanged.
     */
    private static int mapKeyToBit(int keyCode) {
        switch (keyCode) {
            case -7:
                return 64;
            case -6:
                return 32;
            case -5:
                return 16;
            case -4:
                return 8;
            case -3:
                return 4;
            case -2:
                return 2;
            case -1:
                return 1;

            case KEY_NUM1:
                return 128;
            case KEY_NUM3:
                return 512;
            case KEY_NUM7:
                return 8192;
            case KEY_NUM9:
                return 32768;
            case KEY_NUM2:
                return 256;
            case KEY_NUM4:
                return 1024;
            case KEY_NUM6:
                return 4096;
            case KEY_NUM8:
                return 16384;
            case KEY_NUM5:
                return 2048;
            case KEY_NUM0:
                return 65536;
            case KEY_STAR:
                return 262144;
            case KEY_POUND:
                return 131072;
            default:
                return 0;
        }
    }

    public final void hideNotify() {
        this.world.pause();
    }

    /**
     * Only keyPressed sets bits, so a key still held down stays cleared until it is pressed again.
     */
    public static void clearKeys() {
        keys = 0;
    }
}
