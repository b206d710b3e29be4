package Obdarix.ObdarixEngine.Particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderElement;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CTextureManager;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A weapon's particle pool and an animated particle, as the game's weapons use them: the pool
 * keeps its count with the particles it holds, and an animated particle hands the render buffer
 * its scale and rotation pivot.
 */
@RunWith(RobolectricTestRunner.class)
public class CParticlesTest
{
	private static final String PACKAGE = "Obdarix.AlienRescue.Ep1";

	@Test
	public void aFullPoolRefusesNewParticlesAndRemovedOnesLeaveIt()
	{
		CParticleManager manager = new CParticleManager("test_shot", 4);
		manager.setScreen(new CRect(0.0f, 0.0f, 320.0f, 480.0f));
		manager.setParticlesCollisionShape(new CRect(0.0f, 0.0f, 8.0f, 8.0f));

		// the pool starts full
		assertEquals(-1, manager.createParticle(new CVector2D(10.0f, 10.0f), new CVector2D(), new CVector2D()));

		// after removals, by index and by reference, update and the pool's reuse still work
		assertTrue(manager.remove(0));
		manager.update(16);
		assertTrue(manager.remove(manager.get(0)));
		manager.update(16);
		assertTrue(manager.addParticle(1000, new CVector2D(20.0f, 20.0f), new CVector2D(0.0f, 100.0f), new CVector2D()));

		int iIndex = manager.createParticle(new CVector2D(30.0f, 30.0f), new CVector2D(), new CVector2D());
		assertEquals(30.0f, manager.get(iIndex).getPosition().getX(), 0.0f);
		manager.update(16);
	}

	@Test
	public void animatedParticleDrawsWithItsScaleFactorAboutItsCentre()
	{
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		CTextureManager.init(resources, null, null);
		CAnimationManager animationManager = new CAnimationManager(1, resources);
		animationManager.createAnimationSequence("anim_player_256x64", PACKAGE);
		CEntityData entityData = new CEntityData("test_beam", "anim_player_256x64", new CVector2D(64.0f, 32.0f));
		entityData.setAnimationSequenceResId(resources.getIdentifier("anim_player_256x64", "raw", PACKAGE));
		entityData.addAnimation("idle", 0);
		entityData.setSpriteID(0);
		CAnimatedParticle particle = new CAnimatedParticle(new CVector2D(100.0f, 100.0f), 0, entityData, (byte) 2, true);
		CRenderJobBuffer renderBuffer = new CRenderJobBuffer();
		renderBuffer.emptyBuffer();

		particle.setScaleFactor(0.5f, 0.25f);
		particle.update(16, animationManager, renderBuffer);

		CRenderElement element = renderBuffer.getElement(0);
		assertEquals(0.5f, element.m_vecScale.getX(), 0.0f);
		assertEquals(0.25f, element.m_vecScale.getY(), 0.0f);
		// half the 64x32 sprite
		assertEquals(32.0f, element.m_vecPostRotOffset.getX(), 0.0f);
		assertEquals(16.0f, element.m_vecPostRotOffset.getY(), 0.0f);
	}
}
