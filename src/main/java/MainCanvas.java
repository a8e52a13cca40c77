/*
 * Draws the game's menu screens on a 176x208 canvas and turns key presses into screen changes or
 * game commands. The int state picks both what paint draws and how onKey reads a key. The main and
 * game menus share cursor, and the settings screen uses settingsCursor. Each menu row is a 13-px
 * strip cut from one image, drawn 18 px below the last, with an animated flag beside the chosen
 * row. A selection either changes state, loads text into the Paginator for the help or contact
 * pages, or passes a command string through onCommand to GameCanvas. returnState holds the menu
 * that the settings screen goes back to.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas{
	// 2 main menu, 3 settings, 4 help, 5 game menu, 6 top scores, 7 contact info
	private int state=2;
	/**
	 * Help text is already split into short lines so the Paginator can show it as is; onKey hands
	 * it over through setLines whenever help is opened from either menu.
	 */
	private final String[] helpText={
		"T《游戏简介》","重装坦克大战豪华","版是在借鉴经典《",
        "坦克大战》游戏玩","法前提下，丰富地","图元素，加入多种",
		"道具制作而成。游","戏显得更加惊险、","刺激、耐玩。游戏",
         "共有10关，1-5关","为普通关卡，6-10","关为隐藏关卡，隐","藏关卡难度高于普",
         "通关卡，奖励也高","于普通关卡。没关","消灭一定数目的敌","人坦克过关。",
         "T《按键操作》","方向键/2,4,6,8键:","   控制坦克移动",        
         "确定键/5键:", "   攻击(支持长按键)",
         "左功能键:","   调出游戏菜单"};
	/**
	 * Holds 0-5 in the main menu and 0-4 in the game menu; onCommand sets it to 0 whenever it
	 * switches to one of those menus.
	 */
	private int    cursor;
	private Image  menuImage,gameImage, backgroundImage,settingsImage,flagImage;
	private int    settingsCursor;
    private GameCanvas host;
    private Paginator     menuView;
    /**
     * Set only by the main-menu and game-menu commands in onCommand, and read when settings closes
     * and by restoreState.
     */
    private int          returnState=2;
    /**
     * Cycles 0, 1, 2, moving one step on each drawFlagFrame call, so the flag animates at the
     * paint rate.
     */
    private int            flagFrame;
    private Image           buttonImage;
    
	public MainCanvas(GameCanvas host){
        this.host =host;
        menuView  =new Paginator(this);
        loadImages();
    }
    public void restoreState() {
        state=returnState;
    }

	/**
	 * Each loop retries until Utils.loadImage gives a non-null image. paint calls this on every
	 * frame, so once all six images are loaded the loops do nothing.
	 */
	private void loadImages(){
		while(backgroundImage==null)
            backgroundImage=Utils.loadImage("/images/mainBack.png");
		while(menuImage==null)
            menuImage      =Utils.loadImage("/images/main.png");
		while(gameImage==null)
            gameImage       =Utils.loadImage("/images/game.png");
		while(settingsImage ==null)
            settingsImage=Utils.loadImage("/images/set.png");
		while(flagImage  ==null)
			flagImage     =Utils.loadImage("/images/flag.png");
		while(buttonImage==null)
			buttonImage=Utils.loadImage("/images/button.png");
    }

	private void resetGame() {
    }

	private void drawFlagFrame(Graphics g, int x, int y, int spacing, int cursor) {
        flagFrame=(flagFrame>=2 ?0:flagFrame +1);
        // flagImage holds three frames stacked vertically, so h is one third of its height and
        // frame n starts at source y n*h.
        int h=flagImage.getHeight()/3;
        // The flag sits 18 px left of the column and moves spacing px per cursor row, shifted up 3
        // px. For example, y=70, spacing=18, cursor 2 gives 70+36-3=103.
        Utils.drawImageClipped(g,flagImage,x-18,y+(spacing*cursor)-3,
			0,flagFrame*h,flagImage.getWidth(),h);
    }

	private void drawMainMenu(Graphics g){
        // Centres the image on the 176-px-wide screen; an image 100 px wide gives x = 38.
        int x =(176 -menuImage.getWidth())/2;
        int y  =70;
        g.drawImage(backgroundImage,0, 0, 0);
        drawFlagFrame(g,60,y,18,cursor);
		// Row i is the 13-px strip at source y 13*i, drawn at y+18*i, leaving a 5 px gap. The
		// order of the six rows matches the cursor cases in onKey.
		for(int i=0; i<6; i++){
			Utils.drawImageClipped(g,menuImage,x,y + 18*i,
				0,13*i,menuImage.getWidth(),13);
        }
		drawSoftKeys(g,0);
    }
	private void drawGameMenu(Graphics g){
        int x =(176 -gameImage.getWidth())/2;
        int y  =79;
        g.drawImage(backgroundImage,0, 0, 0);
        drawFlagFrame(g,60,y,18,cursor);
		// Five strips, one for each of the game-menu cases handled in onKey.
		for(int i=0; i<5; i++){
			Utils.drawImageClipped(g,gameImage,x,y + 18*i,
				0,13*i,gameImage.getWidth(),13);
        }
		drawSoftKeys(g,0);
    }
	private void drawSettingsMenu(Graphics g){
        int x =(176 -settingsImage.getWidth())/2;
		int y  =106;
        g.drawImage(backgroundImage,0, 0, 0);
        drawFlagFrame(g,60,y,18,settingsCursor);
		// Two rows: row 0 turns sound on and row 1 turns it off when confirmed in onKey.
		for(int i=0; i<2; i++){
			Utils.drawImageClipped(g,settingsImage,x,y + 18*i,
				0,13*i,settingsImage.getWidth(),13);
        }
		drawSoftKeys(g,2);
    }

    public void paint(Graphics g){
		loadImages();
		switch(state){
            case 3:
				drawSettingsMenu(g);
			break;
            case 2:
				drawMainMenu(g);
			break;
			case 5:
				drawGameMenu(g);
			break;
            case 6:
				// The high-score screen draws its two soft-key labels as red text instead of using
				// drawSoftKeys.
				g.drawImage(backgroundImage,0, 0, 0);
				host.getHighScores().drawTable(g,25,60);
				g.setColor(0xff0000);
				Font font=g.getFont();
				g.drawString("挑战",2,208-font.getHeight()-2,0);
				g.drawString("返回",176-font.stringWidth("返回")-2,206-font.getHeight(),0);
				break;
			case 4:
            case 7:
				g.drawImage(backgroundImage,0, 0, 0);
                // States 4 and 7 share one Paginator; which text it shows was set by onKey when
                // the screen was entered.
                menuView.drawPage(g);
				drawSoftKeys(g,1);
			break;
        }
    }

	// game actions UP, DOWN and FIRE, and the raw soft keys -6 / -7
	public void onKey(int action){
		switch(state){
            case 3:
				switch(action){
                    case Canvas.UP:
						// With only two rows, adding 1 mod 2 just toggles, so UP and DOWN act the
						// same.
						settingsCursor=(settingsCursor +1) % 2;
					break;
                    case Canvas.DOWN:
						settingsCursor=(settingsCursor +1) % 2;
					break;
					case -7:
                        // Cancelling resets the cursor to match the current sound setting and
                        // leaves host.soundEnabled unchanged.
                        if(host.soundEnabled) {
							settingsCursor=0;
                        } else {
							settingsCursor=1;
                        }
						state=returnState;
					break;
					case -6:
					case Canvas.FIRE:
                        if(settingsCursor==0) {
                            host.soundEnabled=true;
                        } else {
							host.soundEnabled=false;
                        }state=returnState;
					break;

                }
			break;
            case 2:
				switch(action){
                    case Canvas.UP:
						// Adding 5 mod 6 moves up one row and wraps around: 0 becomes 5.
						cursor=(cursor +5) % 6;
					break;
                    case Canvas.DOWN:
						cursor=(cursor +1) % 6;
					break;
					case -6:
					case Canvas.FIRE:
                        switch(cursor) {
							case 0: onCommand("新游戏");
								break;
							case 1:
								state=3;
								break;
							case 2:
								state=4;
								menuView.setLines(helpText);
								break;
							case 3:
								state=6;
								break;
							case 4:
								state=7;
								menuView.setLines(Utils.contactInfo);
								break;
							case 5:
								onCommand("退出游戏");
								break;
						}
					break;
				}
			break;
			case 5:
				switch(action){
                    case Canvas.UP:
						// Adding 4 mod 5 moves up one row with wraparound: 0 becomes 4.
						cursor=(cursor +4) % 5;
					break;
                    case Canvas.DOWN:
						cursor=(cursor +1) % 5;
					break;
					case -6:
					case Canvas.FIRE:
                        switch(cursor) {
                            case 0:
								onCommand("继续游戏");
							break;
							case 1:
								state=3;
							break;
							case 2:
								state=4;
								menuView.setLines(helpText);
							break;
							case 3:
								onCommand("主菜单");
							break;
							case 4:
								onCommand("退出游戏");
							break;
                        }
					break;
				}
			break;
            case 6:
				// Only the right soft key leaves the table, and it always goes to the main menu,
				// whatever returnState holds.
				if(action==-7) {
                    state=2;
				}
			break;
            case 4:
            case 7:
				menuView.handleKey(action);
			break;
		}
	}

	/**
	 * The menu commands set state and returnState together, so settings opened later goes back to
	 * that menu. The ranking command sets state 6 without changing returnState.
	 */
	public void onCommand(String command){
        if(command.equals("新游戏")) {
			resetGame();
			host.handleCommand("新游戏");
		} else if(command.equals("继续游戏")) {
            resetGame();
			host.handleCommand("继续游戏");
		} else if(command.equals("主菜单")){
            cursor     =0;
            state    =2;
            returnState=state;
		} else if(command.equals("游戏菜单")){
            cursor     =0;
            state    =5;
            returnState=state;
        } else if(command.equals("退出游戏")) {
            host.handleCommand("退出游戏");
        } else if(command.equals("排行榜")) {
            state=6;
        }
    }

	/**
	 * buttonImage holds two 13x14 icons side by side: the one at source x 0 goes bottom-left and
	 * the one at x 13 goes bottom-right. Type 0 draws the left icon, 1 the right, and 2 both.
	 */
	private void drawSoftKeys(Graphics g,int type){
		switch(type){
			case 0:
				Utils.drawImageClipped(g,buttonImage,5,194,
					0,0,13,14);
			break;
			case 1:
				Utils.drawImageClipped(g,buttonImage,156,194,
					13,0,13,14);
			break;
			case 2:
				Utils.drawImageClipped(g,buttonImage,5,194,
					0,0,13,14);
				Utils.drawImageClipped(g,buttonImage,156,194,
					13,0,13,14);
			break;
		}
    }

}
