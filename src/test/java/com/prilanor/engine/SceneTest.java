package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.prilanor.macedefense.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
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
			GameActivity.onSDCard = false;
			controller.pause().stop().destroy();
		}
	}

	void run(MainActivity game) throws Exception {
		GameActivity.Renderer.onSurfaceCreated(null, null);
		GameActivity.Renderer.onSurfaceChanged(null, 2048, 1536);
		String text = new String(getClass().getResourceAsStream("scene.ogex").readAllBytes());
		write(text.getBytes(), "scene.ogex");
		write(text.replace("CameraNode", "Node").getBytes(), "noCamera.ogex");
		write(game.getAssets().open("gfx/tower8/particle.png").readAllBytes(), "gfx/tower8/particle.png");
		GameActivity.onSDCard = true;
		COpenGex scene = COpenGex.loadFile(game, "scene");
		// a scene without a camera gets a default one
		assertEquals("defaultCamera", COpenGex.loadFile(game, "noCamera").cameras.get(0).name);
		GameActivity.onSDCard = false;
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
		GameActivity.Renderer.set3DMode(cam);
		GameActivity.Renderer.enableLighting(true);
		GameActivity.Renderer.enableLight(light.cLight);
		int drawn = COpenGex.meshCounter;
		scene.draw();
		assertEquals(drawn + 1, COpenGex.meshCounter);
		assertEquals(-5, game.viewMatrix.matrix[14], 0);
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
			write(text.replace("MaterialRef {", "MaterialRef {ref {$none}}\tMaterialRef {").replace("\tIndexArray {",
					"\tIndexArray (material = 0) {unsigned_int32[3] {{0, 1, 2}}}\t\tIndexArray (material = 1) {").getBytes(), "twoMaterials.ogex");
			write(text.replace("Animation", "Still").replace("\"normal\"", "\"unused\"").getBytes(), "still.ogex");
			write(game.getAssets().open("gfx/tower8/particle.png").readAllBytes(), "gfx/tower8/particle.png");
			GameActivity.onSDCard = true;
			COpenGex scene = COpenGex.loadFile(game, "scene");
			// the index array whose material is missing is skipped, the next keeps its own
			assertEquals(1, COpenGex.loadFile(game, "twoMaterials").meshs.get(0).items.size());
			// a mesh without normals loads, and without keys stands still
			COpenGex still = COpenGex.loadFile(game, "still");
			still.setFrameRange(0, 1);
			still.update(0.5f);
			GameActivity.onSDCard = false;

			// a single run ends on the first target; the range then plays again
			scene.setLoop(0);
			scene.update(0.5f);
			scene.update(0.75f);
			assertTrue(scene.isAnimStopped());
			scene.setFrameRange(0, 1);
			scene.update(0.5f);
			assertEquals(1, scene.meshs.get(0).positions[2], 1e-6);

			// turning back to no rotation leaves none
			scene.setMeshTo(new Vector3(), new Vector3(0, 90, 0), null);
			scene.setMeshTo(new Vector3(), new Vector3(), null);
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
		assertFalse(box.Contains(new BoundingBox(new Vector3(3, 3, 3), new Vector3(5, 5, 5))));
	}

	/** Keyframes: rows of texture index and duration, the last row only marks the end. */
	@Test
	public void keyframeCopyPlaysAndPauseHolds() {
		GameActivity host = Robolectric.buildActivity(StorageTest.Host.class).get();
		host.Content = new ContentManager(host);
		Texture2D first = new Texture2D(host), second = new Texture2D(host);
		CAnimObject anim = new CAnimObject(host);
		anim.init(new float[][] {{0, 1}, {1, 1}, {0, 0}}, 3, new Texture2D[] {first, second}, false);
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
		texture.createTextureFromString("A\nB", paint);
		// the second line is drawn 1.3 text sizes below the first
		assertEquals(20 + (int) (40 * 1.3f), texture.Height);
	}
}
