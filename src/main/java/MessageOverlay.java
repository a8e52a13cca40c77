/*
 * Holds the lines of one centred message box: setMessage chooses them by code, draw paints them
 * each frame, and clear removes them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageOverlay
{
	public static final byte readyMessage = 1;   //请稍候
	public static final byte hiddenStagesMessage = 2;   //隐藏关卡已经打开
	
	private String[] lines;

	public void setMessage(byte messageCode)
	{
		// Unknown codes leave the current lines unchanged.
		switch (messageCode)
		{
			//请稍候
			case readyMessage: 		
				lines = new String[]
				{
					"请稍候...",
				};
				break;

			//隐藏关卡已经打开
			case hiddenStagesMessage:
				lines = new String[]
				{
					"隐藏关卡已",  
					"经打开！",
				};
				break;
		}
	}

	public void draw(Graphics g)
	{	
		if (lines != null)
		{
			Font f = g.getFont();
			int lineCount = lines.length; 
			// The box is one line taller than the text and 20 pixels wider than its widest line.
			// With a 12-pixel font and two lines it is 36 high and placed at y = (208 - 24) / 2 =
			// 92, and the text starts half a line lower, at 98.
			int height = f.getHeight() * lineCount + f.getHeight();  
			int width = Utils.maxWidth(lines, f) + 20;  

			int x = (176 - width) / 2;
			int y = (208 - f.getHeight() * lineCount) / 2;

			drawBox(g, x, y, width, height);
			int textY = y + (f.getHeight() * (lineCount - lines.length + 1)) / 2;
			drawLines(g, lines, textY);
		}
	}

	private void drawBox(Graphics g, int x, int y, int width, int height)
	{
		g.setColor(0x000000);
		g.fillRect(x, y, width, height);
		g.setColor(0xFFFFFF);
		g.drawRect(x, y, width, height);
	}

	public void clear()
	{ 
		lines = null; 
	}

	private void drawLines(Graphics g, String[] text, int startY)
	{
		int startX = (176 - Utils.maxWidth(text, Utils.smallFont)) / 2;
		int lineHeight = Utils.smallFont.getHeight();

		g.setColor(0xFF0000);  //字体颜色 0x00FF0000
		int i = 0;
		int n = 0;
		while(i < text.length)
		{
			//居中显示，文字前面加字符T
			if (text[i].indexOf("T") != -1){
				String str = text[i].substring(1,text[i].length());
				g.drawString(str, (176 - Utils.smallFont.stringWidth(str))/2, startY + n * lineHeight, 0);
			}else{
				g.drawString(text[i], startX, startY + n * lineHeight, 0);
			}
			i++;
			n++;
		}
	}
}
