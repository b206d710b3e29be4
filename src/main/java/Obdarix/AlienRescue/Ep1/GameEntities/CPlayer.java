/*
 * Drives the player ship each frame. The logic update moves its collision shape and clips it;
 * while the ship is alive it then resolves collisions with enemies, triggers and powerups,
 * regenerates or ends health, and fires the selected primary weapon, and after death it spawns
 * explosions instead. The render-side update advances the animation, draws the ship, shield,
 * weapons, health bar, tractor-beam marker and shadow, and adds to the millisecond timers that the
 * logic update reads. Input arrives through movePlayer and onButtonPressed, while pickups and
 * tractor-beam captures switch the primary and special weapon slots, including a cow-plus-junk
 * combo. setupSpecificAfterResourcesLoaded must run before either update, and setLevelScore must
 * supply the score record before hits, pickups or captures happen.
 */
package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.Ranking.CLevelScore;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponBlaster;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponDumbMissile;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponEMP;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponGatling;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponLaserBeam;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponShotgun;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponSpecialCow;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponSpecialExplosiveCow;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponSpecialSplashMissile;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponSpecialStealWeapon;
import Obdarix.AlienRescue.Ep1.Weapons.CWeaponSpecialTractorBeam;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimatedSpriteVBO;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSprite;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Weapon.CWeapon;

import android.content.Context;

import java.util.Vector;

/**
 * Class represents the hero our playable character.
 */
public class CPlayer extends CMockAnimatedEntity{
	/**
	 * Pixels per second at full stick deflection; movePlayer multiplies these by the stick value
	 * and the elapsed seconds.
	 */
	final int	PLAYER_HORIZONTAL_SPEED = 200;
	final int	PLAYER_VERTICAL_SPEED = 200;
	/**
	 * Scratch buffer reused by movePlayer for this frame's x and y displacement, so no array is
	 * allocated per call.
	 */
	float[]			m_fPixelsMoved = {0.0f,0.0f};
	CVector2D 		m_vecRenderPos = new CVector2D(); /**< represents calculated position of player according to touch pad */
	CVector2D		m_vecThumbPos = new CVector2D(); /**< the center of the thumb obj of this class */
	/**
	 * Countdown of render updates left before the idle animation is restored; movePlayer resets it
	 * to 5 and dieTest sets it to 35.
	 */
	private int 	m_iToIdle = 0;
	private boolean m_bMoved = false;
	private boolean	m_bPlayerDead = false;
	/**
	 * Indexed by the CGameDef weapon constants. These fields are marked transient, so default Java
	 * serialization skips them; they are rebuilt in initPlayerWeapons.
	 */
	private transient CWeapon[] m_Weapons = new CWeapon[CGameDef.NUM_PLAYER_WEAPONS];
	private transient CWeapon[] m_SpecialWeapons = new CWeapon[CGameDef.NUM_SPECIAL_WEAPONS];
	private boolean m_bShieldActive = false;
	private int m_iShieldHealth = 0;
	transient CSpecialShield m_Shield;
	private static final int NUM_EXPLOSIONS_ON_DIE = 2;
	/**
	 * Chosen once, at construction, from the difficulty in effect at that moment; a later change
	 * of difficulty does not affect an existing player.
	 */
	private int m_iRegenerationRate = CGameDef.PLAYER_HEALTH_REGENERATION_RATE[CGameDef.m_GameData.m_nDifficulty];
	private CVector2D m_vecExplHit = new CVector2D();

	private byte m_iCurrentPrimaryWeapon = 0;
	/**
	 * -1 means no special weapon is held; isButtonEnabled and onButtonPressed both test for this
	 * value.
	 */
	private byte m_iCurrentSpecialWeapon = -1;
	private boolean m_bTractorBeamCharged = true;
	private byte m_nCurrentSpecialPowerup = CGameDef.POWERUP_NOTHING;
	private boolean m_bSpecialBtnChanged = true;
	private CVector2D m_vecPowerupSpawn = new CVector2D();

	private long	m_lTimeSinceLastHitExplosionMs = 0;
	/**
	 * Milliseconds accumulated by the render update and reset by checkPlayerHealth whenever health
	 * regenerates.
	 */
	private int 	m_lTimeSinceLastHealthRegen = 0;

	private CVector2D		m_vecHealthBarPos = new CVector2D();
	private int m_iHealthBarSpriteID = -1;
	private int	m_iHealthBarBackgroundSpriteID = -1;
	private transient CSprite		m_SpriteHealthBar = null;
	private CVector2D 		m_vecHealthBarBackgroundPos = new CVector2D();
	private CVector2D		m_vecHealthBarBackgroundScale = new CVector2D(CDefines.UNIT_VECTOR);
	private int m_iTractorBeamMarkerSpriteID;
	CVector2D m_vecTractorBeamMarkerPos = new CVector2D();
	CVector2D m_vecTractorBeamMarkerSize = new CVector2D();
	private transient CLevelScore	m_LevelScore = null;
	private boolean m_bBossIsDead = false;
	/**
	 * Preallocated positions reused by updateDeathAnim for each burst of death explosions.
	 */
	private CVector2D[] m_vecExplOnDie = new CVector2D[NUM_EXPLOSIONS_ON_DIE];
	private transient Context m_Context;
	public CPlayer(Context context, CEntityData playerEntityData, CVector2D vec, int nID, int nSpriteID, byte nClassType, byte nLayer, String sExtraData) {
		super(vec, nID, nSpriteID, nClassType, null, playerEntityData, nLayer, (byte)1, sExtraData);

		m_Context = context;
		// The player starts at full health; the loop below fills every death-explosion slot so
		// updateDeathAnim never meets a null vector.
		setHealth(CGameDef.PLAYER_MAX_HEALTH);

		for (int i=0;i<NUM_EXPLOSIONS_ON_DIE;i++) {
			m_vecExplOnDie[i] = new CVector2D();
		}


	}

