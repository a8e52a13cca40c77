/*
 * Runs the game. A state byte picks what gameLoop updates on each tick and what paint draws,
 * moving from the menu through ready, play, and pass or death screens to win or fail. gameLoop
 * runs on its own thread and repaints and waits between passes. Key events and menu commands
 * change state from the event thread. A visible TipDialog takes over both drawing and key input.
 * Sprite.game points at this canvas before the world objects are built, and high scores and sound
 * are created only on first use.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas
{
	//屏幕宽度,高度
	public final int screenWidth = 176;
	public final int screenHeight = 208;
	public final int boardLimit = 5 * 32;
	
  private final byte menuState = 0; 		/* Startup menu screen */
  private final byte readyState = 1; 		/* "Get ready" display */
  public final byte playState = 3; 		/* Active play */		
  private final byte passState = 5; 		/* Level complete display */
  public final byte deathState = 7; 		/* Post death display pause */
  public final byte winState = 8; 		/* Win*/
  public final byte failState = 9; 		/* Fail*/
  /**
   * Written by gameLoop on its thread and by the key and command handlers on the event thread,
   * with no locking.
   */
  public byte state; 	        /* 当前状态 */

  public int stage;				        /* 当前关卡 */
  public int score;			            /* 分数 */
  public int kills;			            /* enemies destroyed */
  public int lives;			            /* 生命值 */
  /**
   * Compared against the stage limit in checkStageComplete; startLevel resets it to zero.
   */
  public int timer;						/* timer ticks until time runs out */
  public boolean soundEnabled = true;   /* 音效 */
  
  private MainCanvas menu;
  private MessageOverlay message;
  public Player player; 		/* 玩家控制人物 */
  public TileMap board; 		/* 地面背景 */
  public Hud hud; 		        /* heads-up display */
  public EffectManager effects; /* 效果 */
  public Animator animator;
  public ItemManager items; 	/* 食物及药物 */
  private HighScores highScores;
  private SoundManager sound;
  
  /**
   * Volatile because hideNotify and showNotify set it on the event thread while gameLoop reads it;
   * while it is false, gameLoop skips all updates and repaints.
   */
  private volatile boolean visible = true;
  private boolean exitRequested= false;
   
	public GameCanvas()
	{
		setFullScreenMode(true);
		
		Sprite.game = this;

		menu = new MainCanvas(this);
		message = new MessageOverlay();
		board = new TileMap(this);
		player = new Player(this);
		hud = new Hud();
		effects = new EffectManager();
		animator = new Animator();
		items = new ItemManager();

    state = this.menuState;
	}
  
  /**
   * Created lazily; the HighScores constructor opens the record store and loads the saved table,
   * so the first call does that I/O.
   */
  public HighScores getHighScores()
  {
    if (highScores == null)
    {
      highScores = new HighScores(this);
    }
    return highScores;
  }
 
  public SoundManager getSound()
  {
    if (sound == null)
    {
      sound = new SoundManager();
    }
    return sound;
  }

  private void playStartSound()
  {
    if (soundEnabled) getSound().play("start", -1);
  }
  
  private void stopSound()
  {
    if (soundEnabled) getSound().stop();
  }
  
  
  /**
   * Only resets the counters and enters readyState; gameLoop's readyState branch later builds the
   * level by calling startLevel.
   */
  private void startNewGame()
  {
    score = 0;
    stage = 1;
    lives = 3;
    state = readyState;
  }


  /**
   * Rebuilds each world object for the current stage, then enters playState; clearing the message
   * here removes the wait prompt that gameLoop set just before.
   */
  private void startLevel()
  {
    timer = 0;
    board.loadMap();
    player.reset();
    hud.reset();
    effects.reset();
    animator.reset();
    items.reset();
    state = playState; 
    message.clear();
    playStartSound();
  }

  /**
   * Draws back to front, so each later call paints over the earlier ones, and the map overlay and
   * map HUD end up on top.
   */
  private void drawWorld(Graphics g)
  {
    board.drawMap(g); //画背景
		items.draw(g);            //食物及药物
		effects.draw(g);          //生命变化及动物死亡
		player.draw(g);           //人物
		hud.draw(g);              //关卡,分数,生命,时间
		animator.draw(g);         //动物复活
		board.drawOverlay(g);
		board.drawHud(g);
  }

  public void paint(Graphics g)
  {
    g.setFont(Utils.smallFont);
    // The clip is reset to the full screen each frame, so a clip left by earlier drawing cannot
    // hide part of this frame.
    g.setClip(0, 0, screenWidth, screenHeight);

		//提示窗口
		if(TipDialog.getInstance().isVisible()) {
			TipDialog.getInstance().paint(g);
			// While the dialog shows, nothing else is drawn, not even the message overlay.
			return;
		}

    switch (state)
    {
      case menuState:
        menu.paint(g);
        break;

      case playState:
        drawWorld(g);
				//提示信息
    		if(!TipDialog.getInstance().isVisible())
    			TipDialog.getInstance().drawTip(g);
        break;

      case passState:
        drawWorld(g);
        // At stage 5 the pass image is skipped, because checkStageComplete has put the
        // hidden-stage message in the overlay drawn at the end.
        if(stage != 5){
        	  Image img = Utils.loadImage("/images/pass.png");
				    g.drawImage(img, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				}
        break;

      case deathState:
        drawWorld(g);
        break;

      case winState:
      	drawWorld(g);
      	Image imgWin = Utils.loadImage("/images/win.png");
        g.drawImage(imgWin, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        break;

      case failState:
      	drawWorld(g);
    	Image imgFail = Utils.loadImage("/images/fail.png");
        g.drawImage(imgFail, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
	    break;

      default:
        break;
    }

   // Drawn last so an active message box sits above everything, in every state.
   message.draw(g);
  }

  /**
   * Ends the stage once timer exceeds its limit. The base limit cycles by stage % 5: 20 for 1, 30
   * for 2, 40 for 3, and 50 for 4 or 0, with 20 added after stage 5. For example, stage 7 gives 30
   * + 20 = 50, so the stage passes when timer reaches 51.
   */
  private void checkStageComplete()
  {
    // Longer time limit after stage 5
    int extraTime = 0;
    if (stage > 5)
    {
      extraTime = 20;
    }

    int limit = 0;

    // Time limits per stage
    switch (stage % 5)
    {
      case 1:
        limit = 20;
        break;
      case 2:
        limit = 30;
        break;
      case 3:
        limit = 40;
        break;
      default:
        limit = 50;
        break;
    }

    limit += extraTime;

    if (timer > limit)
    {
    	if(stage == 5){
    		message.setMessage(MessageOverlay.hiddenStagesMessage);
    	}
      state = passState;
    }
  }

  public void keyPressed(int gameKey)
  {
  	int gameAction = translateKey(gameKey);
		
		// While the dialog is up it receives only the raw codes -6 and -7; every other key is
		// dropped.
		if(TipDialog.getInstance().isVisible()) {
			if (gameAction != -6 && gameAction != -7)
				return;
				
			// When sendPayment returns true, the dialog's kind decides the outcome. Kind 01, set
			// after a passed stage, advances the stage and goes to readyState. Kind 07, set when
			// lives run out, adds one life.
			if (gameAction == -6 && TipDialog.getInstance().sendPayment()){
				String curKind = TipDialog.getInstance().getKind();
		  	  	if(curKind != null && curKind.equals("01")){ //提示关卡已开
		    		stage++;
    				state = readyState; 
			    				
    				repaint();
		  		}else if (curKind != null && curKind.equals("07")){  //提示添加人品
		  			lives++;
		  		}
			}
				
			// -7 on kind 01 returns to the main menu instead of going on to the next stage.
			if (gameAction == -7){
			 String curKind = TipDialog.getInstance().getKind();
			 if(curKind != null && curKind.equals("01"))  //提示关卡已开
			 		handleCommand("主菜单");
			}
			
			// After the dialog takes the key, a pending death is resolved: with no lives the game
			// goes to the main menu, otherwise the player respawns. Once kind 07 has added a life,
			// the respawn path is taken.
			TipDialog.getInstance().onKey(gameAction);
			if(state == deathState)
					if(lives <= 0){  //提示添加人品
						handleCommand("主菜单");
					}
					else{
						player.respawn();
		    		state = playState;
					}
			return;
		}
	

		switch(state)
		{
			case menuState:
				menu.onKey(gameAction);
				break;

			case playState:
				// -6, pound, 7 and 9 are caught here before the default case, so the player never
				// receives those keys.
				switch(gameAction){
					//游戏菜单
					case -6:
						handleCommand("游戏菜单");
						break; 
				
					case KEY_POUND:
						handleCommand("保存进度");
						break;

					case KEY_NUM7:
						if(!TipDialog.getInstance().isVisible())
							TipDialog.getInstance().onKey(gameAction);
						break;
		
					case KEY_NUM9: 
						break;
			
					default:
						player.handleKey(gameAction);   //人物响应按键
					break;
				} //end switch
				break;

			default:
				break;
		}
	}

	public void keyReleased(int gameKey)
    {
		int gameAction = translateKey(gameKey);

		// Releases outside play are dropped; pauseGame calls releaseKey(0) itself when leaving
		// play.
		if (state == playState)
		{
			player.releaseKey(gameAction);
		}
	}
	
	/**
	 * Number keys 0 to 9, pound, -6 and -7 stay as raw key codes. Any other code becomes its game
	 * action through getGameAction, which is why the handlers compare against both kinds of
	 * constant.
	 */
	private int translateKey(int key){
		int k = key;
		if ((key >= KEY_NUM0 && key <= KEY_NUM9) || key == KEY_POUND)
		{
			return key;
		}
		
		if (key != -6 && key != -7){
			k = getGameAction(key);
		}
		return k;
	}
	
	/**
	 * Commands not listed here have no effect. The three menu commands stop sound and switch to
	 * menuState before telling the menu which screen to show. Continue and start only set
	 * playState and do not rebuild the level.
	 */
	public void handleCommand(String command)
    {
		if (command.equals("主菜单"))
		{
			stopSound(); 
			state = menuState; 
			menu.onCommand("主菜单");
		}
		else if (command.equals("游戏菜单"))
		{
			stopSound(); 
			state = menuState;
			menu.onCommand("游戏菜单");
		}
		else if(command.equals("新游戏"))
		{
			startNewGame();
		}
		else if(command.equals("继续游戏"))
		{
			state = playState;
		}

        else if(command.equals("开始游戏"))
		{
            state = playState;
		}
		else if(command.equals("退出游戏"))
		{
			// Ends the while loop in gameLoop once its current pass finishes.
			exitRequested = true;
		}
		else if(command.equals("排行榜"))
		{
			stopSound(); 
			state = menuState; 
			menu.onCommand("排行榜");
		}
	}

		
    public void hideNotify()
    {
    	pauseGame();
    }

    public void showNotify()
    {
    	resumeGame();
	}
	
		private void pauseGame()
    {
    	// Leaving play through the game menu means the game is paused rather than running while
    	// the canvas is hidden.
    	if (state == playState)
      {
        player.releaseKey(0);
        handleCommand("游戏菜单");
      }
      visible = false;
    }
    
    private void resumeGame()
    {
    	visible = true;
    }

  /**
   * Must run on its own thread, because every branch blocks in repaintAndWait; the loop ends only
   * when the exit command sets exitRequested.
   */
  public void gameLoop()
  {
    visible = true;
    while (!exitRequested)
    {
			if (visible && isShown())
			{
				switch (state)
				{
					case menuState:
						repaintAndWait(100);
          break;

				// Shows the wait message for 300 ms, then builds the level; startLevel clears the
				// message and enters play.
				case readyState:
						message.setMessage(MessageOverlay.readyMessage);
						repaintAndWait(300);
						startLevel();
						break;

					case playState:
						// Updates freeze while the dialog is up, but the repaint below still
						// happens.
						if(!TipDialog.getInstance().isVisible()){
						effects.update();
						player.update();
						hud.update();
						animator.step();
						items.update();

						board.followEntity(player, false);
						board.findSpawnPoints();
						board.redrawChanged();

							// Runs after this tick's updates, so a stage end switches state only
							// once they are done.
							checkStageComplete();
						}

						repaintAndWait(100);
          	break;

				case passState:
						// Plays a 2-second pass animation of 20 steps at 100 ms. At stage 10 or
						// higher the game goes to winState; otherwise the kind 01 dialog offers
						// the next stage, and keyPressed resolves it.
						hud.reset();

          	for (byte i = 0; i < 20; i++) 
          	{
          		animator.step();
            	repaintAndWait(100);
          	}
          	
		  	if (stage >= 10){
					state = winState;  //成功
		  	}else if (passState==state){
		  		TipDialog.getInstance().setKind("01");
		  	}
	  
          	message.clear();
          	break;
          
          // Runs two 1-second phases: ten animator steps aimed at the player, then ten more after
          // the player is deactivated. With lives left the player respawns at once; with none,
          // kind 07 is set and keyPressed chooses between respawn and the main menu.
          case deathState:  
            	hud.reset();
		        animator.setTarget(player); 
		        byte count = 0;
		        
		        while (count++ < 10) 
              {
            		animator.step();
            		repaintAndWait(100);
              }

              player.active = false;
            	
            	count = 0;
              while (count++ < 10) 
              {
            		animator.step();
            		repaintAndWait(100);
              }
            
            	if(lives <= 0)
            	{
                if (deathState==state)
                {
                    TipDialog.getInstance().setKind("07");
                }
            	}
            	else
            	{
            		player.respawn();
            		state = playState;
            	}
            	break;
          	
          // Both endings share a 2-second animation, then offer name entry if the score beats the
          // lowest table entry, then return to the main menu.
          case winState:
          case failState:
            	hud.reset();

          	for (byte i = 0; i < 20; i++) 
          	{
          		  animator.step();
            	repaintAndWait(100);
          	}
            
            if (getHighScores().isHighScore(score)){
              getHighScores().showNameInput(GameMIDlet.getDisplay(), this, score);
            }

            handleCommand("主菜单");
            break;
        }
      }
    }
  }
	
    /**
     * Takes a life and starts the death sequence handled by gameLoop's deathState case.
     */
    public void loseLife()
    {
   		state = deathState;   //显示人物消失
   		lives --;		//生命值减一
   		player.active = false;
    }

    /**
     * Requests a repaint, then blocks this thread on the canvas monitor for up to timeout
     * milliseconds, which sets the loop's pace.
     */
    private void repaintAndWait(int timeout)
    {
    	repaint();
    	Utils.waitOn(timeout, this);
    }
}
