/*
 * Drives one animated enemy: it draws its sprite and shadow, fires a primary weapon, and reacts to
 * hits from the player, including death, weapon stealing and EMP freezes. It also supplies the AI
 * move interfaces with values read from its movement data. Each render tick advances the
 * animation, the weapon, and the freeze and blink timers, counts down a delayed destruction, and
 * finally calls update() to handle the pending collision. updatedNextPos picks the move or idle
 * animation and the rotation from the step between the current and next position before it commits
 * that position. setupSpecificAfterResourcesLoaded fills in the hit sound, the rotation offset,
 * the weapon sprites and the explosion size that rendering and hit handling later read.
 */
package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons.CWeaponBlasterArchEnemy;
import Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons.CWeaponBlasterEnemy;
import Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons.CWeaponBlasterTurretEnemy;
import Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons.CWeaponDumbMissileEnemy;
import Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons.CWeaponGatlingEnemy;
import Obdarix.AlienRescue.Ep1.Weapons.EnemyWeapons.CWeaponShotgunEnemy;
import Obdarix.ObdarixEngine.AI.CAIManager;
import Obdarix.ObdarixEngine.AI.IMoveFromPointToPoint;
import Obdarix.ObdarixEngine.AI.IMoveHover;
import Obdarix.ObdarixEngine.AI.IMoveKamikaze;
import Obdarix.ObdarixEngine.AI.IMoveParabola;
import Obdarix.ObdarixEngine.AI.IMoveSinusoidal;
import Obdarix.ObdarixEngine.AI.IMoveStraight;
import Obdarix.ObdarixEngine.AI.IMoveStraightToPoint;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Entity.CRenderableEntity;
import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Weapon.CWeapon;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;
import Obdarix.ObdarixEngine.Weapon.CWeaponProjectileData;

import android.text.TextUtils;

/**
 * Acts as its own source of movement parameters for every AI move type it implements, so several
 * interface getters read the same movement-data fields.
 */
