import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Manages the map tiles, movement rules, collision checking and camera scrolling.
 */
public class TileMap{
    /**
     * Holds int[] {x, y} pairs; null until loadMap runs.
     */
    private Vector spawnPoints;
	/** Camera scroll offset in pixels. */
	public static int scrollX = 0;
	public static int scrollY = 0;

    private Image mapImage;		// Tile sprite sheet for map tiles
    private Image lifeBarImage;	// HUD background bar
    private Image lifeImage;	// Icon image for player lives
    private static Image numberImage;	// Image of digits 0-9, for showing remaining lives and score
    private Image buffer;	// Wrap-around off-screen buffer holding the drawn map tiles
    private Graphics bufferGraphics;	// Graphics context of the off-screen buffer
    private GameCanvas game;
 
    public final byte tileWidth = 16;
    public final byte tileHeight = 16;
    private final int bufferWidth;
    private final int bufferHeight;
    private byte[][] groundTiles;	// Ground tile layer
    private byte[][] mapTiles;	// Map tile layer
    private static int hudY = 192;	// Vertical offset of the HUD bar on screen

    // Size of the visible map area in pixels
    private int viewWidth = 176;
    private int viewHeight = 208;

	public TileMap(GameCanvas game){
        this.game = game;
        // Sprites reach the map through this static, so only the most recently built TileMap
        // serves their queries.
        Sprite.map = this;
        // Screen height rounded up to whole tiles, plus one spare tile so the buffer can wrap
        bufferWidth = (208 + tileWidth - 1) / tileWidth * tileWidth + tileWidth;
        bufferHeight = (208 + tileHeight - 1) / tileHeight * tileHeight + tileHeight;
        // Both sides come out as (208 + 15) / 16 * 16 + 16 = 224 pixels, 14 tile slots each.
        buffer = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = buffer.getGraphics();
	}

    /**
     * Animates flashing / animated tiles (spawn points, conveyors, item spawners).
     * Only touches tiles currently visible on screen.
     */
	public void animateTiles(){
        // Calculate which tiles are currently visible on screen
		int visibleStartX = scrollX / tileWidth;
        // The inclusive ranges take in the partly visible tiles at both edges, plus one spare
        // column; indices outside the grid are skipped below. No spare row: the 224-pixel buffer
        // holds 14 rows, and a 15th would share the first one's buffer slot.
        int visibleEndX = visibleStartX + viewWidth / tileWidth + 1;
        int visibleStartY = scrollY / tileHeight;
        int visibleEndY = visibleStartY + viewHeight / tileHeight;

		byte tileIndex;

		for(int y = visibleStartY; y <= visibleEndY; y++){
			if(y < 0 || y >= mapTiles.length)
				continue;
			for(int x = visibleStartX; x <= visibleEndX; x++){
				if (x < 0 || x >= mapTiles[0].length)
					continue;
				switch(mapTiles[y][x]){
					// Spawn points keep flashing within this set of four values, all of which
					// findSpawnPoints accepts.
					case 23:
					case 24:
					case 33:
					case 34:
						// Flash the tile by cycling through its 4 animation variants (23 → 24 → 33 → 34 → 23)
						tileIndex = (byte) (mapTiles[y][x] == 24 ? 33 : mapTiles[y][x] == 34 ? 23 : mapTiles[y][x] + 1);	// 23 --> 24  ; 24 --> 33 ; 33 --> 34 ; 34 --> 23

						mapTiles[y][x] = tileIndex;
						drawTileRange(bufferGraphics, mapImage, x, y, x, y);
						break;

					case 41:
					case 42:
					case 43:
						// Cycle conveyor belt animation frames (41 → 42 → 43 → 41)
						if( mapTiles[y][x] == 43)
							mapTiles[y][x] = 41;
						else
							mapTiles[y][x]++;
						drawTileRange(bufferGraphics, mapImage, x, y, x, y);
						break;

					// Item spawners cycle 44 → 45 → 46 → 44; all three count as collectable in
					// interact.
					case 44:
					case 45:
					case 46:
						tileIndex = (byte) (mapTiles[y][x] == 46 ? 44 : mapTiles[y][x] + 1);

						mapTiles[y][x] = tileIndex;
						drawTileRange(bufferGraphics, mapImage, x, y, x, y);
						break;

				}
			}
		}
	}
    