	public void update() {
		// update position of our geometric shape
		m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
		m_vecThumbPos.setXY(m_Shape2D.getCenter().getX() + CGameDef.PLAYER_THUMB_POS_OFFSET_X, m_Shape2D.getCenter().getY() + CGameDef.PLAYER_THUMB_POS_OFFSET_Y);

		if (m_bClipToRegion) {
			bound();
		}
		m_vecPos.setXY(m_Shape2D.getPosition());
		// render position follows our real position
		m_vecRenderPos.setXY(m_vecPos);
		// m_Shield is created in setupSpecificAfterResourcesLoaded, so this call needs that setup
		// to have run.
		m_Shield.setPosition(m_vecRenderPos);

		if(!m_bPlayerDead) {
			// Collisions are applied before the health check, so damage taken in this frame can
			// kill the player in the same frame.
			checkCollisions();

			checkPlayerHealth();

			checkHitsOnPlayer();

			// fire is called on every logic update while alive.
			m_Weapons[m_iCurrentPrimaryWeapon].fire(m_Shape2D.getCenter());
		} else {
			updateDeathAnim();
		}
	}



	private void checkHitsOnPlayer() {
		// getEntityCollision returns -1 when nothing has hit the player since the last reset
		// below.
		int collisionID = getEntityCollision();
		if (collisionID != -1) {

			// start playing player hit sound
			if (m_lTimeSinceLastHitSoundMs >= CGameDef.PLAY_HIT_SOUND_INTERVAL_MS) {
				CSound.play(m_EntityData.getSoundEventID(CDefines.SOUND_EVENT_ONHIT), 1, false);
				m_lTimeSinceLastHitSoundMs = 0;
			}

			// Only collision IDs at or below MIN_TRIGGER_ENTITY_ID count as a hit for scoring,
			// which clears the level's no-hit flag.
			if (collisionID <= CGameDef.MIN_TRIGGER_ENTITY_ID) {
				m_LevelScore.m_bNoHit = false;
			}
			// Resetting to -1 makes each recorded collision count exactly once.
			setEntityCollision(-1);
		}
	}

	private void checkPlayerHealth() {
		// check if player is dead
		if (m_iHealth <= 0) {
			m_bPlayerDead = true;
			// Health is clamped at zero, so the health bar below is never given a negative ratio.
			m_iHealth = 0;
			onPlayerDie();
		} else	{
			// Regeneration happens only once the interval has passed and health is below maximum,
			// and the sum is clamped to the maximum. For example, if the maximum were 100 and the
			// rate 5, health 97 would become 102 and then 100.
			if ((m_lTimeSinceLastHealthRegen >= CGameDef.PLAYER_HEALTH_REGENERATION_INTERVAL_MS) && (m_iHealth < CGameDef.PLAYER_MAX_HEALTH)) {
				m_iHealth+=m_iRegenerationRate;
				if (m_iHealth > CGameDef.PLAYER_MAX_HEALTH) {
					m_iHealth = CGameDef.PLAYER_MAX_HEALTH;
				}
				m_lTimeSinceLastHealthRegen = 0;
			}
		}

		// The background sprite starts at ratio times bar width, covering the rest of the bar. For
		// example, health 40 with a 200-pixel bar gives a ratio of 0.4 and posX 80.
		float fHealthRatio = m_iHealth / 100.0f;
		float posX = fHealthRatio * m_SpriteHealthBar.getWidthPixels();
		m_vecHealthBarBackgroundPos.setXY(posX,m_vecHealthBarPos.getY());
	}
	private void updateDeathAnim() {
		// spawn explosions at a fixed interval
		if (m_lTimeSinceLastHitSoundMs >= 500) {
			m_lTimeSinceLastHitSoundMs = 0;
			// add explosions around player
			for (int i=0;i<NUM_EXPLOSIONS_ON_DIE;i++) {
				m_vecExplOnDie[i].setXY(m_Shape2D.getCenter());
				// Math.random() * 64 - 64 falls in [-64, 0), so every explosion lands up to 64
				// pixels left of and above the shape center.
				float fX = (float)(Math.random() * 64.0 - 64.0);
				float fY = (float)(Math.random() * 64.0 - 64.0);
				m_vecExplOnDie[i].adjustXY(fX,fY);
				CEntityManager.addReusableEntity(123, "entity_explosion_die", m_vecExplOnDie[i], (byte)4, "none", (byte)1, "Obdarix.AlienRescue.Ep1");
			}
		}
	}
	private void onPlayerDie() {
		CSound.play(m_EntityData.getSoundEventID(CDefines.SOUND_EVENT_ONDIE), 2, false);
		// death is shown in updateDeathAnim
		CLog.log("info CPlayer : player is DEAD!!!");
	}

