/*
 * Loads a Tiled TMX map from external storage, an expansion zip or the app's assets into a DOM,
 * then walks it once with the recursive loadNode. That walk fills shared parse state: map size,
 * tilesets with their textures cut into rectangles, tile layers, object groups and wave lists.
 * Tile layers and object groups go into one ordered list, objectLayer, and the position of the
 * group named Waypoints in that list splits drawing into two passes. After load, callers build
 * level data with getWaypoints and getLevelArray, which reads the level's waypoints to orient path
 * cells. draw renders layer tiles and tile objects, and external tileset files are parsed by
 * loadTsx through the same loadNode, switched by a flag.
 */
package com.prilanor.macedefense;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Environment;

import com.prilanor.engine.CRectangle;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CTiledMap 
{
	/**
	 * Parse cursors: loadNode points these at the most recently opened layer, object, object group
	 * and tileset, so child elements (tiles, polylines, images) attach to their enclosing element.
	 */
	CLayer curLayer;
	CObject curObject;
	CObjectGroup curObjectGroup;
	CTileset curTileSet;
	
	int width; //input from map
	int height; //input from map
	/**
	 * Map tile size in pixels; layer pixel sizes, the draw grid and the bottom alignment of taller
	 * tilesets all step by these.
	 */
	int tilewidth; //input from map
	int tileheight; //input from map
	
	/**
	 * One entry per wave property read at map level, each holding the comma-separated integers of
	 * its value, in document order.
	 */
	Vector<Vector<Integer>> waves = new Vector<Vector<Integer>>();
	
	/**
	 * Tiled stores flip flags in the top three bits of a gid; the tile index is what remains after
	 * clearing them.
	 */
	final int FLIPPED_HORIZONTALLY_FLAG = 0x80000000;
	final int FLIPPED_VERTICALLY_FLAG = 0x40000000;
	final int FLIPPED_DIAGONALLY_FLAG = 0x20000000;
	
	
	
	/**
	 * Directory part of the map path, trailing slash included, prefixed to tileset and image
	 * sources so they resolve relative to the map.
	 */
	String currentDir;
	
	Vector<CTileset> tilesets = new Vector<CTileset>();
	
	/**
	 * Tile layers and object groups in document order, each wrapped so that exactly one of layer
	 * or group is set; draw, getLevelArray and getWaypoints iterate this list.
	 */
	Vector<CObjLayer> objectLayer = new Vector<CObjLayer>();
	
	
	class CObjectGroup
	{
		String name;
		Vector<CObject> objects = new Vector<CObject>();
	}
	
	
	class CObject
	{
		/**
		 * Set only for objects with a gid; draw skips objects without it.
		 */
		CTile tile = null;
		Vector2 Pos = new Vector2();
		Vector2 Dimens = new Vector2();
		/**
		 * Absolute polyline points, created on the first point; stays null for objects without a
		 * polyline.
		 */
		Vector <Vector2> polyPoints = null;
	}
	
	class CLayer
	{
		String name;
		int width;
		int height;
		/**
		 * Row-major tiles, width*height long; an entry stays null if the layer has fewer tile
		 * elements than cells.
		 */
		CTile[] tileID;
		int pixelWidth = 0;
		int pixelHeight = 0;		
		/**
		 * 2 marks the Path layer, set by getLevelArray, which makes draw enlarge its tiles by 2
		 * pixels.
		 */
		int type = 0;
	}
	class CObjLayer
	{
		CLayer layer = null;
		CObjectGroup group = null;
	}
		
	class CTile
	{
		int id;
		/**
		 * SpriteEffects flip bits passed straight to the sprite batch.
		 */
		int effect;
	
	}
	
	
	
	class CTileset
	{
		String name;
		Texture2D image;
		/**
		 * Source rectangles in row-major order across the image; the index is gid minus firstgid.
		 */
		CRectangle[] rects;
		int tilewidth;
		int tileheight;
		/**
		 * First global id covered by this tileset; getTileSetFromID picks a tileset by it.
		 */
		int firstgid;
	}
	
	/**
	 * Next index into curLayer.tileID; reset for each layer.
	 */
	int curTilePos = 0;
	
	/**
	 * True only while loadTsx parses an external tileset file, so that file's root tileset element
	 * fills curTileSet instead of creating another tileset.
	 */
	private boolean bloadTSX = false;
	
	/**
	 * Index in objectLayer of the last group named Waypoints, or -1 when there is none; draw uses
	 * it to split the layers.
	 */
	int wayPointIndx = -1;
	
	/**
	 * True from the map element until the first tileset, layer or object group, the window in
	 * which properties are read as waves.
	 */
	boolean inMapNode = false;
	/**
	 * Handles one element by name, then recurses into its children in order, so a parent's
	 * attributes are always read before its children use them (object position before polyline,
	 * tile size before image).
	 */
	void loadNode(Node root) //recursive process node
    {
        String name = root.getNodeName();
                
        
        // Tiles fill the current layer in document order. Only XML tile elements of a layer's data
        // are read, so any other layer encoding leaves the tileID entries null.
        if (name.compareTo("tile") == 0 && root.getParentNode().getNodeName().compareTo("data") == 0)
        {
        	// Assumes a preceding layer element set curLayer and sized tileID for every tile
        	// element that follows.
        	curLayer.tileID[curTilePos] = new CTile();
		
		
			try
			{
				// Parsed as long because a gid with the top bit set exceeds the int range.
				long tmp = Long.parseLong(MiscHelper.parseStringOfNodeAttribute(root, "gid"));
				
				//We only need horizontal
				if ((tmp & FLIPPED_HORIZONTALLY_FLAG) != 0)
					curLayer.tileID[curTilePos].effect |= SpriteEffects.FlipHorizontally;
				//We only need vertical
				if ((tmp & FLIPPED_VERTICALLY_FLAG) != 0)
					curLayer.tileID[curTilePos].effect |= SpriteEffects.FlipVertically;
				
				
				// The int masks widen with sign extension, so this keeps the low 29 bits: gid
				// 2147483653 (0x80000005) gives a horizontal flip and id 5. The diagonal flag is
				// cleared but not turned into an effect.
				tmp &= ~(FLIPPED_HORIZONTALLY_FLAG | FLIPPED_VERTICALLY_FLAG | FLIPPED_DIAGONALLY_FLAG);
				
				curLayer.tileID[curTilePos].id = (int)tmp;
				
				
				// Only advanced after a successful parse, so a malformed gid leaves a CTile with
				// id 0 and the next tile element overwrites that slot.
				++curTilePos;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
        else if (name.compareTo("object") == 0)
        {
        	// Requires an enclosing objectgroup to have set curObjectGroup; the object is added
        	// before its attributes are parsed, so it stays in the group even if parsing fails.
        	curObject = new CObject();
        	curObjectGroup.objects.add(curObject);
        	
			try
			{
				String tmpStr = MiscHelper.parseStringOfNodeAttribute(root, "gid");
				
				
				// An empty gid marks a shape object without a tile.
				if (tmpStr.length() > 0)
				{
					curObject.tile = new CTile();
					
					long tmp = Long.parseLong(tmpStr);


					if ((tmp & FLIPPED_HORIZONTALLY_FLAG) != 0)
						curObject.tile.effect |= SpriteEffects.FlipHorizontally;
					
					if ((tmp & FLIPPED_VERTICALLY_FLAG) != 0)
						curObject.tile.effect |= SpriteEffects.FlipVertically;
					
					tmp &= ~(FLIPPED_HORIZONTALLY_FLAG | FLIPPED_VERTICALLY_FLAG | FLIPPED_DIAGONALLY_FLAG);
					curObject.tile.id = (int)tmp;

					
					curObject.Pos.Y = MiscHelper.parseIntegerOfNodeAttribute(root, "y");
					
					//tile objects are shifted up by a fixed offset
					curObject.Pos.Y -= 128;
				}
				else
				{
					curObject.Pos.Y = MiscHelper.parseIntegerOfNodeAttribute(root, "y");
				}
				
				
				
				// Position and size stay in map pixels; getLevelArray truncates them to ints for
				// its rectangles.
				curObject.Dimens.X = MiscHelper.parseIntegerOfNodeAttribute(root, "width");
				curObject.Dimens.Y = MiscHelper.parseIntegerOfNodeAttribute(root, "height");
				
				curObject.Pos.X = MiscHelper.parseIntegerOfNodeAttribute(root, "x");
				
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }
        else if (name.compareTo("polyline") == 0)
        {
			// Points are offset by the enclosing object's position, already set because the object
			// element was handled before its children: an object at (100,200) with point 10,-5
			// gives (110,195).
			if (curObject != null)
			{

				
				String tmpStr = MiscHelper.parseStringOfNodeAttribute(root, "points");
				
				
				if (tmpStr.length() > 0)
				{
					// Pairs are space-separated and each coordinate must parse as an integer; a
					// pair with fewer than two parts is skipped.
					String[] tmpArray = tmpStr.split(" ");
					
					for (String str: tmpArray)
					{
						String[] tmpFloats = str.split(",");
						
						if (tmpFloats.length >= 2)
						{
							int x = Integer.parseInt(tmpFloats[0]);
							int y = Integer.parseInt(tmpFloats[1]);
							
							Vector2 vec = new Vector2(x + curObject.Pos.X, y + curObject.Pos.Y);
							
							if (curObject.polyPoints == null)
								curObject.polyPoints = new Vector<Vector2>();
							
							curObject.polyPoints.add(vec);
							
						}
					}
				}
			}
        }
        else if (name.compareTo("property") == 0)
        {
			//properties for waves
			if (inMapNode)
			{
				// A value "3,0,2" becomes the wave [3,0,2]; every property in the window counts as
				// a wave, whatever its name.
				String tmpStr = MiscHelper.parseStringOfNodeAttribute(root, "value");
				
				if (tmpStr.length() > 0)
				{
					String[] spawnStr = tmpStr.split(","); //could be only one
					
					if (spawnStr.length > 0)
					{
						Vector<Integer> wave = new Vector<Integer>();
						
						for (String str: spawnStr)
						{
							wave.add(Integer.parseInt(str));
						}
						
						waves.add(wave);
					}					
				}				
			}
        	
        }
        else if (name.compareTo("map") == 0)
        {
        	// Opens the wave-property window and records the map tile size that layers use for
        	// their pixel extent.
        	inMapNode = true;
        	width = MiscHelper.parseIntegerOfNodeAttribute(root, "width");
        	height = MiscHelper.parseIntegerOfNodeAttribute(root, "height");
        	tilewidth = MiscHelper.parseIntegerOfNodeAttribute(root, "tilewidth");
        	tileheight = MiscHelper.parseIntegerOfNodeAttribute(root, "tileheight");        	
        }
		else if (name.compareTo("tileset") == 0)
        {
			// Any tileset, layer or object group closes the wave-property window.
			inMapNode = false;
			// A map tileset creates a new entry; inside loadTsx the root tileset element only
			// supplies the tile size of the entry already being built.
			if (!bloadTSX)
			{
	            CTileset tileset = new CTileset();
	            // Set before loadTsx so the external file's tileset and image elements fill this
	            // entry.
	            curTileSet = tileset;
	            
	            tileset.firstgid = MiscHelper.parseIntegerOfNodeAttribute(root, "firstgid");
	            
	            tileset.name = MiscHelper.parseStringOfNodeAttribute(root, "name");
	            
	            
	            String src = MiscHelper.parseStringOfNodeAttribute(root, "source"); 
	            
	            //if XML file source is mentioned, parse with another xml doc reader
	            if (src.length() == 0)
	            { 
	            	tileset.tilewidth = MiscHelper.parseIntegerOfNodeAttribute(root, "tilewidth");
					tileset.tileheight = MiscHelper.parseIntegerOfNodeAttribute(root, "tileheight");
					
	            }
	            else
	            {
	            	// The external file is parsed immediately, so its image is loaded and cut
	            	// before this entry is added to tilesets.
	            	loadTsx(currentDir + src);
	            }
	            
	            // Added in document order, which getTileSetFromID relies on for ascending
	            // firstgid.
	            tilesets.add(tileset);
			}
			else
			{
	            curTileSet.tilewidth = MiscHelper.parseIntegerOfNodeAttribute(root, "tilewidth");
	            curTileSet.tileheight = MiscHelper.parseIntegerOfNodeAttribute(root, "tileheight");

			}
        }
		
		else if (name.compareTo("image") == 0)
		{
			// The tileset's tile size must already be set and nonzero, since the image is cut by
			// dividing by it.
			if (curTileSet != null)
			{	
	        	String tmpStr = MiscHelper.parseStringOfNodeAttribute(root, "source");
	        	
	        	//here we have to load the texture!
	        	
	        	curTileSet.image = mainGame.Content.LoadManagedTexture2D(currentDir + tmpStr);
	        	
	        	
	        	// If the texture fails to load, rects stays null. A 256x128 image with 64x64 tiles
	        	// gives 4 by 2 tiles and 8 rects; partial tiles at the right or bottom edge are
	        	// dropped by the integer division.
	        	if (curTileSet.image != null)
	        	{
	        		
	        		int numX = curTileSet.image.Width / curTileSet.tilewidth;
		        	int numY = curTileSet.image.Height / curTileSet.tileheight;
		        	int totalTiles = numX * numY;  
		        	
		        	curTileSet.rects = new CRectangle[totalTiles];
		        	
		        	int id = 0;
		        	
		        	for (int yy = 0;yy < numY; ++yy)
		        	{
		        		for (int xx = 0;xx < numX; ++xx)
		        		{
		        			curTileSet.rects[id] = new CRectangle(xx * curTileSet.tilewidth, yy * curTileSet.tileheight, curTileSet.tilewidth, curTileSet.tileheight);
		        			++id;
		        		}
		        	}
	        	}
			}
			
		}
        else if (name.compareTo("layer") == 0)
        {
			inMapNode = false;
			// Layer pixel size uses the map's tile size, so a 20x12 layer on a 64x64 map spans
			// 1280x768 pixels.
			CLayer layer = new CLayer();
            curLayer = layer;
            
            layer.name = MiscHelper.parseStringOfNodeAttribute(root, "name");
            
            
            layer.height = MiscHelper.parseIntegerOfNodeAttribute(root, "height");
            layer.width = MiscHelper.parseIntegerOfNodeAttribute(root, "width");
            
            layer.pixelWidth = layer.width * tilewidth;
            layer.pixelHeight = layer.height * tileheight;
            
            // Restarts tile filling for this layer's data.
            curTilePos = 0;
            
            layer.tileID = new CTile[layer.width * layer.height];
            
            CObjLayer objLayer = new CObjLayer();
            
            objLayer.layer = layer;
            
            objectLayer.add(objLayer);
            
        }
        else if (name.compareTo("objectgroup") == 0)
        {
        	inMapNode = false;
        	
			CObjectGroup group = new CObjectGroup();
            curObjectGroup = group;
            
            group.name = MiscHelper.parseStringOfNodeAttribute(root, "name");
            
            
            CObjLayer objLayer = new CObjLayer();
            objLayer.group = group;
            
            objectLayer.add(objLayer);
            
            // If several groups share this name, the index of the last one is kept.
            if (group.name.compareTo("Waypoints") == 0)
            	wayPointIndx = objectLayer.size() - 1;
            
        }
        
        
        // Children are visited by index through the NodeList, including text and comment nodes,
        // which match no branch above and are only recursed into.
        if (root.hasChildNodes())
        {
            Node currentNode = root.getFirstChild();

            NodeList nl = root.getChildNodes();

            int totalNodes = nl.getLength();
            int i = 0;
            while(currentNode != null)
            {
                loadNode(currentNode);

                ++i;


                if (totalNodes <= i)
                    break;

                //move to the next node
                try
                {
                    currentNode = nl.item(i);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }


	}
	
    /**
     * Stores the activity used for content loading, asset access, grid constants and drawing;
     * nothing is loaded until load is called.
     */
    public CTiledMap(MainActivity mainGame)
    {
        this.mainGame = mainGame;
	}

	
	/**
	 * Fills level.levelArray, indexed [x][y] over the MAXTILES grid, from the Locked object groups
	 * and the Path tile layer; level.waypoints must already be set, since path cells take their
	 * rotation from it.
	 */
	void getLevelArray(CLevel level)
	{
		level.levelArray = new CLevelTile[(int)mainGame.MAXTILES.X][(int)mainGame.MAXTILES.Y];
			
		// Initialize all elements to 0 ASAP
        for(int j = 0; j < mainGame.MAXTILES.Y; ++j)
        {
            for(int i = 0; i < mainGame.MAXTILES.X; ++i)
            {
				level.levelArray[i][j] = new CLevelTile();
                level.levelArray[i][j].type = tileType.GROUND;
				level.levelArray[i][j].rotate = 0;
            }
        }
		
		// The grid cell probe is inset by 1 pixel on each side (with TILESIZE 64, at x*64+1 and 62
		// wide), so areas that only touch a cell's edge do not mark it.
		tmpRect.Height = (int)mainGame.TILESIZE.Y - 2;
		tmpRect.Width = (int)mainGame.TILESIZE.X - 2;
		
		
		for (CObjLayer objLayer : objectLayer)
		{
			
			if (objLayer.group != null )
			{
				// Every cell whose inset rectangle intersects a Locked object's rectangle becomes
				// LOCKED.
				if (objLayer.group.name.compareTo("Locked") == 0)
				{
					for (CObject obj : objLayer.group.objects)
					{
						tmpRect2.X = (int)obj.Pos.X;
						tmpRect2.Y = (int)obj.Pos.Y;
						tmpRect2.Width = (int)obj.Dimens.X;
						tmpRect2.Height = (int)obj.Dimens.Y;
						
						for (int yy = 0;yy < mainGame.MAXTILES.Y;++yy)
						{
							for (int xx = 0;xx < mainGame.MAXTILES.X;++xx)
							{
                                tmpRect.X = (int)(xx * mainGame.TILESIZE.X) + 1;
                                tmpRect.Y = (int)(yy * mainGame.TILESIZE.Y) + 1;
								
								if (tmpRect.Intersects(tmpRect2))								
									level.levelArray[xx][yy].type = tileType.LOCKED;
							}
						}
					}
				}
			}
			else
			{
				if (objLayer.layer != null)
				{
					//find path
					if (objLayer.layer.name.compareTo("Path") == 0)
					{
						// Flags this layer for enlarged drawing in draw.
						objLayer.layer.type = 2;
						
						
						// curPos walks tileID row-major in step with the pixel loops; every entry
						// must be non-null here.
						int curPos = 0;
						int curY = 0;
						
						for (int yy = 0;yy < objLayer.layer.pixelHeight;yy += tileheight)
						{
							int curX = 0;
							
							for (int xx = 0;xx < objLayer.layer.pixelWidth;xx += tilewidth)
							{
								
								//check if solid
								if (objLayer.layer.tileID[curPos++].id > 0)
								{
									// Any nonzero gid counts as path, whatever tile it shows; each
									// such tile is tested against every grid cell, so map tiles
									// and grid cells may differ in size.
									tmpRect2.X = curX;
									tmpRect2.Y = curY;
									
									tmpRect2.Height = tileheight;
									tmpRect2.Width = tilewidth;		
									
									
									//find location in world map
									for (int yy2 = 0;yy2 < mainGame.MAXTILES.Y;++yy2)
									{
										for (int xx2 = 0;xx2 < mainGame.MAXTILES.X;++xx2)
										{
                                            tmpRect.X = (int)(xx2 * mainGame.TILESIZE.X) + 1;
                                            tmpRect.Y = (int)(yy2 * mainGame.TILESIZE.Y) + 1;
											
											//mark as path in world map
											if (tmpRect.Intersects(tmpRect2))
											{
												
												// Returns 360 when no waypoint segment crosses the
												// cell.
												float angle = getRotation(xx2, yy2, level.waypoints);
												
												level.levelArray[xx2][yy2].type = tileType.PATH;
												level.levelArray[xx2][yy2].rotate = angle;
											}
											
										}
									}									
									
								}
								
								curX += tilewidth;
							}
							
							curY += tileheight;
						}
						
					}
					

				}
			}		
		}
		
	
	}

	/**
	 * Scratch rectangles and vectors reused across calls; getLevelArray and draw both overwrite
	 * tmpRect.
	 */
	CRectangle tmpRect2 = new CRectangle();
	Vector2 tmpVec = new Vector2();
	MainActivity mainGame;
	
	/**
	 * Finds the first waypoint segment, in path order, that crosses the full grid cell at (xx, yy)
	 * and returns its direction in radians from atan2 with Y negated: a segment toward +X gives 0,
	 * one toward +Y gives -π/2.
	 */
	float getRotation(int xx, int yy, CWaypoints waypoints)
	{
		float angle = 360; //something that doesn't make sense as default
		
		CRectangle rect = new CRectangle((int)(xx * mainGame.TILESIZE.X), (int)(yy * mainGame.TILESIZE.Y) , (int)mainGame.TILESIZE.X, (int)mainGame.TILESIZE.Y) ;
		
		
		// Fewer than two waypoints means no segments, so the default is returned.
		for (int ii = 0;ii < waypoints.count()-1;++ii)
		{
			Vector2 a = waypoints.waypointArray.elementAt(ii);
			Vector2 b = waypoints.waypointArray.elementAt(ii + 1);			
			
			
			if(MathHelper.Line2BoxIntersect(a, b, rect))
			{
				Vector2.Sub(waypoints.waypointArray.elementAt(ii + 1), waypoints.waypointArray.elementAt(ii), tmpVec);

				
				tmpVec.Normalize();

				
				angle = (float)Math.atan2(-tmpVec.Y, tmpVec.X);
			
				return angle;
			}
			
		}
		
		// Reached when no segment crosses the cell; 360 lies outside atan2's range of -π to π.
		return angle;
	}
	
	Vector2 tmpVec2 = new Vector2();
	
	/**
	 * Builds waypoints from the polyline points of every object in every group with this name, in
	 * document order, truncating coordinates to int; objects without a polyline add nothing.
	 */
	CWaypoints getWaypoints(String name)
	{
		CWaypoints waypoints = new CWaypoints();
		waypoints.init(mainGame, mainGame.TILESIZE.X, mainGame.TILESIZE.Y);
		
		for (CObjLayer objLayer : objectLayer)
		{
			if (objLayer.group != null)
			{
				if (objLayer.group.name.compareTo(name) == 0)
				{
					for (CObject obj : objLayer.group.objects)
					{
						if (obj.polyPoints != null)
						{
							for (Vector2 vec : obj.polyPoints)
							{
								waypoints.addPoint((int)vec.X, (int)vec.Y);
							}							
						}
					}
				}
			}		
		}
		
		return waypoints;
	}
	
	/**
	 * Parses an external tileset file through loadNode while bloadTSX is set; the path passed in
	 * already carries the map's directory.
	 */
	void loadTsx(String file)
	{
		bloadTSX = true;
		DocumentBuilder docBuild =null;
	    
	    
        try 
        {
			
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			
            docBuild = docBuilderFactory.newDocumentBuilder();
        }
		catch (Exception e){}
		
		
		
		InputStream istr = null;         
		try 
		{	
			// Source order: external storage when onSDCard, else the expansion zip when
			// dataIsInZip, else the app's assets.
			if (!GameActivity.onSDCard)
			{
				if (mainGame.dataIsInZip)
				{
					istr = mainGame.expansionFile.getInputStream(file);		        
				} 
				else 
				{
			        AssetManager am = mainGame.getAssets();
			
		            istr = am.open(file);
				}
			}
			else
		    {
				String fpath = Environment.getExternalStorageDirectory().getAbsolutePath();

		   	
		   	 	istr = new FileInputStream(fpath + "/" + GameActivity.SDCardDirectory + file);
		    }
		
		
			
			BufferedReader ir = new BufferedReader(new InputStreamReader(istr));
			

			
			StringBuilder str = new StringBuilder();

			String line = null;
			
			// Lines are joined without line breaks before parsing, so text spread over lines runs
			// together; attributes, which loadNode reads, are unaffected.
			while ((line = ir.readLine()) != null) 
			{
				str.append(line);
			}
		
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(new java.io.StringReader(str.toString()));
		
			org.w3c.dom.Document doc = docBuild.parse(is);
			 
				
			loadNode(doc.getDocumentElement());
		
	     		
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		finally
		{
			try { if (istr != null) istr.close(); } catch (Exception e){}
		}

		// Reached even after a parse failure, since exceptions are caught above, so later map
		// tilesets are created normally.
		bloadTSX = false;
	}
	
	/**
	 * Takes a path without extension: "levels/level1" gives currentDir "levels/" and reads
	 * "levels/level1.tmx". The lists are never cleared, so a second load adds to the first map's
	 * layers, tilesets and waves.
	 */
	void load(String file)
	{
		{
			int pos = file.lastIndexOf("/");
			
			if (pos != -1)
			{
				currentDir = file.substring(0, pos + 1);
			}
			else
			{
				currentDir = "";
			}
			
		}
		
		
		String tmxFile = file + ".tmx";
		
	    DocumentBuilder docBuild =null;
	         
         try 
	         {
				
	            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				
	            docBuild =docBuilderFactory.newDocumentBuilder();
	         }
         catch (Exception e){}
		 
		InputStream istr = null;
		
		try 
		{	
	         
	         // Zip and asset streams are read into a string first; on external storage the file is
	         // parsed directly.
	         if (!GameActivity.onSDCard)
	         {
		         if (mainGame.dataIsInZip)
		         {

		             istr = mainGame.expansionFile.getInputStream(tmxFile);		        
		         } 
		         else 
		         {
			        AssetManager am = mainGame.getAssets();
			
		            istr = am.open(tmxFile);
		        }
	         
			
				BufferedReader ir = new BufferedReader(new InputStreamReader(istr));
				
				StringBuilder str = new StringBuilder();
		
				 String line = null;
				
				 while ((line = ir.readLine()) != null) 
				 {
				                str.append(line);
				 }
			
				org.xml.sax.InputSource is = new org.xml.sax.InputSource(new java.io.StringReader(str.toString()));
			
				org.w3c.dom.Document doc = docBuild.parse(is);

					
				loadNode(doc.getDocumentElement());
			}
	         else
	         {
		   		String fpath = Environment.getExternalStorageDirectory().getAbsolutePath();

		   	
					File file1 = new File(fpath + "/" + GameActivity.SDCardDirectory + tmxFile);
		   		           // Returns a Document that can be used to get the XML data.
		   		org.w3c.dom.Document doc = docBuild.parse(file1);
		   		 
		   				        
		   				    //Let's get the root element
		   				Node root = doc.getDocumentElement();
		   		 
		   				  
		   				loadNode(root);  

	         }
	     		
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try { if (istr != null) istr.close(); } catch (Exception e){}
		}
		
	
	}
	
	
	/**
	 * Counts lines of the raw file that contain "property" before the first tileset, layer or
	 * object group, as loadNode takes waves, rather than parsing XML, so the count depends on line
	 * layout.
	 */
	static int loadWaveCount(GameActivity mainGame, String file)
	{

		
		int total = 0;
				
		  String tmxFile = file + ".tmx";
				         
				         
					InputStream istr = null;
					         
					         
					try 
					{
				        	       
				      if (!GameActivity.onSDCard)
				 	  {
				        if (mainGame.dataIsInZip)
				          {
				         	 istr = mainGame.expansionFile.getInputStream(tmxFile);		        
				          } 
				          else 
				          {
				             // Being static, this takes assets from GameActivity.listener cast to
				             // a ContextWrapper rather than from the mainGame passed in.
				             AssetManager am = ((ContextWrapper)GameActivity.listener).getAssets();
				                		
				             istr = am.open(tmxFile);
				         }
				      }
				      else
				      {
				     		 String fpath = Environment.getExternalStorageDirectory().
				     				getAbsolutePath();
				     				
				     				istr = new FileInputStream(fpath + "/" + GameActivity.SDCardDirectory + tmxFile);		        
		     		
				      }
				         
							BufferedReader ir = new BufferedReader(new InputStreamReader(istr));
							
							 String line = null;
							            	     
							
							 while ((line = ir.readLine()) != null) 
							 {
								 // The tag checks run first, so a line holding both a property and
								 // one of these tags is not counted; several properties on one
								 // line count once.
								 if (line.contains("<tileset") || line.contains("<layer") || line.contains("<objectgroup"))
									 break;
								 if (line.contains("property"))
								 {
									 total++;
								 } 
							 }
							
								


					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						try { if (istr != null) istr.close(); } catch (Exception e){}
					}
	
	      return total;
	}
	
	/**
	 * Returns the last tileset whose firstgid is at most the id, which with ascending firstgids is
	 * the one holding the tile: with firstgids 1 and 65, id 70 gives the second tileset and local
	 * index 5, and id 0 gives null.
	 */
	CTileset getTileSetFromID(CTile tile)
	{
		CTileset tmpTS = null;
		
		for (CTileset curTS : tilesets)
		{
			 if (tile.id >= curTS.firstgid)
				 tmpTS = curTS;
		}
		
		return tmpTS;
	}
	
	CRectangle tmpRect = new CRectangle();
	
	Vector2 pos = new Vector2();
	
	
	/**
	 * Draws in two passes split at the Waypoints group: top draws the entries before it (all of
	 * them when there is none), the other pass draws those after it and nothing when there is
	 * none, and the group itself is drawn by neither. With wayPointIndx 2, top draws 0 and 1 and
	 * the other pass draws 3 onward.
	 */
	void draw(Color color, boolean top)
	{
		
		int cLayer = 0;
		for (CObjLayer objLayer : objectLayer)
		{		
			if (top)
			{
				if (wayPointIndx != -1)
				{
					if (cLayer == wayPointIndx)
						break;
					++cLayer;
				}
			}
			else
			{
				if (wayPointIndx == -1)
					break;
				
				++cLayer;
				if (cLayer <= wayPointIndx)
					continue;
			}
			

			if (objLayer.layer != null)
			{
				// The tile index advances row-major in step with the pixel position, as tileID was
				// filled.
				int curTile = 0;
				

				for (int yy = 0;yy < objLayer.layer.pixelHeight;yy += tileheight)
				{
					
					for (int xx = 0;xx < objLayer.layer.pixelWidth;xx += tilewidth)
					{
						
						CTile tile = objLayer.layer.tileID[curTile++];
						
						// gid 0 is an empty cell.
						if (tile.id > 0)
						{
							
							pos.X = xx;
							pos.Y = yy;
							
							CTileset tileset = getTileSetFromID(tile);
							
							if (tileset != null)
							{
								try
								{
									tmpRect.X = (int)(pos.X + mainGame.gameLoopScreen.globalDrawXOffset);
									tmpRect.Y = (int)pos.Y;
									
									// Bottom-aligns tiles taller than the map grid: with map
									// tileheight 64 and a 128-pixel tileset, the tile is drawn 64
									// pixels higher and overlaps the row above.
									tmpRect.Y -= (tileset.tileheight - tileheight);
									
									tmpRect.Y += (int)mainGame.gameLoopScreen.globalDrawYOffset;
						                
									tmpRect.Width = tileset.rects[tile.id - tileset.firstgid].Width;
									tmpRect.Height = tileset.rects[tile.id - tileset.firstgid].Height;
										
									
									// Path tiles are drawn 2 pixels wider and taller than their
									// source rectangle.
									if (objLayer.layer.type == 2)
									{
										tmpRect.Width += 2.0f;
										tmpRect.Height += 2.0f;
									}

									MainActivity.spriteBatch.Draw(tileset.image, tmpRect, tileset.rects[tile.id - tileset.firstgid], 
							        		color, 0.0f, Vector2.Zero, 1.0f, tile.effect, 0);
									
	
									
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}

						}
					}
				}
				
			}
			else if (objLayer.group != null)
			{
				for (CObject obj : objLayer.group.objects)
				{
					if (obj.tile != null)
					{
						CTileset tileset = getTileSetFromID(obj.tile);
						
						if (tileset != null)
						{
							// Tile objects are drawn at their stored position, which already
							// carries the load-time Y shift, without the bottom alignment used for
							// layer tiles.
							tmpRect.X = (int)(obj.Pos.X + mainGame.gameLoopScreen.globalDrawXOffset);
							tmpRect.Y = (int)obj.Pos.Y;							
		                        
							tmpRect.Y += (int)mainGame.gameLoopScreen.globalDrawYOffset;
							
							
							tmpRect.Width = tileset.rects[obj.tile.id - tileset.firstgid].Width;
							tmpRect.Height = tileset.rects[obj.tile.id - tileset.firstgid].Height;						
							
							MainActivity.spriteBatch.Draw(tileset.image, tmpRect, tileset.rects[obj.tile.id - tileset.firstgid], 
					        		color, 0.0f, Vector2.Zero, 1.0f, obj.tile.effect, 0);
						}
						
					}
				}
			}
			
		}
		
	}
	
	
	
}