	public void loadMap(){
		if(mapImage == null){
			mapImage = Utils.loadImage("/images/map.png");
		}

		if(numberImage == null){
			numberImage = Utils.loadImage("/images/number.png");
		}

		if(lifeBarImage == null){
			lifeBarImage = Utils.loadImage("/images/lifeBar.png");
		}

		if(lifeImage == null){
			lifeImage = Utils.loadImage("/images/life.png");
		}
		
		groundTiles = null;
		mapTiles = null;

		// For non-negative stages the remainder is 0..4, so stages 5, 10 and so on reuse level 0;
		// a negative stage matches no case and leaves both layers null.
		switch(game.stage % 5){
			case 0:
			case 5:
			groundTiles = Utils.copyArray(MapData.level0Ground);
			mapTiles = Utils.copyArray(MapData.level0Tiles);
			break;
			case 1:
			groundTiles = Utils.copyArray(MapData.level1Ground);
			mapTiles = Utils.copyArray(MapData.level1Tiles);
			break;
			case 2:
			groundTiles = Utils.copyArray(MapData.level2Ground);
			mapTiles = Utils.copyArray(MapData.level2Tiles);
			break;
			case 3:
			groundTiles = Utils.copyArray(MapData.level3Ground);
			mapTiles = Utils.copyArray(MapData.level3Tiles);
			break;
			case 4:
			groundTiles = Utils.copyArray(MapData.level4Ground);
			mapTiles = Utils.copyArray(MapData.level4Tiles);
			break;
		}
		
		// Force a full redraw
		needsRedraw = true;
        spawnPoints = findSpawnPoints();
	}

    Vector findSpawnPoints() {
        Vector spawn = new Vector();
        for (int i = 0; i < mapTiles.length; i++) {
            for (int j = 0; j < groundTiles[0].length; j++) {
                // All four flash frames count, so the result does not depend on which animation
                // frame the tiles are in.
                byte tile = tileAt(i, j);

                // Spawn points are the flashing tiles 23, 24, 33 and 34
                if (tile == 23 || tile == 24 || tile == 33 || tile == 34) {
                    // Each point is the tile's left edge and bottom edge, matching sprite
                    // coordinates: row 3, column 5 gives {80, 64}.
                    spawn.addElement(new int[] {j * tileWidth, i * tileHeight + tileHeight});
                }
            }
        }
        return spawn;
    }

    public int[] getSpawnPoint(int spot) {
        if(spot <= spawnPoints.size() - 1 && spot >= 0) {
            return (int[])spawnPoints.elementAt(spot);
        }
        // Any index outside the list, negative included, picks a random spawn point instead; with
        // no spawn tiles on the map the list is empty and elementAt throws.
        spot = Utils.randomInt(0, spawnPoints.size() - 1);
        return (int[])spawnPoints.elementAt(spot);
    }

    /**
     * Scrolls the camera so that the given sprite is centred on the screen.
     * @param e         the entity to follow (typically the player)
     * @param instant   if true, snap directly to the target position; if false, ease toward it.
     */
    public void followEntity(Sprite e, boolean instant) {
        int newScrollX = (e.x + e.width / 2) - viewWidth / 2;
        int newScrollY = (e.y - e.height / 2) - viewHeight / 2;

        // Clamp to map boundaries
        if (newScrollX < 0) {
            newScrollX = 0;
        } else if (newScrollX > mapTiles[0].length * tileWidth - viewWidth) {
            newScrollX = mapTiles[0].length * tileWidth - viewWidth;
        }

        if (newScrollY < 0) {
            newScrollY = 0;
        } else if (newScrollY > mapTiles.length * tileHeight - viewHeight) {
            newScrollY = mapTiles.length * tileHeight - viewHeight;
        }

        if (instant) {
            scrollX = newScrollX;
            scrollY = newScrollY;
        } else {
            // Smooth lerp so the camera doesn't jump instantly
            scrollX = (scrollX + newScrollX) / 2;
            scrollY = (scrollY + newScrollY) / 2;
        }
    }
	
