/*
 * Holds one frame's sprite draw jobs as a Vector of CRenderElement slots that are allocated up
 * front and reused in place. A producer calls emptyBuffer to rewind the write cursor
 * m_iNumCurrElements to zero, fills slots in order through the changeElement overloads, then calls
 * setBufferFull(true), which stamps the time and sorts the written slots by ascending render
 * layer. getNumElements and getElement expose the written slots, and the full and consumed flags
 * are only stored and read, so callers coordinate through them. The addElement overloads instead
 * append newly allocated elements, limited by the same counter, and clearBuffer drops every slot
 * so that only appending works afterwards.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

import android.os.SystemClock;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class CRenderJobBuffer {
	
	/**
	 * Backing store; slots past m_iNumCurrElements keep data from earlier frames until
	 * changeElement overwrites them in place.
	 */
	private Vector<CRenderElement> m_RenderElements = null;
	/**
	 * Shared default scale of (1,1); every element given the default scale holds this same
	 * reference, so changing its contents would change all of them.
	 */
	private CVector2D m_vecUnit = new CVector2D(1.f,1.f);
	/**
	 * Set from SystemClock.uptimeMillis, milliseconds since boot, each time the buffer is marked
	 * full.
	 */
	private long m_lTimestamp = 0;
	private long m_lDeltaTime = 0;
	/**
	 * Write cursor and count of valid elements: changeElement writes at this index, addElement is
	 * limited by it, and emptyBuffer or clearBuffer reset it to zero.
	 */
	private int m_iNumCurrElements;
	private boolean m_bBufferFull;
	/**
	 * True at construction and after clearBuffer, false after emptyBuffer; otherwise changed only
	 * through setBufferConsumed.
	 */
	private boolean m_bBufferConsumed;
	
	//Comparator used to sort the render buffer //
	Comparator<CRenderElement> m_ZLayerComparator = new ComparatorZLayer();
	
	/**
	 * Orders elements by ascending render layer: a negative result means object1 is on a lower
	 * layer than object2.
	 */
	class ComparatorZLayer implements Comparator<CRenderElement>
	{
		@Override
		public int compare(CRenderElement object1, CRenderElement object2) {
			return (object1.m_nRenderLayer - object2.m_nRenderLayer);
		}
	}
	
	public CRenderJobBuffer()
	{
		// Initial capacity only; the Vector is still empty until the loop below fills it.
		m_RenderElements = new Vector<CRenderElement>(CDefines.MAX_NUM_RENDERABLE_ELEMENTS);
		
		//Ensure there's enough space for 256 elements (sprites)
		m_iNumCurrElements = 0;
		m_bBufferFull = false;
		m_bBufferConsumed = true;
		// Each call appends a default element (sprite 0, unit-vector position, unit scale, not
		// animated) and bumps the counter, so construction ends with the count at the maximum and
		// changeElement fails until emptyBuffer rewinds it. m_vecUnit is already set here because
		// field initialisers run before the constructor body.
		for (int i = 0; i < CDefines.MAX_NUM_RENDERABLE_ELEMENTS; i++)
			addElement(0, CDefines.UNIT_VECTOR);
	}
	
	/**
	 * Appends a newly allocated element animated by name; position and scale are stored by
	 * reference. Fails once the counter has reached the maximum, whatever the Vector's size.
	 * Layer, rotation and color are left as CRenderElement initialises them.
	 */
	public boolean addElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, boolean bIsAnimated, String sAnimationName, int iAnimationFrame)
	{
		boolean bResult = false;
		
		if( m_iNumCurrElements < CDefines.MAX_NUM_RENDERABLE_ELEMENTS )
		{
			CRenderElement renderElement = new CRenderElement();
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = vecScale; 
			renderElement.m_bIsAnimated = bIsAnimated; 
			renderElement.m_sAnimationName = sAnimationName; 
			renderElement.m_iAnimationFrame = iAnimationFrame;
		
			// Vector.add always returns true, so every append that passes the limit check
			// increments the counter.
			if(m_RenderElements.add(renderElement))
			{
				m_iNumCurrElements++;
				bResult = true;
			}
		}
		
		return (bResult);
	}
	
	/**
	 * Add a new animated element to the current RenderJobBuffer
	 * @param iSpriteID Sprite ID in the SpriteManager
	 * @param vecPos Position in the world
	 * @param vecScale Scale in world units (1 = 1 pixel)
	 * @param bAnimated Whether the addressed sprite is in the sprite sheet or not
	 * @param iAnimID Animation ID to use (if bAnimated == true)
	 * @param iAnimFrame Animation frame (if bAnimated == true)
	 * @return True if the job was added to the buffer, false otherwise
	 */
	public boolean addElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, boolean bAnimated, int iAnimID, int iAnimFrame)
	{
		boolean bResult = false;
		
		// Same limit and by-reference storage as the named-animation overload above; the animation
		// is chosen by numeric ID instead of by name.
		if( m_iNumCurrElements < CDefines.MAX_NUM_RENDERABLE_ELEMENTS )
		{
			CRenderElement renderElement = new CRenderElement();
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = vecScale; 
			renderElement.m_bIsAnimated = bAnimated; 
			renderElement.m_iAnimationID = iAnimID; 
			renderElement.m_iAnimationFrame = iAnimFrame;
		
			if(m_RenderElements.add(renderElement))
			{
				m_iNumCurrElements++;
				bResult = true;
			}
		}
		
		return (bResult);
	}

	/**
	 * Add a new object to the current RenderJobBuffer
	 * @param iSpriteID Sprite ID
	 * @param vecPos Position in world
	 * @return TRUE if successfully added, FALSE otherwise
	 */
	public boolean addElement( int iSpriteID, CVector2D vecPos )
	{
		// Not animated, with the shared unit scale and animation ID and frame 0.
		return (addElement(iSpriteID, vecPos, m_vecUnit, false, 0, 0));
	}
	
	/**
	 * Add a new animated object to the current RenderJobBuffer
	 * @param iSpriteID Sprite ID
	 * @param vecPos Position in world
	 * @param iAnimID Animation ID 
	 * @param iAnimFrame Animation frame
	 * @return TRUE if successfully added, FALSE otherwise
	 */
	public boolean addElement( int iSpriteID, CVector2D vecPos, int iAnimID, int iAnimFrame )
	{
		return (addElement(iSpriteID, vecPos, m_vecUnit, true, iAnimID, iAnimFrame));
	}

	public boolean addElement( int iSpriteID, CVector2D vecPos, boolean bAnimated, int iAnimID, int iAnimFrame)
	{
		return (addElement(iSpriteID, vecPos, m_vecUnit, bAnimated, iAnimID, iAnimFrame));
	}	
	
	/**
	 * Removes every slot as well as resetting the counter, so afterwards changeElement returns
	 * false (the Vector size is zero) until addElement appends again; the buffer is flagged
	 * consumed.
	 */
	public void clearBuffer()
	{
		if(m_RenderElements!=null)
		{
			m_RenderElements.clear();
			m_iNumCurrElements = 0;
			m_bBufferFull = false;
			m_bBufferConsumed = true;
		}
	}
	
	/**
	 * Keeps all slots allocated and only rewinds the cursor, so the next frame overwrites them in
	 * place with changeElement; the buffer is flagged not yet consumed.
	 */
	public void emptyBuffer()
	{
		if(m_RenderElements!=null)
		{
			m_iNumCurrElements = 0;
			m_bBufferFull = false;
			m_bBufferConsumed = false;
		}		
	}	
	
	/**
	 * Overwrites the slot at the cursor with a static sprite at unit scale, no rotation and opaque
	 * white (all four color components 1), then advances the cursor. Returns false once the cursor
	 * reaches the Vector size, e.g. with 4 slots the fifth call in a frame fails.
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, byte nLayer)
	{
		boolean bResult = true;
		
		if(m_iNumCurrElements < m_RenderElements.size())
		{
			// Fields not assigned below, such as the post-rotation offset and animation name, keep
			// whatever this slot held before.
			CRenderElement renderElement = m_RenderElements.elementAt(m_iNumCurrElements);
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = m_vecUnit; 
			renderElement.m_fRotateAngle = 0.f; 
			renderElement.m_nRenderLayer = nLayer;
			renderElement.m_bIsAnimated = false; 
			renderElement.m_iAnimationID = 0; 
			renderElement.m_iAnimationFrame = 0;
			renderElement.m_fColor[0] = 1.f;
			renderElement.m_fColor[1] = 1.f;
			renderElement.m_fColor[2] = 1.f;
			renderElement.m_fColor[3] = 1.f;
			m_iNumCurrElements++;
		}
		else
			bResult = false;
		
		return (bResult);
		
	}
	
	/**
	 * Like the three-argument form, but with a caller-supplied scale stored by reference.
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, byte nLayer)
	{
		boolean bResult = true;
		
		if(m_iNumCurrElements < m_RenderElements.size())
		{
			CRenderElement renderElement= m_RenderElements.elementAt(m_iNumCurrElements);
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = vecScale; 
			renderElement.m_fRotateAngle = 0.f; 
			renderElement.m_nRenderLayer = nLayer;
			renderElement.m_bIsAnimated = false; 
			renderElement.m_iAnimationID = 0; 
			renderElement.m_iAnimationFrame = 0;
			renderElement.m_fColor[0] = 1.f;
			renderElement.m_fColor[1] = 1.f;
			renderElement.m_fColor[2] = 1.f;
			renderElement.m_fColor[3] = 1.f;
			m_iNumCurrElements++;
		}
		else
			bResult = false;
		
		return (bResult);
		
	}

	
	/**
	 * Static sprite with rotation; the post-rotation offset is stored as given, and the delegating
	 * overload below passes null for it.
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotateAngle, CVector2D vecPostRotOffset, byte nLayer)
	{
		boolean bResult = true;
		
		if(m_iNumCurrElements < m_RenderElements.size())
		{
			CRenderElement renderElement= m_RenderElements.elementAt(m_iNumCurrElements);
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = vecScale; 
			renderElement.m_fRotateAngle = fRotateAngle; 
			renderElement.m_vecPostRotOffset = vecPostRotOffset;
			renderElement.m_nRenderLayer = nLayer;
			renderElement.m_bIsAnimated = false; 
			renderElement.m_iAnimationID = 0; 
			renderElement.m_iAnimationFrame = 0;
			renderElement.m_fColor[0] = 1.f;
			renderElement.m_fColor[1] = 1.f;
			renderElement.m_fColor[2] = 1.f;
			renderElement.m_fColor[3] = 1.f;
			m_iNumCurrElements++;
		}
		else
			bResult = false;
		
		return (bResult);
		
	}

	
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotateAngle, byte nLayer)
	{
		return changeElement(iSpriteID, vecPos, vecScale, fRotateAngle, null, nLayer);	
	}	
	
	
	/**
	 * Animated by name at unit scale and no rotation; the animation ID and post-rotation offset
	 * are not assigned, so they keep the slot's previous values.
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, byte nLayer, String sAnimName, int iAnimFrame )
	{
		boolean bResult = true;
		
		if(m_iNumCurrElements < m_RenderElements.size())
		{
			CRenderElement renderElement = m_RenderElements.elementAt(m_iNumCurrElements);
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = m_vecUnit; 
			renderElement.m_fRotateAngle = 0.f; 
			renderElement.m_nRenderLayer = nLayer;
			renderElement.m_bIsAnimated = true; 
			renderElement.m_sAnimationName = sAnimName; 
			renderElement.m_iAnimationFrame = iAnimFrame;
			renderElement.m_fColor[0] = 1.f;
			renderElement.m_fColor[1] = 1.f;
			renderElement.m_fColor[2] = 1.f;
			renderElement.m_fColor[3] = 1.f;
			m_iNumCurrElements++;
		}
		else
			bResult = false;
		
		return (bResult);
		
	}
	
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotateAngle, byte nLayer, String sAnimName, int iAnimFrame )
	{
		// Delegates with a null post-rotation offset.
		return changeElement(iSpriteID, vecPos, vecScale, fRotateAngle, null, nLayer, sAnimName, iAnimFrame);
	}
	
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotateAngle, byte nLayer, float[] fColor, String sAnimName, int iAnimFrame )
	{
		// Delegates with a null post-rotation offset, keeping the caller's color.
		return changeElement(iSpriteID, vecPos, vecScale, fRotateAngle, null, nLayer, fColor, sAnimName, iAnimFrame);
	}
	
	/**
	 * Full named-animation form with rotation and offset; color is reset to opaque white.
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotateAngle, CVector2D vecPostRotOffset, byte nLayer, String sAnimName, int iAnimFrame )
	{
		boolean bResult = true;
		
		if(m_iNumCurrElements < m_RenderElements.size())
		{
			CRenderElement renderElement= m_RenderElements.elementAt(m_iNumCurrElements);
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = vecScale; 
			renderElement.m_fRotateAngle = fRotateAngle; 
			renderElement.m_vecPostRotOffset = vecPostRotOffset;
			renderElement.m_nRenderLayer = nLayer;
			renderElement.m_bIsAnimated = true; 
			renderElement.m_sAnimationName = sAnimName; 
			renderElement.m_iAnimationFrame = iAnimFrame;
			renderElement.m_fColor[0] = 1.f;
			renderElement.m_fColor[1] = 1.f;
			renderElement.m_fColor[2] = 1.f;
			renderElement.m_fColor[3] = 1.f;
			m_iNumCurrElements++;
		}
		else
			bResult = false;
		
		return (bResult);
		
	}	

	/**
	 * Copies the first four entries of fColor into the element's own color array rather than
	 * storing the caller's array. fColor needs at least four entries, and a null array throws
	 * NullPointerException.
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotateAngle, CVector2D vecPostRotOffset, byte nLayer, float[] fColor, String sAnimName, int iAnimFrame )
	{
		boolean bResult;
		
		if(m_iNumCurrElements < m_RenderElements.size())
		{
			CRenderElement renderElement = m_RenderElements.elementAt(m_iNumCurrElements);
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = vecScale; 
			renderElement.m_fRotateAngle = fRotateAngle; 
			renderElement.m_vecPostRotOffset = vecPostRotOffset;
			renderElement.m_nRenderLayer = nLayer;
			renderElement.m_bIsAnimated = true; 
			renderElement.m_sAnimationName = sAnimName; 
			renderElement.m_iAnimationFrame = iAnimFrame;
			renderElement.m_fColor[0] = fColor[0];
			renderElement.m_fColor[1] = fColor[1];
			renderElement.m_fColor[2] = fColor[2];
			renderElement.m_fColor[3] = fColor[3];
			m_iNumCurrElements++;
			bResult = true;
		}
		else
			bResult = false;
		
		return (bResult);
	}
	
	/**
	 * Animated by numeric ID with the given scale and no rotation; the animation name is left as
	 * the slot held it.
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, byte nLayer, int iAnimationID, int iAnimFrame )
	{
		boolean bResult = true;
		
		if(m_iNumCurrElements < m_RenderElements.size())
		{
			CRenderElement renderElement= m_RenderElements.elementAt(m_iNumCurrElements);
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = vecScale; 
			renderElement.m_fRotateAngle = 0.f; 
			renderElement.m_nRenderLayer = nLayer;
			renderElement.m_bIsAnimated = true; 
			renderElement.m_iAnimationID = iAnimationID; 
			renderElement.m_iAnimationFrame = iAnimFrame;
			renderElement.m_fColor[0] = 1.f;
			renderElement.m_fColor[1] = 1.f;
			renderElement.m_fColor[2] = 1.f;
			renderElement.m_fColor[3] = 1.f;
			m_iNumCurrElements++;
		}
		else
			bResult = false;
		
		return (bResult);
		
	}
	
	/**
	 * Change the animated element in the current position of the buffer to the selected sprite. Do not use in conjunction with addElement.
	 * @param iSpriteID Sprite ID
	 * @param vecPos Destination position
	 * @param nLayer Render layer
	 * @param iAnimationID Animation ID
	 * @param iAnimFrame Animation Frame
	 * @return TRUE iff success, FALSE otherwise
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, byte nLayer, int iAnimationID, int iAnimFrame )
	{
		// Unit-scale shortcut for the ID-animated form above.
		return (changeElement(iSpriteID, vecPos, m_vecUnit, nLayer, iAnimationID, iAnimFrame));
	}	
	
	
	/**
	 * Same as the ID-animated form above, but copies a four-entry color from fColor instead of
	 * resetting to white.
	 */
	public boolean changeElement( int iSpriteID, CVector2D vecPos, CVector2D vecScale, byte nLayer, float[] fColor,int iAnimationID, int iAnimFrame )
	{
		boolean bResult = true;
		
		if(m_iNumCurrElements < m_RenderElements.size())
		{
			CRenderElement renderElement = m_RenderElements.elementAt(m_iNumCurrElements);
			renderElement.m_iSpriteID = iSpriteID; 
			renderElement.m_vecPos = vecPos; 
			renderElement.m_vecScale = vecScale; 
			renderElement.m_fRotateAngle = 0.f; 
			renderElement.m_nRenderLayer = nLayer;
			renderElement.m_bIsAnimated = true; 
			renderElement.m_iAnimationID = iAnimationID; 
			renderElement.m_iAnimationFrame = iAnimFrame;
			renderElement.m_fColor[0] = fColor[0];
			renderElement.m_fColor[1] = fColor[1];
			renderElement.m_fColor[2] = fColor[2];
			renderElement.m_fColor[3] = fColor[3];
			m_iNumCurrElements++;
		}
		else
			bResult = false;
		
		return (bResult);
		
	}	
	
	/**
	 * Count of written elements, which is also the next write index; slots beyond it are stale.
	 */
	public int getNumElements()
	{
		return (m_iNumCurrElements);
	}	
	
	/**
	 * Not checked against the count: indices below the Vector size but past the count return stale
	 * slots, and larger ones make Vector.elementAt throw ArrayIndexOutOfBoundsException.
	 */
	public CRenderElement getElement( int iElemIdx )
	{
		return ( m_RenderElements.elementAt(iElemIdx) );
	}

	public void setBufferFull(boolean bBufferFull) { 
		m_bBufferFull = bBufferFull; 
		
		// Only marking the buffer full stamps and sorts; passing false just clears the flag and
		// keeps the previous timestamp.
		if (m_bBufferFull)
		{
			// Set the timestamp //
			m_lTimestamp = SystemClock.uptimeMillis();
			// After this, getElement from index 0 upward yields elements from the lowest layer to
			// the highest.
			sortRenderBufferByZLayer();
		}
		
	}

	public boolean getBufferFull() {
		return m_bBufferFull;
	}

	public boolean getBufferConsumed() {
		return m_bBufferConsumed;
	}

	public void setBufferConsumed(boolean bufferConsumed) {
		m_bBufferConsumed = bufferConsumed;
	}
	
	// Exchange sort of the active elements by ascending render layer //
	private void sortRenderBufferByZLayer()
	{
		int idx;
		int idx2;
		
		// Each outer pass leaves the smallest remaining layer at idx. E.g. layers [2,0,1]: with
		// idx 0, index 1 swaps in to give [0,2,1]; with idx 1, index 2 swaps in to give [0,1,2].
		// Quadratic and not stable: [1a,1b,0] ends as [0,1b,1a]. With zero or one element nothing
		// runs.
		for (idx = 0;idx < m_iNumCurrElements-1; idx++)
		{
			for (idx2 = idx+1;idx2 < m_iNumCurrElements; idx2++)
			{
				if (m_RenderElements.elementAt(idx2).m_nRenderLayer < m_RenderElements.elementAt(idx).m_nRenderLayer)
				{
					// Swaps the element references inside the Vector; no element data is copied.
					Collections.swap(m_RenderElements, idx, idx2);
				}
			}
		}
	}

	/**
	 * Uptime in milliseconds when the buffer was last marked full, or 0 if it never was.
	 */
	public long getTimestamp()
	{
		return m_lTimestamp;
	}

	/**
	 * Only stored here; nothing else in this class reads it besides getDeltaTime.
	 */
	public void setDeltaTime(long lDeltaTime) {
		m_lDeltaTime = lDeltaTime;
	}

	public long getDeltaTime()
	{
		return m_lDeltaTime;
	}
	
	/**
	 * Return a readable string representation of the stored objects
	 */
	@Override
	public String toString()
	{
		String sRet = m_lTimestamp + " :: " + super.toString();
		
		// Walks every slot in the Vector, including stale ones past the count, so the output can
		// show data from earlier frames.
		for (CRenderElement elem : m_RenderElements)
		{
			sRet += "\n\t\t" + elem.toString();
		}
		
		return sRet;
	}
	
}
