/*
 * Collects the results of one level run: counters, flags, score, wave and boss data, plus the
 * difficulty and level captured when the object is built. CRanking.updateRanking reads it to
 * update stored records and achievements.
 */
package Obdarix.AlienRescue.Ep1.Ranking;

import Obdarix.AlienRescue.Ep1.CGameDef;

import java.io.Serializable;

public class CLevelScore implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	public CLevelScore(int nCurrLevel)
	{
		reset();
		
    	m_nDifficulty = CGameDef.m_GameData.m_nDifficulty;
    	// Stored zero-based because CRanking uses it directly as an index into its per-level
    	// arrays, so level 1 becomes index 0.
    	m_nCurrLevel = nCurrLevel-1;
	}
	
	public void reset()
	{	
		m_nNumAliens = 0 ;
		m_nNumCows = 0;
		m_nNumCowKills = 0;
		m_nNumEnemies = 0;
		// Starts true, and CRanking awards the no-hit achievement when it is still true at the end
		// of the level.
		m_bNoHit = true;
		m_bCowExplosiveKill = false;
		m_nNumCrashKills = 0;
		m_bBossCrashKill = false;
		m_nScore = 0;
		m_nWave = 1;
		m_bHasBoss = false;
		m_nBossesKilled = 0;
	}
	
	public byte m_nNumCows; //number of cows used in the current level
	public short m_nNumCrashKills;
	public short m_nWave; //last wave reached.
	public byte m_nNumCowKills;
	public byte m_nNumAliens;
	public int m_nScore;
	public short m_nNumEnemies; // number of enemies destroyed in the level
	public int m_nDifficulty;
	public int m_nCurrLevel;
	public boolean m_bNoHit;
	public boolean m_bCowExplosiveKill;
	public boolean m_bBossCrashKill;
	public boolean m_bHasBoss;
	public int m_nBossesKilled;
		
}
