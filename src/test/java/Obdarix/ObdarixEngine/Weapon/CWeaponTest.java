/*
 * Runs the game's weapons on the host against the engine's particle pool, render buffer and entity
 * manager. setUp prepares the shared statics (log, sound, and an entity manager holding three
 * entity definitions) and registers two GL-free sprites by name, so each weapon's setupSpriteIDs
 * can find them. The tests then alternate fire calls, which succeed only once the weapon's
 * interval has passed, with update calls that advance time in milliseconds and queue the visible
 * shots in m_RenderBuffer. Expected positions follow from the velocities and accelerations in the
 * test XML.
 */
package Obdarix.ObdarixEngine.Weapon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Obdarix.AlienRescue.Ep1.CClassPathResources;
import Obdarix.AlienRescue.Ep1.GameEntities.CMockAnimatedEntity;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponBlaster;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponShotgun;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponSpecialTractorBeam;
import Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons.CWeaponLaserBeamEnemy;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Particles.CParticle;
import Obdarix.ObdarixEngine.Render.CRenderElement;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSprite;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CLog;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Weapons built from the weapon XML beside this class, through the game's weapon classes. The
 * sprites and entities their setupSpriteIDs looks up are made here (no GL).
 */
@RunWith(RobolectricTestRunner.class)
public class CWeaponTest
{
	private static final String PACKAGE = "Obdarix.AlienRescue.Ep1";
	private static final CRect SCREEN = new CRect(0.0f, 0.0f, 320.0f, 480.0f);

	/**
	 * The strings go in pairs: a name the code asks for, then the file beside this class that
	 * serves it, so all three entity names read test_weapon_entity; weapon_test_missing has no
	 * pair.
	 */
	private final CClassPathResources m_Resources = new CClassPathResources(CWeaponTest.class,
			"weapon_test_shot", "test_weapon_shot", "weapon_test_beam", "test_weapon_beam", "enemy_test", "test_weapon_enemy",
			"entity_explosion", "test_weapon_entity", "entity_explosion_die", "test_weapon_entity", "entity_test_beam", "test_weapon_entity");
	private final CSpriteManager m_SpriteManager = new CSpriteManager(4, 4, null, null);
	private final CRenderJobBuffer m_RenderBuffer = new CRenderJobBuffer();
	/**
	 * ID of the 16x32 shot sprite, which every shotgun pellet is expected to draw with.
	 */
	private int m_iShotSpriteID;

	@Before
	public void setUp()
	{
		Context context = m_Resources.context();
		CLog.init((byte) 1, (byte) 0, (byte) 0);
		CSound.init(context, false);
		// Entity data is read here, before any weapon is built, because setupSpriteIDs looks
		// entities up by name.
		CEntityManager.init(context);
		for (String sEntity : new String[] {"entity_explosion", "entity_explosion_die", "entity_test_beam"})
			CEntityManager.readEntityData(sEntity, PACKAGE);
		m_iShotSpriteID = addSprite("sprite_test_shot", 16, 32);
		addSprite("sprite_test_beam", 16, 64);
		m_RenderBuffer.emptyBuffer();
	}

	/**
	 * Registers a sprite whose GL hooks do nothing, so no context is needed; the static name is
	 * how setupSpriteIDs finds it, and the pixel size is what the shotgun test subtracts half of
	 * from the fire point.
	 */
	private int addSprite(String sNameID, int iWidth, int iHeight)
	{
		CSprite sprite = new CSprite(0, 0)
		{
			@Override
			public void setTextureCoords(float[] textureCoords) {}

			@Override
			public void update() {}

			@Override
			public void buildBuffers() {}
		};
		sprite.setSizePixels(iWidth, iHeight);
		int iSpriteID = m_SpriteManager.addSprite(sprite);
		m_SpriteManager.setStaticSpriteNameID(iSpriteID, sNameID);
		return iSpriteID;
	}

	private CWeaponBlaster newBlaster()
	{
		CWeaponBlaster blaster = new CWeaponBlaster(m_Resources, "weapon_test_shot", PACKAGE, SCREEN);
		blaster.setupSpriteIDs(m_SpriteManager, null);
		return blaster;
	}

