/*
 * Bullets are sprites fired from a shooter and kept moving by update until they leave the screen
 * or hit something. Types 1 to 3 are tested against the player tank and type 10 against the
 * animator's enemy list, stopping at the first enemy struck. Every bullet shares one static image,
 * which is cut into 8-pixel columns by type. A hit deactivates the bullet, and a kill adds to the
 * game's score and kill count.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet extends Sprite
{
    /**
     * Health taken from an enemy per hit; 1 unless changed after construction.
     */
    private int damage;
    /**
     * Shared by every bullet; loadBulletImage must have run before paint.
     */
    private static Image bulletImage;

    /** Constructs a bullet. */
    public Bullet()
    {
        active = true;
        damage = 1;
    }

    /** A bullet of the type leaving the shooter's centre in the shooter's direction. */
    public static Bullet shotFrom(Sprite shooter, int type)
    {
        Bullet bullet = new Bullet();
        bullet.type = type;
        bullet.width = 8;
        bullet.height = 8;
        bullet.direction = shooter.direction;
        // Centres the 8-pixel bullet horizontally on the shooter: x=100 and width 16 give
        // 100+8-4=104. For y=50 and height 16, y becomes 50-8+4=46.
        bullet.x = shooter.x + shooter.width / 2 - 4;
        bullet.y = shooter.y - shooter.height / 2 + 4;
        return bullet;
    }

    public static void loadBulletImage()
    {
        // The null check means repeated calls load the image only once.
        if(bulletImage == null)
        {
            bulletImage = Utils.loadImage("/images/tankBullet.png");
        }
    }

    public void paint(Graphics g)
    {
        // Each known type picks an 8-pixel column of the sheet (1→0, 2→8, 3→16, 10→24); any other
        // type draws nothing.
        switch (type)
        {
        case 1:
            Utils.drawImageClipped(g, bulletImage, getScreenX(), getScreenY(), 0, 0, 8, 8);
            break;
        case 2:
            Utils.drawImageClipped(g, bulletImage, getScreenX(), getScreenY(), 8, 0, 8, 8);
            break;
        case 3:
            Utils.drawImageClipped(g, bulletImage, getScreenX(), getScreenY(), 16, 0, 8, 8);
            break;
        case 10:
            Utils.drawImageClipped(g, bulletImage, getScreenX(), getScreenY(), 24, 0, 8, 8);
            break;
        default:
        }
    }

    /** Updates this bullet's state. */
    public void update()
    {
        // An off-screen bullet is only deactivated and is not moved or tested for hits in that
        // update.
        if (isOffScreen())
        {
            active = false;
        }
        else
        {
            // Types other than 1, 2, 3 and 10 stay active but never move.
            switch (type)
            {
            case 1:
            case 2:
            case 3:
                move(10);
                game.effects.explode(this, 0);
                // check for a hit on the player tank
                hitTank(game.player);
                break;

            case 10:
                move(10);
                game.effects.explode(this, 0);
                // check for a hit on any enemy
                checkEnemyGroup(game.animator);
                break;
            }
        }
    }

    /**
     * Returns true on any overlap, so the caller can stop scanning. With damage 1, an enemy with
     * health 3 dies on the third hit.
     */
    private boolean hitEnemy(Enemy e)
    {
        if (intersects(e))
        {
            active = false;
            e.health -= damage;
            if (e.health <= 0)
            {
                // Deactivating the enemy and removing its sprite before scoring means a kill is
                // counted once, on the hit that takes health to zero or below.
                e.active = false;
                game.effects.removeSprite(e);
                game.effects.showScore(e, e.points);
                game.score += e.points;
                game.kills++;
                // one in five kills drops money
                if (Utils.randomInt(0, 4) == 0)
                {
                    game.items.spawnItem(e.y, e.x, Pickup.MONEY);
                }
            }
            else
            {
                game.effects.showHit(this);
            }
            return true;
        }
        return false;
    }

    /**
     * Scans by index and returns at the first hit, so one bullet damages at most one enemy per
     * update.
     */
    private void checkEnemyGroup(Animator animator)
    {
        Vector enemies = animator.enemies;

        for (int i = 0; i < enemies.size(); i++)
        {
          Enemy enemy = (Enemy)enemies.elementAt(i);
          if(hitEnemy(enemy))
          {
              return;
          }
        }
    }

    public void hitTank(Player playerTank)
    {
        if (intersects(playerTank))
        {
            // Unlike an enemy hit, a hit on the player also removes the bullet's sprite from the
            // effects.
            active = false;
            playerTank.destroy();
            game.effects.removeSprite(this);
        }
    }
}
