import javax.microedition.lcdui.Graphics;

/**
 * Stage number and elapsed seconds, in a line beside the life bar that TileMap.drawHud moves away
 * from the player.
 */
public class Hud
{
    /** One play frame is 100 ms, so ten frames make a second. */
    private static final int framesPerSecond = 10;
    private int frames;

    /** Called once per play frame; counts game.timer up once a second. */
    public void update()
    {
        frames++;
        if (frames >= framesPerSecond)
        {
            frames = 0;
            Sprite.game.timer++;
        }
    }

    public void draw(Graphics g)
    {
        GameCanvas game = Sprite.game;
        // Same test as TileMap.drawHud: the bar is at the top while the player is low on screen.
        int y = game.player.getScreenY() > game.screenHeight / 2 ? 18 : 183;
        TileMap.drawNumber(g, game.stage, 2, 4, y);
        TileMap.drawNumber(g, game.timer, 3, game.screenWidth - 4 - 3 * 6, y);
    }

    public void reset()
    {
        frames = 0;
    }
}