	@Test
	public void blasterFiresOnlyOnceItsIntervalHasPassed()
	{
		CWeaponBlaster blaster = newBlaster();
		CVector2D vecPos = new CVector2D(100.0f, 100.0f);

		// Level 0 waits 300 ms: nothing fires at the start or after 299 ms, the 300th ms allows a
		// shot, and firing starts the wait again, so an immediate second shot fails.
		assertFalse(blaster.fire(vecPos));
		blaster.update(299, m_RenderBuffer);
		assertFalse(blaster.fire(vecPos));
		blaster.update(1, m_RenderBuffer);
		assertTrue(blaster.fire(vecPos));
		assertFalse(blaster.fire(vecPos));
	}

	@Test
	public void shotgunPelletsMoveByTheirVelocityAndLeaveThePoolOffScreen()
	{
		CWeaponShotgun shotgun = new CWeaponShotgun(m_Resources, "weapon_test_shot", PACKAGE, SCREEN);
		shotgun.setupSpriteIDs(m_SpriteManager, null);
		// 300 ms makes the shotgun ready at level 0; the pellets only move in the update after
		// fire.
		shotgun.update(300, m_RenderBuffer);
		assertTrue(shotgun.fire(new CVector2D(160.0f, 100.0f)));

		m_RenderBuffer.emptyBuffer();
		shotgun.update(100, m_RenderBuffer);
		// fired from the position less half the 16x32 sprite, at (0, 400) plus x -350..350 by 175
		assertEquals(5, m_RenderBuffer.getNumElements());
		for (int i = 0; i < 5; i++)
		{
			CRenderElement element = m_RenderBuffer.getElement(i);
			assertEquals(m_iShotSpriteID, element.m_iSpriteID);
			// For pellet i, x = 152 + (175i - 350) * 0.1 s, giving 117, 134.5, 152, 169.5 and 187;
			// y = 84 + 400 * 0.1 = 124.
			assertEquals(152.0f + (i * 175.0f - 350.0f) * 0.1f, element.m_vecPos.getX(), 0.01f);
			assertEquals(84.0f + 40.0f, element.m_vecPos.getY(), 0.01f);
		}

		m_RenderBuffer.emptyBuffer();
		// Another 1000 ms moves each pellet up by a further 400, to y 524, past the screen's 480,
		// so none is drawn and every pool slot is inactive.
		shotgun.update(1000, m_RenderBuffer);
		assertEquals(0, m_RenderBuffer.getNumElements());
		for (int i = 0; i < shotgun.m_ParticleManager.getNumParticles(); i++)
			assertEquals(0, shotgun.m_ParticleManager.get(i).getActive());
	}

	@Test
	public void shotgunFiresItsPelletsAtLevelsAboveZero()
	{
		CWeaponShotgun shotgun = new CWeaponShotgun(m_Resources, "weapon_test_shot", PACKAGE, SCREEN);
		shotgun.setupSpriteIDs(m_SpriteManager, null);
		// At level 2, 100 ms is enough for a shot, and it still sends five pellets.
		shotgun.setWeaponLevel(2);
		shotgun.update(100, m_RenderBuffer);
		assertTrue(shotgun.fire(new CVector2D(160.0f, 100.0f)));

		m_RenderBuffer.emptyBuffer();
		shotgun.update(100, m_RenderBuffer);
		assertEquals(5, m_RenderBuffer.getNumElements());
	}

	@Test
	public void aShotHitsOnlyOneOfTheEnemiesItOverlaps()
	{
		CMockAnimatedEntity first = new CMockAnimatedEntity(new CVector2D(76.0f, 120.0f), 1, 0, (byte) 0, (byte) 2, "");
		CMockAnimatedEntity second = new CMockAnimatedEntity(new CVector2D(76.0f, 120.0f), 2, 0, (byte) 0, (byte) 2, "");
		for (CMockAnimatedEntity enemy : new CMockAnimatedEntity[] {first, second})
		{
			// The same health and the same position give both enemies the same overlap with the
			// shot, so only the health sum shows how many were hit.
			enemy.setHealth(50);
			enemy.setActive((byte) 1);
			CEntityManager.add(enemy);
		}
		CEntityManager.initEntityIndexes(0, 1, false);
		CWeaponBlaster blaster = newBlaster();
		blaster.update(300, m_RenderBuffer);
		assertTrue(blaster.fire(new CVector2D(100.0f, 100.0f)));

		// the 16x32 shot flies 40 up, into both circles (centre 108, 152, radius 32) in one frame
		blaster.update(100, m_RenderBuffer);
		// Together they start at 100; a total of 90 means a single hit of 10.
		assertEquals(90, first.getHealth() + second.getHealth());
	}

