/*
 * Plays one action of a SpriteData set and draws its current frame. The constructor loads each
 * .bin file once and reuses it through three static vectors keyed by file name. update is called
 * once per tick and advances frames by a fixed 100-unit step. The static collides helpers test two
 * hitbox arrays, each shifted by its own position, using Utils.rectsOverlap.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Animator {
    public int frameIndex;               // Current frame ID
    private boolean playing = false;         // Is the animation playing
    private boolean looped = false;          // Has the animation just completed a cycle
    private int loopsLeft = 0;           // Number of cycles left to finish the animation
    private int tick;                         // Used to measure time to next frame
    public int actionId;                   // Current action ID
    private SpriteData spriteSet;
    /**
     * loadedNames, loadedSets and refCounts are parallel, so index i in each refers to the same
     * file; the count goes up by one on each reuse.
     */
    private static Vector loadedNames = new Vector<>();
    private static Vector loadedSets = new Vector<>();
    private static Vector refCounts = new Vector<>();

    public Animator(String graph, boolean flag) {
        // The suffix is added before the lookup, so "a" and "a.bin" share one cache entry.
        if (!graph.endsWith(".bin")) {
            graph = graph + ".bin";
        }
        int idx = loadedNames.indexOf(graph);
        if (idx != -1) {
            SpriteData set = (SpriteData) loadedSets.elementAt(idx);
            int count = ((Integer) refCounts.elementAt(idx));
            refCounts.setElementAt(new Integer(count + 1), idx);
            spriteSet = set;
            return;
        }
        SpriteData info = new SpriteData(graph, true);
        this.spriteSet = info;
        loadedNames.addElement(graph);
        loadedSets.addElement(info);
        refCounts.addElement(new Integer(1));
    }

    /**
     * A different AnimID resets tick and frameIndex. loops is taken only when loopsLeft has run
     * down to 0 or below, so a new count passed mid-play has no effect until the current count is
     * used up.
     */
    public final void update(int AnimID, int loops) {
        if (actionId != AnimID) {
            tick = 0;
            frameIndex = 0;
        }

        // playing is set on every call, so isStopped is true only between the call that ends the
        // final loop and the next update.
        playing = true;
        if (loopsLeft <= 0) {
            loopsLeft = loops;
        }

        // An id at or past the action count is ignored and actionId keeps its value, but tick and
        // frameIndex may already have been reset above.
        if (AnimID < spriteSet.actions.length) {
            actionId = AnimID;

            if (playing) {
                try {
                    // Durations use the same units as the +100 step. Worked case: with a duration
                    // of 300, tick goes 0, then 100 in the same call as the advance. The next two
                    // calls raise it to 200 and 300, and the third call after the advance moves
                    // on.
                    if (tick >= spriteSet.actions[actionId].durations[frameIndex]) {
                        tick = 0;
                        if (frameIndex < (spriteSet.actions[actionId].frames.length - 1)) {
                            frameIndex += 1;
                            looped = false;
                        } else {
                            // At the last frame a cycle ends and loopsLeft drops by one. At 0 the
                            // animation stops on that frame; otherwise it wraps to frame 0. A
                            // loops of 0 or less drops below 0 instead of hitting it, so the
                            // action repeats indefinitely.
                            looped = true;
                            loopsLeft -= 1;
                            if (loopsLeft == 0) {
                                playing = false;
                            } else {
                                frameIndex = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the duration lookup is logged with the current ids;
                    // playback continues and tick still advances.
                    System.out.println(new StringBuffer().append("ID = ").append(AnimID).toString());
                    System.out.println(new StringBuffer().append("currentFrameID = ").append(frameIndex).toString());
                    System.out.println(new StringBuffer().append("currActionId =  ").append(actionId).toString());
                    System.out.println(new StringBuffer().append("ag.actions[currActionId].length =  ").append(spriteSet.actions[actionId].frames.length).toString());
                    e.printStackTrace();
                }
                tick += 100;
            }
        }
    }

    /**
     * Stopping does not hide the sprite: the last frame keeps being drawn.
     */
    public final void draw(Graphics g, int x, int y) {
        spriteSet.actions[actionId].frames[frameIndex].draw(g, x, y);
    }

    /**
     * True if any type 1 box of setA overlaps any type 0 box of setB, each box offset by its set's
     * position; boxes of other types are skipped, and an empty array gives false.
     */
    public static boolean collides(HitBox[] setA, int xA, int yA, HitBox[] setB, int xB, int yB) {
        for (int i = 0; i < setA.length; ++i) {
            HitBox srcBox;
            if ((srcBox = setA[i]).type != 1) {
                continue;
            }
            for (int j = 0; j < setB.length; ++j) {
                HitBox destBox;
                if ((destBox = setB[j]).type != 0) {
                    continue;
                }
                if (Utils.rectsOverlap(srcBox.x + xA, srcBox.y + yA, srcBox.width, srcBox.height, destBox.x + xB, destBox.y + yB, destBox.width, destBox.height)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like collides, but boxesA contributes boxes of the given type; boxesB still contributes only
     * type 0. With type 1 the result matches collides.
     */
    public static boolean collidesOfType(HitBox[] boxesA, int xA, int yA, HitBox[] boxesB, int xB, int yB, int type) {
        for (int i = 0; i < boxesA.length; ++i) {
            HitBox boxA;
            if ((boxA = boxesA[i]).type != type) {
                continue;
            }
            for (int j = 0; j < boxesB.length; ++j) {
                HitBox boxB;
                if ((boxB = boxesB[j]).type != 0) {
                    continue;
                }
                if (Utils.rectsOverlap(boxA.x + xA, boxA.y + yA, boxA.width, boxA.height, boxB.x + xB, boxB.y + yB, boxB.width, boxB.height)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final Frame getCurrentFrame() {
        return spriteSet.actions[actionId].frames[frameIndex];
    }

    public final boolean isStopped() {
        return !playing;
    }

    public final boolean isLooped() {
        return looped;
    }
}
