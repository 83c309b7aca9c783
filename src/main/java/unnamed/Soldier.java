package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Soldier {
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
     * Starts at the map's right edge, y in 60..211; distances scale with Stats.scale.
     */
    public Soldier(Game s) {
        this.stage = s;
        this.anim = new Animator("/N_130.7.bin", true);
        this.speed = 2;
        this.delay = 5;
        this.state = 0;
        this.x = Layout.mapWidth;
        this.y = 60 + java.lang.Math.abs(Utils.random.nextInt()) % 152;
        this.gap = Stats.scale * 25;
        this.minDist = 5 * Stats.scale;
        this.maxDist = 240 * Stats.scale;
        this.curDist = this.maxDist;
        this.reload = 30 * Stats.scale;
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
     * Any non-zero value restores the default delay of 5.
     */
    public final void setDelay(int d) {
        if (d == 0) {
            this.delay = 0;
        } else {
            this.delay = 5;
        }
    }
}