	private void checkCollisions() {
		// respond to collisions between player(me) and other entities
		for (int j = CEntityManager.getFirstIndex(); j <= CEntityManager.getLastIndex(); j++) {
			CEntity ent = CEntityManager.getByIndex((short) j);
			if (ent instanceof CMockAnimatedEntity && ent.getShouldCheckCollision()) {
				if ( CCollision.collide(this, ent) )	{
					onHitEnemy(ent);
				}
			}
			else if (ent instanceof CTriggerEntity && ent.getActive() == 1) {
				CCollision.collide(this, ent);
			}
		}

		// Reusable entities are kept in a separate list from the indexed entities, so powerups are
		// checked there.
		checkAgainstReusableEntities();
	}
	private void checkAgainstReusableEntities() {
		// check against powerups
		Vector<CEntity> vecReusableEnts = CEntityManager.getReusableEntities();
		int vecSize = vecReusableEnts.size();
		for (int i=0;i<vecSize;i++) {
			CEntity ent = vecReusableEnts.elementAt(i);
			// Inactive reusable entities are skipped, which leaves out powerups that have already
			// been picked up or not yet spawned.
			if (ent.getActive() == 1) {
				if (ent instanceof CPowerup)	{
					if ( CCollision.collide(this, ent) )	{
						onHitPowerup((CPowerup)ent);
					}
				}
			}
		}
	}

	private void onHitPowerup(CPowerup powerup) {
		// The powerup is told it was picked up first, then its type is matched in turn against
		// primary weapons, special weapons, shield, health and money.
		powerup.onPickup();
		byte iNewPrimaryWeapon = -1;
		if (powerup.getType() == CGameDef.POWERUP_BLASTER_LVL1) {
			iNewPrimaryWeapon = CGameDef.WEAPON_BLASTER_LVL1;
		}
		if (powerup.getType() == CGameDef.POWERUP_BLASTER_LVL2) {
			iNewPrimaryWeapon = CGameDef.WEAPON_BLASTER_LVL2;
		}
		if (powerup.getType() == CGameDef.POWERUP_GATTLING_LVL1) {
			iNewPrimaryWeapon = CGameDef.WEAPON_GATTLING_LVL1;
		}
		if (powerup.getType() == CGameDef.POWERUP_GATTLING_LVL2) {
			iNewPrimaryWeapon = CGameDef.WEAPON_GATTLING_LVL2;
		}
		if (powerup.getType() == CGameDef.POWERUP_SHOTGUN_LVL1) {
			iNewPrimaryWeapon = CGameDef.WEAPON_SHOTGUN_LVL1;
		}
		if (powerup.getType() == CGameDef.POWERUP_LASER_LVL1) {
			iNewPrimaryWeapon = CGameDef.WEAPON_LASER_LVL1;
		}
		if (powerup.getType() == CGameDef.POWERUP_LASER_LVL2) {
			iNewPrimaryWeapon = CGameDef.WEAPON_LASER_LVL2;
		}
		if (powerup.getType() == CGameDef.POWERUP_DUMB_MISSILE_LVL1) {
			iNewPrimaryWeapon = CGameDef.WEAPON_DUMB_MISSILE_LVL1;
		}
		// -1 means the type is not a primary weapon, so the current primary stays selected.
		if (iNewPrimaryWeapon != -1 ) {
			setPrimaryWeapon(iNewPrimaryWeapon);
		}

		byte iNewSpecialWeapon = -1;
		if (powerup.getType() == CGameDef.POWERUP_EMP) {
			iNewSpecialWeapon = CGameDef.SPECIAL_WEAPON_EMP;
		}
		if (powerup.getType() == CGameDef.POWERUP_SPASH_DAMAGE_MISSILE) {
			iNewSpecialWeapon = CGameDef.SPECIAL_WEAPON_SPLASH_DAMAGE_MISSILE;
		}
		if (powerup.getType() == CGameDef.POWERUP_STEAL_WEAPON) {
			iNewSpecialWeapon = CGameDef.SPECIAL_WEAPON_STEAL_WEAPON;
		}
		if (iNewSpecialWeapon != -1) {
			// The special weapon held so far is dropped back into the world before the new one
			// replaces it.
			releaseCurrentSpecialPowerup();
			setSpecialWeapon(powerup.getType(),iNewSpecialWeapon);
		}
		if (powerup.getType() == CGameDef.POWERUP_SHIELD) {
			setShieldActive(true);
		}
		if (powerup.getType() == CGameDef.POWERUP_HEALTH_25) {
			adjustHealth(CGameDef.POWERUP_HEALTH_25_VALUE);
		}
		if (powerup.getType() == CGameDef.POWERUP_MONEY) {
			// Money goes straight into the level score, so m_LevelScore must be set by then.
			m_LevelScore.m_nScore+=CGameDef.POWERUP_MONEY_VALUE;
		}

	}

