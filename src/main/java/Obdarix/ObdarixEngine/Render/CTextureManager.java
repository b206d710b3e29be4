package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Static texture cache. Each GL texture name comes from genTextureID and is also the index into
 * the per-slot arrays: m_iTexIDs and m_iShadowTexIDs hold the resource id loaded under that name,
 * with 0 meaning empty. Uploads run on the GL thread; the convert methods decode on the caller's
 * thread and pass the work over through m_Bmp, m_bb and m_ReturnedGLTexID under the class lock.
 */
public class CTextureManager 
	{	
	private static final int NUM_TEXTURES 										= 	50;

	private static GLSurfaceView 				m_GLSurfaceView					=	null;
	
	private static GL10 							m_OpenGL 						= 	null;
	private static ByteBuffer 					m_bb        					= 	null;
	private static Bitmap 						m_Bmp							= 	null;
	private static int [] 						m_iTexIDs						= 	null;
	private static int [] 						m_iShadowTexIDs						= 	null;
	private static int [] 						m_iTexWidths					= 	null;
	private static int [] 						m_iTexHeights					= 	null;
	private static int 							m_iNumTextures 					= 	0;
	private static int 							m_ReturnedGLTexID				=	-1;
	private static Resources 					m_Resource						=	null;
	private static int 							m_iCurrTexID					= 0;
	
	/**
	 * Must run before any convert call, since it supplies m_Resource, m_GLSurfaceView and
	 * m_OpenGL. Calling it again replaces the slot arrays and resets the counter without deleting
	 * textures already on the GL side.
	 */
	public static void init(Resources androidResource, GL10 gl, GLSurfaceView GLSurface)
		{
		m_OpenGL	= 	gl;
		m_GLSurfaceView	=	GLSurface;
		m_iTexIDs 		= 	new int[NUM_TEXTURES];
		m_iShadowTexIDs 		= 	new int[NUM_TEXTURES];
		m_iNumTextures 	= 	0;
		
		m_iTexHeights	=	new int[NUM_TEXTURES];
		m_iTexWidths	=	new int[NUM_TEXTURES];
		m_Resource					=	androidResource;
		m_iCurrTexID				=	0;
		if (m_bb == null)
			{
			// Allocated only on the first init (0x20000 = 131072 bytes). The RGBA and RGB paths
			// never fill it, but their bind methods clear it, so it must exist before they run.
			// The transparent, 565 and shadow paths replace it with a buffer sized to their
			// bitmap.
			m_bb        = 	ByteBuffer.allocateDirect(0x20000); // bmpWidth*BmpHeight*4
			m_bb.order(ByteOrder.BIG_ENDIAN); 			  // use big-endian byte order
			((Buffer) m_bb).clear();									 // rewind/reset the buffer to start position
			}
		
		/** Allocate a 1x1 2-byte bitmap and release it right away **/
		m_Bmp              = 	Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		m_Bmp.recycle();
		}
	
	public static int convertResourceToGLTexture(Resources resource, int iResourceId)
		{
		int iTexture = -1;

		//Decode resource to verify if present:
		Bitmap bmpTmp = BitmapFactory.decodeResource(resource, iResourceId);
		if (bmpTmp == null)
			{
			CLog.log("CTextureManager::convertResourceToGLTexture : Error decoding bitmap (resId = " + iResourceId);
			return iTexture;
			}
		
		boolean bHasAlpha = bmpTmp.hasAlpha();
		bmpTmp.recycle();
		
		// The bitmap is decoded twice: once above only to read hasAlpha, then again inside the
		// chosen path. Bitmaps without alpha go to the RGB path, which also clamps to edge.
		iTexture = ( bHasAlpha ) ? convertResourceToGLTextureRGBA(resource, iResourceId) : convertResourceToGLTextureRGB(resource, iResourceId);
		
		return iTexture;
		}
	
	public static int convertResourceToGLTexture(Resources resource, String sResFilename, String sPackageName)
		{
		int iTexture = -1;
		// getIdentifier returns 0 when no drawable of that name exists, so this returns -1.
		int iResID = resource.getIdentifier(sResFilename, "drawable", sPackageName);		
		if (iResID == 0)
			{
			CLog.log("CTextureManager::convertResourceToGLTexture : Error getting resource " + sResFilename + " ,package " + sPackageName);
			return iTexture;
			}
		iTexture = convertResourceToGLTexture(resource, iResID);
		return iTexture;
		}
	
	/**
	 * Uses the Resources passed to init.
	 */
	public static int convertResourceToGLTexture(int iResourceId)
		{
		return convertResourceToGLTexture(m_Resource, iResourceId);
		}
	
	public static int convertResourceToGLTexture(String sResFilename, String sPackageName)
		{
		return convertResourceToGLTexture(m_Resource, sResFilename, sPackageName);
		}
	
	public static int convertResourceToGLTexture_ShadowTexture(Resources resource, String sResFilename, String sPackageName)
		{
		int iTexture = -1;
		int iResID = resource.getIdentifier(sResFilename, "drawable", sPackageName);		
		if (iResID == 0)
			{
			CLog.log("CTextureManager::convertResourceToGLTexture_ShadowTexture : Error getting resource " + sResFilename + " ,package " + sPackageName);
			return iTexture;
			}
		iTexture = convertResourceToGLTexture_ShadowTexture(resource, iResID);
		return iTexture;
		}
	
	public static int convertResourceToGLTexture_ShadowTexture(Resources resource, int iResourceId)
		{
		int iTexture = -1;

		//Decode resource to verify if present:
		Bitmap bmpTmp = BitmapFactory.decodeResource(resource, iResourceId);
		if (bmpTmp == null)
			{
			CLog.log("CTextureManager::convertResourceToGLTexture_ShadowTexture : Error decoding bitmap (resId = " + iResourceId);
			return iTexture;
			}
		
		boolean bHasAlpha = bmpTmp.hasAlpha();
		bmpTmp.recycle();
		
		// A shadow texture is built from the alpha channel alone, so a bitmap without alpha
		// returns -1.
		if (bHasAlpha)
			{
			iTexture = convertResourceToGLTextureRGBA_Shadow(resource, iResourceId);
			}
		else	//shadow textures need an alpha channel
			{
			CLog.log("CTextureManager::convertResourceToGLTexture_ShadowTexture : Error texture has no ALPHA (resId = " + iResourceId);
			}
		
		return iTexture;
		}
	
	public static int convertResourceToGLTextureRGBA(Resources resource, int iResourceId)
		{
		synchronized(CTextureManager.class)
			{
			int iTexture = -1;

			CLog.log("convertResourceToGLTextureRGBA:: loading res "+iResourceId);
			m_Bmp         = BitmapFactory.decodeResource(resource, iResourceId);

			if (m_Bmp == null)
				{
				CLog.log("CTextureManager::convertResourceToGLTextureRGBA : Error decoding bitmap (resId = " + iResourceId);
				return iTexture;
				}
	        
			// Reset before dispatch; the bind sets it to the new name.
			m_ReturnedGLTexID	=	-1;
			// This call's bitmap and name: wait() below leaves the class lock, and another load
			// may then replace m_Bmp and m_ReturnedGLTexID before this call's bind runs.
			final Bitmap bmp = m_Bmp;
			final int[] iGLTexID = {-1};
			//if running in GLThread, then bind texture now (without using a messaging service to another thread)
			if (Thread.currentThread().getName().contains("GLThread") )	
				{
				bindResourceToGLTextureRGBA(iResourceId);
				iGLTexID[0] = m_ReturnedGLTexID;
				}
			else	//queue event on GLSurfaceView so it is run in OpenGL thread context
				m_GLSurfaceView.queueEvent(new Runnable() 
					{
					public void run() 
						{
						synchronized(CTextureManager.class)
							{
							m_Bmp = bmp;
							bindResourceToGLTextureRGBA(iResourceId);
							iGLTexID[0] = m_ReturnedGLTexID;
							}
						}
					});
				
			// wait() releases the class lock, which lets the queued bind enter its synchronized
			// block. The loop also absorbs spurious wakeups and other loads' notifyAll. When the
			// bind already ran inline, the id is set and no wait happens.
			try
				{
			    while (iGLTexID[0] < 0)
			    	CTextureManager.class.wait();
		    		
				}
			catch (Exception ex)
				{
				CLog.log(ex.toString());
				// An interrupt returns 0, while a decode failure returns -1, so callers testing <
				// 0 do not see this case as an error.
				return 0;
				}
			
		 
			iTexture = iGLTexID[0];
			return iTexture;
			}
		}
	
	/**
	 * This method is run on GLThread (OpenGL call context)
	 * **/
	public static void bindResourceToGLTextureRGBA(int iResourceId)
		{
		synchronized(CTextureManager.class)
			{
			m_OpenGL.glEnable(GL10.GL_TEXTURE_2D);
			/**Generate OpenGL Texture and retrieve ID **/
			int iTmpTexID[] = new int[1];
			int texID = genTextureID();
			iTmpTexID[0] = texID;
			m_OpenGL.glBindTexture(GL10.GL_TEXTURE_2D, iTmpTexID[0]);
			
			/**Open GL filtering **/
			m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_Bmp, 0);				
			
			m_iTexIDs[iTmpTexID[0]] 	= iResourceId;
			m_iTexHeights[iTmpTexID[0]] = m_Bmp.getHeight();
			m_iTexWidths[iTmpTexID[0]] 	= m_Bmp.getWidth();
			m_iNumTextures++;
				
			((Buffer) m_bb).clear(); //need to clear bytebuffer allocated
			// m_Bmp is recycled after every bind, so it must not be read afterwards. Each convert
			// call decodes a fresh bitmap.
			m_Bmp.recycle();	//clear bitmap data
				
			CLog.log("bindResourceToGLTextureRGBA:: texture loaded " + iTmpTexID[0] + " (resID " + iResourceId + " )");
			
			m_ReturnedGLTexID	=	iTmpTexID[0];
			CTextureManager.class.notifyAll();
			}
		}
	
	
	public static int convertResourceToGLTextureRGB_TransparentColor(Resources resource, int iResourceId, int transparentColor)
		{
		synchronized(CTextureManager.class)
			{
			CLog.log("convertResourceToGLTextureRGB_TransparentColor:: loading res "+iResourceId);
			int iTexture = -1;
			
			// Only RGB is compared. The key's alpha byte is ignored, and every output pixel is
			// either opaque (255) or fully transparent (0) whatever its source alpha.
			int iTransparentRed		=	Color.red( transparentColor );
			int iTransparentGreen	=	Color.green( transparentColor );
			int iTransparentBlue	=	Color.blue( transparentColor );

			m_Bmp         = BitmapFactory.decodeResource(resource, iResourceId);

			if (m_Bmp == null)
				{
				CLog.log("CTextureManager::convertResourceToGLTextureRGB_TransparentColor : Error decoding bitmap (resId = " + iResourceId);
				return iTexture;
				}
	        

			// Convert to RGBA raw format for OpenGL
			m_bb        = ByteBuffer.allocateDirect(m_Bmp.getHeight()*m_Bmp.getWidth()*CDefines.NUM_BYTES_RGBA);
			m_bb.order(ByteOrder.BIG_ENDIAN); 			  // use big-endian byte order
			// The bytes are big-endian, so each int lands in memory as R, G, B, A, the order
			// GL_RGBA with GL_UNSIGNED_BYTE reads.
			IntBuffer ib 				= m_bb.asIntBuffer();
			int pix						= 0; // this reads in  a pixel value in ARGB format
			int red						= 0; // these contain the actual RGB values for the pixel
			int green					= 0;
			int blue					= 0;
			int alpha					= 0;
			
			// scan through all the pixels
			for (int y=m_Bmp.getHeight()-1; y>-1; y--)
			    {
			    // Rows are written from the bottom (y = height-1) up, so the texture is stored
			    // vertically flipped relative to the Bitmap. x counts down but the read uses
			    // width-x-1, so columns still go left to right.
			    for (int x=m_Bmp.getWidth()-1; x>-1; x--)
			        {
			        // get next pixel value
			        pix = m_Bmp.getPixel(m_Bmp.getWidth()-x-1, y);
			        // convert to R,G,B
			        red = (pix >> 16) & 0xFF;
			        green = (pix >> 8) & 0xFF;
			        blue = pix & 0xFF;
			        // Convert to GL_RGBA format 
			        
			        alpha = 255;
			        
			        //check for this color to be transparent. If color match, pixel will have alpha = 0
			        if (red == iTransparentRed && green == iTransparentGreen && blue == iTransparentBlue) alpha = 0;
			        // Example: source R 0x12, G 0x34, B 0x56 not matching the key gives
			        // 0x123456FF.
			        red	= red << 24;
			        green 	= green<<16;
			        blue 	= blue<<8;
			        pix 	= red|green|blue|alpha;
			 
			        // add to IntBuffer
			        ib.put(pix);
			        }
			    }
			((Buffer) m_bb).position(0);
			
			CLog.log("convertResourceToGLTextureRGB_TransparentColor:: texture loaded from disk (resID "+iResourceId+" ) ... binding to GL texture on openGL thread");
		

			m_ReturnedGLTexID	=	-1;
			// this call's own bitmap, buffer and name, as in convertResourceToGLTextureRGBA
			final Bitmap bmp = m_Bmp;
			final ByteBuffer bb = m_bb;
			final int[] iGLTexID = {-1};
			//if running in GLThread, then bind texture now (without using a messaging service to another thread)
			if (Thread.currentThread().getName().contains("GLThread") )
				{
				bindResourceToGLTextureRGB_Transparent(iResourceId);
				iGLTexID[0] = m_ReturnedGLTexID;
				}
			else	//queue event on GLSurfaceView so it is run in OpenGL thread context
				{
				m_GLSurfaceView.queueEvent(new Runnable() 
					{
					public void run() 
						{
						synchronized(CTextureManager.class)
							{
							m_Bmp = bmp;
							m_bb = bb;
							bindResourceToGLTextureRGB_Transparent(iResourceId);
							iGLTexID[0] = m_ReturnedGLTexID;
							}
						}
					});
				}
			try
				{
			    while (iGLTexID[0] < 0)
			    	CTextureManager.class.wait();
		    		
				}
			catch (Exception ex)
				{
				CLog.log(ex.toString());
				return 0;
				}
			return iGLTexID[0];
			}
		}
	
	/**
	 * This method is run on GLThread (OpenGL call context)
	 * **/
	public static void bindResourceToGLTextureRGB_Transparent(int iResourceId)
		{
		synchronized(CTextureManager.class)
			{
			/**Generate OpenGL Texture and retrieve ID **/
			int iTmpTexID[] = new int[1];
			int texID = genTextureID();
			iTmpTexID[0] = texID;
			m_OpenGL.glBindTexture(GL10.GL_TEXTURE_2D, iTmpTexID[0]);
			
			/** Upload pixel data **/
			m_OpenGL.glTexImage2D(GL10.GL_TEXTURE_2D, 
									0,
									GL10.GL_RGBA, 
									m_Bmp.getWidth(), 
									m_Bmp.getHeight(), 
									0, 
									GL10.GL_RGBA, 
									GL10.GL_UNSIGNED_BYTE, m_bb);
			
			/** Open GL filtering **/
			m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			
			m_iTexIDs[iTmpTexID[0]] 	= iResourceId;
			m_iTexHeights[iTmpTexID[0]] = m_Bmp.getHeight();
			m_iTexWidths[iTmpTexID[0]] 	= m_Bmp.getWidth();
			m_iNumTextures++;
			
			((Buffer) m_bb).clear(); //need to clear bytebuffer allocated
			m_Bmp.recycle();	//clear bitmap data
			
			CLog.log("bindResourceToGLTextureRGB_Transparent:: texture loaded " + iTmpTexID[0] + " (resID " + iResourceId + " )");
			
			m_ReturnedGLTexID	=	iTmpTexID[0];
			CTextureManager.class.notifyAll();
			}
		}
	

	
	public static int convertResourceToGLTextureRGB(Resources resource, int iResourceId)
		{
		int iTexture = -1;

		synchronized(CTextureManager.class)
			{
			CLog.log("convertResourceToGLTextureRGB:: loading res "+iResourceId);
			m_Bmp         = 	BitmapFactory.decodeResource(resource, iResourceId);

			if (m_Bmp == null)
				{
				CLog.log("CTextureManager::convertResourceToGLTextureRGB : Error decoding bitmap (resId = " + iResourceId);
				return iTexture;
				}
	        
			m_ReturnedGLTexID	=	-1;
			// this call's own bitmap and name, as in convertResourceToGLTextureRGBA
			final Bitmap bmp = m_Bmp;
			final int[] iGLTexID = {-1};
			//if running in GLThread, then bind texture now (without using a messaging service to another thread)
			if (Thread.currentThread().getName().contains("GLThread") )	
				{
				bindResourceToGLTextureRGB(iResourceId);
				iGLTexID[0] = m_ReturnedGLTexID;
				}
			else	//queue event on GLSurfaceView so it is run in OpenGL thread context
				m_GLSurfaceView.queueEvent(new Runnable() 
					{
					public void run() 
						{
						synchronized(CTextureManager.class)
							{
							m_Bmp = bmp;
							bindResourceToGLTextureRGB(iResourceId);
							iGLTexID[0] = m_ReturnedGLTexID;
							}
						}
					});
				
			try
				{
			    while (iGLTexID[0] < 0)
			    	CTextureManager.class.wait();
		    		
				}
			catch (Exception ex)
				{
				CLog.log(ex.toString());
				return 0;
				}
			
		 
			iTexture = iGLTexID[0];
			return iTexture;
			}
		}
	
	/**
	 * This method is run on GLThread (OpenGL call context)
	 * **/
	public static void bindResourceToGLTextureRGB(int iResourceId)
		{
		synchronized(CTextureManager.class)
			{
			m_OpenGL.glEnable(GL10.GL_TEXTURE_2D);
			/**Generate OpenGL Texture and retrieve ID **/
			int iTmpTexID[] = new int[1];
			int texID = genTextureID();
			iTmpTexID[0] = texID;
			m_OpenGL.glBindTexture(GL10.GL_TEXTURE_2D, iTmpTexID[0]);
			
			/**Open GL filtering **/
	        m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);    
	        m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	        // clamp texture coordinates to the edges (no wrap-around)
	        m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
	        m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	        
	        
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_Bmp, 0);				
			
			m_iTexIDs[texID] 		= iResourceId;
			m_iTexHeights[texID] 	= m_Bmp.getHeight();
			m_iTexWidths[texID] 	= m_Bmp.getWidth();
			m_iNumTextures++;
				
			((Buffer) m_bb).clear(); //need to clear bytebuffer allocated
			m_Bmp.recycle();	//clear bitmap data
				
			CLog.log("bindResourceToGLTextureRGB:: texture loaded " + iTmpTexID[0] + " (resID " + iResourceId + " )");
			
			m_ReturnedGLTexID	=	iTmpTexID[0];
			CTextureManager.class.notifyAll();
			}
		}
	
	
	
	public int convertResourceToGLTextureRGB_565(Resources resource, int iResourceId)
		{
		synchronized(CTextureManager.class)
			{
			CLog.log("convertResourceToGLTextureRGB_565:: loading res "+iResourceId);
			int iTexture = -1;

			m_Bmp         = BitmapFactory.decodeResource(resource, iResourceId);

			if (m_Bmp == null)
				{
				CLog.log("CTextureManager::convertResourceToGLTextureRGB_565 : Error decoding bitmap (resId = " + iResourceId);
				return iTexture;
				}
	        

			// Convert to RGB565 raw format for OpenGL
			m_bb        = ByteBuffer.allocateDirect(m_Bmp.getHeight()*m_Bmp.getWidth()*2); //(RGB only - no alpha) x 16 bits
			m_bb.order(ByteOrder.BIG_ENDIAN); 			  // use big-endian byte order
			// Big-endian order writes each 5-6-5 value high byte first.
			ShortBuffer sb 				= m_bb.asShortBuffer();
			int pix						= 0; // this reads in  a pixel value in ARGB format
			int r						= 0; // these contain the actual RGB values for the pixel
			int g						= 0;
			// Each channel keeps only its top bits. Red 0xFF gives 31, green 0x80 gives 32, blue
			// 0x08 gives 1, packed 31<<11 | 32<<5 | 1 = 0xFC01. Source alpha is dropped.
			int b						= 0;
			
			// scan through all the pixels
			for (int y=m_Bmp.getHeight()-1; y>-1; y--)
			    {
			    // Same bottom-up row order as the transparent-colour path.
			    for (int x=m_Bmp.getWidth()-1; x>-1; x--)
			        {
			        // get next pixel value
			        pix = m_Bmp.getPixel(m_Bmp.getWidth()-x-1, y);
			        // convert to R,G,B (top bits of each channel)
			        
			        // 5 bits
			        r = (pix >> 19) & 0x1F;
			        // 6 bits
			        g = (pix >> 10) & 0x3F;
			        // 5 bits
			        b = (pix >> 3) & 0x1F;
			      
			        
			        /**** Convert to GL_RGB format ****/
			        // r -> 5 bits, g -> 6 bits, b -> 5 bits
			        short rgb			= (short)( (r << 11) | (g << 5) |b );
			 
			        // add to ShortBuffer
			        sb.put(rgb);
			        }
			    }
			((Buffer) m_bb).position(0);
			
			CLog.log("convertResourceToGLTextureRGB_565:: texture loaded from disk (resID "+iResourceId+" ) ... binding to GL texture on openGL thread");
		

			m_ReturnedGLTexID	=	-1;
			// this call's own bitmap, buffer and name, as in convertResourceToGLTextureRGBA
			final Bitmap bmp = m_Bmp;
			final ByteBuffer bb = m_bb;
			final int[] iGLTexID = {-1};
			//if running in GLThread, then bind texture now (without using a messaging service to another thread)
			if (Thread.currentThread().getName().contains("GLThread") )
				{
				bindResourceToGLTextureRGB_565(iResourceId);
				iGLTexID[0] = m_ReturnedGLTexID;
				}
			else	//queue event on GLSurfaceView so it is run in OpenGL thread context
				{
				m_GLSurfaceView.queueEvent(new Runnable() 
					{
					public void run() 
						{
						synchronized(CTextureManager.class)
							{
							m_Bmp = bmp;
							m_bb = bb;
							bindResourceToGLTextureRGB_565(iResourceId);
							iGLTexID[0] = m_ReturnedGLTexID;
							}
						}
					});
				}
			try
				{
			    while (iGLTexID[0] < 0)
			    	CTextureManager.class.wait();
		    		
				}
			catch (Exception ex)
				{
				CLog.log(ex.toString());
				return 0;
				}
			return iGLTexID[0];
			}
		}
	
	/**
	 * This method is run on GLThread (OpenGL call context)
	 * **/
	public static void bindResourceToGLTextureRGB_565(int iResourceId)
		{
		synchronized(CTextureManager.class)
			{
			
			/**Generate OpenGL Texture and retrieve ID **/
			int iTmpTexID[] = new int[1];
			int texID = genTextureID();
			iTmpTexID[0] = texID;
			m_OpenGL.glBindTexture(GL10.GL_TEXTURE_2D, iTmpTexID[0]);
			
			/** Upload pixel data **/
			m_OpenGL.glTexImage2D(GL10.GL_TEXTURE_2D, 
									0,
									GL10.GL_RGB, 
									m_Bmp.getWidth(), 
									m_Bmp.getHeight(), 
									0, 
									GL10.GL_RGB, 
									GL10.GL_UNSIGNED_SHORT_5_6_5, 
									m_bb);
			
			/** Open GL filtering **/
			m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			
			m_iTexIDs[iTmpTexID[0]] 	= iResourceId;
			m_iTexHeights[iTmpTexID[0]] = m_Bmp.getHeight();
			m_iTexWidths[iTmpTexID[0]] 	= m_Bmp.getWidth();
			m_iNumTextures++;
			
			((Buffer) m_bb).clear(); //need to clear bytebuffer allocated
			m_Bmp.recycle();	//clear bitmap data
			
			CLog.log("bindResourceToGLTextureRGB_565:: texture loaded " + iTmpTexID[0] + " (resID " + iResourceId + " )");
			
			m_ReturnedGLTexID	=	iTmpTexID[0];
			CTextureManager.class.notifyAll();
			}
		}
	
	
	/**Used to load shadow texture -> only alpha
	 * Supports only RGBA8888
	 * **/
	public static int convertResourceToGLTextureRGBA_Shadow(Resources resource, int iResourceId)
		{
		synchronized(CTextureManager.class)
			{
			CLog.log("convertResourceToGLTextureRGBA_Shadow:: info loading res "+iResourceId);
			int iTexture = -1;

			m_Bmp         = BitmapFactory.decodeResource(resource, iResourceId);

			if (m_Bmp == null)
				{
				CLog.log("CTextureManager::convertResourceToGLTextureRGBA_Shadow : Error decoding bitmap (resId = " + iResourceId);
				return iTexture;
				}
	        

			// Convert to LUMINANCE_ALPHA raw format for OpenGL
			int iHeight						=	m_Bmp.getHeight();
			int iWidth						=	m_Bmp.getWidth();
			
			
			
			// Create short buffer to store the pixels
			//L = 8 ; A = 8
			m_bb        					= 	ByteBuffer.allocateDirect(iWidth*iHeight*2);
			m_bb.order(ByteOrder.BIG_ENDIAN); 			  // use big-endian byte order
			// With big-endian order each short is stored as byte L (always 0) then A, matching
			// GL_LUMINANCE_ALPHA's per-pixel byte order.
			ShortBuffer sb 					= 	m_bb.asShortBuffer();
			
			short row[] = new short[iWidth];
			int pixels[] = new int[iWidth];
			int pix = 0;
			for (int y = 0; y < iHeight; y++) 
				{
				//get pixel line from bitmap
				m_Bmp.getPixels(pixels, 0, iWidth, 0, y, iWidth, 1);
				
				// scan through all the pixels
				for (int x = 0; x < iWidth; x++) 
					{
					// get next pixel value
					pix	= pixels[x];
					
					// Examples: 200 becomes 64, while 128 and 100 are kept, so soft edges at or
					// below the cutoff can end up more opaque than the solid area.
					int alpha = (pix >> 24) & 0xFF;
					
					//if alpha value of current pixel > ALPHA CUTOFF THRESHOLD (128), then set alpha to 64. 
					//This is done to make the shadow translucid
					if (alpha > 128) alpha = 64;
					
					// luminance stays 0 (high byte), alpha goes in the low byte
					row[x] = (short) ((alpha << 0));
					}
	
				sb.put(row);
			}			
			
				
			((Buffer) m_bb).position(0);
			
			CLog.log("convertResourceToGLTextureRGBA_Shadow:: debug texture loaded from disk (resID "+iResourceId+" ) ... binding to GL texture on openGL thread");
		

			m_ReturnedGLTexID	=	-1;
			// this call's own bitmap, buffer and name, as in convertResourceToGLTextureRGBA
			final Bitmap bmp = m_Bmp;
			final ByteBuffer bb = m_bb;
			final int[] iGLTexID = {-1};
			//if running in GLThread, then bind texture now (without using a messaging service to another thread)
			if (Thread.currentThread().getName().contains("GLThread") )
				{
				bindResourceToGLTextureRGBA_Shadow(iResourceId);
				iGLTexID[0] = m_ReturnedGLTexID;
				}
			else	//queue event on GLSurfaceView so it is run in OpenGL thread context
				{
				m_GLSurfaceView.queueEvent(new Runnable() 
					{
					public void run() 
						{
						synchronized(CTextureManager.class)
							{
							m_Bmp = bmp;
							m_bb = bb;
							bindResourceToGLTextureRGBA_Shadow(iResourceId);
							iGLTexID[0] = m_ReturnedGLTexID;
							}
						}
					});
				}
			try
				{
			    while (iGLTexID[0] < 0)
			    	CTextureManager.class.wait();
		    		
				}
			catch (Exception ex)
				{
				CLog.log(ex.toString());
				return 0;
				}
			return iGLTexID[0];
			}
		}
	
	/**!!! REMEMBER TO RUN IN GLThread context (OPENGL call queue)
	 * 
	 * Texture is LUMINANCE_ALPHA with alpha from 0 (not visible) to max 1.0 
	 * @param iResourceId - resource ID of the texture to be loaded. 
	 * 
	 * **/
	private static void bindResourceToGLTextureRGBA_Shadow(int iResourceId)
		{
		synchronized(CTextureManager.class)
			{
			/**Generate OpenGL Texture and retrieve ID **/
			int iTmpTexID[] = new int[1];
			int texID = genTextureID();
			iTmpTexID[0] = texID;
			m_OpenGL.glBindTexture(GL10.GL_TEXTURE_2D, iTmpTexID[0]);
			
			
			/** Upload pixel data **/
			m_OpenGL.glTexImage2D(GL10.GL_TEXTURE_2D, 
									0,
									GL10.GL_LUMINANCE_ALPHA , 
									m_Bmp.getWidth(), 
									m_Bmp.getHeight(), 
									0,
									GL10.GL_LUMINANCE_ALPHA, 
									GL10.GL_UNSIGNED_BYTE, 
									m_bb);
			/** Open GL filtering **/
			m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			m_OpenGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
			
			
			// Only the resource id is recorded; widths and heights are not written for shadow
			// slots. The name and the count are shared with regular textures.
			m_iShadowTexIDs[iTmpTexID[0]] 	= iResourceId;
			m_iNumTextures++;
			
			((Buffer) m_bb).clear(); //need to clear bytebuffer allocated
			m_Bmp.recycle();	//clear bitmap data
			
			CLog.log("bindResourceToGLTextureRGBA_Shadow:: info - shadow texture loaded " + iTmpTexID[0] + " (resID " + iResourceId + " )");
			
			m_ReturnedGLTexID	=	iTmpTexID[0];
			CTextureManager.class.notifyAll();
			}
		}
	
	
	public static boolean selectTexture(int iTexID)
		{
		boolean bTexOK = false;
		// Names start at 1, so the bound is inclusive. true only means the id is within the count,
		// not that a texture is loaded there.
		if (iTexID <= m_iNumTextures)
			{
			m_OpenGL.glBindTexture(GL10.GL_TEXTURE_2D, iTexID);
			bTexOK = true;
			}
		return bTexOK;
		}
	
	public static boolean selectTextureByResourceID(int iResID)
		{
		boolean bTexOK = false;
		// Inclusive bound because names start at 1 (3 textures occupy slots 1..3). The first match
		// wins, so a resource loaded twice returns its lower name.
		for (int i = 0; i<(m_iNumTextures+1); i++)
			{
			if (m_iTexIDs[i] == iResID)
				{
				m_OpenGL.glBindTexture(GL10.GL_TEXTURE_2D, i);
				bTexOK = true;
				break;
				}
			
			}
		return bTexOK;
		}
	
	/**
	 * Returns -1 when the resource was never loaded or after reset cleared it.
	 */
	public static int getTextureGLID(int iResID)
		{
		int iTexID = -1;
		for (int i = 0; i<(m_iNumTextures+1); i++)
			{
			if (m_iTexIDs[i] == iResID)
				{
				iTexID = 	i;
				break;
				}
			
			}
		return iTexID;
		}
	
	public static int getTextureGLID(String sResFilename, String sPackageName)
		{
		int iTexID 	= -1;
		int iResID 	= m_Resource.getIdentifier(sResFilename, "drawable", sPackageName);		
		if (iResID == 0)
			{
			CLog.log("CTextureManager::getTextureGLIDByFilename : Error getting resource " + sResFilename + " ,package " + sPackageName);
			return iTexID;
			}
		iTexID = getTextureGLID(iResID);
		
		// Unlike getShadowTextureGLID(String), a miss here does not load the texture.
		if (iTexID < 0)
			{
			CLog.log("CTextureManager::getTextureGLIDByFilename : Error WAS NOT LOADED. file: "+sResFilename);
			}
		return iTexID;
		}
	
	
	
	public static int getShadowTextureGLID(int iResID)
		{
		int iTexID = -1;
		for (int i = 0; i<(m_iNumTextures+1); i++)
			{
			if (m_iShadowTexIDs[i] == iResID)
				{
				iTexID = 	i;
				break;
				}
			
			}
		return iTexID;
		}
	
	public static int getShadowTextureGLID(String sResFilename, String sPackageName)
		{
		int iTexID = -1;
		
		int iResID 	= m_Resource.getIdentifier(sResFilename, "drawable", sPackageName);		
		
		if (iResID == 0)
			{
			CLog.log("CTextureManager::getShadowTextureGLID : Error getting resource " + sResFilename + " ,package " + sPackageName);
			return iTexID;
			}
		
		iTexID = getShadowTextureGLID(iResID);
		
		if (iTexID < 0)
			{
			// not loaded yet: load it now
			iTexID =	convertResourceToGLTexture_ShadowTexture(m_Resource, iResID);
			}
		return iTexID;
		}

	
	/**
	 * Ids outside 0..m_iNumTextures give (0,0). Shadow slots never store a size.
	 */
	public static CVector2D getTextureSize(int iTexID)
		{
		CVector2D vecSize			=	new CVector2D(0f, 0f); 
		if (iTexID < 0 || iTexID > m_iNumTextures) return vecSize;
		
		vecSize.setXY(m_iTexWidths[iTexID], m_iTexHeights[iTexID]);
		return vecSize;
		}
	
	public static boolean deleteTextureByGLID(int iTexID)
		{
		boolean bTexOK = true;
		// Only the GL texture is deleted. The slot's resource id, size and the count stay, so
		// lookups by resource id still return this name.
		if (iTexID >= 0 && iTexID <= m_iNumTextures)
			{
			
			int[] tmp_tex		= {iTexID};
			m_OpenGL.glDeleteTextures(1, tmp_tex, 0);
			}
		else
			bTexOK = false;
		return bTexOK;
		}
	
	public static boolean deleteTextureByResID(int iResID)
		{
		// A resource that is not loaded gives -1, which fails the range check and returns false.
		int iTexID 			= getTextureGLID(iResID);
		return deleteTextureByGLID(iTexID);
		}
	
	/**
	 * Deletes and clears only slots whose resource id or shadow resource id is above 0. The
	 * counter returns to 0, so the next name handed out is 1.
	 */
	public static void reset()
		{
		
		if(m_iTexIDs != null)
			{
			for (int i = 0; i<(m_iNumTextures+1); i++)
				{
				if ( m_iTexIDs[i] > 0 || m_iShadowTexIDs[i] > 0 )	//verify if it's not an empty/clear texture
					{
					deleteTextureByGLID(i);
					m_iTexIDs[i] 		= 0;
					m_iShadowTexIDs[i] 	= 0;
					m_iTexHeights[i] 	= 0;
					m_iTexWidths[i] 	= 0;
					}
				}
			}
		
		m_iNumTextures 	= 0;
		
		if (m_bb != null)
			((Buffer) m_bb).clear();
		
		m_iCurrTexID	=	0;
		}
	
	/**
	 * Controle de IDs de textura gerados **/
	private static int genTextureID()
		{
		m_iCurrTexID++;

		// Names run from 1 up. The slot arrays start with NUM_TEXTURES (50) slots and double when
		// a name reaches their end, so each texture keeps its own slot and GL name. 0 is never
		// returned, so slot 0 is never written by a bind.
		if (m_iCurrTexID >= m_iTexIDs.length)
			{
			m_iTexIDs		=	Arrays.copyOf(m_iTexIDs, m_iTexIDs.length * 2);
			m_iShadowTexIDs	=	Arrays.copyOf(m_iShadowTexIDs, m_iTexIDs.length);
			m_iTexWidths	=	Arrays.copyOf(m_iTexWidths, m_iTexIDs.length);
			m_iTexHeights	=	Arrays.copyOf(m_iTexHeights, m_iTexIDs.length);
			}
		return m_iCurrTexID;	 
		}
	}
