/*
 * Checks the game's rules one call at a time on a single GameCanvas built after Phone.startDevice,
 * with no game loop, so calls such as canMove, update and checkStageComplete run on the test
 * thread. The tank is the canvas's player and is shared by all tests. stageOne restores stage 1's
 * map, the counters, play state, the camera and the enemy, item and effect lists before each test.
 * Private fields and methods are reached through Phone.get and Phone.call. Directions 1 to 4 are
 * used as left, right, up and down.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, on a GameCanvas built as GameMIDlet builds it but with no game loop
 * running, so that each rule is driven one call at a time. Stage 1's map (MapData.level1Tiles).
 */
public class RulesTest
{
    private static GameCanvas game;
    private static Player tank;

    @BeforeClass
    public static void start()
    {
        Phone.startDevice();
        game = new GameCanvas();
        tank = game.player;
    }

    @Before
    public void stageOne()
    {
        // Any test may change these, so all are put back. loadMap runs before tank.reset so the
        // tank restarts on a fresh stage 1 map, and the camera is then put back on the tank.
        game.stage = 1;
        game.lives = 3;
        game.score = 0;
        game.timer = 0;
        game.state = game.playState;
        game.board.loadMap();
        tank.reset();
        game.board.followEntity(tank, true);
        game.animator.reset();
        game.items.reset();
        game.effects.reset();
    }

    private static byte[][] tiles()
    {
        return (byte[][]) Phone.get(game.board, "mapTiles");
    }

    private static void place(Sprite s, int x, int y, int direction)
    {
        s.x = x;
        s.y = y;
        s.direction = direction;
    }

    private static Enemy enemy(int type, int x, int y, int direction)
    {
        Enemy enemy = new Enemy(type, new int[] {x, y});
        enemy.direction = direction;
        game.animator.enemies.addElement(enemy);
        return enemy;
    }

    private static Vector effects()
    {
        return (Vector) Phone.get(game.effects, "effects");
    }

    private static Vector pickups()
    {
        return (Vector) Phone.get(game.items, "items");
    }

    @Test
    public void everyMapLoadsWithSpawnTilesAndAnOpenStart()
    {
        // Row 14, column 7 is the tank's start tile, at x 112 = 7*16 and y 240 = 14*16 + 16, so
        // each map must leave it empty.
        for (int stage = 1; stage <= 5; stage++)
        {
            game.stage = stage;
            game.board.loadMap();
            tank.reset();
            assertTrue(game.board.findSpawnPoints().size() > 0);
            assertEquals(0, tiles()[14][7]);
        }
    }

    @Test
    public void wallsStopAndSnapTheTankOpenTilesLetItPassAndTheMapEdgeClampsTanksOnly()
    {
        // Two pixels below the wall of rows 3-4, column 2.
        place(tank, 32, 5 * 16 + 2, 3);
        // A blocked move returns false and snaps the tank flush with the wall: from y 82 it ends
        // at 80.
        assertFalse(game.board.canMove(tank, 4));
        assertEquals(5 * 16, tank.y);
        // Below the overlay tile of row 4, column 6.
        place(tank, 96, 5 * 16 + 2, 3);
        assertTrue(game.board.canMove(tank, 4));

        // At the map edge, tanks are clamped (x 2 to 0 moving left, the enemy's x 250 to 240
        // moving right), but canMove still lets a bullet through.
        place(tank, 2, 240, 1);
        assertFalse(game.board.canMove(tank, 4));
        assertEquals(0, tank.x);
        Enemy enemy = enemy(1, 250, 240, 2);
        assertFalse(game.board.canMove(enemy, 4));
        assertEquals(240, enemy.x);
        Bullet shot = Bullet.shotFrom(tank, 10);
        place(shot, 2, 240, 1);
        assertTrue(game.board.canMove(shot, 4));
    }