	private void releaseCurrentSpecialPowerup() {
		// release current special powerup from specialweapon currently using
		byte nPowerupType = -1;
		// Only EMP, splash missile and steal weapon map back to a powerup. Cow, crate and
		// explosive cow leave nPowerupType at -1 and are simply replaced.
		switch (m_iCurrentSpecialWeapon) {
			case CGameDef.SPECIAL_WEAPON_EMP: nPowerupType = CGameDef.POWERUP_EMP; break;
			case CGameDef.SPECIAL_WEAPON_SPLASH_DAMAGE_MISSILE: nPowerupType = CGameDef.POWERUP_SPASH_DAMAGE_MISSILE; break;
			case CGameDef.SPECIAL_WEAPON_STEAL_WEAPON: nPowerupType = CGameDef.POWERUP_STEAL_WEAPON; break;
		}
		if (nPowerupType != -1) {
			m_vecPowerupSpawn.setXY(m_vecPos);
			// adjust spawn position
			m_vecPowerupSpawn.adjustXY((float)(Math.random() * 32.0 - 64.0),(float)(Math.random() * 32.0 - 64.0));
			CPowerup.createPowerup(CGameDef.POWERUP_NAMES[nPowerupType],m_vecPowerupSpawn);
		}
	}

	public void onHitEnemy(CEntity entityHit) {
		// Damage scales with frame time, plus 0.5 before truncation to int. For example, a rate of
		// -100 per second over 0.05 s gives -4.5, truncated to -4 for the enemy; the player gets
		// -4.5 / 4 = -1.125, truncated to -1.
		float fAdjHealth = CGameDef.PLAYER_COLLISION_DMG_PER_SECOND*m_fTimeInSeconds + 0.5f;
		entityHit.adjustHealth((int)fAdjHealth);
		// The player's share goes through adjustHealth, so an active shield absorbs it.
		adjustHealth((int)(fAdjHealth/4.0f));
		// add player explosion
		m_vecExplHit.setXY(m_vecPos.getCenter());
		// Contact repeats every frame while entities overlap, so the explosion effect is limited
		// to one per 500 ms.
		if (m_lTimeSinceLastHitExplosionMs >= 500) {
			CEntityManager.addReusableEntity(123, "entity_explosion", m_vecExplHit, (byte)4, "none", (byte)1, "Obdarix.AlienRescue.Ep1");
			m_lTimeSinceLastHitExplosionMs = 0;
		}
	}
	public void movePlayer(float onX, float onY, long lDeltaTime) {
		// calculate position according to time passed and movement on the touch pad
		float fTimeInSeconds = lDeltaTime / 1000.0f;
		m_fPixelsMoved[0] = onX * fTimeInSeconds * PLAYER_HORIZONTAL_SPEED;
		m_fPixelsMoved[1] = onY * fTimeInSeconds * PLAYER_VERTICAL_SPEED;
		// positions are adjusted as pixels moved
		m_vecPos.adjustX(m_fPixelsMoved[0]);
		m_vecPos.adjustY(m_fPixelsMoved[1]);
		// adjust the correct animation if we are moving left or right
		// if true then we are moving in the x plane
		if (Math.abs(onX) > 0.5f) {
			m_bMoved = true;
			// Each call made while moving re-arms the countdown, so the move animation continues
			// while input continues.
			m_iToIdle = 5;
			// moving to the right
			if (onX > 0) {
				if (m_iCurrAnim != CDefines.ANIM_TYPE_MOVE_RIGHT) {
					m_iCurrAnim = CDefines.ANIM_TYPE_MOVE_RIGHT;
					// The frame index and frame timer are reset only when the animation actually
					// changes, so a continuous move does not restart the animation every call.
					m_iCurrentAnimationFrame = 0;
					m_iTimeBetweenFrames = 0;
				}
			} else if (onX < 0) {
				if (m_iCurrAnim != CDefines.ANIM_TYPE_MOVE_LEFT) {
					m_iCurrAnim = CDefines.ANIM_TYPE_MOVE_LEFT;
					m_iCurrentAnimationFrame = 0;
					m_iTimeBetweenFrames = 0;
				}
			}
		}
	}
	public CVector2D getRenderPosition() {
		return m_vecRenderPos;
	}

