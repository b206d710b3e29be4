/*
 * Holds a fixed-capacity table of texture animation sequences loaded from raw Android resources,
 * and hands out each slot index as that sequence's animation ID. Sequences are created from a
 * resource ID, or from a name and package resolved by Resources.getIdentifier.
 * addAnimationSequence then stores each one in the next free slot and stamps that ID on it.
 * Lookups by resource ID, assigned ID or name scan the table linearly and return null when nothing
 * matches.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Util.CLog;

import android.content.res.Resources;

public class CAnimationManager {
	
	private final Resources m_Resource;
	private final int m_iNumTotalAnimationSeq;
	private CTextureAnimationSequence[] m_AnimationSequences;
	/**
	 * Next free slot, and also the number of sequences added so far.
	 */
	private int m_iCurrentAnimIdx;
	
	
	public CAnimationManager( int iNumAnimations, 
							  Resources androidResource )
	{
		m_Resource = androidResource;
		m_iNumTotalAnimationSeq = iNumAnimations;
		m_AnimationSequences = new CTextureAnimationSequence[ m_iNumTotalAnimationSeq ];
		m_iCurrentAnimIdx = 0;
	}
	
	
	
	public CTextureAnimationSequence getAnimationSequenceByResID( int iResID )
	{
		CTextureAnimationSequence animSeq = null;
		
		// Empty slots are skipped and the first match wins.
		for( CTextureAnimationSequence as : m_AnimationSequences )
		{
			if( as != null && as.getResourceID() == iResID )
			{
				animSeq = as;
				break;
			}
		}
		
		return animSeq;
	}
	
	
	
	public CTextureAnimationSequence getAnimationSequenceByID( int iAnimID )
	{
		CTextureAnimationSequence animSeq = null;
		
		for( CTextureAnimationSequence as : m_AnimationSequences )
		{
			if( as != null && as.getID() == iAnimID )
			{
				animSeq = as;
				break;
			}
		}
		
		return animSeq;
	}
	
	
	
	public CTextureAnimationSequence getAnimationSequenceByName( String sResFilename, String sPackageName )
	{
		CTextureAnimationSequence animSeq = null;
		
		int iResID = m_Resource.getIdentifier( sResFilename, "raw", sPackageName );
		// getIdentifier returns 0 when no raw resource with that name exists in the package.
		if ( iResID == 0 )
		{
			CLog.log("CAnimationManager::getAnimationSequenceByName : Error getting resource " + sResFilename + " ,package " + sPackageName );
		}
		else
		{
			animSeq = getAnimationSequenceByResID( iResID );
		}
		
		return animSeq;
	}
	
	
	
	public int addAnimationSequence( CTextureAnimationSequence newAnimSequence )
	{
		int iAnimID = -1;
		
		if( m_iCurrentAnimIdx < m_iNumTotalAnimationSeq )
		{
			m_AnimationSequences[m_iCurrentAnimIdx] = newAnimSequence;
			// The ID equals the slot, so the third sequence added gets ID 2.
			m_AnimationSequences[m_iCurrentAnimIdx].setID( m_iCurrentAnimIdx );
			iAnimID = m_iCurrentAnimIdx;
			CLog.log("CAnimationManager::addAnimationSequence - Added sprite " + newAnimSequence.toString() + " at idx= " + m_iCurrentAnimIdx );
			m_iCurrentAnimIdx++;
		}
		else
		{
			// When the table is full, nothing is stored and -1 is returned.
			CLog.log("CAnimationManager::addAnimationSequence - Animations array full (" + m_iNumTotalAnimationSeq + " animations allocated)");
		}
		
		return iAnimID;
	}
	
	
	
	
	public int createAnimationSequence( int iResID )
	{
		CTextureAnimationSequence newAnimSeq = new CTextureAnimationSequence( m_Resource, iResID );
		return addAnimationSequence( newAnimSeq );
	}
	
	
	
	
	public int createAnimationSequence( String sResFilename, String sPackageName )
	{
		int iAnimID = -1;
		
		int iResID = m_Resource.getIdentifier( sResFilename, "raw", sPackageName );
		if ( iResID == 0 )
		{
			CLog.log("CAnimationManager::createAnimationSequence : Error getting resource " + sResFilename + " ,package " + sPackageName );
		}
		else
		{
			iAnimID = createAnimationSequence( iResID );
		}
		
		return iAnimID;
	}
	
	
}
