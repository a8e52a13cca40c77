import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's tank. It drives while a move key is held and, while fire is held, fires again as
 * soon as its one bullet is gone.
 */
public class Player extends Sprite
{
    public static final int fullHealth = 5;
    private static final int startSpeed = 4;
    private static final int maxSpeed = 8;
    /** The tank starts on row 14, column 7, a tile that is open on every map. */
    private static final int startRow = 14;
    private static final int startColumn = 7;

    /** Health points; the HUD shows one icon each. */
    public int health;

    private Image tankImage;
    private Bullet bullet;
    private boolean moving;
    private boolean firing;
    private boolean onBelt;

    public Player(GameCanvas game)
    {
        width = 16;
        height = 16;
        tankImage = Utils.loadImage("/images/tank.png");
        Bullet.loadBulletImage();
    }

    /** Start of a level: the start tile, facing up, full health and the first speed. */
    public void reset()
    {
        speed = startSpeed;
        respawn();
    }

    /** After a death: active again on the start tile, facing up, with full health. */
    public void respawn()
    {
        x = startColumn * map.tileWidth;
        y = startRow * map.tileHeight + height;
        direction = 3;
        health = fullHealth;
        bullet = null;
        moving = false;
        firing = false;
        onBelt = false;
        active = true;
    }

    public void update()
    {
        if (!active)
        {
            return;
        }
        if (moving && map.canMove(this, speed))
        {
            move(speed);
        }
        // A conveyor met on the way carries the tank one more step, and on until the belt ends.
        if (onBelt)
        {
            onBelt = false;
            if (map.canMove(this, speed))
            {
                move(speed);
            }
        }
        if (bullet != null)
        {
            bullet.update();
            if (!bullet.active)
            {
                bullet = null;
            }
        }
        if (firing && bullet == null)
        {
            fire();
        }
    }

    private void fire()
    {
        bullet = Bullet.shotFrom(this, 10);
    }

    public void draw(Graphics g)
    {
        if (active)
        {
            // One 16x16 cell per direction, left, right, up, down.
            Utils.drawImageClipped(g, tankImage, getScreenX(), getScreenY(), (direction - 1) * width, 0, width, height);
        }
        Bullet shot = bullet;
        if (shot != null)
        {
            shot.paint(g);
        }
    }

    /** Direction 1..4 for a move key, as a game action or a raw digit code; 0 for other keys. */
    private static int directionOf(int action)
    {
        switch (action)
        {
        case Canvas.LEFT:
        case Canvas.KEY_NUM4:
            return 1;
        case Canvas.RIGHT:
        case Canvas.KEY_NUM6:
            return 2;
        case Canvas.UP:
        case Canvas.KEY_NUM2:
            return 3;
        case Canvas.DOWN:
        case Canvas.KEY_NUM8:
            return 4;
        }
        return 0;
    }

    private static boolean isFire(int action)
    {
        return action == Canvas.FIRE || action == Canvas.KEY_NUM5;
    }

    public void handleKey(int action)
    {
        if (isFire(action))
        {
            firing = true;
            if (bullet == null)
            {
                fire();
            }
        }
        else if (directionOf(action) != 0)
        {
            direction = directionOf(action);
            moving = true;
        }
    }

    /** Action 0 releases every key. */
    public void releaseKey(int action)
    {
        if (action == 0)
        {
            moving = false;
            firing = false;
        }
        else if (isFire(action))
        {
            firing = false;
        }
        else if (directionOf(action) == direction)
        {
            moving = false;
        }
    }

    /** Spikes take one health point; at none left the tank is destroyed. */
    public void hurt()
    {
        health--;
        if (health <= 0)
        {
            destroy();
        }
    }

    /** The belt at row, column carries the tank on by a step on its next update. */
    public void onConveyor(int row, int column)
    {
        onBelt = true;
    }

    /** A tank already destroyed is not destroyed again. */
    public void destroy()
    {
        if (active)
        {
            game.loseLife();
        }
    }

    public void addLife()
    {
        game.lives++;
    }

    public void upgradeSpeed()
    {
        if (speed < maxSpeed)
        {
            speed += 2;
        }
    }
}