	public void update(long deltaTimer,CAnimationManager animationManager,CRenderJobBuffer renderBuffer) {
		if (m_nSpriteID >= 0) {
			// The frame timer grows until the animation sequence reports a new frame, and then
			// restarts at zero.
			m_iTimeBetweenFrames+=deltaTimer;
			String sCurrAnimName = m_EntityData.getAnimation(m_iCurrAnim);
			m_iNewAnimationFrame = animationManager.getAnimationSequenceByResID(m_EntityData.getAnimationSequenceResId()).getNextFrame(sCurrAnimName, m_iCurrentAnimationFrame, m_iTimeBetweenFrames);
			if (m_iNewAnimationFrame != m_iCurrentAnimationFrame) {
				m_iCurrentAnimationFrame = m_iNewAnimationFrame;
				m_iTimeBetweenFrames = 0;
			}
			// The ship is drawn before its extras, and the shadow is drawn on layer 0 with the
			// same animation frame, offset by the shadow constants.
			renderBuffer.changeElement(m_nSpriteID, m_vecPos, m_EntityData.getSpriteScale(), m_fRotationAngle, m_nLayer, sCurrAnimName, m_iNewAnimationFrame);
			drawExtrasForPlayer(deltaTimer, animationManager, renderBuffer);
			if (m_iShadowSpriteID >= 0) {
				m_vecShadowPos.setXY(m_vecPos.getX() + CDefines.SHADOW_OFFSET_X, m_vecPos.getY() + CDefines.SHADOW_OFFSET_Y);
				renderBuffer.changeElement(m_iShadowSpriteID, m_vecShadowPos, m_EntityData.getSpriteScale(), m_fRotationAngle, (byte)0, sCurrAnimName, m_iNewAnimationFrame);
			}
		}
		// After movement stops, the five pending decrements run first and the sixth render update
		// switches to idle, because a count of 0 is only acted on in the next call.
		if (m_iToIdle == 0 && m_bMoved) {
			m_iCurrAnim = CDefines.ANIM_TYPE_IDLE;
			m_iCurrentAnimationFrame = 0;
			m_iTimeBetweenFrames = 0;
			m_bMoved = false;
		} else {
			if (m_bMoved) {
				m_iToIdle--;
			}
		}
		// These timers advance only here, so the logic update's sound, explosion and regeneration
		// intervals depend on this render update being called.
		m_lTimeSinceLastHitSoundMs += deltaTimer;
		m_lTimeSinceLastHitExplosionMs += deltaTimer;
		m_lTimeSinceLastHealthRegen += deltaTimer;
	}

	private void drawExtrasForPlayer(long deltaTimer, CAnimationManager animationManager, CRenderJobBuffer renderBuffer) {
		if (m_bShieldActive) {
			// The shield is drawn only while it still has health; adjustHealth turns it off when
			// that health is used up.
			m_Shield.update(deltaTimer,animationManager,renderBuffer);
		}
		updatePlayerWeapons(deltaTimer,renderBuffer);
		// The health bar sits on layer 3 and its background on layer 4; the background position is
		// recomputed each logic update by checkPlayerHealth.
		renderBuffer.changeElement(m_iHealthBarSpriteID, m_vecHealthBarPos, (byte)3);
		renderBuffer.changeElement(m_iHealthBarBackgroundSpriteID, m_vecHealthBarBackgroundPos,m_vecHealthBarBackgroundScale, (byte)4);

		drawTractorBeamMarker(renderBuffer);
	}

	private void drawTractorBeamMarker(CRenderJobBuffer renderBuffer) {
		// Nothing is drawn when no tractable entity is returned.
		CEntity entTarget = CEntityManager.getClosestTractableEntityToPosition(m_vecPos);
		if (entTarget != null) {
			m_vecTractorBeamMarkerPos.setXY(entTarget.getPosition());
			// The marker is shifted by half the size difference. For example, a 64-pixel marker
			// over a 32-pixel target gives 32 - 16 = 16, so it moves 16 pixels left and up, and
			// the two centers line up.
			float flDiffX = m_vecTractorBeamMarkerSize.getX() / 2.0f - entTarget.getGeomShape().getWidth() / 2.0f;
			float flDiffY = m_vecTractorBeamMarkerSize.getY() / 2.0f - entTarget.getGeomShape().getHeight() / 2.0f;
			m_vecTractorBeamMarkerPos.adjustXY(-flDiffX,-flDiffY);
			renderBuffer.changeElement(m_iTractorBeamMarkerSpriteID,m_vecTractorBeamMarkerPos, (byte)0);
		}

	}

	private void updatePlayerWeapons(long deltaTimer, CRenderJobBuffer renderBuffer) {
		// update primary weapons power up
		for (CWeapon weapon : m_Weapons) {
			if (weapon != null) {
				weapon.setPosition(m_Shape2D.getCenter().getX(),m_Shape2D.getCenter().getY());
				weapon.update(deltaTimer,renderBuffer);
			}
		}

		// update special weapons, such as a crate or a cow
		for (CWeapon specialWeapon : m_SpecialWeapons) {
			if (specialWeapon != null) {
				specialWeapon.setPosition(m_Shape2D.getCenter().getX(),m_Shape2D.getCenter().getY());
				specialWeapon.update(deltaTimer, renderBuffer);
			}
		}
	}

	/**
	 * force a refresh of the player sprite id
	 */
	public void setupSpecificAfterResourcesLoaded(CSpriteManager spriteManager, CAnimationManager animationManager) {
		// The parent setup runs first, then the sprite ID and scale, the shield, weapons, health
		// bar and tractor marker are created. update and the render update both depend on these
		// objects.
		super.setupSpecificAfterResourcesLoaded(spriteManager, animationManager);
		setPlayerSpriteID(spriteManager);
		m_Shield = new CSpecialShield();
		m_Shield.setSpriteID(spriteManager.getStaticSpriteIDbyNameID("sprite_shield"));
		m_Shield.setPosition(m_vecRenderPos);

		initPlayerWeapons(spriteManager, animationManager);

		initHealthBar(spriteManager);

		m_iTractorBeamMarkerSpriteID = spriteManager.getStaticSpriteIDbyNameID("sprite_tractor_select");
		CSprite spr = spriteManager.getSpriteByID(m_iTractorBeamMarkerSpriteID);
		// The marker size is cached here for the centering done in drawTractorBeamMarker.
		m_vecTractorBeamMarkerSize.setXY(spr.getWidthPixels(),spr.getHeightPixels());
	}

