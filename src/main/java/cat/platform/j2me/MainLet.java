/*
 * MIDlet entry point: its constructor obtains the Display and builds the GameCanvas, startApp
 * shows that canvas, and pauseApp forwards to the canvas's hideNotify. The running instance is
 * kept in a static field so quitApp and getDisplay can be reached from anywhere.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public final class MainLet extends MIDlet {
    public static MainLet instance;
    public Display display;
    private GameCanvas canvas;

    public MainLet() {
        try {
            instance = this;
            this.display = Display.getDisplay(this);
            this.canvas = new GameCanvas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void destroyApp(boolean unconditional) {

    }

    protected final void pauseApp() {
        canvas.hideNotify();
    }

    protected final void startApp() {
        display.setCurrent(canvas);
    }

    public static void quitApp() {
        instance.notifyDestroyed();
        // Once quitApp has run, instance is null, so any later getDisplay or quitApp call throws
        // NullPointerException.
        instance = null;
    }

    public static Display getDisplay() {
        return instance.display;
    }
}
