package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The hero. States: 0 standing or walking, 1 attacking, 2 hurt, 3 dying. facing picks the
 * animation row base as for a Tank: 0 facing right, 4 facing left.
 */
public final class Game {
    public boolean dead;
    private Animator anim;
    private int x;
    private int y;
    private int state;
    private int facing;
    private int speed = 4;
    /**
     * Set by lockAnim: keys are ignored until the hurt action has played.
     */
    private boolean locked;
    /**
     * Targets the current attack has hit, so each is hit at most once an attack.
     */
    private Vector struck = new Vector(1, 1);

    public Game(int s) {
        this.anim = new Animator("/N_100.7.bin", true);
        this.state = s;
        this.x = 10;
        this.y = 135;
        this.facing = 0;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getSpeed() {
        return speed;
    }

    public final Animator getAnimator() {
        return anim;
    }

    public final void draw(Graphics g, int offset) {
        anim.draw(g, x + offset, y);
    }

    public final void respawn() {
        x = 10;
        facing = 0;
        state = 0;
        locked = false;
        Stats.life = Stats.maxLife;
    }

    public final void update(int keyState, Tank[] enemies, Soldier boss) {
        // Once Stats.life is used up the dying action plays once, then dead.
        if (Stats.life <= 0) {
            state = 3;
        }
        if (state == 3) {
            anim.update(8, 1);
            dead = anim.isStopped();
            return;
        }
        if (state == 2) {
            anim.update(facing + 3, 1);
            if (anim.isStopped()) {
                state = 0;
                locked = false;
            }
        }
        // Keys count from the frame the hurt action ends, or during it when it was not locked.
        boolean free = state == 0 || (state == 2 && !locked);
        if (free && UiConfig.isFire(keyState)) {
            state = 1;
            struck.removeAllElements();
        }
        if (state == 1) {
            anim.update(facing + 2, 1);
            strike(enemies, boss);
            if (!anim.isStopped()) {
                return;
            }
            // Standing again in this frame, so the next attack plays from its first frame.
            state = 0;
        }
        boolean walking = false;
        if (free) {
            if (UiConfig.isLeft(keyState)) {
                x -= speed;
                facing = 4;
                walking = true;
            } else if (UiConfig.isRight(keyState)) {
                x += speed;
                facing = 0;
                walking = true;
            }
            if (UiConfig.isUp(keyState)) {
                y -= speed;
                walking = true;
            } else if (UiConfig.isDown(keyState)) {
                y += speed;
                walking = true;
            }
            clamp();
        }
        if (walking) {
            state = 0;
        }
        if (state != 2) {
            anim.update(walking ? facing + 1 : facing, -1);
        }
    }

    /**
     * The attack frame's type 1 boxes against each living target's body. Damage is attack less
     * the target's defence, never below 1, and sends the target to its hurt state facing the hero.
     */
    private void strike(Tank[] enemies, Soldier boss) {
        for (int i = 0; i < enemies.length; i++) {
            Tank enemy = enemies[i];
            if (!enemy.dead && enemy.state != 3) {
                int dmg = hit(enemy, enemy.anim, enemy.x, enemy.y, enemy.defence);
                if (dmg > 0) {
                    enemy.life -= dmg;
                    enemy.state = 2;
                    enemy.setFacing(x > enemy.x ? 0 : 1);
                }
            }
        }
        if (!boss.dead && boss.state != 4) {
            int dmg = hit(boss, boss.anim, boss.x, boss.y, boss.defence);
            if (dmg > 0) {
                boss.life -= dmg;
                boss.state = 3;
                boss.setFacing(x > boss.x ? 0 : 1);
            }
        }
    }

    /**
     * Returns the damage dealt to one target, 0 when it is not reached or was hit already.
     */
    private int hit(Object target, Animator targetAnim, int tx, int ty, int defence) {
        if (struck.contains(target) || !Animator.collides(anim.getCurrentFrame().getHitBoxes(), x, y,
                targetAnim.getCurrentFrame().getHitBoxes(), tx, ty)) {
            return 0;
        }
        struck.addElement(target);
        int dmg = Stats.attack - defence > 0 ? Stats.attack - defence : 1;
        Stats.list.addElement(new NumberLabel("" + dmg, 16711680, tx,
                ty - targetAnim.getCurrentFrame().getSize().height, true));
        return dmg;
    }

    public final boolean isHit() {
        return state != 2 && state != 3 && !dead;
    }

    public final void onHit() {
        state = 2;
    }

    public final void lockAnim() {
        locked = true;
    }

    public final void stopAttack() {
        if (state == 1) {
            state = 0;
        }
    }

    /**
     * dir is the boss's facing: 0 pushes right, anything else left.
     */
    public final void knockback(int dir) {
        x += dir == 0 ? 8 : -8;
        clamp();
    }

    /**
     * Keeps x on the map and y in the band the enemies walk in.
     */
    private void clamp() {
        x = Math.max(0, Math.min(Layout.mapWidth, x));
        y = Math.max(60, Math.min(211, y));
    }
}