	private void initHealthBar(CSpriteManager spriteManager) {
		m_iHealthBarSpriteID = spriteManager.getStaticSpriteIDbyNameID("sprite_health_bar");
		m_iHealthBarBackgroundSpriteID = spriteManager.getStaticSpriteIDbyNameID("sprite_health_bar_bg");
		m_SpriteHealthBar = spriteManager.getSpriteByID(m_iHealthBarSpriteID);
		// The bar is anchored to the bottom-left corner of the game screen.
		m_vecHealthBarPos.setXY(0,CDefines.GAME_SCREEN.getHeight()-m_SpriteHealthBar.getHeightPixels());

	}

	private void initPlayerWeapons(CSpriteManager spriteManager, CAnimationManager animationManager) {
		// Each slot gets its own weapon instance, even where two levels share a class and resource
		// name; setWeaponLevel is what tells those instances apart.
		m_Weapons[CGameDef.WEAPON_BLASTER_LVL0] = new CWeaponBlaster(m_Context.getResources(), "weapon_blaster",m_Context.getPackageName(),CDefines.GAME_SCREEN);
		// Slots 1 and 2 are the blaster at levels 1 and 2, slots 4 and 7 the gatling and the laser
		// beam at level 1. Indices 0 to 9 are primary slots, picked by onHitPowerup.
		m_Weapons[CGameDef.WEAPON_BLASTER_LVL1] = new CWeaponBlaster(m_Context.getResources(), "weapon_blaster",m_Context.getPackageName(),CDefines.GAME_SCREEN);
		m_Weapons[CGameDef.WEAPON_BLASTER_LVL1].setWeaponLevel(1);
		m_Weapons[CGameDef.WEAPON_BLASTER_LVL2] = new CWeaponBlaster(m_Context.getResources(), "weapon_blaster",m_Context.getPackageName(),CDefines.GAME_SCREEN);
		m_Weapons[CGameDef.WEAPON_BLASTER_LVL2].setWeaponLevel(2);
		m_Weapons[CGameDef.WEAPON_GATTLING_LVL1] = new CWeaponGatling(m_Context.getResources(), "weapon_gatling",m_Context.getPackageName(), CDefines.GAME_SCREEN);
		m_Weapons[CGameDef.WEAPON_GATTLING_LVL2] = new CWeaponGatling(m_Context.getResources(), "weapon_gatling",m_Context.getPackageName(), CDefines.GAME_SCREEN);
		m_Weapons[CGameDef.WEAPON_GATTLING_LVL2].setWeaponLevel(1);
		m_Weapons[CGameDef.WEAPON_SHOTGUN_LVL1] = new CWeaponShotgun(m_Context.getResources(), "weapon_shotgun",m_Context.getPackageName(), CDefines.GAME_SCREEN);
		m_Weapons[CGameDef.WEAPON_LASER_LVL1] = new CWeaponLaserBeam(m_Context.getResources(),"weapon_laser_beam",m_Context.getPackageName());
		m_Weapons[CGameDef.WEAPON_LASER_LVL2] = new CWeaponLaserBeam(m_Context.getResources(),"weapon_laser_beam",m_Context.getPackageName());
		m_Weapons[CGameDef.WEAPON_DUMB_MISSILE_LVL1] = new CWeaponDumbMissile(m_Context.getResources(),"weapon_dumb_missile",m_Context.getPackageName(),CDefines.GAME_SCREEN);
		m_SpecialWeapons[CGameDef.SPECIAL_WEAPON_TRACTOR_BEAM] = new CWeaponSpecialTractorBeam(m_Context.getResources(), "weapon_tractor_beam",m_Context.getPackageName());
		m_SpecialWeapons[CGameDef.SPECIAL_WEAPON_EMP] = new CWeaponEMP(m_Context.getResources(), "weapon_emp",m_Context.getPackageName(), CDefines.GAME_SCREEN);
		m_SpecialWeapons[CGameDef.SPECIAL_WEAPON_SPLASH_DAMAGE_MISSILE] = new CWeaponSpecialSplashMissile(m_Context.getResources(), "weapon_splash_missile",m_Context.getPackageName(), CDefines.GAME_SCREEN);
		m_SpecialWeapons[CGameDef.SPECIAL_WEAPON_STEAL_WEAPON] = new CWeaponSpecialStealWeapon(m_Context.getResources(), "weapon_steal_weapon",m_Context.getPackageName());
		m_SpecialWeapons[CGameDef.SPECIAL_WEAPON_COW] = new CWeaponSpecialCow(m_Context.getResources(), "weapon_cow",m_Context.getPackageName(), CDefines.GAME_SCREEN);
		m_SpecialWeapons[CGameDef.SPECIAL_WEAPON_CRATE] = new CWeaponSpecialCow(m_Context.getResources(), "weapon_crate",m_Context.getPackageName(), CDefines.GAME_SCREEN);
		m_SpecialWeapons[CGameDef.SPECIAL_WEAPON_EXPLOSIVE_COW] = new CWeaponSpecialExplosiveCow(m_Context.getResources(), "weapon_explosive_cow",m_Context.getPackageName(), CDefines.GAME_SCREEN);

		// iterate through weapons and force them to reset their sprite IDs
		for (CWeapon weapon : m_Weapons) {
			if (weapon != null) {
				weapon.setupSpriteIDs(spriteManager, animationManager);
			}
		}
		for (CWeapon specialWeapon : m_SpecialWeapons) {
			if (specialWeapon != null) {
				specialWeapon.setupSpriteIDs(spriteManager, animationManager);
			}
		}
		// A beam changes level only once its sprites are set up.
		m_Weapons[CGameDef.WEAPON_LASER_LVL2].setWeaponLevel(1);
	}