    @Test
    public void spikesHurtTheTankUntilItIsDestroyedAndItRespawnsWhole()
    {
        // Above the spikes of row 6, column 5, facing down.
        place(tank, 80, 96, 4);
        // A move onto spikes costs one health point. At 1 health the next one destroys the tank,
        // switches to deathState and takes a life.
        game.board.canMove(tank, 4);
        assertEquals(Player.fullHealth - 1, tank.health);
        tank.health = 1;
        game.board.canMove(tank, 4);
        assertEquals(game.deathState, game.state);
        assertEquals(2, game.lives);
        assertFalse(tank.active);

        // respawn restores full health and the start position, facing up.
        tank.respawn();
        assertTrue(tank.active);
        assertEquals(Player.fullHealth, tank.health);
        assertEquals(112, tank.x);
        assertEquals(240, tank.y);
        assertEquals(3, tank.direction);

        // Straddling the spikes of row 6, columns 5 and 6, driving up: one death, one life.
        place(tank, 5 * 16 + 8, 8 * 16, 3);
        tank.health = 1;
        game.board.canMove(tank, 4);
        assertEquals(1, game.lives);
    }

    @Test
    public void aConveyorCarriesTheTankOnAStep()
    {
        // Below the conveyor of row 7, driving up onto it.
        place(tank, 64, 8 * 16 + 16 + 2, 3);
        // Driving up onto the conveyor moves the tank 2*4 = 8 pixels in a single update.
        tank.handleKey(Canvas.KEY_NUM2);
        tank.update();
        assertEquals(8 * 16 + 16 + 2 - 2 * 4, tank.y);
    }

    @Test
    public void theTankKeepsDrivingUntilItsOwnKeyOrAllKeysAreReleased()
    {
        // Releasing a different key (UP while LEFT is held) keeps the tank driving, 4 pixels per
        // update, 112 to 108. After releaseKey(0) the next update leaves x at 108.
        tank.handleKey(Canvas.LEFT);
        tank.releaseKey(Canvas.UP);
        tank.update();
        assertEquals(108, tank.x);
        tank.releaseKey(0);
        tank.update();
        assertEquals(108, tank.x);
    }

    @Test
    public void theHudBarMovesAwayFromTheTank()
    {
        // On a 176x208 screen with no vertical scroll, the bar sits at the top (hudY 0) while the
        // tank is low (y 200). It moves to 192 at the bottom while the tank is high (y 40).
        Graphics g = Image.createImage(176, 208).getGraphics();
        TileMap.scrollY = 0;
        place(tank, 112, 200, 3);
        game.board.drawHud(g);
        assertEquals(0, Phone.get(TileMap.class, "hudY"));
        place(tank, 112, 40, 3);
        game.board.drawHud(g);
        assertEquals(192, Phone.get(TileMap.class, "hudY"));
    }

