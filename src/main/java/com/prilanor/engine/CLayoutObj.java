/*
 * Builds and drives a tree of layout elements read from an XML file, where each object links to
 * its first child, its next and previous siblings and its parent. load reads the file text from
 * the expansion archive, the app assets or external storage and parses it with DOM. loadNode then
 * turns each element's attributes into position, size, font, image or animation, alignment, blend
 * and scroll speed before recursing into its children, and init walks the finished tree. After
 * loading, the tree is scrolled with the offset methods, advanced with updateAll, hit-tested, and
 * drawn with drawAll or draw, which expect the game's sprite batch to be between Begin and End. An
 * optional listener supplies new instances and is called on load, init, draw and dispose.
 */
package com.prilanor.engine;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CLayoutObj
{
	/**
	 * Opacity, 1 meaning opaque; any other value replaces all four tint channels when drawing, so
	 * 0.5 gives (0.5,0.5,0.5,0.5).
	 */
	public float alpha=1.0f;
	private static final String TAG = "PRILANOR";
	/**
	 * Top-left of the element after alignment, without the scroll offset; Left and Top hold the
	 * same position truncated to int.
	 */
	public Vector2 pos;
	/**
	 * Scratch destination rectangle, rewritten on every draw.
	 */
	public CRectangle rectangle;
	public CAnimObject anim;
	public Texture2D image;
	public SpriteFont font;
	/**
	 * Drawn size, set from the XML, or else from the image, the animation texture or the measured
	 * text.
	 */
	public int Width,Height,Top,Left;
	public String text;
	public String name;
	public int spriteEffects = SpriteEffects.None;
	public BlendState blendState = BlendState.AlphaBlend;
	public boolean visible = true;
	public float rotation;
	/**
	 * Alignment flags from valign and halign; setupAlignment uses them to place pos relative to
	 * backupPos.
	 */
	boolean vCenter = false;
	boolean hCenter = false;
	boolean vBottom = false;
	boolean hRight = false;
	/**
	 * Copied into the static GameActivity.pixelPerfect before this object draws; the XML attribute
	 * pixelperfect=1 turns it on.
	 */
	boolean pixelPerfect = GameActivity.bDontFilterTexture;
	/**
	 * Scratch values, overwritten in every draw call of this object.
	 */
	Vector2 tmpVector2 = new Vector2();
	Color tmpColor = new Color(Color.White);
	/**
	 * Scroll offset, added to pos by drawAll and by the hit tests; xspeed and yspeed scale offsets
	 * passed to addOffset and addOffsetAll, and the page offsets at load.
	 */
	public float XOffset,YOffset,xspeed=1,yspeed=1;
	public float ParentXOffset,ParentYOffset;
	/**
	 * When true, draws use origin (0,0) instead of the texture centre.
	 */
	public boolean dontScaleOrigin = false;
	CLayOutObjListener listener;
	Vector2 posi = new Vector2();
	/**
	 * Anchor read from the XML top and left before alignment; setupAlignment always recomputes pos
	 * from it, so realigning after a size change does not drift.
	 */
	public Vector2 backupPos = new Vector2();
	public GameActivity mainGame;
	/**
	 * Tree links: childobj is the first child, nextobj and prevobj chain siblings, and parentobj
	 * points to the element that owns the chain.
	 */
	public CLayoutObj nextobj=null,prevobj=null,childobj=null,parentobj=null;
	
	/**
	 * Set by loadNode when the XML gives a nonzero width or height, so that setImage and setAnim
	 * keep that size; setText ignores these flags.
	 */
	public boolean dontSetWidth = false;
	public boolean dontSetHeight = false;
	
	public CLayoutObj(GameActivity game)
	{
		mainGame = game;
		pos = new Vector2();
		rectangle = new CRectangle();
	}

	/**
	 * Takes its size from the animation's current texture unless fixed, then realigns; with null
	 * it only clears the animation and leaves size and position unchanged.
	 */
	public void setAnim(CAnimObject _anim)
	{
		anim = _anim;
		if (anim!=null)
		{	
			if (!dontSetWidth)
				Width = anim.getTexture().Width;
			if (!dontSetHeight)
				Height = anim.getTexture().Height;
			setupAlignment(this);
		}
	}
	
	/**
	 * Same as setAnim, for a still image.
	 */
	public void setImage(Texture2D img)
	{
		image = img;
		if (image!=null)
		{
			if (!dontSetWidth)
				Width = image.Width; 
			if (!dontSetHeight)
				Height = image.Height;
			setupAlignment(this);
		}
	}
	
	/**
	 * Recursing through childobj and nextobj, this reaches this object, its whole subtree and
	 * every sibling after it.
	 */
	public void setAlphaAll(float a)
	{
		if (childobj!=null)
			childobj.setAlphaAll(a);
		if (nextobj!=null)
			nextobj.setAlphaAll(a);
		alpha = a;
	}
	
	/**
	 * Reaches this object and its descendants, with their following siblings, but not this
	 * object's own siblings.
	 */
	public void setAlpha(float a)
	{
		if (childobj!=null)
			childobj.setAlphaAll(a);
		alpha = a;
	}
	
	/**
	 * The size comes from the font's measurement only when the string is non-empty and a font is
	 * already set, so the font must be assigned first; loadNode reads the font attribute before
	 * text.
	 */
	public void setText(String s)
	{
		text = s;
		if (text.length()>0 && font!=null)
		{
			Vector2 v = font.MeasureString(text);
			Width = (int)v.X;
			Height = (int)v.Y;
			setupAlignment(this);
		}
	}
	
	public void setListener(CLayOutObjListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Tests a 1×1 box at (x,y) against this object's box at pos plus scroll offset, sized
	 * Width×Height.
	 */
	public boolean pointInObj(float x,float y)
	{
		return MathHelper.collision2D(x, y, 1, 1, 
										pos.X+(XOffset), pos.Y+(YOffset), 
										Width, Height);
	}
	
	/**
	 * Same test for a w×h box, with w-1 passed as its width.
	 */
	public boolean quadInObj(float x,float y,float w,float h)
	{
		return MathHelper.collision2D(x, y, w-1, h, 
										pos.X+(XOffset), pos.Y+(YOffset), 
										Width, Height);
	}
	
	
	/**
	 * Compares both objects' boxes, each at its own pos plus its own scroll offset.
	 */
	public boolean objInObj(CLayoutObj obj)
	{
		return MathHelper.collision2D((obj.pos.X+obj.XOffset),(obj.pos.Y+obj.YOffset),obj.Width,obj.Height,
										pos.X+(XOffset), pos.Y+(YOffset), 
										Width, Height);
	}
	

    /**
     * Fills obj from one DOM node and recurses into its child nodes. parentleft and parenttop are
     * added to the node's left and top, while the speeds and dontscaleorigin are defaults that the
     * node's own attributes may override. It is always called on the loading root, so the root's
     * listener, not obj's, supplies new instances and receives onLoadElement. Attribute order
     * matters: size flags, font and alignment are read before the image or animation is set, and
     * speeds before page offsets.
     */
    void loadNode(CLayoutObj obj, Node pNode,int parentleft,int parenttop,float _xspeed,float _yspeed,boolean dontscaleorigin){
        
    	String nodeName=pNode.getNodeName(); 
        
        obj.xspeed = _xspeed;
        obj.yspeed = _yspeed;
        // A width or height that parses to nonzero fixes that dimension against later resizing by
        // setImage and setAnim.
        obj.Width = MiscHelper.parseIntegerOfNodeAttribute(pNode, "width");
        if (obj.Width!=0)
        	obj.dontSetWidth = true;
        obj.Height = MiscHelper.parseIntegerOfNodeAttribute(pNode, "height");
        if (obj.Height!=0)
        	obj.dontSetHeight = true;
        obj.dontScaleOrigin = dontscaleorigin;
        // Only the value 0 hides the object; any other number leaves it visible.
        String visible = MiscHelper.parseStringOfNodeAttribute(pNode, "visible");
        if (visible.length()>0)
        {
        	if (Integer.parseInt(visible)==0)
        	{
        		obj.visible = false;
        	}
        }
        
        String pixelperfect = MiscHelper.parseStringOfNodeAttribute(pNode, "pixelperfect");
        if (pixelperfect.length()>0)
        	if (Integer.parseInt(pixelperfect)==1)
        	{    		
        		obj.pixelPerfect = true;
        	}
    	
        int fontsize=0;
        String s = MiscHelper.parseStringOfNodeAttribute(pNode, "fontsize");
        if (s.length()>0)
        	fontsize = Integer.parseInt(s);

        s = MiscHelper.parseStringOfNodeAttribute(pNode, "font");
        if (s.length()>0)
        {
        	obj.font = mainGame.Content.LoadSpriteFont(s);
        	// A nonzero fontsize overwrites the Height of the font object returned by
        	// LoadSpriteFont.
        	if (fontsize!=0)
        	{
        		obj.font.Height = fontsize;
        	}
        }
        
                        	
        // valign accepts center or bottom and halign accepts center or right; any other value
        // keeps top-left anchoring.
        s = MiscHelper.parseStringOfNodeAttribute(pNode, "valign");
        if (s.length()>0)
        {
        	if (s.equalsIgnoreCase("center"))
        		obj.vCenter = true;
        	else if (s.equalsIgnoreCase("bottom"))
        		obj.vBottom = true;
        }
        
        s = MiscHelper.parseStringOfNodeAttribute(pNode, "halign");
        if (s.length()>0)
        {
        	if (s.equalsIgnoreCase("center"))
        		obj.hCenter = true;
        	else if (s.equalsIgnoreCase("right"))
        		obj.hRight = true;
        	    
        }
        
        if (nodeName.equalsIgnoreCase("image"))
		{
			s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "source");
			if (s.length()>0)
			{
				try 
				{
					// setImage aligns against backupPos before this node's top and left are read;
					// pos is overwritten and realigned further down.
					obj.setImage(mainGame.Content.LoadManagedTexture2D(s));
				}catch (Exception e)
				{
	        		e.printStackTrace();
	    		}
			}
		}
        else if (nodeName.equalsIgnoreCase("media"))
        {
        	s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "source");
			if (s.length()>0)
			{
				CAnimObject a = new CAnimObject(obj.mainGame);
				a.init(s,
						MiscHelper.parseIntegerOfNamedNodeMapItem(pNode.getAttributes(), "fps"),
						-1);
				obj.setAnim(a);
			}
        }
        else if (nodeName.equalsIgnoreCase("include"))
		{
			s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "source");
			if (s.length()>0)
			{
				// The included file is loaded at the element's left and top plus the parent's
				// position, without page offsets, which are read further down. Its root becomes
				// this object's child.
				if (listener!=null)
					obj.childobj = listener.getNewInstance(mainGame);
				else
					obj.childobj = new CLayoutObj(mainGame);
				// The include inherits obj's speeds as they stand here, before this node's own
				// xspeed, yspeed and speed attributes are read.
				obj.childobj.load(s, MiscHelper.parseIntegerOfNodeAttribute(pNode, "left")+parentleft,MiscHelper.parseIntegerOfNodeAttribute(pNode, "top")+parenttop,obj.xspeed,obj.yspeed);
				// Set after load, because load clears parentobj on the object it fills.
				obj.childobj.parentobj = obj;
			}
		}  	
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "xspeed");
		if (s.length()>0)
		{
			obj.xspeed = Float.parseFloat(s);
		}
	
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "dontScaleOrigin");
		if (s.length()>0)
		{
			// '1' or any casing of 'true' enables it; '0', 'false' or other text disables it.
			obj.dontScaleOrigin = s.charAt(0)=='1' || Boolean.parseBoolean(s);
		}
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "blitting");
		if (s.length()>0)
		{
			// Only 'Add' changes the blend; other values keep alpha blending.
			if (s.equalsIgnoreCase("Add"))
				obj.blendState = BlendState.Additive;
		}
		// A missing or zero rotate leaves rotation at 0; any other value goes through
		// MathHelper.toRadians.
		obj.rotation = MiscHelper.parseFloatOfNamedNodeMapItem(pNode.getAttributes(),"rotate");
		if (obj.rotation!=0)
			obj.rotation = MathHelper.toRadians(obj.rotation);
	
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "alpha");
		if (s.length()>0)
		{
			// alpha is given in percent
			obj.alpha = Float.parseFloat(s)/100.0f;
		}
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "yspeed");
		if (s.length()>0)
		{
			obj.yspeed = Float.parseFloat(s);
		}
		
		// speed is read last of the three, so it overrides both xspeed and yspeed.
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "speed");
		if (s.length()>0)
		{
			obj.xspeed = Float.parseFloat(s);
			obj.yspeed = obj.xspeed;
		}
		
		// page offsets: one page is 2048 units, scaled by the object's speed
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "pagex");
		// Example: pagex=1 with xspeed 0.5 gives 1024.
		float pagexoffset = 0;
		if (s.length()>0)
		{
			pagexoffset = Float.parseFloat(s)*2048.0f*obj.xspeed;
		}    	
		
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "pagey");
		float pageyoffset = 0;    	
		if (s.length()>0)
		{
			pageyoffset = Float.parseFloat(s)*2048.0f*obj.yspeed;
		}
		
    	// Example: top=100, parenttop=50, pagey=1 and yspeed 1 give 2198, truncated to int and
    	// stored in both Top and pos.Y.
    	obj.pos.Y = obj.Top = (int) (MiscHelper.parseIntegerOfNodeAttribute(pNode, "top")+parenttop+pageyoffset);
		obj.pos.X = obj.Left = (int) (MiscHelper.parseIntegerOfNodeAttribute(pNode, "left")+parentleft+pagexoffset);
		// The anchor is saved before setText and setupAlignment, which measure from it.
		obj.backupPos.copyFromVector(obj.pos);
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "text");
		if (s.length()>0)
		{
			obj.setText(s);
		}
		
		s = MiscHelper.parseStringOfNamedNodeMapItem(pNode.getAttributes(), "name");
		obj.name = s;
    	// Final alignment against the real anchor, after any image, animation or text has set the
    	// size.
    	setupAlignment(obj);
    	
    	// The listener sees the object fully configured, but before its child nodes are loaded.
    	if (listener!=null)
    		listener.onLoadElement(nodeName, obj, pNode);
    	
	    if ( pNode.hasChildNodes() ) {
	        
	    	Node currentNode = pNode.getFirstChild();
	    	// parent keeps the element's object, while obj moves down to where the first child
	    	// object gets attached.
	    	CLayoutObj parent = obj;
	    	
	    	// children are appended below the deepest existing child
	    	while(obj.childobj!=null)
	    	{
	    		obj = obj.childobj;
	    	}
	    	
    		if (currentNode!=null)
    		{	
    			if (listener!=null)
    				obj.childobj = listener.getNewInstance(mainGame);
    			else
    				obj.childobj = new CLayoutObj(mainGame);
    			obj = obj.childobj;
    			// The new child's parentobj is the element object, even when the child hangs below
    			// an include's nodes.
    			obj.parentobj = parent;
    		}
	        // getChildNodes returns every DOM child node, text and comment nodes included, and
	        // each one gets its own object.
	        NodeList list = pNode.getChildNodes();
        	int ln = list.getLength();
        	int i = 0;
	    	
        	while (currentNode!=null)
        	{
        		// Children use the element's aligned Left and Top as their origin, and its final
        		// speeds and dontScaleOrigin as defaults.
        		loadNode(obj,currentNode, parent.Left, parent.Top, parent.xspeed,parent.yspeed,parent.dontScaleOrigin);
        		// A sibling object is created only when another node follows, so the chain ends
        		// without an empty trailing object.
        		if (ln>++i )
        		{
        			try
        			{
        				currentNode = list.item(i);
        			}catch (Exception e)
    	    		{
    	        		e.printStackTrace();
    	    		}
        			if (listener!=null)
        				obj.nextobj = listener.getNewInstance(mainGame);
        			else
        				obj.nextobj = new CLayoutObj(mainGame);
        			obj.nextobj.prevobj = obj;
        			obj.nextobj.parentobj = parent;
        			obj = obj.nextobj;
        		}
        		else
        		{
        			currentNode = null;
        		}
        	}

	    } 
	    
	    
    }
	
	/**
	 * Recomputes pos from the anchor in backupPos and the current size: centre subtracts half the
	 * size, and bottom or right subtract all of it. Example: anchor Y 300, Height 101 and valign
	 * center give pos.Y 250, because of integer halving. Without flags, pos is left untouched.
	 */
	private void setupAlignment(CLayoutObj obj)
	{
		if (obj.vCenter)
		{
			obj.pos.Y = obj.backupPos.Y - obj.Height/2;
			obj.Top = (int)obj.pos.Y;
		}
		else if (obj.vBottom)
		{
			obj.pos.Y = obj.backupPos.Y - obj.Height;
			obj.Top = (int)obj.pos.Y;
		}
		if (obj.hCenter)
		{
			obj.pos.X = obj.backupPos.X - obj.Width/2;
			obj.Left = (int)obj.pos.X;
		}
		else if (obj.hRight)
		{
			obj.pos.X = obj.backupPos.X - obj.Width;
			obj.Left = (int)obj.pos.X;
		}
	}
	
	/**
	 * Clears this object's links so it becomes a new root; a tree loaded earlier is dropped
	 * without being disposed. left and top offset the whole layout, and the speeds are defaults
	 * for the root element. Errors are printed and leave the tree as far as loading got.
	 */
	public void load(String xml,int left,int top,float _xspeed,float _yspeed)
	{
		DocumentBuilder builder = null;
		InputStream isfs = null;
    	nextobj = null;
    	prevobj = null;
		childobj = null;
		parentobj = null;
		try {
	        // A failure here leaves builder null, and the parse below then throws into the outer
	        // catch.
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        builder = factory.newDocumentBuilder(); 
	        
		}catch (Exception e)
	    {
	    }
         
		
		
		  try {
	        	
	        	// Source order: the external storage directory when onSDCard is set, else the
	        	// expansion archive when dataIsInZip is set, else the app assets; xml is a path
	        	// inside that source.
	        	if (!GameActivity.onSDCard)
	        	{
		        	if (mainGame.dataIsInZip)
		        	{
		        		isfs = mainGame.expansionFile.getInputStream(xml);
		        	}
		        	else
		        	{

			        	isfs = mainGame.getAssets().open(xml);

		        	}
	        	}
	        	else
	        	{
	        		String s = Environment.getExternalStorageDirectory().getAbsolutePath();
		        	isfs = new FileInputStream(s+"/"+GameActivity.SDCardDirectory+xml);
	        	}
	           
	 			// Decoded with the platform default charset; the whole text is buffered and then
	 			// parsed from a string.
	 			BufferedReader reader = new BufferedReader(new InputStreamReader(isfs));
	 			
	 			StringBuilder sb = new StringBuilder();
	
	 			String line;
	 			// readLine drops line breaks, so each line gets its break back.
	 			while (( line = reader.readLine() )!= null) 
	 			{
	 				sb.append(line).append('\n');
	 			}
	
	 			InputSource is = new InputSource();
	 			StringReader sr = new StringReader(sb.toString());
	 			is.setCharacterStream(sr);
	
	 			Document doc = builder.parse(is);
	        
	 			Element root = doc.getDocumentElement();
	
	 			loadNode(this,root, left, top,_xspeed,_yspeed,dontScaleOrigin);
	 			// init runs only after the whole tree exists, so onInitElement can look up any
	 			// element.
	 			init(this);
	        
	 			isfs.close();
		  }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    	try { if (isfs!=null) isfs.close(); } catch (Exception e2) {}
	    }
		  
		  

	}

	/**
	 * Visits obj, its subtree and its following siblings in pre-order; each call uses the listener
	 * of the object it runs on, unlike loadNode, which uses the root's.
	 */
	void init(CLayoutObj obj)
	{
		if (listener!=null)
			listener.onInitElement(obj);
		    	
		if (obj.childobj!=null)
			obj.childobj.init(obj.childobj);
		if (obj.nextobj!=null)
			obj.nextobj.init(obj.nextobj);	
	}	
	
	/**
	 * Moves the object without touching backupPos, the offsets or its children.
	 */
	public void setPos(Vector2 _pos)
	{
		pos.X = _pos.X;
		pos.Y = _pos.Y;
		Left = (int)_pos.X;
		Top = (int)_pos.Y;
	}
	
    /**
     * Inserts newobj directly after this object in the sibling chain, without setting its
     * parentobj. newobj's offsets gain this object's offsets so that it scrolls in step, and its
     * size is raised to at least its image or animation texture size, never lowered.
     */
    public void addObject(CLayoutObj newobj)
    {
    	if (nextobj!=null)
    	{
    		newobj.nextobj = nextobj;
    		nextobj.prevobj = newobj;
    	}	
    	nextobj = newobj;
    	newobj.prevobj = this;
    	newobj.XOffset += XOffset;
    	newobj.YOffset += YOffset;
    	if (newobj.image!=null)
    	{
    		if (newobj.Width < newobj.image.Width)
    			newobj.Width = newobj.image.Width;
    		if (newobj.Height < newobj.image.Height)
    			newobj.Height = newobj.image.Height;
    	}
    	if (newobj.anim!=null)
    	{
    		Texture2D tex = newobj.anim.getTexture();
    		if (tex!=null)
    		{
    			if (newobj.Width < tex.Width)
    				newobj.Width = tex.Width;
    			if (newobj.Height < tex.Height)
    				newobj.Height = tex.Height;
    		}
    	}
    }
    
    /**
     * Unlinks this object from its chain, repointing the parent's childobj when this was the first
     * child; its own links and resources are not released here.
     */
    public void removeObject()
    {
    	if (prevobj!=null)
    		prevobj.nextobj = nextobj;
    	else if (parentobj!=null && parentobj.childobj==this)
    		parentobj.childobj = nextobj;
    	if (nextobj!=null)
    		nextobj.prevobj = prevobj;
    }
    
    
    /**
     * Draws this object, its visible subtree and then all following siblings, skipping parts whose
     * box is off screen: 256 units of slack above and below, none left and right, and the
     * animation is checked vertically only. The global pixelPerfect flag is set per object before
     * its listener hook, and onAfterDrawElement runs after the siblings have drawn. The sprite
     * batch must already have begun.
     */
    public void drawAll(Color c)
    {
    	
    	GameActivity.pixelPerfect =  pixelPerfect;

    	if (listener!=null)
    		listener.onDrawElement(this, c);
    	
    	if (image!=null && visible && 
    			((pos.Y+(YOffset)) < (mainGame.nativeHeight+256)) && ((pos.Y+image.Height+(YOffset)) > (0-256)) &&
    			((pos.X+(XOffset)) < (mainGame.nativeWidth)) && ((pos.X+Width+(XOffset)) > (0))
        		)
    	{
    	
    		// The tint starts white; an alpha other than 1 sets all four channels to it, and c is
    		// then merged in with copyColorIfLighter.
    		tmpColor.copyColorFrom(Color.White);
    		
    		if (alpha!=1.0f)
    		{
    			tmpColor.a = alpha;
    			tmpColor.b = alpha;
    			tmpColor.g = alpha;
    			tmpColor.r = alpha;
    		}
    		tmpColor.copyColorIfLighter(c);
   		
   		posi.X = (pos.X+(XOffset));
   		posi.Y = (pos.Y+(YOffset));
   		
   		// A non-default blend needs its own batch: the current batch is ended, restarted with that
   		// blend, and restored with a plain Begin after the draw.
   		if (blendState!=BlendState.AlphaBlend)
   		{
   			mainGame.spriteBatch.End();
   			mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, blendState);
   		}
   		// With the origin at the texture centre, the destination is shifted by the same half size.
   		// Example: a 64×32 image at posi (100,50) gives rectangle (132,66) and origin (32,16).
   		if (!dontScaleOrigin)
   		{
			tmpVector2.X = image.halfWidth;
	   		tmpVector2.Y = image.halfHeight;
   		}
   		else
   		{
   			tmpVector2.X = 0;
	   		tmpVector2.Y = 0;
   		}
   		
   		rectangle.X = (int) (posi.X+tmpVector2.X);
   		rectangle.Y = (int) (posi.Y+tmpVector2.Y);
   		rectangle.Width = Width;
   		rectangle.Height = Height;
   		mainGame.spriteBatch.Draw(
   				image,
   				rectangle,
   				null,
   				tmpColor,
   				rotation,
   				tmpVector2,
   				spriteEffects,
   				0);
   		if (blendState!=BlendState.AlphaBlend)
   		{
   			mainGame.spriteBatch.End();
   			mainGame.spriteBatch.Begin();
   		}
    	}
    	
    	if (anim!=null && visible && 
    			((pos.Y+(YOffset)) < (mainGame.nativeHeight+256)) && ((pos.Y+anim.getTexture().Height+(YOffset)) > (0-256)) 
        		)
    	{
    		tmpColor.copyColorFrom(Color.White);
    		if (alpha!=1.0f)
    		{
    			tmpColor.a = alpha;
    			tmpColor.b = alpha;
    			tmpColor.g = alpha;
    			tmpColor.r = alpha;
    		}
    		
    		tmpColor.copyColorIfLighter(c);
    		
    		if (blendState!=BlendState.AlphaBlend)
       		{
       			mainGame.spriteBatch.End();
       			mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, blendState);
       		}
    		 
    		if (!dontScaleOrigin)
       		{
       			tmpVector2.X = anim.getTexture().halfWidth;
       			tmpVector2.Y = anim.getTexture().halfHeight;
       		}
       		else
       		{
       			tmpVector2.X = 0;
    	   		tmpVector2.Y = 0;
       		}
    		
    		posi.X = pos.X+(XOffset)+tmpVector2.X;
       		posi.Y = pos.Y+(YOffset)+tmpVector2.Y;
    		
    		rectangle.X = (int) posi.X;
    		rectangle.Y = (int) posi.Y;
    		rectangle.Width = Width;
    		rectangle.Height = Height;
    		
    		mainGame.spriteBatch.Draw(
       				anim.getTexture(),
       				rectangle,
       				null,
       				tmpColor,
       				rotation,
       				tmpVector2,
       				spriteEffects,
       				0);
   		
    		if (blendState!=BlendState.AlphaBlend)
       		{
       			mainGame.spriteBatch.End();
       			mainGame.spriteBatch.Begin();
       		}
   		
    	}
    	
    	if (text!=null && visible && font!=null && 
    			((pos.Y+(YOffset)) < (mainGame.nativeHeight+256)) && ((pos.Y+Height+(YOffset)) > (0-256)) &&
    			((pos.X+(XOffset)) < (mainGame.nativeWidth)) && ((pos.X+Width+(XOffset)) > (0))
        		)
    	{
    		tmpColor.copyColorFrom(Color.White);
    		if (alpha!=1.0f)
    		{
    			tmpColor.a = alpha;
    			tmpColor.b = alpha;
    			tmpColor.g = alpha;
    			tmpColor.r = alpha;
    		}
    		
    		tmpColor.copyColorIfLighter(c);
    		
    		
    		posi.X = pos.X+(XOffset);
       		posi.Y = pos.Y+(YOffset);
    		
       		if (blendState!=BlendState.AlphaBlend)
       		{
       			mainGame.spriteBatch.End();
       			mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, blendState);
       		}
    		
       		mainGame.spriteBatch.DrawString(font, text, posi, tmpColor);
       		
    		if (blendState!=BlendState.AlphaBlend)
       		{
       			mainGame.spriteBatch.End();
       			mainGame.spriteBatch.Begin();
       		}
    	}
    	
    	// Children are skipped when this object is hidden, but following siblings still draw.
    	if (childobj!=null && visible)
    		childobj.drawAll(c);
    	if (nextobj!=null)
    		nextobj.drawAll(c);
    	if (listener!=null)
    		listener.onAfterDrawElement(this, c);

    }
    
    
    /**
     * Draws only this object and its subtree, not its following siblings, at pos without the
     * scroll offset and without screen culling; when the object is hidden nothing runs, listener
     * hooks included.
     */
    public void draw(Color c)
    {
    	if (visible)
    	{
    		GameActivity.pixelPerfect =  pixelPerfect;
    	if (listener!=null)
    		listener.onDrawElement(this, c);
    		
    		if (image!=null)
    		{

           		if (blendState!=BlendState.AlphaBlend)
           		{
           			mainGame.spriteBatch.End();
           			mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, blendState);
           		}
    		
    			tmpColor.copyColorFrom(Color.White);
    		
    			if (alpha!=1.0f)
    			{
    				tmpColor.a = alpha;
    				tmpColor.b = alpha;
    				tmpColor.g = alpha;
    				tmpColor.r = alpha;
    			}
    			
    			tmpColor.copyColorIfLighter(c);

    		if (!dontScaleOrigin)
       		{
       			tmpVector2.X = image.halfWidth;
       			tmpVector2.Y = image.halfHeight;
       		}
       		else
       		{
       			tmpVector2.X = 0;
    	   		tmpVector2.Y = 0;
       		}

   		rectangle.X = (int) (pos.X+tmpVector2.X);
   		rectangle.Y = (int) (pos.Y+tmpVector2.Y);
   		rectangle.Width = Width;
   		rectangle.Height = Height;
   	
   		mainGame.spriteBatch.Draw(
   				image,
   				rectangle,
   				null,
   				tmpColor,
   				rotation,
   				tmpVector2,
   				spriteEffects,
   				0);
   		
        		if (blendState!=BlendState.AlphaBlend)
       			{
           			mainGame.spriteBatch.End();
           			mainGame.spriteBatch.Begin();
           		}
    		}
    		
    		if (anim!=null)
    		{
           		if (blendState!=BlendState.AlphaBlend)
        		{
           			mainGame.spriteBatch.End();
           			mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, blendState);
           		}
    		
    			tmpColor.copyColorFrom(Color.White);
    		
    			if (alpha!=1.0f)
    			{
    				tmpColor.a = alpha;
    				tmpColor.b = alpha;
    				tmpColor.g = alpha;
    				tmpColor.r = alpha;
    			}
    		
    			tmpColor.copyColorIfLighter(c);

    		if (!dontScaleOrigin)
       		{
       			tmpVector2.X = anim.getTexture().halfWidth;
       			tmpVector2.Y = anim.getTexture().halfHeight;
       		}
       		else
       		{
       			tmpVector2.X = 0;
    	   		tmpVector2.Y = 0;
       		}
       		
       		rectangle.X = (int) (pos.X+tmpVector2.X);
       		rectangle.Y = (int) (pos.Y+tmpVector2.Y);
       		rectangle.Width = Width;
       		rectangle.Height = Height;
       		
       		mainGame.spriteBatch.Draw(
       				anim.getTexture(),
       				rectangle,
       				null,
       				tmpColor,
       				rotation,
       				tmpVector2,
       				spriteEffects,
       				0);
       		if (blendState!=BlendState.AlphaBlend)
       		{
       			mainGame.spriteBatch.End();
       			mainGame.spriteBatch.Begin();
       		}

    		}
    		
    		if (text!=null && font!=null)
    		{
    			tmpColor.copyColorFrom(Color.White);
    		
    			if (alpha!=1.0f)
    			{
    				tmpColor.a = alpha;
    				tmpColor.b = alpha;
    				tmpColor.g = alpha;
    				tmpColor.r = alpha;
    			}
    			
    			tmpColor.copyColorIfLighter(c);
    			
        		if (blendState!=BlendState.AlphaBlend)
        		{
           			mainGame.spriteBatch.End();
           			mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, blendState);
           		}
    		
           		mainGame.spriteBatch.DrawString(font, text, pos, tmpColor);
           		
        		if (blendState!=BlendState.AlphaBlend)
        		{
           			mainGame.spriteBatch.End();
           			mainGame.spriteBatch.Begin();
           		}
    		}
    		
    		// Each child draws its own subtree through draw, while the loop walks the sibling
    		// chain.
    		for (CLayoutObj child = childobj; child!=null && visible; child = child.nextobj)
        		child.draw(c);
    		if (listener!=null)
        		listener.onAfterDrawElement(this, c);
    	}
    }
    
    /**
     * Sets obj's offset to exactly (x,y) and shifts its descendants by the change times their own
     * speeds; siblings are untouched. Example: obj at XOffset 10 and a child with xspeed 0.5 at
     * XOffset 5; setting x=30 first undoes 10 (child 0), then adds 30 (child 15).
     */
    public void setOffsetIgnoreSpeed(CLayoutObj obj,float x,float y)
    {
    	addOffsetIgnoreSpeed(obj,-obj.XOffset,-obj.YOffset);
    	obj.XOffset += x;
    	obj.YOffset += y;
    	if (obj.childobj!=null)
    		addOffsetAll(obj.childobj,x,y);
    }
    
    /**
     * Like setOffsetIgnoreSpeed, but obj's following siblings and their subtrees are also shifted
     * by the change, each scaled by its own speed rather than set to x.
     */
    public void setOffsetIgnoreSpeedAll(CLayoutObj obj,float x,float y)
    {
    	addOffsetIgnoreSpeedAll(obj,-obj.XOffset,-obj.YOffset);
    	obj.XOffset += x;
    	obj.YOffset += y;
    	if (obj.childobj!=null)
    		addOffsetAll(obj.childobj,x,y);
    	if (obj.nextobj!=null)
    		addOffsetAll(obj.nextobj,x,y);
    }  
    
    
    /**
     * X-only form of setOffsetIgnoreSpeedAll.
     */
    public void setXOffsetIgnoreSpeedAll(CLayoutObj obj,float x)
    {
    	addOffsetIgnoreSpeedAll(obj,-obj.XOffset,0);
    	obj.XOffset += x;
    	if (obj.childobj!=null)
    		addOffsetAll(obj.childobj,x,0);
    	if (obj.nextobj!=null)
    		addOffsetAll(obj.nextobj,x,0);
    }
    
    /**
     * X-only form of setOffsetIgnoreSpeed.
     */
    public void setXOffsetIgnoreSpeed(CLayoutObj obj,float x)
    {
    	addOffsetIgnoreSpeed(obj,-obj.XOffset,0);
    	obj.XOffset += x;
    	if (obj.childobj!=null)
    		addOffsetAll(obj.childobj,x,0);
    }

    /**
     * Adds (x,y) to obj unscaled and to its descendants scaled by each one's own speed; siblings
     * are untouched.
     */
    public void addOffsetIgnoreSpeed(CLayoutObj obj,float x,float y)
    {
    	obj.XOffset +=  x;
    	obj.YOffset +=  y;
    	if (obj.childobj!=null)
    		addOffsetAll(obj.childobj,x,y);

    }
    
    /**
     * As addOffsetIgnoreSpeed, but also moves the following siblings and their subtrees, scaled.
     */
    public void addOffsetIgnoreSpeedAll(CLayoutObj obj,float x,float y)
    {
    	obj.XOffset +=  x;
    	obj.YOffset +=  y;
    	if (obj.childobj!=null)
    		addOffsetAll(obj.childobj,x,y);
    	if (obj.nextobj!=null)
    		addOffsetAll(obj.nextobj,x,y);

    }
    
    /**
     * Adds (x,y) scaled by obj's own speeds to obj, and by each descendant's own speeds to its
     * subtree, leaving obj's siblings alone.
     */
    public void addOffset(CLayoutObj obj,float x,float y)
    {
    	obj.XOffset +=  x * obj.xspeed;
    	obj.YOffset +=  y * obj.yspeed;
    	if (obj.childobj!=null)
    		addOffsetAll(obj.childobj,x,y);

    }
    
    /**
     * Each node gets x times its own xspeed, not multiplied by its ancestors' speeds: x=100 gives
     * +50 at xspeed 0.5 and +200 for a child at xspeed 2.
     */
    public void addOffsetAll(CLayoutObj obj,float x,float y)
    {
    	obj.XOffset +=  x * obj.xspeed;
    	obj.YOffset +=  y * obj.yspeed;
    	if (obj.childobj!=null)
    		addOffsetAll(obj.childobj,x,y);
    	if (obj.nextobj!=null)
    		addOffsetAll(obj.nextobj,x,y);

    }
    
    
    /**
     * Searches this object and its descendants depth first, children before later siblings, and
     * returns the first case-insensitive match; this object's own siblings are not searched, and
     * empty names never match.
     */
    public CLayoutObj getObjByName(String theName)
    {
    	if (name!=null && name.length()>0 && name.equalsIgnoreCase(theName))
    		return this;
    	if (childobj!=null)
    		return childobj.getObjByNameAll(theName);
    	else
    		return null;
    }
    
    /**
     * Unlike getObjByName, also searches the following siblings, so that each child chain is
     * covered.
     */
    CLayoutObj getObjByNameAll(String theName)
    {
    	if (name!=null && name.length()>0 && name.equalsIgnoreCase(theName))
    		return this;
    	if (childobj!=null)
    	{
    		CLayoutObj o = childobj.getObjByNameAll(theName);
    		if (o!=null)
    			return o;
    	}
    	if (nextobj!=null)
    		return nextobj.getObjByNameAll(theName);
    	return null;
    }
    
    /**
     * Releases the animations and image textures of obj, its subtree and all following siblings;
     * links stay in place and listener.dispose is not called.
     */
    public void disposeAll(CLayoutObj obj)
    {
    	
    	if (obj.anim!=null)
    		obj.anim = obj.anim.dispose();
    	
    	if (obj.image!=null)
    	{	
    		obj.mainGame.Content.deleteTexture(obj.image);
    		obj.image = null;
    	}
    	if (obj.childobj!=null)
    	{
    		obj.childobj.disposeAll(obj.childobj);
    	}
    	if (obj.nextobj!=null)
    	{
    		obj.nextobj.disposeAll(obj.nextobj);
    	}
    }
    
    /**
     * Releases obj's own resources, passes obj to its listener's dispose, and releases its
     * descendants through disposeAll; obj's siblings are kept.
     */
    public void dispose(CLayoutObj obj)
    {
    	if (obj.anim!=null)
    		obj.anim = obj.anim.dispose();
    	
    	if (obj.image!=null)
    	{	
    		obj.mainGame.Content.deleteTexture(obj.image);
    		obj.image = null;
    	}
    	if (obj.listener!=null)
    	{
    		obj.listener.dispose(obj);
    	}
    	if (obj.childobj!=null)
    	{
    		obj.childobj.disposeAll(obj.childobj);
    	}
    }    
    
    /**
     * Advances the animations of this object, its subtree and all following siblings by deltaTime.
     */
    public void updateAll(float deltaTime)
    {
    	if (anim!=null)
    		anim.update(deltaTime);
    	
    	if (childobj!=null)
    	{
    		childobj.updateAll(deltaTime);
    	}
    	if (nextobj!=null)
    	{
    		nextobj.updateAll(deltaTime);
    	}
    }
    
    /**
     * Same as updateAll, but for this object and its subtree only.
     */
    public void update(float deltaTime)
    {
    	if (anim!=null)
    		anim.update(deltaTime);
    	
    	if (childobj!=null)
    	{
    		childobj.updateAll(deltaTime);
    	}
    }
    
    /**
     * Layout position plus scroll offset, truncated: Left 100 with XOffset -30.5 gives 69.
     */
    public int getLeft()
    {
    	return (int) (Left + XOffset);
    }
    
    public int getTop()
    {
    	return (int) (Top + YOffset);
    }
}
