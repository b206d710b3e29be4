/*
 * Defines pickup items that enemies drop and the player collects. The static setPowerupSpriteIDs
 * must run first. It fills the type-to-sprite map, the pickup sound ID and a shared sinusoidal
 * movement template that later instances read. dropPowerup rolls a random powerup name from the
 * enemy level, and if one is chosen, createPowerup hands it to the entity manager with a copy of
 * the template anchored at the drop point. Each instance then redraws its sprite every frame,
 * follows the positions the AI movement computes from its IMove getters, and plays a sound and
 * destroys itself on pickup.
 */
package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.ObdarixEngine.AI.IMoveHover;
import Obdarix.ObdarixEngine.AI.IMoveSinusoidal;
import Obdarix.ObdarixEngine.AI.IMoveStraight;
import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Entity.CRenderableEntity;
import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CDefines;

import java.util.HashMap;

public class CPowerup extends CRenderableEntity implements IMoveStraight, IMoveHover, IMoveSinusoidal
{
	private static final float            MOVE_SPEED				= 50.0f;
	private static final float            POWERUP_RADIUS			= 16.0f;
	
	private static final int				POWERUPS_ENTITY_ID		= 4242;
	
	private static int					m_iPowerupPickupSndID	= -1;
	/**
	 * Keyed by the powerup type byte; setPowerupSpriteIDs fills it only for types 0 to
	 * NUM_POWERUPS - 1.
	 */
	private static HashMap<Byte, Integer>	m_mapSpriteIDs			= new HashMap<Byte, Integer>();
	
	/**
	 * Shared template: getPowerupMovement(CVector2D) hands out clones of it, but the no-argument
	 * overload returns this object itself, so writes through that result affect every later clone.
	 */
	private static CEntityMovementData	m_PowerupMovement		= new CEntityMovementData();	

	public CPowerup()
	{
		m_nLayer = 4;
	}

	public 		CPowerup(CVector2D vecPos, int nID, int nSpriteID, byte nClassType, CEntityMovementData movementData, CEntityData entityData, byte nLayer, byte nPowerupInternalType, String sExtraData)
	{
		// the entity data is built from the powerup type (no name for -1), the passed one is not used
		super(vecPos, nID, nSpriteID, nPowerupInternalType, nClassType, movementData, new CEntityData(nPowerupInternalType != -1 ? CGameDef.POWERUP_NAMES[nPowerupInternalType] : "", "", new CVector2D(CDefines.UNIT_VECTOR)), nLayer, sExtraData);
		
		// powerups are active as soon as they are created
		setActive((byte) 1);
		
		// powerups have a radius of 16
		m_Shape2D = new CCircle(0, 0, POWERUP_RADIUS);
		
		// look up the sprite by the powerup type, -1 means no powerup
		if (nPowerupInternalType != -1)
		{
			// The byte type autoboxes to a Byte key, matching the map, and relies on
			// setPowerupSpriteIDs having already stored an ID for this type.
			setSpriteID(m_mapSpriteIDs.get(nPowerupInternalType));
		}
	}
	@Override
	public void update(long lTimerValue, CAnimationManager animMgr, CRenderJobBuffer renderBuffer)
	{
		// The only per-frame work is redrawing the sprite at the current position; movement
		// arrives through updatedNextPos instead.
		renderBuffer.changeElement(m_nSpriteID, m_vecPos, m_nLayer);
	}

	@Override
	public void setupSpecificAfterResourcesLoaded(CSpriteManager resMgr, CAnimationManager animMgr) {}

	@Override
	public void updatePosition()
	{}

	@Override
	public void update()
	{}

	@Override
	public void updateAI()
	{}

	@Override
	public void updatedNextPos(boolean bRemoved)
	{
		// The AI manager passes false while the movement goes on, true when it ends.
		if(bRemoved)
		{
			return;
		}
		// Copy the next position and move the collision circle with it, so hit tests match what is
		// drawn.
		m_vecPos.setXY(m_vecNextPos);

		m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
	}

