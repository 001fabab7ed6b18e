package com.prilanor.engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public class COpenGex {

	public class Mesh {
		
		static final String type = "GeometryObject ";
		
		String name;
		
		public boolean fogEnabled = true;
		
		COpenGex parentScene = null;
		
		CMatrix matrix;
		
		CMatrix cacheMatrix = null;
		
		FloatBuffer tmpBuffer = null;
		
		static final int arrayFormatPos 	= 0;
		static final int arrayFormatNorm 	= 1;
		static final int arrayFormatTex0 	= 2;
		static final int arrayFormatTex1 	= 3;
		static final int arrayFormatTex2 	= 4;
		static final int arrayFormatTex3 	= 5;
		static final int arrayFormatCol 	= 6;
		
		boolean [] arrayFormat 				= new boolean[7];
		int arrayStride;
		
		int vertizes = 0;
		
		int posOffset;
		int normOffset;
		int colOffset;
		
		int tex0Offset;
		int tex1Offset;
		int tex2Offset;
		int tex3Offset;
		
		float [] positions = null;
		
		Vector<float[]> animPositions = null;
		int animCount = 0;
		
		Vector<Float> normal = null;
		Vector<Float> colors = null;
		
		Vector<Vector<Float> > texcoord = new Vector<Vector<Float> >();
		
		Vector<ShortBuffer> IndexArray = new Vector<ShortBuffer> ();
		Vector<Integer> matToIndexArray = new Vector<Integer>();
		Vector<Integer> indexArraySize = new Vector<Integer>();
		
		Vector<Meshitem> items = new Vector<Meshitem>();
		
		int vboId;
		
		float animTimer = 0;
		float keyTimer = 0;
		int animKeyFrameIndex = 1;
		
		float animTime = 0;
		float [] keyTime = null;
		
		int startIndexFrame = 0;
		int endIndexFrame = 0;
		
		boolean isStop = false;
		
		public void stopAnim() {
			isStop = true;
		}
		
		public void restartAnim() {
			if(keyTime == null) return;
			isStop = false;
			animKeyFrameIndex = startIndexFrame+1;
			animTimer = keyTime[animKeyFrameIndex-1];
		}
		
		public void update(float deltaTM) {
			
			if(animPositions == null || keyTime == null || isStop) return;
			
			animTimer += deltaTM;
			
			boolean animEnd = false;
			while(animTimer > keyTime[animKeyFrameIndex]) {
				animKeyFrameIndex++;
				if(animKeyFrameIndex > endIndexFrame) {
					if(loop==0) {
						animEnd = true;
						isStop = true;
						for(int j=0; j < vertizes*3; j++) {
							positions[j] = animPositions.get(0)[j];
						}
					}
					
					animKeyFrameIndex = startIndexFrame+1;
					animTimer = keyTime[animKeyFrameIndex-1];
					break;
				}
			}
			
			if(!animEnd) {
				float dx = keyTime[animKeyFrameIndex] - keyTime[animKeyFrameIndex-1];
				float dt = animTimer - keyTime[animKeyFrameIndex-1];
				
				float f = dt / dx;
				for(int j=0; j < vertizes*3; j++) {
					positions[j] = animPositions.get(animKeyFrameIndex-1)[j] + (animPositions.get(animKeyFrameIndex)[j] - animPositions.get(animKeyFrameIndex-1)[j]) * f;
				}
			}
			
			if(tmpBuffer == null) {
				
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertizes*3*4);
				byteBuffer.order(ByteOrder.nativeOrder());
				tmpBuffer = byteBuffer.asFloatBuffer();
			}
	 		tmpBuffer.position(0);
			tmpBuffer.put(positions,0,vertizes*3);
			tmpBuffer.position(0);
			
			GameActivity.Renderer.bindBuffer(vboId);
			GameActivity.Renderer.replaceCurrentBufferWith(0,vertizes*3*4,tmpBuffer);
		}
		
		public void drawDebug() {
			GameActivity.Renderer.enableColorArray(false);
			GameActivity.Renderer.setSolidColor(1, 0, 0, 1);
			GameActivity.Renderer.enableNormaleArray(false);
			GameActivity.Renderer.enableTextureMapping(0, false);
			float debbox [] = {
					
					boundingBox.bb[0].X,boundingBox.bb[0].Y,boundingBox.bb[0].Z,	boundingBox.bb[1].X,boundingBox.bb[1].Y,boundingBox.bb[1].Z,
					boundingBox.bb[1].X,boundingBox.bb[1].Y,boundingBox.bb[1].Z,	boundingBox.bb[2].X,boundingBox.bb[2].Y,boundingBox.bb[2].Z,
					boundingBox.bb[2].X,boundingBox.bb[2].Y,boundingBox.bb[2].Z,	boundingBox.bb[3].X,boundingBox.bb[3].Y,boundingBox.bb[3].Z,
					boundingBox.bb[3].X,boundingBox.bb[3].Y,boundingBox.bb[3].Z,	boundingBox.bb[0].X,boundingBox.bb[0].Y,boundingBox.bb[0].Z,
					
					boundingBox.bb[4].X,boundingBox.bb[4].Y,boundingBox.bb[4].Z,	boundingBox.bb[5].X,boundingBox.bb[5].Y,boundingBox.bb[5].Z,
					boundingBox.bb[5].X,boundingBox.bb[5].Y,boundingBox.bb[5].Z,	boundingBox.bb[6].X,boundingBox.bb[6].Y,boundingBox.bb[6].Z,
					boundingBox.bb[6].X,boundingBox.bb[6].Y,boundingBox.bb[6].Z,	boundingBox.bb[7].X,boundingBox.bb[7].Y,boundingBox.bb[7].Z,
					boundingBox.bb[7].X,boundingBox.bb[7].Y,boundingBox.bb[7].Z,	boundingBox.bb[4].X,boundingBox.bb[4].Y,boundingBox.bb[4].Z,
					
					boundingBox.bb[0].X,boundingBox.bb[0].Y,boundingBox.bb[0].Z,	boundingBox.bb[4].X,boundingBox.bb[4].Y,boundingBox.bb[4].Z,
					boundingBox.bb[1].X,boundingBox.bb[1].Y,boundingBox.bb[1].Z,	boundingBox.bb[5].X,boundingBox.bb[5].Y,boundingBox.bb[5].Z,
					boundingBox.bb[2].X,boundingBox.bb[2].Y,boundingBox.bb[2].Z,	boundingBox.bb[6].X,boundingBox.bb[6].Y,boundingBox.bb[6].Z,
					boundingBox.bb[3].X,boundingBox.bb[3].Y,boundingBox.bb[3].Z,	boundingBox.bb[7].X,boundingBox.bb[7].Y,boundingBox.bb[7].Z
			};
			ByteBuffer bb = ByteBuffer.allocateDirect(4*debbox.length);
			bb.order(ByteOrder.nativeOrder());
			FloatBuffer dbVBO = bb.asFloatBuffer();
			dbVBO.put(debbox);
			dbVBO.position(0);
			GameActivity.Renderer.setVertexPositionsBuffer(dbVBO);
			GameActivity.Renderer.drawLines(0, debbox.length/3);
			
			GameActivity.Renderer.setDepthTest(false);
			float tmpPos [] = {
					boundingBox.origin.X, boundingBox.origin.Y, boundingBox.origin.Z
			};
			
			ByteBuffer tmpBB = ByteBuffer.allocateDirect(4 * tmpPos.length);
			tmpBB.order(ByteOrder.nativeOrder());
			FloatBuffer posBuff = tmpBB.asFloatBuffer();
			posBuff.put(tmpPos);
			posBuff.position(0);
			
			GameActivity.Renderer.setVertexPositionsBuffer(posBuff);
			GameActivity.Renderer.drawPoints(0, tmpPos.length/3);
			GameActivity.Renderer.setDepthTest(true);
		}
		
		void copyFromMesh(Mesh mesh) {
			
			positions = mesh.positions;
			
			animPositions = mesh.animPositions;
			animCount = mesh.animCount;
			
			normal = mesh.normal;
			colors = mesh.colors;
			
			texcoord = mesh.texcoord;
			
			IndexArray = mesh.IndexArray;
			matToIndexArray = mesh.matToIndexArray;
			indexArraySize = mesh.indexArraySize;
			
			arrayFormat = mesh.arrayFormat;
			arrayStride = mesh.arrayStride;

			posOffset = mesh.posOffset;
			normOffset = mesh.normOffset;
			colOffset = mesh.colOffset;
			tex0Offset = mesh.tex0Offset;
			tex1Offset = mesh.tex1Offset;
			tex2Offset = mesh.tex2Offset;
			tex3Offset = mesh.tex3Offset;
			vertizes = mesh.vertizes;

			vboId = mesh.vboId;
		}
		
		public Mesh getInterpolationFrom(Mesh m,float f) {
			return null;
		}
		
		public BoundingBox boundingBox;
		
		public CMatrix getMatrix() {
			
			if(parentScene.sceneMatrixChanged) {
				if(cacheMatrix == null)
					cacheMatrix = new CMatrix();
				
				CMatrix.multiplyMM(cacheMatrix, parentScene.sceneMatrix, matrix);
			}
			return cacheMatrix != null ? cacheMatrix : matrix;
		}
		
	    public Mesh(COpenGex father) {
	    	for(int j=0;j<7;j++) arrayFormat[j] = false;
	    	parentScene = father;
	    }
	}
	
	public class Meshitem {
		
		ShortBuffer IndexArray = null;
		int vboIndxId;
		int indexArraySize;
		
		Material material = null;
	}
	

	public Vector<Mesh> meshsNoBlend = new Vector<Mesh>();
	public Vector<Mesh> meshsBlend = new Vector<Mesh>();
	public Vector<Mesh> meshs = new Vector<Mesh>();
	public Mesh skyMesh = null;
	public Vector<Camera> cameras = new Vector<Camera>();
	public Vector<Light> lights = new Vector<Light>();
	
	public Fog fogNode;
	

    private Vector<Mesh> geos = null;
    private ArrayList<ObjectNode> nodes = null;
    private Vector<Material> mats = null;
    private Vector<Camera> cams = null;
    private Vector<Light> ligs = null;
    
    private Vector<CameraNode> cameraNodes = null;
    private Vector<LightNode> lightNodes = null;
     
    private CMatrix drawMatrix = new CMatrix();
    private CMatrix tmpMatrix = new CMatrix();
    
    CMatrix sceneMatrix = new CMatrix();

	static GameActivity gameActivity;
	static ContentManager Content;
	
	Vector3 pos = new Vector3();
	Vector3 scale = new Vector3();
	Vector3 rotation = new Vector3();

	CMatrix translMa = new CMatrix();
	CMatrix rotaMa = new CMatrix();
	CMatrix scaleMa = new CMatrix();
	
	int loop = -1;
	boolean sceneMatrixChanged = false;
	
	public Color sceneColor = null;
	
	Vector3 tmpVector = new Vector3();
	
	CMatrix trm = new CMatrix();
	
    public void update(float deltaTM) {
            for(Mesh mesh : meshs) {
                    mesh.update(deltaTM);
            }
    }
    
    public void stopAnim() {
            for(Mesh mesh : meshs) {
                    mesh.stopAnim();
            }
    }
    
    public boolean isAnimStopped() {
            for(Mesh mesh : meshs) {
                    if(!mesh.isStop) return false;
            }
            return true;
    }

	
	public void setLoop(int _loop) {
		
			loop = _loop;
			
			if(loop != 0)

			for(Mesh mesh : meshs) {
	                mesh.isStop = false;
	        }
    }

	
    public void setFrameRange(int startIndex,int endIndex) {
            
		for(Mesh mesh : meshs) {
			mesh.startIndexFrame = startIndex;
			mesh.endIndexFrame = endIndex;
			mesh.restartAnim();
		}
    }

	
	public void setMeshTo(Vector3 tr,Vector3 rot,Vector3 sca) {
		
		sceneMatrixChanged = false;
		if(pos.X != tr.X || pos.Y != tr.Y || pos.Z != tr.Z) {
			
			pos.copyFromVector(tr);
			
			translMa.changeElementIndexWith(12,pos.X);
			translMa.changeElementIndexWith(13,pos.Y);
			translMa.changeElementIndexWith(14,pos.Z);
			
			sceneMatrixChanged = true;
			
		}

		if(sca != null) {
			if(scale.X != sca.X || scale.Y != sca.Y || scale.Z != sca.Z) {
				
				scale.copyFromVector(sca);
				CMatrix.setScaleM(scaleMa, scale.X, scale.Y, scale.Z);
				
				sceneMatrixChanged = true;
			}
		} else {
			if(scale.X != 1.0f || scale.Y != 1.0f || scale.Z != 1.0f) {
				
				scale.X = 1.0f;
				scale.Y = 1.0f;
				scale.Z = 1.0f;
				
				scaleMa.setIdentityM();
				
				sceneMatrixChanged = true;
			}
		}
		
		if(rot != null) {
			if(rotation.X != rot.X || rotation.Y != rot.Y || rotation.Z != rot.Z) {
				
				rotation.copyFromVector(rot);
				
				CMatrix.setRotateM(rotaMa,rot.Y, 0,0,1);
				
				sceneMatrixChanged = true;
			}
		}
		
		if(sceneMatrixChanged) {
			
			CMatrix.multiplyMM(sceneMatrix, translMa, rotaMa);
			gameActivity.copyMatrix(sceneMatrix, tmpMatrix);
			CMatrix.multiplyMM(sceneMatrix,tmpMatrix,scaleMa);
		}
	}

	
	public void setMeshTo(Vector2 tr,Vector3 rot,Vector3 sca) {
		
		sceneMatrixChanged = false;
		if(pos.X != tr.X || pos.Y != tr.Y) {
			
			pos.X = tr.X;
			pos.Y = tr.Y;
			
			translMa.changeElementIndexWith(12,tr.X);
			translMa.changeElementIndexWith(13,tr.Y);
			
			sceneMatrixChanged = true;
		}

		if(sca != null) {
			if(scale.X != sca.X || scale.Y != sca.Y || scale.Z != sca.Z) {
				
				scale.copyFromVector(sca);
				CMatrix.setScaleM(scaleMa, scale.X, scale.Y, scale.Z);
				
				sceneMatrixChanged = true;
			}
		} else {
			if(scale.X != 1.0f || scale.Y != 1.0f || scale.Z != 1.0f) {
				
				scale.X = 1.0f;
				scale.Y = 1.0f;
				scale.Z = 1.0f;
				
				scaleMa.setIdentityM();
				
				sceneMatrixChanged = true;
			}
		}
		
		if(rot != null) {
			if(rotation.X != rot.X || rotation.Y != rot.Y || rotation.Z != rot.Z) {
				
				rotation.copyFromVector(rot);
				
				CMatrix.setRotateM(rotaMa,rot.Y, 0,0,1);
				
				sceneMatrixChanged = true;
			}
		}
		
		if(sceneMatrixChanged) {
			CMatrix.multiplyMM(sceneMatrix, translMa, rotaMa);
			gameActivity.copyMatrix(sceneMatrix, tmpMatrix);
			CMatrix.multiplyMM(sceneMatrix,tmpMatrix,scaleMa);
		}
	}
	
	public void draw() {
		
		draw(meshsNoBlend, null);
		draw(meshsBlend,null);
		
	}
	
	public boolean drawSky() {

		if(skyMesh != null) {

			float proj_zz = gameActivity.projectionMatrix.getElement(10);
			float proj_wz = gameActivity.projectionMatrix.getElement(14);

			gameActivity.projectionMatrix.changeElementIndexWith(10,-1.00001f);
			gameActivity.projectionMatrix.changeElementIndexWith(14,-2.00001f);
			
			GameActivity.Renderer.setDepthFuncAlways();
			draw(skyMesh,null);
			GameActivity.Renderer.setDepthFuncLEqual();
			
			gameActivity.projectionMatrix.changeElementIndexWith(10,proj_zz);
			gameActivity.projectionMatrix.changeElementIndexWith(14,proj_wz);
			
			return true;
		}
		return false;
	}
	
	public static int meshCounter = 0;
	public static int vertexCounter = 0;
	
	
	static Vector<Mesh> testMeshes;
	
	Vector3 playerPos = null;
	public void setPlayerPos(Vector3 pp) {

		playerPos = pp;
	}
	
	public void draw(Mesh mesh,CMatrix meshMatrix) {
		
		CMatrix _drawMatrix = mesh.getMatrix();
		
		if(playerPos != null && mesh != skyMesh) {
			
			float dy = playerPos.Y - mesh.boundingBox.origin.Y;
			
			if(dy > mesh.boundingBox.radius + 10 || dy < -(mesh.boundingBox.radius + 30)) return;

			dy = MathHelper.Max(playerPos.X, mesh.boundingBox.origin.X) - MathHelper.Min(playerPos.X, mesh.boundingBox.origin.X);

			if(dy > mesh.boundingBox.radius + 20) return;

		}
		
		if(meshMatrix != null) {
			CMatrix.multiplyMM(tmpMatrix, meshMatrix, _drawMatrix);
		}
		
		setVertexInfo(mesh);
		
		if(mesh.fogEnabled) {
			GameActivity.Renderer.enableFog(true);
		}else {
			GameActivity.Renderer.enableFog(false);
		}
		Material material;
		
		for(Meshitem meshItem : mesh.items) {
			
			meshCounter++;
			material = meshItem.material;
			if(material == null) {
			} else {
				
				if(GameActivity.Renderer.lightEnabled) {
					GameActivity.Renderer.setMaterial(material.cMaterial);
				}
				vertexCounter += meshItem.indexArraySize/2;
				
				if(material.blendingType != Material.ADD) {
					GameActivity.Renderer.enableAlphaTest(true);
					GameActivity.Renderer.setBlendState(BlendState.AlphaBlend);
				} else {
					GameActivity.Renderer.enableAlphaTest(false);
					GameActivity.Renderer.setBlendState(BlendState.Additive);
				}
				
				if(material.diffuseTexture.size() == 0) {
				} else {
					if(material.diffuseTexture.size() > 1) {

						GameActivity.Renderer.bindTexture(material.diffuseTexture.elementAt(0));
						
						GameActivity.Renderer.bindTexture1(material.diffuseTexture.elementAt(1));

					} else {
						GameActivity.Renderer.bindTexture(material.diffuseTexture.firstElement());
					}
				}
			}
			
			setItemInfo(meshItem);
			
			if(meshMatrix != null) {
				GameActivity.Renderer.calcAndSetProjectionModelViewMatrix(tmpMatrix, gameActivity.viewMatrix);
			}else {
				GameActivity.Renderer.calcAndSetProjectionModelViewMatrix(_drawMatrix,gameActivity.viewMatrix);
			}

			GameActivity.Renderer.drawTriangles(meshItem.indexArraySize/2);
			
			material.diffuseTexture.size();
		}
	}
	
	public void draw(Vector<Mesh> meshes,CMatrix meshMatrix) {
		
		for(Mesh mesh : meshes) {
			draw(mesh,meshMatrix);
		}
	}
	
	public static int lastvbo = -1;
	
	private void setItemInfo(Meshitem meshItem) {
		
		GameActivity.Renderer.bindIndexBuffer(meshItem.vboIndxId);
	}
	
	private void setVertexInfo(Mesh mesh) {

		if(lastvbo != mesh.vboId) {
			GameActivity.Renderer.bindBuffer(mesh.vboId);
			
			if(sceneColor != null) {
				GameActivity.Renderer.activate3DShader(GameActivity.Renderer.Shader3DSolidColor);
				GameActivity.Renderer.setSolidColor(sceneColor.r, sceneColor.g, sceneColor.b, sceneColor.a);
				
			} else {
				
				if(mesh.arrayFormat[Mesh.arrayFormatTex1])
					GameActivity.Renderer.activate3DShader(GameActivity.Renderer.Shader3DMultiTexturing);
				else
					GameActivity.Renderer.activate3DShader(GameActivity.Renderer.Shader3DNormal);
			}

			GameActivity.Renderer.setVertexPositionsBuffer(mesh.arrayStride,mesh.posOffset);
			
			if(mesh.arrayFormat[Mesh.arrayFormatTex0]) {
				
				GameActivity.Renderer.enableTexCoordArray(0, true);
				
				GameActivity.Renderer.setTexCoordBuffer(mesh.arrayStride, mesh.tex0Offset);
				
				GameActivity.Renderer.enableTextureMapping(0, true);
			} else {
				GameActivity.Renderer.enableTexCoordArray(0, false);
				GameActivity.Renderer.enableTextureMapping(0, false);
			}
			
			if(mesh.arrayFormat[Mesh.arrayFormatTex1]) {
				GameActivity.Renderer.enableTexCoordArray(1, true);

				GameActivity.Renderer.setTexCoordBuffer(mesh.arrayStride, mesh.tex1Offset);
				
				GameActivity.Renderer.enableTextureMapping(1, true);
			}else {
				GameActivity.Renderer.enableTexCoordArray(1,false);
				GameActivity.Renderer.enableTextureMapping(1, false);
			}
			
			if(mesh.arrayFormat[Mesh.arrayFormatNorm]) {
				GameActivity.Renderer.enableNormaleArray(true);
				GameActivity.Renderer.setNormaleBuffer(mesh.arrayStride,mesh.normOffset);
			}else {
				GameActivity.Renderer.enableNormaleArray(false);
			}
			
			if(mesh.arrayFormat[Mesh.arrayFormatCol]) {
				GameActivity.Renderer.enableColorArray(true);
				GameActivity.Renderer.setColorBuffer(mesh.arrayStride, mesh.colOffset);
			} else {
				GameActivity.Renderer.enableColorArray(false);
			}
			
			lastvbo = mesh.vboId;
		}
	}
	
	public static COpenGex loadFile(GameActivity _gameActivity,String fileName) {

		COpenGex tmp = new COpenGex();
		
		gameActivity = _gameActivity;
		Content = gameActivity.Content;
		
		tmp.load(fileName);
		
		return tmp;
	}
	
    InputStream getInputStream(String fileName) {
    	
    	try {
    		
    		InputStream iStream = null;
    		
    		if(!GameActivity.onSDCard) {
    			if(((GameActivity) GameActivity.listener).dataIsInZip) {
    				iStream = ((GameActivity) GameActivity.listener).expansionFile.getInputStream(fileName);
    			} else {
    				iStream = ((GameActivity) GameActivity.listener).getAssets().open(fileName);
    			}
    		} else {
    			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    			String fullName = root + "/" + GameActivity.SDCardDirectory + fileName;
    			
    			iStream = new FileInputStream(fullName);
    		}
    		return iStream;
    	} catch (Exception ex) {
    		return null;
    	}
    }
        
    public void load(String fileName) {
    	
        InputStream fStream = null;
                
        if(!fileName.contains(".")) {
        	fStream = getInputStream(fileName+".ogex");
        } else {
        	fStream = getInputStream(fileName);
        }
        
        if(fStream == null) {
                Log.w("PrilaNorGameEngine","OpenGex failed to load: Couldn't open "+fileName+".\n");
                return;
        }
        
        String text = "";
        
        try (BufferedReader br = new BufferedReader(new InputStreamReader(fStream))) {
                StringBuilder sb = new StringBuilder();
     
                String line;
                while ((line = br.readLine()) != null) {
                        sb.append(line);
                }
     
                text = sb.toString();
                
        } catch(Exception es) {
        	Log.w("PrilaNorGameEngine","OpenGex failed to load: Couldn't read "+fileName+".\n");
        	return;
        }

        nodes = findObjectNode(text);
        geos = findGeoObject(text);
        mats = findMaterial(text);
        fogNode = findFogNode(text);

        lightNodes = findLightNode(text);
        cameraNodes = findCameraNode(text);
        
        ligs = findLights(text);
        cams = findCameras(text);
        
        Camera n;
        for(CameraNode node : cameraNodes) {
        	n = getCameraWithName(cams, node.refName);
        	
        	if(n != null) {
	        	Camera ncam = new Camera();
	        	ncam.copyFromCamera(n, node);
	        	cameras.add(ncam);
        	}
        }

        if(cameras.size() < 1) {
        	Camera ncam = new Camera();
        	ncam.name = "defaultCamera";
        	ncam.projectionMatrix = CMatrix.perspectiveM(70, gameActivity.nativeWidth/gameActivity.nativeHeight, 1, 100);
        	ncam.viewMatrix = new CMatrix();
        	cameras.add(ncam);
        }

        Light l;
        for(LightNode node : lightNodes) {
        	l = getLightWithName(ligs, node.refName);
        	if(l != null) {
	        	Light nlight = new Light();
	        	nlight.copyFromLight(l,node);
	        	lights.add(nlight);
        	}
        }

        Collections.sort(nodes);
        
        Mesh masterMesh;
        Mesh mesh;

        for(ObjectNode node : nodes) {

        	masterMesh = getMeshWithName(geos,node.meshName);

        	mesh = createNewMesh();
        	mesh.copyFromMesh(masterMesh);

                //copy node infos and materials
                mesh.matrix = node.matrix;
                mesh.name = node.name;
                mesh.fogEnabled = node.fogEnabled;
                
                if(mesh.name.compareTo("MonsterBase.001") == 0) {
                	if(testMeshes == null) testMeshes = new Vector<Mesh>();
                	testMeshes.add(mesh);
                } else if(mesh.name.compareTo("Cube.002") == 0) {
                	if(testMeshes == null) testMeshes = new Vector<Mesh>();
                	testMeshes.add(mesh);
                }
                mesh.boundingBox = BoundingBox.CreateFromPoints(mesh.positions,mesh.vertizes*3);
                mesh.boundingBox.setMatrix(mesh.matrix);

                mesh.keyTime = node.keyTime;
                mesh.animTime = node.animTime;
                mesh.endIndexFrame = node.keyTimeCount-1;

                //Select materials for each IndexArray
                int hasNoBlend = 1;
                
                int ai=0;
                for (ShortBuffer IndexArray : mesh.IndexArray) {
                	Meshitem item = createNewMeshItem();

					if(IndexArray != null && node.materialName.size() > 0) {
						
						item.IndexArray = IndexArray;
						item.indexArraySize = mesh.indexArraySize.elementAt(ai);
						
						Material tmp = getMaterialWithName(mats, node.materialName.elementAt(mesh.matToIndexArray.elementAt(ai)));
					
						if (tmp == null) {
							ai++;
							continue;
						}
						
						if (tmp.blendingType == Material.ADD)
							hasNoBlend = 0;

						item.material = tmp;
						
						item.IndexArray.position(0);

						item.vboIndxId = GameActivity.Renderer.createIndexBuffer(item.indexArraySize,item.IndexArray);
						mesh.items.add(item);
					}
					ai++;
                }

                if(node.name.compareTo("sky") == 0) {
                	skyMesh = mesh;
                	mesh.fogEnabled = false;//Sky has no fog
                } else {
                	mesh.fogEnabled = true;
                	if(hasNoBlend == 1)
                		meshsNoBlend.add(mesh);
                	else
                		meshsBlend.add(mesh);
                }
                meshs.add(mesh);
        }

    }
    
    private Fog findFogNode(String text) {

		int fogNodePtr = text.indexOf(Fog.type);

		if(fogNodePtr == -1) return null;
		
    	int objPtr = fogNodePtr + 8;
    	int objEnd = text.indexOf("{",objPtr);

		if(objEnd == -1) return null;

	    int Ptr,PtrEnd;
    	String tName;
    	
		Ptr = 0;
		PtrEnd = 0;

		String object = getObject(text,objEnd);

		Fog fog = new Fog();
		
		String header = text.substring(objPtr,objEnd);

		Ptr = header.indexOf("type =");
		if(Ptr != -1) {
			Ptr += 6;
			Ptr = header.indexOf("\"",Ptr+1)+1;
			PtrEnd = header.indexOf("\"",Ptr);
			tName = header.substring(Ptr, PtrEnd);
			
			if(tName.compareTo("linear") == 0) {
				fog.fogType = Fog.FogTypeLinear;
			} else if(tName.compareTo("exp") == 0) {
				fog.fogType = Fog.FogTypeExp;
			}	else if(tName.compareTo("exp2") == 0) {
				fog.fogType = Fog.FogTypeExp2;
			}

		}
		
		if(object == null) return null;

		objPtr = object.indexOf("Color");
		if(objPtr != -1) {
			int attribPtr = object.indexOf("attrib =",objPtr);
			if(attribPtr != -1) {
				Ptr = attribPtr + 8;
				Ptr = object.indexOf("\"",Ptr)+1;
				PtrEnd = object.indexOf("\"",Ptr);
				tName = object.substring(Ptr, PtrEnd);
				
				objPtr = object.indexOf("{",objPtr);
				if(objPtr != -1) {
					String object2 = getObject(object,objPtr);
					Vector<Float> items = null;
					if(object2 != null) items = getFloatArray(object2);

					if(tName.compareTo("fog") == 0) {
						if(items != null && items.size() > 2) fog.fogColor = new Color(items.elementAt(0),items.elementAt(1),items.elementAt(2),1);
					}

				}
			}
		}
		
		objPtr = object.indexOf("Param");
		while(objPtr != -1) {
			int attribPtr = object.indexOf("attrib =",objPtr);
			if(attribPtr != -1) {
				Ptr = attribPtr + 8;
				Ptr = object.indexOf("\"",Ptr)+1;
				PtrEnd = object.indexOf("\"",Ptr);
				tName = object.substring(Ptr, PtrEnd);
				
				objPtr = object.indexOf("{",objPtr);
				if(objPtr != -1) {

					String object2 = getObject(object,objPtr);
					float ftmp = 1;
					if(object2 != null) ftmp = getFloat(object2);
					
					if(tName.compareTo("start") == 0) {

						fog.start = ftmp;
												
					} else if(tName.compareTo("end") == 0) {

						fog.end = ftmp;

					} else if(tName.compareTo("density") == 0) {

						fog.density = ftmp;

					}
				}
					
			}
			objPtr = object.indexOf("Param",objPtr);
		}
		
		return fog;
    }
    
    public class Fog {
    	static final String type = "FogNode";
    	
    	public static final int FogTypeLinear 	= 0;
    	public static final int FogTypeExp 		= 1;
    	public static final int FogTypeExp2 	= 2;
    	
    	public int fogType;
    	
    	public Color 	fogColor;
    	public float 	start;
    	public float 	end;
    	public float 	density;
    }

	private Mesh createNewMesh() {
		return new Mesh(this);
	}
	
	private Meshitem createNewMeshItem() {
		return new Meshitem();
	}
	
    Material getMaterialWithName(Vector<Material> mts,String name) {
            
            Material result = null;
            
            for(Material material : mts) {
                    if(material.name.compareTo(name) == 0) {
                            result = material;
                            break;
                    }
            }
            return result;
    }
    
            
    Mesh getMeshWithName(Vector<Mesh> meshs,String name) {
            
            Mesh result = null;
            
            for(Mesh mesh : meshs) {
                    if(mesh.name.compareTo(name) == 0) {
                            result = mesh;
                            break;
                    }
            }
            return result;
    }
    
    Camera getCameraWithName(Vector<Camera> cameras2,String name) {
        
        Camera result = null;
        
        for(Camera cam : cameras2) {
                if(cam.refName.compareTo(name) == 0) {
                        result = cam;
                        break;
                }
        }
        return result;
	}
    Light getLightWithName(Vector<Light> lights2,String name) {
        
        Light result = null;
        
        for(Light light : lights2) {
                if(light.refName.compareTo(name) == 0) {
                        result = light;
                        break;
                }
        }
        return result;
    }
    
    public class Camera {
    	static final String type = "CameraObject ";
    	CMatrix projectionMatrix;
    	String name;
    	String refName;
    	CMatrix viewMatrix;
    	
    	
    	public void copyFromCamera(Camera copy, CameraNode node) {
    		projectionMatrix = copy.projectionMatrix;
    		name = node.cameraName;
    		viewMatrix = node.matrix;
    		
    	}
    }
    
	private Vector<Camera> findCameras(String text) {

		Vector<Camera> result = new Vector<Camera>();
		String type = Camera.type;
		
		int dataObjectPointer = 0;
		int temporaryPtr = 0;
        int nextPtr = 0;
		
		//Find Camera Objects
		nextPtr = text.indexOf(type);
		//Fetch all
		while(nextPtr != -1) {

			Camera tmp = new Camera();

			dataObjectPointer = nextPtr + type.length();
			
			//Find NAME
			nextPtr = text.indexOf('\t',dataObjectPointer);
			temporaryPtr = text.indexOf('{',dataObjectPointer);

			//Name
			if(nextPtr == -1)
				nextPtr = Math.min(temporaryPtr, text.indexOf(' ',dataObjectPointer));
			else {
				if(temporaryPtr != -1) nextPtr = Math.min(nextPtr, temporaryPtr);
				int spacePtr = text.indexOf(' ',dataObjectPointer);
				if(spacePtr != -1) nextPtr = Math.min(nextPtr, spacePtr);
			}

			String objectRef = text.substring(dataObjectPointer,nextPtr);

			tmp.refName = objectRef;

			float camFOV = 70;
			float camNear = 1;
			float camFar = 100;

			//Find Params, Fov,far,near
			if(nextPtr != -1) {

				//Camera Object
				int objEnd = text.indexOf("{",dataObjectPointer);
				if(objEnd != -1) {
					String object = getObject(text,objEnd);
					if(object != null) {
						int objPtr = object.indexOf("Param");
						int objPtrEnd;
						while(objPtr != -1) {
							int attribPtr = object.indexOf("attrib =",objPtr);
							if(attribPtr != -1) {
								temporaryPtr = attribPtr + 8;
								objPtrEnd = object.indexOf("\"",temporaryPtr)+1;
								int objPtrEnd2 = object.indexOf("\"",objPtrEnd);
								objectRef = object.substring(objPtrEnd,objPtrEnd2);
								
								objPtr = object.indexOf("{",objPtr);
								if(objPtr != -1) {

									String object2 = getObject(object,objPtr);
									float ftmp = 1;
									if(object2 != null) ftmp = getFloat(object2);
									
									if(objectRef.compareTo("fov") == 0) {
										camFOV = MathHelper.toDegrees(ftmp);
									} else if(objectRef.compareTo("near") == 0) {
										camNear = ftmp;
									} else if(objectRef.compareTo("far") == 0) {
										camFar = ftmp;
									}
								}
									
							}
							objPtr = object.indexOf("Param",objPtr);
						}
						
					}
				}
			}
			
			tmp.projectionMatrix = CMatrix.perspectiveM(camFOV, gameActivity.nativeWidth/gameActivity.nativeHeight, camNear, camFar);
			
			result.add(tmp);
			nextPtr = text.indexOf(type,dataObjectPointer);
		}
		
		return result;
	}
    
	public class Light {
    	
		static final String type = "LightObject ";
		
		int LightType = LightType_Infinite;
		
		String name;
		String refName;
		
		boolean linear = false;
		boolean square = false;
		
		CLight cLight;
		
		float  scale = 1;
		Color  color;
		
		float inverseSquareScale = 1;
		
		CMatrix matrix;
		float end;
		
		Vector3 pos = new Vector3();
		
		static final int LightType_Point 		= 0;
		static final int LightType_Infinite 	= 1;
		
		public void copyFromLight(Light source, LightNode node) {
			name = node.lightName;
			matrix = node.matrix;
			
			LightType = source.LightType;
			linear = source.linear;
			scale = source.scale;
			square = source.square;
			
			color = source.color;
			inverseSquareScale = source.inverseSquareScale;
			end = source.end;
			
			cLight = new CLight(color);
			
			matrix.vectorMatrixMult(pos);
			cLight.setPosition(pos);
			
			if(linear) {
				cLight.setLightAttenuationToLinear(scale);
			} else if(square) {
				cLight.setLightAttenuationToSquare(scale);
			} else {
				cLight.setLightAttenuationToInfinite();
			}

		}
    }
    
    private Vector<Light> findLights(String text) {

		Vector<Light> result = new Vector<Light>();
		String type = Light.type;
		
		int dataObjectPointer = 0;
		int temporaryPtr = 0;
		int nextPtr = 0;
		
		//Find Light Objects
		nextPtr = text.indexOf(type);
		//Fetch all

		while(nextPtr != -1) {
			Light tmp = new Light();
			dataObjectPointer = nextPtr + type.length();
			
			//Find NAME
			nextPtr = text.indexOf('\t',dataObjectPointer);
			temporaryPtr = text.indexOf('{',dataObjectPointer);

			//Name
			if(nextPtr == -1)
				nextPtr = Math.min(temporaryPtr, text.indexOf(' ',dataObjectPointer));
			else {
				if(temporaryPtr != -1) nextPtr = Math.min(nextPtr, temporaryPtr);
				int spacePtr = text.indexOf(' ',dataObjectPointer);
				if(spacePtr != -1) nextPtr = Math.min(nextPtr, spacePtr);
			}

			String objectRef = text.substring(dataObjectPointer,nextPtr);

			tmp.refName = objectRef;
			
			//Find Properties
			//Find Type
			int endPtr = text.indexOf("{",dataObjectPointer);
			if(endPtr != -1) {
				objectRef = text.substring(dataObjectPointer,endPtr);
				temporaryPtr = objectRef.indexOf("type =");
				if(temporaryPtr != -1) {
					temporaryPtr += 6;
					temporaryPtr = objectRef.indexOf("\"", temporaryPtr+1)+1;
					nextPtr = objectRef.indexOf("\"", temporaryPtr);
					String nameVal = objectRef.substring(temporaryPtr, nextPtr);
					if(nameVal.compareTo("point") == 0) {
						tmp.LightType = Light.LightType_Point;
					}else if(nameVal.compareTo("infinite") == 0) {
						tmp.LightType = Light.LightType_Infinite;
					}
				}

				//Data Block
				String object = getObject(text, endPtr);
				if(object != null) {

					int objPtr = object.indexOf("Atten");
					int objPtrEnd;
					while(objPtr != -1) {

						objPtrEnd = object.indexOf("{",objPtr);
						objectRef = object.substring(objPtr,objPtrEnd);
						
						temporaryPtr = objectRef.indexOf("curve =");
						if(temporaryPtr != -1) {
							temporaryPtr += 7;
							temporaryPtr = objectRef.indexOf("\"", temporaryPtr+1)+1;
							int temporaryPtrEnd = objectRef.indexOf("\"", temporaryPtr);
							String nameVal = objectRef.substring(temporaryPtr, temporaryPtrEnd);
							
							if(nameVal.compareTo("inverse_square") == 0) {
								tmp.square = true;
							}else if(nameVal.compareTo("inverse") == 0) {
								tmp.linear = true;
							}
						}
						
						//Data Block
						String object2 = getObject(object, objPtrEnd);
						int paramPtr = object2.indexOf("Param");
						while(paramPtr != -1) {
							int attribPtr = object2.indexOf("attrib =",paramPtr);
							if(attribPtr != -1) {
								temporaryPtr = attribPtr + 8;
								int namePtr = object2.indexOf("\"",temporaryPtr)+1;
								int namePtrEnd = object2.indexOf("\"",namePtr);
								objectRef = object2.substring(namePtr,namePtrEnd);
								
								paramPtr = object2.indexOf("{",paramPtr);
								if(paramPtr != -1) {

									String object3 = getObject(object2,paramPtr);
									float ftmp = 1;
									if(object3 != null) ftmp = getFloat(object3);
									
									if(objectRef.compareTo("scale") == 0) {
										tmp.scale = 1/ftmp;
									} else if(objectRef.compareTo("end") == 0) {
										tmp.end = ftmp;
									}
								}
									
							}
							paramPtr = object2.indexOf("Param",paramPtr);
						}
						objPtr = object.indexOf("Atten",objPtrEnd);
					}
					
					//Color
					objPtr = object.indexOf("Color");
					while(objPtr != -1) {
						int attribPtr = object.indexOf("attrib =",objPtr);
						if(attribPtr != -1) {
							temporaryPtr = attribPtr + 8;
							temporaryPtr = object.indexOf("\"",temporaryPtr)+1;
							int temporaryPtrEnd = object.indexOf("\"",temporaryPtr);
							objectRef = object.substring(temporaryPtr,temporaryPtrEnd);
							
							objPtr = object.indexOf("{",objPtr);
							if(objPtr != -1) {
								String object2 = getObject(object,objPtr);
								Vector<Float> items = null;
								if(object2 != null) items = getFloatArray(object2);

								if(objectRef.compareTo("light") == 0) {
									if(items != null && items.size() > 2) tmp.color = new Color(items.elementAt(0),items.elementAt(1),items.elementAt(2),1);
								}
								
							}
								
						}
						objPtr = object.indexOf("Color",objPtr);
					}

				}
			}
			
			result.add(tmp);
			nextPtr = text.indexOf(type,dataObjectPointer);
		}

		return result;
	}
    
    public class Material {

    	final static int MIX = 0;
    	final static int ADD = 1;
    	final static int MULTIPLY = 2;
    	
    	CMaterial cMaterial;
    	
            static final String type = "Material ";
            
            String name;
            int blendingType = MIX;
            
            Color diffuseColor = new Color(0.8f, 0.8f, 0.8f, 1.0f);
            Color emissionColor = new Color(0, 0, 0, 1.0f);
            Color specularColor = new Color(0, 0, 0, 1.0f);
            
            float specularPower = 0;
            
            Vector<Texture2D> diffuseTexture 	= new Vector<Texture2D>();
            Vector<Texture2D> normalTexture 	= new Vector<Texture2D>();
            Vector<Texture2D> specularTexture 	= new Vector<Texture2D>();
    }
    
    private Vector<Material> findMaterial(String text) {

		Vector<Material> result = new Vector<Material>();
		String type = Material.type;
		
		int dataObjectPointer = 0;
		int temporaryPtr = 0;
		int nextPtr = 0;
		
		//Find Materials
		nextPtr = text.indexOf(type);
		//Fetch all
		while(nextPtr != -1) {
			Material tmp = new Material();
			dataObjectPointer = nextPtr + type.length();
			
			//Name ends at a tab or the opening brace
			nextPtr = text.indexOf('\t',dataObjectPointer);
			temporaryPtr = text.indexOf('{',dataObjectPointer);
			if(nextPtr == -1)
				nextPtr = temporaryPtr;
			else if(temporaryPtr != -1) nextPtr = Math.min(nextPtr, temporaryPtr);
			
			tmp.name = text.substring(dataObjectPointer,nextPtr);
			
			int objEnd = text.indexOf("{",dataObjectPointer);
			if(objEnd != -1) {
				String object = getObject(text,objEnd);
				
				//Textures
				if(object != null) {
					int objPtr = object.indexOf("Texture");
					while(objPtr != -1) {
						int attribPtr = object.indexOf("attrib =",objPtr);
						if(attribPtr != -1) {
							int namePtr = object.indexOf("\"",attribPtr + 8);
							int namePtrEnd = object.indexOf("\"",namePtr + 1);
							String attrib = object.substring(namePtr + 1,namePtrEnd);
							
							objPtr = object.indexOf("{",objPtr);
							
							//Blend type only counts when it is set before the data block
							String blendType;
							int blendPtr = object.indexOf("blend_type =",namePtr);
							if(blendPtr != -1 && blendPtr < objPtr) {
								int blendNamePtr = object.indexOf("\"",blendPtr)+1;
								blendType = object.substring(blendNamePtr, object.indexOf("\"",blendNamePtr));
							} else {
								blendType = "mix";
							}
							
							if(objPtr != -1) {
								String object2 = getObject(object,objPtr);
								Texture2D texture;
								if(object2 != null) {
									String texName = getString(object2).replace("//", "");
									int dotPtr = texName.indexOf(".");
									if(dotPtr != -1) {
										texName = texName.substring(0,dotPtr);
									}
									texture = Content.LoadManagedTexture2D(texName);
									if(texture == null) {
										final String missingName = texName;
										gameActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												new AlertDialog.Builder(COpenGex.gameActivity).setTitle("Dou")
														.setMessage(missingName + " not found")
														.setPositiveButton(android.R.string.yes,
														new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {}
												}).setIcon(android.R.drawable.ic_dialog_alert).show();
											}
										});
									}
									GameActivity.Renderer.setTextureWrapMode(GameActivity.Renderer.REPEAT,
											GameActivity.Renderer.REPEAT);
								} else {
									texture = null;
								}
								
								if(attrib.compareTo("diffuse") == 0) {
									tmp.diffuseTexture.add(texture);
								} else if(attrib.compareTo("normal") == 0) {
									tmp.normalTexture.add(texture);
								} else if(attrib.compareTo("specular") == 0) {
									tmp.specularTexture.add(texture);
								}
								
								if(blendType.compareTo("add") == 0) {
									tmp.blendingType = Material.ADD;
								} else if(blendType.compareTo("multiply") == 0) {
									tmp.blendingType = Material.MULTIPLY;
								}
							}
						}
						objPtr = object.indexOf("Texture",objPtr);
					}
				}
				
				//Colors
				int objPtr = object.indexOf("Color");
				while(objPtr != -1) {
					int attribPtr = object.indexOf("attrib =",objPtr);
					if(attribPtr != -1) {
						temporaryPtr = object.indexOf("\"",attribPtr + 8)+1;
						String attrib = object.substring(temporaryPtr, object.indexOf("\"",temporaryPtr));
						
						objPtr = object.indexOf("{",objPtr);
						if(objPtr != -1) {
							String object2 = getObject(object,objPtr);
							Vector<Float> items;
							if(object2 != null) {
								items = getFloatArray(object2);
							} else {
								items = null;
							}
							
							if(attrib.compareTo("diffuse") == 0) {
								if(items != null && items.size() > 2) {
									tmp.diffuseColor.setColor(items.elementAt(0), items.elementAt(1), items.elementAt(2), 1.0f);
								}
							} else if(attrib.compareTo("specular") == 0 && items != null && items.size() > 2) {
								tmp.specularColor.setColor(items.elementAt(0), items.elementAt(1), items.elementAt(2), 1.0f);
							}
						}
					}
					objPtr = object.indexOf("Color",objPtr);
				}
				
				//Params
				objPtr = object.indexOf("Param");
				while(objPtr != -1) {
					int attribPtr = object.indexOf("attrib =",objPtr);
					if(attribPtr != -1) {
						temporaryPtr = object.indexOf("\"",attribPtr + 8)+1;
						String attrib = object.substring(temporaryPtr, object.indexOf("\"",temporaryPtr));
						
						objPtr = object.indexOf("{",objPtr);
						if(objPtr != -1) {
							String object2 = getObject(object,objPtr);
							float ftmp = 0;
							if(object2 != null) ftmp = getFloat(object2);
							
							if(attrib.compareTo("specular_power") == 0) {
								tmp.specularPower = ftmp;
							}
						}
					}
					objPtr = object.indexOf("Param",objPtr);
				}
			}
			
			tmp.cMaterial = new CMaterial(tmp.diffuseColor, tmp.diffuseColor, tmp.emissionColor, tmp.specularColor, tmp.specularPower);
			
			result.add(tmp);
			nextPtr = text.indexOf(type,dataObjectPointer);
		}
		
		return result;
    }
    
    public class ObjectNode implements Comparable<ObjectNode> {
            static final String type = "GeometryNode ";
            
            String name;
            String meshName;
            
            boolean fogEnabled = true;
            
            Vector<String> materialName = new Vector<String>();
            
            CMatrix matrix = new CMatrix();
            
            float [] keyTime = null;
            float animTime = 0;
            
            int keyTimeCount;
            
            public void setMatrix(Vector<Float> matr) {
                    
                    int i = 0;
                    for(Float value : matr) {
                            matrix.changeElementIndexWith(i, value);
                            i++;
                            if(i>=16) break;
                    }
            }

            @Override
            public int compareTo(ObjectNode another) {
                    return name.compareTo(another.name);
            }
    }
    
    public class CameraNode {
            static final String type = "CameraNode ";
            
            String cameraName;
            String refName;
            
            CMatrix matrix = new CMatrix();
            
            public void setMatrix(Vector<Float> matr) {
                    
                    int i = 0;
                    for(Float value : matr) {
                            matrix.changeElementIndexWith(i, value);
                            i++;
                            if(i>=16) break;
                    }
            }

            public CameraNode() {}
    }
    
    public class LightNode {
            static final String type = "LightNode ";
            
            String lightName;
            String refName;
            
            CMatrix matrix = new CMatrix();
            
            public void setMatrix(Vector<Float> matr) {
                    
                    int i = 0;
                    for(Float value : matr) {
                            matrix.changeElementIndexWith(i, value);
                            i++;
                            if(i>=16) break;
                    }
            }
    }
    
    private Vector<LightNode> findLightNode(String text) {
            
            String type = LightNode.type;
                    
            int nextPtr = 0;
            int nextPtr2 = 0;
            
            String objectRef;

            Vector<LightNode> result = new Vector<LightNode>();
            
            //Find exisitng Nodes
            nextPtr = text.indexOf(type) + type.length() + 1;
            nextPtr = text.indexOf("{", nextPtr);

            while(nextPtr != -1) {
                    
                    String object = getObject(text, nextPtr);
                    if(object != null) {
                            
                            LightNode tmpNode = new LightNode();
                             
                            //Name
                            objectRef = "Name";
                            nextPtr2 = text.indexOf(objectRef,nextPtr);
                            if(nextPtr2 != -1) {
                                    
                                    int objectBegin = text.indexOf("{",nextPtr2);
                                    object = getObject(text,objectBegin);
                                    if(object != null) {
                                            tmpNode.lightName = getString(object);
                                    }
                            }
                            
                            //Reference
                            objectRef = "ObjectRef";
                            nextPtr2 = text.indexOf(objectRef,nextPtr);
                            if(nextPtr2 != -1) {
                                    
                                    int objectBegin = text.indexOf("{",nextPtr2);
                                    object = getObject(text,objectBegin);
                                    if(object != null) {
                                            tmpNode.refName = getString(object);
                                    }
                            }
                            
                            //Transfrom Matrix
                            objectRef = "Transform";
                            nextPtr2 = text.indexOf(objectRef,nextPtr);
                            if(nextPtr2 != -1) {
                                    
                                    int objectBegin = text.indexOf("{",nextPtr2);
                                    object = getObject(text, objectBegin);
                                    if(object != null) {
                                            tmpNode.setMatrix(getFloatArray(object));
                                    }
                            }
                            
                            result.add(tmpNode);
                    }
                    
                    nextPtr = text.indexOf(type, nextPtr);
                    if(nextPtr != -1) nextPtr = text.indexOf("{", nextPtr);
            }
            return result;
    }
    
    
	//CameraNode
	private Vector<CameraNode> findCameraNode(String text) {
		
	    String type = CameraNode.type;
	            
	    int nextPtr = 0;
	    int nextPtr2 = 0;
	    
	    String objectRef;
	    
	    Vector<CameraNode> result = new Vector<CameraNode>();
	    
	    //Find exisitng Nodes
	    nextPtr = text.indexOf(type) + type.length() + 1;
	    nextPtr = text.indexOf("{", nextPtr);
	    
	    while(nextPtr != -1) {

	            String object = getObject(text, nextPtr);
	            if(object != null) {
	                    
	            	CameraNode tmpNode = new CameraNode();
	                     
	                    //Name
	                    objectRef = "Name";
	                    nextPtr2 = text.indexOf(objectRef,nextPtr);
	                    if(nextPtr2 != -1) {
	                            
	                            int objectBegin = text.indexOf("{",nextPtr2);
	                            object = getObject(text,objectBegin);
	                            if(object != null) {
	                                    tmpNode.cameraName = getString(object);
	                            }
	                    }
	                    
	                    //Reference
	                    objectRef = "ObjectRef";
	                    nextPtr2 = text.indexOf(objectRef,nextPtr);
	                    if(nextPtr2 != -1) {
	                            
	                            int objectBegin = text.indexOf("{",nextPtr2);
	                            object = getObject(text,objectBegin);
	                            if(object != null) {
	                                    tmpNode.refName = getString(object);
	                            }
	                    }
	                    
	                    //Transfrom Matrix
	                    objectRef = "Transform";
	                    nextPtr2 = text.indexOf(objectRef,nextPtr);
	                    if(nextPtr2 != -1) {
	                            
	                            int objectBegin = text.indexOf("{",nextPtr2);
	                            object = getObject(text, objectBegin);
	                            if(object != null) {
	                                    tmpNode.setMatrix(getFloatArray(object));
	                            }
	                    }
	                    
	                    result.add(tmpNode);
	            }
	            
	            nextPtr = text.indexOf(type, nextPtr);
	            if(nextPtr != -1) nextPtr = text.indexOf("{", nextPtr);
	    }
	    return result;
	}
    
    //Nodes
    private ArrayList<ObjectNode> findObjectNode(String text) {
            
            String type = ObjectNode.type;
            
            int temporaryPtr = 0;
            int nextPtr = 0;
            int nextPtr2 = 0;
            
            String objectRef;
            
            ArrayList<ObjectNode> result = new ArrayList<ObjectNode>();
            
            //Find exisitng Nodes
            nextPtr = text.indexOf(type) + type.length() + 1;
            nextPtr = text.indexOf("{", nextPtr);
            
            while(nextPtr != -1) {

                    String object = getObject(text, nextPtr);
                    if(object != null) {
                            
                            ObjectNode tmpNode = new ObjectNode();
                             
                            //Name
                            objectRef = "Name";
                            nextPtr2 = object.indexOf(objectRef);
                            if(nextPtr2 != -1) {
                            	
                                    int objectBegin = object.indexOf('{',nextPtr2);
                                    String nameBlock = getObject(object,objectBegin);
                                    if(nameBlock != null) {
                                            tmpNode.name = getString(nameBlock);
                                    }
                            }
                            
                            //Reference
                            objectRef = "ObjectRef";
                            nextPtr2 = object.indexOf(objectRef);
                            if(nextPtr2 != -1) {
                            	
                            	int leftBracePtr = object.indexOf('{',nextPtr2);
                                    String nameBlock = getObject(object,leftBracePtr);
                                    if(nameBlock != null) {
                                            tmpNode.meshName = getString(nameBlock);
                                    }
                            }
                            
                            //Materials
                            objectRef = "MaterialRef";
                            nextPtr2 = object.indexOf(objectRef);
                            int objectBegin;
                            while(nextPtr2 != -1) {
                                    
                            	objectBegin = object.indexOf('{',nextPtr2);
                                    String nameBlock = getObject(object,objectBegin);
                                    if(nameBlock != null) {
                                            tmpNode.materialName.add(getString(nameBlock));
                                    }
                                    
                            	nextPtr2 = object.indexOf(objectRef, objectBegin);
                            }

                            //Properties
                            nextPtr2 = object.indexOf("Param");
                            while(nextPtr2 != -1) {
                                    int attribPtr = object.indexOf("attrib =",nextPtr2);
                                    if(attribPtr != -1) {
                                    	
                                        temporaryPtr = attribPtr + 8;
                                        temporaryPtr = object.indexOf("\"",temporaryPtr)+1;
                                        int temporaryPtr2 = object.indexOf("\"",temporaryPtr);
                                        objectRef = object.substring(temporaryPtr,temporaryPtr2);
                                        
                                        nextPtr2 = object.indexOf("{",nextPtr2);
                                        if(nextPtr2 != -1) {

                                        	if(objectRef.compareTo("useMist") == 0) {
                                        		String object2 = getObject(object,nextPtr2);
                                                if(object2 != null) tmpNode.fogEnabled = getBool(object2);
                                        	}
                                        	
                                        }
                                    }
                                    nextPtr2 = object.indexOf("Param",nextPtr2);
                            }
                            
                            //Animation
                            nextPtr2 = object.indexOf("Animation");
                            
                            if(nextPtr2 != -1) {
                                    int trackPtr = object.indexOf("Track",nextPtr2);
                                    Vector<Float> kTime = new Vector<Float>();
                                    

                                    while(trackPtr != -1) {
                                            
                                            temporaryPtr = object.indexOf("Time",trackPtr);
                                            if(temporaryPtr != -1) {
                                            	
                                                    Vector<Float> time = null;
                                                    String object2;
                                                    int keyPtr = object.indexOf("Key",temporaryPtr);
                                                    if(keyPtr != -1) {
                                                            objectBegin = object.indexOf("{",keyPtr);
                                                            object2 = getObject(object,objectBegin);
                                                            if(object2 != null) time = getFloatArray(object2);
                                                    }
                                                    
                                                    int valuePtr = -1;
                                                    if(time != null) valuePtr = object.indexOf("Value",temporaryPtr);
                                                    
                                                    if(valuePtr != -1) {
                                                            //Keep the first key time whose value is 1
                                                            temporaryPtr = object.indexOf("Key",valuePtr);
                                                            if(temporaryPtr != -1) {
                                                                    objectBegin = object.indexOf("{",temporaryPtr);
                                                                    object2 = getObject(object,objectBegin);
                                                                    if(object2 != null) {
                                                                            Vector<Float> values = getFloatArray(object2);
                                                                            if(values.size() <= time.size()) {
                                                                                    int i = 0;
                                                                                    for(Float value : values) {
                                                                                            if(value == 1.0f) {
                                                                                                    kTime.add(time.elementAt(i));
                                                                                                    break;
                                                                                            }
                                                                                            i++;
                                                                                    }
                                                                            }
                                                                    }
                                                            }
                                                    } else {
                                                            temporaryPtr = keyPtr;
                                                    }
                                            }
                                            trackPtr = object.indexOf("Track",temporaryPtr);
                                    }
                                    
                                    if(kTime.size() > 0) {
                                            
                                            tmpNode.keyTimeCount = kTime.size();
                                            
                                            tmpNode.keyTime = new float[tmpNode.keyTimeCount];
                                            
                                            int i = 0;
                                            for(Float mTime : kTime) {
                                                    tmpNode.keyTime[i] = mTime;
                                                    i++;
                                            }
                                            tmpNode.animTime = tmpNode.keyTime[tmpNode.keyTimeCount-1];
                                    }
                            }
                            
                            //Transfrom Matrix
                            objectRef = "Transform";
                            nextPtr2 = object.indexOf(objectRef);
                            if(nextPtr2 != -1) {
                            	
                            	int objectBegin2 = object.indexOf("{",nextPtr2);
                                    object = getObject(object, objectBegin2);
                                    if(object != null) {
                                            tmpNode.setMatrix(getFloatArray(object));
                                    }
                            }
                            
                            result.add(tmpNode);
                    }
                    
                    nextPtr = text.indexOf(type, nextPtr);
                    if(nextPtr != -1) nextPtr = text.indexOf("{", nextPtr);
            }
            return result;
    }
    
    private String getString(String object) {
            
            String result = null;
            int objectBegin = object.indexOf("string");
            if(objectBegin == -1) objectBegin = object.indexOf("ref");
            if(objectBegin != -1) {
                    
                    objectBegin = object.indexOf("{",objectBegin);
                    result = getObject(object,objectBegin);
                    if(result != null) result = result.replace("\"", "");
            }
            return result;
    }
    
    
    private Vector<Mesh> findGeoObject(String text) {
            
            int dataObjectPointer = 0;
            int temporaryPtr = 0;
            int nextPtr = 0;
            
            String objectRef;
            
            Vector<Mesh> result = new Vector<Mesh>();
            String type = Mesh.type;
            //Find GeoObjects
            nextPtr = text.indexOf(type, 0);
            //Fetch all
            while(nextPtr != -1) {
                    dataObjectPointer = nextPtr + type.length();
                    
                    //Name
                    nextPtr = text.indexOf('\t',dataObjectPointer);
                    temporaryPtr = text.indexOf('{',dataObjectPointer);
                    if(nextPtr == -1)
                            nextPtr = temporaryPtr;
                    else if(temporaryPtr != -1) nextPtr = Math.min(nextPtr, temporaryPtr);
                    
                    //Datablock
                    String object = getObject(text, text.indexOf("{",dataObjectPointer));
                    
                    if(object != null) {
                            
                            Mesh tmp = new Mesh(this);
                            tmp.name = text.substring(dataObjectPointer,nextPtr);
                            
                            //Positions
                            objectRef = "attrib = \"position\"";
                            nextPtr = object.indexOf(objectRef);
                            int objectBegin;
                            Vector<Float> items = null;
                            int iTotalBytes = 0;
                            int iPosition = 0; //0=Position 1=morph1 2=morph2
                            String objName;
                            
                            while(nextPtr != -1) {
                                    
                                    objectBegin = object.indexOf("{",nextPtr);
                                    objName = object.substring(nextPtr,objectBegin);

                                    iPosition = 0;
                                    int morphPtr = objName.indexOf("morph = ");
                                    if(morphPtr != -1) {
                                    	morphPtr = morphPtr +	8;
                                    	int morphPtrEnd = morphPtr;
                                             do {
                                                    char chC = objName.charAt(morphPtrEnd);
                                                    char chN = '9';
                                                    char chN2 = '-';
                                                    if(chN2 <= chC && chN >= chC) {
                                                    
                                                    } else {
                                                            iPosition = Integer.parseInt(objName.substring(morphPtr, morphPtrEnd));
                                                            break;
                                                    }
                                                    morphPtrEnd++;
                                            } while(true);
                                    }

                                    items = null;
                                    String object2 = getObject(object,objectBegin);
                                    if(object2 != null) items = getFloatArray(object2);
                                    if(items != null) {
                                    		
                                    		iTotalBytes += items.size()*4;
                                    		tmp.vertizes = items.size()/3;

                                    		tmp.arrayFormat[Mesh.arrayFormatPos] = true;
                                    		if(iPosition > 0) {
                                    			//Morphing
                                    			if(tmp.animPositions == null) {
                                    				tmp.animPositions = new Vector<float[]>();
                                    			}
                                    			int i=0;
                                    			float [] animPosition = new float[items.size()];
                                    			for(Float value2 : items) {
                                    				animPosition[i] = value2;
                                    				i++;
                                    			}
                                    			tmp.animPositions.add(animPosition);
                                    			
                                    		} else {
                                    			tmp.positions = new float[items.size()];
                                    			int i=0;
                                    			for(Float value2 : items) {

                                    				tmp.positions[i] = value2;
                                    				i++;
                                    			}
                                    			
                                    		}
                                    }
                                    nextPtr = object.indexOf(objectRef,objectBegin);
                            }
                            
                            if(tmp.animPositions != null) tmp.animCount = tmp.animPositions.size();
                            
                            //Vcolors
                            objectRef = "attrib = \"color\"";
                            nextPtr = object.indexOf(objectRef);
                            if(nextPtr != -1) {
                            	
                            	int leftBracePtr = object.indexOf("{",nextPtr);
                            	items = null;
                            	String object2 = getObject(object,leftBracePtr);
                                    if(object2 != null) items = getFloatArray(object2);
                                    
                                    if(items != null) {
                                    	
                                    	iTotalBytes += (items.size()/3)*4*4;
                                    	tmp.colors = new Vector<Float>();
                                    	int alpha = 0;
                                    	for(Float value2 : items) {
                                    		tmp.colors.add(value2);
                                    			
                                    		if(alpha == 2) {
                                    			tmp.colors.add(1.0f);
                                    			alpha = -1;
                                    		}
                                    		alpha++;
                                    	}
                                    	
                                    	tmp.arrayFormat[Mesh.arrayFormatCol] = true;
                                    }
                            }
                            if(!tmp.arrayFormat[Mesh.arrayFormatCol]) {
                            	
                            	int totalBytes = tmp.vertizes * 4 * 4;
                            	iTotalBytes += totalBytes;
                            	tmp.colors = new Vector<Float>();
                            	for(int i=0;i<totalBytes/4;i++) {
                            		tmp.colors.add(1.0f);
                            	}
                            	
                            	tmp.arrayFormat[Mesh.arrayFormatCol] = true;
                            }
                            
                            //Normals
                            objectRef = "attrib = \"normal\"";
                            nextPtr = object.indexOf(objectRef);
                            if(nextPtr != -1) {
                            	
                            	int leftBracePtr = object.indexOf("{",nextPtr);
                            	items = null;
                                    String object2 = getObject(object,leftBracePtr);
                                    if(object2 != null) items = getFloatArray(object2);
                                    
                                    if(items != null) {
                                    	iTotalBytes += items.size()*4;
                                    	tmp.normal = items;
                                    	tmp.arrayFormat[Mesh.arrayFormatNorm] = true;
                                    }
                            }
                            
                            //TexCoords
                            int currentTexCoord = 0;
                            
                            objectRef = "attrib = \"texcoord\"";
                            nextPtr = object.indexOf(objectRef);
                            int objectNextPtr;
                            while(nextPtr != -1) {
                                    
                                    objectNextPtr = object.indexOf("{",nextPtr);
                                    items = null;
                                    String object2 = getObject(object,objectNextPtr);
                                    if(object2 != null) items = getFloatArray(object2);
                                    
                                    if(items != null) {
                                            
                                    	iTotalBytes += items.size()*4;
                                    	
                                            //Swap Y
                                            
                                            Vector<Float> texcoords = new Vector<Float>();
                        					
                        					int alpha = 0;
                        					
                        					for(Float value2 : items) {
                        						
                        						if(alpha == 1) {
                        							texcoords.add(1.0f-value2);
                        							alpha = 0;
                        						} else {
                        							texcoords.add(value2);
                        							alpha = 1;
                        						}
                        					}
                                            
                        					tmp.texcoord.add(texcoords);
                        					
                                            tmp.arrayFormat[Mesh.arrayFormatTex0+currentTexCoord] = true;
                                            currentTexCoord++;
                                    }
                                    
                                    switch(currentTexCoord) {
									case 1:
										nextPtr = object.indexOf("attrib = \"texcoord[1]\"",objectNextPtr);
										break;
									case 2:
										nextPtr = object.indexOf("attrib = \"texcoord[2]\"",objectNextPtr);
										break;
									case 3:
										nextPtr = object.indexOf("attrib = \"texcoord[3]\"",objectNextPtr);
										break;
									}
                            }
                            
                            //IndexArray
                            int material = 0;

                            objectRef = "\tIndexArray";
                            
                            nextPtr = object.indexOf(objectRef);
                            int objectNextPtrEnd;
                            
                            while(nextPtr != -1) {
                            	
                                    objectNextPtr = object.indexOf("{",nextPtr);
                                    
                                    material = 0;
                                    
                                    int materialPtr = object.indexOf("(material = ",nextPtr);
                                    if(materialPtr != -1 && materialPtr < objectNextPtr) {
                                            materialPtr = materialPtr + 12;
                                            objectNextPtrEnd = object.indexOf(")",materialPtr);
                                            if(objectNextPtrEnd != -1) {
                                                    objName = object.substring(materialPtr,objectNextPtrEnd);
                                                    material = Integer.parseInt(objName);
                                            }
                                    }
                                    
                                    Vector<Short> indices = null;
                                    String object2 = getObject(object,objectNextPtr);
                                    if(object2 != null) indices = getShortArray(object2);
                                    
                                    if(indices != null) {
                                        	int value = indices.size();

                                    		tmp.matToIndexArray.add(material);
                                    		tmp.indexArraySize.add(value*2);

                                    		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(2*indices.size());
                                    		byteBuffer.order(ByteOrder.nativeOrder());
                                    		ShortBuffer tmpbuff = byteBuffer.asShortBuffer();

                                    		for(Short value2 : indices) {
                                    			tmpbuff.put(value2);
                                    		}

                                    		tmpbuff.position(0);
                                    		
                                    		tmp.IndexArray.add(tmpbuff);
                                    }
									nextPtr = object.indexOf(objectRef,objectNextPtr);
                            }
                            
                  			int arrayPtr = 0;

                  			//positions
                  			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(iTotalBytes);
                  			byteBuffer.order(ByteOrder.nativeOrder());

                  			FloatBuffer tmpbuff = byteBuffer.asFloatBuffer();
                    		tmp.posOffset = 0;
                    		arrayPtr = 0;
                    		
                    		for(float value2 : tmp.positions) {
                				tmpbuff.put(value2);
                				arrayPtr += 4;
                			}
                    		
                    		//normals
                    		tmp.normOffset = arrayPtr;
                    		if(tmp.normal != null)
                    		for(Float value2 : tmp.normal) {
                    			tmpbuff.put(value2);
                    			arrayPtr += 4;
                    		}
                    		
                    		//vcolor
                    		tmp.colOffset = arrayPtr;
                    		for(Float value2 : tmp.colors) {
                    			tmpbuff.put(value2);
                    			arrayPtr += 4;
                    		}
                    		
                    		currentTexCoord = 0;
                    		for(Vector<Float> nmap : tmp.texcoord) {
                    			
                    			//Only four texture coordinate sets are stored
                    			if(currentTexCoord > 3) break;
                    			
                                switch(currentTexCoord) {
								case 0:
									tmp.tex0Offset = arrayPtr;
									break;
								case 1:
									tmp.tex1Offset = arrayPtr;
									break;
								case 2:
									tmp.tex2Offset = arrayPtr;
									break;
								case 3:
									tmp.tex3Offset = arrayPtr;
									break;
								}
	                    		currentTexCoord++;
	                    		
	            	    		for(Float value2 : nmap) {
	            	    			tmpbuff.put(value2);
	            	    			arrayPtr += 4;
	            	    		}
                    		}
                            
                            tmpbuff.position(0);
                            
                            tmp.arrayStride = 0;
                            tmp.vboId = GameActivity.Renderer.createBuffer(iTotalBytes, tmpbuff);
                            
                            result.add(tmp);
                    }
                    nextPtr = text.indexOf(type,dataObjectPointer);
            }
            return result;
    }

    private Vector<Short> getShortArray(String object) {
            String type = "unsigned_int32";
            Vector<Short> result = new Vector<Short>();
            
            try {
                    int dataPtr = object.indexOf(type);
                    if (dataPtr != -1) {
                            dataPtr = object.indexOf("{",dataPtr);
                            if (dataPtr != -1) {
                                    object = getObject(object,dataPtr);
                                    
                                    //Read all values
                                       char [] val = new char[64];
                                       Arrays.fill(val, '\u0000');
                                       int valPtrg = 0;
                                       
                                       char c;
                                    for(int i = 0; i<object.length(); i++) {
                                            
                                            c = object.charAt(i);
                                            if((c >= '-' && c <= '9')) {
                                            
                                                    val[valPtrg] = c;
                                                    valPtrg++;
                                            } else if(valPtrg > 0) {
                                                    result.add((short) Integer.parseInt(new String(val,0,valPtrg)));
                                                    
                                                    Arrays.fill(val, '\u0000');
                                                    valPtrg = 0;
                                            }
                                    }
                            }
                    }
            } catch(Exception ex) {
                    ex.printStackTrace();
            }
            return result;
    }


    
    private float getFloat(String object) {
            float result = 0;
            
            String type = "float";
            
            int dataPtr = object.indexOf(type);
            if(dataPtr != -1) {
                    
                    dataPtr = object.indexOf("{",dataPtr);
                    if(dataPtr != -1) {
                            
                            result = Float.parseFloat(getObject(object,dataPtr));
                    }
            }
            
            return result;
    }
    
    private boolean getBool(String object) {
        boolean result = true;
        
        String type = "bool";
        
        int dataPtr = object.indexOf(type);
        if(dataPtr != -1) {
                
                dataPtr = object.indexOf("{",dataPtr);
                if(dataPtr != -1) {
                        
                        result = Boolean.parseBoolean(getObject(object,dataPtr));
                }
        }
        
        return result;
    }
    
    private Vector<Float> getFloatArray(String object) {
            String type = "float";
            Vector<Float> result = new Vector<Float>();
            
            int dataPtr = object.indexOf(type);
            if (dataPtr != -1) {
                    dataPtr = object.indexOf("{",dataPtr);
                    if (dataPtr != -1) {
                            object = getObject(object,dataPtr);
                            
                            //Read all values
                            char [] val = new char[64];

                            int valPtrg = 0;
                            char c;
                            boolean okv;
                            for(int i = 0; i<object.length(); i++) {
                                    
                                    c = object.charAt(i);
                                    
                                    okv = false;
                                    if((c >= '-' && c <= '9') || c == 'e') okv = true;

                                    if(okv) {
                                            val[valPtrg] = c;
                                            valPtrg++;
                                    }
                                    if((!okv || i==object.length()-1)&& valPtrg > 0) {
                                    	try {
                                            result.add(Float.parseFloat(new String(val,0,valPtrg)));
                                            valPtrg = 0;
                                            Arrays.fill(val, '\u0000');
                                            valPtrg = 0;
                                    	} catch(Exception vex) {
                                    		vex.printStackTrace();
                                    	}
                                    }
                            }
                    }
            }
            return result;
    }
    
    private String getObject(String structure,int objectBegin) {
            //Check Block semantic mit {}
            if(objectBegin < 0) return null;
            
            int pos = objectBegin;
            int depth = 0;
                    
            while(pos < structure.length()) {
                            
                    if(structure.charAt(pos) == '{') {
                            depth++;
                    } else if(structure.charAt(pos) == '}') {
                            depth--;
                    }
                    if(depth == 0) break;
                    
                    pos++;
            }
            //No matching closing brace
            if(pos >= structure.length()) return null;
            return structure.substring(objectBegin+1,pos);
    }

	public void dispose() {
		
		skyMesh = null;
		
		for(Mesh mesh : meshs) {
			
			for(Meshitem item : mesh.items) {
				GameActivity.Renderer.deleteBuffer(item.vboIndxId);
			}
			
			if(mesh.tmpBuffer != null) {
				mesh.tmpBuffer.clear();
			}
		}
		
		if(geos == null) return;
		
		for(Mesh mesh : geos) {
			
			GameActivity.Renderer.deleteBuffer(mesh.vboId);
			
			for(ShortBuffer buffer : mesh.IndexArray) {
				buffer.clear();
			}
			mesh.IndexArray.clear();
			mesh.indexArraySize.clear();
			
			
			if(mesh.positions != null) {
				mesh.positions = null;
			}
			
			if(mesh.animPositions != null) mesh.animPositions.clear();
			
			if(mesh.colors != null) mesh.colors.clear();
			if(mesh.normal != null) mesh.normal.clear();
			
			for(Vector<Float> texv : mesh.texcoord) {
				texv.clear();
			}
			
			mesh.texcoord.clear();
			mesh.items.clear();
			
			if(mesh.tmpBuffer != null) {
				mesh.tmpBuffer.clear();
			}

		}
		
		for(Material m : mats) {
			
			for(Texture2D tex : m.diffuseTexture) {
				Content.deleteTexture(tex);
			}
			m.diffuseTexture.clear();
			
			for(Texture2D tex : m.specularTexture) {
				Content.deleteTexture(tex);
			}
			m.specularTexture.clear();
			
			for(Texture2D tex : m.normalTexture) {
				Content.deleteTexture(tex);
			}
			m.normalTexture.clear();
		}
		
		for(ObjectNode n : nodes) {
			
			n.materialName.clear();
			n.matrix = null;
			
			if(n.keyTime != null) {
				n.keyTime = null;
			}

		}
		
		for(CameraNode n : cameraNodes) {
			n.matrix = null;
		}
		
		for(LightNode n : lightNodes) {
			n.matrix = null;
		}
		
		for(Light light : lights) {
			light.cLight.disable();
			light.cLight = null;
			
		}
		lights.clear();
		
		meshsBlend.clear();
		meshsNoBlend.clear();
		meshs.clear();
		
		geos.clear();
		mats.clear();
		nodes.clear();
		
	}
	
	public void drawDebug() {}

}