    @Test
    public void overlayTilesAreDrawnOverTheTank()
    {
        Image screen = Image.createImage(176, 208);
        // Under the overlay tile of row 3, column 6.
        place(tank, 96, 64, 3);
        // At the tank's centre, under the overlay tile, the overlay's pixel is expected. One
        // column to the right, clear of it, a different colour shows.
        game.board.followEntity(tank, true);
        game.board.redrawChanged();
        Phone.call(game, "drawWorld", screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, tank.getScreenX() + 8, tank.getScreenY() + 8, 1, 1);
        assertEquals(0x145A14, pixel[0] & 0xFFFFFF);

        place(tank, 112, 64, 3);
        Phone.call(game, "drawWorld", screen.getGraphics());
        screen.getRGB(pixel, 0, 1, tank.getScreenX() + 8, tank.getScreenY() + 8, 1, 1);
        assertEquals(0xF0DC46, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void theScrolledMapShowsTheTilesOfEachRowInView()
    {
        // Rows 1 to 14 in view: row 15 must not take row 1's place in the 14-row wrap buffer.
        TileMap.scrollX = 0;
        TileMap.scrollY = 24;
        // markDirty and then redrawChanged rebuild the tile buffer for the new scroll before
        // drawMap paints it.
        game.board.markDirty();
        game.board.redrawChanged();
        Image screen = Image.createImage(176, 208);
        game.board.drawMap(screen.getGraphics());
        int[] pixel = new int[1];
        // The spawn tile of row 1, column 1.
        screen.getRGB(pixel, 0, 1, 24, 4, 1, 1);
        assertEquals(0xC83CC8, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void eachStageEndsWhenItsTimeIsPassed()
    {
        // limits[stage] is the stage's time limit, and index 0 is unused. At the limit play goes
        // on, and one more tick ends the stage in state 5. Stages 1 to 7 are checked in turn.
        int[] limits = {0, 20, 30, 40, 50, 50, 40, 50};
        for (int stage = 1; stage < limits.length; stage++)
        {
            game.stage = stage;
            game.state = game.playState;
            game.timer = limits[stage];
            Phone.call(game, "checkStageComplete");
            assertEquals(game.playState, game.state);
            game.timer++;
            Phone.call(game, "checkStageComplete");
            assertEquals(5, game.state);
        }
        // Only stage 5 opens the hidden stages.
        String[] message = (String[]) Phone.get(Phone.get(game, "message"), "lines");
        assertEquals("隐藏关卡已", message[0]);
    }

    @Test
    public void theHudCountsASecondOfPlayEveryTenFrames()
    {
        // At ten frames a second, 25 frames give 2 whole seconds; the remaining 5 frames do not
        // count yet.
        for (int frame = 0; frame < 25; frame++)
        {
            game.hud.update();
        }
        assertEquals(2, game.timer);
    }

    @Test
    public void anEnemyRunningIntoAWallIsRemovedIntoAnItemCollectsItAndASpawnerDropsAPickup()
    {
        // Left of the wall of row 9, column 2.
        Enemy walled = enemy(1, 3 * 16 + 1, 10 * 16, 1);
        assertFalse(game.board.canMove(walled, 2));
        assertFalse(walled.active);
        assertFalse(game.animator.enemies.contains(walled));
        assertEquals(1, effects().size());

        // Right of the item of row 5, column 8.
        Enemy collector = enemy(1, 9 * 16 + 1, 6 * 16, 1);
        assertFalse(game.board.canMove(collector, 2));
        assertFalse(collector.active);
        assertEquals(0, tiles()[5][8]);
        assertEquals(0, pickups().size());

        // Right of the spawner of row 9, column 5.
        Enemy spawner = enemy(1, 6 * 16 + 1, 10 * 16, 1);
        game.board.canMove(spawner, 2);
        assertEquals(0, tiles()[9][5]);
        assertEquals(1, pickups().size());
        Pickup dropped = (Pickup) pickups().elementAt(0);
        assertEquals(5 * 16, dropped.x);
        assertEquals(10 * 16, dropped.y);
    }

    @Test
    public void enemiesShootOnlyWhenHeadingForTheTank()
    {
        Enemy away = enemy(3, 160, 240, 2);
        // Speed 0 keeps the enemy in place, so only its direction and bullet change. The bullet is
        // cleared before each try, so a shot fired during a turn toward the tank is not counted.
        away.speed = 0;
        // Until an update ends with it still heading away, as a random turn may face the tank.
        do
        {
            Phone.set(away, "bullet", null);
            away.direction = 2;
            away.update();
        }
        while (away.direction != 2);
        assertEquals(null, Phone.get(away, "bullet"));
        Enemy facing = enemy(3, 160, 240, 1);
        facing.speed = 0;
        // It may first turn away at random; facing the tank it shoots a bullet of its type.
        for (int i = 0; i < 50 && Phone.get(facing, "bullet") == null; i++)
        {
            facing.direction = 1;
            facing.update();
        }
        assertEquals(3, ((Bullet) Phone.get(facing, "bullet")).type);
    }

    @Test
    public void aShotHitsOneEnemyDamagesItAndAKillScoresAndCounts()
    {
        Enemy first = enemy(2, 112, 200, 3);
        // Both enemies overlap the shot. A combined health of 3 after one update means exactly one
        // of them lost a point, and first.health == 1 picks that one as the target of the second
        // shot.
        Enemy second = enemy(2, 112, 200, 3);
        Bullet shot = Bullet.shotFrom(tank, 10);
        place(shot, 116, 200, 3);
        shot.update();
        assertFalse(shot.active);
        assertEquals(3, first.health + second.health);

        int kills = game.kills;
        Bullet again = Bullet.shotFrom(tank, 10);
        Enemy hit = first.health == 1 ? first : second;
        place(again, 116, 200, 3);
        // The undamaged enemy is moved to x 0, so the second shot meets only the damaged one. The
        // kill adds 200 to the score and one to kills.
        place(hit == first ? second : first, 0, 240, 3);
        again.update();
        assertFalse(hit.active);
        assertEquals(200, game.score);
        assertEquals(kills + 1, game.kills);
    }

    @Test
    public void aboutOneKillInFiveDropsMoney()
    {
        // There are 500 one-shot kills; about a fifth of them, 100, should drop money, and the 60
        // to 140 window allows for chance. Each enemy is removed so the next shot meets only the
        // new one.
        for (int i = 0; i < 500; i++)
        {
            Enemy enemy = enemy(1, 112, 200, 3);
            Bullet shot = Bullet.shotFrom(tank, 10);
            place(shot, 116, 200, 3);
            shot.update();
            game.animator.enemies.removeElement(enemy);
        }
        assertTrue(pickups().size() > 60 && pickups().size() < 140);
        assertEquals(Pickup.MONEY, ((Pickup) pickups().elementAt(0)).type);
    }

    @Test
    public void anEnemyShotDestroysTheTankAndAShotStopsAtAWall()
    {
        // A shot of type 1 is treated as an enemy's: moving left at (130, 236), it hits the tank
        // at x 112 and destroys it outright.
        Bullet shot = Bullet.shotFrom(tank, 1);
        place(shot, 130, 236, 1);
        shot.update();
        assertFalse(shot.active);
        assertEquals(game.deathState, game.state);
        assertEquals(2, game.lives);

        // Up column 7 towards the item of row 11.
        Bullet wall = Bullet.shotFrom(tank, 10);
        place(wall, 116, 12 * 16 + 12, 3);
        wall.update();
        assertFalse(wall.active);
    }

    @Test
    public void pickupsGiveALifeSpeedHealthAndMoneyWorthMoreFromStageSix()
    {
        int[] types = {Pickup.TOOL, 1, 2, Pickup.MONEY};
        tank.health = 1;
        for (int i = 0; i < types.length; i++)
        {
            // spawnItem takes y before x. All four pickups lie on the tank, so one items.update
            // collects them all: lives 3 to 4, speed 6, health 1 to 5 and 100 score.
            game.items.spawnItem(tank.y, tank.x, types[i]);
        }
        game.items.update();
        assertEquals(0, pickups().size());
        assertEquals(4, game.lives);
        assertEquals(6, tank.speed);
        assertEquals(5, tank.health);
        assertEquals(100, game.score);

        // From stage 6 money is worth 200, taking the score from 100 to 300.
        game.stage = 6;
        game.items.spawnItem(tank.y, tank.x, Pickup.MONEY);
        game.items.update();
        assertEquals(300, game.score);
    }

    @Test
    public void theTableKeepsSevenRowsSortedAndATieDoesNotQualify()
    {
        HighScores table = game.getHighScores();
        int[] scores = (int[]) Phone.get(table, "scores");
        // insertScore keeps scores in descending order and moves each name with its score, so C
        // with 45 lands between A and B.
        Phone.call(table, "insertScore", "A", Integer.valueOf(50));
        Phone.call(table, "insertScore", "B", Integer.valueOf(40));
        Phone.call(table, "insertScore", "C", Integer.valueOf(45));
        assertEquals(7, scores.length);
        assertEquals(50, scores[0]);
        assertEquals(45, scores[1]);
        assertEquals(40, scores[2]);
        assertEquals("C", ((String[]) Phone.get(table, "names"))[1]);
        // With the lowest of the seven rows at 0, a score of 0 only ties it and does not qualify,
        // while 1 does.
        assertFalse(table.isHighScore(0));
        assertTrue(table.isHighScore(1));
    }
}