	@Override
	public void setActive(byte nActivate)
	{
		m_nActive = nActivate;
		if(nActivate == 1)
		{
			// Moves the collision circle to the current position when activated.
			m_Shape2D.setPosition(m_vecPos.getX(), m_vecPos.getY());
			m_nAlive = 1;
		}
	}

	@Override
	public CVector2D getDirection()
	{
		// These getters feed the movement interfaces from this instance's movement data, which
		// createPowerup fills from a clone of the shared template.
		return m_MovementData.m_vecDirection;
	}

	@Override
	public float getSpeed()
	{
		return m_MovementData.m_fVelocity;
	}

	@Override
	public float getDistanceToKeep()
	{
		return m_MovementData.m_fDistance;
	}	
	
	public void onPickup()
	{
		// Play a sound when the player picks up the powerup
		CSound.play(m_iPowerupPickupSndID, 1, false);
		
	    destroy();
	}

	public static void setPowerupSpriteIDs(CSpriteManager spriteMgr, CAnimationManager animMgr)
	{
		// get all the powerup resource IDs we'll want to use
		for(byte nPowerupID = 0; nPowerupID < CGameDef.NUM_POWERUPS; ++nPowerupID)
		{
			// A type with no case in getSpriteNameByPowerupID passes a null name here.
			m_mapSpriteIDs.put(nPowerupID, spriteMgr.getStaticSpriteIDbyNameID(getSpriteNameByPowerupID(nPowerupID)));
		}

		m_iPowerupPickupSndID = CSound.getSoundIDbyResFilename("sfx_powerup_pickup");
		
		// setup the shared powerup movement
		// fill with default values
		m_PowerupMovement.m_nMovementType 		= CDefines.AI_MOVE_HOVER;
		m_PowerupMovement.m_fDistance 			= 100.0f;
		m_PowerupMovement.m_fVelocity 			= CPowerup.MOVE_SPEED;
		
		// Bottom centre of the game screen; getPowerupMovement(vecEnterPos) replaces it for each
		// created powerup.
		m_PowerupMovement.m_vecEnterScreenPos 	= new CVector2D(CDefines.GAME_SCREEN.getWidth() / 2.0f, CDefines.GAME_SCREEN.getHeight());
		m_PowerupMovement.m_fDistance			= 200.0f;
		// Distance and movement type are assigned twice and the later values win, so the template
		// ends up sinusoidal with a distance of 200 and an angle value of 360 / 200 = 1.8.
		m_PowerupMovement.m_flAngleValue		= 360.0f / m_PowerupMovement.m_fDistance;
		m_PowerupMovement.m_fAmplitude 			= 35.0f;
		m_PowerupMovement.m_vecDirection 		= new CVector2D(0.0f, -1.0f);
		m_PowerupMovement.m_nMovementType 		= CDefines.AI_MOVE_SINUSOIDAL;			
	}
	
	public static String getSpriteNameByPowerupID(byte nPowerupID)
	{
	  String sResName = null;
	
	  switch(nPowerupID)
	  {
			case CGameDef.POWERUP_BLASTER_LVL1:
				sResName = "sprite_powerup_blaster2";
				break;
			case CGameDef.POWERUP_GATTLING_LVL1:
				sResName = "sprite_powerup_gatling";
				break;
			case CGameDef.POWERUP_SHOTGUN_LVL1:
				sResName = "sprite_powerup_shotgun";
				break;
			case CGameDef.POWERUP_LASER_LVL1:
				sResName = "sprite_powerup_laser";
				break;
		    case CGameDef.POWERUP_DUMB_MISSILE_LVL1:
		    	sResName = "sprite_powerup_dumbfire";
		    	break;
		    case CGameDef.POWERUP_EMP:
		    	sResName = "sprite_powerup_emp";
		    	break;
		    case CGameDef.POWERUP_STEAL_WEAPON:
		    	sResName = "sprite_powerup_steal";
		    	break;
		    case CGameDef.POWERUP_SPASH_DAMAGE_MISSILE:
		    	sResName = "sprite_powerup_missile";
		    	break;
		    case CGameDef.POWERUP_SHIELD:
		      	sResName = "sprite_powerup_shield";
		      	break;
		    case CGameDef.POWERUP_HEALTH_25:
		    	sResName = "sprite_powerup_health";
		    	break;				
			case CGameDef.POWERUP_MONEY:
				sResName = "sprite_pickup_money";
				break;
	  }  
	  // Null for any type without a case, for example POWERUP_COW, which only has a button sprite.
	  return sResName;
	}
	
