import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the enemies, the animated map tiles and the death flash of a target sprite.
 */
public class Animator
{
    /** Enemies on the map at once, at most. */
    private static final int maxEnemies = 4;
    /** Play frames between two enemies coming out of the spawn tiles. */
    private static final int spawnDelay = 20;
    /** Steps of the death flash: GameCanvas shows 10 with the target, then 10 without. */
    private static final int flashSteps = 20;

    /** The enemies; Bullet checks its hits against them. */
    public Vector enemies = new Vector();

    private Sprite target;
    private int targetFrame;
    private int spawnTimer;

    /** One frame: enemies (only during play), tile animation and the target's flash. */
    public void step()
    {
        GameCanvas game = Sprite.game;
        if (game.state == game.playState)
        {
            spawnTimer++;
            if (spawnTimer >= spawnDelay && enemies.size() < maxEnemies)
            {
                spawnTimer = 0;
                enemies.addElement(new Enemy(Utils.randomInt(1, 3), Sprite.map.getSpawnPoint(enemies.size())));
            }
            // Backwards, so an enemy that TileMap.interact removes during its update skips no other.
            for (int i = enemies.size() - 1; i >= 0; i--)
            {
                Enemy enemy = (Enemy) enemies.elementAt(i);
                enemy.update();
                if (!enemy.active)
                {
                    enemies.removeElement(enemy);
                }
            }
        }
        Sprite.map.animateTiles();
        if (target != null && ++targetFrame >= flashSteps)
        {
            target = null;
        }
    }

    public void draw(Graphics g)
    {
        synchronized (enemies)
        {
            for (int i = 0; i < enemies.size(); i++)
            {
                ((Enemy) enemies.elementAt(i)).draw(g);
            }
        }
        Sprite t = target;
        if (t != null)
        {
            int x = t.getScreenX();
            int y = t.getScreenY();
            if (targetFrame < flashSteps / 2)
            {
                // The tank blinks.
                g.setColor(targetFrame % 2 == 0 ? 0xFFFFFF : 0xFF0000);
                g.fillRect(x, y, t.width, t.height);
            }
            else
            {
                // Then a ring spreads from where it stood.
                int r = (targetFrame - flashSteps / 2) * 3;
                g.setColor(0xFF6600);
                g.drawArc(x + t.width / 2 - r, y + t.height / 2 - r, 2 * r, 2 * r, 0, 360);
            }
        }
    }

    public void reset()
    {
        enemies.removeAllElements();
        target = null;
        spawnTimer = 0;
    }

    /** Starts the death flash of the sprite. */
    public void setTarget(Sprite sprite)
    {
        target = sprite;
        targetFrame = 0;
    }

    public void removeEnemy(Enemy enemy)
    {
        enemies.removeElement(enemy);
        Sprite.game.effects.removeSprite(enemy);
    }

    /** x, y: the left and bottom edges of an item's box, as TileMap.collectItem gives them. */
    public void spawnEffect(int x, int y, int kind)
    {
        Sprite.game.effects.add(x + Sizes.itemWidth / 2, y - Sizes.itemHeight / 2, kind, 0);
    }
}
