import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy tank of type 1..3. It takes as many hits as its type, drives about at random and
 * shoots bullets of its type at the player's tank when heading for it.
 */
public class Enemy extends Sprite
{
    public int health;
    public int points;

    private static Image enemyImage;
    private Bullet bullet;

    /** Comes out of the spawn point {x, y} heading down. */
    public Enemy(int type, int[] spawnPoint)
    {
        this.type = type;
        width = 16;
        height = 16;
        x = spawnPoint[0];
        y = spawnPoint[1];
        health = type;
        points = 100 * type;
        speed = 2;
        direction = 4;
        active = true;
        if (enemyImage == null)
        {
            enemyImage = Utils.loadImage("/images/enemy.png");
        }
    }

    public void update()
    {
        // Turns now and then, and whenever the map edge or another tank stops it. Running into a
        // wall or an item removes it (TileMap.interact).
        if (Utils.randomInt(0, 15) == 0)
        {
            turn();
        }
        if (map.canMove(this, speed) && canAllMoveBy(game.animator.enemies, speed) && canMoveBy(game.player, speed))
        {
            move(speed);
        }
        else
        {
            turn();
        }

        if (bullet != null)
        {
            bullet.update();
            if (!bullet.active)
            {
                bullet = null;
            }
        }
        else if (active && isApproaching(game.player) && game.player.active)
        {
            bullet = Bullet.shotFrom(this, type);
        }
    }

    private void turn()
    {
        direction = Utils.randomInt(1, 4);
    }

    public void draw(Graphics g)
    {
        if (active)
        {
            // A row of four direction cells per type.
            Utils.drawImageClipped(g, enemyImage, getScreenX(), getScreenY(), (direction - 1) * width, (type - 1) * height, width, height);
        }
        Bullet shot = bullet;
        if (shot != null)
        {
            shot.paint(g);
        }
    }
}
