/*
 * Draws one sprite quad whose texture coordinates come from a CTextureAnimationSequence, with a
 * separate texture-coordinate buffer object for each named animation. The constructor maps each
 * local animation name to the sequence's global ID and builds all UV buffers. After that, the
 * update overloads turn an animation ID or name into a local index and call drawVBO, which picks
 * the frame by offsetting into that animation's buffer. Vertex buffer, texture ID and color come
 * from the inherited static sprite, and the GL calls go through the inherited m_OpenGL, so they
 * need its context current.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class CAnimatedSpriteVBO extends CStaticSpriteVBO implements IAnimatedSprite
{


	private final CTextureAnimationSequence m_AnimationSeq;

	/**
	 * Local animation names; the index in this array is the local index shared with
	 * m_iAnimationsID and m_textureVBOs.
	 */
	private final String[] m_sAnimations;
	
	// This stores the number of animations that can be played using this sprite
	protected final int m_iNumAnimations;
	
	// Global animation ID of each local animation
	private final int[] m_iAnimationsID;
	// This stores the texture buffer of each animation that can be played using
	// this sprite
	protected int[] m_textureVBOs;
	
	protected String m_sTextureFilename;


	public CAnimatedSpriteVBO( int textureIDOpenGL,
							GL10 gl,
							int iSpriteID,
							CTextureAnimationSequence animSequence,
							String[] sAnimations,
							CVector2D vecSpriteSize )
	{
		super( textureIDOpenGL, gl, iSpriteID, vecSpriteSize );
		
		m_AnimationSeq = animSequence;
		// Cloned so later edits to the caller's array cannot change the local index mapping.
		m_sAnimations = sAnimations.clone();
		m_iNumAnimations = m_sAnimations.length;
		m_iAnimationsID = new int[m_iNumAnimations];
		for( int i = 0; i < m_iNumAnimations; i++ )
			m_iAnimationsID[i] = m_AnimationSeq.getAnimationIDByString( m_sAnimations[i] );
		
		m_textureVBOs = new int[m_iNumAnimations];
		
		m_sTextureFilename = animSequence.getTextureFilename();
		
		// Must follow the allocation of m_textureVBOs, which this call fills.
		buildTextureBuffers();
		
	}
	
	
	public CAnimatedSpriteVBO( int textureIDOpenGL,
							GL10 gl,
							int iSpriteID,
							CTextureAnimationSequence animSequence,
							String[] sAnimations )
	{
		// Uses the sequence's frame size as the quad size.
		this( textureIDOpenGL, gl, iSpriteID, animSequence, sAnimations, animSequence.getFrameSpriteSize() );
	}
	
	
	public CAnimatedSpriteVBO( GL10 gl,
							int iSpriteID,
							CTextureAnimationSequence animSequence,
							String[] sAnimations )
	{
		this( animSequence.getTextureID(), gl, iSpriteID, animSequence, sAnimations );
	}
	
	
	public CAnimatedSpriteVBO( GL10 gl,
								int iSpriteID,
								CTextureAnimationSequence animSequence,
								String[] sAnimations,
								CVector2D vecSpriteSize )
	{
		this( animSequence.getTextureID(), gl, iSpriteID, animSequence, sAnimations, vecSpriteSize );
	}
	
	
	
	@Override
	public void update()
	{
		// Always draws frame 0 of the first local animation.
		drawVBO( 0, 0 );
	}
	
	
	
	@Override
	public void update( int iCurrentAnimationID, int iCurrentFrame ) 
	{
		// An ID not found among the local animations falls back to local animation 0.
		int iLocalAnimationID = 0;
		for( int i = 0; i < m_iNumAnimations; i++ )
		{
			if ( m_iAnimationsID[i] == iCurrentAnimationID )
			{
				iLocalAnimationID = i;
				break;
			}
		}
		
		drawVBO( iLocalAnimationID, iCurrentFrame );
	}
	
	
	public void update( String sCurrentAnimation, int iCurrentFrame )
	{
		// Same fallback as the ID overload: an unknown name draws local animation 0.
		int iLocalAnimationID = 0;
		for( int i = 0; i < m_iNumAnimations; i++ )
		{
			if ( m_sAnimations[i].equals( sCurrentAnimation ) )
			{
				iLocalAnimationID = i;
				break;
			}
		}
		
		drawVBO( iLocalAnimationID, iCurrentFrame );
	}
	
	
	
	public void drawVBO( int iAnimation, int iFrame )
	{
		m_OpenGL.glColor4f( m_fColorRed, m_fColorGreen, m_fColorBlue, m_fColorAlpha );

		CTextureManager.selectTexture( m_iTextureIDOpenGL );		

		// Write the vertex coordinates
		m_OpenGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, m_vertexVBO );
		m_OpenGL.glVertexPointer( 3, GL10.GL_FLOAT, 0, 0 );
		
		//Write the texture coordinates to point the correct frame of the animation sequence
		int iOffset = iFrame * 32;
		m_OpenGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, m_textureVBOs[iAnimation] );
		m_OpenGL.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, iOffset );

		//Draw the primitives from the vertex array
		m_OpenGL.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, CDefines.NUM_VERTEX_PER_QUAD_TRIANGLE_STRIP );
		
		//Unbind the buffers
		m_OpenGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
		// Clearing both bindings keeps later draws from reading this sprite's buffers.
		m_OpenGL.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, 0 );
	}
	
	
	
	
	public void buildTextureBuffers()
	{
		for( int i = 0; i < m_iNumAnimations; i++ )
		{
			float[] textureBuffer = m_AnimationSeq.getTextureUVBufferFromSingleAnimation( m_sAnimations[i] );
			int[] buffer = new int[1];  // Array for 1 return ID
			
			// Setup for the drawing of the texture buffer
			ByteBuffer tbb = ByteBuffer.allocateDirect( textureBuffer.length * CDefines.FLOAT_SIZE_IN_BYTES ); // 4 bytes for float
			tbb.order( ByteOrder.nativeOrder() );
			
			FloatBuffer lTexCoordBuffer = tbb.asFloatBuffer();
			lTexCoordBuffer.put( textureBuffer );
			((Buffer) lTexCoordBuffer).position( 0 );
			
			
			// Generate a VBO for the tex coord buffer, then put the floats into it.
			m_OpenGL.glGenBuffers( 1, buffer, 0 );
			// Each animation gets its own buffer object, stored at its local index.
			m_textureVBOs[i] = buffer[0]; 
			m_OpenGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, m_textureVBOs[i] );
			
			// Size in bytes, for example 48 floats give 192 bytes.
			int texSize = lTexCoordBuffer.capacity() * CDefines.FLOAT_SIZE_IN_BYTES; // floats again
			m_OpenGL.glBufferData( GL11.GL_ARRAY_BUFFER, texSize, lTexCoordBuffer, GL11.GL_STATIC_DRAW );
			
			// Check for errors
			int error = m_OpenGL.glGetError();
			// A failure is only logged, and the loop goes on with the next animation.
			if( error != GL10.GL_NO_ERROR )
				CLog.log( "CAnimatedSpriteVBO::buildTextureBuffers error creating tex coord VBO for animation " + m_sAnimations[i] );
		}
	}
	
	
	public CTextureAnimationSequence getAnimationSequence()
	{
		return m_AnimationSeq;
	}
	
	
	public String getTextureFilename()
	{
		return m_sTextureFilename;
	}
	
	
	public void setTextureFilename( String sTexFilename )
	{
		m_sTextureFilename = sTexFilename;
	}
	
}
