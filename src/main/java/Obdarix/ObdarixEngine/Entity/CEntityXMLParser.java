/*
 * Builds one CEntityData from an entity XML description, as a SAX handler. All work happens in
 * startElement, which checks each element name (trimmed and case-insensitive) in a series of
 * independent ifs. The "unit" element creates the CEntityData, and the values, animation,
 * sound_event, weapon and collision elements add to it, so unit must come first. The allowed_*
 * elements write into the rules object that freemode_rules creates, so they must follow it.
 * Element text is ignored, and the caller collects the result with getEntityData once the parse
 * ends.
 */
package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Math.CCircle;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CSeg2D;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Weapon.CWeaponData;
import Obdarix.ObdarixEngine.Weapon.CXMLWeaponReader;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class CEntityXMLParser extends DefaultHandler
{
	/**
	 * Created only when the unit element has both sprite sizes, otherwise it stays null. No later
	 * branch checks it for null before using it.
	 */
	private CEntityData m_EntityData;
	/**
	 * Gives the package name for sound lookups and the Resources needed to load weapon files.
	 */
	private Context m_AndroidContext;
	
	CEntityXMLParser(Context androidContext)
	{
		m_EntityData = null;
		m_AndroidContext = androidContext;
	}
	
	/**
	 * A single element can only match one branch, because every branch tests a different name.
	 * Nothing stops a second "unit" element from replacing the data built so far.
	 */
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts)
	{
		// Get the name of the entity
		if (name.trim().equalsIgnoreCase("unit"))
		{
			// Both name and animation_sequence may be null and are passed on unchanged.
			String sName = atts.getValue("name");			
			String sAnimSeqName = atts.getValue("animation_sequence");
			
			String sWidth = atts.getValue("sprite_size_width");
			String sHeight = atts.getValue("sprite_size_height"); 
			
			// Integer.valueOf throws NumberFormatException on non-numeric text, and this method
			// does not catch it.
			if ((sWidth != null) && (sHeight != null))
			{
				Integer iSpriteWidth = Integer.valueOf(sWidth);
				Integer iSpriteHeight = Integer.valueOf(sHeight);		
 
				CVector2D vecSpriteSize = new CVector2D(iSpriteWidth.intValue(), iSpriteHeight.intValue());
				
				m_EntityData = new CEntityData(sName, sAnimSeqName, vecSpriteSize);
			}
			// A missing size only logs, so no CEntityData exists and the elements that follow fail
			// when they use it.
			if ((sWidth == null) || (sHeight == null))
			{
				CLog.log("CEntityXMLParser:: Error for entity "+sName+" : no sprite width/height specified");
			}
		}
		
		if (name.trim().equalsIgnoreCase("values"))
		{
			// The points, health and level attributes are all required, because
			// Integer.valueOf(null) throws NumberFormatException.
			Integer iPoints = Integer.valueOf(atts.getValue("points"));
			m_EntityData.setPointsValue(iPoints);		
			
			Integer iHealth = Integer.valueOf(atts.getValue("health"));
			m_EntityData.setHealth(iHealth);
			
			Integer iEntityLevel = Integer.valueOf(atts.getValue("level"));
			m_EntityData.setEntityLevel(iEntityLevel);
		}
		
		// Get type of animation present in this entity
		if (name.trim().equalsIgnoreCase("animation"))
		{
			String sAnimType = atts.getValue("type");
			
			// Any type string that matches none of the names below falls back to idle. A missing
			// type attribute throws NullPointerException at the first equalsIgnoreCase.
			int iAnimType = CDefines.ANIM_TYPE_IDLE; 
			
			if (sAnimType.equalsIgnoreCase("ANIM_MOVE"))
			{
				iAnimType = CDefines.ANIM_TYPE_MOVE;
			}
			
			if (sAnimType.equalsIgnoreCase("ANIM_ATTACK"))
			{
				iAnimType = CDefines.ANIM_TYPE_ATTACK;
			}
			
			if (sAnimType.equalsIgnoreCase("ANIM_HIT"))
			{
				iAnimType = CDefines.ANIM_TYPE_HIT;
			}
			
			if (sAnimType.equalsIgnoreCase("ANIM_DIE"))
			{
				iAnimType = CDefines.ANIM_TYPE_DIE;
			}
			
			if (sAnimType.equalsIgnoreCase("ANIM_MOVE_LEFT"))
			{
				iAnimType = CDefines.ANIM_TYPE_MOVE_LEFT;
			}
			
			if (sAnimType.equalsIgnoreCase("ANIM_MOVE_RIGHT"))
			{
				iAnimType = CDefines.ANIM_TYPE_MOVE_RIGHT;
			}
			
			if (sAnimType.equalsIgnoreCase("ANIM_MOVE_UP"))
			{
				iAnimType = CDefines.ANIM_TYPE_MOVE_UP;
			}
			
			if (sAnimType.equalsIgnoreCase("ANIM_MOVE_DOWN"))
			{
				iAnimType = CDefines.ANIM_TYPE_MOVE_DOWN;
			}
			
			String sAnimName = atts.getValue("name");
			
			m_EntityData.addAnimation(sAnimName, iAnimType);
		}
		
		// Sound events: events associated with this entity that will make it play a sound
		if (name.trim().equalsIgnoreCase("sound_events"))
		{
			
		}
		
		// Check type of this sound event
		if (name.trim().equalsIgnoreCase("sound_event"))
		{
			
			// The value -1 marks an unrecognised type. String.valueOf turns a missing attribute
			// into the text "null", so the comparisons never see a null.
			byte iSndEventStyle = -1;
			
			//
			//	Check which sound event type this is
			//
			if (String.valueOf(atts.getValue("type")).equalsIgnoreCase("SOUND_EVENT_ONIDLE"))
				iSndEventStyle = CDefines.SOUND_EVENT_ONIDLE;
			if (String.valueOf(atts.getValue("type")).equalsIgnoreCase("SOUND_EVENT_ONMOVE"))
				iSndEventStyle = CDefines.SOUND_EVENT_ONMOVE;
			if (String.valueOf(atts.getValue("type")).equalsIgnoreCase("SOUND_EVENT_ONHIT"))
				iSndEventStyle = CDefines.SOUND_EVENT_ONHIT;
			if (String.valueOf(atts.getValue("type")).equalsIgnoreCase("SOUND_EVENT_ONFIRE"))
				iSndEventStyle = CDefines.SOUND_EVENT_ONFIRE;
			if (String.valueOf(atts.getValue("type")).equalsIgnoreCase("SOUND_EVENT_ONDIE"))
				iSndEventStyle = CDefines.SOUND_EVENT_ONDIE;
			if (String.valueOf(atts.getValue("type")).equalsIgnoreCase("SOUND_EVENT_ONSPECIAL"))
				iSndEventStyle = CDefines.SOUND_EVENT_ONSPECIAL;
			
			// Processing continues after the log, so a sound that resolves is still added with the
			// value -1.
			if (iSndEventStyle < 0)
			{
				CLog.log("CEntityXMLParser:: Error unknown sound type: "+atts.getValue("type"));
			}
			
			// Sound file
			String sSndFile = String.valueOf(atts.getValue("sound_file"));
			
			// The lookup uses the resource filename within the app package, and a negative ID
			// means the event is skipped. A missing sound_file becomes the filename "null".
			int iSoundID = CSound.getSoundIDbyResFilename(sSndFile, m_AndroidContext.getPackageName());
			if ( iSoundID < 0)
			{
				CLog.log("CEntityXMLParser:: Error - sound file: "+sSndFile+" not loaded");
			}
			else
			{
				m_EntityData.addSoundEvent(iSndEventStyle, iSoundID);
			}
			
		}
		
		// Check type of weapon fitted for this entity
		if (name.trim().equalsIgnoreCase("weapon"))
		{
			String sWeaponName = atts.getValue("name");
			// The level attribute is required. Each weapon element builds a CXMLWeaponReader,
			// which reads that weapon's own resource straight away, in the middle of this parse.
			Integer iWeaponLevel = Integer.valueOf(atts.getValue("level"));
			
			CXMLWeaponReader weaponReader = new CXMLWeaponReader(m_AndroidContext.getResources(), sWeaponName, m_AndroidContext.getPackageName());
			CWeaponData weaponData = weaponReader.getWeaponData();
			m_EntityData.addWeaponData(sWeaponName, iWeaponLevel, weaponData);
		}
		
		// Get collision shape information
		if (name.trim().equalsIgnoreCase("collision"))
		{
			// The shape stays null when coll_shape names none of the four shapes, and that null is
			// still stored on the entity. A missing coll_shape throws at the first comparison.
			CShape2D collShape = null;
			
			String sCollShape = atts.getValue("coll_shape");
			
			// Offset value (to be used with most shapes, will be used to offset the entire shape from the central position of the entity)
			CVector2D vecOffset = CMath2D.getVector2DFromXMLAttribute(atts, "offset");	
			
			//
			// - CRect
			//
			if (sCollShape.equalsIgnoreCase("ENTITY_RECT"))
			{
				// Rectangle shape 
				CVector2D vecSize = CMath2D.getVector2DFromXMLAttribute(atts, "size");
				
				// Adjust size by offset
				vecSize.adjustXY(vecOffset);
				
				// The rectangle gets the offset both as its constructor position and, through
				// setPositionOffset, as its position offset, after its size has been adjusted by
				// that offset.
				collShape = new CRect(vecOffset, vecSize);
				collShape.setPositionOffset(vecOffset.getX(), vecOffset.getY());
			}
		
			//
			// - CCircle
			//
			if (sCollShape.equalsIgnoreCase("ENTITY_CIRCLE"))
			{
				// Circle shape
				Float fRadius = Float.valueOf(atts.getValue("radius"));
				// The radius attribute is required, and the circle is placed at the offset.
				collShape = new CCircle(vecOffset, fRadius.floatValue());
				collShape.setPositionOffset(vecOffset.getX(), vecOffset.getY());
			}
			
			//
			// - CSeg2D
			//
			if (sCollShape.equalsIgnoreCase("ENTITY_SEG2D"))
			{
				// Segment shape 
				CVector2D vecP1 = CMath2D.getVector2DFromXMLAttribute(atts, "p1");
				// Both endpoints are adjusted by the offset before the segment is built.
				CVector2D vecP2 = CMath2D.getVector2DFromXMLAttribute(atts, "p2");
				
				// Adjust starting and ending point to offset
				vecP1.adjustXY(vecOffset);
				vecP2.adjustXY(vecOffset);
				
				collShape = new CSeg2D(vecP1, vecP2);
				collShape.setPositionOffset(vecOffset.getX(), vecOffset.getY());
			}
			
			//
			// - CVector2D
			//
			if (sCollShape.equalsIgnoreCase("ENTITY_VECTOR2D"))
			{
				// Vector shape 
				CVector2D vec = CMath2D.getVector2DFromXMLAttribute(atts, "vec");
				
				// Adjust to offset 
				vec.adjustXY(vecOffset);
				
				// A copy of the adjusted vector serves as the collision shape itself.
				collShape = new CVector2D(vec);
				collShape.setPositionOffset(vecOffset.getX(), vecOffset.getY());
			}
			
			// Set the collision shape in the entity data
			m_EntityData.setCollisionShape(collShape);
			
		} 
	
		// 
		// Initialize entity free mode generator rules values
		// 
		
		//
		// Freemode rules
		//
		if (name.trim().equalsIgnoreCase("freemode_rules"))
		{
			// Create the structure for rules
			m_EntityData.setFreeModeGeneratorRulesData(new CEntityFreeModeGeneratorRules());
		}
		
		//
		// Allowed movement types
		//
		if (name.trim().equalsIgnoreCase("allowed_move_types"))
		{
			// Get the types
			String sAllowedMoves = atts.getValue("move_type");
			// The list is split on single spaces, so "AI_MOVE_STRAIGHT AI_MOVE_HOVER" gives a
			// two-entry array. Doubled spaces give empty tokens, which match no name and stay 0,
			// as do unknown names. A missing move_type attribute throws NullPointerException.
			String[] sMoveType = sAllowedMoves.split(" ");
			byte nMovementType[] = new byte[sMoveType.length];
			for (int i=0; i<sMoveType.length; i++)
			{	
				// The array keeps the list order, so entry i holds the code for the i-th token.
				if (sMoveType[i].equalsIgnoreCase("AI_MOVE_STRAIGHT"))
				{
					nMovementType[i] = CDefines.AI_MOVE_STRAIGHT;
				}
				if (sMoveType[i].equalsIgnoreCase("AI_MOVE_STRAIGHT_TO_POINT"))
				{
					nMovementType[i] = CDefines.AI_MOVE_STRAIGHT_TO_POINT;
				}
				if (sMoveType[i].equalsIgnoreCase("AI_MOVE_HOVER"))
				{
					nMovementType[i] = CDefines.AI_MOVE_HOVER;
				}
				if (sMoveType[i].equalsIgnoreCase("AI_MOVE_KAMIKAZE"))
				{
					nMovementType[i] = CDefines.AI_MOVE_KAMIKAZE;
				}				
				if (sMoveType[i].equalsIgnoreCase("AI_MOVE_SINUSOIDAL"))
				{
					nMovementType[i] = CDefines.AI_MOVE_SINUSOIDAL;
				}
				if (sMoveType[i].equalsIgnoreCase("AI_MOVE_FROM_POINT_TO_POINT"))
				{
					nMovementType[i] = CDefines.AI_MOVE_FROM_POINT_TO_POINT;
				}
				
				if (sMoveType[i].equalsIgnoreCase("AI_MOVE_STATIC_ENTITY"))
				{
					nMovementType[i] = CDefines.AI_MOVE_STATIC_ENTITY;
				}
				
			}
			
			// Save the types array 
			m_EntityData.getFreeModeGeneratorRulesData().setAllowedMovements(nMovementType);
		} 
		
		//
		// Allowed velocity 
		//
		if (name.trim().equalsIgnoreCase("allowed_velocity"))
		{
			// The min and max values are passed as given, and both attributes are required.
			Float fMin = Float.valueOf(atts.getValue("min"));			
			Float fMax = Float.valueOf(atts.getValue("max"));
			m_EntityData.getFreeModeGeneratorRulesData().setAllowedVelocity(fMin, fMax);
		}
		
		//
		// Distance/movement length
		//
		if (name.trim().equalsIgnoreCase("allowed_distance"))
		{
			// Same pattern as the velocity range, applied to the movement length.
			Float fMin = Float.valueOf(atts.getValue("min"));			
			Float fMax = Float.valueOf(atts.getValue("max"));
			m_EntityData.getFreeModeGeneratorRulesData().setAllowedDistance(fMin, fMax);
		}
		
		//
		// Amplitude (for sinusoidal)
		//
		if (name.trim().equalsIgnoreCase("allowed_sinus_amplitude"))
		{
			// Same pattern again, for the sinusoidal amplitude range.
			Float fMin = Float.valueOf(atts.getValue("min"));			
			Float fMax = Float.valueOf(atts.getValue("max"));
			m_EntityData.getFreeModeGeneratorRulesData().setAllowedSinusAmplitude(fMin, fMax);
		}
		
		//
		// END OF Initialize entity free mode generator rules values
		//
	
	}
	
	/**
	 * None of the branches does anything, because no state is opened when an element starts and
	 * none needs closing here.
	 */
	@Override
	public void endElement(String uri, String name, String qName) throws SAXException
	{	
		if (name.trim().equalsIgnoreCase("animation"))
		{
			
		}
		
		if (name.trim().equalsIgnoreCase("sound_events"))
		{
		}
		
		if (name.trim().equalsIgnoreCase("sound_event"))
		{
		}
		
	}
	
	/**
	 * Text between tags is ignored, because every value is read from attributes.
	 */
	@Override
	public void characters(char ch[], int start, int length)
	{
	}
	
	/**
	 * Returns null if no unit element with both sprite sizes was seen.
	 */
	public CEntityData getEntityData()
	{
		return m_EntityData;
	}

	
	
}
