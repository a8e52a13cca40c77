import java.io.InputStream;

import javax.microedition.media.Manager;

/**
 * Plays one sound resource at a time through an MMAPI player.
 */
public class SoundManager
{
    private javax.microedition.media.Player player;

    /**
     * Plays "/name.wav"; a loopCount of -1 repeats it until stop. A sound that cannot be played is
     * skipped.
     */
    public void play(String name, int loopCount)
    {
        stop();
        try
        {
            InputStream in = getClass().getResourceAsStream("/" + name + ".wav");
            player = Manager.createPlayer(in, "audio/x-wav");
            player.realize();
            player.setLoopCount(loopCount);
            player.start();
        }
        catch (Exception e)
        {
            player = null;
        }
    }

    public void stop()
    {
        if (player != null)
        {
            try
            {
                player.stop();
                player.close();
            }
            catch (Exception e)
            {}
            player = null;
        }
    }
}
