/*
 * Holds, as a single shared instance, a device code built from a bundled resource, and sends it in
 * a purchase text message to a fixed number. The same object draws a darkened dialog whose hint
 * text depends on serviceCode and handles that dialog's keys. setServiceCode opens the dialog and
 * either soft key closes it, so setServiceCode must have run before paint.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsRegistration
{
    /**
     * Created on first getInstance call; the constructor is private.
     */
    private static SmsRegistration instance;
    private boolean dialogOpen;
    private String serviceCode;
    private String storedId;
    private String deviceCode;
    private final String[] buyLifeHint = {"按7键增加生命"};
    private final String[] sendHelp = {"发送短信买命", "", "资费:1元", "确定键:发送", "右软键:返回"};
    private final String[] nextHelp = {"进入精彩下一关", "", "资费:1元", "确定键:发送", "右软键:返回"};

    public boolean isDialogOpen()
    {
        return dialogOpen;
    }

    public String getServiceCode()
    {
        return serviceCode;
    }

    private SmsRegistration()
    {
        dialogOpen = false;
        storedId = null;
        deviceCode = null;
        loadDeviceCode();
    }

    /**
     * Reads three ints from the resource. The first is also kept in storedId, and for values 12,
     * 34 and 56 the result is "G12W34PS56". A missing resource or a read failure returns null.
     */
    private String readStoredId()
    {
        String tmp = null;
        InputStream in = getClass().getResourceAsStream("w.w");
        DataInputStream dis = new DataInputStream(in);
        if (in != null)
        {
            try
            {
                storedId = String.valueOf(dis.readInt());
                tmp = "G" + storedId + "W" + dis.readInt() + "PS" +
                    dis.readInt();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    dis.close();
                    in = null;
                    dis = null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return tmp;
    }

    private void loadDeviceCode()
    {
        String tmp = readStoredId();
        if (tmp != null)
        {
            // With no code read, both fields become "NOFILE", overwriting any first int that was
            // stored before a failure.
            this.deviceCode = tmp;
        }
        else
        {
            storedId = "NOFILE";
            deviceCode = "NOFILE";
        }
    }

    public static SmsRegistration getInstance()
    {
        if (instance == null)
        {
            instance = new SmsRegistration();
        }
        return instance;
    }

    public boolean sendPurchase()
    {
        String dest = "66550";
        String text = deviceCode;
        // "01" uses suffix PM10, while "07" and any other or null code use PM12. A device code
        // "G12W34PS56" with "01" sends "YXG12W34PS56PM10".
        if (serviceCode != null && serviceCode.equals("07"))
        {
            text = "YX" + text + "PM12";
        }
        else if (serviceCode != null && serviceCode.equals("01"))
        {
            text = "YX" + text + "PM10";
        }
        else
        {
            text = "YX" + text + "PM12";
        }
        return sendSms(dest, text);
    }

    /** Sends the text; retries while the message cannot be created or sent. */
    private boolean sendSms(String dest, String text)
    {
        boolean flag = true;
        MessageConnection con = null;
        String url = "sms://";
        try
        {
            url = url + dest;
            con = (MessageConnection) Connector.open(url);
            // newMessage is called twice: once to test for null and once for the message actually
            // sent.
            if (con.newMessage(MessageConnection.TEXT_MESSAGE) != null)
            {
                TextMessage message = (TextMessage) con.newMessage(
                                          MessageConnection.TEXT_MESSAGE);
                message.setAddress(url);
                message.setPayloadText("" + text);
                con.send(message);
            }
            else
            {
                return sendSms(dest, text);
            }
        }
        catch (IOException e)
        {
           return sendSms(dest, text); 
        }
        catch (Throwable t)
        {
            // Any non-IO failure marks the send as failed but still falls through to close the
            // connection.
            flag = false;
        }
        // Returns the flag only when close succeeds; no connection, or a close error, gives false.
        if (con != null)
        {
            try
            {
                con.close();
                return flag;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return false;
    }

    public void setServiceCode(String serviceCode)
    {
        this.serviceCode = serviceCode;
        // Any service code set here opens the dialog, and paint then reads the code.
        dialogOpen = true;
    }

    public void paint(Graphics g)
    {
        fillOverlay(g, 0, 0, 176, 204,
                    0x88000000);
        drawHints(g);
        g.setColor(0xFFFFFF);
        g.drawString("确定", 0,
                     204 - Utils.smallFont.getHeight(),
                     0);
        g.drawString("返回", 176 -
                     Utils.smallFont.stringWidth("返回"),
                     204 - Utils.smallFont.getHeight(),
                     0);
    }

    public void handleKey(int c)
    {
        switch (c)
        {
        // Both soft keys only close the dialog; this method never calls sendPurchase.
        case 21:  // left soft key
            dialogOpen = false;
            break;
        case 22:  // right soft key
            dialogOpen = false;
            break;
        // The pound and 7 keys open the dialog in the "07" mode, which shows sendHelp.
        case Canvas.KEY_POUND:
        case Canvas.KEY_NUM7:
            setServiceCode("07");
            break;
        }
    }

    private void drawHints(Graphics g)
    {
        // Vertically centres the five-line block, capped at 20: with a 12-pixel font,
        // (204-60)/2=72 is cut to 20.
        int margin = (204 -
                      (nextHelp.length * Utils.smallFont.getHeight())) / 2;
        if (margin > 20)
        {
            margin = 20;
        }
        // Codes other than "01" and "07" draw no hint text.
        if(serviceCode.equals("01"))
        {
            Utils.drawTextLines(g, nextHelp, margin);
        }
        else if (serviceCode.equals("07"))
        {
            Utils.drawTextLines(g, sendHelp, margin);
        }
    }

    public void drawBuyHint(Graphics g)
    {
        // A one-line band across the bottom of the screen: with a 12-pixel font it starts at y 192
        // and is 12 pixels tall.
        fillOverlay(g, 0, 204 - (buyLifeHint.length *
                    Utils.smallFont.getHeight()), 176,
                    (buyLifeHint.length * Utils.smallFont.getHeight()),
                    0x88000000);
        Utils.drawTextLines(g, buyLifeHint, 204 -
                            (buyLifeHint.length *
                             Utils.smallFont.getHeight()));    
    }

    public static void fillOverlay(Graphics g, int x, int y, int width,
                                   int height, int color)
    {
        // Fills the rectangle with black via setColor(0) and leaves that colour set on g, so
        // callers set their text colour afterwards.
        g.setColor(0);
        g.fillRect(x, y, width, height);
    }
}
