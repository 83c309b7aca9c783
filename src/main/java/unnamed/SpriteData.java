package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * One sprite file. Layout: a count, then count image names (UTF); then a count and the draw
 * commands; a count and the frames; a count and the actions. Counts are shorts, and each item is
 * read by its own class in this order, as later items index earlier ones.
 */
public final class SpriteData {
    protected Image[] images;
    protected DrawCommand[] commands;
    protected Frame[] frames;
    protected FrameSeq[] actions;

    public SpriteData(String name, boolean flag) {
        DataInputStream in = Utils.openStream(name);
        try {
            images = new Image[in.readShort()];
            for (int i = 0; i < images.length; i++) {
                images[i] = Utils.loadImage(in.readUTF());
            }
            commands = new DrawCommand[in.readShort()];
            for (int i = 0; i < commands.length; i++) {
                commands[i] = new DrawCommand();
                commands[i].load(i, in, this);
            }
            frames = new Frame[in.readShort()];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = new Frame();
                frames[i].load(i, in, this);
            }
            actions = new FrameSeq[in.readShort()];
            for (int i = 0; i < actions.length; i++) {
                actions[i] = new FrameSeq();
                actions[i].load(i, in, this);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