	public static String getButtonSpriteNameByPowerupID(byte nPowerupID)
	{
		String sResName = null;

		switch(nPowerupID)
		{
			case CGameDef.POWERUP_EMP:
			    sResName = "sprite_bemp";
			    break;
			case CGameDef.POWERUP_STEAL_WEAPON:
				sResName = "sprite_bsteal";
				break;
			case CGameDef.POWERUP_SPASH_DAMAGE_MISSILE:
				sResName = "sprite_bmissle";
				break;
			case CGameDef.POWERUP_COW:
				sResName = "sprite_bcow";
				break;
			case CGameDef.POWERUP_EXPLOSIVE_COW:
				sResName = "sprite_becow";
				break;
			case CGameDef.POWERUP_JUNK:
				sResName = "sprite_bjunk";
				break;
			case CGameDef.POWERUP_NOTHING:
				sResName = "sprite_bspecial";
				break;			
		}  
		// Null for types without a button sprite, such as the weapon levels.
		return sResName;
	}	
	
	public CVector2D getStartPoint()
	{
		return m_MovementData.m_vecEnterScreenPos;
	}

	public float getDistanceOfSinPeriod()
	{
		return m_MovementData.m_fDistance;
	}

	public float getMultiplyingAngleValue()
	{
		return m_MovementData.m_flAngleValue;
	}
	
	public float getMultiplyingValue()
	{
		return m_MovementData.m_fAmplitude;
	}
	
	public static CEntityMovementData getPowerupMovement()
	{
		return m_PowerupMovement;
	}	
	
	public static CEntityMovementData getPowerupMovement(CVector2D vecEnterPos)
	{
		// The entering position is replaced below with a fresh vector built from vecEnterPos, so
		// the template's own field is left alone.
		CEntityMovementData movementData = (CEntityMovementData)m_PowerupMovement.clone();		
		
		movementData.m_vecEnterScreenPos = new CVector2D(vecEnterPos);
		
		return movementData;
	}	
	
	public static CEntity createPowerup(String sPowerupType, CVector2D vecPos)
	{
		// The movement anchored at vecPos makes the sinusoidal path start at the drop point.
		return CEntityManager.addReusableEntity(POWERUPS_ENTITY_ID, sPowerupType, vecPos, (byte) 4, "none", (byte) 2, getPowerupMovement(vecPos), null, "Obdarix.AlienRescue.Ep1");
	}
	
	public static void dropPowerup(CVector2D pos, int nEnemyLevel)
	{
		String sPowerupName = getDroppedPowerupName(nEnemyLevel);
		// A null name means the roll produced no drop, which happens on most calls.
		if (sPowerupName != null)
		{
			createPowerup(sPowerupName, pos);
		}
	}
	
