/*
 * Enemy unit with its own Animator, map-space position and combat stats scaled by Stats.scale at
 * construction. draw adds the camera offset and places a health bar above the current frame, and a
 * dead unit draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Soldier {
    public Animator anim;
    public int x;
    public int y;
    public int state;
    public boolean active;
    public int facing;
    public int speed;
    public int defence;
    public int attack;
    public int maxLife;
    public int life;
    public int experience;
    public boolean dead;
    public Game hero;

    /**
     * Starts at the map's right edge, y in 60..211; stats scale with Stats.scale.
     */
    public Soldier(Game s) {
        this.hero = s;
        this.anim = new Animator("/N_130.7.bin", true);
        this.speed = 2;
        this.facing = 5;
        this.state = 0;
        this.x = Layout.mapWidth;
        this.y = 60 + java.lang.Math.abs(Utils.random.nextInt()) % 152;
        this.attack = Stats.scale * 25;
        this.defence = 5 * Stats.scale;
        // With scale 2: attack 50, defence 10, life 480, experience 60.
        this.maxLife = 240 * Stats.scale;
        this.life = this.maxLife;
        this.experience = 30 * Stats.scale;
        this.dead = false;
    }

    public final void draw(Graphics g, int offset) {
        if (!this.dead) {
            this.anim.draw(g, this.x + offset, this.y);
            // The bar sits one current-frame height above y, so it moves when frames differ in
            // height.
            Stats.drawBar(g, this.x + offset, this.y - this.anim.getCurrentFrame().getSize().height, this.life, this.maxLife);
        }
    }

    /**
     * 0 faces right; any other value faces left, row base 5.
     */
    public final void setFacing(int d) {
        if (d == 0) {
            this.facing = 0;
        } else {
            this.facing = 5;
        }
    }
}