	/** Converts a world X coordinate to a screen X coordinate by subtracting the camera offset. */
	public int toScreenX(int x){
		return x - scrollX;
	}
	
	/** Converts a world Y coordinate to a screen Y coordinate by subtracting the camera offset. */
	public int toScreenY(int y){
		return y - scrollY;
	}
	
	public void drawHud(Graphics g){
		
		// Move the HUD to the opposite side of the screen depending on the player's position,
		// so it does not block the player's view.
		if(game.player.getScreenY() > viewHeight / 2){
			// The bar moves to the top once the player's top edge is below the screen's midpoint
			// at 104.
			hudY = 0;
		}
		else{
			hudY = 192;
		}

		// Draw the HUD info bar
		g.drawImage(lifeBarImage, 0, hudY, 0);
		
		// Draw remaining lives
		drawNumber(g, game.lives, 1, 22, hudY + 4);
		
		// Draw the player's score
		drawNumber(g, game.score, 6, 134, hudY + 4);

		// Draw the player's current health
		if(game.player.health > 0){
			for(int i = 0; i < game.player.health; i++){
				// One icon per health point, 5 pixels apart from x = 31.
				g.drawImage(lifeImage, 31 + 5 * i, hudY + 5, 0);
			}
		}
	}
	
	public void drawMap(Graphics g) {
		drawBackground(g, scrollX, scrollY);
	}
	
	public boolean canMove(final Sprite e, int speed){
        int ny;
        int nx;
        
        // y is the bottom edge; the 2-pixel insets keep a sprite that exactly fills a tile from
        // also testing its neighbours. With y = 64 and height 16, y1 = 50 / 16 = 3 and y2 = 62 /
        // 16 = 3, while an uninset y2 would be 64 / 16 = 4.
        final int y1 = (e.y - e.height + 2) / tileHeight;
        final int y2 = (e.y - 2) / tileHeight;
        final int x1 = (e.x + 2) / tileWidth;
        final int x2 = (e.x + e.width - 2) / tileWidth;
        
		// Not a pure query: the column and row checks may hurt the player, start a conveyor ride,
		// collect items or remove an enemy, so call it once per attempted step.
		switch(e.direction){
			case 1:	// left
			// At the map edge, Player and Enemy are clamped and stopped; any other sprite gets true
			// and may walk off the map.
			if(e.x - speed <= 0){
				if(e instanceof Player || e instanceof Enemy){
					e.x = 0;
					return false;
				}
				return true;
			}
			nx = (e.x - speed) / tileWidth;
			if(!checkColumn(e, nx, y1, y2)){
				// Snaps the left edge to the right side of the blocking column.
				e.x = nx * tileWidth + tileWidth;
				return false;
			}
			break;

			case 2:	// right
			if(e.x + e.width + speed >= mapTiles[0].length * tileWidth){
				if(e instanceof Player || e instanceof Enemy){
					e.x = mapTiles[0].length * tileWidth - e.width;
					return false;
				}
				return true;
			}
			nx = (e.x + e.width + speed) / tileWidth;
			if(!checkColumn(e, nx, y1, y2)){
				// Snaps the right edge to the left side of the blocking column.
				e.x = nx * tileWidth - e.width;
				return false;
			}
			break;

			case 3:	// up
			if(e.y - e.height - speed <= 0){
				if(e instanceof Player || e instanceof Enemy){
					e.y = e.height;
					return false;
				}
				return true;
			}
			ny = (e.y - e.height - speed) / tileHeight;
			if(!checkRow(e, ny, x1, x2)){
				// Snaps the top edge (y - height) to the bottom of the blocking row.
				e.y = ny * tileHeight + e.height + tileHeight;
				return false;
			}
			break;
			
			case 4:	// down
			if(e.y + speed >= mapTiles.length * tileHeight){
				if(e instanceof Player  || e instanceof Enemy){
					e.y = mapTiles.length * tileHeight;
					return false;
				}
				return true;
			}
			ny = (e.y + speed) / tileHeight;
			if(!checkRow(e, ny, x1, x2)){
				// Snaps the bottom edge to the top of the blocking row.
				e.y = ny * tileHeight;
				return false;
			}
			break;

		}
		return true;
	}
	
