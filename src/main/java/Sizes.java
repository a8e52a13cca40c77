/**
 * Sizes shared by the map and the items.
 */
public class Sizes
{
    /** Width and height of an item's effect inside its 16 px tile. */
    public static final int itemWidth = 10;
    public static final int itemHeight = 10;
}
