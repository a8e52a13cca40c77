/*
 * Splits a text array into pages for MainCanvas and pages through it with up and down.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Paginator
{
	private String[] lines;
	private int pageIndex = 0;
	/**
	 * 133 pixels of text area; for example, a 14-pixel font gives 9 lines per page.
	 */
	private int linesPerPage = (133) / Utils.smallFont.getHeight();
	private int pageCount;
	private MainCanvas menu;

	public Paginator(MainCanvas menu)
	{
		this.menu = menu;
	}

	public void drawPage(Graphics g)
	{
		Utils.drawLines(g, lines, pageIndex * linesPerPage, linesPerPage, 60,
		    0x00FF0000);

		//页码/总页数
		String pageCountString = "(" + (pageIndex + 1) + "/" + pageCount + ")";
		Font f = g.getFont();
	    g.drawString(pageCountString, (176 - f.stringWidth(pageCountString)) / 2, 208 - f.getHeight() - 1, 0);
	}

	public void setLines(String[] text)
	{
		lines = text;
		pageIndex = 0;
		// Rounds up: 20 lines at 9 per page give 2 full pages plus a partial one, so 3.
		pageCount = lines.length / linesPerPage;
		if (lines.length % linesPerPage != 0)
			pageCount++;
	}

	public void handleKey(int action)
	{
		switch (action)
		{
		case Canvas.UP:
			if (pageIndex > 0)
			pageIndex--;
			break;

		case Canvas.DOWN:
			if (pageIndex < pageCount - 1)
			pageIndex++;
			break;

		// -7 hands control back to the menu through restoreState.
		case -7:
			menu.restoreState();
			break;
		}
	}
}
