/*
 * Describes one kind of entity as a template that CEntity's full constructor reads. It holds
 * animation names and sound event IDs indexed by type, sprite size and scale, a collision shape,
 * health, points, level and up to two weapon entries. Setters fill it in. getCollisionShape()
 * hands out a new copy on each call, so entities can move their own shape.
 */
package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CSeg2D;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;

public class CEntityData {
	/**
	 * Length of the three parallel weapon arrays; addWeaponData() does not check it, so a third
	 * call throws ArrayIndexOutOfBoundsException.
	 */
	final private static int NUM_MAX_WEAPON_DATA = 2;
		
	private int m_iPointsValue = 0;
	private int m_iAnimationSequenceResId = 0;
	
	private CVector2D m_vecSpriteSize = null;
	private CVector2D m_vecSpriteScale = CDefines.UNIT_VECTOR;
	
	private int m_iAnimSpriteID = -1;
	//allowed collision shape should be CVector2D, CSeg2D, CRect, CCircle only - a copy is handed out on get
	private CShape2D  m_CollShape = new CVector2D();
	
	private int[] m_iWeaponLevel;
	private String m_sWeaponName[];
	private CWeaponData[] m_WeaponData;
	private int m_iNumWeaponData = 0;
	
	private int m_iHealth = 0; //health of this entity
	private int m_iEntityLevel = 0; //level of this entity
	
	private CEntityFreeModeGeneratorRules m_FreeModeGeneratorRulesData = null;
	
	private String m_sName;
	private String m_sAnimSequenceFileName;
	private String m_sAnimations[];
	private int m_SoundEvents[];
	
	
	//constructor
	public CEntityData(String sName, String sAnimSeqName, CVector2D vecSpriteSize) {
		m_sName = sName;
		m_sAnimSequenceFileName = sAnimSeqName;
		m_sAnimations = new String[CDefines.ANIM_TYPE_NUM_ANIMATIONS];
		m_SoundEvents = new int[CDefines.SOUND_EVENT_NUM_EVENTS];
		// -1 marks a sound event with no sound assigned; getSoundEventID() also returns it for an
		// out-of-range style.
		for (int i=0 ; i<CDefines.SOUND_EVENT_NUM_EVENTS ; i++) m_SoundEvents[i] = -1;
		
		m_iWeaponLevel = new int[NUM_MAX_WEAPON_DATA];
		m_sWeaponName = new String[NUM_MAX_WEAPON_DATA];
		m_WeaponData = new CWeaponData[NUM_MAX_WEAPON_DATA];
	
		m_vecSpriteSize = vecSpriteSize;
	}	
	
	public boolean addAnimation(String sAnimation, int iAnimType) {
		boolean bAdded = false;
		
		// Out-of-range animation types are refused with false and leave the array untouched.
		if (iAnimType >= 0 && iAnimType < CDefines.ANIM_TYPE_NUM_ANIMATIONS) {
			m_sAnimations[iAnimType] = new String(sAnimation);
			bAdded = true;
		}
		
		return bAdded;
	}
	
	public String getAnimation(int iAnimType) {
		return ((iAnimType >=0 && iAnimType < CDefines.ANIM_TYPE_NUM_ANIMATIONS)?
				m_sAnimations[iAnimType]:null);
	}
	
	public void setPointsValue(int iPoints) { m_iPointsValue = iPoints; }
	
	public void setHealth(int iHealth) { m_iHealth = iHealth; }
	
	public void setEntityLevel(int iEntityLevel) { m_iEntityLevel = iEntityLevel; }
	
	public String toString() {
		String sAnimations = "";
		
		// Unset animation slots print as "null", and every name, the last included, is followed by
		// ", ".
		for (String s : m_sAnimations) sAnimations = sAnimations + s + ", ";
		
		return ("Entity: " + m_sName + " , animation file: " + m_sAnimSequenceFileName +
				" , animations: " + sAnimations + ", points: " + m_iPointsValue);
	}
	
	public boolean addSoundEvent(byte sndEventStyle, int soundID) {
		boolean bSet = false;
		
		if (sndEventStyle >= 0 && sndEventStyle < CDefines.SOUND_EVENT_NUM_EVENTS) {
			m_SoundEvents[sndEventStyle] = soundID;
			bSet = true;
		}
		
		return bSet;
	}
	
	public int getSoundEventID(byte sndEventStyle) {
		return ((sndEventStyle >= 0 && sndEventStyle < CDefines.SOUND_EVENT_NUM_EVENTS)?m_SoundEvents[sndEventStyle]:-1);
	}
	
