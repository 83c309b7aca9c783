package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Frame {
    private DrawCommand[] parts;
    private short[] partX;
    private short[] partY;
    private byte[] flips;
    private HitBox[] hitBoxes;

    /**
     * Layout: a count, then count parts of draw command index, x and y (shorts) and flip (byte);
     * then a count, then count boxes of type (byte), x, y, width and height (shorts). Commands are
     * shared from src, so src.commands must already be loaded.
     */
    protected final void load(int i, DataInputStream in, SpriteData src) {
        try {
            short partCount = in.readShort();
            this.parts = new DrawCommand[partCount];
            this.partX = new short[partCount];
            this.partY = new short[partCount];
            this.flips = new byte[partCount];
            for (int idx = 0; idx < partCount; idx++) {
                this.parts[idx] = src.commands[in.readShort()];
                this.partX[idx] = in.readShort();
                this.partY[idx] = in.readShort();
                this.flips[idx] = in.readByte();
            }
            this.hitBoxes = new HitBox[in.readShort()];
            for (int idx = 0; idx < hitBoxes.length; idx++) {
                HitBox box = new HitBox();
                box.type = in.readByte();
                box.x = in.readShort();
                box.y = in.readShort();
                box.width = in.readShort();
                box.height = in.readShort();
                this.hitBoxes[idx] = box;
            }
        } catch (Exception e) {
        }
    }

    public final void draw(Graphics g, int x, int y) {
        for (int idx = 0; idx < parts.length; idx++) {
            parts[idx].draw(g, x + partX[idx], y + partY[idx], flips[idx]);
        }
    }

    public final HitBox[] getHitBoxes() {
        return hitBoxes;
    }

    /**
     * The first part's command, whose width and height are the frame's size.
     */
    public final DrawCommand getSize() {
        return parts[0];
    }
}
