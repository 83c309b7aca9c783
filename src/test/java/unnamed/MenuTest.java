/*
 * Drives the main menu and the screens it opens through Phone's own GameCanvas, one frame per
 * press. It checks the cursor, scroll and message fields by reflection, and checks drawn colours
 * with Phone.shows. The save tests clear the record stores first. The last test saves during
 * battle and then continues from a fresh Phone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest {
    /**
     * Colours of open and locked rows, and of the help text.
     */
    private static final int GOLD = 16768512;
    private static final int GREY = 8553090;

    /**
     * LEFT from the first entry wraps to 6, and RIGHT wraps back to 0. FIRE picks an entry as F1
     * does, and entry 2 opens more games.
     */
    @Test
    public void mainMenuWrapsBothWaysAndPicks() {
        Phone phone = new Phone().toMenu();
        phone.press(Phone.LEFT);
        assertEquals(6, Phone.get(phone.world, "cursor"));
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        assertEquals(1, Phone.get(phone.world, "cursor"));
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        assertEquals(Phone.MORE_GAME, phone.screen());
        phone.press(Phone.F2);
        assertEquals(Phone.MENU, phone.screen());
    }

    /**
     * Entry 5 toggles music: on starts a player, and off drops it to null.
     */
    @Test
    public void musicEntryTurnsThePlayerOnAndOff() {
        Phone phone = new Phone().toMenu();
        for (int i = 0; i < 5; i++) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.F1);
        assertEquals(Boolean.TRUE, Phone.get(phone.world, "musicOn"));
        assertEquals(Player.STARTED, ((Player) Phone.get(phone.world, "player")).getState());
        phone.press(Phone.F1);
        assertEquals(Boolean.FALSE, Phone.get(phone.world, "musicOn"));
        assertNull(Phone.get(phone.world, "player"));
    }

    /**
     * F1 on the first screen answers yes to sound, so the menu's first frame starts the music.
     */
    @Test
    public void soundPromptYesStartsTheMusicInTheMenu() {
        Phone phone = new Phone();
        phone.frames(1);
        phone.press(Phone.F1);
        phone.until(Phone.MENU).frames(1);
        assertEquals(Player.STARTED, ((Player) Phone.get(phone.world, "player")).getState());
    }

    /**
     * Entry 3 is help. DOWN stops at lines.length less Layout.visibleLines, so the last page stays
     * full, and UP stops at 0.
     */
    @Test
    public void helpScrollsWithinItsTextAndGoesBack() {
        Phone phone = new Phone().toMenu();
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.F1);
        phone.until(Phone.HELP);
        String[] lines = (String[]) Phone.get(phone.world, "menuItems");
        for (int i = 0; i < lines.length; i++) {
            phone.press(Phone.DOWN);
        }
        assertEquals(lines.length - Layout.visibleLines, Phone.get(phone.world, "cursor"));
        assertTrue(phone.shows(GOLD, 0, 20, 208, 150));
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        assertEquals(lines.length - Layout.visibleLines - 2, Phone.get(phone.world, "cursor"));
        for (int i = 0; i < lines.length; i++) {
            phone.press(Phone.UP);
        }
        assertEquals(0, Phone.get(phone.world, "cursor"));
        phone.press(Phone.F2);
        assertEquals(Phone.MENU, phone.until(Phone.MENU).screen());
    }

    /**
     * Entry 4 is about, where RIGHT pages down to the same limit.
     */
    @Test
    public void aboutCountsItsPagesAndGoesBack() {
        Phone phone = new Phone().toMenu();
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.F1);
        phone.until(Phone.ABOUT);
        String[] lines = (String[]) Phone.get(phone.world, "menuItems");
        for (int i = 0; i < lines.length; i++) {
            phone.press(Phone.RIGHT);
        }
        assertEquals(lines.length - Layout.visibleLines, Phone.get(phone.world, "cursor"));
        phone.press(Phone.F2);
        assertEquals(Phone.MENU, phone.until(Phone.MENU).screen());
    }

    /**
     * Entry 0 opens level select.
     */
    @Test
    public void levelSelectScrollsAndRefusesALockedLevel() {
        Phone phone = new Phone().toMenu();
        phone.press(Phone.F1);
        phone.until(Phone.SELECT_LEVEL).frames(1);
        // The open first row is drawn gold, the locked rows below it grey.
        assertTrue(phone.shows(GOLD, 0, 70, 208, 20));
        assertTrue(phone.shows(GREY, 0, 95, 208, 45));
        assertFalse(phone.shows(GOLD, 0, 95, 208, 45));
        for (int i = 0; i < 20; i++) {
            phone.press(Phone.DOWN);
        }
        // The cursor stops at 14, the last level, and scrollOffset has followed it to 12.
        assertEquals(14, Phone.get(phone.world, "cursor"));
        assertEquals(12, Phone.get(phone.world, "scrollOffset"));
        // Level 14 is locked, so F1 stays on level select and shows the not-open message.
        phone.press(Phone.F1);
        assertEquals(Phone.SELECT_LEVEL, phone.screen());
        assertEquals("关卡未开启!", ((String[]) Phone.get(phone.world, "messageLines"))[0]);
        // The frames let the message pass before the cursor moves back to the open level 0, which
        // starts the game.
        phone.frames(20);
        for (int i = 0; i < 14; i++) {
            phone.press(Phone.UP);
        }
        assertEquals(0, Phone.get(phone.world, "scrollOffset"));
        phone.press(Phone.F1);
        assertEquals(Phone.GAME, phone.until(Phone.GAME).screen());
    }

    /**
     * With no store, entry 1 (continue) stays on the menu and shows the no-record message.
     */
    @Test
    public void continueWithoutASaveSaysNoRecord() throws Exception {
        Phone.clearSaves();
        Phone phone = new Phone().toMenu();
        phone.press(Phone.RIGHT);
        phone.press(Phone.F1);
        assertEquals(Phone.MENU, phone.screen());
        assertEquals("无记录!", ((String[]) Phone.get(phone.world, "messageLines"))[0]);
    }

    /**
     * Saves maxLevel 3, scale 2 and 40 experience through the fourth system menu entry. Stats is
     * then set back to scale 1 and a new Phone continues, so each expected value can only come
     * from the record.
     */
    @Test
    public void saveThenContinueBringsBackLevelAndExperience() throws Exception {
        Phone.clearSaves();
        Phone phone = new Phone().toBattle();
        Phone.set(phone.world, "maxLevel", new Integer(3));
        Stats.scale = 2;
        Stats.reset();
        Stats.experience = 40;
        phone.press(Phone.F2);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.F1);
        assertEquals("存储成功!", ((String[]) Phone.get(phone.world, "messageLines"))[0]);

        Stats.scale = 1;
        Stats.reset();
        Stats.experience = 0;
        Phone next = new Phone().toMenu();
        next.press(Phone.RIGHT);
        next.press(Phone.F1);
        next.until(Phone.SELECT_LEVEL);
        assertEquals(3, Phone.get(next.world, "maxLevel"));
        assertEquals(2, Stats.scale);
        assertEquals(40, Stats.experience);
        // maxLife follows the restored scale: 1000 + 20 × 2 = 1040.
        assertEquals(1000 + 20 * 2, Stats.maxLife);
    }
}
