/*
 * Keeps a seven-entry high-score table in memory and mirrors it in record 1 of an RMS record
 * store. The constructor creates the store with default entries when it cannot be opened, then
 * loads it. showNameInput swaps to a text box, and commandAction inserts the entered name, saves,
 * and returns to the previous screen and the leaderboard.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class HighScores implements CommandListener
{
	private Display display;
	private Displayable previous;
	private TextBox nameInput;
	private String names[];
	private int scores[];
	private int newScore;
	private GameCanvas game;

	public HighScores(GameCanvas game)
	{
		this.game = game;
		// Default entries are named 空 with score 0; they remain if loading fails.
		names = new String[7];
		scores = new int[7];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = "空";               //空
			scores[i] = 0;
		}

		initStore();
		loadRecords();
	}

	public void drawTable(Graphics g, int x, int y)
	{
		g.setColor(0xFF0000);
		// Rows share the space from y down to 15 pixels above the screen bottom; for example, y =
		// 60 gives (208 - 15 - 60) / 7 = 19 pixels per row.
		int lineHeight = (208 - 15- y) / 7;
		Font f = g.getFont();

		for (int i = 0; i < scores.length; i++)
		{
			g.drawString(names[i], x, y + lineHeight * i, 0);

			String scoreString = Integer.toString(scores[i]);
			// Scores are right-aligned to x pixels from the 176-pixel right edge, mirroring the
			// names' left margin.
			g.drawString(scoreString, 176 - x- f.stringWidth(scoreString), y+ lineHeight * i, 0);
		}
	}

	/**
	 * Asks for the name to store with the score.
	 */
	public void showNameInput(Display d, Displayable previous, int score)
	{
		this.display = d;
		this.previous = previous;
		this.newScore = score;
		
		nameInput = new TextBox("新的高分产生，请输入您的大名。", "", 8, TextField.ANY);
		Command cmdOK = new Command( "保存", Command.OK, 1);
		Command cmdCANCEL = new Command("放弃", Command.CANCEL, 0);
		
		nameInput.addCommand(cmdOK);
		nameInput.addCommand(cmdCANCEL);
		nameInput.setCommandListener(this);
		d.setCurrent(nameInput);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c.getCommandType() == Command.OK)
		{
			// An empty or all-space entry raises an error alert that returns to the text box;
			// otherwise the name, cut to 8 characters, is inserted and the leaderboard is shown.
			String name = nameInput.getString().trim();
			if (nameInput.size() < 1 || name == null || name.length() == 0)
			{
				Alert alert = new Alert("输入出错！", "输入名字不能为空，请重新输入。", null, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert, nameInput);
			}
			else
			{
				if (name.length() > 8)
				{
					Alert alert = new Alert("系统提示！", "输入名字太长，系统将自动截去超长部分。", null, AlertType.INFO);
					alert.setTimeout(Alert.FOREVER);
					display.setCurrent(alert);
					name = name.substring(0, 8);
				}
				insertScore(name, newScore);
				display.setCurrent(previous);
				game.handleCommand("排行榜");
			}
		}
		else if (c.getCommandType() == Command.CANCEL)
		{
			game.handleCommand("主菜单");
			display.setCurrent(previous);
		}
	}

	/**
	 * Rewrites record 1 with all seven name and score pairs in table order; any failure is
	 * swallowed.
	 */
	private void saveRecords()
	{
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore("${game.name}", false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			DataOutputStream daos = new DataOutputStream(baos);

			for (int i = 0; i < 7; i++)
			{
				daos.writeUTF(names[i]);
				daos.writeInt(scores[i]);
			}

			byte[] buffer = baos.toByteArray(); 
			if(buffer != null)
	   		recordStore.setRecord(1, buffer, 0, buffer.length); 
	   		
			if (recordStore != null)
				recordStore.closeRecordStore();
			
		    daos.close();
			baos.close();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Opening without create throws when the store is absent, which sends control to the second
	 * block. That block creates the store and adds the default table; the first record of a new
	 * store gets ID 1, the record loadRecords and saveRecords use.
	 */
	private void initStore(){
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore("${game.name}", false);
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
				return;
			} 
		}
		catch (Exception e)
		{}
		
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore("${game.name}", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			DataOutputStream daos = new DataOutputStream(baos);

			for (int i = 0; i < 7; i++)
			{
				daos.writeUTF(names[i]);
				daos.writeInt(scores[i]);
			}

			byte[] buffer = baos.toByteArray(); //保存数据
	   		recordStore.addRecord(buffer, 0, buffer.length); 
	   		
			recordStore.closeRecordStore();
			
		    daos.close();
			baos.close();
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Reads the seven pairs in the order they were written; on failure the arrays keep whatever
	 * was read so far.
	 */
	private void loadRecords()
	{
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore("${game.name}", false);
			byte[] buffer = recordStore.getRecord(1);
			//reading the array of bytes as a ByteArrayInputStream
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);  
			//dealing with it as with an inputstream
			DataInputStream dais = new DataInputStream(bais);

			for (int i = 0; i < 7; i++)
			{
				names[i] = dais.readUTF();
				scores[i] = dais.readInt();
			}
			//closing the store
			if (recordStore != null)
				recordStore.closeRecordStore();
			
			dais.close();
			bais.close();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Reloads first so the check uses the stored table. Only a score strictly above the lowest
	 * entry qualifies: if the lowest is 0, a score of 0 does not.
	 */
	public boolean isHighScore(int score)
	{
		loadRecords();
		//lowest score
		return scores[scores.length - 1] < score;
	}

	/**
	 * Overwrites the lowest entry, then one backward pass of swaps moves it up while it beats the
	 * entry above. This relies on the table being sorted high to low, and ties stay below the
	 * existing entry. For example, inserting 35 into 50, 40, 30, 20, 10, 5, 0 gives 50, 40, 35,
	 * 30, 20, 10, 5.
	 */
	private void insertScore(String name, int score)
	{
		String t0;
		int t1;

		names[scores.length - 1] = name;
		scores[scores.length - 1] = score;

		for(int i = scores.length - 2; i>=0; i--)
		{
			if (scores[i+1] > scores[i])
			{
				//shift by one position
			    t1 = scores[i+1];
	            scores[i+1] = scores[i];
	            scores[i] = t1;

				t0 = names[i+1];
				names[i+1] = names[i];
				names[i]= t0;
	    	}
		}
		saveRecords();
	}
} //end HighScores
