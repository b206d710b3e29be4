package Obdarix.AlienRescue.Ep1.GameEntities;

import Obdarix.ObdarixEngine.Entity.CEntityData;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Entity.CRenderableEntity;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Render.CTextRenderer;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CTimer;
import Obdarix.ObdarixEngine.Util.ITimerAlarmClient;

import android.text.TextUtils;

/**
 * Shows a sprite with a coloured text message for 3.5 seconds. The extra-data string is parsed
 * once resources are loaded. That parse sets the message, sprite, position, colour and sound, then
 * activates the entity. Activation registers it as an alarm client of the shared timer, and the
 * alarm destroys it. Until then, every frame draws the sprite and then the text.
 */
public class CTalkieEntity extends CRenderableEntity implements ITimerAlarmClient
{
	private static final long 	SHOW_TIME_LENGTH_MS  = 3500;
	private long				m_lShowTimeLenMs	   = 0;
	
	private String				m_sTextMessage		   	= "";
	
	/**
	 * White by default; replaced by the r,g,b fields of the extra data.
	 */
	float []					m_fTextColor	 	  	= {1.0f, 1.0f, 1.0f};
	
	private int					m_iSoundID		= -1;
	
	private CVector2D			m_vecTextPos;
	private CVector2D			m_vecScaleText;
	
	private CTimer				m_Timer;

	public CTalkieEntity(CVector2D vecPos, int nID, int nSpriteID, byte nType, byte nClassType, CEntityMovementData movementData, CEntityData entityData, byte nLayer, String sExtraData, CTimer timer)
	{
		super(vecPos, nID, nSpriteID, nType, nClassType, movementData, new CEntityData("entity_talkie", "", new CVector2D(CDefines.UNIT_VECTOR)), nLayer, sExtraData);
		m_Timer = timer;
		// Offset from the entity position, added once at setup: an entity at 100,200 puts its text
		// at 180,260.
		m_vecTextPos = new CVector2D(80, 60);
		m_vecScaleText = new CVector2D(0.5f, 0.5f);
	}

	@Override
	public void setupSpecificAfterResourcesLoaded(CSpriteManager resMgr,
			CAnimationManager animMgr)
	{
		// With no extra data the entity is never activated, so it never joins the timer or expires
		// by alarm.
		if(!TextUtils.isEmpty(m_sExtraData))
		{
			// extra data: message;sprite;x,y;r,g,b;sound
			String [] saExtraData = m_sExtraData.split(";");
			m_sTextMessage = saExtraData[0];

			// convert \n to real new line char
			m_sTextMessage = m_sTextMessage.replace("\\n", "\n");
			// convert \t to real tab
			m_sTextMessage = m_sTextMessage.replace("\\t", "\t");
			// get rid of the return chars
			m_sTextMessage = m_sTextMessage.replace("\\r", "");
			m_nSpriteID = resMgr.getStaticSpriteIDbyNameID(saExtraData[1]);
			
			String [] saPositions = saExtraData[2].split(",");
			// Integer.valueOf throws NumberFormatException if a coordinate is not a whole number.
			Integer nPosX = Integer.valueOf(saPositions[0]);
			Integer nPosY = Integer.valueOf(saPositions[1]);
			m_vecPos.setXY(nPosX.intValue(), nPosY.intValue());
			m_vecTextPos.adjustXY(m_vecPos);

			// convert string colors to floats
			String [] saRGBColor     = saExtraData[3].split(",");
			m_fTextColor[0] = Float.valueOf(saRGBColor[0]);
			m_fTextColor[1] = Float.valueOf(saRGBColor[1]);
			m_fTextColor[2] = Float.valueOf(saRGBColor[2]);			
			
			// try to get the sound filename and from it the sound ID
			m_iSoundID = CSound.getSoundIDbyResFilename(saExtraData[4]);
			// -1 is the not-found value checked here, so a missing sound just stays silent.
			if(m_iSoundID != -1)
			{
				CSound.play(m_iSoundID, 1, false);
			}
			
			// activate the entity on successful setup
			setActive((byte) 1);
		}
	}

	@Override
	public void update(long lTimerValue, CAnimationManager animMgr,
			CRenderJobBuffer renderBuffer)
	{
		// Drawn on layer 4 whatever layer was passed to the constructor.
		renderBuffer.changeElement(m_nSpriteID, m_vecPos, (byte) 4);
		// The colour is set on the shared renderer just before drawing, because other text drawn
		// in between may change it.
		CTextRenderer.setTextColor(m_fTextColor);
		CTextRenderer.drawText(m_sTextMessage, m_vecTextPos, m_vecScaleText, renderBuffer);
		update();
	}

	@Override
	public void setActive(byte nActivate)
	{
		if(nActivate == 1)
		{
			m_nActive = 1;
			// The show time is stored before registration, so getAlarmTimeMs already returns 3500
			// when the timer reads it.
			this.setAlarmTimeMs(SHOW_TIME_LENGTH_MS);
			m_Timer.addAlarmClient(this);
		}
		else
		{
			m_nActive = 0;
		}
	}

	@Override
	public void update()
	{
	}

	@Override
	public void updateAI()
	{
		
	}

	@Override
	public void updatePosition()
	{
		
	}

	@Override
	public void updatedNextPos(boolean bOk)
	{
		
	}
	@Override
	public long getAlarmTimeMs()
	{
		return m_lShowTimeLenMs;
	}

	@Override
	public void notifyAlarm()
	{
		// mark for destruction
		destroy();
	}
	
	@Override
	public void setAlarmTimeMs(long lTimerValueMs)
	{	
		m_lShowTimeLenMs = lTimerValueMs;
	}	
}
