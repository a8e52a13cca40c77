import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

/**
 * MicroEmulator's headless phone for the tests: started once per test JVM (Maven forks one per
 * test class), either with the real GameMIDlet or, for the rule tests, with no MIDlet at all.
 */
public class Phone
{
    /** MicroEmulator's default device: arrows, FIRE and the two soft keys. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;

    public static GameCanvas game;
    public static Object firstScreen;

    /** Starts GameMIDlet as the phone does and waits for its splash to hand over to the game. */
    public static GameCanvas startGame()
    {
        if (game == null)
        {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
            waitUntil("the first screen", 10000, () -> GameMIDlet.getDisplay() != null && GameMIDlet.getDisplay().getCurrent() != null);
            firstScreen = GameMIDlet.getDisplay().getCurrent();
            waitUntil("the game screen", 10000, () -> GameMIDlet.getDisplay().getCurrent() instanceof GameCanvas);
            game = (GameCanvas) GameMIDlet.getDisplay().getCurrent();
        }
        return game;
    }

    /** Starts the phone with no MIDlet, so that game objects can be built and run by hand. */
    public static void startDevice()
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system"});
    }

    public interface Condition
    {
        boolean holds();
    }

    public static void waitUntil(String what, long millis, Condition condition)
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** A key pressed and released, as the phone delivers it to the game canvas. */
    public static void press(int key)
    {
        game.keyPressed(key);
        game.keyReleased(key);
        sleep(50);
    }

    /** From any screen to the main menu, then a new game up to the start of play. */
    public static void newGame()
    {
        game.handleCommand("主菜单");
        if (TipDialog.getInstance().isVisible())
        {
            TipDialog.getInstance().onKey(BACK);
        }
        press(OK);
        waitUntil("play", 5000, () -> game.state == game.playState);
    }

    public static Object get(Object owner, String name)
    {
        try
        {
            Field f = field(owner instanceof Class ? (Class) owner : owner.getClass(), name);
            return f.get(owner instanceof Class ? null : owner);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object owner, String name, Object value)
    {
        try
        {
            field(owner.getClass(), name).set(owner, value);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class c, String name) throws NoSuchFieldException
    {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Calls the object's own method of that name, private ones too. */
    public static Object call(Object owner, String name, Object... args)
    {
        try
        {
            for (Method m : owner.getClass().getDeclaredMethods())
            {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
                {
                    m.setAccessible(true);
                    return m.invoke(owner, args);
                }
            }
            throw new NoSuchMethodException(name);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /** The menu screen's state number: 2 main menu, 3 settings, 4 help, 5 game menu, 6 scores, 7 about. */
    public static int menuState()
    {
        return ((Integer) get(get(game, "menu"), "state")).intValue();
    }

    public static int menuCursor()
    {
        return ((Integer) get(get(game, "menu"), "cursor")).intValue();
    }
}
