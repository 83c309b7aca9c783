/*
 * One drawing primitive of a sprite frame: load reads it from a binary stream, and draw replays it
 * at an offset. The leading type byte picks both the record layout load reads and the Graphics
 * call draw makes. Type 0 copies a region of one of the SpriteData images. Types 1 to 9 draw
 * lines, rectangles, triangles, arcs or rounded rectangles in a stored color, and 10 draws a
 * string.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawCommand {
    private int type;
    /**
     * Image records read no color, so an image command still sets the Graphics color to this
     * default of -1 before drawing.
     */
    private int color = -1;
    private String text;
    private int index;
    private short x;
    private short y;
    protected short width;
    protected short height;
    private int x2;
    private int y2;
    private Image image;

    /**
     * offsetX and offsetY are the on-screen origin. width, height, x2 and y2 go to Graphics
     * unchanged, so for lines and triangles they act as absolute end coordinates, not as sizes
     * relative to the offset.
     */
    protected final void draw(Graphics g, int offsetX, int offsetY, byte flip) {
        g.setColor(this.color);
        // Any type outside 0..10 only sets the color and draws nothing.
        switch (type) {
            case 0:
                try {
                    // flip is passed as the drawRegion transform. Failures are swallowed, so a bad
                    // region draws nothing.
                    g.drawRegion(image, x, y, width, height, flip, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                }
                break;
            case 1:
                g.drawLine(offsetX, offsetY, width, height);
                break;
            case 2:
                g.drawRect(offsetX, offsetY, width, height);
                break;
            case 3:
                g.fillRect(offsetX, offsetY, width, height);
                break;
            // Type 4 outlines the triangle through the origin, (width, height) and (x2, y2) as
            // three separate lines.
            case 4:
                g.drawLine(offsetX, offsetY, width, height);
                g.drawLine(x2, y2, width, height);
                g.drawLine(x2, y2, offsetX, offsetY);
                break;
            case 5:
                g.fillTriangle(offsetX, offsetY, width, height, x2, y2);
                break;
            case 6:
                // For arcs x2 and y2 are the start and arc angles in degrees; for rounded
                // rectangles they are the corner arc width and height.
                g.drawArc(offsetX, offsetY, width, height, x2, y2);
                break;
            case 7:
                g.fillArc(offsetX, offsetY, width, height, x2, y2);
                break;
            case 8:
                g.drawRoundRect(offsetX, offsetY, width, height, x2, y2);
                break;
            case 9:
                g.fillRoundRect(offsetX, offsetY, width, height, x2, y2);
                break;
            case 10:
                g.drawString(text, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    /**
     * Any read error is swallowed. The fields read so far keep their values and the rest keep
     * defaults, so a truncated stream gives a partial command instead of an exception.
     */
    protected final void load(int i, DataInputStream in, SpriteData Src) {
        try {
            this.index = i;
            // readByte is signed, so a byte above 127 becomes negative, falls to default, and
            // nothing more is read.
            this.type = in.readByte();
            switch (this.type) {
                case 0:
                    this.x = in.readShort();
                    this.y = in.readShort();
                    this.width = in.readShort();
                    this.height = in.readShort();

                    // The image index is a signed byte into Src.images, so those images must be in
                    // place before commands load, and only indices 0..127 are usable.
                    byte idx = in.readByte();
                    this.image = Src.images[idx];
                    return;

                // Types 1 to 3 read a color and two shorts; types 4 to 9 add two shorts for x2 and
                // y2. The read order is the stream layout, so changing it shifts every later
                // record.
                case 1:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    break;
                case 2:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    break;
                case 3:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    break;
                case 4:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    x2 = in.readShort();
                    y2 = in.readShort();
                    break;
                case 5:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    x2 = in.readShort();
                    y2 = in.readShort();
                    break;
                case 6:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    x2 = in.readShort();
                    y2 = in.readShort();
                    break;
                case 7:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    x2 = in.readShort();
                    y2 = in.readShort();
                    break;
                case 8:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    x2 = in.readShort();
                    y2 = in.readShort();
                    break;
                case 9:
                    color = in.readInt();
                    width = in.readShort();
                    height = in.readShort();
                    x2 = in.readShort();
                    y2 = in.readShort();
                    break;
                case 10:
                    this.color = in.readInt();
                    // readUTF expects a two-byte length followed by modified UTF-8 bytes.
                    this.text = in.readUTF();
                    break;
                default:
            }
        } catch (Exception e) {
        }
    }
}
