import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7, 8, 11 and 13 (a life lost): a new game, driving, the map tiles and a death. */
public class PlayTest
{
    private static GameCanvas game;

    @BeforeClass
    public static void start()
    {
        game = Phone.startGame();
    }

    private static byte[][] tiles()
    {
        return (byte[][]) Phone.get(game.board, "mapTiles");
    }

    /** Holds the key until the tank gets where it should. */
    private static void drive(int key, Phone.Condition there)
    {
        game.keyPressed(key);
        Phone.waitUntil("the tank driven", 5000, there);
        game.keyReleased(key);
        Phone.sleep(150);
    }

    @Test
    public void newGameSaysPleaseWaitThenPlaysStageOneWithTheStartSound()
    {
        game.handleCommand("主菜单");
        game.soundEnabled = true;
        Phone.press(Phone.OK);
        Phone.waitUntil("please wait", 1000, () -> Phone.get(Phone.get(game, "message"), "lines") != null);
        assertEquals("请稍候...", ((String[]) Phone.get(Phone.get(game, "message"), "lines"))[0]);
        Phone.waitUntil("play", 5000, () -> game.state == game.playState);
        assertEquals(1, game.stage);
        assertEquals(3, game.lives);
        assertArrayEquals(MapData.level1Tiles[14], tiles()[14]);
        assertEquals(112, game.player.x);
        assertEquals(240, game.player.y);
        // The start sound went to the sound player (this machine may have no audio line to play it).
        assertNotNull(Phone.get(game, "sound"));
    }

    @Test
    public void theTankDrivesWhileHeldStopsAtWallsAndEdgesAndTheCameraFollows()
    {
        Phone.newGame();
        drive(Phone.LEFT, () -> game.player.x <= 60);
        int x = game.player.x;
        Phone.sleep(300);
        assertEquals(x, game.player.x);
        // Near the map's left edge the camera scrolls to it.
        Phone.waitUntil("the camera", 3000, () -> TileMap.scrollX == 0);

        // The digit keys drive too. Up column 7 the item tile of row 11 stops the tank on row 12,
        // and it stays stopped while the key is held.
        drive(Canvas.KEY_NUM6, () -> game.player.x >= 112);
        game.keyPressed(Canvas.KEY_NUM2);
        Phone.waitUntil("the wall", 3000, () -> game.player.y == 12 * 16 + 16);
        Phone.sleep(300);
        game.keyReleased(Canvas.KEY_NUM2);
        assertEquals(12 * 16 + 16, game.player.y);
        // Likewise at the map's bottom edge.
        game.keyPressed(Phone.DOWN);
        Phone.waitUntil("the edge", 3000, () -> game.player.y == 16 * 16);
        Phone.sleep(300);
        game.keyReleased(Phone.DOWN);
        assertEquals(16 * 16, game.player.y);
    }

    @Test
    public void spawnConveyorAndSpawnerTilesAnimateDuringPlay()
    {
        Phone.newGame();
        // Each cycles through three frames, so each frame's value is looked for in turn.
        byte conveyor = tiles()[7][2];
        byte spawner = tiles()[9][5];
        Phone.waitUntil("the conveyor's next frame", 2000, () -> tiles()[7][2] != conveyor);
        Phone.waitUntil("the spawner's next frame", 2000, () -> tiles()[9][5] != spawner);
        game.player.y = 2 * 16;
        Phone.waitUntil("a spawn tile flashing", 3000, () -> tiles()[1][1] != 23);
    }

    @Test
    public void spikesAtNoHealthCostALifeThenTheTankRespawnsOnItsStartTile()
    {
        Phone.newGame();
        // Beside the spikes of row 6, facing them, with one health point left.
        game.player.x = 80;
        game.player.y = 96;
        game.player.health = 1;
        drive(Phone.DOWN, () -> game.state == game.deathState);
        assertEquals(2, game.lives);
        assertTrue(Phone.get(game.animator, "target") == game.player);
        Phone.waitUntil("the respawn", 8000, () -> game.state == game.playState);
        assertTrue(game.player.active);
        assertEquals(Player.fullHealth, game.player.health);
        assertEquals(112, game.player.x);
        assertEquals(240, game.player.y);
    }
}
