import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: the splash screens first, then the game canvas, whose loop runs on its own
 * thread until exit is chosen.
 */
public class GameMIDlet extends MIDlet implements Runnable
{
    private static Display display;
    private GameCanvas game;

    /** The display the high-score name entry is shown on. */
    public static Display getDisplay()
    {
        return display;
    }

    protected void startApp()
    {
        // startApp runs again after a pause; the game and its loop are still there.
        if (game != null)
        {
            return;
        }
        display = Display.getDisplay(this);
        game = new GameCanvas();
        SplashCanvas splash = new SplashCanvas(display);
        splash.setNextScreen(game);
        splash.start();
        new Thread(this).start();
    }

    public void run()
    {
        game.gameLoop();
        notifyDestroyed();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