    /**
     * Returns the tile index at the given grid position.
     * Returns 0 (empty) if the coordinates are out of bounds.
     * @param y  row index
     * @param x  column index
     * @return   the tile value, or 0 if out of bounds
     */
	private byte tileAt(int y, int x){
        // Anything outside the grid reads as 0, which isBlocking treats as open, so the explicit
        // map-edge checks in canMove are what keep sprites inside.
        try{
            return mapTiles[y][x];
        }catch(Exception ex){
            return 0;
        }
	}
	
    /**
     * Called when an enemy tries to move into a blocking tile.
     * Collects items, triggers item spawning from spawners, or otherwise removes the enemy.
     * @param y      row of the blocking tile
     * @param x      column of the blocking tile
     * @param enemy  the enemy that triggered the interaction
     */
	private void interact(int y, int x, Enemy enemy){
        // The tile is read before collectItem clears it to 0, so the spawner test below still sees
        // the original value.
        byte tile = tileAt(y, x);
        switch(tile){
            // Collectable items — gather and deactivate the enemy that touched them
            case 25:
            case 26:
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
                collectItem(y, x);
                enemy.active = false;
                // Tiles 44-46 are item spawners; spawn a random item there
                if(tile >= 44 && tile <= 46){
                    // collectItem has already set the spawner to 0, so each spawner yields a
                    // single spawned item.
                    int r = Utils.randomInt(0, 3);
                    game.items.spawnItem(y * tileHeight + tileHeight, x * tileWidth, r);
                }
            break;
            default:
                // Any other blocking tile removes the enemy outright.
                if(isBlocking(y, x)){
                    enemy.active = false;
                    game.animator.removeEnemy(enemy);
                }
            break;
        }
	}
	
    /**
     * Returns whether the tile at the given grid position blocks movement.
     * Non-blocking tiles are 0, 21-24, 28, 31-34, 38, 39 and 41-43.
     * @param y  row index
     * @param x  column index
     * @return   true if a sprite cannot walk through this tile
     */
	private boolean isBlocking(int y, int x){
        // Spawn tiles, overlays, spikes (39) and conveyors are open; item and spawner tiles 25,
        // 26, 35, 36 and 44-46 block so that interact gets to see them.
        switch(tileAt(y, x)){
            // Non-blocking tiles
            case 0: case 21: case 22: case 23:
            case 24: case 28: case 31: case 32: 
            case 33: case 34: case 38: case 39:
            case 41: case 42: case 43:
                return false;
            default:
                return true;
        }
	}

	private void collectItem(int y, int x){
		mapTiles[y][x] = 0;
        // Centres the effect in the tile; itemY is measured up from the tile's bottom because
        // sprite y is a bottom edge. With itemWidth 10, itemX = x * 16 + 3.
        int itemX = tileWidth * x + (tileWidth - Sizes.itemWidth) / 2;
        int itemY = tileHeight * y + tileHeight - (tileHeight - Sizes.itemHeight) / 2;
		game.animator.spawnEffect(itemX, itemY, 1);
		drawTileRange(bufferGraphics, mapImage, x, y, x, y);
	}
	
    /**
     * Checks whether a vertical column of tiles blocks movement within a row range.
     * Also triggers spike damage or conveyor ride for the player if those tiles are hit.
     * @param e   the moving entity
     * @param x   the column to check
     * @param y1  first row of the sprite's height
     * @param y2  last row of the sprite's height
     * @return    true if movement is clear; false if a blocking tile was encountered
     */
	private boolean checkColumn(Sprite e, int x, int y1, int y2){
        byte tile;
        for(int y = y1; y <= y2; y++){
            // Check if this tile stops movement
            if(isBlocking(y, x)){
                if(e instanceof Enemy)
                    interact(y, x, (Enemy)e);
                return false;
            }

            tile = tileAt(y, x);

            // Hit spikes — hurt the player
            if(tile == 39){
                if(e instanceof Player){
                    ((Player)e).hurt();
                }
            }
            // Walking on a conveyor belt — move the player with it
            else if(tile >= 41 && tile <= 43){
                if(e instanceof Player){
                    ((Player)e).onConveyor(y, x);
                    // Returns as soon as the player meets a conveyor tile, so later rows of the
                    // column are not checked in that step.
                    return true;
                }
            }
        }
		return true;
	}
	
