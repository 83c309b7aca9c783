/*
 * Loads three sprite files once, checks how many actions each holds, and checks with Animator's
 * collision tests whether the hit boxes of an attack frame overlap a target's boxes when both
 * sprites are placed at given coordinates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest {
    private static final SpriteData TANK = new SpriteData("/N_200.7.bin", true);
    private static final SpriteData BOSS = new SpriteData("/N_130.7.bin", true);
    private static final SpriteData HERO = new SpriteData("/N_100.7.bin", true);

    @Test
    public void filesHoldTheActionsTheActorsPlay() {
        assertEquals(9, TANK.actions.length);
        assertEquals(10, BOSS.actions.length);
        assertEquals(9, HERO.actions.length);
    }

    @Test
    public void attacksReachFromTheChaseDistanceOnly() {
        HitBox[] hero = HERO.actions[0].frames[0].getHitBoxes();
        HitBox[] tankRight = last(TANK.actions[2]).getHitBoxes();
        HitBox[] tankLeft = last(TANK.actions[6]).getHitBoxes();
        // Tank's last right-action frame at (100,100) reaches the hero 20 right and 10 down, but
        // not 20 to the left, 200 away or 60 down.
        assertTrue(Animator.collides(tankRight, 100, 100, hero, 120, 110));
        assertTrue(Animator.collides(tankLeft, 100, 100, hero, 80, 95));
        assertFalse(Animator.collides(tankRight, 100, 100, hero, 80, 100));
        assertFalse(Animator.collides(tankRight, 0, 100, hero, 200, 100));
        assertFalse(Animator.collides(tankRight, 100, 100, hero, 120, 160));

        HitBox[] bossSecond = last(BOSS.actions[4]).getHitBoxes();
        // The boss frame overlaps only when matching type 3, so plain collides stays false at the
        // same spot.
        assertTrue(Animator.collidesOfType(bossSecond, 100, 100, hero, 120, 100, 3));
        assertFalse(Animator.collidesOfType(bossSecond, 100, 100, hero, 200, 100, 3));
        assertFalse(Animator.collides(bossSecond, 100, 100, hero, 120, 100));

        HitBox[] heroLeft = HERO.actions[6].frames[0].getHitBoxes();
        HitBox[] tank = TANK.actions[0].frames[0].getHitBoxes();
        assertTrue(Animator.collides(heroLeft, 100, 100, tank, 80, 100));
        assertFalse(Animator.collides(heroLeft, 100, 100, tank, 0, 100));
    }

    /**
     * Expects a non-empty frames array; an empty one throws ArrayIndexOutOfBoundsException.
     */
    private static Frame last(FrameSeq action) {
        return action.frames[action.frames.length - 1];
    }
}
