/*
 * Exercises the engine's content code under Robolectric. It covers OpenGEX scene loading, morph
 * animation and drawing, box-against-plane tests, keyframe animations, text textures, the XML
 * layout tree, texture slots, sprite fonts and multi-line text. Input files are written to
 * external storage, and GameActivity.onSDCard is switched on only around the loads that read them.
 * Each test that builds an activity destroys it in a finally block.
 */
package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.prilanor.macedefense.MainActivity;

import java.io.File;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	/**
	 * Creates any missing parent folders and overwrites an existing file.
	 */
	static void write(byte[] data, String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	/** scene.ogex: a morphing triangle with a textured material, a point light and a camera. */
	@Test
	public void sceneLoadsAnimatesAndDraws() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity game = controller.get();
		try {
			run(game);
		} finally {
			// Reset even on failure, because the static flag would otherwise make later tests read
			// external storage.
			GameActivity.onSDCard = false;
			controller.pause().stop().destroy();
		}
	}

	void run(MainActivity game) throws Exception {
		GameActivity.Renderer.onSurfaceCreated(null, null);
		GameActivity.Renderer.onSurfaceChanged(null, 2048, 1536);
		// scene.ogex is a test resource lying next to this class.
		String text = new String(getClass().getResourceAsStream("scene.ogex").readAllBytes());
		write(text.getBytes(), "scene.ogex");
		// Renaming CameraNode to Node turns the camera into a plain node, leaving a scene without
		// a camera.
		write(text.replace("CameraNode", "Node").getBytes(), "noCamera.ogex");
		// Copies the particle texture from the assets to external storage, beside the scenes.
		write(game.getAssets().open("gfx/tower8/particle.png").readAllBytes(), "gfx/tower8/particle.png");
		GameActivity.onSDCard = true;
		COpenGex scene = COpenGex.loadFile(game, "scene");
		// a scene without a camera gets a default one
		assertEquals("defaultCamera", COpenGex.loadFile(game, "noCamera").cameras.get(0).name);
		GameActivity.onSDCard = false;
		// The single mesh is sorted into the list without blending.
		assertEquals(1, scene.meshsNoBlend.size());
		COpenGex.Mesh mesh = scene.meshs.get(0);
		assertEquals("Box", mesh.name);
		assertEquals(-5, mesh.boundingBox.origin.Z, 0);
		COpenGex.Material material = mesh.items.get(0).material;
		assertEquals(0.5f, material.cMaterial.diffuse.g, 0);
		Texture2D texture = material.diffuseTexture.get(0);
		assertNotNull(texture);
		COpenGex.Light light = scene.lights.get(0);
		assertEquals(4, light.cLight.position[0], 0);
		assertEquals(0.5f, light.cLight.attenuation[2], 0);
		COpenGex.Camera camera = scene.cameras.get(0);
		assertEquals("Camera", camera.name);

		// halfway between the two morph targets, then back to the first once past the last key
		scene.update(0.5f);
		assertEquals(1, mesh.positions[2], 1e-6);
		scene.update(0.25f);
		assertEquals(1.5f, mesh.positions[2], 1e-6);
		scene.update(0.5f);
		assertEquals(0, mesh.positions[2], 1e-6);

		CCamera cam = new CCamera();
		cam.projectionMatrix = camera.projectionMatrix;
		cam.matrix = camera.viewMatrix;
		// Sets up camera, lighting and light the way a game frame would before drawing.
		GameActivity.Renderer.set3DMode(cam);
		GameActivity.Renderer.enableLighting(true);
		GameActivity.Renderer.enableLight(light.cLight);
		// meshCounter is static, so it is compared against its value before the draw.
		int drawn = COpenGex.meshCounter;
		scene.draw();
		assertEquals(drawn + 1, COpenGex.meshCounter);
		// Element 14 of an OpenGL column-major 4x4 matrix is the z translation.
		assertEquals(-5, game.viewMatrix.matrix[14], 0);
		// Drawing leaves the mesh's material and texture bound in the renderer.
		assertSame(material.cMaterial, GameActivity.Renderer.lastMaterial);
		assertSame(texture, GameActivity.currentTexture0);
	}

	@Test
	public void boxIsInFrontBehindOrAcrossPlanes() {
		BoundingBox box = new BoundingBox(new Vector3(0, 0, 0), new Vector3(1, 1, 1));
		assertEquals(PlaneIntersectionType.Front, box.Intersects(new Plane(1, 0, 0, 0.5f)));
		assertEquals(PlaneIntersectionType.Front, box.Intersects(new Plane(0, -1, 0, 2)));
		assertEquals(PlaneIntersectionType.Back, box.Intersects(new Plane(0, 0, 1, -2)));
		assertEquals(PlaneIntersectionType.Back, box.Intersects(new Plane(-1, 0, 0, -0.5f)));
		assertEquals(PlaneIntersectionType.Intersecting, box.Intersects(new Plane(0, 1, 0, -0.5f)));
		assertEquals(PlaneIntersectionType.Intersecting, box.Intersects(new Plane(0, 0, -1, 1)));
	}

	/** Scenes with a missing material, without normals or keys, and a range replayed after one run. */
	@Test
	public void sceneVariantsLoadAndReplay() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity game = controller.get();
		try {
			String text = new String(getClass().getResourceAsStream("scene.ogex").readAllBytes());
			write(text.getBytes(), "scene.ogex");
			// The first MaterialRef points at a material that does not exist, and the index array
			// is split in two, one for material 0 and one for material 1.
			write(text.replace("MaterialRef {", "MaterialRef {ref {$none}}\tMaterialRef {").replace("\tIndexArray {",
					"\tIndexArray (material = 0) {unsigned_int32[3] {{0, 1, 2}}}\t\tIndexArray (material = 1) {").getBytes(), "twoMaterials.ogex");
			// Renaming Animation removes the keys, and renaming "normal" leaves the mesh without
			// normals.
			write(text.replace("Animation", "Still").replace("\"normal\"", "\"unused\"").getBytes(), "still.ogex");
			write(game.getAssets().open("gfx/tower8/particle.png").readAllBytes(), "gfx/tower8/particle.png");
			GameActivity.onSDCard = true;
			COpenGex scene = COpenGex.loadFile(game, "scene");
			// the index array whose material is missing is skipped, the next keeps its own
			assertEquals(1, COpenGex.loadFile(game, "twoMaterials").meshs.get(0).items.size());
			// a mesh without normals loads, and without keys stands still
			COpenGex still = COpenGex.loadFile(game, "still");
			still.setFrameRange(0, 1);
			// Updating a scene with no keys must not fail.
			still.update(0.5f);
			GameActivity.onSDCard = false;

			// a single run ends on the first target; the range then plays again
			scene.setLoop(0);
			scene.update(0.5f);
			scene.update(0.75f);
			assertTrue(scene.isAnimStopped());
			// Setting the frame range restarts the stopped scene, and 0.5 s in gives the same 1 as
			// the first run.
			scene.setFrameRange(0, 1);
			scene.update(0.5f);
			assertEquals(1, scene.meshs.get(0).positions[2], 1e-6);

			// turning back to no rotation leaves none
			scene.setMeshTo(new Vector3(), new Vector3(0, 90, 0), null);
			scene.setMeshTo(new Vector3(), new Vector3(), null);
			// matrix[0] would be cos 90° = 0 if the first rotation had been kept, so 1 shows the
			// second call replaced it.
			assertEquals(1, scene.sceneMatrix.matrix[0], 1e-6);
		} finally {
			GameActivity.onSDCard = false;
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void boxContainsOnlyBoxesInsideIt() {
		BoundingBox box = new BoundingBox(new Vector3(0, 0, 0), new Vector3(4, 4, 4));
		assertTrue(box.Contains(new BoundingBox(new Vector3(1, 1, 1), new Vector3(2, 2, 2))));
		// The second box reaches out to 5, past the outer box's 4.
		assertFalse(box.Contains(new BoundingBox(new Vector3(3, 3, 3), new Vector3(5, 5, 5))));
	}

	/** Keyframes: rows of texture index and duration, the last row only marks the end. */
	@Test
	public void keyframeCopyPlaysAndPauseHolds() {
		// The host activity is only built, not set up, so its content manager is created by hand.
		GameActivity host = Robolectric.buildActivity(StorageTest.Host.class).get();
		host.Content = new ContentManager(host);
		Texture2D first = new Texture2D(host), second = new Texture2D(host);
		CAnimObject anim = new CAnimObject(host);
		// Texture 0 for 1 s, then texture 1 for 1 s; the final row only marks the end.
		anim.init(new float[][] {{0, 1}, {1, 1}, {0, 0}}, 3, new Texture2D[] {first, second}, false);
		// The copy plays on its own: at 0.5 s it shows the first texture and at 1.5 s the second,
		// while the paused original stays on the first.
		CAnimObject copy = new CAnimObject(anim, host);
		copy.update(0.5f);
		assertSame(first, copy.getTexture());
		copy.update(1);
		assertSame(second, copy.getTexture());
		anim.pause();
		anim.update(1.5f);
		assertSame(first, anim.getTexture());
	}

	@Test
	public void textTextureHoldsEveryLine() {
		GameActivity host = Robolectric.buildActivity(StorageTest.Host.class).get();
		// every line measures 20 px high
		Paint paint = new Paint() {
			@Override
			public void getTextBounds(String text, int start, int end, Rect bounds) {
				bounds.set(0, -20, 20 * (end - start), 0);
			}
		};
		paint.setTextSize(40);
		Texture2D texture = new Texture2D(host);
		// Two lines, so the height is one line's 20 px plus the 1.3 × 40 px spacing.
		texture.createTextureFromString("A\nB", paint);
		// the second line is drawn 1.3 text sizes below the first
		assertEquals(20 + (int) (40 * 1.3f), texture.Height);
	}

	/** A layout tree with an include: placement, drawing, offsets, update and removal of children. */
	@Test
	public void layoutTreeIncludesDrawsMovesAndRemovesChildren() throws Exception {
		// The include is placed at 300, 400, so its area at 5, 6 ends up at 305, 406.
		write("<layout><area name=\"in\" left=\"5\" top=\"6\"/></layout>".getBytes(), "inner.xml");
		write(("<layout><area name=\"box\" left=\"100\"><area name=\"a\" speed=\"0.5\"/><area name=\"b\"/></area>"
				+ "<include source=\"inner.xml\" left=\"300\" top=\"400\"/></layout>").getBytes(), "outer.xml");
		List<String> drawn = new ArrayList<>(), disposed = new ArrayList<>();
		CLayoutObj root = new CLayoutObj(null);
		root.setListener(new CLayOutObjListener() {
			public CLayoutObj getNewInstance(GameActivity activity) {
				// Children get the same listener, so every node in the tree reports its draw and
				// dispose calls to the lists.
				CLayoutObj o = new CLayoutObj(activity);
				o.setListener(this);
				return o;
			}
			public void onLoadElement(String nodeName, CLayoutObj obj, Node node) {}
			public void onInitElement(CLayoutObj obj) {}
			public void onDrawElement(CLayoutObj obj, Color color) { drawn.add(obj.name); }
			public void onAfterDrawElement(CLayoutObj obj, Color color) {}
			public void dispose(CLayoutObj obj) { disposed.add(obj.name); }
		});
		GameActivity.onSDCard = true;
		root.load("outer.xml", 0, 0, 1, 1);
		GameActivity.onSDCard = false;
		assertEquals(305, root.getObjByName("in").Left);
		assertEquals(406, root.getObjByName("in").Top);

		CLayoutObj box = root.getObjByName("box"), a = root.getObjByName("a"), b = root.getObjByName("b");
		box.draw(Color.White);
		// The parent draws first, then its children in file order.
		assertEquals(Arrays.asList("box", "a", "b"), drawn);
		box.setOffsetIgnoreSpeed(box, 100, 0);
		// The offset is set rather than added, so after two calls of 100 the child sits at 100 ×
		// 0.5 = 50.
		box.setOffsetIgnoreSpeed(box, 100, 0);
		assertEquals(50, a.XOffset, 0); // the child follows at its speed 0.5
		root.updateAll(0.1f);
		// An update does not dispose any node.
		assertEquals(0, disposed.size());

		a.removeObject(); // the first child
		// Removing the first child makes its sibling the parent's first child.
		assertSame(b, box.childobj);
		b.removeObject(); // now the first and last
		assertNull(box.childobj);
	}

	/** Texture slots, an ini font with LF line ends and a key missing, a missing font, lines of text. */
	@Test
	public void textureSlotsFontsAndLinesOfText() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity game = controller.get();
		CStateRenderer renderer = GameActivity.Renderer;
		try {
			ContentManager content = game.Content;
			Texture2D managed = content.LoadManagedTexture2D("gfx/tower8/particle.png");
			// Deleting frees the slot, and the plain load of the same file reuses that slot's ID.
			content.deleteTexture(managed);
			Texture2D plain = content.LoadTexture2D("gfx/tower8/particle.png");
			assertEquals(managed.ID, plain.ID);
			content.deleteTexture(plain);
			assertNull(content.textureObjects[plain.ID].texture);

			StringBuilder ini = new StringBuilder("[Char Widths]");
			// Example: key 65 gets 65 % 90 + 10 = 75, and key 253 gets 73 + 10 = 83.
			for (int i = 0; i < 254; i++) // key 254 missing
				ini.append('\n').append(i).append('=').append(i % 90 + 10);
			write(ini.toString().getBytes(), "T.ini");
			write(game.getAssets().open("Font.png").readAllBytes(), "T.png");
			GameActivity.onSDCard = true;
			SpriteFont font = SpriteFont.loadSpriteFont(game, content, "T");
			GameActivity.onSDCard = false;
			assertEquals(75, font.charWidth[65]);
			assertEquals(83, font.charWidth[253]);
			// A missing font still returns an object, with no bitmap texture.
			assertNull(SpriteFont.loadSpriteFont(game, content, "NoFont").bitMaptexture);

			List<Float> lines = new ArrayList<>();
			// Each text draw call records its y translation, element 13 of the model matrix,
			// measured in font heights.
			GameActivity.Renderer = new CStateRenderer(game) {
				@Override
				public void calcProjectionModelViewMatrixAndDrawTriangles(int countIndices, ShortBuffer indexBuff) {
					lines.add(game.modelMatrix.matrix[13] / font.Height);
				}
			};
			Sprite text = new Sprite(game);
			text.spriteFont = font;
			text.vbo = new VBO();
			game.modelMatrix.setIdentityM();
			text.drawString("\nA\n\nB");
			assertEquals(Arrays.asList(1f, 3f), lines);
		} finally {
			// Puts the shared static renderer back for later tests.
			GameActivity.Renderer = renderer;
			GameActivity.onSDCard = false;
			controller.pause().stop().destroy();
		}
	}
}