    /**
     * Checks whether a horizontal row of tiles blocks movement within a column range.
     * Also triggers spike damage or conveyor ride for the player if those tiles are hit.
     * @param e   the moving entity
     * @param y   the row to check
     * @param x1  first column of the sprite's width
     * @param x2  last column of the sprite's width
     * @return    true if movement is clear; false if a blocking tile was encountered
     */
	private boolean checkRow(Sprite e, int y, int x1, int x2){
        byte tile;
        for(int x = x1; x <= x2; x++){
            // Check if this tile stops movement
            if(isBlocking(y, x)){
                if(e instanceof Enemy)
                    interact(y, x, (Enemy)e);
                return false;
            }
            tile = tileAt(y, x);

            // Hit spikes — hurt the player
            if(tile == 39){
                if(e instanceof Player){
                    ((Player)e).hurt();
                }
            }
            // Walking on a conveyor belt — move the player with it
            else if(tile >= 41 && tile <= 43){
                if(e instanceof Player){
                    ((Player)e).onConveyor(y, x);
                    // Returns as soon as the player meets a conveyor tile, so later columns of the
                    // row are not checked in that step.
                    return true;
                }
            }
        }
		return true;
	}

    /**
     * Draws a single digit from the number sprite sheet.
     * Each digit is 5×7 pixels arranged horizontally in numberImage.
     * @param g      graphics context
     * @param digit  the digit to draw (0–9)
     * @param x      screen X position
     * @param y      screen Y position
     */
	private static void drawDigit( Graphics g, int digit, int x, int y )
	{
		// Glyphs sit 5 pixels apart from x = 0, so digit must be 0..9 to stay on the sheet.
		Utils.drawImageClipped( g, numberImage, x, y, digit * 5, 0, 5, 7 );
	}

    /**
     * Draws a number right-aligned into a fixed-width field.
     * Leading positions are filled with zeros so the number occupies exactly {@code length} digits.
     * @param g       graphics context
     * @param number  the value to draw
     * @param length  the total number of digit positions to use
     * @param x       screen X position of the leftmost digit
     * @param y       screen Y position of all digits
     */
	public static void drawNumber( Graphics g, int number, int length, int x, int y )
	{
		int[] digits = new int[ length ];
		int digit = 0;

		// Fill unused leading positions with zeros
		for ( digit = digits.length - 1; digit >= 0; digit-- )
			digits[ digit ] = 0;
		
		digit = 0;
		// Extract digits from right to left
		while ( number != 0 && digit < digits.length )
		{
			// Only the lowest length digits survive: 1234567 in a 6-digit field shows 234567, and
			// 0 shows as all zeros.
			digits[ digit++ ] = number % 10;
			number /= 10;
		}

		// Draw each digit left to right (from most-significant to least-significant)
		for ( digit = digits.length - 1; digit >= 0; digit-- )
		{
			// digits[0] is the units digit and goes rightmost; positions are 6 pixels apart, a
			// 5-pixel glyph plus a 1-pixel gap.
			drawDigit( g, digits[ digit ], x + ( digits.length - 1 - digit ) * 6, y );
		}
	}

    private void drawTileRange(Graphics g, Image tileSet, int x1, int y1, int x2, int y2){
        paintTileRange(g, tileSet, x1, y1, x2, y2);
    }