	public void setPlayerSpriteID(CSpriteManager spriteManager) {
		if (spriteManager != null) {
			String sAnimSeqFilename = m_EntityData.getAnimationSequenceFilename();
			// The animated sprite is looked up by the animation sequence filename; a negative ID
			// means it is missing, and the current sprite is then left unchanged.
			int iAnimSpriteID = spriteManager.getAnimatedSpriteIDByTextureName(sAnimSeqFilename);
			if (iAnimSpriteID >=0) {
				setSpriteID(iAnimSpriteID);
				// now grab the animated sprite object and setup bounds for it
				CAnimatedSpriteVBO animSprite = spriteManager.getAnimatedSpriteByID(iAnimSpriteID);
				// The sprite scale comes from the sprite's pixel size, so the player is drawn
				// consistently with its entity data.
				m_EntityData.calculateSpriteScale(animSprite.getWidthPixels(), animSprite.getHeightPixels());
			} else {
				CLog.log("CPlayer::setPlayerSpriteID Error - animated sprite for " + sAnimSeqFilename + " not found");
			}
		}
	}

	public void dieTest() {
		// The die animation is played through the idle countdown: m_bMoved is set so that after 35
		// render updates the player returns to idle.
		if (m_iCurrAnim != CDefines.ANIM_TYPE_DIE) {
			m_iCurrAnim = CDefines.ANIM_TYPE_DIE;
			m_iCurrentAnimationFrame = 0;
			m_iTimeBetweenFrames = 0;
			m_bMoved = true;
			m_iToIdle = 35;
		}
	}

	public void onButtonPressed(byte uiButton) {
		switch (uiButton) {
			// Button 1 always fires the tractor beam.
			case CDefines.UI_BUTTON_1: m_SpecialWeapons[CGameDef.SPECIAL_WEAPON_TRACTOR_BEAM].fire(m_Shape2D.getCenter()); break;
			case CDefines.UI_BUTTON_2:
				// Button 2 fires the held special weapon and then clears it through onUsedSpecial,
				// even if that slot has no weapon object.
				if (m_iCurrentSpecialWeapon != -1) {
					if (m_SpecialWeapons[m_iCurrentSpecialWeapon] != null) {
						m_SpecialWeapons[m_iCurrentSpecialWeapon].fire(m_Shape2D.getCenter());
					}
					onUsedSpecial();
				}
				break;
			default: break;
		}
	}
	private void onUsedSpecial() {
		m_iCurrentSpecialWeapon = -1;
		m_nCurrentSpecialPowerup = CGameDef.POWERUP_NOTHING;
		// The flag is raised so that code reading getSpecialBtnChanged can refresh the button,
		// which is now empty.
		m_bSpecialBtnChanged = true;
	}
	public boolean isButtonEnabled(byte uiButton) {
		// && binds tighter than ||, so this reads as (button 1 and beam charged) or (button 2 and
		// a special is held).
		return (uiButton == CDefines.UI_BUTTON_1) && m_bTractorBeamCharged ||
				(uiButton == CDefines.UI_BUTTON_2) && (m_iCurrentSpecialWeapon != -1);
	}

	public void setSpecialBtnChanged(boolean bSpecialBtnChanged) {
		m_bSpecialBtnChanged = bSpecialBtnChanged;
	}

	public boolean getSpecialBtnChanged() {
		return m_bSpecialBtnChanged;
	}

	public byte getCurrentSpecialPowerup() {
		return m_nCurrentSpecialPowerup;
	}


	public void adjustHealth(int iHealthDifference) {
		// while the shield is active, damage is taken by the shield until it is depleted
		if (m_bShieldActive && (iHealthDifference < 0)) {
			m_iShieldHealth+=iHealthDifference;
			if (m_iShieldHealth <= 0) {
				m_bShieldActive = false;
			}
		} else {
			m_iHealth+=iHealthDifference;
		}
	}	
	public byte getPrimaryWeaponID() {
		return m_iCurrentPrimaryWeapon;
	}
	public void setPrimaryWeapon(byte iNewPrimaryWeapon) {
		// The old slot is deactivated before the new one is activated, so choosing the same weapon
		// again leaves it active. Both slots must be non-null.
		m_Weapons[m_iCurrentPrimaryWeapon].setActive(false);
		m_Weapons[iNewPrimaryWeapon].setActive(true);
		m_iCurrentPrimaryWeapon = iNewPrimaryWeapon;
	}

	/**
	 * retrieves the name of the current primary weapon, this is the weapon that the hero is currently using
	 * @return the name of the current primary weapon
	 */
	public String getPrimaryWeaponName() {
		// The name comes from the weapon object's toString.
		return m_Weapons[m_iCurrentPrimaryWeapon].toString();
	}

