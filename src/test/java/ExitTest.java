import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 19: exit from the main menu ends the game loop and destroys the MIDlet. */
public class ExitTest
{
    @Test
    public void exitEndsTheLoopAndDestroysTheMIDlet()
    {
        Phone.startGame();
        Phone.press(Phone.UP);
        Phone.press(Phone.OK);
        Phone.waitUntil("the MIDlet destroyed", 3000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
    }
}
