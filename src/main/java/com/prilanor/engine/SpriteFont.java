/*
 * Loads a bitmap font and keeps the per-character widths, texture and geometry that Sprite uses to
 * draw text. load first tries an ini-described 16x16 glyph grid, building one shared quad plus
 * texture coordinates for each character code. When the ini file cannot be opened it falls back to
 * an XML description that gives each character its own quad. Which format loaded shows in
 * mVertexBuffer, which is non-null only for the grid, and MeasureString sizes text from the same
 * width table and Height.
 */
package com.prilanor.engine;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpriteFont {

	GameActivity gameActivity;
	/**
	 * Advance width for each character, indexed directly by character code.
	 */
	int[] charWidth;
	/**
	 * Side of a square grid cell, equal to Height for ini fonts; drawing uses it to centre glyphs.
	 */
	int rectSize;
	/**
	 * Line height: one grid row for ini fonts, the tallest glyph for XML fonts.
	 */
	public int Height=0;
	Texture2D bitMaptexture;
	/**
	 * Set only by loadIni; Sprite takes a non-null value to mean a grid font.
	 */
	public FloatBuffer mVertexBuffer;
	public FloatBuffer[] mTexBuffer;
	/**
	 * Per-character quads from XML, indexed by key; keys not listed stay null.
	 */
	public VBO[] m_VBOs;
	/**
	 * Scratch matrix that Sprite.drawString saves its base model matrix into.
	 */
	CMatrix backupFontMatrix;
	/**
	 * Result object of MeasureString, overwritten on each call.
	 */
	Vector2 Measure;
	
	public SpriteFont(GameActivity gameActivity)
	{
		this.gameActivity=gameActivity;
		backupFontMatrix=new CMatrix();
		mVertexBuffer=null;
		mTexBuffer=null;
		m_VBOs=null;
		Height=0;
		Measure=new Vector2();
	}
	public void dispose()
	{
		if(bitMaptexture!=null)
			bitMaptexture.dispose();
		bitMaptexture=null;
	}

	/**
	 * Returns the widest line and the line count times Height, using full widths: "ab\nc" with
	 * widths 10, 12, 8 and Height 20 gives X 22 and Y 40. Empty text returns Vector2.Zero instead
	 * of Measure.
	 */
	public Vector2 MeasureString(String str)
	{
		Measure.X=0;
		Measure.Y=0;
    	float x=0.f;
    	float y=0.f;

    	int len=str.length();
    	if(len<1)
    		return Vector2.Zero;

		for (int offs=0;offs < len; offs++)
    	{
    		// a line break at the start or right after another one adds an empty line
    		if(str.charAt( offs )=='\n')
    		{
    			y+=Height;
    			continue;
    		}
    		int width=-1;
    		try {
    		  width=charWidth[ str.charAt( offs ) ];
    		}
    		catch(Exception e)
    		{
    		}
    		// A character outside the width table stops measuring at that point.
    		if(width==-1)
    			break;
    		else
    		  x+=width;
    		if(offs==len-1)
    			break;
    		// a line break skips the newline and starts the next line
    		if(str.charAt( offs+1 )=='\n')
    		{
    			if(Measure.X<x)
    		  	Measure.X=x;
    			y+=Height;
    			offs++;
    			x=0;
    		}
      	}
		if(Measure.X<x)
  		  Measure.X=x;
		// Adds one line height for the last line.
		Measure.Y=y+Height;
    	return Measure;
	}
	/**
	 * Returns false only when the ini file cannot be opened from any source; once it is opened the
	 * method returns true even if reading the widths fails.
	 */
	public boolean loadIni(GameActivity gameActivity,String fileName)
	{
		InputStream is;
		if(charWidth==null)
		  charWidth=new int[256];
		if(mTexBuffer==null)
			mTexBuffer=new FloatBuffer[256];
		try {
			if(this.gameActivity.dataIsInZip)
			  is = this.gameActivity.expansionFile.getInputStream(fileName+".ini");
			else
		      is = gameActivity.getAssets().open(fileName+".ini");
		} catch (Exception e) {
			   String extstoragedir= Environment.getExternalStorageDirectory().getAbsolutePath();	
			try {
			    is = new FileInputStream( extstoragedir + "/" + GameActivity.SDCardDirectory + fileName + ".ini" );
			} catch (Exception ex) {
				return false;
			}
		}
		if (is == null) {
			return false;
		}

		// The font texture is loaded with the scale factor forced to 1, and the caller's value is
		// restored afterwards.
		float tmpTexScale=gameActivity.textureScaleFactor;
		gameActivity.textureScaleFactor=1;
		bitMaptexture=gameActivity.Content.LoadTexture2D(fileName);
		gameActivity.textureScaleFactor=tmpTexScale;
		// The texture is split into 16x16 cells: 512x256 gives cells 32 wide and 16 high.
		Height=bitMaptexture.Height/16;
		rectSize=Height;
		int cellWidth=bitMaptexture.Width/16;
		byte buffer[] = new byte[4096];
		try {
			// A single read of at most 4096 bytes; text beyond what this call returns is not
			// parsed.
			is.read(buffer);
			is.close();
			String iniFile = new String( buffer, "ASCII" );
			if(iniFile.indexOf("[Char Widths]")!=-1)
			{
				int pos=0;
				int searchFrom=0;
				// Looks up keys 0 to 254 in turn, each search starting where the previous value
				// began, so keys must appear in ascending order and charWidth[255] is never set
				// here. An exception ends the loop, keeping the widths read so far.
				int iterationNum=255;
			    for(int x=0,i=0;iterationNum>0;iterationNum--,i++)
			    {
			    	String strSearch=""+i + "=";
			    	int keyStart=iniFile.indexOf(strSearch, searchFrom);
			    	// The value runs to the newline, or to the end of the text on the last line; trim
			    	// drops a "\r" and the buffer's unused zero bytes. "65=12\r\n" yields "12".
			    	int lineEnd=iniFile.indexOf("\n", keyStart);
			    	if(lineEnd==-1)
			    		lineEnd=iniFile.length();
					pos=keyStart+strSearch.length();
					char[]widthChars=new char[lineEnd-pos];
					iniFile.getChars(pos, lineEnd, widthChars, 0);
			    	int width=(Integer.parseInt(String.copyValueOf(widthChars).trim()));
			    	charWidth[x++]=width;
			    	searchFrom=pos;
			    }
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
		float w=cellWidth;
		float h=Height;
		// One shared quad the size of a cell at z=1, reused for every glyph.
		float[] charVertex =new float[]
		{
			0,0,1,//x,y,z
			w,0,1,//x,y,z
			w,h,1,//x,y,z
			0, h,1//x,y,z
		};
		ByteBuffer bb;
		bb = ByteBuffer.allocateDirect(charVertex.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(charVertex);
        mVertexBuffer.position(0);
        
		// Builds tex coords cell by cell, stored at column + row*16: in a 512x512 texture, code 65
		// (column 1, row 4) gets u 0.0625 to 0.125 and v 0.25 to 0.3125.
		for(int y=0,h2=0;y<16;y++,h2+=Height)
			for(int x=0,w2=0;x<16;x++,w2+=cellWidth)
			{
				float texWidth=bitMaptexture.Width;
				float texHeight=bitMaptexture.Height;
				float texCoord[]=new float[]
				{
					w2/texWidth,h2/texHeight,//x,y
					(w2+w)/texWidth,h2/texHeight,//x,y
					(w2+w)/texWidth,(h2+h)/texHeight,//x,y
					w2/texWidth, (h2+h)/texHeight//x,y
				};
		        ByteBuffer bb2 = ByteBuffer.allocateDirect(texCoord.length * 4);
		        bb2.order(ByteOrder.nativeOrder());
		        mTexBuffer[x+y*16] = bb2.asFloatBuffer();
		        mTexBuffer[x+y*16].put(texCoord);
		        mTexBuffer[x+y*16].position(0);
		}		
		return true;
	}

	/**
	 * Expects a root element naming the texture in its file attribute and character elements with
	 * a key plus x, y, width and height children. A failure to open or parse prints the stack
	 * trace and returns, leaving the font with no texture or glyphs.
	 */
	public void loadXml(GameActivity gameActivity,String fileName)
	{
		ByteArrayInputStream ARin=null;
		String xmlString=fileName + ".xml";
	    InputStream is = null;
	    Document doc=null;
	    DocumentBuilder db = null;
		try {
		    DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
		    // external entities are not resolved
		    try {
		        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    } catch (Exception e) {
		    }
		    db = dbf.newDocumentBuilder();
		} catch (Exception e) {
		}
		try {
	    	// The source is chosen by GameActivity.onSDCard alone, with none of the fallback
	    	// loadIni uses.
	    	if(GameActivity.onSDCard==false)
	    	{
	    		if(gameActivity.dataIsInZip)
	    		  is = gameActivity.expansionFile.getInputStream(xmlString);
	    		else
                  is = gameActivity.getAssets().open(xmlString);
	    	}    	    		
	    	else
	    	{
	    		String extstoragedir= Environment.getExternalStorageDirectory().getAbsolutePath();		    		
                is = new FileInputStream( extstoragedir + "/" + GameActivity.SDCardDirectory + xmlString );
	    	}
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			StringBuilder total = new StringBuilder();
			String line;
			// readLine drops line breaks, so the text is parsed with none.
			while ((line = r.readLine()) != null) {
			    total.append(line);
			}
			ARin = new ByteArrayInputStream(total.toString().getBytes("UTF8"));

		    is.close();		    
            doc = db.parse(ARin);
        } catch (Exception e) {
           e.printStackTrace();
           return;
        }
        
        xmlDoc xmlDoc=new xmlDoc();
      
        xmlDoc.document=doc;

        Element ele=MiscHelper.loadDoc(xmlDoc);
        
        String texturePath=MiscHelper.parseStringOfNodeAttribute(ele,"file");
        if(texturePath.length()>0)
        {
			float tmpTexScale=gameActivity.textureScaleFactor;
			gameActivity.textureScaleFactor=1;
        	bitMaptexture=gameActivity.Content.LoadTexture2D(texturePath);
			gameActivity.textureScaleFactor=tmpTexScale;
					
            NodeList nodes = ele.getElementsByTagName("character");

    		// A first pass finds the largest key so the arrays can be indexed by key directly:
    		// keys 32 to 126 give arrays of 127.
    		int max_key=0;
    		for (int i = 0; i < nodes.getLength(); i++) 
    		{
    			int ch=MiscHelper.parseIntegerOfNamedNodeMapItem(nodes.item(i).getAttributes(),"key");
    			max_key=Math.max(ch,max_key);
    		}
    		max_key++;
    		charWidth=new int[max_key];
    		mTexBuffer=new FloatBuffer[max_key];    	
    		m_VBOs= new VBO[max_key];
        	            	
        	// Declared outside the loop, so a character lacking one of the four children keeps the
        	// previous character's value.
        	float x=0,y=0,w=0,h=0;
        	for (int i = 0; i < nodes.getLength(); i++) 
        	{
        		Node node=nodes.item(i);
        		int ch=MiscHelper.parseIntegerOfNamedNodeMapItem(node.getAttributes(),"key");

            	for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) 
            	{
            	    if (child.getNodeName().equalsIgnoreCase("x")) 
            	    	x=Integer.parseInt(child.getFirstChild().getNodeValue());
            	    if (child.getNodeName().equalsIgnoreCase("y")) 
                    	y=Integer.parseInt(child.getFirstChild().getNodeValue());
            	    if (child.getNodeName().equalsIgnoreCase("width")) 
                    	w=Integer.parseInt(child.getFirstChild().getNodeValue());
            	    if (child.getNodeName().equalsIgnoreCase("height")) 
                    	h=Integer.parseInt(child.getFirstChild().getNodeValue());
            	}

    			// u,v are the glyph's top-left corner and u2,v2 its size, both scaled by the
    			// hardware size: x 64 and width 16 in a 256-wide texture give u 0.25 and u2
    			// 0.0625.
    			float u=x/bitMaptexture.hardwareWidth;
    			float v=y/bitMaptexture.hardwareHeight;
    			float u2=w/bitMaptexture.hardwareWidth;
    			float v2=h/bitMaptexture.hardwareHeight;
    			if(Height<h)
    			  Height=(int)h;
    			
    			m_VBOs[ch]=new VBO();
    			m_VBOs[ch].createQuadWithTextureCoords(w,h,u,v,u2,v2);
    			charWidth[ch]=(int)w;
        	}
        }
        
		// Also reached when the file attribute is empty, in which case no glyphs were built.
		try {
			ARin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void load(GameActivity gameActivity,ContentManager Content, String fontName)
	{
		if(loadIni(gameActivity,fontName)==false)
		{
			loadXml(gameActivity,fontName);
		}
	}
	 
	public static SpriteFont loadSpriteFont(GameActivity gameActivity, ContentManager Content,String name)
	{
		SpriteFont spriteFont=new SpriteFont(gameActivity);
		spriteFont.load(gameActivity, Content, name);
		return spriteFont;
	}

	/**
	 * Delegates to the font texture, so a texture must have loaded first.
	 */
	public void makeReady() {
		bitMaptexture.makeReady();	
	}
}
