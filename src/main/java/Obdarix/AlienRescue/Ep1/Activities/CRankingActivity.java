/*
 * Builds a three-tab ranking screen from the static score store in CRanking: an expandable Story
 * list with one group per level and one child per difficulty, a flat Free Mode list of three stat
 * rows, and an Achievements list whose rows are highlighted by their done value. All data is read
 * once in onCreate, so the tabs show the values that are current when the screen opens. Back plays
 * the menu click sound when sound effects are on and otherwise behaves as usual.
 */
package Obdarix.AlienRescue.Ep1.Activities;

import Obdarix.AlienRescue.Ep1.CGameDef;
import Obdarix.AlienRescue.Ep1.R;
import Obdarix.AlienRescue.Ep1.Ranking.CRanking;
import Obdarix.ObdarixEngine.Util.CMobclixRequester;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRankingActivity extends TabActivity
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ranking);
    
    //Creating tab host.
    TabHost tabHost = getTabHost();
    
    //Story List.
    ExpandableListView expListStory = (ExpandableListView) findViewById(R.id.story);
    
    // Create the Expandable list of stories.
    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
    // Group i holds the level label and childData[i] holds that level's rows, one per difficulty,
    // so both lists must stay the same length and order for the adapter to pair them.
    List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
    {
      for (int i=0;i<CGameDef.NUMBER_OF_LEVELS;i++) 
      {
        Map<String, String> curGroupMap = new HashMap<String, String>();
        groupData.add(curGroupMap);
        curGroupMap.put("LEVEL", CGameDef.STORY_SCORES_PARENT[i]);
        
        List<Map<String, String> > children = new ArrayList<Map<String, String> >();
        for (int j=0;j<CGameDef.NUMBER_OF_DIFF;j++) 
        {
          Map<String, String> curChildMap = new HashMap<String, String>();
          children.add(curChildMap);
          
          // Starts at "0" so a difficulty index that matches none of the three constants still
          // shows "0% Completed"; for example, an easy score of 75 gives "75% Completed".
          String score = "0";
          if ( j == CGameDef.DIFFICULTY_EASY )
            score = String.valueOf(CRanking.m_Data.m_nScoreEasy[i]);
          else
          if ( j == CGameDef.DIFFICULTY_NORMAL )
            score = String.valueOf(CRanking.m_Data.m_nScoreNormal[i]);
          else
          if ( j == CGameDef.DIFFICULTY_HARD )
            score = String.valueOf(CRanking.m_Data.m_nScoreHard[i]);            
          
          // Child rows reuse the group keys: LEVEL carries the percentage and SCORE the difficulty
          // label, which the adapter maps to text1 and text2.
          curChildMap.put("LEVEL", score + "% Completed");
          curChildMap.put("SCORE", CGameDef.STORY_SCORES_CHILD[j]);
        }
        childData.add(children);
      }
    }
    
    // Set up the adapter
    ExpandableListAdapter storyAdapter = new SimpleExpandableListAdapter(
      this,
      groupData,
      android.R.layout.simple_expandable_list_item_1,
      new String[] { "LEVEL", "SCORE" },
      new int[] {android.R.id.text1, android.R.id.text2},
      childData,
      android.R.layout.simple_expandable_list_item_2,
      new String[] { "LEVEL", "SCORE" },
      new int[] { android.R.id.text1, android.R.id.text2 }
    );
    
    expListStory.setAdapter(storyAdapter);
    
    
    //Free Mode List.
    ListView listFree = (ListView) findViewById(R.id.free);
    // Each row is a label from FREE_SCORES followed by its number, so FREE_SCORES needs at least
    // three entries.
    String[] freeScores = new String[3];
    freeScores[0] = CGameDef.FREE_SCORES[0] + String.valueOf(CRanking.m_Data.m_nScoreFreeMode);
    freeScores[1] = CGameDef.FREE_SCORES[1] + String.valueOf(CRanking.m_Data.m_nNumEnemiesFreeMode);
    freeScores[2] = CGameDef.FREE_SCORES[2] + String.valueOf(CRanking.m_Data.m_nWaveFreeMode);
    
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, freeScores);
    listFree.setAdapter(adapter);
    
    //Achievements.
    List<Achiev> achievs = new ArrayList<Achiev>();
    // m_AchivName and m_AchivDesc must each have at least ACHIEVEMENTS_NUM entries, and the index
    // here becomes the row position used in getView.
    for ( int i=0 ; i<CGameDef.ACHIEVEMENTS_NUM ; i++ )
    {
      Achiev achiev = new Achiev(CRanking.m_AchivName[i], CRanking.m_AchivDesc[i]);
      achievs.add(achiev);
    }
    
    ListView listAch = (ListView) findViewById(R.id.achievements);    
    ListAdapter adapterAch = new AchievListAdapter(this, achievs, android.R.layout.simple_list_item_2, 
      new String[] {"NAME", "DESCRIPTION"}, new int[] {android.R.id.text1, android.R.id.text2});
    listAch.setAdapter(adapterAch);
    
    
    //We setup the tabs.
    tabHost.addTab(tabHost.newTabSpec("tab_story").setIndicator("Story Mode", getResources().getDrawable(R.drawable.ranking_1)).setContent(R.id.story));
    tabHost.addTab(tabHost.newTabSpec("tab_free").setIndicator("Free Mode", getResources().getDrawable(R.drawable.ranking_2)).setContent(R.id.free));
    tabHost.addTab(tabHost.newTabSpec("tab_achievements").setIndicator("Achievements", getResources().getDrawable(R.drawable.ranking_3)).setContent(R.id.achievements));
    // Tab contents are the three views filled above, picked by ID from the ranking layout, and tab
    // 0 opens the Story list first.
    tabHost.setCurrentTab(0);
    
    //We request the ads
    CMobclixRequester.requestAds(this, R.id.adView);
  }
  
  public boolean onKeyDown(int keycode, KeyEvent e) 
  {
    // Does not consume the key: after the click sound, super still handles Back, so the activity
    // closes as usual.
    if ( (keycode == KeyEvent.KEYCODE_BACK) && CGameDef.m_GameData.m_bSoundEffects )
      CGameDef.m_GameData.playSound(CGameDef.MENU_SOUND_INDEX_CLICK);

    return super.onKeyDown(keycode, e);
  }
  
  /**
   * Serves as a row map for SimpleAdapter without storing any entries: only get is overridden, and
   * it answers NAME and DESCRIPTION from the two fields and null for any other key.
   */
  public class Achiev extends HashMap<String, String>
  {    
    public Achiev(String name, String desc)
    {
      m_Name = name;
      m_Desc = desc;
    }

    public String get(Object k) 
    {
      String key = (String)k;
      
      if ( "NAME".equals(key) )
        return m_Name;
      else
      if ( "DESCRIPTION".equals(key) )
        return m_Desc;
      
      return null;
    }
    
    public String m_Name;
    public String m_Desc;    
  }
  
  public class AchievListAdapter extends SimpleAdapter
  {
    public AchievListAdapter(Context context, List<Achiev> achievs, int resource, String[] from, int[] to) 
    {
      super(context, achievs, resource, from, to);
      achievements = achievs;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
      View view = super.getView(position, convertView, parent);
      // Alternates the two translucent stripes by row; for example, position 3 gives 3 % 2 = 1,
      // the grey one.
      int colorPos = position % colors.length;
      view.setBackgroundColor(colors[colorPos]);
      
      // A done value of exactly 100 or 102 replaces the stripe with the translucent yellow, and
      // m_nAchivDone must be at least as long as the list.
      if ( (CRanking.m_Data.m_nAchivDone[position] == 100) || (CRanking.m_Data.m_nAchivDone[position] == 102) )
        view.setBackgroundColor(color_unlocked);
      return view;
    }

    private List<Achiev> achievements;

    /**
     * ARGB colours: alpha 0x30 keeps the stripes faint over the background.
     */
    private int[] colors = new int[] { 0x30FFFFFF, 0x30808080 };
    private int color_unlocked = 0x80FFFF00;
  }
  
}