public class CMockAnimatedEntity extends CRenderableEntity 
								 implements IMoveHover, IMoveStraight, 
								 			IMoveStraightToPoint, IMoveKamikaze,
								 			IMoveSinusoidal, IMoveFromPointToPoint,
								 			IMoveParabola
{
	//Basic IDs
	public static final byte nMockEntityType =				42;
	public static final byte nMockEntityTypePlayer =		 1;
	public static final byte nMockEntityTypeP51_1 =			13;
	/**
	 * Time, in the same units as the render timer, that must build up without horizontal movement
	 * before updatedNextPos switches back to the idle animation.
	 */
	private static final long DELAY_IDLE_ANIM =		        200;
	/**
	 * Turn-rate cap in degrees per second for hover rotation, used only when the remaining turn
	 * exceeds this value.
	 */
	private static final double MAX_ANGLE_INCREMENT =		 180;

	/**
	 * Index of the primary weapon in the entity data's weapon lists and weapon levels.
	 */
	private static final int PRIMARY_WEAPON_DATA_IDX =		 0;

	
	//Base parameters
	protected int m_iCurrentAnimationFrame =			0;
	/**
	 * Time since the last frame change, passed to getNextFrame; reset when the frame changes or a
	 * new animation starts.
	 */
	protected int m_iTimeBetweenFrames =				0;
	/**
	 * Frame returned by the animation sequence this tick; the sprite and the shadow both draw it.
	 */
	protected int m_iNewAnimationFrame =				0;

	/**
	 * Current animation type (a CDefines.ANIM_TYPE_* value), used to look up the animation name in
	 * the entity data.
	 */
	protected int m_iCurrAnim =							0;
	/**
	 * Incremented in updateAnimation each time the displayed frame changes.
	 */
	private int m_iDisplayAnim =							0;
	
	//Movement attributes
	private boolean m_bMissed =							false;
	/**
	 * Time since the last move or idle animation choice; it builds up only while not frozen and is
	 * reset whenever left, right or idle is chosen.
	 */
	private long m_iTimeBetweenAnimations = 			0;
	
	//Attack attributes
	private int m_iSndIDHit = -1;
	/**
	 * Stays null when the entity data has no primary weapon or its weapon ID matches no case in
	 * initWeapon; every use checks for null.
	 */
	private transient CWeapon m_Weapon =				null;
	
	/**
	 * Time spent frozen so far; once it passes SPECIAL_WEAPON_EMP_FREEZE_TIME_MS the entity thaws
	 * and m_nBackupMoveType is restored as the moving type.
	 */
	private long m_nFreezeTimer =						0;
	private boolean m_bFrozen =							false;
	private byte m_nBackupMoveType =					0;

	/** Visual effects of hitting an entity */
	protected long m_lTimeSinceLastHitSoundMs =					0;
	/**
	 * One flag per sound event, set once a random play succeeds, so the fire and idle sounds each
	 * play at most once until setup clears the flags.
	 */
	protected boolean m_bSoundFXPlayed[] = new boolean[CDefines.SOUND_EVENT_NUM_EVENTS];
	/**
	 * RGBA multiplier sent to the render buffer; only RGB changes: white normally, red while
	 * blinking, bluish while frozen.
	 */
	protected float m_fSpriteColor[] = 								{1, 1, 1, 1};

	//Removing this entity
	protected long m_lTimeUntilDestroyed =							0;
	
	//Sprite transform application
	private CVector2D m_vecPostRotOffset;
	
	//Damage flashing
	private int m_iBlinkTime = 0;
	/**
	 * Set in setup when the sprite is wider or taller than 100 pixels.
	 */
	private boolean m_bUseBigExplosion = false;
	
	//Peformance
	private CVector2D m_vecTemp = new CVector2D();
	
	/**
	 * Builds the entity without movement or entity data, so no weapon is created, and gives it a
	 * collision circle of radius 32 at its position.
	 */
	public CMockAnimatedEntity(CVector2D vecPos, int nID, int nSpriteID, byte nClassType,
			byte nLayer, String sExtraData)
	{
		super(vecPos, nID, nSpriteID, nMockEntityType, nClassType, null, null, nLayer, sExtraData);
		
		//Setup circle shape 2d for collisions
		m_Shape2D = new CCircle(m_vecPos.getX(), m_vecPos.getY(), 32);
	}
	
	/**
	 * Full constructor; initWeapon reads the entity data at once, so the data must not be null.
	 */
	public CMockAnimatedEntity(CVector2D vec, int nId, int nSpriteID, byte nClassType,
							   CEntityMovementData movementData, CEntityData data,
							   byte nLayer, byte nType, String sExtraData)
	{
		super(vec, nId, nSpriteID, nType, nClassType, movementData, data, nLayer, sExtraData);
		initWeapon(data);
	}
	
	/**
	 * The weapon ID comes from the projectile list at the current weapon level, or from the beam
	 * list if there are no projectiles, and is then mapped to an enemy weapon class. For example,
	 * level 1 with projectiles reads m_Projectiles.elementAt(1); if that ID is
	 * WEAPON_GATTLING_LVL1, a gatling enemy weapon is built. The level must be a valid index into
	 * the list it reads.
	 */
	private void initWeapon(CEntityData entityData)
	{
		CWeaponData weaponData = entityData.getWeaponData(PRIMARY_WEAPON_DATA_IDX);
		
		if (weaponData != null)
		{
			// Runs before the weapon object is built, so the weapon receives the already scaled
			// projectile data.
			modifyWeaponParams(entityData);
			int iWeaponLvl = entityData.getWeaponLevel(PRIMARY_WEAPON_DATA_IDX);
			int iWeaponID = -1;
			
			if (weaponData.m_Projectiles.size() > 0)
				iWeaponID = weaponData.m_Projectiles.elementAt(iWeaponLvl).m_iWeaponID;
			else if (weaponData.m_Beams.size() > 0)
				iWeaponID = weaponData.m_Beams.elementAt(iWeaponLvl).m_iWeaponID;
			
			switch (iWeaponID)
			{
				case CGameDef.WEAPON_BLASTER_LVL0:
				case CGameDef.WEAPON_BLASTER_LVL1:
				case CGameDef.WEAPON_BLASTER_LVL2: m_Weapon = new CWeaponBlasterEnemy(weaponData, CDefines.GAME_SCREEN); break;
				case CGameDef.WEAPON_GATTLING_LVL1:
				case CGameDef.WEAPON_GATTLING_LVL2: m_Weapon = new CWeaponGatlingEnemy(weaponData, CDefines.GAME_SCREEN); break;
				case CGameDef.WEAPON_SHOTGUN_LVL1: m_Weapon = new CWeaponShotgunEnemy(weaponData, CDefines.GAME_SCREEN); break;
				case CGameDef.WEAPON_DUMB_MISSILE_LVL1: m_Weapon = new CWeaponDumbMissileEnemy(weaponData, CDefines.GAME_SCREEN); break;
				case CGameDef.WEAPON_ENEMY_BLASTER_TURRET_LVL0: m_Weapon = new CWeaponBlasterTurretEnemy(weaponData, CDefines.GAME_SCREEN); break;
				case CGameDef.WEAPON_ENEMY_BLASTER_TURRET_LVL1: m_Weapon = new CWeaponBlasterTurretEnemy(weaponData, CDefines.GAME_SCREEN); break;
				case CGameDef.WEAPON_ENEMY_BLASTER_TURRET_LVL2: m_Weapon = new CWeaponBlasterTurretEnemy(weaponData, CDefines.GAME_SCREEN); break;
				case CGameDef.WEAPON_ENEMY_BLASTER_TURRET_LVL3: m_Weapon = new CWeaponBlasterTurretEnemy(weaponData, CDefines.GAME_SCREEN); break;
				case CGameDef.WEAPON_ENEMY_BLASTER_ARCH_LVL0: m_Weapon = new CWeaponBlasterArchEnemy(weaponData, CDefines.GAME_SCREEN); break;
			}
			
			// The level is set again here because the weapon classes are only given the weapon
			// data, not the level.
			if (m_Weapon != null)
				m_Weapon.setWeaponLevel(entityData.getWeaponLevel(PRIMARY_WEAPON_DATA_IDX));
		}
	}
	
	/**
	 * Adapts the primary weapon's projectiles for enemy use unless the weapon name already
	 * contains "_enemy". It scales each projectile's fire interval, Y acceleration, Y velocity and
	 * difficulty-based damage, and appends "_enemy" to its sprite name. It then adds the suffix to
	 * the weapon name, so a later call with the same entity data changes nothing.
	 */
	private void modifyWeaponParams(CEntityData entityData)
	{
		String sWeaponName = entityData.getWeaponName(PRIMARY_WEAPON_DATA_IDX);
		
		CWeaponData weaponData = entityData.getWeaponData(PRIMARY_WEAPON_DATA_IDX);
		
		//Adapt velocities
		if (sWeaponName.contains("_enemy") == false)
		{
			// Only projectiles are adapted; beam data is left as it is.
			for (CWeaponProjectileData projectile : weaponData.m_Projectiles)
			{
				//Fire interval
				projectile.m_iFireIntervalMillisec *= CGameDef.WEAPON_ENEMY_FIRE_INTERVAL_FACTOR;
				
				//Acceleration and velocity
				projectile.m_vecAcc.setY(projectile.m_vecAcc.getY() * CGameDef.WEAPON_ENEMY_ACCELERATION_FACTOR);
				// Only the Y components are scaled; X acceleration and velocity keep their values.
				projectile.m_vecVelocity.setY(projectile.m_vecVelocity.getY() * CGameDef.WEAPON_ENEMY_VELOCITY_FACTOR);
				
				//Damage
				projectile.m_iDamage = (int)(projectile.m_iDamage * CGameDef.WEAPON_ENEMY_DAMAGE_FACTOR[CGameDef.m_GameData.m_nDifficulty]);
				
				//Adapt sprite name
				projectile.m_sSpriteNameID += "_enemy";
				
				// The enemy version of the level 2 blaster projectile is given a fixed 7 by 48
				// sprite size.
				if (projectile.m_iWeaponID == CGameDef.WEAPON_BLASTER_LVL2)
				{
					projectile.m_iSpriteWidth = 7;
					projectile.m_iSpriteHeight = 48;
				}
			}
			entityData.setWeaponName(sWeaponName + "_enemy", PRIMARY_WEAPON_DATA_IDX);				
		}
	}
	
	/**
	 * Gives the player a primary weapon derived from this entity's weapon. Enemy turret levels 0
	 * to 2 map to 1001, turret level 3 to the shotgun, and the arch blaster to the gatling. Other
	 * IDs pass through unchanged. The result is applied only if it is neither -1 nor 0 and is
	 * below NUM_PLAYER_WEAPONS.
	 */
	private void stealWeapon()
	{
		if (m_EntityData != null && m_Weapon != null)
		{
			int iWeaponLvl = m_EntityData.getWeaponLevel(PRIMARY_WEAPON_DATA_IDX);
			int iWeaponID = -1;
			CWeaponData weaponData = m_EntityData.getWeaponData(PRIMARY_WEAPON_DATA_IDX);
			
			if (weaponData.m_Projectiles.size() > 0)
				iWeaponID = weaponData.m_Projectiles.elementAt(iWeaponLvl).m_iWeaponID;
			else if (weaponData.m_Beams.size() > 0)
				iWeaponID = weaponData.m_Beams.elementAt(iWeaponLvl).m_iWeaponID;

			
			//Map enemy weapon ids to player ones
			switch (iWeaponID)
			{
				case CGameDef.WEAPON_ENEMY_BLASTER_TURRET_LVL0:
				case CGameDef.WEAPON_ENEMY_BLASTER_TURRET_LVL1:
				case CGameDef.WEAPON_ENEMY_BLASTER_TURRET_LVL2: iWeaponID = 1001; break;
				case CGameDef.WEAPON_ENEMY_BLASTER_TURRET_LVL3: iWeaponID = CGameDef.WEAPON_SHOTGUN_LVL1; break;
				case CGameDef.WEAPON_ENEMY_BLASTER_ARCH_LVL0: iWeaponID = CGameDef.WEAPON_GATTLING_LVL1; break;
			}

			if (iWeaponID != -1 && iWeaponID != 0 && iWeaponID < CGameDef.NUM_PLAYER_WEAPONS)
				((CPlayer)CEntityManager.getPlayerEntity()).setPrimaryWeapon((byte)iWeaponID);
		}
	}
	
	
	/*************************************** EXTENDING CLASS CEntity ********************************/
	@Override
	public void setActive(byte nActive)
	{
		// On activation, a moving entity that has an enter-screen position is placed there, but
		// only when it goes from inactive to active, so a repeated activation does not reset its
		// position. The collision shape is re-synced in every case.
		if (nActive == 1)
		{
			if (m_nMovingType != 0)
			{
				if (m_MovementData.m_vecEnterScreenPos != null)
				{
					if (m_nActive != 1) //only set the active pos when it wasnt active before
						m_vecPos.setXY(m_MovementData.m_vecEnterScreenPos);
				}
			}
			m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
			m_nActive = 1;
		}
		else
			m_nActive = 0;
	}
	
	/** Updates collisions and other physics reactions */
	public void update()
	{
		// Handles the single collision ID stored on the entity, where -1 means none, and then
		// clears it. Nothing is handled once destruction has started.
		if (m_bToBeDestroyed == false)
		{
			//May contain any collision event
			int iCollisionID = getEntityCollision();
			if (iCollisionID != -1)
			{
				//Hit by player's shots
				if (iCollisionID != CGameDef.SPECIAL_WEAPON_EMP_PROJECTILE_ID)
				{
					// Hit sound and red blink are throttled to once per
					// PLAY_HIT_SOUND_INTERVAL_MS; the timer grows in the render update. Death and
					// weapon stealing are checked on every hit.
					if (m_lTimeSinceLastHitSoundMs >= CGameDef.PLAY_HIT_SOUND_INTERVAL_MS)
					{
						CSound.play(m_iSndIDHit, 1, false);
						m_lTimeSinceLastHitSoundMs = 0;
						
						//Blink on hit
						m_iBlinkTime = CGameDef.ENEMY_HIT_BLINK_TIME;
						blinkOnHit(true);
					}

					//Kill entity if it's health is <= 0
					if (m_iHealth <= 0)
						onDie(iCollisionID);
					
					//Steal weapon
					if (iCollisionID == CGameDef.SPECIAL_WEAPON_STEAL_WEAPON_PROJECTILE_ID)
						stealWeapon();
				}
				//Freeze the enemy unless it is already frozen
				else if (m_bFrozen == false)			
				{
					// EMP hit: the current moving type is saved so the render update can restore
					// it after the freeze. Static entities and entities on layer 0 or 1 become
					// static; others get the freeze movement type.
					m_bFrozen = true;
					m_nFreezeTimer = 0;
					m_nBackupMoveType = m_nMovingType;
					
					//Set the freeze movement type
					if (m_nMovingType != CDefines.AI_MOVE_STATIC_ENTITY && m_nLayer > 1)
						m_nMovingType = CDefines.AI_MOVE_FREEZE;
					else
						m_nMovingType = CDefines.AI_MOVE_STATIC_ENTITY;
					
					setFrozenColor(m_bFrozen);
				}
				
				//Clear this collision id since already processed
				setEntityCollision(-1);
			}
		}
	}
	
	/**
	 * A hit turns the sprite red. Ending the blink resets it to white and then reapplies the
	 * frozen tint, so an entity frozen during the blink stays blue.
	 */
	private void blinkOnHit(boolean bHit)
	{
		if (bHit == true)
		{
			m_fSpriteColor[0] = 1.0f;
			m_fSpriteColor[1] = 0.0f;
			m_fSpriteColor[2] = 0.0f;
		}
		else
		{
			m_fSpriteColor[0] = 1.0f;
			m_fSpriteColor[1] = 1.0f;
			m_fSpriteColor[2] = 1.0f;
			setFrozenColor(m_bFrozen);
		}
	}
	
	/**
	 * Sets only the RGB part of the sprite color, leaving alpha untouched.
	 */
	private void setFrozenColor(boolean bFrozen)
	{
		if (bFrozen == true)
		{
			m_fSpriteColor[0] = 0.3f;
			m_fSpriteColor[1] = 0.5f;
			m_fSpriteColor[2] = 1.0f;
			
		}
		else 
		{
			m_fSpriteColor[0] = 1.0f;
			m_fSpriteColor[1] = 1.0f;
			m_fSpriteColor[2] = 1.0f;
		}
	}
	
	/**
	 * Setting the sprite ID to -1 stops drawing at once. The render update then counts down the
	 * 2000 ms and keeps updating the weapon until it calls super.destroy().
	 */
	public void destroy()
	{
		//Delay the removal so fired shots can still be updated
		m_lTimeUntilDestroyed = 2000L;
		m_bToBeDestroyed = true;
		m_nSpriteID = -1;
	}
	
	/**
	 * Order matters: the powerup and score use the entity's position and data before destroy()
	 * hides it. The explosion is a reusable entity placed at this position and given the freeze
	 * movement type so it stays put. The call expects addReusableEntity to return an entity.
	 */
	protected void onDie(int iCollisionID)
	{
		//Drop powerup
		dropPowerup();
		
		//Update score and achievements
		updateScoreAndAchievements(iCollisionID);

		destroy();
		
		CSound.play(m_EntityData.getSoundEventID(CDefines.SOUND_EVENT_ONDIE), 2, false);
		CEntity ent = null;
		if (m_bUseBigExplosion == false)
			ent = CEntityManager.addReusableEntity(123, "entity_explosion_die", m_vecPos, (byte)4, "none", (byte)1, "Obdarix.AlienRescue.Ep1");
		else
			ent = CEntityManager.addReusableEntity(123, "entity_explosion_die_big", m_vecPos, (byte)4, "none", (byte)1, "Obdarix.AlienRescue.Ep1");
		
		ent.getMovementData().m_nMovementType = CDefines.AI_MOVE_FREEZE;
		
		//Notify the level that the boss is dead
		if (m_sExtraData != null && TextUtils.isEmpty(m_sExtraData) == false)
		{
			if (m_sExtraData.equalsIgnoreCase("boss"))
				((CPlayer)CEntityManager.getPlayerEntity()).setBossIsDead(true);
		}
	}
	
	/**
	 * With no "give_powerup_" in the extra data, a random powerup is dropped based on the entity
	 * level. Otherwise the name is the text after the first 13 characters, the length of
	 * "give_powerup_", so "give_powerup_shield" creates "shield".
	 */
	private void dropPowerup()
	{
		boolean bRandomPowerup = true;
		if (m_sExtraData != null && TextUtils.isEmpty(m_sExtraData) == false)
		{
			if (m_sExtraData.contains("give_powerup_"))
				bRandomPowerup = false;
		}
		
		//Drop a powerup randomly
		if (bRandomPowerup == true)
			CPowerup.dropPowerup(m_vecPos, m_EntityData.getEntityLevel());
		//Powerup named in this entity's extra data
		else 
		{
			String sPowerupName = m_sExtraData.substring("give_powerup_".length(), m_sExtraData.length());
			if (sPowerupName != null)
				CPowerup.createPowerup(sPowerupName, m_vecPos);
		}
	}

	/**
	 * Each kill adds the entity's points and one enemy to the level score. Kills by the cow
	 * projectile, the explosive cow and the player's own body are also counted, and a crash kill
	 * on a boss sets a separate flag.
	 */
	private void updateScoreAndAchievements(int iCollisionID)
	{
		((CPlayer)CEntityManager.getPlayerEntity()).getLevelScore().m_nScore += m_EntityData.getPointsValue();
		((CPlayer)CEntityManager.getPlayerEntity()).getLevelScore().m_nNumEnemies++;
		
		//Update score based on the type of collision
		if (iCollisionID == CGameDef.SPECIAL_WEAPON_COW_PROJECTILE_ID)
			((CPlayer)CEntityManager.getPlayerEntity()).getLevelScore().m_nNumCowKills++;
		if (iCollisionID == CGameDef.SPECIAL_WEAPON_EXPLOSIVE_COW_PROJECTILE_ID)
			((CPlayer)CEntityManager.getPlayerEntity()).getLevelScore().m_bCowExplosiveKill = true;
		if (iCollisionID == CGameDef.PLAYER_ENTITY_ID)
		{
			((CPlayer)CEntityManager.getPlayerEntity()).getLevelScore().m_nNumCrashKills++;
			
			//Record that the player killed a boss by crashing itself
			if (m_sExtraData != null && TextUtils.isEmpty(m_sExtraData) == false)
			{
				if (m_sExtraData.equalsIgnoreCase("boss"))
					((CPlayer)CEntityManager.getPlayerEntity()).getLevelScore().m_bBossCrashKill = true;
			}
		}
	}
	
	/**Updates the AI behavior and movement */
	public void updateAI()
	{
		//Only act if it's active
		if (m_nActive == 1)
		{
			//Only act if not destroyed
			if (m_bToBeDestroyed == false)
			{
				//You should be able to shoot, no frozen enemy nor destroyed enemy
				if (!m_bFrozen && m_Weapon != null)
				{
					// Fires from the collision circle's center on every AI update while not
					// frozen; the fire sound is tried each time until one random play succeeds.
					m_Weapon.fire(m_Shape2D.getCenter());
					if (m_bSoundFXPlayed[CDefines.SOUND_EVENT_ONFIRE] == false)
					    playSoundFX(CDefines.SOUND_EVENT_ONFIRE, 0.8f);
				}
				
				//Play idle sound randomly
				if (m_iCurrAnim == CDefines.ANIM_TYPE_IDLE && !m_bSoundFXPlayed[CDefines.SOUND_EVENT_ONIDLE])
					playSoundFX(CDefines.SOUND_EVENT_ONIDLE, 0.8f);
			}
		}
	}
	
	/**Updates next position */
	public void updatedNextPos(boolean bRemoved)
	{
		//Set new position 
		if (bRemoved == false)
		{	
			//Change animations based on x position change
			boolean bMoveLeft = false;
			// Only the X change sets the animation: moving left or right switches at once, while
			// idle needs no horizontal movement and more than DELAY_IDLE_ANIM of elapsed time.
			boolean bMoveRight = false;
			
			if (m_vecPos.getX() > m_vecNextPos.getX()) bMoveLeft = true;
			if (m_vecPos.getX() < m_vecNextPos.getX()) bMoveRight = true;

			if (bMoveLeft == true)
			{
				changeAnimationIfNotCurrent(CDefines.ANIM_TYPE_MOVE_LEFT);
				m_iTimeBetweenAnimations = 0;
			}
			else if (bMoveRight == true)
			{
				changeAnimationIfNotCurrent(CDefines.ANIM_TYPE_MOVE_RIGHT);
				m_iTimeBetweenAnimations = 0;
			}
			else if (m_iCurrAnim != CDefines.ANIM_TYPE_IDLE && m_iTimeBetweenAnimations > DELAY_IDLE_ANIM)
			{
				changeAnimationIfNotCurrent(CDefines.ANIM_TYPE_IDLE);
				m_iTimeBetweenAnimations = 0;
			}
			
			
			//Calculate rotation angle based on both positions
			calcRotAngle();
			
			//Update pos
			m_vecPos.setXY(m_vecNextPos);
			m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
		}
	}
	
	/**
	 * Hover entities turn toward the player. The atan2 angle is put into the range 0 to 2π,
	 * converted to degrees plus 90, and reduced by the current rotation into the range -180 to
	 * 180. Each tick then rotates by that difference times the elapsed seconds. For a player
	 * straight to the right, the target is 90 degrees; from rotation 0 with a 0.016 s tick, the
	 * entity turns 1.44 degrees. Other movement types face their step directly: a step straight
	 * down in Y gives 90 plus 90 = 180 degrees. A zero step keeps the angle.
	 */
	protected void calcRotAngle()
	{
		//Hover movement turns gradually towards the player
		if (m_nMovingType == CDefines.AI_MOVE_HOVER)
		{
			m_vecTemp.setXY(CEntityManager.getPlayerEntity().getPosition());
			m_vecTemp.substract(m_vecPos);
			
			//Calculate current angle
			double dAngleRad = Math.atan2(m_vecTemp.getY(), m_vecTemp.getX());
			if (dAngleRad < 0)
				dAngleRad += (2 * (float)Math.PI);
			
			//Radians to degrees
			dAngleRad = CMath2D.DIVIDED_180_PI * dAngleRad + 90;
			dAngleRad -= m_fRotationAngle;
			
			//Remap angle, so rotations are not greater than |180| degrees
			if (dAngleRad > 180)
				dAngleRad -= 360;
			else if (dAngleRad < -180)
				dAngleRad += 360;
			
			float flSign = (float)Math.signum(dAngleRad);
			if ((flSign * dAngleRad) > MAX_ANGLE_INCREMENT)
				m_fRotationAngle += (MAX_ANGLE_INCREMENT * flSign * CAIManager.getTimeInSeconds());
			else
				m_fRotationAngle += CAIManager.getTimeInSeconds() * dAngleRad; 
		}
		else
		{
			m_vecTemp.setXY(m_vecNextPos);
			m_vecTemp.substract(m_vecPos);
			if (!m_vecTemp.isZero())
			{
				double dAngleRad = Math.atan2(m_vecTemp.getY(), m_vecTemp.getX());
				if (dAngleRad < 0)
					dAngleRad += (2 * (float)Math.PI);
				m_fRotationAngle = (float)(CMath2D.DIVIDED_180_PI * dAngleRad) + 90;
			}
		}
	}
	
	/**
	 * Ignored while frozen. A real change restarts the animation at frame 0 with a cleared frame
	 * timer.
	 */
	private void changeAnimationIfNotCurrent(int iNewAnimType)
	{
		if (!m_bFrozen)
		{
			if (m_iCurrAnim != iNewAnimType)
			{
				m_iCurrentAnimationFrame = 0;
				m_iTimeBetweenFrames = 0;
				m_iCurrAnim = iNewAnimType;
			}
		}
	}
	
	/**Updates idle position */
	public void updatePosition()
	{	
		//No idle movement
	}
	
	/***************************************** EXTENDING CLASS CRenderableEntity ***********************************************/
	public void update(long iTimer, CAnimationManager pAnimationManager, CRenderJobBuffer pBackBuffer)
	{	
		//Only if we have a valid sprite ID, do proceed with rendering this sprite
		if (m_nSpriteID >= 0)
		{
			// Runs only while a sprite ID is set; after destroy() sets it to -1, only the
			// destruction countdown below runs.
			String sCurrAnimName = updateAnimation(iTimer, pAnimationManager);
			pBackBuffer.changeElement(m_nSpriteID, m_vecPos, m_EntityData.getSpriteScale(), 
						 			  m_fRotationAngle, m_vecPostRotOffset, m_nLayer, m_fSpriteColor,
						 			  sCurrAnimName, m_iNewAnimationFrame);

			drawShadow(pBackBuffer, sCurrAnimName);
			
			if (m_Weapon != null)
				m_Weapon.update(iTimer, pBackBuffer);
			
			//Update the freezed entities time that it has been freezed
			if (m_bFrozen)
			{
				// Freeze time builds up only here, so it advances only while the sprite is still
				// drawn.
				m_nFreezeTimer += iTimer;
				
				//If freezing time has elapsed, unfreeze
				if (m_nFreezeTimer > CGameDef.SPECIAL_WEAPON_EMP_FREEZE_TIME_MS)
				{
					m_bFrozen = false;
					m_nMovingType = m_nBackupMoveType;
					setFrozenColor(m_bFrozen);
				}
			}
			
			if (m_iBlinkTime > 0)
			{
				// The blink ends once the remaining time drops to zero or below, e.g. from 100
				// with a 40 ms tick it takes three ticks.
				m_iBlinkTime -= iTimer;
				if (m_iBlinkTime <= 0)
					blinkOnHit(false);
			}
			
			//Update time since last hit sound 
			m_lTimeSinceLastHitSoundMs += iTimer;
		}
		
		// During the destruction delay, the weapon keeps updating so shots already fired keep
		// moving and drawing.
		if (m_bToBeDestroyed == true)
		{
			m_lTimeUntilDestroyed -= iTimer;
			if (m_lTimeUntilDestroyed <= 0)
				super.destroy();
			else
			{
				if (m_Weapon != null)
					m_Weapon.update(iTimer, pBackBuffer);
			}
		}
		
		// Collision handling runs after rendering each tick; update() itself skips entities
		// waiting for destruction.
		update();
	}
	
	/** Updates entity's animation */
	private String updateAnimation(long iTimer, CAnimationManager pAnimationManager)
	{
		m_iTimeBetweenFrames += iTimer;
		String sCurrAnimName = m_EntityData.getAnimation(m_iCurrAnim);
		
		if (!m_bFrozen)
		{
			m_iNewAnimationFrame = pAnimationManager.getAnimationSequenceByResID(m_EntityData.getAnimationSequenceResId()).
														getNextFrame(sCurrAnimName, 
			  	 					                   			     m_iCurrentAnimationFrame,
			  	 					                   			     m_iTimeBetweenFrames);
			
			m_iTimeBetweenAnimations += iTimer;
			if (m_iNewAnimationFrame != m_iCurrentAnimationFrame)
			{
				m_iCurrentAnimationFrame = m_iNewAnimationFrame;
				m_iTimeBetweenFrames = 0;
				//Count displayed frames
				m_iDisplayAnim++;
			}
		}
		
		return sCurrAnimName;
	}
	
	/** Updates and sets values for drawing shadow animation */
	private void drawShadow(CRenderJobBuffer pBackBuffer, String sCurrAnimName)
	{
		// Layers below LAYER_NORMAL use the ground shadow offsets. The shadow is drawn on layer 0
		// with the same rotation, animation and frame as the sprite.
		if (m_iShadowSpriteID >= 0)
		{
			if (m_nLayer < CDefines.LAYER_NORMAL)
				m_vecShadowPos.setXY(m_vecPos.getX() + CDefines.SHADOW_OFFSET_GROUND_X, m_vecPos.getY() + CDefines.SHADOW_OFFSET_GROUND_Y);
			else
				m_vecShadowPos.setXY(m_vecPos.getX() + CDefines.SHADOW_OFFSET_X, m_vecPos.getY() + CDefines.SHADOW_OFFSET_Y);
			
			pBackBuffer.changeElement(m_iShadowSpriteID, m_vecShadowPos, m_EntityData.getSpriteScale(), m_fRotationAngle,
							 		  m_vecPostRotOffset, (byte)0, sCurrAnimName, m_iNewAnimationFrame);
		}
	}
	
	/**
	 * Plays only when Math.random() is above fProbability, so 0.8 gives about a 20 percent chance
	 * per call; a sound that does not play is tried again on later calls.
	 */
	private void playSoundFX(byte soundEventID, float fProbability)
    {
    	//Play the sound effect randomly and mark it as played
    	if (Math.random() > fProbability)
		{
			CSound.play(m_EntityData.getSoundEventID(soundEventID), 1, false);
			m_bSoundFXPlayed[soundEventID] = true;
		}
    }

	/********************************************IMPLEMENTING INTERFACES*******************************************************/
	public float getDistanceToKeep()		{ return (m_nMovingType == CDefines.AI_MOVE_HOVER) ? m_MovementData.m_fDistance : 100.0f; }
	/**
	 * Returns the movement data's velocity; for getDistanceToKeep, only hover uses the stored
	 * distance, and other types get a fixed 100.
	 */
	public float getSpeed()					{ return m_MovementData.m_fVelocity; }
	
	public CVector2D getDirection() 		{ return m_MovementData.m_vecDirection; }
	public CVector2D getDestination() 		{ return m_MovementData.m_vecTarget; }
	/**
	 * Shares the direction vector with getDirection; setLastDirection replaces that vector, so
	 * both getters see the new value.
	 */
	public CVector2D getLastDirection() 	{ return m_MovementData.m_vecDirection; }
	public boolean getMissedTarget() 		{ return m_bMissed; }
	public boolean moveDown() 				{ return m_MovementData.m_bMoveDown; }
	public boolean moveLeft() 				{ return m_MovementData.m_bMoveLeft; }
	
	@Override
	public void setLastDirection(CVector2D lastDirection)	{ m_MovementData.m_vecDirection = lastDirection; }
	
	@Override
	public void setMissedTarget(boolean missed) 			{ m_bMissed = missed; }
	
	@Override
	public boolean getVerticalMovement() 	{ return m_MovementData.m_bVerticalMovement; }
	
	@Override
	public float getDistanceOfSinPeriod()	{ return m_MovementData.m_fDistance;	}
	
	@Override
	public float getMultiplyingAngleValue() { return m_MovementData.m_flAngleValue; }

	@Override
	public float getMultiplyingValue()		{ return m_MovementData.m_fAmplitude; }
	
	@Override
	public CVector2D getStartPoint() 		{ return m_MovementData.m_vecEnterScreenPos; }
	
	@Override
	public int getNextPointIndex() 	  		{ return m_MovementData.m_iNextPointIdx; }

	@Override
	public int getNumPoints() 		  		{ return m_MovementData.m_iNumPoints; }

	@Override
	public CVector2D getPoint(int nIndex) 	{ return m_MovementData.m_vecPathPoints[nIndex]; }

	@Override
	public boolean returnToFirstPoint() 	{ return m_MovementData.m_bReturnToFirstPoint; }

	@Override
	public void setNextPointIndex(int idx) 	{ m_MovementData.m_iNextPointIdx = idx;}

	@Override
	public void setupSpecificAfterResourcesLoaded(CSpriteManager pSpriteManager, CAnimationManager pAnimationManager) 
	{
		setShadowSpriteID(pSpriteManager);
		
		//Load sound FX
		m_iSndIDHit = m_EntityData.getSoundEventID(CDefines.SOUND_EVENT_ONHIT);
		
		if (m_Weapon != null)
			m_Weapon.setupSpriteIDs(pSpriteManager, pAnimationManager);
		
		//Create rotation vector
		m_vecPostRotOffset = new CVector2D(m_EntityData.getSpriteSize().getX() / 2, m_EntityData.getSpriteSize().getY() / 2);
		
		//Large sprites use the big explosion
		CVector2D vecEntSprSize = getEntityData().getSpriteSize();
		// Entities bigger than 100 pixels on either axis use the big death explosion in onDie.
		if (vecEntSprSize.getX() > 100 || vecEntSprSize.getY() > 100)
		    m_bUseBigExplosion = true;
		
		//Clear the sound effects
    	for (int i = 0; i < CDefines.SOUND_EVENT_NUM_EVENTS; ++i)
			m_bSoundFXPlayed[i] = false;
	}

	/**
	 * Reads m_fDistance, the same field used for the sinusoidal period and the hover distance.
	 */
	@Override
	public float getDistanceBetweenStartEndPoints() { return m_MovementData.m_fDistance; }

	@Override
	public float getAmplitude() {return m_MovementData.m_fPeriodDistance; }

	/**
	 * Returns the same target vector as getDestination.
	 */
	@Override
	public CVector2D getCenterPoint() { return m_MovementData.m_vecTarget; }
}
