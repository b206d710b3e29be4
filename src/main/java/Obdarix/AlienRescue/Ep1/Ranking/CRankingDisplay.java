/*
 * Holds what the latest CRanking.updateRanking call produced for showing: the level percentage,
 * aliens saved, a short list of newly earned achievement names and the current free-play run.
 */
package Obdarix.AlienRescue.Ep1.Ranking;

import Obdarix.AlienRescue.Ep1.CGameDef;

public class CRankingDisplay
{
	public byte m_nProcent;
	public byte m_nNumAliens;
	public byte m_nNumAchievs;
	public String[] m_Achievs ;
	public int m_nScoreFreeMode = 0;
	public short m_nNumEnemiesFreeMode   = 0 ;
	public short m_nWaveFreeMode = 0;
	
	public CRankingDisplay()
	{
		// Six slots; Reset writes ACHIEVEMENTS_TO_DISPLAY of them, so that constant must not
		// exceed 6.
		m_Achievs = new String[] {"","","","","",""};
		Reset();
	}
	
	public void Reset()
	{
		m_nProcent = 0;
		m_nNumAliens =0 ;
		m_nNumAchievs = 0;
		for(int i=0;i<CGameDef.ACHIEVEMENTS_TO_DISPLAY;i++)
			m_Achievs[i] = "";
		
		m_nWaveFreeMode = 0;
		m_nNumEnemiesFreeMode   = 0 ;
		m_nScoreFreeMode = 0;
	}
}