    private void paintTileRange(Graphics g, Image tileSet, int x1, int y1, int x2, int y2){
        int xx, yy;
        byte tile;
        // Number of tiles per row in the tileset image
        int tileSetWidth = tileSet.getWidth() / tileWidth;

        for(int y = y1; y <= y2; y++){
            if(y < 0 || y >= mapTiles.length)
                continue;

            // Draw to the buffer (it's a wrap-around buffer)
            yy = y * tileHeight % bufferHeight;

            for(int x = x1; x <= x2; x++){
                if(x < 0 || x >= mapTiles[0].length)
                    continue;

                // Draw to buffer
                xx = x * tileWidth % bufferWidth;
                tile = mapTiles[y][x];
                if(tile <= 0){
                    // No tile here in the map layer — use the ground layer tile instead
                    tile = groundTiles[y][x];
                }
                else if(isOverlayTile(tile)){
                    // This tile is an overlay that sits on top of the ground —
                    // paint only the ground tile here; the overlay is drawn by drawOverlay
                    tile = groundTiles[y][x];
                }
                // Tile value n selects sheet cell n - 1, counted row by row; on a sheet 10 tiles
                // wide, tile 23 is cell 22, column 2 of row 2.
                Utils.drawImageClipped(g, tileSet, xx, yy, ((tile - 1) % tileSetWidth) * tileWidth, ((tile - 1) / tileSetWidth) * tileHeight, tileWidth, tileHeight);
            }
        }
    }

    /**
     * Returns true if the given tile is an overlay that should be
     * drawn on top of the sprites in drawOverlay.
     */
    private boolean isOverlayTile(byte tile){
        // All these tiles are open in isBlocking, so sprites pass beneath them and drawOverlay
        // paints them over the sprites.
        return tile == 21 || tile == 22
            || tile == 31 || tile == 32
            || tile == 28;
    }

    // Invalidation flag: when true, the next call to redrawChanged() repaints
    // the whole visible area of the backbuffer.
    private boolean needsRedraw = true;

    /** Mark the backbuffer as dirty so the next redrawChanged() call does a full repaint. */
    public void markDirty(){ needsRedraw = true; }

	public void drawOverlay(Graphics g){
		int x1 = scrollX / tileWidth;
        int x2 = x1 + viewWidth / tileWidth + 1;
        int y1 = scrollY / tileHeight;
        int y2 = y1 + viewHeight / tileHeight + 1;
        
        int xx, yy;
        byte tile;
        // Number of tiles per row in the tileset image
        int tileSetWidth = mapImage.getWidth() / tileWidth;
        
        for(int y = y1; y <= y2; y++){
            // Overlays go straight to the screen at scrolled positions on every call, not into the
            // buffer, so this must run after the sprites are drawn.
            yy = y * tileHeight - scrollY;
            if(y < 0 || y >= mapTiles.length)
                continue;
            for(int x = x1; x <= x2; x++){
                xx = x * tileWidth - scrollX;
                if(x < 0 || x >= mapTiles[0].length)
                    continue;

                tile = mapTiles[y][x];

                if(tile > 0 && isOverlayTile(tile)){
                    Utils.drawImageClipped(g, mapImage, xx, yy,
                            ((tile - 1) % tileSetWidth) * tileWidth,
                            ((tile - 1) / tileSetWidth) * tileHeight,
                            tileWidth, tileHeight);
                }
            }
        }
    }
    
    /** Tile range that was last drawn into the backbuffer. */
    private int cachedMinX, cachedMinY, cachedMaxX, cachedMaxY;

