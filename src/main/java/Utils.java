/*
 * Static helpers shared by the screens: image loading, centred text, clipped image drawing, timed
 * waits and random numbers.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Utils
{
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Random random = new Random();
	
	//联系我们
	public static final String[] contactInfo = 
		{
 			"发行商:示例游戏",
			"客服电话:", 
			"000-00000000",
			"客服邮箱:", 
			"game@publisher.example",
			"网址:wap.publisher.example"
		};

	public static Image loadImage(String fileName)
	{
		Image img = null;
		// Drops the first 7 characters, the length of "/images", so "/images/pass.png" loads
		// "/pass.png"; a failed load returns null.
		if (fileName.indexOf("/images") != -1){
			fileName = fileName.substring(7);
		}
		
		try
		{
			img = Image.createImage(fileName);
		}
		catch(Exception e)
		{}

		return img;
	}

	public static void drawLines(Graphics g, String[] text, int firstLine, int count,int startY, int color)
	{
		int startX = (176 - maxWidth(text, smallFont)) / 2;
		// Spreads count lines down to y = 193; for example, startY 60 and count 9 give 133 / 9 =
		// 14 pixels.
		int lineHeight = (193 - startY) / count;

		g.setColor(color);
		int i = firstLine;
		int n = 0;
		while(i < firstLine + count && i < text.length)
		{
			//居中显示，文字前面加字符T
			if (text[i].indexOf("T") != -1){
				String str = text[i].substring(1,text[i].length());
				g.drawString(str, (176 - smallFont.stringWidth(str))/2, startY + n * lineHeight, 0);
			}else{
				g.drawString(text[i], startX, startY + n * lineHeight, 0);
			}
			i++;
			n++;
		}
	}

	public static int maxWidth(String[] s, Font font)
	{
		int width = 0;
			for (int i = 0; i < s.length; i++)
				if (s[i].indexOf("T") == -1)
					if (width < font.stringWidth(s[i]))
					{
						width = font.stringWidth(s[i]);
					}
		return width;
		}

	public static void drawImageClipped(Graphics g, Image img, int x,
	    int y, int srcX, int srcY, int width, int height)
	{
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		g.setClip(x, y, width, height);

		// The offset places source point (srcX, srcY) at (x, y), and the clip shows only width by
		// height of it.
		g.drawImage(img, x - srcX, y - srcY, 0);

		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

	public static void waitOn(long timeout, Object monitor)
	{
		// wait needs the monitor's lock; an interrupt simply ends the wait early.
		synchronized (monitor) {
			try
			{
				monitor.wait(timeout);
			}
			catch (InterruptedException e)
			{}
		}
	}

	public static void drawTextLines(Graphics g, String[] text, int startY)
	{
		int textHeight = smallFont.getHeight();
		g.setColor(0xFF0000);  //字体颜色
		g.setFont(smallFont);
		int startX = (176 - maxWidth(text, smallFont)) / 2;
		for (int i = 0; i < text.length; i++)
		{
			g.drawString(text[i], startX, startY + i * textHeight, 0);
		}
	}
		
	//随机产生区间内的数
	public static int randomInt(int min, int max)
  {
 		// The remainder lies within ±(range - 1), so abs maps it to 0 to range - 1; for example,
 		// min 1 and max 6 give 1 to 6.
 		return Math.abs(random.nextInt() % (max - min + 1)) + min;
  }

	public static byte[][] copyArray(byte[][] src)
	{
		// Each row is copied at the first row's length, so src must be non-empty and no row may be
		// shorter than the first.
		byte[][] r = new byte[src.length][src[0].length];
		for (int i = 0; i < src.length; i++)
		{
			System.arraycopy(src[i], 0, r[i], 0, src[0].length);
		}
		return r;
	}
}
