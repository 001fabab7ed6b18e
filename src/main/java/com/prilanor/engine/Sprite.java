/*
 * Holds one queued 2D draw operation and carries it out on the shared renderer when draw() is
 * called. A Begin entry switches to 2D mode and loads its own model matrix and blend state. Other
 * entries draw either a textured quad or a text string from a SpriteFont. Drawing entries build
 * their transform on top of the game's current model matrix, which a preceding Begin sets, and
 * restore that matrix afterwards. drawString and drawChar tell grid fonts from per-character XML
 * fonts by whether the font has a shared vertex buffer, and the static lastVBO and lasttexture
 * fields, shared by all sprites, record which buffers were last handed to the renderer.
 */
package com.prilanor.engine;

import java.nio.FloatBuffer;

public class Sprite {

	/**
	 * The VBO whose texture coordinates were last set, shared by every sprite, so drawImage can
	 * skip setting them again when consecutive sprites use the same VBO; any path that sets the
	 * tex-coord buffer another way sets this to null.
	 */
	static VBO lastVBO=null;
	/**
	 * Set by setVertexP to the texture whose quad became the vertex positions; paths that set a
	 * different vertex buffer reset it to null.
	 */
	static Texture2D lasttexture=null;
	enum EType
	{ 
		None,
		Begin,
		Draw,
		Font
	};
	/**
	 * Begin configures the renderer, Font draws string with spriteFont, and any other value draws
	 * texture through vbo.
	 */
	public  EType type;
	
	/**
	 * Read only by Begin entries, which load it as the game's current model matrix.
	 */
	CMatrix modelMatrix=null;
	GameActivity gameActivity;
	
	public float x;
	public float y;
	public float angle;
	public float scaleX,scaleY;
	public BlendState blend;
	public Texture2D texture;
	public SpriteFont spriteFont;
	int spriteEffects=SpriteEffects.None;
	public VBO vbo;
	/**
	 * When vbo is this very object, flips shift by the texture's full hardware size instead of its
	 * image size.
	 */
	public VBO tmpVbo=null;
	String string;
	/**
	 * When set, replaces the texture's own quad as vertex positions in drawImage.
	 */
	FloatBuffer mCustomVertexBuffer=null;
	public float originX;
	public float originY;
	public Color color;
	
	boolean pixelPerfect=false;
	
