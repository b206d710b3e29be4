/*
 * Keeps a fixed-size pool of CParticle objects for one named particle type and reuses inactive
 * entries instead of allocating new ones. init fills the pool and counts every slot as in use.
 * addParticle finds a free entry by scanning for particles whose active flag is 0 and
 * reinitializes it through modifyParticle. update moves active particles and switches off those
 * outside the screen rectangle. setParticlesCollisionShape must run before any particle is added
 * or created, and setScreen only works after init.
 */
package Obdarix.ObdarixEngine.Particles;

import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CShape2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CLog;

import java.util.Vector;

public class CParticleManager 
{

	/**
	 * Number of slots that update, getAvailableParticle and add work with; after init it equals
	 * the pool size.
	 */
	protected int m_iNumParticles = 0;
	protected int m_iMaxNumParticles = 0;
	protected Vector<CParticle> m_Particles = null;
	protected String m_sParticleType = "";
	/**
	 * Sprite ID given to particles by the addParticle overloads that take no sprite argument.
	 */
	protected int m_iSpriteID = 0;

	protected CRect m_rcScreen = null;

	/**
	 * Template shape for every particle; it stays null until setParticlesCollisionShape, and both
	 * modifyParticle and createParticle read it.
	 */
	protected CShape2D m_ParticleCollShape = null;


	public CParticleManager( String sParticleType, 
							 int maxNumParticles )
	{
		m_sParticleType = sParticleType;
		init( maxNumParticles );
	}

	public CParticleManager( String sParticleType )
	{
		// Default pool size of 64 particles.
		this( sParticleType, 64 );
	}


	public void init( int maxParticles )
	{
		//
		// Pre-create all particles to be used ONLY one time
		//
		m_Particles = new Vector<CParticle>( maxParticles );
		for( int i = 0; i < maxParticles; i++ )
			m_Particles.add( new CParticle() );

		m_iNumParticles = 0;
		m_iMaxNumParticles = maxParticles;
		// The count ends equal to the pool size, so update scans the whole pool and add() refuses
		// new particles until some are removed.
		m_iNumParticles = maxParticles;

		m_rcScreen = new CRect();
	}


	public void destroy()
	{
		// Only acts while the count is above 0, so a second call does not touch the already-null
		// list.
		if( m_iNumParticles > 0 )
		{
			m_Particles.clear();
			m_Particles = null;
			m_iNumParticles = 0;
		}
	}


	public boolean add( CParticle particle )
	{
		boolean bRet = false;

		// Rejects the particle once the count reaches the pool size set in init.
		if( m_iNumParticles < m_iMaxNumParticles )
		{
			bRet = m_Particles.add( particle );
			if( bRet )
				m_iNumParticles++;
		}
		return bRet;
	}


	public boolean remove( int iIndex )
	{
		boolean bRemoved = false;

		// Only the upper bound is checked, so a negative index reaches the list directly.
		if( iIndex < m_iNumParticles )
		{
			m_Particles.removeElementAt( iIndex );
			m_iNumParticles--;
			bRemoved = true;
		}

		return bRemoved;
	}

	public boolean remove( CParticle particle )
	{
		// Vector.removeElement drops only the first matching entry, and the count falls only when
		// something was removed.
		boolean bRemoved = m_Particles.removeElement( particle );
		if( bRemoved )
			m_iNumParticles--;
		return bRemoved;
	}


	public CParticle get( int iIndex )
	{
		return m_Particles.elementAt( iIndex );
	}


	public int getNumParticles()
	{
		return m_iNumParticles;
	}


	/**
	 * Every per-particle field is overwritten. The particle's existing shape is reset from the
	 * template when the geometry types match, and the template is cloned only on a mismatch. The
	 * particle is activated last.
	 */
	public void modifyParticle( CParticle particle, 
								int nID, 
								CVector2D vecPos, 
								CVector2D vecVelocity, 
								CVector2D vecAcceleration, 
								int iSpriteID )
	{
		//
		// Reinitialize ALL the particle data
		//
		particle.setID( nID );
		particle.setAcceleration( vecAcceleration );
		particle.setPosition( vecPos );
		particle.setVelocity( vecVelocity );
		particle.setSpriteID( iSpriteID );

		//
		// Collision shape for the particle is ALWAYS the same of 
		// the particles in this pool so clone if any particle is different

		// The geom is of the same type?
		if( particle.getGeomShape().getGeomType() == m_ParticleCollShape.getGeomType() )
			particle.resetGeomShape( m_ParticleCollShape );
		else // NO - reallocate a new geom
			particle.setGeomShape( CMath2D.cloneShape( m_ParticleCollShape ) );

		particle.activate();
	}


