/*
 * Drives the menus of the real game through the headless phone: one game starts for the whole
 * class, each test first returns to the main menu, and keys go through Phone.press to the canvas.
 * Results are read by reflection from the menu object's private fields, using the state numbers
 * listed on Phone.menuState. In these tests game.state is 0 while a menu screen shows and
 * playState during play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1-6, 16 and 17: the start, the main menu and its screens, the game menu and the pause. */
public class MenuTest
{
    private static GameCanvas game;
    /**
     * Taken once in start, before any test has changed the screens, so the start test can check
     * them whatever order the tests run in.
     */
    private static int stateAtStart;
    private static int menuAtStart;

    @BeforeClass
    public static void start()
    {
        game = Phone.startGame();
        stateAtStart = game.state;
        menuAtStart = Phone.menuState();
    }

    @Before
    public void mainMenu()
    {
        // The command string Phone.newGame uses to reach the main menu from any screen, so no test
        // depends on where the previous one left off.
        game.handleCommand("主菜单");
    }

    /**
     * Moves the cursor down from where it stands, so it picks entry number entry only when the
     * cursor is on entry 0; pick(3) is three DOWN presses then OK, which opens the scores (state
     * 6).
     */
    private static void pick(int entry)
    {
        for (int i = 0; i < entry; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.OK);
    }

    private static Paginator pages()
    {
        // Help and about both show their pages through the menu's menuView, read here as a
        // Paginator.
        return (Paginator) Phone.get(Phone.get(game, "menu"), "menuView");
    }

    @Test
    public void startShowsTheSplashThenTheMainMenu()
    {
        assertTrue(Phone.firstScreen instanceof SplashCanvas);
        // The splash has dropped its image by now, as before its thread loads the first one.
        ((SplashCanvas) Phone.firstScreen).paint(Image.createImage(176, 208).getGraphics());
        assertEquals(0, stateAtStart);
        assertEquals(2, menuAtStart);
    }

    @Test
    public void mainMenuFlagWrapsAndOkOpensEachScreen()
    {
        // UP from entry 0 wraps to 5 and DOWN wraps back to 0, so the main menu has six entries.
        Phone.press(Phone.UP);
        assertEquals(5, Phone.menuCursor());
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.menuCursor());

