/*
 * Turns a finished level's CLevelScore into stored records and achievement progress, and saves or
 * loads that progress. All state is static: m_Data holds what persists, m_DisplayData holds what
 * the last update produced for showing, and the parallel tables below describe achievements 0 to
 * 21 by the same position. updateRanking first clears the display. In campaign mode it stores the
 * best percentage per level and difficulty and checks every achievement in turn; otherwise it
 * keeps the best free-play run. saveLocal writes m_Data to a private app file with Java
 * serialization, and load reads it back and replaces m_Data.
 */
package Obdarix.AlienRescue.Ep1.Ranking;

import Obdarix.AlienRescue.Ep1.CGameDef;

import android.app.Activity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class CRanking
{
	
	/**
	 * Divisor for the campaign percentage, which is the score divided by this value and multiplied
	 * by 100; with 600 here, a score of 450 gives 75.
	 */
	public static float m_flMaxScore=0.0f;
	public static short[] m_nNumAliens = {4,4,6,6,8,8};
	/**
	 * Compared for equality with the enemies destroyed in a level to award achievement index 20;
	 * nothing in this class assigns it.
	 */
	public static short m_nNumEnemies;
	
	public static short m_nNumBossesForCurrentLevel;
	public static String m_IDLeaderboard = "946176";	
	/**
	 * Twenty-two identifier strings, one per achievement index, in the same order as the names,
	 * descriptions, flags and points below.
	 */
	public static String[] m_IDAchievements = {"1295372",
												"1295382",
												"1295392",
												"1295402",
												"1295412",
												"1295422",
												"1295432",
												"1295442",
												"1295452",
												"1295462",
												"1295472",
												"1295482",
												"1295492",
												"1295502",
												"1295512",
												"1295522",
												"1295532",
												"1295542",
												"1295552",
												"1295562",
												"1295572",
												"1295582"};
												
	public static String[] m_AchivName = {"Casual Player",
											"Curious Player",
											"Hardened Player",
											"Cowboy Wannabe",
											"Cowboy Apprentice",
											"Cowboy",
											"Cowslinger",
											"Milkman",
											"M.O.O.",
											"Mac Gruber",
											"Kamikaze",
											"Banzai!",
											"Merciful Stranger",
											"A True Friend",
											"Family Business",
											"Alien Rescuer",
											"Easy Times",
											"Average Joe",
											"Rock Hard",
											"Bullet Dodger",
											"No Witnesses",
											"Surgical Strike"}; 
	
	public static String[] m_AchivDesc = {"Unlock 2 levels on the same difficulty",
											"Unlock 4 levels on the same difficulty",
											"Unlock all levels on the same difficulty",
											"Collect 12 cows",
											"Collect 24 cows",
											"Collect 72 cows",
											"Destroy an enemy using a cow",
											"Destroy 10 enemies using cows",
											"Destroy 50 enemies using cows",
											"Destroy an enemy with an explosive cow",
											"Destroy 10 enemies by crashing into them",
											"Defeat the boss by crashing into him",
											"Save 12 aliens",
											"Save 24 aliens",
											"Save 72 aliens",
											"Save all aliens on all difficulties",
											"Finish game on easy mode",
											"Finish game on normal mode",
											"Finish game on hard mode",
											"Finish a level without being hit",
											"Destroy all enemies in a level",
											"Destroy only the level boss"}; 
	
	/**
	 * True marks achievements that CRankingData starts at 101 and updateRanking changes once to
	 * 102; false marks those that hold a progress percentage from 0 up to 100.
	 */
	public static boolean[] m_bAchivFix = {true,
										true,
										true,
										false,
										false,
										false,
										true,
										false,
										false,
										true,
										false,
										true,
										false,
										false,
										false,
										true,
										true,
										true,
										true,
										true,
										true,
										true};

	/**
	 * Point value per achievement index; the largest value, 100, still fits the byte type.
	 */
	public static byte[] m_nAchivPoints = { 10,						
											20,						
											30,						
											10,						
											20,						
											30,						
											10,
											20,
											80,
											20,
											40,
											70,
											20,
											40,
											60,
											100,
											30,
											50,
											70,
											30,
											40,
											60};
								

	/**
	 * Persistent progress. load assigns a new instance, so code should read it through this field
	 * each time rather than keep a reference to an older object.
	 */
	public static CRankingData m_Data = new CRankingData();
	/**
	 * Results of the latest updateRanking call, cleared at the start of each call.
	 */
	public static CRankingDisplay m_DisplayData = new CRankingDisplay();
			
	/**
	 * Applies one level result. In m_Data.m_nAchivDone, a one-time achievement uses 101 while
	 * unearned and 102 once earned. A counted achievement uses 0 to 99 as progress and 100 once
	 * earned. Each newly earned achievement is appended to the display list until the list holds
	 * ACHIEVEMENTS_TO_DISPLAY names. Any further ones are still recorded but are not listed.
	 */
	public static void updateRanking(CLevelScore levelScore)
	{
		// Clearing first means the display lists only what this call earns, not results from
		// earlier calls.
		m_DisplayData.Reset();
		
		if(CGameDef.m_GameData.m_bCampaign)
		{	
			///////////////////////////////////////////////////////////
			// CALCULATE PERCENTAVE IN THE LEVEL 
			//////////////////////////////////////////////////////////////////////////
			byte procent = (byte)((levelScore.m_nScore / m_flMaxScore) * 100);
			if(procent > 100)
				procent = 100;
			
			m_DisplayData.m_nProcent = procent;
			m_DisplayData.m_nNumAliens = levelScore.m_nNumAliens;
			
			///////////////////////////////////////////////////////////
			// CHECK BEST RECORDS FOR ALL LEVELS
			///////////////////////////////////////////////////////////////////////
			
			if( levelScore.m_nDifficulty == CGameDef.DIFFICULTY_EASY )
			{
				// Only a better percentage replaces the stored best for this level and difficulty;
				// a difficulty that matches none of the three constants stores nothing.
				if(m_Data.m_nScoreEasy[levelScore.m_nCurrLevel] < procent)
					m_Data.m_nScoreEasy[levelScore.m_nCurrLevel] = procent;
			}
			
			if( levelScore.m_nDifficulty == CGameDef.DIFFICULTY_NORMAL )
			{
				if(m_Data.m_nScoreNormal[levelScore.m_nCurrLevel] < procent)
					m_Data.m_nScoreNormal[levelScore.m_nCurrLevel] = procent;
			}
			
			if( levelScore.m_nDifficulty == CGameDef.DIFFICULTY_HARD )
			{
				if(m_Data.m_nScoreHard[levelScore.m_nCurrLevel] < procent)
					m_Data.m_nScoreHard[levelScore.m_nCurrLevel] = procent;
			}
				
			////////////////////////////////////////////
			// ACHIEVEMENT 1 - CASUAL PLAYER
			////////////////////////////////////////////////////////////////////
			
			if(m_Data.m_nAchivDone[0] == 101)
			{
				// Earned by any campaign result for level index 0, on any difficulty and with any
				// score.
				if(levelScore.m_nCurrLevel == 0)
				{
					m_Data.m_nAchivDone[0] = 102;
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[0];
						m_DisplayData.m_nNumAchievs++;
					}						
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 2 - CURIOUS PLAYER
			////////////////////////////////////////////////////////////////////
			
			if(m_Data.m_nAchivDone[1] == 101)
			{
				// Same as above for level index 2; the next achievement uses level index 4.
				if(levelScore.m_nCurrLevel == 2)
				{
					m_Data.m_nAchivDone[1] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[1];
						m_DisplayData.m_nNumAchievs++;
					}
				}	
			}
		
			////////////////////////////////////////////
			// ACHIEVEMENT 3 - HARDENED PLAYER
			////////////////////////////////////////////////////////////////////
			
			if(m_Data.m_nAchivDone[2] == 101)
			{
				if(levelScore.m_nCurrLevel == 4)
				{
					m_Data.m_nAchivDone[2] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[2];
						m_DisplayData.m_nNumAchievs++;
					}
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 4 - COWBOY WANNABE
			////////////////////////////////////////////////////////////////////
			
			m_Data.m_nNumCows += levelScore.m_nNumCows;
			
			// The running cow total adds every campaign result on every difficulty and is capped
			// at 72, the target of the largest cow achievement.
			if(m_Data.m_nNumCows > 72)
				m_Data.m_nNumCows = 72;
			
			// Below 12 cows, progress is the total times 8.33 (about 100 / 12), truncated: 6 cows
			// give 49.98, stored as 49. Reaching 12 stores 100, and the guard then stops any
			// further checks.
			if(m_Data.m_nAchivDone[3] < 100)
			{
				if( m_Data.m_nNumCows >= 12)
				{
					m_Data.m_nAchivDone[3] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[3];
						m_DisplayData.m_nNumAchievs++;
					}
				} 
				else
				{
					float procent2 =  ((float)m_Data.m_nNumCows) * 8.33f;
					m_Data.m_nAchivDone[3] = (byte)procent2 ;
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 5 - COWBOY APPRENTICE
			////////////////////////////////////////////////////////////////////
			
			if(m_Data.m_nAchivDone[4] < 100)
			{
				if( m_Data.m_nNumCows >= 24)
				{
					m_Data.m_nAchivDone[4] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[4];
						m_DisplayData.m_nNumAchievs++;
					}
				} 
				else
				{
					// 4.17 is about 100 / 24, so 23 cows give 95.91, stored as 95.
					float procent2 = ((float)m_Data.m_nNumCows) * 4.17f;
					m_Data.m_nAchivDone[4] = (byte)procent2;
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 6 - COWBOY 
			////////////////////////////////////////////////////////////////////
			
			if(m_Data.m_nAchivDone[5] < 100)
			{
				// Needs exactly 72, which the cap above makes the highest reachable total. Below
				// that, progress is the total times 1.39, so 71 cows give 98.
				if( m_Data.m_nNumCows == 72 )
				{
					m_Data.m_nAchivDone[5] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[5];
						m_DisplayData.m_nNumAchievs++;
					}
				} 
				else
				{
					float procent2 = ((float) m_Data.m_nNumCows) * 1.39f;
					m_Data.m_nAchivDone[5] = (byte)procent2;
				}
			}
		
			////////////////////////////////////////////
			// ACHIEVEMENT 7 - COWSLINGER
			////////////////////////////////////////////////////////////////////
			
			if( m_Data.m_nAchivDone[6] == 101 )
			{
				// Earned by any level in which at least one enemy was destroyed with a cow.
				if( levelScore.m_nNumCowKills > 0)
				{
					m_Data.m_nAchivDone[6] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[6];
						m_DisplayData.m_nNumAchievs++;
					}
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 8 - MILKMAN Destroy 10 enemies with cows
			////////////////////////////////////////////////////////////////////
			
			m_Data.m_nNumCowKills += levelScore.m_nNumCowKills;
			
			// Capped at 50, the target of achievement index 8; the check at index 7 needs only 10.
			if(m_Data.m_nNumCowKills > 50)
				m_Data.m_nNumCowKills = 50;
			
			if(m_Data.m_nAchivDone[7] < 100)
			{
				if( m_Data.m_nNumCowKills >= 10)
				{
					m_Data.m_nAchivDone[7] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[7];
						m_DisplayData.m_nNumAchievs++;
					}
				}
				else
				{
					// Progress is kills times 10, so 7 kills give 70.
					float procent2 = m_Data.m_nNumCowKills*10;
					m_Data.m_nAchivDone[7] = (byte)procent2;
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 9 - M.O.O. Destroy 50 enemies with cows
			////////////////////////////////////////////////////////////////////
			
			if(m_Data.m_nAchivDone[8] < 100)
			{
				// Progress is kills times 2, so 49 kills give 98; only exactly 50 earns it, which
				// the cap makes reachable.
				if( m_Data.m_nNumCowKills == 50)
				{
					m_Data.m_nAchivDone[8] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[8];
						m_DisplayData.m_nNumAchievs++;
					}
				} 
				else
				{
					float procent2 = m_Data.m_nNumCowKills*2;
					m_Data.m_nAchivDone[8] = (byte)procent2;
				}
			}
		
			////////////////////////////////////////////
			// ACHIEVEMENT 10 - MAC GRUBER Destroy an enemy with an explosive cow
			////////////////////////////////////////////////////////////////////
			
			if( m_Data.m_nAchivDone[9] == 101 )
			{
				if(levelScore.m_bCowExplosiveKill)
				{
					m_Data.m_nAchivDone[9] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[9];
						m_DisplayData.m_nNumAchievs++;
					}
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 11 - KAMIKAZE Destroy 10 enemies by crashing into them
			////////////////////////////////////////////////////////////////////
			
			m_Data.m_nNumCrashKills += levelScore.m_nNumCrashKills;
			
			// Capped at 10, so the equality below is met once the total reaches 10; 4 kills show
			// 40 as progress.
			if(m_Data.m_nNumCrashKills > 10)
				m_Data.m_nNumCrashKills = 10;
			
			if(m_Data.m_nAchivDone[10] < 100)
			{
				if( m_Data.m_nNumCrashKills == 10)
				{
					m_Data.m_nAchivDone[10] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[10];
						m_DisplayData.m_nNumAchievs++;
					}
				} 
				else
				{
					float procent2 = ((float) m_Data.m_nNumCrashKills)*10;
					m_Data.m_nAchivDone[10] = (byte)procent2;
				}
			}
					
			////////////////////////////////////////////
			// ACHIEVEMENT 12 - BANZAI! 
			////////////////////////////////////////////////////////////////////
			
			if( m_Data.m_nAchivDone[11] == 101 )
			{
				// Earned when a level reports the boss destroyed by a crash.
				if(levelScore.m_bBossCrashKill)   
				{
					m_Data.m_nAchivDone[11] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[11];
						m_DisplayData.m_nNumAchievs++;
					}
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 13 - MERCIFUL STRANGER
			////////////////////////////////////////////////////////////////////
			
			m_Data.m_nNumAliens += levelScore.m_nNumAliens;
			
			// The same 72 cap and the same 8.33, 4.17 and 1.39 progress factors as the cow
			// achievements apply here to rescued aliens: 30 aliens give 41.7, stored as 41, toward
			// index 14.
			if(m_Data.m_nNumAliens > 72)
				m_Data.m_nNumAliens = 72;
			
			if(m_Data.m_nAchivDone[12] < 100)
			{
				if( m_Data.m_nNumAliens >= 12)
				{
					m_Data.m_nAchivDone[12] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[12];
						m_DisplayData.m_nNumAchievs++;
					}
				} 
				else
				{
					float procent2 = ((float)m_Data.m_nNumAliens) * 8.33f;
					m_Data.m_nAchivDone[12] = (byte)procent2;
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 14 - A TRUE FRIEND 
			////////////////////////////////////////////////////////////////////
			
			if(m_Data.m_nAchivDone[13] < 100)
			{
				if( m_Data.m_nNumAliens >= 24)
				{
					m_Data.m_nAchivDone[13] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[13];
						m_DisplayData.m_nNumAchievs++;
					}
				}
				else
				{
					float procent2 =  ((float)m_Data.m_nNumAliens) * 4.17f;
					m_Data.m_nAchivDone[13] = (byte)procent2;
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 15 - FAMILY BUSINESS 
			////////////////////////////////////////////////////////////////////
			
			if(m_Data.m_nAchivDone[14] < 100)
			{
				if( m_Data.m_nNumAliens == 72)
				{
					m_Data.m_nAchivDone[14] = 100 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[14];
						m_DisplayData.m_nNumAchievs++;
					}
				}
				else
				{
					float procent2 =  ((float)m_Data.m_nNumAliens) * 1.39f;
					m_Data.m_nAchivDone[14] = (byte)procent2;
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 16 - ALIEN RESCUER 
			////////////////////////////////////////////////////////////////////
	
			if(m_Data.m_nAchivDone[15] == 101)
			{
				// Keeps the best alien count per level and difficulty, then sums all of them.
				// These per-level bests are only updated while this achievement is unearned.
				int sum = 0;
				
				if(levelScore.m_nDifficulty == CGameDef.DIFFICULTY_EASY)
				{
					if(levelScore.m_nNumAliens > m_Data.m_nAliensEasy[levelScore.m_nCurrLevel])
						m_Data.m_nAliensEasy[levelScore.m_nCurrLevel] = levelScore.m_nNumAliens; 					
				}
				else if(levelScore.m_nDifficulty == CGameDef.DIFFICULTY_NORMAL)
				{
					if(levelScore.m_nNumAliens > m_Data.m_nAliensNormal[levelScore.m_nCurrLevel])
						m_Data.m_nAliensNormal[levelScore.m_nCurrLevel] = levelScore.m_nNumAliens;
				}
				else if(levelScore.m_nDifficulty == CGameDef.DIFFICULTY_HARD)
				{
					if(levelScore.m_nNumAliens > m_Data.m_nAliensHard[levelScore.m_nCurrLevel])
						m_Data.m_nAliensHard[levelScore.m_nCurrLevel] = levelScore.m_nNumAliens;
				}
				
				for(int i=0;i<CGameDef.NUMBER_OF_LEVELS;i++)
					sum +=  m_Data.m_nAliensEasy[i] +  m_Data.m_nAliensNormal[i] +  m_Data.m_nAliensHard[i];
												
				// The sum must equal NUM_ALIENS_TO_RESCUE exactly.
				if(sum == CGameDef.NUM_ALIENS_TO_RESCUE)
				{
					m_Data.m_nAchivDone[15] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[15];
						m_DisplayData.m_nNumAchievs++;
					}
				}	
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 17 - EASY TIMES  
			////////////////////////////////////////////////////////////////////
						
			if(m_Data.m_nAchivDone[16] == 101)
			{
				// Requires the last level, index 5, on difficulty 0. The two checks below do the
				// same for difficulties 1 and 2.
				if(levelScore.m_nCurrLevel == 5 && levelScore.m_nDifficulty == CGameDef.DIFFICULTY_EASY)
				{
					m_Data.m_nAchivDone[16] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[16];
						m_DisplayData.m_nNumAchievs++;
					}
				}				
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 18 - AVERAGE JOE  
			////////////////////////////////////////////////////////////////////		
			
			if(m_Data.m_nAchivDone[17] == 101)
			{
				if(levelScore.m_nCurrLevel == 5 && levelScore.m_nDifficulty == CGameDef.DIFFICULTY_NORMAL)
				{
					m_Data.m_nAchivDone[17] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[17];
						m_DisplayData.m_nNumAchievs++;
					}
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 19 - ROCK HARD  
			////////////////////////////////////////////////////////////////////
						
			if(m_Data.m_nAchivDone[18] == 101)
			{
				if(levelScore.m_nCurrLevel == 5 && levelScore.m_nDifficulty == CGameDef.DIFFICULTY_HARD)
				{
					m_Data.m_nAchivDone[18] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[18];
						m_DisplayData.m_nNumAchievs++;
					}
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 20 - BULLET DODGER   
			////////////////////////////////////////////////////////////////////
						
			if(m_Data.m_nAchivDone[19] == 101)
			{
				// Earned whenever a level ends with m_bNoHit still true; CLevelScore.reset sets it
				// true at the start.
				if(levelScore.m_bNoHit)
				{
					m_Data.m_nAchivDone[19] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[19];
						m_DisplayData.m_nNumAchievs++;
					}
				}
	
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 21 - NO WITNESSES  
			////////////////////////////////////////////////////////////////////
									
			if(m_Data.m_nAchivDone[20] == 101)
			{
				// The destroyed count must equal the static m_nNumEnemies exactly.
				if(levelScore.m_nNumEnemies == m_nNumEnemies)
				{
					m_Data.m_nAchivDone[20] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[20];
						m_DisplayData.m_nNumAchievs++;
					}
				}
			}
			
			////////////////////////////////////////////
			// ACHIEVEMENT 22 - SURGICAL STRIKE   
			////////////////////////////////////////////////////////////////////
									
			if(m_Data.m_nAchivDone[21] == 101)
			{
				// Earned by a level in which the destroyed-enemy count is zero.
				if(levelScore.m_nNumEnemies == 0)
				{
					m_Data.m_nAchivDone[21] = 102 ;	
					if(m_DisplayData.m_nNumAchievs < CGameDef.ACHIEVEMENTS_TO_DISPLAY )
					{
						m_DisplayData.m_Achievs[m_DisplayData.m_nNumAchievs] = m_AchivName[21];
						m_DisplayData.m_nNumAchievs++;
					}
				}
			}
			
		}
		else
		{
			///////////////////////////////////////////////////////////
			// UPDATE FREEPLAY LEVEL RANKING
			//////////////////////////////////////////////////////////////////////////
			
			if(levelScore.m_nScore > m_Data.m_nScoreFreeMode)
			{
				// Only a strictly higher score replaces the record. Enemies and wave are copied
				// with it, so the three fields describe the same run, and an equal score keeps the
				// older run.
				m_Data.m_nScoreFreeMode = levelScore.m_nScore;
				m_Data.m_nNumEnemiesFreeMode   = levelScore.m_nNumEnemies;
				m_Data.m_nWaveFreeMode = levelScore.m_nWave;
			}
			
			// The display always shows this run, whether or not it is the best; the campaign
			// branch leaves these display fields at zero after Reset.
			m_DisplayData.m_nScoreFreeMode = levelScore.m_nScore;
			m_DisplayData.m_nNumEnemiesFreeMode   = levelScore.m_nNumEnemies;
			m_DisplayData.m_nWaveFreeMode = levelScore.m_nWave;
		}
	}
	
    public static boolean saveLocal(Activity parentActivity)
    {
    	boolean bRet = false;
    	
    	try 
    	{
			// MODE_PRIVATE replaces the private app file game_ranking on each save rather than
			// appending to it.
			FileOutputStream fout = parentActivity.openFileOutput("game_ranking", Activity.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fout);   
			// Serializes the whole CRankingData object, whose serialVersionUID must match for load
			// to read it back.
			oos.writeObject(m_Data);
			fout.close();
			// Returns true only when writing and closing finished; any I/O error is printed and
			// false is returned.
			bRet = true;
		} 
    	catch (FileNotFoundException e1) 
    	{
			e1.printStackTrace();
		} 
    	catch (IOException e1) 
    	{
			e1.printStackTrace();
		}
    	return bRet; 	
    }
    
    public static boolean saveToOpenFeint()
    {
    	boolean bRet = true;
    	
    	return bRet;
    }
    
    public static boolean load(Activity parentActivity)
    {
    	boolean bRet = true;
    	try 
    	{
			// When the file does not exist yet, the FileNotFoundException makes this return false,
			// and m_Data keeps its fresh defaults.
			FileInputStream fin = parentActivity.openFileInput("game_ranking");
			ObjectInputStream ois = new ObjectInputStream(fin);
			// m_Data is replaced only after readObject succeeds, so a failed or incompatible read
			// leaves the current data in place. A failure in close after this point still returns
			// false, but the new data is kept.
			m_Data = (CRankingData) ois.readObject();
			fin.close();
		} 
    	catch (FileNotFoundException e) 
    	{
			e.printStackTrace();
			bRet = false;
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
			bRet = false;
		} 
    	catch (ClassNotFoundException e) 
    	{
			e.printStackTrace();
			bRet = false;
		}
        return bRet;      	
    }  
}
