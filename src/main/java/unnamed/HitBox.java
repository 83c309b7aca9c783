package unnamed;

/**
 * A box of one frame, placed from the actor's anchor. Type 0 is the body that can be hit, 1 an
 * attack, 3 the other attack.
 */
public final class HitBox {
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
}