	/**
	 * Returns the count before the append as the new index: with 5 stored particles the result is
	 * 5. Returns -1 when add() refuses.
	 */
	public int createParticle( CVector2D vecPos, CVector2D vecVelocity, CVector2D vecAcceleration )
	{
		int iIndex = -1;

		CParticle particle = new CParticle( vecPos, vecVelocity, vecAcceleration );
		if( particle != null )
		{
			iIndex = m_iNumParticles;
			particle.setGeomShape( CMath2D.cloneShape( m_ParticleCollShape ) );

			if( add( particle ) )
			{
				return iIndex;
			}
		}

		CLog.log( "CParticleManager::createParticle ERROR - particle  type= " + m_sParticleType + " could not be created" );

		return -1;
	}


	public boolean addParticle( int nID, 
								CVector2D vecPos, 
								CVector2D vecVelocity, 
								CVector2D vecAcceleration )
	{
		boolean bAdded = false;

		// null means every scanned particle is active.
		CParticle particle = getAvailableParticle();
		if( particle != null )
		{
			modifyParticle( particle,
							nID,
							vecPos,
							vecVelocity,
							vecAcceleration,
							m_iSpriteID );

			bAdded = true;
		}
		else
			CLog.log( "CParticleManager::addParticle ERROR - particle  type= " + m_sParticleType + " could not be added" );


		return bAdded;
	}


	public boolean addParticle( int nID, 
								CVector2D vecPos, 
								CVector2D vecVelocity, 
								CVector2D vecAcceleration,
								int iSpriteID )
	{
		boolean bAdded = false;

		CParticle particle = getAvailableParticle();
		if( particle != null )
		{
			modifyParticle( particle,
							nID,
							vecPos,
							vecVelocity,
							vecAcceleration,
							iSpriteID );

			bAdded = true;
		}
		else
			CLog.log( "CParticleManager::addParticle ERROR - particle  type= " + m_sParticleType + " could not be added" );


		return bAdded;
	}

	
	public boolean addParticle( int nID, 
								CVector2D vecPos, 
								CVector2D vecVelocity, 
								CVector2D vecAcceleration,
								CVector2D vecScale )
	{
		boolean bAdded = false;

		CParticle particle = getAvailableParticle();
		if( particle != null )
		{
			modifyParticle( particle,
							nID,
							vecPos,
							vecVelocity,
							vecAcceleration,
							m_iSpriteID );

			// modifyParticle leaves scale alone, so it is set here; the other overloads keep
			// whatever scale the reused particle had.
			particle.setScaleFactor( vecScale.getX(), vecScale.getY() );

			bAdded = true;
		}
		else
			CLog.log( "CParticleManager::addParticle ERROR - particle  type= " + m_sParticleType + " could not be added" );


		return bAdded;
	}


	// Returns the first inactive particle of the pool, or null if all are in use
	private CParticle getAvailableParticle()
	{
		CParticle particle = null;

		// First-fit linear scan, so the lowest free index is always reused first.
		for( int i = 0; i < m_iNumParticles; i++ )
		{
			if( m_Particles.elementAt( i ).getActive() == 0 )
			{
				particle = m_Particles.elementAt( i );
				break;
			}
		}

		return particle;
	}


	public String getParticleTypeName()
	{
		return m_sParticleType;
	}


	public void setParticlesSpriteID( int iSpriteID )
	{
		m_iSpriteID = iSpriteID;
	}


	public void setScreen( CRect rc )
	{
		m_rcScreen.setSeg( rc.getP1(), rc.getP2() );
	}


	public void setParticlesCollisionShape( CShape2D collShape )
	{
		m_ParticleCollShape = CMath2D.cloneShape( collShape );
	}


	public void update( long lDeltaTime )
	{
		for( int i = 0; i < m_iNumParticles; i++ )
		{
			CParticle particle = m_Particles.elementAt( i );
			// Inactive particles stay in their slots untouched and become available to
			// getAvailableParticle.
			if( particle.getActive() == 1 )
			{
				particle.update( lDeltaTime );

				// Deactivate particles that left the screen
				if( CMath2D.pointAndRect( particle.getPosition(), 
										  m_rcScreen ) == 0 )
				{
					particle.setActive( (byte) 0 );
				}
			}
		}
	}

}
