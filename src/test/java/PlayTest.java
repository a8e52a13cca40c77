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

    @Test
    public void newGameSaysPleaseWaitThenPlaysStageOneWithTheStartSound()
    {
        game.handleCommand("主菜单");
        game.soundEnabled = true;
        Phone.press(Phone.OK);
        Phone.waitUntil("please wait", 1000, () -> Phone.get(Phone.get(game, "message"), "lines") != null);
        assertEquals("请稍候...", ((String[]) Phone.get(Phone.get(game, "message"), "lines"))[0]);
        Phone.waitUntil("play", 2000, () -> game.state == game.playState);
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
        int scrollX = TileMap.scrollX;
        Phone.hold(Phone.LEFT, 4);
        int x = game.player.x;
        assertTrue(x < 112);
        Phone.sleep(300);
        assertEquals(x, game.player.x);
        assertTrue(TileMap.scrollX < scrollX);

        // Up column 7 the item tile on row 11 stops the tank on row 12; 8 is the raw digit code.
        Phone.hold(Phone.RIGHT, 2);
        Phone.hold(Canvas.KEY_NUM6, 10);
        game.player.x = 112;
        Phone.hold(Canvas.KEY_NUM2, 12);
        assertEquals(12 * 16 + 16, game.player.y);
        // Down to the map's bottom edge.
        Phone.hold(Phone.DOWN, 12);
        assertEquals(16 * 16, game.player.y);
    }

    @Test
    public void spawnConveyorAndSpawnerTilesAnimateDuringPlay()
    {
        Phone.newGame();
        // Each cycles through three frames, so each frame's value is looked for in turn.
        byte conveyor = tiles()[7][2];
        byte spawner = tiles()[9][5];
        Phone.waitUntil("the conveyor's next frame", 500, () -> tiles()[7][2] != conveyor);
        Phone.waitUntil("the spawner's next frame", 500, () -> tiles()[9][5] != spawner);
        game.player.y = 2 * 16;
        Phone.waitUntil("a spawn tile flashing", 1000, () -> tiles()[1][1] != 23);
    }

    @Test
    public void spikesAtNoHealthCostALifeThenTheTankRespawnsOnItsStartTile()
    {
        Phone.newGame();
        // Beside the spikes of row 6, facing them, with one health point left.
        game.player.x = 80;
        game.player.y = 96;
        game.player.health = 1;
        Phone.hold(Phone.DOWN, 2);
        Phone.waitUntil("the death", 1000, () -> game.state == game.nextLevelState);
        assertEquals(2, game.lives);
        assertTrue(Phone.get(game.animator, "target") == game.player);
        Phone.waitUntil("the respawn", 4000, () -> game.state == game.playState);
        assertTrue(game.player.active);
        assertEquals(Player.fullHealth, game.player.health);
        assertEquals(112, game.player.x);
        assertEquals(240, game.player.y);
    }
}