	public String getAnimationSequenceFilename() { return m_sAnimSequenceFileName; }
	
	public String getEntityType() { return m_sName; }
	
	public void setAnimationSequenceResId(int animSeqResID) { m_iAnimationSequenceResId = animSeqResID; }
	
	public int getAnimationSequenceResId() { return m_iAnimationSequenceResId; }
	
	public void setSpriteSize(CVector2D vecSpriteSize) { m_vecSpriteSize = vecSpriteSize; }
	
	public CVector2D getSpriteSize() { return m_vecSpriteSize; }
	
	/**
	 * Scale is the wanted size over the actual sprite size in float: a 64x32 wanted size on a
	 * 128x64 sprite gives (0.5, 0.5). m_vecSpriteSize must be non-null.
	 */
	public void calculateSpriteScale(int iSpriteWidth, int iSpriteHeight) {
		float fScaleX = m_vecSpriteSize.getX()/iSpriteWidth;
		float fScaleY = m_vecSpriteSize.getY()/iSpriteHeight;
		
		m_vecSpriteScale = new CVector2D(fScaleX, fScaleY);
		CLog.log("calculateSpriteScale: sprite name= " + this.getEntityType() + " scale = " + m_vecSpriteScale);
	}
	
	public CVector2D getSpriteScale() { return m_vecSpriteScale; }
	
	public void setSpriteID(int iSpriteID) {m_iAnimSpriteID = iSpriteID; }
	
	public int getSpriteID() { return m_iAnimSpriteID; }
	
	public void setCollisionShape(CShape2D collShape) { m_CollShape = collShape; }
	/**
	 * Builds a new object of the matching class; a null shape or any other geometry type returns
	 * null, which CEntity then stores as its shape.
	 */
	public CShape2D getCollisionShape() { 
		CShape2D shapeClone = null;
		
		if (m_CollShape != null) {
			if (m_CollShape.getGeomType() == CDefines.ENTITY_CIRCLE)
				shapeClone = new CCircle((CCircle)m_CollShape);  
			if (m_CollShape.getGeomType() == CDefines.ENTITY_RECT)
				shapeClone = new CRect((CRect)m_CollShape);
			if (m_CollShape.getGeomType() == CDefines.ENTITY_SEG2D)
				shapeClone = new CSeg2D((CSeg2D)m_CollShape);
			if (m_CollShape.getGeomType() == CDefines.ENTITY_VECTOR2D)
				shapeClone = new CVector2D((CVector2D)m_CollShape);
		}
		
		return shapeClone;
	}
	

	/**
	 * Fills the next slot of the parallel name, level and weapon arrays; a null iWeaponLevel
	 * throws NullPointerException when it is unboxed.
	 */
	public void addWeaponData(String sWeaponName, Integer iWeaponLevel, CWeaponData weaponData) {
		m_sWeaponName[m_iNumWeaponData] = sWeaponName;
		m_iWeaponLevel[m_iNumWeaponData] = iWeaponLevel;
		m_WeaponData[m_iNumWeaponData] = weaponData;
		
		m_iNumWeaponData++;
	}
	
	/**
	 * The weapon accessors index the arrays directly; a slot at or past m_iNumWeaponData but below
	 * two returns null or 0.
	 */
	public String getWeaponName(int iWeaponDataIdx) {
		return m_sWeaponName[iWeaponDataIdx];
	}
	
	public void setWeaponName(String sWeaponName, int iWeaponDataIdx) {
		m_sWeaponName[iWeaponDataIdx] = sWeaponName;
	}
	
	public int getWeaponLevel(int iWeaponDataIdx) {
		return m_iWeaponLevel[iWeaponDataIdx];
	}
	
	public CWeaponData getWeaponData(int iWeaponDataIdx) {
		return m_WeaponData[iWeaponDataIdx];
	}	
	
	public int getNumWeaponData() { return m_iNumWeaponData; }
	
	public int getPointsValue() { return m_iPointsValue; }
	
	public int getHealth() { return m_iHealth; }
	
	public int getEntityLevel() { return m_iEntityLevel; }
	
	public void setFreeModeGeneratorRulesData(CEntityFreeModeGeneratorRules rulesData) {
		m_FreeModeGeneratorRulesData = rulesData;
	}
	
	public CEntityFreeModeGeneratorRules getFreeModeGeneratorRulesData() {
		return m_FreeModeGeneratorRulesData;
	}
}
