/*
 * Keeps running player statistics, saves them to an XML document and draws them as a two-column
 * screen. Gameplay code raises the counters through the add methods. saveStatistics writes six
 * counters as attributes, and loadStatistics reads the same six back, either from a byte array or
 * from the file named at construction. highScore is never stored; update rebuilds it every frame
 * from the per-level high scores, and draw shows each label with its value to the right of it.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import com.prilanor.engine.xmlDocWriter;

import org.w3c.dom.Element;

public class CStatistics
{
	/**
	 * Only saveStatistics assigns this, and it holds the document between startDoc and endDoc.
	 */
	xmlDocWriter writer=null;								//document-pointer for interacting with the document
	String filename;										//filename of the statistics-file


	/**
	 * These counters start at zero until loadStatistics fills them; the add methods only ever
	 * increase them.
	 */
	int wavesCompleted;
	int failedEnemys;
	int killedEnemys;
	double gameTime;
	int levelLost;
	int spentMoney;
	int highScore;
	
	MainActivity mainGame;											//reference to current mainGame
	SpriteBatch spriteBatch;
	
	Vector2 failedEnemysPos;
	Vector2 killedEnemysPos;
	Vector2 wavesCompletedPos;
	Vector2 gameTimePos;
	Vector2 levelLostPos;
	Vector2 spentMoneyPos;
	Vector2 highScorePos;

	Vector2 failedEnemysPos2;
	Vector2 killedEnemysPos2;
	Vector2 wavesCompletedPos2;
	Vector2 gameTimePos2;
	Vector2 levelLostPos2;
	Vector2 spentMoneyPos2;
	Vector2 highScorePos2;
	
	public CStatistics(String file, MainActivity game)
	{
		filename=file;
		mainGame=game;
		spriteBatch=GameActivity.spriteBatch;
		// Every coordinate, x included, is multiplied by scalePos.Y, and layoutYOffset is added to
		// y only. Rows sit 50 units apart, from 350 to 650. For example, with scalePos.Y=2 and an
		// offset of 0, the failed-enemies label lands at (200,700).
		failedEnemysPos=new Vector2(mainGame.scalePos.Y*100,mainGame.scalePos.Y*350+mainGame.layoutYOffset);
		killedEnemysPos=new Vector2(mainGame.scalePos.Y*100,mainGame.scalePos.Y*400+mainGame.layoutYOffset);
		wavesCompletedPos=new Vector2(mainGame.scalePos.Y*100,mainGame.scalePos.Y*450+mainGame.layoutYOffset);
		gameTimePos=new Vector2(mainGame.scalePos.Y*100,mainGame.scalePos.Y*500+mainGame.layoutYOffset);
		levelLostPos=new Vector2(mainGame.scalePos.Y*100,mainGame.scalePos.Y*550+mainGame.layoutYOffset);
		spentMoneyPos=new Vector2(mainGame.scalePos.Y*100,mainGame.scalePos.Y*600+mainGame.layoutYOffset);
		highScorePos=new Vector2(mainGame.scalePos.Y*100,mainGame.scalePos.Y*650+mainGame.layoutYOffset);

		// The value column uses the same rows as the labels, shifted to x=360 before scaling.
		failedEnemysPos2=new Vector2(mainGame.scalePos.Y*360,mainGame.scalePos.Y*350+mainGame.layoutYOffset);
		killedEnemysPos2=new Vector2(mainGame.scalePos.Y*360,mainGame.scalePos.Y*400+mainGame.layoutYOffset);
		wavesCompletedPos2=new Vector2(mainGame.scalePos.Y*360,mainGame.scalePos.Y*450+mainGame.layoutYOffset);
		gameTimePos2=new Vector2(mainGame.scalePos.Y*360,mainGame.scalePos.Y*500+mainGame.layoutYOffset);
		levelLostPos2=new Vector2(mainGame.scalePos.Y*360,mainGame.scalePos.Y*550+mainGame.layoutYOffset);
		spentMoneyPos2=new Vector2(mainGame.scalePos.Y*360,mainGame.scalePos.Y*600+mainGame.layoutYOffset);
		highScorePos2=new Vector2(mainGame.scalePos.Y*360,mainGame.scalePos.Y*650+mainGame.layoutYOffset);
	}
	
	/**
	 * Attributes must be written after startDoc and before endDoc, which finishes the document
	 * under the same filename and root name. highScore is left out because update derives it.
	 */
	public void saveStatistics()
	{
		//start document
		writer=MiscHelper.startDoc(filename,"statistics");	//start a new document by using filename and documentname	
				
		MiscHelper.writeAttribute(writer,"wavesCompleted", Integer.toString(wavesCompleted));		//first attribute of node	
		MiscHelper.writeAttribute(writer,"failedEnemys", Integer.toString(failedEnemys));
		MiscHelper.writeAttribute(writer,"killedEnemys", Integer.toString(killedEnemys));
		// gameTime is a double but is written as a float, so after a reload it keeps only float
		// precision.
		MiscHelper.writeAttribute(writer,"gameTime", Float.toString((float)gameTime));
		MiscHelper.writeAttribute(writer,"levelLost", Integer.toString(levelLost));
		MiscHelper.writeAttribute(writer,"spentMoney", Integer.toString(spentMoney));
		
		MiscHelper.endDoc(writer,filename,"statistics");
	}
	
	/**
	 * A non-null byte array takes priority over the stored file. If neither source opens, doc is
	 * null and all counters keep their current values.
	 */
	public void loadStatistics(byte[] ba)
	{
		xmlDoc doc;
		//open the statistics-document and get a xmlDoc-pointer to it
		if(ba!=null)			//ba is a byte-array holding the document
		{
			doc=MiscHelper.openDoc(ba);
		}
		else					//a file from internal memory
		{
			doc=MiscHelper.openDoc(filename);
		}
		
		if(doc!=null)			//loading and starting of the documents was succesfull
		{
			Element node=MiscHelper.loadDoc(doc);		//elementpointer-structure
			wavesCompleted=MiscHelper.parseIntegerOfElementAttribute(node, "wavesCompleted");
			failedEnemys=MiscHelper.parseIntegerOfElementAttribute(node, "failedEnemys");
			killedEnemys=MiscHelper.parseIntegerOfElementAttribute(node, "killedEnemys");
			gameTime=MiscHelper.parseFloatOfElementAttribute(node, "gameTime");
			levelLost=MiscHelper.parseIntegerOfElementAttribute(node, "levelLost");
			spentMoney=MiscHelper.parseIntegerOfElementAttribute(node, "spentMoney");
		}
	}
	
	public void update(float dt)
	{
		// The back key and a touch that ends this frame (down last frame, up now) both lead back
		// to the menu.
		if(mainGame.isPressedBack())
		{
				mainGame.switchGameMode(MainActivity.EGMODE.GMODE_MENU);
		}

		//getSwipe-event by touching up
		if(!mainGame.currentToucheState.AnyTouch()&&mainGame.previousToucheState.AnyTouch())			//touch is up now but down in previous frame
		{
			mainGame.switchGameMode(MainActivity.EGMODE.GMODE_MENU);
		}
		
		//sum up the highscores of all levels
		highScore=0;
		for(int i=0;i<mainGame.levels;i++)
		{
			highScore+=mainGame.level[i].highscore;
		}
	}
	
	public void draw(Color col)
	{
		spriteBatch.Begin();
		spriteBatch.Draw(mainGame.standardBackTexture, Vector2.Zero, col);
		spriteBatch.DrawString(mainGame.Font,"Missed Enemies:", failedEnemysPos,col);
		spriteBatch.DrawString(mainGame.Font,Integer.toString(failedEnemys), failedEnemysPos2,col);
		
		spriteBatch.DrawString(mainGame.Font,"Killed Enemies:", killedEnemysPos,col);
		spriteBatch.DrawString(mainGame.Font,Integer.toString(killedEnemys), killedEnemysPos2,col);
		
		spriteBatch.DrawString(mainGame.Font,"Waves Completed:", wavesCompletedPos,col);
		spriteBatch.DrawString(mainGame.Font,Integer.toString(wavesCompleted), wavesCompletedPos2,col);
		
		spriteBatch.DrawString(mainGame.Font,"Played Time:", gameTimePos,col);
		// Game time is drawn as a split string rather than as raw seconds.
		spriteBatch.DrawString(mainGame.Font,getLevelTimeString(), gameTimePos2,col);
		
		spriteBatch.DrawString(mainGame.Font,"Level Lost:", levelLostPos,col);
		spriteBatch.DrawString(mainGame.Font,Integer.toString(levelLost), levelLostPos2,col);

		spriteBatch.DrawString(mainGame.Font,"Spent Money:", spentMoneyPos,col);
		spriteBatch.DrawString(mainGame.Font,Integer.toString(spentMoney), spentMoneyPos2,col);

		spriteBatch.DrawString(mainGame.Font,"Highscore:", highScorePos,col);
		spriteBatch.DrawString(mainGame.Font,Integer.toString(highScore), highScorePos2,col);
		spriteBatch.End();
	}
	
	public void addSpentMoney(int price)
	{
		spentMoney+=price;
	}
	public void addWavesCompleted()
	{
		wavesCompleted++;
	}
	public void addFailedEnemys()
	{
		failedEnemys++;
	}
	public void addKilledEnemys()
	{
		killedEnemys++;
	}
	public void addgameTime(float time)
	{
		gameTime+=time;
	}
	
	/**
	 * Drops the fractional seconds, then splits off whole days, hours and minutes in turn, keeping
	 * the remainder each time. Example: gameTime=90061.7 becomes 90061, giving days=1 and
	 * remainder 3661, hours=1 and remainder 61, minutes=1, seconds=1, so "1 days 1 h 1 min 1 sec
	 * ".
	 */
	public String getLevelTimeString()
	{
		int time=(int)gameTime;
		int days=time/86400;
		time-=86400*days;		//resttime after extracting the days
		int hours=time/3600;	
		time-=hours*3600;
		int minutes=time/60;
		time-=minutes*60;
		int seconds=time;
		
		return Integer.toString(days)+" days "+Integer.toString(hours)+" h "+Integer.toString(minutes)+" min "+seconds+" sec ";
	}
	
	public void addLevelLosed()
	{
		levelLost++;
	}
}
