package unnamed;

/**
 * Stand-in for the phone operator's product check, whose licence server is not rebuilt here. It
 * always refuses.
 */
public final class Checksum {
    public static boolean verify(String productId) {
        return false;
    }
}
