package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class CStaticSpriteVBO extends CSpriteVBO {
	
	/**
	 * UV pairs copied from the caller; 8 floats describe one quad.
	 */
	protected float[] m_fTextureBuffer = new float[CDefines.UV_TEX_COORDS_PER_QUAD];
	
	/**
	 * Creates a new sprite that will be drawn as a flat surface (2 triangles)
	 * 
	 * @param textureIDOpenGL The texture ID from the TextureManager.
	 * @param oGL		Valid {@link GL11} instance.
	 * @param iSpriteID Unique ID for the sprite.
	 */
	public CStaticSpriteVBO(int textureIDOpenGL, GL10 oGL, int iSpriteID) {
		// No pixel size is set before buildBuffers here, so the quad uses the size fields as
		// CSprite leaves them.
		super(textureIDOpenGL, oGL, iSpriteID);
		
		float[] fTextureCoords = new float[CDefines.UV_TEX_COORDS_PER_QUAD];
		fTextureCoords[0] = 0.0f;		fTextureCoords[1] = 0.0f;
		fTextureCoords[2] = 0.0f;		fTextureCoords[3] = 1.0f;
		fTextureCoords[4] = 1.0f;		fTextureCoords[5] = 0.0f;
		fTextureCoords[6] = 1.0f;		fTextureCoords[7] = 1.0f;
		
		setTextureCoords(fTextureCoords);
		buildBuffers();
		
	}
	
	/**
	 * Creates a new sprite that will be drawn as a flat surface (2 triangles), using 
	 * the standard texture coordinates (0,0); (0,1); (1,0); (1,1);
	 * 
	 * @param textureIDOpenGL The texture ID from the TextureManager.
	 * @param oGL		Valid {@link GL11} instance.
	 * @param iSpriteID Unique ID for the sprite.
	 * @param vecSpriteSize	Width & Height for the image, in pixels.
	 */
	public CStaticSpriteVBO(int textureIDOpenGL, GL10 oGL, int iSpriteID, CVector2D vecSpriteSize) {
		super(textureIDOpenGL, oGL, iSpriteID);
		// The size must be set before buildBuffers, which reads it. Fractions are truncated: 31.9
		// becomes 31.
		setSizePixels((int)vecSpriteSize.getX(), (int)vecSpriteSize.getY());
		
		float[] fTextureCoords = new float[CDefines.UV_TEX_COORDS_PER_QUAD];
		fTextureCoords[0] = 0.0f;		fTextureCoords[1] = 0.0f;
		fTextureCoords[2] = 0.0f;		fTextureCoords[3] = 1.0f;
		fTextureCoords[4] = 1.0f;		fTextureCoords[5] = 0.0f;
		fTextureCoords[6] = 1.0f;		fTextureCoords[7] = 1.0f;
		
		setTextureCoords(fTextureCoords);
		buildBuffers();
		
	}

	
	/** static sprite constructor with texture coordinates */
	public CStaticSpriteVBO(int textureIDOpenGL, GL10 oGL, int iSpriteID, float[] fTexCoordsUV) {
		super(textureIDOpenGL, oGL, iSpriteID);
		setTextureCoords(fTexCoordsUV);
		buildBuffers();
	}
	
	/**
	 * Creates a new sprite that will be drawn as a flat surface (2 triangles), with a given texture 
	 * clipping area <b>fTexCoordsUV</b>, and size <b>vecSpriteSize</b> (in pixels).
	 * 
	 * @param textureIDOpenGL The texture ID from the TextureManager.
	 * @param oGL		Valid {@link GL11} instance.
	 * @param iSpriteID Unique ID for the sprite.
	 * @param fTexCoordsUV	Texture coords for a 2D texture (between 0.0f and 1.0f for (u,v) )
	 * @param vecSpriteSize	Width & Height for the image, in pixels.
	 */
	public CStaticSpriteVBO(int textureIDOpenGL, GL10 oGL, int iSpriteID, float[] fTexCoordsUV, CVector2D vecSpriteSize) {
		super(textureIDOpenGL, oGL, iSpriteID);
		setSizePixels((int)vecSpriteSize.getX(), (int)vecSpriteSize.getY());
		setTextureCoords(fTexCoordsUV);
		buildBuffers();	
	}

	
	/**
	 * Sets a new set of texture UV coordinates. 
	 * @param fTexCoordsUV
	 */
	@Override
	public void setTextureCoords(float[] fTexCoordsUV) {
		
		// A copy, so later changes to the caller's array have no effect. What is drawn changes
		// only after buildBuffers runs again.
		m_fTextureBuffer = new float[fTexCoordsUV.length];
		
		for(int i=0; i < fTexCoordsUV.length; i++) {
			m_fTextureBuffer[i] = fTexCoordsUV[i];
		}
		
	}
	
	@Override
	public void buildBuffers() {

		// 3D coordinates for simple flat sprite - a quad produced by gl TRIANGLE_STRIP
		float[] vertices = {	
					0.0f,	 		0.0f,		0.0f, //x, y, z
					0.0f, 			m_iHeightPixels,	0.0f, //x, y, z
					m_iWidthPixels, 0.0f,				0.0f, //x, y, z
					m_iWidthPixels, m_iHeightPixels,	0.0f //x, y, z
		};
		
		buildBuffers(vertices, m_fTextureBuffer);
		
	}
	
	public void buildBuffers(float[] verticesBuffer, float[] textureBuffer) {
		
		/////////////  VERTEX ///////////
		
		// Set up vertex buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(verticesBuffer.length * CDefines.FLOAT_SIZE_IN_BYTES);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer lVertexBuffer = vbb.asFloatBuffer();
		lVertexBuffer.put(verticesBuffer);
		// Rewind so glBufferData reads from the first float.
		lVertexBuffer.position(0);
		
		// A rebuild first deletes the buffers of the previous build.
		if (m_vertexVBO != 0)
			m_OpenGL.glDeleteBuffers(2, new int[] {m_vertexVBO, m_textureVBO}, 0);
		
		//	Create the VBOs
		int[] buffer = new int[1];
		m_OpenGL.glGenBuffers(1, buffer, 0);
		m_vertexVBO = buffer[0];
		
		//	Vertices
		m_OpenGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, m_vertexVBO);
		// Float.SIZE / 8 is 4 bytes; 12 floats give 48 bytes.
		final int vertexSize = lVertexBuffer.capacity() * (Float.SIZE / 8);
		m_OpenGL.glBufferData(GL11.GL_ARRAY_BUFFER, vertexSize, lVertexBuffer, GL11.GL_STATIC_DRAW);
		
		// Errors are only logged; the buffer handle is still kept and used.
		int error = m_OpenGL.glGetError();
		if(error != GL11.GL_NO_ERROR) {
			CLog.log("CStaticSpriteVBO::buildBuffers error creating vertex VBO");
		}
		
		/////////////  TEXTURE COORDS ///////////
		
		// Set up text buffer
		ByteBuffer tbb = ByteBuffer.allocateDirect(textureBuffer.length * CDefines.FLOAT_SIZE_IN_BYTES);
		tbb.order(ByteOrder.nativeOrder());
		FloatBuffer lTexCoordBuffer = tbb.asFloatBuffer();
		lTexCoordBuffer.put(textureBuffer);
		lTexCoordBuffer.position(0);
		
		//	Textures
		
		//	Create the VBO
		m_OpenGL.glGenBuffers(1, buffer, 0);
		m_textureVBO = buffer[0];
		
		//	Bind it as an ArrayBuffer
		m_OpenGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, m_textureVBO);
		// 8 UV floats give 32 bytes.
		final int texSize = lTexCoordBuffer.capacity() * (Float.SIZE / 8);
		m_OpenGL.glBufferData(GL11.GL_ARRAY_BUFFER, texSize, lTexCoordBuffer, GL11.GL_STATIC_DRAW);
		
		error = m_OpenGL.glGetError();
		if(error != GL11.GL_NO_ERROR) {
			CLog.log("CStaticSpriteVBO::buildBuffers error creating tex coord VBO");
		}
		
		//	UnBind it once done.
		m_OpenGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

	}
	
	/** This will draw the main sprite */
	@Override
	public void update() {
		drawVBO();
	}
	
	public void drawVBO() {
		
		CTextureManager.selectTexture(m_iTextureIDOpenGL);
		
		// Colour is global GL state, so it is set on every draw to drop the previous sprite's
		// tint.
		m_OpenGL.glColor4f(m_fColorRed, m_fColorGreen, m_fColorBlue, m_fColorAlpha);
		
		//	Bind for drawing with Vertex VBO
		m_OpenGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, m_vertexVBO);
		//	Define the vertices data location (in VBO)
		m_OpenGL.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
	
		//	Bind for drawing with Texture VBO
		m_OpenGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, m_textureVBO);
		//	Define the texture data location (in VBO)
		m_OpenGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
		
		//	Draw the vertices as triangle strip
		m_OpenGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, CDefines.NUM_VERTEX_PER_QUAD_TRIANGLE_STRIP);
		
		//	Unbind the current buffers
		m_OpenGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		m_OpenGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

}
