package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The phone for the tests. It starts MainLet in MicroEmulator without a window, as the host does,
 * and plays a GameCanvas of the test's own one frame per paint, as the phone's repaint does, so
 * that each test steps its frames itself.
 */
final class Phone {
    static final int F1 = -6;
    static final int F2 = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    static final int MENU = 2;
    static final int MORE_GAME = 3;
    static final int HELP = 4;
    static final int ABOUT = 5;
    static final int CONFIRM_QUIT = 6;
    static final int SELECT_LEVEL = 9;
    static final int GAME = 11;
    static final int GAME_OVER = 12;
    static final int PAUSED = 13;
    static final int FINISH_GAME = 15;
    static final int ITEMS_SAVE = 16;
    static final int CONFIRM_FINISH_LEVEL = 25;
    static final int SUBMITTED = 26;

    final GameCanvas canvas;
    final GameCanvas2 world;
    final Image picture = Image.createImage(208, 208);

    static {
        startMidlet();
    }

    Phone() {
        GameCanvas.clearKeys();
        Stats.scale = 1;
        Stats.reset();
        Stats.experience = 0;
        Stats.list.removeAllElements();
        // The actors are static: each test's load makes its own, bound to its own hero.
        set(GameCanvas2.class, "enemies", null);
        set(GameCanvas2.class, "boss", null);
        canvas = new GameCanvas();
        world = (GameCanvas2) get(canvas, "world");
    }

    /**
     * Starts MainLet anew in the emulator's own class loader; its canvas then runs on its own.
     */
    static void startMidlet() {
        Headless.main(new String[] {"--resizableDevice", "208", "208", "cat.platform.j2me.MainLet"});
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static MIDletAccess midletAccess() {
        return MIDletBridge.getMIDletAccess(midlet());
    }

    /**
     * A key held for 250 ms on the running MIDlet's screen, as a person presses it.
     */
    static void key(int code) throws InterruptedException {
        DisplayAccess display = midletAccess().getDisplayAccess();
        display.keyPressed(code);
        Thread.sleep(250);
        display.keyReleased(code);
    }

    /**
     * Waits until the running MIDlet's world shows screen s with its setup done.
     */
    static Object awaitScreen(int s) throws InterruptedException {
        for (int i = 0; i < 100 && !(midletAccess() != null && midletAccess().getDisplayAccess().getCurrent() instanceof javax.microedition.lcdui.Canvas); i++) {
            Thread.sleep(100);
        }
        Object world = get(midletAccess().getDisplayAccess().getCurrent(), "world");
        for (int i = 0; i < 200 && !(get(world, "screen").equals(Integer.valueOf(s)) && get(world, "active").equals(Boolean.FALSE)); i++) {
            Thread.sleep(100);
        }
        return world;
    }

    static void clearSaves() throws Exception {
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            // A failed read or write can leave a store open, and an open store cannot be deleted.
            RecordStore.openRecordStore(stores[i], false).closeRecordStore();
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    /**
     * The running MIDlet past its logos, music left off, on the main menu; returns its world.
     */
    static Object runningMenu() throws InterruptedException {
        awaitScreen(0);
        key(F2);
        return awaitScreen(MENU);
    }

    interface Step {
        void run() throws Exception;
    }

    /**
     * What the program prints while step runs and half a second after, as threads it starts print
     * too.
     */
    static String printedBy(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            step.run();
            Thread.sleep(500);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(picture.getGraphics());
        }
    }

    void press(int code) {
        hold(code, 1);
    }

    void hold(int code, int n) {
        canvas.keyPressed(code);
        frames(n);
        canvas.keyReleased(code);
    }

    int screen() {
        return ((Integer) get(world, "screen")).intValue();
    }

    /**
     * Plays frames until screen s is shown with its setup or load done.
     */
    Phone until(int s) {
        for (int i = 0; i < 300 && (screen() != s || get(world, "active").equals(Boolean.TRUE)); i++) {
            frames(1);
        }
        return this;
    }

    /**
     * Logos, music left off, then the main menu.
     */
    Phone toMenu() {
        frames(1);
        press(F2);
        return until(MENU);
    }

    /**
     * Main menu, 开始游戏, then the first level, loaded.
     */
    Phone toBattle() {
        toMenu().press(F1);
        until(SELECT_LEVEL).press(F1);
        return until(GAME);
    }

    /**
     * Enemies and boss dead, so that a test brings in only the actors it needs.
     */
    Phone calm() {
        for (int i = 0; i < enemies().length; i++) {
            enemies()[i].dead = true;
        }
        boss().dead = true;
        return this;
    }

    Game hero() {
        return (Game) get(world, "hero");
    }

    Tank[] enemies() {
        return (Tank[]) get(GameCanvas2.class, "enemies");
    }

    Soldier boss() {
        return (Soldier) get(GameCanvas2.class, "boss");
    }

    /**
     * A living Tank standing dx to the right of the hero.
     */
    Tank tankAt(int dx) {
        Tank tank = enemies()[0];
        tank.dead = false;
        tank.state = 0;
        tank.life = tank.maxLife;
        tank.x = hero().getX() + dx;
        tank.y = hero().getY();
        return tank;
    }

    /**
     * Whether the last frame painted colour rgb, or one within 32 a channel as smoothed text has it,
     * anywhere in the given rectangle.
     */
    boolean shows(int rgb, int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        picture.getRGB(pixels, 0, w, x, y, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int shown = pixels[i];
            if (Math.abs((shown >> 16 & 255) - (rgb >> 16 & 255)) <= 32 && Math.abs((shown >> 8 & 255) - (rgb >> 8 & 255)) <= 32
                    && Math.abs((shown & 255) - (rgb & 255)) <= 32) {
                return true;
            }
        }
        return false;
    }

    /**
     * A field of o, or a static field when o is a class.
     */
    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        Field f = (o instanceof Class ? (Class) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
