import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 9, 10 and 12: the tank's shots, the enemies and the pickups, in play. */
public class CombatTest
{
    private static GameCanvas game;

    @BeforeClass
    public static void start()
    {
        game = Phone.startGame();
    }

    private static Object shot()
    {
        return Phone.get(game.player, "bullet");
    }

    /** An enemy that stays where it is put. */
    private static Enemy enemy(int type, int x, int y, int direction)
    {
        Enemy enemy = new Enemy(type, new int[] {x, y});
        enemy.speed = 0;
        enemy.direction = direction;
        game.animator.enemies.addElement(enemy);
        return enemy;
    }

    @Test
    public void fireShootsAShotThatHitsAnEnemyOrStopsAtAWallAndKeepsShootingWhileHeld()
    {
        Phone.newGame();
        // Up column 7, right of the tank's own column, so it never sees the tank.
        Enemy target = enemy(2, 102, 13 * 16, 3);
        game.keyPressed(Canvas.KEY_NUM5);
        Phone.waitUntil("the first hit", 3000, () -> target.health < 2);
        Phone.waitUntil("the kill", 3000, () -> !target.active);
        game.keyReleased(Canvas.KEY_NUM5);
        assertEquals(200, game.score);
        assertEquals(1, game.kills);

        // With nothing in the way the shot stops at the item tile of row 11.
        game.keyPressed(Phone.FIRE);
        Phone.waitUntil("a shot", 2000, () -> shot() != null);
        Bullet first = (Bullet) shot();
        Phone.waitUntil("a second shot", 3000, () -> shot() != null && shot() != first);
        game.keyReleased(Phone.FIRE);
        assertFalse(first.active);
        assertEquals(11 * 16 + 8 + 16, first.y);
    }

    @Test
    public void enemiesComeOutOfTheSpawnTilesAndMoveAndTheirShotDestroysTheTank()
    {
        Phone.newGame();
        Phone.waitUntil("an enemy", 6000, () -> game.animator.enemies.size() > 0);
        Enemy first = (Enemy) game.animator.enemies.elementAt(0);
        // The first spawn tile is row 1, column 1; the enemy has taken at most one step from it.
        assertTrue(Math.abs(first.x - 16) + Math.abs(first.y - 32) <= first.speed);
        int x = first.x;
        int y = first.y;
        Phone.waitUntil("it moves", 3000, () -> first.y != y || first.x != x || !first.active);

        // On the tank's row; it may turn away at random, so it is turned back to the tank.
        Enemy shooter = enemy(1, 160, 240, 1);
        Phone.waitUntil("the tank destroyed", 6000, () -> {
            shooter.direction = 1;
            return game.state == game.deathState;
        });
        assertEquals(2, game.lives);
    }

    @Test
    public void pickupsPayMoneyAndGiveALife()
    {
        Phone.newGame();
        game.items.spawnItem(game.player.y, game.player.x, Pickup.MONEY);
        Phone.waitUntil("the money", 3000, () -> game.score == 100);
        game.items.spawnItem(game.player.y, game.player.x, Pickup.TOOL);
        Phone.waitUntil("the life", 3000, () -> game.lives == 4);
    }
}