	/**
	 * sets the special weapon; the special weapon ID is given along with the powerup type
	 */
	public void setSpecialWeapon(byte nPowerupType,byte iNewSpecialWeapon) {
		// A combo takes priority: if isComboSpecial has already installed the explosive cow, the
		// requested weapon is not stored.
		if (!isComboSpecial(nPowerupType)) {
			m_iCurrentSpecialWeapon = iNewSpecialWeapon;
			m_bSpecialBtnChanged = true;
			m_nCurrentSpecialPowerup = nPowerupType;
		}
	}
	private boolean isComboSpecial(byte nPowerupType) {
		// Cow and junk combine in either order. For example, holding a crate (junk) and capturing
		// a cow calls back into setSpecialWeapon with the explosive cow, and the outer call then
		// stores nothing.
		boolean bHandledSpecial = false;
		// is this the creation of a combo special weapon
		if ((nPowerupType == CGameDef.POWERUP_COW) && (m_nCurrentSpecialPowerup == CGameDef.POWERUP_JUNK)) {
			// this is a combo
			// make combo!
			setSpecialWeapon(CGameDef.POWERUP_EXPLOSIVE_COW,CGameDef.SPECIAL_WEAPON_EXPLOSIVE_COW);
			bHandledSpecial = true;
		} else {
			if ((m_nCurrentSpecialPowerup == CGameDef.POWERUP_COW) && (nPowerupType == CGameDef.POWERUP_JUNK)) {
				setSpecialWeapon(CGameDef.POWERUP_EXPLOSIVE_COW,CGameDef.SPECIAL_WEAPON_EXPLOSIVE_COW);
				bHandledSpecial = true;
			}
		}
		return bHandledSpecial;
	}
	private void setShieldActive(boolean isActive) {
		m_bShieldActive = isActive;
		if (m_bShieldActive) {
			// Each shield pickup refills the shield to full health, even if a shield is already
			// active.
			m_iShieldHealth =  CGameDef.PLAYER_SHIELD_HEALTH;
		}
	}

	public void setLevelScore(CLevelScore levelScore) {
		m_LevelScore = levelScore;
	}
	public CLevelScore getLevelScore() {
		return m_LevelScore;
	}
	public void restore(CEntity savedEntity) {
		super.restore(savedEntity);

		// Only gameplay state is copied; the weapon, shield and sprite objects stay as they were
		// built in this instance. The special-button flag is forced true so the button is redrawn.
		CPlayer savedPlayer = (CPlayer)savedEntity;
		if (savedPlayer != null) {
			m_bMoved = savedPlayer.m_bMoved;
			m_bPlayerDead = savedPlayer.m_bPlayerDead;
			m_bShieldActive = savedPlayer.m_bShieldActive;
			m_iShieldHealth = savedPlayer.m_iShieldHealth;
			m_iCurrentPrimaryWeapon = savedPlayer.m_iCurrentPrimaryWeapon;
			m_iCurrentSpecialWeapon = savedPlayer.m_iCurrentSpecialWeapon;
			m_bTractorBeamCharged = savedPlayer.m_bTractorBeamCharged;
			m_nCurrentSpecialPowerup = savedPlayer.m_nCurrentSpecialPowerup;
			m_bSpecialBtnChanged = true;
			m_lTimeSinceLastHitExplosionMs = savedPlayer.m_lTimeSinceLastHitExplosionMs;
			m_lTimeSinceLastHealthRegen = savedPlayer.m_lTimeSinceLastHealthRegen;
		}
	}

	public void onTractorBeamCapturedEntity(CEntity targetEntity) {
		// Cows and crates become the special weapon, which may form the explosive-cow combo. Cows
		// and aliens are counted in the level score, and every captured entity is destroyed
		// afterwards.
		if (targetEntity.getType() == CGameDef.MOCKENTITYTYPE_COW) {
			// set special weapon to cow
			setSpecialWeapon(CGameDef.POWERUP_COW,CGameDef.SPECIAL_WEAPON_COW);
			m_LevelScore.m_nNumCows++;
		}
		if (targetEntity.getType() == CGameDef.MOCKENTITYTYPE_CRATE) {
			// set crate as special
			setSpecialWeapon(CGameDef.POWERUP_JUNK,CGameDef.SPECIAL_WEAPON_CRATE);
		}
		if (targetEntity.getType() == CGameDef.MOCKENTITYTYPE_ALIEN) {
			m_LevelScore.m_nNumAliens++;
		}
		targetEntity.destroy();	// the captured entity is removed
	}

	public boolean isPlayerDead() {
		return m_bPlayerDead;
	}

	public void setBossIsDead(boolean bIsDead) {
		// The kill count goes up only when true is passed, but the flag is recomputed on every
		// call. For example, with two bosses in the level, the first kill leaves it false and the
		// second sets it true.
		if (bIsDead) {
			m_LevelScore.m_nBossesKilled++;
		}
		if (m_LevelScore.m_nBossesKilled >= CRanking.m_nNumBossesForCurrentLevel) {
			m_bBossIsDead = true;
		} else {
			m_bBossIsDead = false;
		}
		CLog.log("info CPlayer : BOSS is DEAD!!!");
	}
	public boolean isBossDead() {
		return m_bBossIsDead;
	}

	public CVector2D getThumbCenterPos() {
		return m_vecThumbPos;
	}



}
