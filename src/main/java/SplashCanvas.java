/*
 * Shows a logo and then a splash image on a white full screen from its own thread, then switches
 * the display to the screen given to setNextScreen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable
{
	private byte state;//状态
	private Display display;
	private Displayable nextScreen;
	private Image image;

	public SplashCanvas(Display d)
	{
		setFullScreenMode(true);
		display = d;
	}

	public void start()
	{
		state = 1;
		display.setCurrent(this);
		new Thread(this).start();
	}

	public void setNextScreen(Displayable d)
	{
		nextScreen = d;
	}

	private void finish()
	{
		// nextScreen must be set before the thread reaches this point.
		display.setCurrent(nextScreen);
		image = null;
	}

	public void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 176, 208);
		if(image != null)
			g.drawImage(image, 176/2, 208/2,Graphics.VCENTER |Graphics.HCENTER);
	}

	public void run()
	{
		while(true)
		{
			switch(state)
			{
				case 1:
						image = Utils.loadImage("/images/logo1.png");
						repaint();
						Utils.waitOn(2000, this);
                        // Jumps straight to state 4, so a run shows the logo for 2 seconds and the
                        // splash for 1; start never leads to states 2 or 3.
                        state = 4;
						break;

				case 2:
						image = Utils.loadImage("/images/splash.png");
						repaint();
						Utils.waitOn(1000, this);
						state = 3;
						break;

				case 3:
						image = Utils.loadImage("/images/splash.png");
						repaint();
						Utils.waitOn(1000, this);
						state = 4;
						break;

				case 4:
						image = Utils.loadImage("/images/splash.png");
						repaint();
						Utils.waitOn(1000, this);
						finish();
						return;
			}
		}
	}
}
