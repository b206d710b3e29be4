/*
 * Builds level renders, textures, sprites and animation parsers on CHostGL's GL and checks what
 * they produce. The level tests wrap the host GL in a proxy that records the y of each
 * glTranslatef call, so the height at which each tile is drawn can be compared with the camera.
 * Texture loads run through runOnGLThread on a thread named "GLThread test". The cross-thread
 * tests use a real GLSurfaceView from hostSurface. There, inTurnOnGLThread holds the GL thread
 * with latches until two loader threads are both waiting inside the owner class, and then lets
 * their queued tasks run one at a time. CTextureManager is static and is set up again at the start
 * of each test.
 */
package Obdarix.ObdarixEngine.Render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Obdarix.AlienRescue.Ep1.R;
import Obdarix.Host.CHostGL;
import Obdarix.ObdarixEngine.Level.CLevelData;
import Obdarix.ObdarixEngine.Math.CVector2D;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

/**
 * The renderer's resources as the level loader and the GL thread build them: background tiles,
 * textures, sprites made from other threads, and animation files. GL is the host's stand-in
 * (CHostGL); the GL thread is the host's GLSurfaceView thread, or a thread named as one.
 */
@RunWith(RobolectricTestRunner.class)
public class CRenderResourcesTest
{
	private static final String PACKAGE = "Obdarix.AlienRescue.Ep1";

	private final Resources m_Resources = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void levelTilesHaveTheirSizeAndCoverTheScreen() throws Exception
	{
		List<Float> fTilesY = new ArrayList<Float>();
		CLevelRender levelRender = new CLevelRender();
		// 20 tiles of 320x64.
		initLevelRender(levelRender, 20, 64, fTilesY);

		assertEquals(64, levelRender.m_BGTileSprites[0].getHeightPixels());
		// camera 100 is not a multiple of the tile height: the tiles still reach the screen's top
		levelRender.update(new CVector2D(0.0f, 100.0f));
		// 100 is 36 past the tile boundary at 64, so the first tile is drawn at -36.
		assertEquals(-36.0f, fTilesY.get(0), 0.0f);
		// The top edge of the last tile drawn (its y plus 64) must reach 480, the screen height.
		assertTrue(fTilesY.get(fTilesY.size() - 1) + 64 >= 480);
	}

	@Test
	public void infiniteLevelRepeatsAllItsTiles() throws Exception
	{
		// free mode's two screen-high tiles, the camera in their second cycle
		List<Float> fTilesY = new ArrayList<Float>();
		CInfiniteLevelRender levelRender = new CInfiniteLevelRender();
		initLevelRender(levelRender, 2, 480, fTilesY);

		// With two tiles of 480 the cycle is 960; 1000 is 40 into the second cycle, so the tiles
		// are drawn at -40 and -40 + 480 = 440, and no others.
		levelRender.update(new CVector2D(0.0f, 1000.0f));
		assertEquals(List.of(-40.0f, 440.0f), fTilesY);
	}

	@Test
	public void texturesPastTheFiftiethKeepTheirOwnSlots() throws Exception
	{
		CTextureManager.init(m_Resources, CHostGL.create(), null);
		int[] iTexIDs = new int[55];
		runOnGLThread(() -> {
			// 54 loads of the same panel drawable, then one bar drawable; every load must get its
			// own GL id, repeats included.
			for (int i = 0; i < iTexIDs.length; i++)
				iTexIDs[i] = CTextureManager.convertResourceToGLTexture(m_Resources, i < 54 ? R.drawable.ui_panel_64x64 : R.drawable.ui_bar_64x16);
		});

		HashSet<Integer> names = new HashSet<Integer>();
		for (int iTexID : iTexIDs)
			names.add(iTexID);
		// A set of 55 ids means that no id repeats, including those past the fiftieth.
		assertEquals(iTexIDs.length, names.size());
		// Looking up the resource gives the id of its last load.
		assertEquals(iTexIDs[54], CTextureManager.getTextureGLID(R.drawable.ui_bar_64x16));
		assertEquals(16.0f, CTextureManager.getTextureSize(iTexIDs[54]).getY(), 0.0f);
		// A drawable that was never loaded gives -1.
		assertEquals(-1, CTextureManager.getTextureGLID(R.drawable.ui_button_64x64));
		CTextureManager.reset();
		// After reset() the lookup by resource gives -1 again.
		assertEquals(-1, CTextureManager.getTextureGLID(R.drawable.ui_bar_64x16));
	}

