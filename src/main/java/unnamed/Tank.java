package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Tank {
    public Animator anim;
    public int x;
    public int y;
    public int state;
    public boolean active;
    public int delay;
    public int speed;
    public int minDist;
    public int gap;
    public int maxDist;
    public int curDist;
    public int reload;
    public boolean dead;
    public Game stage;

    /**
     * Spawns anywhere across the map with x in 10..mapWidth-11 and y in 60..211; ranges are
     * shorter than a Soldier's.
     */
    public Tank(Game s) {
        this.stage = s;
        this.anim = new Animator("/N_200.7.bin", true);
        this.speed = 2;
        this.delay = 4;
        this.state = 0;

        this.x = 10 + java.lang.Math.abs(Utils.random.nextInt()) % (Layout.mapWidth - 20);
        this.y = 60 + java.lang.Math.abs(Utils.random.nextInt()) % 152;

        this.gap = 15 * Stats.scale;
        this.minDist = Stats.scale << 1;
        this.maxDist = 60 * Stats.scale;
        this.curDist = this.maxDist;
        this.reload = Stats.scale + 8;
        this.dead = false;
    }

    public final void draw(Graphics g, int offset) {
        if (!this.dead) {
            this.anim.draw(g, this.x + offset, this.y);
            // Bar sits above the sprite, one current-frame height up.
            Stats.drawBar(g, this.x + offset, this.y - this.anim.getCurrentFrame().getSize().height, this.curDist, this.maxDist);
        }
    }

    /**
     * Any non-zero value restores the default delay of 4.
     */
    public final void setDelay(int d) {
        if (d == 0) {
            this.delay = 0;
        } else {
            this.delay = 4;
        }
    }
}
