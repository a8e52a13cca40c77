/*
 * Drives the SMS purchase dialogs of a running game through Phone key presses and checks lives,
 * stage, state and the texts sent. Unpaid paths run with nothing registered, so each send is
 * refused. Paid tests register PaidSms into the paid field, and the @After hook unregisters it so
 * the next test is unpaid again. Each test calls Phone.newGame on the one GameCanvas started for
 * the class, and waitForDialog polls the TipDialog singleton for the wanted kind.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 13 (no life left), 14 and 15: the SMS dialogs. The stand-in SMS centre answers unpaid;
 * the paid paths register PaidSms from here.
 */
public class PurchaseTest
{
    private static GameCanvas game;
    private PaidSms paid;

    @BeforeClass
    public static void start()
    {
        game = Phone.startGame();
    }

    @After
    public void unpaidAgain()
    {
        // Only the paid tests set this field; JUnit builds a new instance for each test, so it is
        // null in every unpaid one.
        if (paid != null)
        {
            paid.unregister();
        }
    }

    private static TipDialog dialog()
    {
        return TipDialog.getInstance();
    }

    private static void waitForDialog(String kind)
    {
        // Visibility alone is not enough, since a dialog of another kind may be on screen; the
        // wait lasts up to eight seconds.
        Phone.waitUntil("dialog " + kind, 8000, () -> dialog().isVisible() && kind.equals(dialog().getKind()));
    }

    @Test
    public void sevenOpensBuyALifeAndUnpaidItAddsNoneAndBackClosesIt()
    {
        Phone.newGame();
        Phone.press(Canvas.KEY_NUM7);
        waitForDialog("07");
        Phone.press(Phone.OK);
        // Unpaid, OK closes the dialog and adds no life, so lives stay at a new game's 3.
        assertFalse(dialog().isVisible());
        assertEquals(3, game.lives);

        Phone.press(Canvas.KEY_NUM7);
        assertTrue(dialog().isVisible());
        Phone.press(Phone.BACK);
        assertFalse(dialog().isVisible());
        assertEquals(game.playState, game.state);
    }

    @Test
    public void aPaidLifeAddsOne()
    {
        Phone.newGame();
        paid = PaidSms.register();
        Phone.press(Canvas.KEY_NUM7);
        Phone.press(Phone.OK);
        assertEquals(4, game.lives);
        assertEquals(Arrays.asList("YXG1W1PS1PM12"), paid.sent);
    }

    @Test
    public void afterStageFiveTheHiddenStagesOpenThenUnpaidTheStageStaysAndBackLeaves()
    {
        Phone.newGame();
        // Stage 5 with a timer past its limit lets the running game end the stage and reach state
        // 5, the pass screen.
        game.stage = 5;
        game.timer = 100;
        Phone.waitUntil("the pass screen", 3000, () -> game.state == 5);
        assertEquals("隐藏关卡已", ((String[]) Phone.get(Phone.get(game, "message"), "lines"))[0]);
        waitForDialog("01");
        Phone.press(Phone.OK);
        assertFalse(dialog().isVisible());
        // Unpaid, the dialog comes back after OK and the stage does not advance.
        waitForDialog("01");
        assertEquals(5, game.stage);
        Phone.press(Phone.BACK);
        assertFalse(dialog().isVisible());
        // Back leaves play for state 0, with the menu at state 2.
        assertEquals(0, game.state);
        assertEquals(2, Phone.menuState());
    }

    @Test
    public void aPaidNextStageLoadsTheNextMap()
    {
        Phone.newGame();
        paid = PaidSms.register();
        game.timer = 100;
        waitForDialog("01");
        Phone.press(Phone.OK);
        // Paid, the stage moves to 2 as soon as OK is pressed, and exactly one text was sent.
        assertEquals(2, game.stage);
        assertEquals(Arrays.asList("YXG1W1PS1PM10"), paid.sent);
        // The pass screen's two seconds run out first.
        Phone.waitUntil("play", 8000, () -> game.state == game.playState);
        assertArrayEquals(MapData.level2Tiles[3], ((byte[][]) Phone.get(game.board, "mapTiles"))[3]);
    }

    @Test
    public void withNoLifeLeftTheBuyALifeDialogShowsAndBackLeavesToTheMainMenu()
    {
        Phone.newGame();
        // With one life left, destroying the tank uses it up, so lives reach 0 and the buy-a-life
        // dialog opens instead of a respawn.
        game.lives = 1;
        game.player.destroy();
        waitForDialog("07");
        assertEquals(0, game.lives);
        Phone.press(Phone.BACK);
        assertEquals(0, game.state);
        assertEquals(2, Phone.menuState());
    }

    @Test
    public void withNoLifeLeftAPaidLifeRespawnsTheTank()
    {
        Phone.newGame();
        paid = PaidSms.register();
        game.lives = 1;
        game.player.destroy();
        waitForDialog("07");
        Phone.press(Phone.OK);
        // The bought life brings lives back to 1, and play resumes with the tank active.
        assertEquals(1, game.lives);
        assertEquals(game.playState, game.state);
        assertTrue(game.player.active);
    }
}
