/*
 * Runs MainLet itself inside MicroEmulator and drives it only by key events and pause and start
 * calls, waiting on the world's screen field between steps. Each test starts a new MIDlet, so the
 * quit and link tests can end theirs without affecting the next. Waits use sleeps and polling,
 * since the MIDlet paints on its own thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * The jobs where the phone is the caller: MainLet runs in the emulator's class loader, as the host
 * starts it, and is reached only through the emulator.
 */
public class MainLetTest {
    /**
     * A new MIDlet before each test, as the quit and link tests end the one they use.
     */
    @Before
    public void start() {
        Phone.startMidlet();
    }

    /**
     * Screen 0 shows the logos; the sleep lets the canvas paint before a pixel is read. F2 then
     * leaves music off and reaches the menu.
     */
    @Test
    public void startShowsTheLogosThenTheMenu() throws Exception {
        Phone.awaitScreen(0);
        assertEquals("cat.platform.j2me.MainLet", Phone.midlet().getClass().getName());
        assertEquals("unnamed.GameCanvas", Phone.midletAccess().getDisplayAccess().getCurrent().getClass().getName());
        Thread.sleep(300);
        // logo_0, a red placeholder, stands above the centre of what the phone shows.
        Image shown = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        int[] pixel = new int[1];
        // One pixel at (104, 64); the mask drops the alpha byte before comparing.
        shown.getRGB(pixel, 0, 1, 104, 64, 1, 1);
        assertEquals(0xC82828, pixel[0] & 0xFFFFFF);
        Phone.key(Phone.F2);
        Object world = Phone.awaitScreen(Phone.MENU);
        assertEquals(new Integer(Phone.MENU), Phone.get(world, "screen"));
        assertEquals(Boolean.FALSE, Phone.get(world, "musicOn"));
    }

    /**
     * LEFT wraps the cursor from the first entry to quit. F2 on the prompt returns to the menu
     * with the cursor unchanged, so F1 asks again.
     */
    @Test
    public void quitAsksThenEndsTheMidlet() throws Exception {
        Phone.runningMenu();
        Phone.key(Phone.LEFT);
        Phone.key(Phone.F1);
        Phone.awaitScreen(Phone.CONFIRM_QUIT);
        Phone.key(Phone.F2);
        Phone.awaitScreen(Phone.MENU);
        Phone.key(Phone.F1);
        // MainLet is loaded through the world's class loader, the emulator's, to read its static
        // instance after F1 confirms.
        Class mainLet = Phone.awaitScreen(Phone.CONFIRM_QUIT).getClass().getClassLoader().loadClass("cat.platform.j2me.MainLet");
        Object midlet = Phone.midlet();
        Phone.key(Phone.F1);
        Thread.sleep(300);
        assertNull(Phone.get(mainLet, "instance"));
        assertNotSame(midlet, Phone.midlet());
    }

    /**
     * Two steps RIGHT reach the more-games entry. Its prompt can be left with F2, and confirming
     * prints the link and ends the MIDlet.
     */
    @Test
    public void moreGamesOpensTheLinkAndQuits() throws Exception {
        Phone.runningMenu();
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.F1);
        Phone.awaitScreen(Phone.MORE_GAME);
        Phone.key(Phone.F2);
        Phone.awaitScreen(Phone.MENU);
        Phone.key(Phone.F1);
        Phone.awaitScreen(Phone.MORE_GAME);
        Object midlet = Phone.midlet();
        String printed = Phone.printedBy(() -> Phone.key(Phone.F1));
        assertTrue(printed, printed.contains("http://games.example/gamecms/go/jpgd"));
        assertNotSame(midlet, Phone.midlet());
    }

    /**
     * The fifth entry to the right turns music on. The test polls up to 20 seconds until the
     * player reports STARTED.
     */
    @Test
    public void pauseStopsTheMusicAndAKeyReturns() throws Exception {
        Object world = Phone.runningMenu();
        for (int i = 0; i < 5; i++) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.F1);
        // The menu frame that takes the key makes and starts the player, and the first MIDI player
        // on a new machine is slow.
        for (int i = 0; i < 200 && !(Phone.get(world, "player") instanceof Player && ((Player) Phone.get(world, "player")).getState() == Player.STARTED); i++) {
            Thread.sleep(100);
        }
        assertEquals(Player.STARTED, ((Player) Phone.get(world, "player")).getState());
        // Called twice, and the world must still end up paused with the player stopped. After
        // startApp, one key returns to the menu and restarts the music.
        Phone.midletAccess().pauseApp();
        Phone.midletAccess().pauseApp();
        Thread.sleep(300);
        assertEquals(new Integer(Phone.PAUSED), Phone.get(world, "screen"));
        assertTrue(((Player) Phone.get(world, "player")).getState() != Player.STARTED);
        Phone.midletAccess().startApp();
        Phone.key(Phone.DOWN);
        Thread.sleep(300);
        assertEquals(new Integer(Phone.MENU), Phone.get(world, "screen"));
        assertEquals(Player.STARTED, ((Player) Phone.get(world, "player")).getState());
    }
}