	@Test
	public void resetForgetsShadowTextures() throws Exception
	{
		CTextureManager.init(m_Resources, CHostGL.create(), null);
		runOnGLThread(() -> {
			CTextureManager.convertResourceToGLTextureRGBA_Shadow(m_Resources, R.drawable.anim_player_256x64);
			CTextureManager.reset();
			// This ordinary load after reset() must not bring back the shadow texture's entry.
			CTextureManager.convertResourceToGLTexture(m_Resources, R.drawable.ui_panel_64x64);
		});

		assertEquals(-1, CTextureManager.getShadowTextureGLID(R.drawable.anim_player_256x64));
	}

	@Test
	public void twoThreadsLoadingTexturesEachGetTheirOwn() throws Exception
	{
		GLSurfaceView surface = hostSurface();
		// With the surface passed in, loads from the Loader threads are queued to the surface's GL
		// thread.
		CTextureManager.init(m_Resources, CHostGL.create(), surface);
		int[] iTexIDs = {-1, -1};
		inTurnOnGLThread(surface, CTextureManager.class,
				() -> iTexIDs[0] = CTextureManager.convertResourceToGLTexture(m_Resources, R.drawable.ui_panel_64x64),
				() -> iTexIDs[1] = CTextureManager.convertResourceToGLTexture(m_Resources, R.drawable.ui_bar_64x16));

		// Although the tasks were woken in turn, each thread keeps the id of its own load, with
		// its texture's height (64 and 16).
		assertNotEquals(iTexIDs[0], iTexIDs[1]);
		assertEquals(64.0f, CTextureManager.getTextureSize(iTexIDs[0]).getY(), 0.0f);
		assertEquals(16.0f, CTextureManager.getTextureSize(iTexIDs[1]).getY(), 0.0f);
		assertEquals(iTexIDs[1], CTextureManager.getTextureGLID(R.drawable.ui_bar_64x16));
	}

	@Test
	public void spritesCreatedFromOtherThreadsGetTheirOwnIDs() throws Exception
	{
		GLSurfaceView surface = hostSurface();
		CTextureManager.init(m_Resources, CHostGL.create(), surface);
		CSpriteManager spriteManager = new CSpriteManager(4, 4, CHostGL.create(), surface);
		int[] iSpriteIDs = {-1, -1};
		inTurnOnGLThread(surface, CSpriteManager.class,
				() -> iSpriteIDs[0] = spriteManager.createSprite(11, new CVector2D(16.0f, 16.0f)),
				() -> iSpriteIDs[1] = spriteManager.createSprite(22, new CVector2D(16.0f, 16.0f)));

		// Each sprite keeps the texture id it was created with, so neither thread took the other's
		// result.
		assertEquals(11, spriteManager.getSpriteByID(iSpriteIDs[0]).getTextureIDOpenGL());
		assertEquals(22, spriteManager.getSpriteByID(iSpriteIDs[1]).getTextureIDOpenGL());

		// the loader's animated sprites, made from its own thread
		CAnimationManager animationManager = new CAnimationManager(1, m_Resources);
		CTextureAnimationSequence sequence = animationManager.getAnimationSequenceByID(
				animationManager.createAnimationSequence("anim_player_256x64", PACKAGE));
		int iAnimSpriteID = spriteManager.createAnimatedSprite(sequence, sequence.getAllAnimationsNames(), false);
		// The animated sprite gets id 0 although two plain sprites exist, so animated sprites are
		// numbered on their own.
		assertEquals(0, iAnimSpriteID);
		assertNotNull(spriteManager.getAnimatedSpriteByID(iAnimSpriteID));
	}

	@Test
	public void frameIntervalsCountAsFramesOfTheGrid() throws Exception
	{
		// The frame_interval gives frames 0 to 2 the grid indices 1 to 3, which is three frames,
		// as num_frames also says.
		String sAnimation = "<animation_sequence num_animations=\"2\" texture_file=\"test_tex\" res_package_name=\"" + PACKAGE
				+ "\" num_rows=\"1\" num_columns=\"4\">"
				+ "<animation name=\"fly\" num_frames=\"1\" style=\"loop\"><frame nr=\"0\" index=\"0\" time=\"100\" /></animation>"
				+ "<animation name=\"die\" num_frames=\"3\" style=\"stop_end\">"
				+ "<frame_interval nr_interval=\"0 2\" index_interval=\"1 3\" time=\"100\" /></animation>"
				+ "</animation_sequence>";
		CTextureAnimationXMLParser parser = new CTextureAnimationXMLParser();

		// The JVM's standard SAX parser feeds the string straight to the handler, with no resource
		// lookup.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(sAnimation)), parser);
		assertEquals(3, parser.getTextureAnimations()[1].getNumFrames());
	}

