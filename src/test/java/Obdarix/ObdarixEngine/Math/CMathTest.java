package Obdarix.ObdarixEngine.Math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Particles.CParticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's geometry: rectangles, the sprite rotation fix and the grid collision test.
 */
@RunWith(RobolectricTestRunner.class)
public class CMathTest
{
	@Test
	public void aRectangleSetAnewIsPositionedAtItsNewCorner()
	{
		CRect rect = new CRect(0.0f, 0.0f, 3.0f, 4.0f);
		rect.set(10.0f, 20.0f, 16.0f, 28.0f);

		assertEquals(10.0f, rect.getPosition().getX(), 0.0f);
		assertEquals(20.0f, rect.getPosition().getY(), 0.0f);
	}

	@Test
	public void aSpriteRotatedWithAnOffsetTurnsAboutTheOffsetPoint()
	{
		// The renderer turns the sprite about its (0,0) corner, after moving it by the correction.
		// The offset point (2,3), moved so and turned 90 degrees ((x,y) becomes (-y,x)), must
		// land on (2,3) again.
		float[] fCorrection = CMath2D.getPostRotationTranslationCorrection(90.0f, new CVector2D(2.0f, 3.0f));
		float fX = 2.0f + fCorrection[0];
		float fY = 3.0f + fCorrection[1];

		assertEquals(2.0f, -fY, 0.001f);
		assertEquals(3.0f, fX, 0.001f);
	}

	@Test
	public void theGridFindsEveryOverlappingPairInACell()
	{
		CCollision.init();
		CEntityManager.create(3);
		addBox(1, 0.0f, 0.0f);
		addBox(2, 40.0f, 40.0f);
		addBox(3, 5.0f, 5.0f);

		// one 64x64 cell holds all three boxes; the first and the third overlap
		CHashCollision.set((short) 64, (short) 64, (short) 64, (short) 64);

		assertTrue(CCollision.findCollision(1, 3));
		assertEquals(1, CCollision.m_nNumCollisions);
	}

	private static void addBox(int nID, float fX, float fY)
	{
		CParticle box = new CParticle(new CVector2D(fX, fY), new CVector2D(), new CVector2D());
		box.setID(nID);
		box.setGeomShape(new CRect(0.0f, 0.0f, 10.0f, 10.0f));
		CEntityManager.add(box);
	}
}
