import java.util.Vector;

/**
 * Base movable object with position, direction, dimensions, and timer state.
 * Provides movement in all four directions, bounding-box collision, and approaching checks.
 */
public class Sprite{
	
	/** Sprite's horizontal world position. */
	public int x;
	
	/** Sprite's vertical world position (bottom edge). */
	public int y;

	/** Sprite's bounding-box width in pixels. */
	public int width;
	
	/** Sprite's bounding-box height in pixels. */
	public int height;
	
	/** Current movement direction: 1 left, 2 right, 3 up, 4 down. */
	public int direction;
	
	/** Whether this sprite is currently active and participating in collision checks. */
	public boolean active;
	
	/** General-purpose frame counter used for animation and timed behaviour. */
	public int timer;

	/** Movement speed in pixels per animation frame. */
	public int speed;

	/** Kind of sprite within its class: bullet, enemy or pickup type. */
	public int type;
	
	/** Back-reference to the main game canvas. */
	public static GameCanvas game;
	
	/** Back-reference to the tile map, used for camera offset and collision queries. */
	public static TileMap map;
	
	/**
	 * Increments the frame counter; resets it when it reaches the threshold.
	 * Used by subclasses for animation cycling and periodic actions.
	 * @param ttl  maximum frame count before the timer resets to zero
	 */
	public void updateTimer( int ttl ){
		// The timer counts 0..ttl inclusive, so ttl = 3 gives 0, 1, 2, 3, 0: a period of ttl + 1
		// calls.
		if (timer >= ttl){
			resetTimer();
		}
		else{
			timer++;
		}
	}
	
	/** Returns the sprite's horizontal position in screen space (world X minus camera offset). */
	public int getScreenX(){
		return map.toScreenX( x);
	}
	
	/** Returns the sprite's vertical position in screen space (world Y offset by height minus camera offset). */
	public int getScreenY(){
		// y is the bottom edge, so this gives the top edge on screen.
		return map.toScreenY( y - height);

	}

	/**
	 * Returns false if this sprite lies within the visible screen bounds,
	 * and true if any edge of it lies beyond them.
	 */
	public boolean isOffScreen(){
		if (map.toScreenX( x + width) < 0 || map.toScreenX( x) > 176)
			return true;

		if (map.toScreenY( y) < 0 || map.toScreenY( y - height) > 208)
			return true;
		return false;
	}

	/** Resets the frame counter to zero. */
	public void resetTimer(){
		timer = 0;
	}

	/** Moves the sprite horizontally by the given pixel delta. */
	public void moveX(int amount){
		x += amount;
	}

	/** Moves the sprite vertically by the given pixel delta. */
	public void moveY(int amount){
		y += amount;
	}

	/**
	 * Returns true if this sprite's bounding box overlaps with the other sprite's bounding box.
	 * @param other  the sprite to test against
	 */
	public boolean intersects( Sprite other ){
		// Inactive, null or self never count as overlapping; the strict comparisons leave boxes
		// that only touch apart.
		if ( other == this || other == null || !other.active)
			return false;

		if (
				(x + width) > other.x && x < (other.x + other.width) &&
				y > other.y - other.height && (y - height) < other.y
			 )
		{
			return true;
		}
		return false;
	}

	/**
	 * Moves this sprite one step in its current direction by the given speed.
	 * @param speed  pixels to move this frame
	 */
	public void move(int speed){
		// Any other direction value leaves the sprite in place.
		switch(direction){
			case 1:	// left
			moveX(-speed);
			break;
			case 2:	// right
			moveX(speed);
			break;
			case 3:	// up
			moveY(-speed);
			break;
			case 4:	// down
			moveY(speed);
			break;
		}
	}

	/**
	 * Checks whether this sprite is moving toward another sprite (same row/column and correct direction).
	 */
	public boolean isApproaching(Sprite other){
        int otherRow = (other.y - other.height / 2) / map.tileHeight;
        int otherColumn = (other.x + other.width) / map.tileWidth;
		
        int row = (y - height / 2) / map.tileHeight;

		// Both right edges must share a tile column for a vertical approach; the row test below
		// compares vertical centres.
		if( otherColumn == (x + width) / map.tileWidth ){
			if( direction == 3 && y > other.y   )
				return true;
			else if( direction == 4 && y < other.y )
				return true;
		}

		if( otherRow == row ){
			if( direction == 1 && x > other.x )
				return true;
			else if( direction == 2 && x < other.x )
				return true;
		}
		return false;

	}

	/**
	 * Tests whether moving the sprite by the given amount in its current direction
	 * would result in a collision with the other sprite.
	 */
	public boolean canMoveBy(Sprite other, int amount){
		if ( other == this || other == null || !other.active)
			return true;

		switch(direction){
			case 1:	// left
			// Only an edge of other lying within 10 pixels behind the leading edge counts, so a
			// sprite already overlapping deeper is not held back. Moving left from x = 50 by 2,
			// another's right edge at 49 blocks, at 65 does not.
			if( (x - amount) < (other.x + other.width) && (x + 10) > (other.x + other.width) &&
				y > other.y - other.height && (y - height) < other.y
			)
				return false;
			break;
			case 2:	// right
			if( ((x + width) + amount) > (other.x) && ((x + width) - 10) < (other.x) &&
				y > other.y - other.height && (y - height) < other.y
			)
				return false;
			break;
			case 3:	// up
			if(x + width > other.x && x < other.x + other.width &&
				(y -  height - amount) < (other.y) && (y - height + 10) > (other.y)
			)
				return false;
			break;
			case 4:	// down
			if(x + width > other.x && x < other.x + other.width &&
				(y + amount) > (other.y - other.height) && (y - 10) < (other.y - other.height)
			)
				return false;
			break;
		}

		return true;
	}

	/**
	 * Checks whether this sprite can move by the given amount without colliding with any sprites in the vector.
	 */
	public boolean canAllMoveBy(Vector list, int amount){
		// Stops at the first blocker; an empty list allows the move.
		for(int i = 0; i < list.size(); i++){
			if( !canMoveBy( (Sprite)list.elementAt(i), amount) )
				return false;
		}
		return true;
	}

	/**
	 * Returns true if this sprite's bounding box is within the visible screen bounds,
	 * used by the game loop to decide which sprites to update and draw.
	 */
	public boolean isVisible(){
		
		// Strict comparisons: a sprite whose bottom sits exactly at the top of the view is not
		// visible.
		if(x + width - TileMap.scrollX > 0 && x -  TileMap.scrollX < 176
			&& y -  TileMap.scrollY > 0 && (y - height) - TileMap.scrollY < 208
		)
			return true;
		
		return false;
	}
}
