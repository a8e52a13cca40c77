/*
 * Plays stage 10 to its end with a chosen score and drives the high-score name box that follows
 * the win screen. winWith starts a new game, jumps to stage 10 with the timer past its limit,
 * waits for winState and then for a TextBox on the Display, and returns that box. The tests send
 * commands straight to the HighScores listener. storedNames reads the saved table back through a
 * new HighScores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 18: the win after stage 10, and the high-score name entry. */
public class WinTest
{
    private static GameCanvas game;
    private static Display display;

    @BeforeClass
    public static void start()
    {
        game = Phone.startGame();
        display = GameMIDlet.getDisplay();
    }

    /** Stage 10's time runs out with the score: the pass and win screens, then the name box. */
    private static TextBox winWith(int score)
    {
        Phone.newGame();
        game.stage = 10;
        game.score = score;
        game.timer = 100;
        Phone.waitUntil("the win screen", 8000, () -> game.state == game.winState);
        Phone.waitUntil("the name box", 8000, () -> display.getCurrent() instanceof TextBox);
        return (TextBox) display.getCurrent();
    }

    private static String[] storedNames()
    {
        return (String[]) Phone.get(new HighScores(game), "names");
    }

    @Test
    public void aHighScoreAsksForANameRefusesAnEmptyOneAndSavesItInTheTable()
    {
        TextBox box = winWith(5000);
        HighScores scores = game.getHighScores();
        box.setString("");
        // An empty name is refused with an Alert and nothing is saved.
        scores.commandAction(new Command("保存", Command.OK, 1), box);
        assertTrue(display.getCurrent() instanceof Alert);

        box.setString("Ace");
        scores.commandAction(new Command("保存", Command.OK, 1), box);
        Phone.waitUntil("the game again", 2000, () -> display.getCurrent() == game);
        // After saving, the game returns with menu state 6, and the top row of the stored table
        // holds Ace with 5000.
        assertEquals(6, Phone.menuState());
        assertEquals("Ace", storedNames()[0]);
        assertEquals(5000, ((int[]) Phone.get(new HighScores(game), "scores"))[0]);
    }

    @Test
    public void cancelDiscardsTheScore()
    {
        TextBox box = winWith(7000);
        box.setString("Bob");
        game.getHighScores().commandAction(new Command("放弃", Command.CANCEL, 0), box);
        Phone.waitUntil("the game again", 2000, () -> display.getCurrent() == game);
        // Cancel returns to menu state 2, and no stored row holds the name.
        assertEquals(2, Phone.menuState());
        for (String name : storedNames())
        {
            assertFalse("Bob".equals(name));
        }
    }
}
