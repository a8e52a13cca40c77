/*
 * Pickups are collectible sprites that the player tank gathers by overlapping them. Types 0 to 2
 * come from one tool sheet in 16-pixel frames chosen by type, while money (type 3) is a 12-pixel
 * sprite animated from its timer. Each act call advances the money animation and then tests for
 * collection, which deactivates the pickup and applies its effect. The two images are static and
 * are loaded once by loadImages.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pickup extends Sprite
{
    public static final int TOOL = 0;
    public static final int MONEY = 3;

    public static Image moneyImage;
    public static Image toolImage;

    public Pickup(int type)
    {
        this.type = type;
        
        switch (this.type)
        {
        case 0:
        case 1:
        case 2:
            // The size must be set here because paint uses width as the frame stride in the image.
            width = 16;
            height = 16;
            break;
        case 3:
            width = 12;
            height = 12;
            break;
        }

        active = true;
    }

    public void act()
    {
        switch (type)
        {
        case MONEY:
            // Only money advances its timer; the tool types are static images.
            updateTimer(5);
            break;
        }
        collect(game.player);
    }

    public static void loadImages()
    {
        if(moneyImage == null)
        {
            moneyImage = Utils.loadImage("/images/money.png");
        }

        if(toolImage == null)
        {
            toolImage = Utils.loadImage("/images/tool.png");
        }
    }

    public void paint(Graphics g)
    {
        switch (type)
        {
        case TOOL:
        case 1:
        case 2:
            // The frame offset is width times type, so type 2 reads from x 32.
            Utils.drawImageClipped(g, toolImage, getScreenX(), getScreenY(), width * type, 0,
                                 width, height);
            break;
        case MONEY:
        {
            int imageFrame = timer;
            // Timer values above 3 are shifted down by 3 to pick a frame: a timer of 5 gives frame
            // 2, read from x 24.
            if (imageFrame > 3)
            {
                imageFrame -= 3;
            }
            Utils.drawImageClipped(g, moneyImage, getScreenX(), getScreenY(), width * imageFrame, 0, width, height);
            break;
        }
        }
    }

    /** Hit the player tank to collect this pickup. */
    private void collect(Player tank)
    {
        if (intersects(tank))
        {
            active = false;
            switch (type)
            {
            case TOOL:  //1UP
                tank.addLife();
                break;
            case 1:  // speed up
                tank.upgradeSpeed();
                break;
            case 2:
                tank.health = Player.fullHealth;  //一次返满
                break;
            case MONEY:
                // Stages 1 to 5 award 100 points, and any later stage awards 200.
                if (game.stage <= 5)
                {
                    game.effects.showScore(this, 100);
                    game.score += 100;
                }
                else
                {
                    game.effects.showScore(this, 200);
                    game.score += 200;                
                }
                break;
            }
        }
    }
}
