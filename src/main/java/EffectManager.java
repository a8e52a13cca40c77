import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Short-lived effects at world positions: explosions, item sparkles, hit sparks and rising
 * points. Each effect is an int[] {x, y, kind, age, points}, with x, y its centre.
 */
public class EffectManager
{
    public static final int EXPLOSION = 0;
    public static final int SPARKLE = 1;
    public static final int HIT = 2;
    public static final int SCORE = 3;

    /** Frames each kind stays, indexed by kind. */
    private static final int[] lifetime = {6, 6, 3, 10};

    private Vector effects = new Vector();

    public void add(int x, int y, int kind, int points)
    {
        effects.addElement(new int[] {x, y, kind, 0, points});
    }

    private void addAt(Sprite s, int kind, int points)
    {
        add(s.x + s.width / 2, s.y - s.height / 2, kind, points);
    }

    /** An explosion where the sprite was. */
    public void removeSprite(Sprite s)
    {
        addAt(s, EXPLOSION, 0);
    }

    /** The points rising from the sprite. */
    public void showScore(Sprite s, int points)
    {
        addAt(s, SCORE, points);
    }

    public void showHit(Sprite s)
    {
        addAt(s, HIT, 0);
    }

    /**
     * When the map stops the sprite where it stands, it goes inactive and explodes.
     */
    public void explode(Sprite s, int kind)
    {
        if (!Sprite.map.canMove(s, 0))
        {
            s.active = false;
            addAt(s, kind, 0);
        }
    }

    public void update()
    {
        for (int i = effects.size() - 1; i >= 0; i--)
        {
            int[] e = (int[]) effects.elementAt(i);
            e[3]++;
            if (e[3] >= lifetime[e[2]])
            {
                effects.removeElementAt(i);
            }
        }
    }

    public void draw(Graphics g)
    {
        synchronized (effects)
        {
            for (int i = 0; i < effects.size(); i++)
            {
                drawEffect(g, (int[]) effects.elementAt(i));
            }
        }
    }

    private void drawEffect(Graphics g, int[] e)
    {
        int x = e[0] - TileMap.scrollX;
        int y = e[1] - TileMap.scrollY;
        int age = e[3];
        switch (e[2])
        {
        case EXPLOSION:
        {
            int r = 3 + age * 2;
            g.setColor(age % 2 == 0 ? 0xFFCC00 : 0xFF3300);
            g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
            break;
        }
        case SPARKLE:
            g.setColor(0xFFFF66);
            g.drawArc(x - age - 2, y - age - 2, 2 * age + 4, 2 * age + 4, 0, 360);
            break;
        case HIT:
            g.setColor(0xFFFFFF);
            g.fillRect(x - 2, y - 2, 4, 4);
            break;
        case SCORE:
            g.setColor(0xFFFF00);
            g.drawString(String.valueOf(e[4]), x, y - age * 2, Graphics.HCENTER | Graphics.BOTTOM);
            break;
        }
    }

    public void reset()
    {
        effects.removeAllElements();
    }
}