	public Sprite(GameActivity gameActivity)
	{
		this.gameActivity=gameActivity;
		
		// Starts as fully transparent black.
		color=new Color(0.0f,0.0f,0.0f,0.0f);
		modelMatrix=null;
	}
	/**
	 * Draws one glyph at the current matrices. For grid fonts only the tex coords change per glyph
	 * and the sprite's own vbo supplies the indices; for XML fonts the code indexes its own VBO,
	 * so c must be within m_VBOs.
	 */
	void drawChar(int c)
	{
		if(spriteFont.mVertexBuffer!=null)
		{
			// Only the low byte selects a grid cell, and masking it with 0x7F below skips code 160
			// as well as 32; 'A' (65) is column 1, row 4, index 65.
			int character=c & 0xff;
			// space characters are not drawn
			if((character & 0x7F)==32)
				return;
			
			// Tests the sprite's y field, not the string's line offset, so a sprite placed a line
			// height or more above zero draws no grid glyphs.
			if(y<=-spriteFont.Height)
				return;

			// The tex-coord buffer changes below, so the cached VBO is no longer current.
			lastVBO=null;

			// glyphs are laid out in a 16x16 grid
			GameActivity.Renderer.setTexCoordBuffer(spriteFont.mTexBuffer[(character&0xF)+((character>>4)*16)]);
			
			GameActivity.Renderer.calcProjectionModelViewMatrixAndDrawTriangles(6, vbo.mIndexBuffer);		
			return;
		}
		lastVBO=null;
		
		GameActivity.Renderer.setVertexPositionsBuffer(spriteFont.m_VBOs[c].mVertexBuffer);
		GameActivity.Renderer.setTexCoordBuffer(spriteFont.m_VBOs[c].mTexBuffer);

		GameActivity.Renderer.calcProjectionModelViewMatrixAndDrawTriangles(6, spriteFont.m_VBOs[c].mIndexBuffer);
	}
    /**
     * Places each glyph by translating from a saved copy of the starting model matrix, so x and y
     * are absolute offsets within the string rather than accumulated steps.
     */
    public void drawString(String str)
    {
    	boolean cuttedFont=(spriteFont.mVertexBuffer!=null);
		GameActivity.Renderer.bindTexture(spriteFont.bitMaptexture);
    	if(spriteFont.mVertexBuffer!=null)
    		GameActivity.Renderer.setVertexPositionsBuffer(spriteFont.mVertexBuffer);
		// The vertex buffer may just have been replaced, so the texture cache is cleared.
		lasttexture=null;
		
    	int len=str.length();
		
    	if(len<1)
    		return;
    	// a leading line break moves the rest of the string one line down
    	if(str.charAt( 0 )=='\n')
    	{
    		// This shift is not undone here; draw restores the whole matrix afterwards.
    		CMatrix.translateM(gameActivity.modelMatrix,0,spriteFont.Height,0);
    		drawString(str.substring(1));
    		return;
    	}
    	
    	float x=0.f;
    	float y=0.f;
    	if(cuttedFont)
		{
    		try {
    		// Shifts the first glyph left by half the unused part of its square cell so its
    		// visible edge starts at zero: rectSize 32 and width 12 give x = -10. A first
    		// character outside charWidth ends the call with nothing drawn.
    		x=-(spriteFont.rectSize-spriteFont.charWidth[str.charAt( 0 )])/2.0f;
    		}
    		catch(Exception e)
    		{
    			return;
    		}
		}
    	gameActivity.copyMatrix(gameActivity.modelMatrix,spriteFont.backupFontMatrix);

		int offs=0;
    	for(offs=0;offs < len; offs++)
    	{
    		int width=0;
    		try {
    		    // Characters outside the width table count as width 0, so they are neither drawn
    		    // nor advanced past.
    		    width=spriteFont.charWidth[ str.charAt( offs ) ];
    		}
    		catch(Exception e)
    		{
    		}

    		CMatrix.translateM(gameActivity.modelMatrix,x,y,0);
    		
    		if(width>0)
    		{
    		  drawChar(str.charAt( offs ));
    		  // Grid glyphs sit centred in their cells, so the pen moves half this width here and
    		  // half the next glyph's width below: widths 12 then 8 move it 6+4 = 10. XML glyphs
    		  // advance by their full width.
    		  x+=(cuttedFont)? spriteFont.charWidth[str.charAt( offs )]/2:spriteFont.charWidth[str.charAt( offs )];
    		}
			if(offs==len-1)
				break;
    		if(cuttedFont)
    		{
    			if(width>0)
    			try {
    				x+=spriteFont.charWidth[str.charAt( offs+1 )]/2;
    			}
        		catch(Exception e)
        		{
        		}
    		}
    		// each following line break skips the newline and starts the next line
    		while(offs<len-1 && str.charAt( offs+1 )=='\n')
    		{
    			if(cuttedFont)
    			{
    				if(offs+1<len-1)
    				{
    					int w2=0;
    					try {
    					    w2=spriteFont.charWidth[str.charAt( offs+2 )];
    					}
    					catch(Exception e)
    					{
    					}
    					// Re-centres the first glyph of the new line the same way as the first
    					// glyph of the string.
    					x=-(spriteFont.rectSize-w2)/2.0f;
    				}
    				else
    					x=0;
    				y+=spriteFont.Height;
    				offs++;
    			}
    			else
    			{
    				offs++;
    				y+=spriteFont.Height;
    				x=0;
    			}
    		}
    		
    		// Resets to the saved base so the next translate uses absolute offsets.
    		gameActivity.copyMatrix(spriteFont.backupFontMatrix, gameActivity.modelMatrix);    		
      	}   	
    }
	/**
	 * Expects draw to have set the projection-model-view matrix; a texture without a quad is still
	 * bound but nothing is drawn.
	 */
	public void drawImage()
	{
		if(texture==null)
			return;
		GameActivity.Renderer.bindTexture(texture);
		if(texture.mVertexBuffer==null)
			return;

		if(mCustomVertexBuffer==null)
		{
			setVertexP(texture);
		}
		else
		{
	    	GameActivity.Renderer.setVertexPositionsBuffer(mCustomVertexBuffer);
	    	lasttexture=null;
		}	
    	// Tex coords are set again only when this VBO differs from the last one used.
    	if(lastVBO!=vbo)
        {
      		setTexCoordP(vbo);
        }
    	GameActivity.Renderer.drawTriangles(6,vbo.mIndexBuffer);   			
	}
    void setVertexP(Texture2D texture)
    {
    	GameActivity.Renderer.setVertexPositionsBuffer(texture.mVertexBuffer);
    	lasttexture=texture;
    }
    void setTexCoordP(VBO vbo)
    {
  		GameActivity.Renderer.setTexCoordBuffer(vbo.mTexBuffer);
  		lastVBO=vbo;	
    }
	public void draw() {
			
		GameActivity.pixelPerfect=pixelPerfect;
		
		if(type==EType.Begin)
		{
			GameActivity.Renderer.set2DMode();
			
			gameActivity.loadModelMatrix(modelMatrix);
			
			GameActivity.Renderer.setBlendState(blend);
			return;
		}
		
		// Saves the incoming matrix so the transform below affects only this sprite.
		gameActivity.copyMatrix(gameActivity.modelMatrix,gameActivity.backupMatrix);

		//pos
		CMatrix.translateM(gameActivity.modelMatrix,x,y,0);
		// Steps run as position, rotation, scale, then the origin shift, so rotation and scaling
		// pivot on the origin and x,y is where the origin lands.
		if(angle!=0)
			CMatrix.rotateM(gameActivity.modelMatrix,angle,0,0,1);
		if(scaleX!=1.0f || scaleY!=1.0f)
			CMatrix.scaleM(gameActivity.modelMatrix,scaleX,scaleY,0);
		
		if(originX!=0.0f || originY!=0.0f)
		{
			CMatrix.translateM(gameActivity.modelMatrix,-originX,-originY,0);
		}
		
		// 6 mirrors both axes, 2 mirrors x, 4 mirrors y
		if(spriteEffects==6)
		{
  		  CMatrix.scaleM(gameActivity.modelMatrix,-1,-1,1);
  		  // After mirroring, the quad is shifted back by its size so it covers the same area: the
  		  // full hardware size for tmpVbo, otherwise the image size, since
  		  // -hardwareWidth+(hardwareWidth-Width) is -Width (128 and 100 give -100).
  		  if(vbo==tmpVbo)
  		    CMatrix.translateM(gameActivity.modelMatrix,-texture.hardwareWidth,-texture.hardwareHeight,0);  		  
  		  else
    	    CMatrix.translateM(gameActivity.modelMatrix,-texture.hardwareWidth+(texture.hardwareWidth-texture.Width),-texture.hardwareHeight+(texture.hardwareHeight-texture.Height),0);
		}
		else
		{
	  		if(spriteEffects==SpriteEffects.FlipHorizontally)
	  		{
		  	  CMatrix.scaleM(gameActivity.modelMatrix,-1,1,1);
	  		  if(vbo==tmpVbo)
	  			  CMatrix.translateM(gameActivity.modelMatrix,-texture.hardwareWidth,0,0);
	  		  else
		  	  CMatrix.translateM(gameActivity.modelMatrix,-texture.hardwareWidth+(texture.hardwareWidth-texture.Width),0,0);
	  		}
	  		
	  		if(spriteEffects==SpriteEffects.FlipVertically)
	  		{
		  	  CMatrix.scaleM(gameActivity.modelMatrix,1,-1,1);
	  		  if(vbo==tmpVbo)
	  		    CMatrix.translateM(gameActivity.modelMatrix,0,-texture.hardwareHeight,0);
	  		  else
		  	    CMatrix.translateM(gameActivity.modelMatrix,0,-texture.hardwareHeight+(texture.hardwareHeight-texture.Height),0);
	  		}
		}
		
		// Font entries set no projection matrix here; drawChar computes it for each glyph.
		if(type==EType.Font)
			drawString(string);
		else {
			GameActivity.Renderer.calcAndSetProjectionModelViewMatrix(gameActivity.modelMatrix,gameActivity.viewMatrix);
			drawImage();
		}
		
		// Restores the matrix saved above so the next sprite starts from the same base.
		gameActivity.copyMatrix(gameActivity.backupMatrix,gameActivity.modelMatrix);
	}

}
