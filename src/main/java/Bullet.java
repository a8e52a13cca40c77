import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Projectile. Types 1 to 3 are checked against the player tank, and type 10 against the enemies.
 */
public class Bullet extends Sprite
{
    private int damage;
    private static Image bulletImage;

    /** Constructs a bullet. */
    public Bullet()
    {
        active = true;
        damage = 1;
    }

    public static void loadBulletImage()
    {
        if(bulletImage == null)
        {
            bulletImage = ImageUtil.loadImage("/images/tankBullet.png");
        }
    }

    public void paint(Graphics g)
    {
        // The cells sit in one row 8 pixels apart: type 1 at x 0, 2 at 8, 3 at 16 and 10 at 24.
        // Other types draw nothing.
        switch (type)
        {
        case 1:
            SpriteDrawer.drawFrame(g, bulletImage, getX(), getY(), 0, 0, 8, 8);
            break;
        case 2:
            SpriteDrawer.drawFrame(g, bulletImage, getX(), getY(), 8, 0, 8, 8);
            break;
        case 3:
            SpriteDrawer.drawFrame(g, bulletImage, getX(), getY(), 16, 0, 8, 8);
            break;
        case 10:
            SpriteDrawer.drawFrame(g, bulletImage, getX(), getY(), 24, 0, 8, 8);
            break;
        default:
        }
    }

    /** Updates this bullet's state. */
    public void update()
    {
        // Once outside, the bullet is deactivated without moving or checking hits.
        if (isOutside())
        {
            active = false;
        }
        else
        {
            switch (type)
            {
            case 1:
            case 2:
            case 3:
                move(10);
                explosions.explode(this, 0);
                // check for a hit on the player tank
                hitTank(world.playerTank);
                break;

            case 10:
                move(10);
                explosions.explode(this, 0);
                // check for a hit on any enemy
                checkEnemyGroup(world.enemies);
                break;
            }
        }
    }

    private boolean hitEnemy(Enemy e)
    {
        if (collidesWith(e))
        {
            active = false;
            // With damage 1, an enemy takes as many hits as its starting health.
            e.health -= damage;
            if (e.health <= 0)
            {
                e.active = false;
                world.effects.removeSprite(e);
                world.effects.showScore(e, e.points);
                world.score += e.points;
                world.kills++;
                // one in five kills drops money
                if (ImageUtil.randomInt(0, 5) == 0)
                {
                    world.dropper.dropPickup(e, Pickup.MONEY);
                }
            }
            else
            {
                world.effects.showHit(this);
            }
            return true;
        }
        return false;
    }

    private void checkEnemyGroup(SpriteGroup enemies)
    {
        Vector vector = enemies.items;

        // Stops at the first enemy hit, so a bullet damages at most one enemy per update.
        for (int i = 0; i < vector.size(); i++)
        {
          Enemy enemy = (Enemy)vector.elementAt(i);
          if(hitEnemy(enemy))
          {
              return;
          }
        }
    }

    /**
     * Any hit destroys the player tank at once, whatever the damage value.
     */
    public void hitTank(Tank playerTank)
    {
        if (collidesWith(playerTank))
        {
            active = false;
            playerTank.destroy();
            world.effects.removeSprite(this);
        }
    }
}