	/**
	 * Init on the GL thread with a level of iNumTiles tiles 320 wide; fTilesY then gets the height
	 * at which each tile is drawn.
	 */
	private void initLevelRender(CLevelRender levelRender, int iNumTiles, int iTileHeight, List<Float> fTilesY) throws Exception
	{
		// The host's handler is kept, so that the proxy can forward every call to it.
		GL10 hostGL = CHostGL.create();
		InvocationHandler hostHandler = Proxy.getInvocationHandler(hostGL);
		// The proxy implements GL11 as well, so code that casts the GL to GL11 still works.
		GL10 gl = (GL10) Proxy.newProxyInstance(CRenderResourcesTest.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glTranslatef"))
						fTilesY.add((Float) args[1]);
					// Forwarding every call keeps the host GL's behaviour, including the return
					// values.
					return hostHandler.invoke(proxy, method, args);
				});
		CTextureManager.init(m_Resources, gl, null);
		CLevelData levelData = new CLevelData("test", "bg_fields_1280x960", "", PACKAGE);
		levelData.setTileSize(320, iTileHeight);
		levelData.setNumBGTiles(iNumTiles);
		for (int i = 0; i < iNumTiles; i++)
			levelData.addBGTile(i, i % 8, false, false);
		// init runs on a thread whose name marks it as a GL thread.
		runOnGLThread(() -> levelRender.init(levelData, gl, null));
	}

	private static void runOnGLThread(Runnable task) throws InterruptedException
	{
		// The name begins with "GLThread", the mark of a GL thread here.
		Thread thread = new Thread(task, "GLThread test");
		thread.start();
		// join() waits for the task, and it also makes what the task wrote visible to the test
		// thread.
		thread.join();
	}

	/** A surface whose GL thread runs queued events, as the game's does before it draws. */
	private static GLSurfaceView hostSurface()
	{
		GLSurfaceView surface = new GLSurfaceView(RuntimeEnvironment.getApplication());
		// Giving the surface a renderer starts its GL thread; the empty callbacks draw nothing.
		surface.setRenderer(new GLSurfaceView.Renderer()
		{
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {}

			@Override
			public void onDrawFrame(GL10 gl) {}
		});
		return surface;
	}

	/**
	 * Two threads call into owner while the GL thread is held, so both wait for their queued
	 * tasks; the GL thread then runs the first one's task and is held again before the second's.
	 */
	private static void inTurnOnGLThread(GLSurfaceView surface, Class<?> owner, Runnable first, Runnable second) throws Exception
	{
		CountDownLatch firstHold = new CountDownLatch(1);
		CountDownLatch secondHold = new CountDownLatch(1);
		// The GL thread blocks on firstHold before either loader queues anything, so the first
		// loader's task queues behind this hold.
		surface.queueEvent(() -> awaitLatch(firstHold));
		// Returns only once the first loader waits inside owner, so its task is queued before the
		// second hold. The queue then runs: hold 1, task 1, hold 2, task 2.
		Thread firstThread = startWaitingIn(owner, first);
		surface.queueEvent(() -> awaitLatch(secondHold));
		Thread secondThread = startWaitingIn(owner, second);
		// Releasing the first hold runs task 1; the GL thread then blocks on secondHold before
		// task 2.
		firstHold.countDown();
		// The 10 s limit lets a hang end the wait; the test's asserts then fail instead of
		// blocking the run.
		firstThread.join(10000);
		// the second thread has been woken by the first one's task and must wait on for its own
		Thread.sleep(200);
		// Only now can task 2 run on the GL thread.
		secondHold.countDown();
		secondThread.join(10000);
	}

	private static Thread startWaitingIn(Class<?> owner, Runnable call) throws InterruptedException
	{
		Thread thread = new Thread(call, "Loader");
		thread.start();
		// Polls every 5 ms until the thread has queued its task and waits for the result.
		while (!waitsIn(thread, owner))
			Thread.sleep(5);
		return thread;
	}

	private static boolean waitsIn(Thread thread, Class<?> owner)
	{
		StackTraceElement[] stack = thread.getStackTrace();
		// A thread in Object.wait is WAITING with a wait method on top of its stack; any other
		// state means it hasn't reached the wait yet.
		if (thread.getState() != Thread.State.WAITING || stack.length == 0 || !stack[0].getMethodName().startsWith("wait"))
			return false;
		// The owner class anywhere on the stack shows that the wait is inside owner's code.
		for (StackTraceElement frame : stack)
			if (frame.getClassName().equals(owner.getName()))
				return true;
		return false;
	}

	private static void awaitLatch(CountDownLatch latch)
	{
		try
		{
			latch.await();
		}
		catch (InterruptedException e)
		{
			// Sets the interrupt flag again, so the interrupt is not lost when the GL thread's
			// task returns.
			Thread.currentThread().interrupt();
		}
	}
}
