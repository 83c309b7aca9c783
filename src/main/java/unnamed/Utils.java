/*
 * Static helpers: a shared Random, loading of images and resource streams from the jar, and a
 * center-distance rectangle overlap test used by Animator's hitbox checks.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Utils {
    public static Random random = new Random();

    /**
     * Adds .png when it is missing and returns null if the image cannot be read, so callers must
     * check for null.
     */
    public static Image loadImage(String path) {
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }

        try {
            return Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Image loadImageSafe(String path) {
        return loadImage(path);
    }

    public static DataInputStream openStream(String name) {
        DataInputStream stream;
        // The lookup goes through String's class, so name must be an absolute path starting with
        // /.
        stream = new DataInputStream("".getClass().getResourceAsStream(name));
        return stream;
    }

    /**
     * Compares center distances with half the summed sizes, each halved by a right shift that
     * rounds down. Boxes at x 0 and x 10, both 10 wide, have centers 5 and 15: a distance of 10 is
     * at most 10, so touching edges count as overlap.
     */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        int centerX1 = x1 + (w1 >> 1);
        int centerY1 = y1 + (h1 >> 1);
        int centerX2 = x2 + (w2 >> 1);
        int centerY2 = y2 + (h2 >> 1);

        int distX = Math.abs(centerX1 - centerX2);
        int distY = Math.abs(centerY1 - centerY2);

        return (distX <= ((w1 + w2) >> 1)) && (distY <= ((h1 + h2) >> 1));
    }
}
