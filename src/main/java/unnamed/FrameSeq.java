/*
 * One action of a sprite set. load reads a count of (frame index, duration) pairs and resolves
 * each index against src.frames, so frames must be loaded before sequences.
 */
package unnamed;

import java.io.DataInputStream;

public final class FrameSeq {
    protected Frame[] frames;
    public short[] durations;

    protected final void load(int i, DataInputStream in, SpriteData src) {
        try {
            // The leading byte is consumed to keep the stream aligned; its value is discarded.
            in.readByte();
            short pairCount = in.readShort();
            this.frames = new Frame[pairCount];
            this.durations = new short[pairCount];
            for (int idx = 0; idx < pairCount; idx++) {
                short spriteIndex = in.readShort();
                this.frames[idx] = src.frames[spriteIndex];
                this.durations[idx] = in.readShort();
            }
        } catch (Exception e) {
        }
    }
}