        // Expected menu states for entries 1 to 4. Entry 0 starts a game, as in Phone.newGame, and
        // entry 5 ends the MIDlet (see ExitTest), so neither is picked here.
        int[] screens = {0, 3, 4, 6, 7};
        for (int entry = 1; entry < screens.length; entry++)
        {
            // OK leaves the main menu, so each round goes back to it first.
            game.handleCommand("主菜单");
            pick(entry);
            assertEquals(screens[entry], Phone.menuState());
        }
    }

    @Test
    public void settingsOkAppliesBackCancelsAndBothReturn()
    {
        pick(1);
        // The second settings option switches the sound off; OK applies it and returns to the main
        // menu.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertFalse(game.soundEnabled);
        assertEquals(2, Phone.menuState());

        // Cancel leaves the sound off and puts the cursor back on "off".
        Phone.press(Phone.OK);
        // OK reopens settings, since the main-menu cursor still rests on entry 1.
        Phone.press(Phone.UP);
        Phone.press(Phone.BACK);
        assertFalse(game.soundEnabled);
        assertEquals(1, Phone.get(Phone.get(game, "menu"), "settingsCursor"));
        assertEquals(2, Phone.menuState());

        Phone.press(Phone.OK);
        Phone.press(Phone.UP);
        Phone.press(Phone.OK);
        assertTrue(game.soundEnabled);

        // From the game menu, settings return to the game menu.
        game.handleCommand("游戏菜单");
        pick(1);
        assertEquals(3, Phone.menuState());
        Phone.press(Phone.BACK);
        assertEquals(5, Phone.menuState());
    }

    @Test
    public void helpTurnsPagesAndBackReturns()
    {
        pick(2);
        assertEquals(4, Phone.menuState());
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(pages(), "pageIndex"));
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(0, Phone.get(pages(), "pageIndex"));
        Phone.press(Phone.BACK);
        assertEquals(2, Phone.menuState());
    }

    @Test
    public void aboutShowsTheContactPagesAndBackReturns()
    {
        pick(4);
        assertEquals(7, Phone.menuState());
        assertSame(Utils.contactInfo, Phone.get(pages(), "lines"));
        int pageCount = ((Integer) Phone.get(pages(), "pageCount")).intValue();
        // One press more than reaching the last page needs, so the index shows that paging stops
        // at pageCount - 1 rather than wrapping.
        for (int i = 0; i < pageCount + 1; i++)
        {
            Phone.press(Phone.DOWN);
        }
        assertEquals(pageCount - 1, Phone.get(pages(), "pageIndex"));
        Phone.press(Phone.BACK);
        assertEquals(2, Phone.menuState());
    }

    @Test
    public void highScoresDrawSevenRowsFromTheRecordStore()
    {
        pick(3);
        assertEquals(6, Phone.menuState());
        Image screen = Image.createImage(176, 208);
        game.paint(screen.getGraphics());
        // The table's text is red (blended at its edges), one row every (208 - 15 - 60) / 7 = 19 px from y 60.
        int rows = 0;
        for (int row = 0; row < 7; row++)
        {
            int[] band = new int[176 * 19];
            screen.getRGB(band, 0, 176, 0, 60 + 19 * row, 176, 19);
            for (int i = 0; i < band.length; i++)
            {
                int red = (band[i] >> 16) & 0xFF;
                // A pixel counts as red when its red byte is above 0x60 and beats green by more
                // than 0x30, which lets edge pixels blended into the background count; one such
                // pixel is enough to mark the row.
                if (red > 0x60 && red > ((band[i] >> 8) & 0xFF) + 0x30)
                {
                    rows++;
                    break;
                }
            }
        }
        assertEquals(7, rows);
        Phone.press(Phone.BACK);
        assertEquals(2, Phone.menuState());
    }

    @Test
    public void gameMenuContinuesOpensSettingsAndHelpAndLeavesToTheMainMenu()
    {
        Phone.newGame();
        Phone.press(Phone.OK);
        assertEquals(0, game.state);
        assertEquals(5, Phone.menuState());
        Phone.press(Phone.OK);
        assertEquals(game.playState, game.state);

        // After each BACK the game-menu cursor stays on its last entry, so each pick(1) goes one
        // entry further: settings, then help, then the main menu.
        Phone.press(Phone.OK);
        pick(1);
        assertEquals(3, Phone.menuState());
        Phone.press(Phone.BACK);
        pick(1);
        assertEquals(4, Phone.menuState());
        Phone.press(Phone.BACK);
        assertEquals(5, Phone.menuState());
        pick(1);
        assertEquals(2, Phone.menuState());
        assertEquals(0, game.state);
    }

    @Test
    public void hidingTheGameDuringPlayOpensTheGameMenuWithKeysReleased()
    {
        Phone.newGame();
        int x = game.player.x;
        // LEFT is never released here; hiding the game must release it.
        game.keyPressed(Phone.LEFT);
        Phone.waitUntil("the tank moving", 3000, () -> game.player.x < x);
        GameMIDlet.getDisplay().setCurrent(new Form("call"));
        Phone.waitUntil("the game menu", 2000, () -> game.state == 0);
        assertEquals(5, Phone.menuState());

        GameMIDlet.getDisplay().setCurrent(game);
        Phone.waitUntil("the game shown", 2000, () -> game.isShown());
        int left = game.player.x;
        Phone.press(Phone.OK);
        assertEquals(game.playState, game.state);
        // Four play frames at 100 ms each; a still-held key would have moved the tank.
        Phone.sleep(400);
        assertEquals(left, game.player.x);
    }
}
