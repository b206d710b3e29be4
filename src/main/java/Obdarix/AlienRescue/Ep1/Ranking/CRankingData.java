/*
 * Holds the progress that CRanking serializes to storage. It covers best campaign percentages and
 * best alien counts per level for each of three difficulties, the best free-play run, the running
 * cow, cow-kill, alien and crash-kill totals, and one state byte per achievement.
 */
package Obdarix.AlienRescue.Ep1.Ranking;

import Obdarix.AlienRescue.Ep1.CGameDef;

import java.io.Serializable;

public class CRankingData implements Serializable 
{
	/**
	 * Saved files carry this value, so a class with a different one fails to load and
	 * CRanking.load returns false.
	 */
	private static final long serialVersionUID = 1768865331317204648L;
	
	public byte[] m_nScoreEasy;
	public byte[] m_nScoreNormal;
	public byte[] m_nScoreHard;
	public int m_nScoreFreeMode;
	public short m_nNumEnemiesFreeMode;
	public short m_nWaveFreeMode;
	public byte[] m_nAchivDone;
	public byte m_nNumCows; //total number of cows collected
	public byte m_nNumCowKills;
	public byte m_nNumAliens;
	public byte m_nNumCrashKills;
	public byte[] m_nAliensEasy;
	public byte[] m_nAliensNormal;
	public byte[] m_nAliensHard;
						
	public CRankingData()
	{
		m_nScoreEasy = new byte[CGameDef.NUMBER_OF_LEVELS];
		m_nScoreNormal = new byte[CGameDef.NUMBER_OF_LEVELS];
		m_nScoreHard = new byte[CGameDef.NUMBER_OF_LEVELS];
		m_nScoreFreeMode = 0;
		m_nNumEnemiesFreeMode   = 0;
		m_nWaveFreeMode = 0;
		// 101 starts each one-time achievement as unearned, and 0 starts each counted one at zero
		// progress, entry by entry with CRanking's table of one-time flags.
		m_nAchivDone = new byte[] {101,
									101,
									101,
									0,
									0,
									0,
									101,
									0,
									0,
									101,
									0,
									101,
									0,
									0,
									0,
									101,
									101,
									101,
									101,
									101,
									101,
									101};
		m_nNumCows = 0;
		m_nNumCowKills = 0;
		m_nNumAliens = 0;
		m_nNumCrashKills = 0;
		m_nAliensEasy = new byte[CGameDef.NUMBER_OF_LEVELS];
		m_nAliensNormal = new byte[CGameDef.NUMBER_OF_LEVELS];
		m_nAliensHard = new byte[CGameDef.NUMBER_OF_LEVELS];	
	}
}
