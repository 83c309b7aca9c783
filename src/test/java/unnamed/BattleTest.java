/*
 * Drives the battle screen one painted frame at a time through Phone, pressing keys and placing
 * actors by field or by reflection. It then checks positions, life, experience, screens and saved
 * records. Phone's constructor resets Stats and the static actors, so each test starts on level
 * one with fresh ones. calm kills them all, so only the actors a test revives take part.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class BattleTest {
    /**
     * The colour looked for at the right edge, where the arrow shows once a pass is cleared.
     */
    private static final int YELLOW = 16776960;

    /**
     * The hero starts at x 10 and moves 4 a frame, so 40 frames of RIGHT end at 170. The map
     * scrolls to keep him within one step of 104, the middle of the 208-wide picture. 40 frames of
     * UP from 135 would reach -25, so clamp stops him at 60.
     */
    @Test
    public void heroWalksWithinTheBandAndTheMapScrolls() {
        Phone phone = new Phone().toBattle().calm();
        Game hero = phone.hero();
        int x = hero.getX();
        phone.hold(Phone.RIGHT, 40);
        assertEquals(x + 40 * 4, hero.getX());
        MapView map = (MapView) Phone.get(phone.world, "scrollMap");
        assertTrue(map.offsetX < 0);
        assertTrue(Math.abs(hero.getX() + map.offsetX - 104) <= 4);
        phone.hold(Phone.UP, 40);
        assertEquals(60, hero.getY());
    }

    /**
     * The boss stands on the near Tank, and the far Tank is 150 beyond reach. The struck list lets
     * one attack damage each target once, so after 3 frames the boss has lost exactly attack less
     * defence. Experience began at 0, so afterwards it is exactly the near Tank's.
     */
    @Test
    public void attackKillsATankInReachOnceAndItsReloadIsExperience() {
        Phone phone = new Phone().toBattle().calm();
        Tank near = phone.tankAt(20);
        Tank far = phone.enemies()[1];
        far.dead = false;
        far.x = near.x + 150;
        far.y = near.y;
        Soldier boss = phone.boss();
        boss.dead = false;
        boss.state = 0;
        boss.life = boss.maxLife;
        boss.x = near.x;
        boss.y = near.y;
        phone.press(Phone.FIRE);
        phone.frames(3);
        assertEquals(boss.maxLife - (Stats.attack - boss.defence), boss.life);
        phone.frames(20);
        assertTrue(near.dead);
        assertEquals(near.experience, Stats.experience);
        assertFalse(far.dead);
        assertEquals(far.maxLife, far.life);
    }

    /**
     * A Tank 15 to the right and facing left (row base 4) hits the hero. isHit turns false, and
     * the lock keeps a one-frame LEFT from moving him.
     */
    @Test
    public void attackingTankTakesLifeAndLocksTheHero() {
        Phone phone = new Phone().toBattle().calm();
        Tank tank = phone.tankAt(15);
        tank.facing = 4;
        phone.frames(3);
        assertTrue(Stats.life < Stats.maxLife);
        assertEquals("1", ((NumberLabel) Stats.list.lastElement()).text);
        assertFalse(phone.hero().isHit());
        int x = phone.hero().getX();
        phone.hold(Phone.LEFT, 1);
        assertEquals(x, phone.hero().getX());
    }

    /**
     * With 1 life the Tank's hit sends the hero to the dying state, and dead is set once that
     * action stops. The key '1' on game over leads to the menu.
     */
    @Test
    public void heroWithNoLifeDiesIntoGameOver() {
        Phone phone = new Phone().toBattle().calm();
        phone.tankAt(15).facing = 4;
        Stats.life = 1;
        phone.until(Phone.GAME_OVER);
        assertTrue(phone.hero().dead);
        phone.press('1');
        assertEquals(Phone.MENU, phone.until(Phone.MENU).screen());
    }

    /**
     * Two enemies 150 to the right of the hero are sorted by y. Each ends 148 away after one
     * frame, which shows each took one update; two updates would leave it 4 closer.
     */
    @Test
    public void eachEnemyIsHandledOnceAFrameWhileTheyAreSorted() {
        Phone phone = new Phone().toBattle().calm();
        Tank[] enemies = phone.enemies();
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].y = 300;
        }
        Tank lower = enemies[0];
        Tank upper = enemies[1];
        lower.dead = upper.dead = false;
        lower.state = upper.state = 0;
        lower.x = upper.x = phone.hero().getX() + 150;
        lower.y = 150;
        upper.y = 100;
        phone.frames(1);
        assertEquals(phone.hero().getX() + 148, lower.x);
        assertEquals(phone.hero().getX() + 148, upper.x);
        // A dead enemy ahead of a living one with a smaller y: the pass stays shut.
        upper.dead = true;
        upper.y = 200;
        phone.frames(1);
        assertEquals(Boolean.FALSE, Phone.get(phone.world, "canPass"));
    }

    /**
     * Experience 29 over the maximum raises scale from 1 to 2, keeps the 29 and adds the level-up
     * label last.
     */
    @Test
    public void levelUpKeepsTheExcessExperience() {
        Phone phone = new Phone().toBattle().calm();
        Stats.experience = Stats.maxExperience + 29;
        phone.frames(1);
        assertEquals(2, Stats.scale);
        assertEquals(29, Stats.experience);
        assertEquals("升级", ((NumberLabel) Stats.list.lastElement()).text);
    }

    /**
     * In each pass, the cleared screen shows the arrow within 10 frames. Moving the hero to 10
     * short of the map's end starts the next pass, with him back at 10 and enemies alive; the
     * third pass ends at the confirm screen.
     */
    @Test
    public void threePassesOpenTheNextLevelAndTheScoreIsSubmitted() throws Exception {
        Phone phone = new Phone().toBattle();
        // The system menu moves its own cursor, not the level being played.
        phone.press(Phone.F2);
        phone.press(Phone.DOWN);
        phone.press(Phone.F2);
        for (int pass = 0; pass < 3; pass++) {
            phone.calm().frames(1);
            boolean arrow = false;
            for (int i = 0; i < 10; i++) {
                phone.frames(1);
                arrow |= phone.shows(YELLOW, 150, 100, 58, 20);
            }
            assertTrue(arrow);
            Phone.set(phone.hero(), "x", new Integer(Layout.mapWidth - 10));
            phone.frames(1);
            phone.until(pass < 2 ? Phone.GAME : Phone.CONFIRM_FINISH_LEVEL);
            assertEquals(10, phone.hero().getX());
            assertFalse(phone.enemies()[0].dead);
        }
        assertEquals("牛妖之乱", ((String[]) Phone.get(phone.world, "messageLines"))[1]);
        // Finishing the level wrote record 1 of this store, and its first int is 1.
        DataInputStream saved = new DataInputStream(new java.io.ByteArrayInputStream(
                RecordStore.openRecordStore("sanguo_40", false).getRecord(1)));
        assertEquals(1, saved.readInt());
        phone.frames(20);

        // F1 on the confirm screen submits the score, which is printed. F2 then opens level select
        // with level 1 unlocked.
        assertTrue(Phone.printedBy(() -> phone.press(Phone.F1)).contains("score submitted: 100"));
        assertEquals(Phone.SUBMITTED, phone.screen());
        phone.press(Phone.F2);
        phone.until(Phone.SELECT_LEVEL);
        assertEquals(1, Phone.get(phone.world, "maxLevel"));
    }

    /**
     * Level 14 is the last: its third pass leads to the finish screen, and F2 there moves on to
     * the confirm screen.
     */
    @Test
    public void lastLevelClearedEndsTheGame() {
        Phone phone = new Phone().toBattle();
        Phone.set(phone.world, "maxLevel", new Integer(14));
        Phone.set(phone.world, "level", new Integer(14));
        for (int pass = 0; pass < 3; pass++) {
            phone.calm().frames(1);
            Phone.set(phone.hero(), "x", new Integer(Layout.mapWidth));
            phone.frames(1);
            phone.until(pass < 2 ? Phone.GAME : Phone.FINISH_GAME);
        }
        assertEquals(Phone.FINISH_GAME, phone.screen());
        phone.press(Phone.F2);
        assertEquals(Phone.CONFIRM_FINISH_LEVEL, phone.screen());
    }

    /**
     * In battle, F2 opens the system menu; its entries turn music on and open help, and F2 from
     * help returns with the menu still open. The items and save screen is left with F2, opened
     * again with F1 from battle, and its F1 goes to the menu with maxLevel still 0.
     */
    @Test
    public void systemMenuHelpMusicAndBackToTheMainMenu() {
        Phone phone = new Phone().toBattle();
        phone.press(Phone.F2);
        assertEquals(Boolean.TRUE, Phone.get(phone.world, "subMenuOpen"));
        phone.press(Phone.DOWN);
        phone.press(Phone.F1);
        assertEquals(Boolean.TRUE, Phone.get(phone.world, "musicOn"));
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.until(Phone.HELP).press(Phone.F2);
        assertEquals(Phone.GAME, phone.screen());
        phone.frames(1);
        assertEquals(Boolean.TRUE, Phone.get(phone.world, "subMenuOpen"));
        phone.press(Phone.UP);
        phone.press(Phone.F1);
        assertEquals(Phone.ITEMS_SAVE, phone.screen());
        phone.press(Phone.F2);
        assertEquals(Phone.GAME, phone.screen());
        phone.press(Phone.F1);
        assertEquals(Phone.ITEMS_SAVE, phone.screen());
        phone.press(Phone.F1);
        phone.until(Phone.MENU);
        assertEquals(0, Phone.get(phone.world, "maxLevel"));
    }
}
