/*
 * Loads an image from external storage, an expansion zip or the app's assets and scales it by the
 * game's texture scale factor, or draws text lines into a new blank bitmap. It then uploads the
 * result as an OpenGL texture through the game's renderer and builds a four-corner vertex buffer
 * sized to it. The `texture` field holds the GPU texture ID, or -9999 when there is none; goSleep
 * frees the ID and dispose also frees the bitmap. Upload recycles the bitmap and sets it to null.
 * So getPixel, drawString and saveBitMap only have pixels for RAM-only textures, or between
 * createQuad and upload.
 */
package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.opengl.GLUtils;
import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D
{	
	
	public int ID = 0;
	public Bitmap bitmap = null;
	public int Width=0; 
	public int Height=0;
	public int hardwareWidth=0;
	public int hardwareHeight=0;
	public FloatBuffer mVertexBuffer; // buffer holding the vertexes
	public int halfHeight = 0;
	public int halfWidth = 0;
	String file;
	private boolean nearest=false;
	
	GameActivity mGame=null; 
	boolean isLoaded = false;
	boolean loadFromSDCard = false;
	
	IntBuffer VertexVBOID;
	
	private final String TAG = "PrilaNor Game Engine";
	 
	int texture;
	
	public Texture2D(GameActivity Game)
	{		
		// -9999 marks "no GPU texture"; isInVRam and goSleep both test for this value.
		texture = -9999;
		this.mGame = Game;
	}
	
	public static Texture2D loadTexture2D(GameActivity Game,String file)
	{
		Texture2D texture = new Texture2D(Game);
		// Returns null if the image could not be opened or decoded; the storage flag is stored
		// only on success, so makeReady reloads from the same source.
		if(!texture.load(file,GameActivity.onSDCard))
		return null;
		texture.loadFromSDCard = GameActivity.onSDCard;
		return texture;
	}
	
	/**
	 * Never returns null; if the file is missing, bitmap stays null and Width and Height stay 0.
	 */
	public static Texture2D loadTexture2DinRAMOnly(GameActivity Game,String file)
	{
		Texture2D texture = new Texture2D(Game);
		texture.loadInRAMOnly(file);
		return texture;
	}
	
	public boolean isInVRam()
	{
		if(texture==-9999)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Automatically calls Texture2D.load with file name and SDCard flag
	 */
	public void makeReady()
	{
		// Relies on file and loadFromSDCard having been set by an earlier load through
		// loadTexture2D.
		this.load(file,loadFromSDCard);
	}
	
	int getBitMapHeight()
	{
		// Divides by the scale factor, so sizes are in unscaled units: a 64 px high bitmap with
		// factor 0.5 reports 128.
		return (int)(bitmap.getHeight() / mGame.textureScaleFactor);
	}
	
	int getBitMapWidth()
	{
		return (int)(bitmap.getWidth() / mGame.textureScaleFactor);
	}

	public Bitmap loadBitMap(int ResID,BitmapFactory.Options options)
	{
		Bitmap bitmap = null;
		try
		{
			// Uses the reciprocal of the scale factor as the sample size: factor 0.5 gives 2,
			// which halves each side while decoding.
			options.inSampleSize = (int)(1f /mGame.textureScaleFactor);
			bitmap = BitmapFactory.decodeResource(mGame.getResources(),ResID, options);
			//we have to set the sample size always to 1 again otherwise it will screw up all other texture loads
			options.inSampleSize = 1;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * On external storage and in the zip, tries the name as given, then with .png, then with .jpg;
	 * assets try .jpg before .png. Returns null if no stream opened or decoding failed.
	 */
	Bitmap loadBitMap(String filename,BitmapFactory.Options options,boolean load_from_sdcard)
	{
		Bitmap bitmap=null;
		InputStream in = null;
		if(load_from_sdcard)
		{
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			try{in = new FileInputStream(path+"/" + GameActivity.SDCardDirectory + filename);}catch(Exception e){}
			if(in == null){try{in = new FileInputStream(path+"/" + GameActivity.SDCardDirectory + filename+".png");}catch(Exception e){}}
			if(in == null){try{in = new FileInputStream(path+"/" + GameActivity.SDCardDirectory + filename+".jpg");}catch(Exception e){}}
			
		}
		else
		{
			if(mGame.dataIsInZip)
			{
				try{in = mGame.expansionFile.getInputStream(filename);}catch(Exception e){}
				if(in == null){try{in = mGame.expansionFile.getInputStream(filename+".png");}catch(Exception e){}}
				if(in == null){try{in = mGame.expansionFile.getInputStream(filename+".jpg");}catch(Exception e){}}
			}
			else
			{
				try
				{
					in = mGame.getAssets().open(filename);
				}
				catch(Exception e)
				{					
					try
					{
						in = mGame.getAssets().open(filename+".jpg");
					}
					catch(Exception e1)
					{
						try
						{
							in = mGame.getAssets().open(filename+".png");
						}
						catch(Exception e2){}
					}					
				}
			}
		}
		
		
		
		if(in != null)
		{
			float scaleFactor = 1f/mGame.textureScaleFactor;
			// A reciprocal strictly between 1 and 2 (factor 0.75 gives 1.33) would truncate to
			// sample size 1. So the image is decoded at full size and scaled exactly instead:
			// 100x100 becomes ceil(75)=75 per side.
			if(scaleFactor > 1 && scaleFactor < 2)
			{
				bitmap = BitmapFactory.decodeStream(in, null, options);
				// Bitmaps 4 px or smaller on either side are kept unscaled.
				if(bitmap != null && bitmap.getWidth() > 4 && bitmap.getHeight() > 4)
				{		
					float scaleWidth = bitmap.getWidth() * mGame.textureScaleFactor;
					float scaleHeight = bitmap.getHeight() * mGame.textureScaleFactor;
					
					scaleWidth = (int)Math.ceil(scaleWidth);
					scaleHeight = (int)Math.ceil(scaleHeight);
					
					
					Bitmap rescaled = Bitmap.createScaledBitmap(bitmap, (int)scaleWidth, (int)scaleHeight, true);
					
					
					// createScaledBitmap can return the same object when the size does not change,
					// and recycling it then would destroy the result.
					if(rescaled != bitmap)
					bitmap.recycle();
					
					bitmap = rescaled;
				}
			}
			else
			{
				// Integer sample size, e.g. factor 0.25 gives 4; factors of 1 or more give 1 or 0,
				// and BitmapFactory treats any value up to 1 as no subsampling.
				options.inSampleSize = (int)(1f /mGame.textureScaleFactor);
				bitmap = BitmapFactory.decodeStream(in, null, options);
				options.inSampleSize = 1;
			}
			
			try
			{
				in.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
		
	public void loadInRAMOnly(String Pfile)
	{
        file =Pfile;
		try
		{
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inScaled=false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			
			Bitmap bitmap_orig;
			file = Pfile;
			bitmap_orig = loadBitMap(Pfile,options,GameActivity.onSDCard);
			
			
			// Makes a mutable ARGB_8888 copy and frees the decoded original.
			bitmap = bitmap_orig == null ? null : bitmap_orig.copy(Bitmap.Config.ARGB_8888, true);
			if(bitmap_orig != null) bitmap_orig.recycle();
			
			
			
			
			 //We have to recheck this again
			if(bitmap == null)
			{
				Log.e(TAG,Pfile+ " not found");
			}						
			else
			{
				Height = getBitMapHeight();
				Width = getBitMapWidth();
			}
			
			
			
		}			
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Coordinates are in the bitmap's stored, already scaled pixels; returns 0 once the bitmap has
	 * been uploaded and released.
	 */
	public int getPixel(int x,int y)
	{
		if(bitmap!=null)
		{
			return bitmap.getPixel(x, y);
		}
		return 0;
	}
	
	public void createTextureFromString(String text,Paint paint)
	{
		// Empty text is replaced by "-" so the measured bounds and the bitmap are not empty.
		if(text.length() == 0)
		text ="-";
		
		String [] textoutput= text.split("\n");
		
		Rect bounds = new Rect();
		paint.getTextBounds(text,0, text.length(), bounds);
		int width = 0;
		// Height starts at the bounds of the whole text and grows by one line step per extra line;
		// width is the widest single line.
		int height = bounds.height();
		// Line step is 1.3 times the text size, as drawString steps, e.g. size 20 gives 26, so
		// three lines 20 px high need 20+26+26=72.
		int delta_height = (int)(paint.getTextSize()+paint.getTextSize()*0.3f);
		
		boolean first =true;
		
		for(String lines:textoutput)
		{			
			if(first == false)
			height += delta_height;
			else
			first = false;
			
			
			paint.getTextBounds(lines,0, lines.length(), bounds);
			
			if(width < bounds.width())
			width = bounds.width();			
		}
		
		
		
		// Order matters: createQuad frees the old GPU texture and makes a blank mutable bitmap,
		// drawString paints into it, and the upload scales it and then drops it.
		createQuad(width,height);
		
		drawString(text,0, 0,paint);
		loadBitMapInVRAM(true);
	}
	
	public void createQuad(int width,int height)
	{
		if(bitmap!=null)
		bitmap.recycle();
		
		// Frees any previous GPU texture so the new bitmap gets a fresh ID when uploaded.
		goSleep();
		
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);				
		bitmap.eraseColor(0);
		
		Height = bitmap.getHeight();
		Width = bitmap.getWidth();
		
		
		isLoaded = true;
	}
	
	public void drawString(String text,int x,int y,Paint paint)
	{
		
		if(bitmap == null)
			Log.e(TAG,file + ".png not in RAM");
		try
		{
			Rect bounds = new Rect();
			paint.getTextBounds(text,0, text.length(), bounds);
			
			Canvas canvas = new Canvas(bitmap);
			
			String [] textoutput= text.split("\n");			
			
			for(String lines:textoutput)
			{
				// Subtracting the bounds offsets moves the top-left of the text's bounds to (x,
				// y); bounds.top is negative for glyphs above the baseline.
				canvas.drawText(lines, x - bounds.left,y - bounds.top,paint);
				y += paint.getTextSize()+paint.getTextSize()*0.3f;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public boolean load(String Pfile,boolean load_from_sdCard)
	{
		file = Pfile;
		try
		{
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inScaled=false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					
			file = Pfile;		
			// The bitmap is already scaled during decoding, so the upload below is told not to
			// scale it again.
			bitmap = loadBitMap(Pfile,options,load_from_sdCard);			
			
			 //We have to recheck this again
			if(bitmap == null)
			{
				Log.e(TAG,Pfile+" not found");
				return false;
			}						
			else
			{
				Height = getBitMapHeight();
				Width = getBitMapWidth();
			}
			
			loadBitMapInVRAM(false);
			return true;
		}			
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Enables/Disables Texture ITerpolation methods. Use this to change between pixel perfect and smooth zoom Textures. false by default (pixel perfect on softwarerendering)
	 */
	public void setNearest(boolean onOff)
	{
		// The software renderer always forces nearest filtering; the renderer is called only when
		// the stored state actually changes.
		if(mGame.softwareRenderer || onOff)
		{
			if(nearest == false)
			{		
				GameActivity.Renderer.setTextureFiltering(GL10.GL_NEAREST, GL10.GL_NEAREST);	
				nearest = true;
			}
		}
		else
		{
			if(nearest)
			{		
				GameActivity.Renderer.setTextureFiltering(GL10.GL_LINEAR, GL10.GL_LINEAR);
				nearest = false;
			}
		}
	}
	
	public void loadBitMapInVRAM(boolean applyScaleFactor) //load BitMap in VRAM with object-IDs
	{
		try
		{
			if(applyScaleFactor)
			{
				// Used for bitmaps made at full size, such as text, which were not scaled while
				// loading; the size check uses the unscaled Width and Height.
				if(mGame.textureScaleFactor != 1 && Height > 4 && Width > 4)
				{
					float scaleWidth = bitmap.getWidth() * mGame.textureScaleFactor;
					float scaleHeight = bitmap.getHeight() * mGame.textureScaleFactor;
					
					scaleWidth = (int)Math.ceil(scaleWidth);
					scaleHeight = (int)Math.ceil(scaleHeight);
					
					
					Bitmap rescaled = Bitmap.createScaledBitmap(bitmap, (int)scaleWidth, (int)scaleHeight, true);
					
					
					if(rescaled != bitmap)
					bitmap.recycle();
					
					bitmap = rescaled;
				}
			}
			
			
			//Create the Object ID from OpenGL
						
			texture = GameActivity.Renderer.createTextureID();
										
			GameActivity.Renderer.bindTexture(this);
			
			
			if(mGame.softwareRenderer || GameActivity.bDontFilterTexture)
			{
				
				GameActivity.Renderer.setTextureFiltering(GameActivity.Renderer.NEAREST, GameActivity.Renderer.NEAREST);
				nearest = true;
			}
			else
			{
				GameActivity.Renderer.setTextureFiltering(GameActivity.Renderer.LINEAR, GameActivity.Renderer.LINEAR);
				nearest = false;
			}
			
			GameActivity.Renderer.setTextureWrapMode(GameActivity.Renderer.CLAMP_TO_EDGE, GameActivity.Renderer.CLAMP_TO_EDGE);			 
						
			
			
			
			// Power-of-two sizes of at least 4, used when non-power-of-two textures fail or are
			// unsupported: 100 gives 128 and 64 stays 64.
			int width2 = getNextOGLSize(bitmap.getWidth());
			int height2 = getNextOGLSize(bitmap.getHeight());
			
			
			
			// First tries a direct upload of any size. If GL reports an error, npotSupported is
			// cleared for the whole game, so later textures skip this attempt and use padded
			// uploads.
			if(mGame.npotSupported)
			{
				
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0); //Do the OpenGL Bitmap magic here
			if(GLES10.glGetError() == 0)
			{
				width2 = bitmap.getWidth();
				height2 = bitmap.getHeight();
			}
			else
			{
				mGame.npotSupported = false;
				
				if(width2 == bitmap.getWidth() && height2 == bitmap.getHeight())
				{			
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);					
				}
				else
				{			
							
					// Allocates a texture of the padded size and copies the bitmap into its
					// top-left corner; the rest of the texture is not covered by the image.
					Bitmap intermediate = Bitmap.createBitmap(width2,height2,Bitmap.Config.ARGB_8888);					
					
					//Use the GLUtils
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, intermediate, 0);
					GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
					
					intermediate.recycle();
					
					width2++;
					height2++;
				}
			}
			
			}
			else
			{
				if(width2 == bitmap.getWidth() && height2 == bitmap.getHeight())
				{			
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);					
				}
				else
				{
							
					Bitmap intermediate = Bitmap.createBitmap(width2,height2,Bitmap.Config.ARGB_8888);					
					
					//Use the GLUtils
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, intermediate, 0);
					GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
					
					intermediate.recycle();
					
					width2++;
					height2++;
				}
			}
						
			
			halfWidth = Width/2;
			halfHeight = Height/2;
			
			
			// Quad size in unscaled units: a 50 px wide bitmap uploaded directly with factor 0.5
			// gives c_dx = 100.
			float c_dx = width2;
			float c_dy = height2;
			
			if(mGame.textureScaleFactor != 1f && Height > 4 && Width > 4)
			{
				c_dx /= mGame.textureScaleFactor;
				c_dy /= mGame.textureScaleFactor;
			}
						
			hardwareWidth = (int)c_dx;
			hardwareHeight = (int)c_dy;
			
			// Four corners at z = 1, in order (0,0), (w,0), (w,h), (0,h).
			float vertices[] = { 
				
					//Vertices according to faces
					//Vertice data							
					0.0f, 0.0f, 1.0f,	
					c_dx, 0.0f, 1.0f, 					
					c_dx, c_dy, 1.0f, // V3						
					0.0f,  c_dy , 1.0f,   			
					
			};
			
			
			// a float has 4 bytes so we allocate for each coordinate 4 bytes
			ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
			// GL reads this direct buffer as raw memory, so it must use the device's native byte
			// order.
			vertexByteBuffer.order(ByteOrder.nativeOrder());
			
			// allocates the memory from the byte buffer
			mVertexBuffer = vertexByteBuffer.asFloatBuffer();
			
			// fill the vertexBuffer with the vertices					
			mVertexBuffer.put(vertices);
			
			// set the cursor position to the beginning of the buffer
			mVertexBuffer.position(0);
			
			
			// The GPU keeps its own copy, so the CPU bitmap is freed here; later pixel reads and
			// saves see null.
			bitmap.recycle();
			bitmap =null;
		}		
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void saveBitMap(String Pfile)
	{
		try (FileOutputStream f = new FileOutputStream(Pfile)) {
			
			// PNG keeps alpha, and JPEG is used otherwise. Any error, including a missing bitmap,
			// is printed and the file is closed.
			if(bitmap.hasAlpha())
			{
				// The quality value 90 only affects JPEG, because PNG is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG,90, f);
			}
			else
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG,90, f);
			}		
		
		} catch (Exception e) 
		{
			e.printStackTrace();
		}				
	}
	
	public void goSleep()
	{
		if(texture == -9999)
		{
			return;
		}
		// Deleting the ID and resetting the marker makes repeated calls do nothing.
		GameActivity.Renderer.deleteTexturID(texture);
		texture = -9999;
	}
	
	public Texture2D dispose()
	{
				
		goSleep();
		
		if(bitmap!=null)
		{
			bitmap.recycle();
		}
		
		bitmap = null;
					
		isLoaded = false;
		mVertexBuffer = null;
		
		// Always returns null, so a caller can clear its reference in the same statement.
		return null;
	
	}

	/**
	 * Returns 4 for inputs below 4, the input itself if it is a power of two, and otherwise the
	 * next power of two: 5 gives 8 and 16 gives 16.
	 */
	int getNextOGLSize(int input)
	{
		if(input < 4)
		return 4;
		
		int i=4;
		
		while(true)
		{			
			if(input < i)
			return i;
			
			if(input == i)
			{
				return input;
			}
				
			i*=2;
		}
		
	}
}
