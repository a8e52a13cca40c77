/*
 * Drives the menu screens of a 176×204 display as a small state machine. screenState selects the
 * screen (2 main menu, 3 settings, 4 help, 5 in-game menu, 6 ranking, 7 about); handleKey moves
 * the selection or changes screens, and paint draws whichever screen is current. Game start,
 * continue and exit are passed to the midlet through runCommand. lastScreen records whether the
 * main menu or the in-game menu is the home screen, so that settings returns to whichever one
 * opened it. menuIndex is shared by the 6-item main menu and the 5-item in-game menu, so
 * runCommand resets it to 0 whenever it switches between them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu
{
    /** The midlet controlling state. */
    private GameMidlet midlet;
    /**
     * The currently selected menu item index. For any multi-item menu.
     */
    private int menuIndex;
    /** The index of the selected sound option. */
    private int settingIndex;
    /** The current menu screen. */
    private int screenState;
    /** The previous menu screen. */
    private int lastScreen;
    /** The help text. */
    private final String[] helpText = {
        "T《游戏简介》", "重装坦克大战豪华", "版是在借鉴经典《",
        "坦克大战》游戏玩", "法前提下，丰富地", "图元素，加入多种", "道具制作而成。游",
        "戏显得更加惊险、", "刺激、耐玩。游戏", "共有10关，1-5关", "为普通关卡，6-10",
        "关为隐藏关卡，隐", "藏关卡难度高于普", "通关卡，奖励也高", "于普通关卡。没关",
        "消灭一定数目的敌", "人坦克过关。", "T《按键操作》",
        "方向键/2,4,6,8键:", "   控制坦克移动", "确定键/5键:", "   攻击(支持长按键)",
        "左功能键:", "   调出游戏菜单"
    };
    /**
     * Shows the help and about text on screens 4 and 7 and takes their keys.
     */
    private TextScroller scroller;
    /** The main menu item strip. */
    private Image mainImage;
    private Image gameImage;
    private Image backImage;
    private Image setImage;
    private Image flagImage;
    private Image buttonImage;
    /**
     * Flag cursor frame, cycling 0, 1, 2 once per drawFlagCursor call.
     */
    private int animFrame;

    /** Constructs the menu. */
    public MainMenu(GameMidlet midlet)
    {
        screenState = 2;
        lastScreen = screenState;
        this.midlet = midlet;
        scroller = new TextScroller(this);
        loadImages();
    }

    /**
     * lastScreen is set only here in the constructor, by the "主菜单" and "游戏菜单" commands and on
     * leaving the ranking screen.
     */
    public void restoreLastScreen()
    {
        screenState = lastScreen;
    }

    /** Loads the images used in the menu. */
    private void loadImages()
    {
        // Each loop retries its load until the result is non-null, so this method only returns
        // once every image is present. Once loaded, later calls from paint skip every loop.
        while (backImage == null)
        {
            backImage = ImageUtil.loadImage("/images/mainBack.png");
        }
        while(mainImage == null)
        {
            mainImage = ImageUtil.loadImage("/images/main.png");
        }
        while(gameImage == null)
        {
            gameImage = ImageUtil.loadImage("/images/game.png");
        }
        while(setImage == null)
        {
            setImage = ImageUtil.loadImage("/images/set.png");
        }
        while(flagImage == null)
        {
            flagImage = ImageUtil.loadImage("/images/flag.png");
        }
        while(buttonImage == null)
        {
            buttonImage = ImageUtil.loadImage("/images/button.png");
        }
    }

    /** Called before a game is started or continued; does nothing. */
    private void clearSelection()
    {
    }

    /// /////////////////// Paint Methods //////////////////////

    /** Draws the animated flag cursor beside the selected item. */
    private void drawFlagCursor(Graphics g, int x, int y, int space, int index)
    {
        // The flag image holds three frames stacked vertically, and the frame advances each time a
        // menu is painted. For index 2 on the main menu the flag is drawn at x 42, y 68+36-3=101.
        animFrame = animFrame >= 2 ? 0 : animFrame + 1;
        int height = flagImage.getHeight() / 3;
        ImageUtil.drawRegion(g, flagImage, x - 18, y + space * index - 3,
                             0, height * animFrame, flagImage.getWidth(),
                             height);
    }

    private void drawMainMenu(Graphics g)
    {
        // Centres the item strip on the 176-pixel width. Row i of the strip is 13 pixels tall and
        // is drawn 18 pixels below the row before it.
        final int X = (176 - mainImage.getWidth()) / 2;
        final int Y = 68;
        g.drawImage(backImage, 0, 0, 0);
        drawFlagCursor(g, 60, Y, 18, menuIndex);

        for (int i = 0; i < 6; i++)
        {
            ImageUtil.drawRegion(g, mainImage, X, Y + i * 18, 0, i * 13,
                                 mainImage.getWidth(), 13);
        }
        drawSoftKeys(g, 0);
    }

    private void drawGameMenu(Graphics g)
    {
        final int X = (176 - gameImage.getWidth()) / 2;
        final int Y = 77;
        g.drawImage(backImage, 0, 0, 0);
        drawFlagCursor(g, 60, Y, 18, menuIndex);

        for (int i = 0; i < 5; i++)
        {
            ImageUtil.drawRegion(g, gameImage, X, Y + i * 18, 0, i * 13,
                                 gameImage.getWidth(), 13);
        }
        drawSoftKeys(g, 0);
    }

    private void drawSettings(Graphics g)
    {
        final int X = (176 - setImage.getWidth()) / 2;
        final int Y = 104;
        g.drawImage(backImage, 0, 0, 0);
        // The settings cursor follows settingIndex, not menuIndex, so the main menu selection
        // survives a visit to settings.
        drawFlagCursor(g, 60, Y, 18, settingIndex);
        for(int i = 0; i < 2; i++)
        {
            ImageUtil.drawRegion(g, setImage, X, Y + i * 18, 0, i * 13,
                                 setImage.getWidth(), 13);
        }
        drawSoftKeys(g, 2);
    }

    /** Draws the current menu screen. */
    public void paint(Graphics g)
    {
        // Called every frame; it only does work while an image is still null.
        loadImages();  //重新加载图片！

        switch (screenState)
        {
        case 2:  //主菜单
            drawMainMenu(g);
            break;
 
        case 3:  //设置
            drawSettings(g);
            break;

        case 4:  //游戏帮助
        case 7:  //关于
            g.drawImage(backImage, 0, 0, 0);
            scroller.paint(g);
            drawSoftKeys(g, 1);
            break;

        case 5:  //游戏菜单
            drawGameMenu(g);
            break;

        case 6:  //排行榜
        {
            g.drawImage(backImage, 0, 0, 0);

            // The ranking screen draws its labels as red text rather than soft-key icons.
            midlet.getRanking().drawRanking(g, 25, 60);
            g.setColor(0xFF0000);
            Font font = g.getFont();
            g.drawString("挑战", 2, 204 - font.getHeight() -
                         2, 0);
            g.drawString("返回", 176 -
                         font.stringWidth("返回") - 2,
                         202 - font.getHeight(),
                         0);
            break;
        }
        }
    }

    private final static int NEW_GAME_INDEX = 0;
    private final static int SETTING_INDEX = 1;
    private final static int HELP_INDEX = 2;
    private final static int RANKING_INDEX = 3;
    private final static int ABOUT_INDEX = 4;
    private final static int EXIT_INDEX = 5;

    /** Handles key navigation and selection. */
    public void handleKey(int key)
    {
        switch (screenState)
        {
        case 2:  //主菜单
            switch (key)
            {
            case Canvas.UP:
                // Adding 5 before the modulo moves up without a negative result: from 0 it wraps
                // to 5.
                menuIndex = (menuIndex + 5) % 6;
                break;

            case Canvas.DOWN:
                menuIndex = (menuIndex + 1) % 6;
                break;

            case Canvas.FIRE:
            case 21:  // left soft key
                switch (menuIndex)
                {
                case NEW_GAME_INDEX:
                    runCommand("新游戏");
                    break;
                case SETTING_INDEX:
                    screenState = 3;
                    break;
                case HELP_INDEX:
                    screenState = 4;
                    scroller.setText(helpText);
                    break;
                case RANKING_INDEX:
                    screenState = 6;
                    break;
                case ABOUT_INDEX:
                    screenState = 7;
                    scroller.setText(ImageUtil.aboutText);
                    break;
                case EXIT_INDEX:
                    runCommand("退出游戏");
                    break;
                }
                break;
            }
            break;

        case 3:  //设置
            switch (key)
            {
            case Canvas.UP:
                // With two options, UP and DOWN both just toggle between 0 and 1.
                settingIndex = (settingIndex + 1) % 2;
                break;

            case Canvas.DOWN:
                settingIndex = (settingIndex + 1) % 2;
                break;

            case Canvas.FIRE:
            case 21:  // left soft key
                // Index 0 turns sound on and index 1 turns it off. Confirming then returns to the
                // main menu or the in-game menu, whichever lastScreen holds.
                if(settingIndex == 0)
                {
                    midlet.soundOn = true;
                }
                else
                {
                    midlet.soundOn = false;
                }
                screenState = lastScreen;
                break;

            case 22:  // right soft key
                // Cancelling leaves sound unchanged and moves the cursor back onto the current
                // sound setting.
                if (midlet.soundOn)
                {
                    settingIndex = 0;
                }
                else
                {
                    settingIndex = 1;
                }
                screenState = lastScreen;
                break;
            }
            break;

        case 4:  //游戏帮助
        case 7:  //关于
            scroller.handleKey(key);
            break;

        case 5:  //游戏菜单
            switch (key)
            {
            case Canvas.UP:
                // The in-game menu has five items, so UP adds 4 and wraps with % 5.
                menuIndex = (menuIndex + 4) % 5;
                break;

            case Canvas.DOWN:
                menuIndex = (menuIndex + 1) % 5;
                break;

            case Canvas.FIRE:
            case 21:  // left soft key
                switch (menuIndex)
                {
                case 0:
                    runCommand("继续游戏");
                    break;
                case 1:
                    screenState = 3;
                    break;
                case 2:
                    screenState = 4;
                    scroller.setText(helpText);
                    break;
                case 3:
                    runCommand("主菜单");
                    break;
                case 4:
                    runCommand("退出游戏");
                    break;
                }
                break;
            }
            break;
            
        // Only the right soft key leaves, and it goes to the main menu, which lastScreen then
        // holds, so settings opened from there return there.
        case 6:  //排行榜
            if (key == 22)
            {
                screenState = 2;  //跳出
                lastScreen = screenState;
            }
            break;
        }
    }

    /** Runs a given command. */
    public void runCommand(String command)
    {
        // Unknown command strings fall through every branch and do nothing.
        if (command.equals("新游戏"))
        {
            clearSelection();
            midlet.handleCommand("新游戏");
        }
        else if (command.equals("继续游戏"))
        {
            clearSelection();
            midlet.handleCommand("继续游戏");
        }
        else if (command.equals("主菜单"))
        {
            // Only these two commands set lastScreen, making the chosen menu the return point for
            // settings.
            menuIndex = 0;
            screenState = 2;
            lastScreen = screenState;
        }
        else if (command.equals("游戏菜单"))
        {
            menuIndex = 0;
            screenState = 5;
            lastScreen = screenState;
        }
        else if (command.equals("退出游戏"))
        {
            midlet.handleCommand("退出游戏");
        }
        else if (command.equals("排行榜"))
        {
            // Opening the ranking this way leaves lastScreen unchanged.
            screenState = 6;
        }
    }

    private void drawSoftKeys(Graphics g, int type)
    {
        // buttonImage holds two 13×14 icons side by side. Type 0 draws the left icon at (5,190),
        // type 1 draws the right icon at (156,190), and type 2 draws both.
        switch (type)
        {
        case 0:
            ImageUtil.drawRegion(g, buttonImage, 5, 190, 0, 0, 13, 14);
            break;
        case 1:
            ImageUtil.drawRegion(g, buttonImage, 156, 190, 13, 0, 13, 14);
            break;

        case 2:
            ImageUtil.drawRegion(g, buttonImage, 5, 190, 0, 0, 13, 14);
            ImageUtil.drawRegion(g, buttonImage, 156, 190, 13, 0, 13, 14);
            break;
        }
    }
}