	@Test
	public void levelChangeAppliesThatLevelsProjectile()
	{
		CWeaponBlaster blaster = newBlaster();
		blaster.setWeaponLevel(2);

		// level 2 fires every 100 ms (level 0 every 300)
		blaster.update(100, m_RenderBuffer);
		assertTrue(blaster.fire(new CVector2D(100.0f, 100.0f)));
		// The particle is taken right after fire and before the update, so the checks below rely
		// on the pool moving this same object in place.
		CParticle shot = blaster.m_ParticleManager.get(0);
		blaster.update(100, m_RenderBuffer);

		// 1002 and the 48-pixel height belong to the level 2 projectile, not to level 0's.
		assertEquals(1002, shot.getID());
		// velocity (20, 800), acceleration (0, 1000): 0.1 s moves it by (2, 0.05 * (800 + 900))
		assertEquals(102.0f, shot.getPosition().getX(), 0.01f);
		assertEquals(185.0f, shot.getPosition().getY(), 0.01f);
		assertEquals(48.0f, shot.getGeomShape().getHeight(), 0.01f);
		assertEquals("Test Shot 3", blaster.toString());
	}

	@Test
	public void tractorBeamTakesTheLevelsBeamAndTurnsTowardItsTarget()
	{
		CWeaponSpecialTractorBeam tractor = new CWeaponSpecialTractorBeam(m_Resources, "weapon_test_beam", PACKAGE);
		tractor.setupSpriteIDs(m_SpriteManager, null);
		// setWeaponLevel swaps m_CurrentBeam for that level's beam, whose values from the XML are
		// checked below.
		tractor.setWeaponLevel(1);

		CWeaponBeamData beam = tractor.m_CurrentBeam;
		assertEquals(7, beam.m_iWeaponID);
		assertEquals("entity_test_beam", beam.m_sBeamEntityName);
		assertEquals(32, beam.m_iSpriteWidth);
		assertEquals(200, beam.m_iDamage);
		assertEquals(1500L, beam.m_lBeamActiveTime);
		// a beam sprite runs along +Y (y up): up needs no turn, right -90, left 90
		CVector2D vecFrom = new CVector2D(100.0f, 100.0f);
		assertEquals(0.0f, tractor.getRotAngleToTarget(vecFrom, new CVector2D(100.0f, 300.0f)), 0.001f);
		assertEquals(-90.0f, tractor.getRotAngleToTarget(vecFrom, new CVector2D(300.0f, 100.0f)), 0.001f);
		assertEquals(90.0f, tractor.getRotAngleToTarget(vecFrom, new CVector2D(0.0f, 100.0f)), 0.001f);
	}

	@Test
	public void twoReadsOfOneFileGiveIndependentData()
	{
		CWeaponData first = new CXMLWeaponReader(m_Resources, "weapon_test_beam", PACKAGE).getWeaponData();
		CWeaponData second = new CXMLWeaponReader(m_Resources, "weapon_test_beam", PACKAGE).getWeaponData();

		// the enemy laser (the boss's) cuts the damage of the data it was given to 0.6
		new CWeaponLaserBeamEnemy(first, SCREEN).setupSpriteIDs(m_SpriteManager, null);

		// 60 is 100 * 0.6 on the data passed in; second still reads 100, so the two readers share
		// no beam objects.
		assertEquals(60, first.m_Beams.elementAt(0).m_iDamage);
		assertEquals(100, second.m_Beams.elementAt(0).m_iDamage);
	}

	@Test
	public void missingWeaponFileIsLoggedAndLeavesTheEntityWithoutWeaponData()
	{
		// enemy_test names weapon_test_missing, which m_Resources cannot serve: the entity still
		// gets one weapon slot, holding null, and the miss is found in the log that Robolectric
		// captures.
		CEntityData enemy = CEntityManager.readEntityData("enemy_test", PACKAGE);

		assertEquals(1, enemy.getNumWeaponData());
		assertNull(enemy.getWeaponData(0));
		boolean bLogged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			bLogged |= item.msg.contains("CXMLWeaponReader: " + PACKAGE + ": weapon_test_missing not found");
		assertTrue(bLogged);
	}
}
