/*
 * Weaker enemy unit with its own Animator, a random spawn anywhere across the map, and stats
 * scaled by Stats.scale at construction. draw adds the camera offset and places a health bar above
 * the current frame, and a dead unit draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Tank {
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
     * Spawns anywhere across the map with x in 10..mapWidth-11 and y in 60..211; stats are
     * lower than a Soldier's.
     */
    public Tank(Game s) {
        this.hero = s;
        this.anim = new Animator("/N_200.7.bin", true);
        this.speed = 2;
        this.facing = 4;
        this.state = 0;

        // The modulo gives 0..mapWidth-21, and adding 10 shifts that range; with mapWidth 624 the
        // result is 10..613.
        this.x = 10 + java.lang.Math.abs(Utils.random.nextInt()) % (Layout.mapWidth - 20);
        this.y = 60 + java.lang.Math.abs(Utils.random.nextInt()) % 152;

        this.attack = 15 * Stats.scale;
        // scale << 1 equals scale * 2; with scale 3: attack 45, defence 6, life 180, experience
        // 11.
        this.defence = Stats.scale << 1;
        this.maxLife = 60 * Stats.scale;
        this.life = this.maxLife;
        this.experience = Stats.scale + 8;
        this.dead = false;
    }

    public final void draw(Graphics g, int offset) {
        if (!this.dead) {
            this.anim.draw(g, this.x + offset, this.y);
            Stats.drawBar(g, this.x + offset, this.y - this.anim.getCurrentFrame().getSize().height, this.life, this.maxLife);
        }
    }

    /**
     * 0 faces right; any other value faces left, row base 4.
     */
    public final void setFacing(int d) {
        if (d == 0) {
            this.facing = 0;
        } else {
            this.facing = 4;
        }
    }
}