	public static String getDroppedPowerupName(int nEnemyLevel)
	{
		// Highest valid level index, taken from the primary table and used for the secondary table
		// as well.
		final int 		MAX_WEAPONS_LEVEL 					= CGameDef.primaryWeaponNames.length - 1;
		
		int				nHigherLevel						= nEnemyLevel + 1;
		if (nHigherLevel > MAX_WEAPONS_LEVEL)
		{
			// Clamp at the top level: with four primary levels MAX is 3, so an enemy of level 3
			// also gets level 3 as its higher level.
			nHigherLevel = nEnemyLevel;
		}
		final float		GIVE_ANY_POWERUP_PROBABILITY		= 0.66999996f;
		
		final float		GIVE_POINTS_OR_HEALTH_POWERUP		= 0.6f;
		final float		GIVE_POINTS_POWERUP					= 0.33999997f;
		
		final float		GIVE_PRIMARY_WEAPON_POWERUP			= 0.50f;
		final float		GIVE_SAME_LEVEL_WEAPON_POWERUP		= 0.25f;
		
		float			randGiveAnyPowerup					= (float) Math.random();
		// Only rolls above about 0.67 go on, so roughly a third of calls drop anything and the
		// rest return null.
		if (randGiveAnyPowerup > GIVE_ANY_POWERUP_PROBABILITY)
		{
			float		randGiveHealthOrPoints				= (float) Math.random();
			// Of the drops, 40 percent are money or health, money when the next roll exceeds 0.34;
			// per call that is about 8.7 percent money and 4.5 percent health, while the other 60
			// percent of drops become weapons.
			if (randGiveHealthOrPoints > GIVE_POINTS_OR_HEALTH_POWERUP)
			{
				float	randGivePoints						= (float) Math.random();
				if (randGivePoints > GIVE_POINTS_POWERUP)
				{
					return "POWERUP_MONEY";
				}
				else
				{
					return "POWERUP_HEALTH_25";
				}
			}
			else
			{
				float		randGivePrimaryWeapon				= (float) Math.random();
				float		randGiveSameLvlWeapon				= (float) Math.random();
				
				// Primary or secondary about half the time each; the second roll then picks the
				// enemy's own level 75 percent of the time and the higher level 25 percent.
				if (randGivePrimaryWeapon > GIVE_PRIMARY_WEAPON_POWERUP)
				{
					if (randGiveSameLvlWeapon > GIVE_SAME_LEVEL_WEAPON_POWERUP)
					{
						// primary weapon of same level as the enemy
						if (CGameDef.primaryWeaponNames[nEnemyLevel] != null && CGameDef.primaryWeaponNames[nEnemyLevel].length > 0)
						{
							float fRand = (float) Math.random() * (CGameDef.primaryWeaponNames[nEnemyLevel].length + 1);
							
							// fRand spans 0 to length + 1, so the cast yields 0..length and the
							// modulo wraps length back to 0; with 3 names, index 0 comes from both
							// [0,1) and [3,4), twice as often as the others.
							int nIdx = (int) fRand % CGameDef.primaryWeaponNames[nEnemyLevel].length;
							
							return CGameDef.primaryWeaponNames[nEnemyLevel][nIdx];
						}
					}
					else
					{
						// higher level primary weapon
						float fRand = (float) Math.random() * (CGameDef.primaryWeaponNames[nHigherLevel].length + 1);
						
						int nIdx = (int) fRand % CGameDef.primaryWeaponNames[nHigherLevel].length;
						
						return CGameDef.primaryWeaponNames[nHigherLevel][nIdx];
					}
				}
				else
				{
					if (randGiveSameLvlWeapon > GIVE_SAME_LEVEL_WEAPON_POWERUP)
					{
						// Secondary weapons of the same level as the enemy
						if (CGameDef.secondaryWeaponNames[nEnemyLevel] != null && CGameDef.secondaryWeaponNames[nEnemyLevel].length > 0)
						{
							float fRand = (float) Math.random() * (CGameDef.secondaryWeaponNames[nEnemyLevel].length + 1);
							
							int nIdx = (int) fRand % CGameDef.secondaryWeaponNames[nEnemyLevel].length;
							
							return CGameDef.secondaryWeaponNames[nEnemyLevel][nIdx];
						}
					}
					else
					{
						// higher level secondary weapons
						float fRand = (float) Math.random() * (CGameDef.secondaryWeaponNames[nHigherLevel].length + 1);
						
						int nIdx = (int) fRand % CGameDef.secondaryWeaponNames[nHigherLevel].length;
						
						return CGameDef.secondaryWeaponNames[nHigherLevel][nIdx];
					}
				}
			}
		}
		// Also reached when a same-level table is null or empty, so the caller gets no drop then.
		return null;
	}
}
