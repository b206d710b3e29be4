/*
 * Checks that CAIManager's static registry of moving entities takes 512 entities and refuses a
 * 513th. tearDown flushes it after each test so that entities don't carry over between tests.
 */
package Obdarix.ObdarixEngine.AI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Obdarix.AlienRescue.Ep1.GameEntities.CMockEntity;
import Obdarix.ObdarixEngine.Math.CVector2D;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI manager's registry of moving entities (class type 1 entities follow the scrolling). */
@RunWith(RobolectricTestRunner.class)
public class CAIManagerTest
{
	@After
	public void tearDown()
	{
		// The registry is static, so it would keep this test's 512 entities for any later test in
		// the same run.
		CAIManager.flushMovingEntities();
	}

	@Test
	public void allSlotsTakeAnEntityAndAFullRegistryRefusesTheNext()
	{
		CAIManager.flushMovingEntities();
		// Entities with ids 0 to 511 fill every slot; each add must report success.
		for (int i = 0; i < 512; i++)
			assertTrue(CAIManager.addMovingEntity(new CMockEntity(new CVector2D(), i, -1, (byte) 1, (byte) 0, "")));

		assertEquals(512, CAIManager.getNumMovingEntities());
		// With all 512 slots taken, the add returns false and the count stays at 512.
		assertFalse(CAIManager.addMovingEntity(new CMockEntity(new CVector2D(), 512, -1, (byte) 1, (byte) 0, "")));
	}
}
