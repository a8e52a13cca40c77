import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The pickups lying on the map.
 */
public class ItemManager
{
    private Vector items = new Vector();

    public ItemManager()
    {
        Pickup.loadImages();
    }

    /** Places a Pickup of the type with its left edge at x and its bottom edge at y. */
    public void spawnItem(int y, int x, int type)
    {
        Pickup item = new Pickup(type);
        item.x = x;
        item.y = y;
        items.addElement(item);
    }

    /** Each pickup acts, and the collected ones are dropped. */
    public void update()
    {
        for (int i = items.size() - 1; i >= 0; i--)
        {
            Pickup item = (Pickup) items.elementAt(i);
            item.act();
            if (!item.active)
            {
                items.removeElementAt(i);
            }
        }
    }

    public void draw(Graphics g)
    {
        synchronized (items)
        {
            for (int i = 0; i < items.size(); i++)
            {
                ((Pickup) items.elementAt(i)).paint(g);
            }
        }
    }

    public void reset()
    {
        items.removeAllElements();
    }
}
