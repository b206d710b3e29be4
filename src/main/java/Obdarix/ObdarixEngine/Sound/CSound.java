package Obdarix.ObdarixEngine.Sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

		/**
		 * Static wrapper around one SoundPool for short sounds in slots 0..24 and one MediaPlayer
		 * for a soundtrack. Most calls do nothing until init() has run.
		 */
		public final class CSound
	{		
		private static Context m_AppContext = null;
		
		private static boolean m_bInitUseSound = true;
		private static boolean m_bUseSound = true;
		private static boolean m_bUseSoundtrack = true;		
		private static boolean m_bInit = false;		
		
		//	Used to load a specific ANDROID resource ID
		private static HashMap<Integer, Integer>	m_ResourceIdToSoundIdMap = null;
		
		//	Used to load a specific ANDROID file by filename
		private static HashMap<String, Integer>		m_ResFilenameToResIDMap = new HashMap<String, Integer>();
		
		//	v-*-v SOUND	v-*-v	
		private static SoundPool				m_SP = null;
		private static MediaPlayer 				m_MIDI = null;
	    private static int[]					m_SoundID = null;
	    private static int[]					m_StreamID = null;
	    private static int						m_nNumSounds = 0;
	    private static final int				NumMaxSounds = 25;
		//	^-*-^ SOUND	^-*-^
		
		//	bInitUseSound : false) disallow sound true) allow sound
		public static void init( Context c, boolean bInitUseSound )
		{
			// Only the first call takes effect; later calls, including ones with a new context or
			// flag, are ignored until destroy() clears m_bInit.
			if( !m_bInit )
			{
				m_bInit = true;
				
				m_AppContext = c;
				
				// Fixed at init, this decides whether create() and destroy() touch the pool at
				// all. m_bUseSound, in contrast, can be toggled at any time.
				m_bInitUseSound = bInitUseSound;
				
				m_SP = null;
				
				m_MIDI = null;
				
				create();
			}
		}
		
		public static void create()
		{
			if( m_bInitUseSound )
			{
				if( m_SP != null )
				{
					destroy();
					// destroy() ends the init as well; a rebuilt pool stays in use.
					m_bInit = true;
				}
				
				// The pool's stream limit and both arrays share NumMaxSounds, so a slot number is
				// also the array index.
				m_SP = new SoundPool( NumMaxSounds, AudioManager.STREAM_MUSIC, 0 );
				
				m_SoundID = new int[NumMaxSounds];
				m_StreamID = new int[NumMaxSounds];
				
				for( int i = 0; i < NumMaxSounds; ++i )
				{
					// 0 marks an empty slot or no active stream. SoundPool.play returns 0 on
					// failure, so the non-zero checks below also skip failed plays.
					m_StreamID[i] = m_SoundID[i] = 0;
				}
				
				m_nNumSounds = 0;
				
				if( m_ResourceIdToSoundIdMap != null )
					m_ResourceIdToSoundIdMap.clear();
				
				m_ResourceIdToSoundIdMap = new HashMap<Integer, Integer>();	
			}
		}
		
		public static void destroy()
		{
			// There is no pool before init() or after an earlier destroy().
			if( m_bInitUseSound && m_SP != null )
			{
				m_SP.release();
				m_SP = null;
				
				// Only slots below m_nNumSounds have their sound IDs cleared here.
				for( int i = 0; i < m_nNumSounds; ++i )
				{
					stop( i );
					m_SoundID[i] = 0;
				}
				
				m_nNumSounds = 0;
				
				if( m_ResourceIdToSoundIdMap != null )
					m_ResourceIdToSoundIdMap.clear();
				
				m_ResourceIdToSoundIdMap = null;
			}
			
			// The soundtrack player is released only while the soundtrack is enabled.
			if( m_bUseSoundtrack && m_MIDI != null )
			{
				if( m_MIDI.isPlaying() )
					m_MIDI.stop();
				
				m_MIDI.release();
				m_MIDI = null;
			}
			
			// Lets a later init() run again.
			m_bInit = false;
		}
		
		//	nID					- id for sound
		//	nResAPK				- id for resource
		//	nPriority			- priority of the sound
		public static void load( int nID, int nResAPK, int nPriority )
		{
			if( m_bUseSound && m_bInit )
			{
				// 0..24 matches NumMaxSounds (25); any other slot is silently ignored.
				if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
					if( m_SP != null )
					{					   
						// This counts distinct slots, so reloading a slot does not count again.
						// pauseAll() and resumeAll() reach only slots below this count, so fill
						// slots from 0 upward.
						if( m_SoundID[nID] == 0 )
							m_nNumSounds++;
						m_SoundID[nID] = m_SP.load( m_AppContext, nResAPK, nPriority );
						
						m_StreamID[nID] = 0;
						
						// Place nResAPK ID to R.* resource 
				        // into the nID to SOUND ID resource mapping
				        m_ResourceIdToSoundIdMap.put( nResAPK, nID );
					}
				}
			}
		}
		
		//	nID					- id for sound
		//	sFilePath			- path to SOUND file
		//	nPriority			- priority of the sound
		public static void load( int nID, String sFilePath, int nPriority )
		{
			if( m_bUseSound && m_bInit )
			{
				if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
					if( m_SP != null )
					{
						if( m_SoundID[nID] == 0 )
							m_nNumSounds++;
						m_SoundID[nID] = m_SP.load( sFilePath, nPriority );
						
						m_StreamID[nID] = 0;									
					}
				}
			}
		}
		
		//	Helper function for loading resource file for sound
		public static void load( int nID, String sResFilename, String sPackageName, int nPriority )
		{
			// getIdentifier returns 0 when no raw resource has this name.
			int nResAPK = m_AppContext.getResources().getIdentifier( sResFilename, "raw", sPackageName );
			load( nID, nResAPK, nPriority );
		}
		
		
		public static boolean getUseSound()
	    {
	    	return m_bUseSound;
	    }

		public static void setUseSound( boolean bFlag )
	    {
			m_bUseSound = bFlag;
	    }
		
		public static boolean getUseSoundtrack()
	    {
	    	return m_bUseSoundtrack;
	    }

		/*	Turn on/off the soundtrack
		 */
		public static void setUseSoundtrack( boolean bFlag )
	    {
			m_bUseSoundtrack = bFlag;
	    }
		
		// nID 						- which ID to play
		// nPriority				- priority of the stream
		// bLoop					- true means to loop indefinitely
		public static void play( int nID, int nPriority, boolean bLoop )
		{
		    if( m_bUseSound && m_bInit )
			{
		    	if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
					if( ( m_SP != null ) && ( m_SoundID[nID] != 0 ) )
					{
						// making certain the sound is reset before (re)playing it
						m_StreamID[nID] = 0;
						
						//	left, right volume
						m_StreamID[nID] = m_SP.play( m_SoundID[nID], 1.0F, 1.0F, nPriority, ( bLoop ? -1 : 0 ), 1.0F );
					}
				}
			}
		}
		
		// nID 						- which ID to play
		// nPriority				- priority of the stream
		// bLoop					- true means to loop indefinitely
		// fLeftRight				- the volume for left/right
		// fRate					- playback rate 1.0F = normal
		public static void play( int nID, int nPriority, boolean bLoop, float fLeftRight, float fRate )
		{
		    if( m_bUseSound && m_bInit )
			{
		    	if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
					if( ( m_SP != null ) && ( m_SoundID[nID] != 0 ) )
					{
						// making certain the sound is reset before (re)playing it
						m_StreamID[nID] = 0;
					
						//	left, right volume
						m_StreamID[nID] = m_SP.play( m_SoundID[nID], fLeftRight, fLeftRight, nPriority, ( bLoop ? -1 : 0 ), fRate );
					}
				}
			}
		}
		
		public static void pauseAll()
		{
		    if( m_bUseSound && m_bInit )
			{
				if( m_SP != null )
				{
					for( int i = 0; i < m_nNumSounds; ++i )
					{
						if( m_StreamID[i] != 0 )
						{
							m_SP.pause( m_StreamID[i] );
						}
					}
				}
			}
		}
		
		public static void resumeAll()
		{
		    if( m_bUseSound && m_bInit )
			{
				if( m_SP != null )
				{
					for( int i = 0; i < m_nNumSounds; ++i )
					{
						if( m_StreamID[i] != 0 )
						{
							m_SP.resume( m_StreamID[i] );
						}
					}
				}
			}
		}
		
		// nID is which sound to pause
		public static void pause( int nID )
		{
		    if( m_bUseSound && m_bInit )
			{
		    	if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
		    		if( m_SP != null )
					{
						if( m_StreamID[nID] != 0 )
						{
							m_SP.pause( m_StreamID[nID] );
						}
					}
				}
			}
		}
		
		// nID is which sound to resume playing
		public static void resume( int nID )
		{
		    if( m_bUseSound && m_bInit )
			{
		    	if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
		    		if( m_SP != null )
					{
						if( m_StreamID[nID] != 0 )
						{
							m_SP.resume( m_StreamID[nID] );
						}
					}
				}	
			}
		}
		
		// nID is which sound to stop
		public static void stop( int nID )
		{
		    if( m_bUseSound && m_bInit )
		    {
		    	if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
					if( m_SP != null )
					{
						if( m_StreamID[nID] != 0 )
						{
							m_SP.stop( m_StreamID[nID] );
						}
						// Cleared even when no stream was active, so pause, resume and the *All
						// calls skip this slot afterwards.
						m_StreamID[nID] = 0;
					}
				}
		    }
		}
		
		// nID is which sound to unload * note you must reload the sound using 
		// the load() method to replay the sound
		public static boolean unload( int nID )
		{
			if( m_bUseSound && m_bInit )
		    {
		    	if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
					if( m_SP != null )
					{
						return m_SP.unload( m_SoundID[nID] );
					}
				}
		    }
			// Also returned when sound is disabled, not initialised, or the slot is out of range.
			return false;
		}
		
		// set playback rate, 1.0 = normal playback
		public static void setRate( int nID, float fRate )
		{
			if( m_bUseSound && m_bInit )
		    {
		    	if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
					if( m_SP != null )
					{
						// Clamped to SoundPool's 0.5..2.0 range; for example, 3.0 becomes 2.0 and
						// 0.1 becomes 0.5.
						if( fRate < 0.5F )
						{
							fRate = 0.5F;
						}
						if( fRate > 2.0F )
						{
							fRate = 2.0F;
						}
						// Acts on the stream from the slot's most recent play().
						m_SP.setRate( m_StreamID[nID], fRate );
					}
				}
		    }
		}
		
		// set sound volume, 0.0F to 1.0F 
		public static void setVolume( int nID, float fVolume )
		{
			if( m_bUseSound && m_bInit )
		    {
		    	if( ( nID >= 0 ) && ( nID <= 24 ) ) 
				{
					if( m_SP != null )
					{						
						if( fVolume < 0.0F )
						{
							fVolume = 0.0F;
						}
						if( fVolume > 1.0F )
						{
							fVolume = 1.0F;
						}
						
						m_SP.setVolume( m_StreamID[nID], fVolume, fVolume );
					}
				}
		    }
		}
		
		public static void loadSoundtrack( int nResAPK )
		{
			if( m_bUseSoundtrack && m_bInit )
			{
				if( m_MIDI != null )
				{
					m_MIDI.release();
					m_MIDI = null;
				}
				
				// MediaPlayer.create returns null on failure. Every soundtrack call checks m_MIDI
				// for null, so they then do nothing.
				m_MIDI = MediaPlayer.create( m_AppContext, nResAPK );				
			}
		}		
		
		/*	Helper function
		 */
		public static void loadSoundtrack( String sResFilename, String sPackageName )
		{
			int nResAPK = m_AppContext.getResources().getIdentifier( sResFilename, "raw", sPackageName );
			loadSoundtrack( nResAPK );
		}
		
		
		/*	Play/replay the Soundtrack
		 * 	@param bLoop		true makes the soundtrack loop
		 *  @param fVolume		0.0f to 1.0f
		 */
		public static void playSoundtrack( boolean bLoop, float fVolume )
		{
			if( m_bUseSoundtrack && m_bInit && m_MIDI != null)
			{
				m_MIDI.setLooping( bLoop );
				// Unlike setVolume(), nothing clamps fVolume here, so callers keep it within
				// 0.0..1.0.
				m_MIDI.setVolume( fVolume, fVolume );
				m_MIDI.start();
			}
		}
		
		public static void pauseSoundtrack()
		{
			if( m_bUseSoundtrack && m_bInit && m_MIDI != null)			
			{
				if( m_MIDI.isPlaying() )
					m_MIDI.pause();
			}
		}
		
		public static void resumeSoundtrack()
		{
			if( m_bUseSoundtrack && m_bInit && m_MIDI != null)
			{
				// After pauseSoundtrack() this continues from the paused position.
				m_MIDI.start();
			}
		}
		
		public static void stopSoundtrack()
		{
			if( m_bUseSoundtrack && m_bInit && m_MIDI != null )			
			{
				if( m_MIDI.isPlaying() )
				{
					m_MIDI.stop();
					// A stopped player starts again only once prepared, so playSoundtrack() can
					// replay it from the start.
					try
					{
						m_MIDI.prepare();
					}
					catch( IOException e )
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		//	Get the sound's ID via the Android Resource ID for the sound
		public static int getSoundIDbyResID( int iResID )
		{
			// Use R.* resource ID to fetch the sound ID from the resource mapping,
	        // -1 if there is none

	        int iSndId = -1;
	        // Returns -1 while sound is disabled, whatever the map holds.
	        if( m_bUseSound )
	        {
	        	if( m_ResourceIdToSoundIdMap != null )
			    {
			        Integer nSoundID = m_ResourceIdToSoundIdMap.get( iResID );
			        if( nSoundID != null )
			        {
			        	return nSoundID;
			        }
			    }
	        }
	        
	        return iSndId;	        
		}
		
		//	Get the sound's ID via the filename of the sound located on the resource file located at
		// 	 <project_root>\res\raw\*.*
		public static int getSoundIDbyResFilename( String sResFilename, String sPackageName )
		{
			int nResAPK = m_AppContext.getResources().getIdentifier( sResFilename, "raw", sPackageName );
			return getSoundIDbyResID( nResAPK );
		}		
		
		//	Get the sound's ID via the filename of the sound located on the resource file located at
		// 	 <project_root>\res\raw\*.*
		public static int getSoundIDbyResFilename( String sResFilename )
		{
			// Caches name to resource ID, including the 0 for unknown names, so each name is
			// looked up only once. destroy() leaves this cache intact.
			Integer iResAPK = m_ResFilenameToResIDMap.get( sResFilename );
			if( iResAPK == null )
			{
				// Looks the name up in the application's own package.
				iResAPK = m_AppContext.getResources().getIdentifier( sResFilename, "raw", m_AppContext.getPackageName() );
				m_ResFilenameToResIDMap.put( sResFilename, iResAPK );
			}
			
			return getSoundIDbyResID( iResAPK );
		}
		
	}