    /**
     * Draws the tiles that scrolled into view since the last call into the backbuffer,
     * or the whole visible area if the buffer was marked dirty.
     */
    public void redrawChanged() {
        int topLeftIndexX = scrollX / tileWidth;
        int bottomRightIndexX = topLeftIndexX + viewWidth / tileWidth + 1;
        int topLeftIndexY = scrollY / tileHeight;
        int bottomRightIndexY = topLeftIndexY + viewHeight / tileHeight;

        // A full redraw sets the cached range to the current one, so the strip checks below then
        // find nothing to do.
        if (needsRedraw) {
            needsRedraw = false;
            drawTileRange(bufferGraphics, mapImage, topLeftIndexX, topLeftIndexY,
                    bottomRightIndexX, bottomRightIndexY);
            cachedMinX = topLeftIndexX; cachedMinY = topLeftIndexY;
            cachedMaxX = bottomRightIndexX; cachedMaxY = bottomRightIndexY;
        }

        // Redraw only the newly-exposed column and row strips; per-tile
        // animation is handled by animateTiles().
        if (cachedMinX != topLeftIndexX) {
            int xa, xb;
            if (cachedMinX < topLeftIndexX) {
                xa = cachedMaxX + 1; xb = bottomRightIndexX;
            } else {
                xa = topLeftIndexX; xb = cachedMinX - 1;
            }
            // Only columns outside the old cached range are drawn: scrolling from tiles 0..12 to
            // 1..13 paints column 13 alone. The strip spans the new full row range, so on a
            // diagonal scroll the newly exposed corner is painted here.
            drawTileRange(bufferGraphics, mapImage, xa, topLeftIndexY, xb, bottomRightIndexY);
            cachedMinX = topLeftIndexX; cachedMaxX = bottomRightIndexX;
        }
        if (cachedMinY != topLeftIndexY) {
            int ya, yb;
            if (cachedMinY < topLeftIndexY) {
                ya = cachedMaxY + 1; yb = bottomRightIndexY;
            } else {
                ya = topLeftIndexY; yb = cachedMinY - 1;
            }
            // The row strip uses the column range already updated above, so it adds only rows.
            drawTileRange(bufferGraphics, mapImage, topLeftIndexX, ya, bottomRightIndexX, yb);
            cachedMinY = topLeftIndexY; cachedMaxY = bottomRightIndexY;
        }
    }
    
	private void drawBackground(Graphics g, int ox, int oy){
        // The buffer holds each tile at its map position modulo the buffer size, so a view can
        // straddle the wrap seam. With the 224-pixel buffer, ox = 100 gives buffer_ox = 100 and
        // maxBufferOffsetX = 276 % 224 = 52; since 52 is not past 100, the view is copied as a
        // 124-pixel strip from the buffer's right end plus a 52-pixel strip from its left.
        int buffer_ox = ox % bufferWidth;
        int buffer_oy = oy % bufferHeight;

        int maxBufferOffsetX = (ox + viewWidth) % bufferWidth;
        int maxBufferOffsetY = (oy + viewHeight) % bufferHeight;

        if (maxBufferOffsetX > buffer_ox) {
            if (maxBufferOffsetY > buffer_oy) {
                // Copy a single continuous region
                Utils.drawImageClipped(g, buffer, 0, 0, buffer_ox, buffer_oy,
                        viewWidth, viewHeight);
            } else {
                // Copy two vertically offset regions
                Utils.drawImageClipped(g, buffer, 0, 0, buffer_ox, buffer_oy,
                        viewWidth, viewHeight - maxBufferOffsetY);
                Utils.drawImageClipped(g, buffer, 0, 0 + viewHeight - maxBufferOffsetY, buffer_ox, 0,
                        viewWidth, maxBufferOffsetY);
            }
        } else {
            if (maxBufferOffsetY > buffer_oy) {
                // Copy two horizontally offset regions
                Utils.drawImageClipped(g, buffer, 0, 0, buffer_ox, buffer_oy,
                        viewWidth - maxBufferOffsetX, viewHeight);
                Utils.drawImageClipped(g, buffer, viewWidth - maxBufferOffsetX, 0, 0, buffer_oy,
                        maxBufferOffsetX, viewHeight);
            } else {
                // Copy four regions
                Utils.drawImageClipped(g, buffer, 0, 0, buffer_ox, buffer_oy,
                        viewWidth - maxBufferOffsetX, viewHeight - maxBufferOffsetY);
                Utils.drawImageClipped(g, buffer, 0, 0 + viewHeight - maxBufferOffsetY, buffer_ox, 0,
                        viewWidth - maxBufferOffsetX, maxBufferOffsetY);
                Utils.drawImageClipped(g, buffer, viewWidth - maxBufferOffsetX, 0, 0, buffer_oy,
                        maxBufferOffsetX, viewHeight - maxBufferOffsetY);
                Utils.drawImageClipped(g, buffer, viewWidth - maxBufferOffsetX, 0 + viewHeight - maxBufferOffsetY,
                        0, 0,
                        maxBufferOffsetX, maxBufferOffsetY);
            }
        }
    }
}
