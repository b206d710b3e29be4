package Obdarix.ObdarixEngine.Level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Obdarix.AlienRescue.Ep1.CClassPathResources;
import Obdarix.AlienRescue.Ep1.GameEntities.CGameEntityFactory;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityFreeModeGeneratorRules;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Entity.CXMLEntityReader;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CTextureAnimation;
import Obdarix.ObdarixEngine.Render.CTextureManager;
import Obdarix.ObdarixEngine.Render.CXMLAnimationReader;
import Obdarix.ObdarixEngine.Sound.CSound;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's SAX readers match elements by local name, which the host's parser factory
 * (pom.xml) must fill as a phone's does. The raw files come from this package's test resources.
 */
@RunWith(RobolectricTestRunner.class)
public class CXMLReadersTest
{
	private static final String PACKAGE = "Obdarix.AlienRescue.Ep1";

	private final CClassPathResources m_Resources = new CClassPathResources(CXMLReadersTest.class,
			"test_level", "test_level", "test_level_parabolas", "test_level_parabolas", "test_entity", "test_entity",
			"test_animation", "test_animation");

	@Test
	public void levelReaderReadsTilesOfTheLevel()
	{
		// a level looks up its background texture, as in a game after the GL surface exists
		CTextureManager.init(m_Resources, null, null);
		CLevelData levelData = new CXMLLevelReader(m_Resources, "test_level", PACKAGE).getLevelData();

		assertEquals("host test level", levelData.getLevelName());
		assertEquals("test_music", levelData.getSoundTrack());
		assertEquals(2, levelData.getNumBGTiles());
		assertEquals(480, levelData.getTileHeight());
		assertTrue(levelData.getBGTile(1).m_bFlipX);
	}

	@Test
	public void levelReaderPutsTheParabolaSoItsPathStartsAtTheEnterPosition()
	{
		// the level's enemies are made by the game's factory from the app's entity files
		CTextureManager.init(m_Resources, null, null);
		CSound.init(RuntimeEnvironment.getApplication(), false);
		CEntityManager.init(RuntimeEnvironment.getApplication());
		CEntityManager.setEntityFactory(new CGameEntityFactory());
		new CXMLLevelReader(m_Resources, "test_level_parabolas", PACKAGE).getLevelData();

		// vertical, entering at (0, 80) in the lower half: the path rises the amplitude (100) to
		// its vertex half the distance (320) to the right, and comes back down
		CVector2D vecCenter = CEntityManager.getByIndex((short) 0).getMovementData().m_vecTarget;
		assertEquals(160.0f, vecCenter.getX(), 0.001f);
		assertEquals(180.0f, vecCenter.getY(), 0.001f);
		// horizontal, entering at (40, 480) in the left half: the vertex lies the amplitude to
		// the right of the entry, half the distance (200) below it
		vecCenter = CEntityManager.getByIndex((short) 1).getMovementData().m_vecTarget;
		assertEquals(140.0f, vecCenter.getX(), 0.001f);
		assertEquals(380.0f, vecCenter.getY(), 0.001f);
	}

	@Test
	public void entityReaderReadsValuesAndFindsItsAnimationFile()
	{
		Context context = m_Resources.context();
		CEntityData entityData = new CXMLEntityReader(context, "test_entity", PACKAGE).getEntityData();

		assertEquals("test_ship", entityData.getEntityType());
		assertEquals(30, entityData.getHealth());
		assertEquals("fly", entityData.getAnimation(1));
		assertEquals(m_Resources.getIdentifier("test_animation", "raw", PACKAGE), entityData.getAnimationSequenceResId());
		// free mode rules without their own velocity limits: a speed drawn as min + random span
		// stays within the default 20..60
		CEntityFreeModeGeneratorRules rules = entityData.getFreeModeGeneratorRulesData();
		assertEquals(20.0f, rules.m_fMinVelocity, 0.0f);
		assertEquals(60.0f, rules.m_fMinVelocity + rules.m_fRandVelocity, 0.0f);
	}

	@Test
	public void animationReaderReadsAnimationsByAttributeLocalName()
	{
		CXMLAnimationReader reader = new CXMLAnimationReader(m_Resources, "test_animation", PACKAGE);
		CTextureAnimation animation = reader.getAnimations()[0];

		assertEquals("test_tex", reader.getTextureFilename());
		assertEquals(2, reader.getNumColumns());
		assertEquals("fly", animation.getName());
		assertEquals(2, animation.getNumFrames());
		assertEquals(3, animation.getStyle());
	}
}
