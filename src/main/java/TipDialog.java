/*
 * Shows a pay-by-SMS prompt and a one-line hint banner as translucent overlays, and sends the
 * payment text message. One shared instance reads a key from a bundled resource once, when it is
 * built. setKind picks which prompt is shown and makes the dialog visible. paint draws it, and
 * onKey hides it or switches it to the kind "07" prompt. sendPayment builds the message from the
 * key and kind, and sendSms sends it to a fixed port through the wireless messaging API.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class TipDialog {
    private boolean visible = false;
    private String    kind;
	public boolean isVisible() {
        return visible;
    }
    public String getKind() {
        return kind;
    }

    /**
     * Both are filled by loadConfig when the instance is built; if the resource can't be read,
     * both become "NOFILE".
     */
    private String code   =null;
    private String key    = null;
    private final String[] lifeHint={
		"按7键增加生命"
	};
    private final String[] smsMenu   ={
        "发送短信买命", "", "资费:1元", "确定键:发送", "右软键:返回"
    };
    private final String[] nextLevelMenu={
        "进入精彩下一关", "", "资费:1元", "确定键:发送", "右软键:返回"
    };

    private TipDialog() {
        loadConfig();
    }
    // reads three ints from the resource "w.w" and builds the key string from them
    private String readConfig(){
        String res = null;
        InputStream i = this.getClass().getResourceAsStream("w.w");
        DataInputStream ds = new DataInputStream(i);
        if(i != null){
            try {
                code = String.valueOf(ds.readInt());
                res = "G"+code+"W" + ds.readInt() + "PS" + ds.readInt();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ds = null;i = null;
            }
        }
        return res;
    }
    private void loadConfig(){
        String res = readConfig();
        if(res != null){

             key = res;
        }else{
            code ="NOFILE";
            key   ="NOFILE";
        }
    }

	private static TipDialog instance;

    /**
     * Created on the first call, so the resource is read only once.
     */
    public static TipDialog getInstance(){
        if(instance==null) {
            instance = new TipDialog();
        }
		return instance;
	}

	/**
	 * The message is "YX"+key plus "PM10" for kind "01" and "PM12" for anything else, null
	 * included. With key "NOFILE" and kind "07" it is "YXNOFILEPM12".
	 */
	public boolean sendPayment(){
        String content="",port="66550";
		String k      = key;
        if(kind != null && kind.equals("07")) {
             content = "YX"+k;
             content = content+ "PM12";
		} else if(kind != null && kind.equals("01")) {
            content = "YX"+k;
            content = content+ "PM10";
        } else {
            content = "YX"+k;
            content = content+"PM12";
        }
        return sendSms(port,content);
    }
    /**
     * On IOException the method calls itself again with the same arguments. Any other Throwable
     * makes the result false. It returns true only if a connection was opened and closed without
     * error.
     */
    private boolean sendSms(String port,String text){
        boolean res=true;
        MessageConnection conn = null;
        try {
            String addr = "sms://"+port;
            conn = (MessageConnection) Connector.open(addr);
            if(conn.newMessage("text") == null){
                return sendSms(port,text);
            }else{
                TextMessage msg = (TextMessage) conn.newMessage("text");
                msg.setAddress(addr);
                msg.setPayloadText(""+text);
                conn.send(msg);
            }
        } catch (IOException e) {
            return sendSms(port,text);
        } catch(Throwable e){
            res= false;
        }
        if(conn != null){
            try {
                conn.close();
                return res;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Setting the kind also makes the dialog visible, so this is how a prompt is opened.
     */
    public void setKind(String kind) {
        this.kind = kind;
        visible   = true;
    }

    public void paint(Graphics g){
        // Alpha 0x88 dims the whole screen while still showing the game behind it.
        fillRect(g,0,0,176,208,0x88000000);
        drawMenu(g);
        g.setColor(0xffffff);
        g.drawString("确定",0,
				208-Utils.smallFont.getHeight(),
				0);
		g.drawString("返回",176-Utils.smallFont.stringWidth("返回"),
				208-Utils.smallFont.getHeight(),
				0);
    }
    public void onKey(int keyCode){
        // Both soft keys only hide the dialog; no message is sent here.
        switch(keyCode){
            case -7:
                visible = false;
			break;
            case -6:
                visible = false;
           		break;
            // '#' and '7'
            case 35:
            case 55:
           		setKind("07");
           		break;
        }
    }


    private void drawMenu(Graphics g){
       // Centres the five lines vertically but never starts below y = 20. A kind other than "01"
       // or "07" draws no text.
       int y = (208-nextLevelMenu.length* Utils.smallFont.getHeight())/2;
       if(y>20) { y = 20; }
        if(kind.equals("01")) {
			Utils.drawTextLines(g,nextLevelMenu,y);
		} else if(kind.equals("07")) {
            Utils.drawTextLines(g,smsMenu,y);
		}
	}
	public void drawTip(Graphics g){
		// The banner is as tall as the hint lines and sits on the bottom edge of the screen.
		fillRect(g,0,208-lifeHint.length*Utils.smallFont.getHeight(),
			176,lifeHint.length*Utils.smallFont.getHeight(),0x88000000);
		Utils.drawTextLines(g,lifeHint,
			208-lifeHint.length*Utils.smallFont.getHeight());
    }

    /**
     * Fills a width*height ARGB buffer with one colour and draws it with alpha on, so translucent
     * colours blend with what is beneath.
     */
    public static void fillRect(Graphics g,int x,int y,int width,int height,int color){
        int[] rgb=new int[width*height];
        rgb[0]  =color;
		// fill the buffer by doubling the already copied part
		for(int i=1;i<rgb.length;){
			int len=i;
            if(i+len>rgb.length) {
                len=rgb.length-i;
            }
			System.arraycopy(rgb,0,rgb,i,len);
            i+=len;
        }
        g.drawRGB(rgb,0,width,x,y,width,height,true);
    }


}
