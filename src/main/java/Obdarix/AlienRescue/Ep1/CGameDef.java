package Obdarix.AlienRescue.Ep1;

import Obdarix.ObdarixEngine.Math.CVector2D;

// Class CGameDef

public final class CGameDef 
{
	/**
	 * This is a float, so 0.1f is not exactly one tenth, and 0.1f == 0.1 is false in Java. Compare
	 * it only against float values.
	 */
	public static final float 					GAME_VERSION										=	0.1f;
	public static final int						EPISODE_NUMBER										=	1;
	/**
	 * Same value as DEFAULT_LAST_LEVEL (0). Keep the two aligned if either default changes.
	 */
	public static final int 					DEFAULT_LAST_LEVEL_PLAYED 							=	0;
	
	public static final String 					PREFERENCES_NAME									=	"AlienRescue_Storage";	
	/**
	 * These are storage keys inside PREFERENCES_NAME. Renaming a key, or the storage name itself,
	 * leaves values saved under the old text unread.
	 */
	public static final String 					PREFERENCE_LAST_LEVEL_PLAYED						=	"LastLevelPlayed";
	public static final String 					PREFERENCE_LAST_LEVEL_NORMAL						=	"LastLevelNormal";
	public static final String  				PREFERENCE_LAST_LEVEL_HARD							=	"LastLevelHard";
	public static final String  				PREFERENCE_LAST_LEVEL_EASY							=	"LastLevelEasy";

	
	/**
	 * This is indexed by the DIFFICULTY_* values, so it keeps NUMBER_OF_DIFF (3) entries in easy,
	 * normal, hard order: easy 5, normal 2, hard 0. "final" fixes only the array reference; its
	 * entries can still be changed, and every reader shares the one array.
	 */
	public static final int[] 					PLAYER_HEALTH_REGENERATION_RATE						=	{5,2,0};

	// Level Config
	public static final int						NUMBER_OF_LEVELS									= 	6;						// total number of levels in the game
	public static final int						NUMBER_OF_DIFF										=	3;						// Number of difficulty settings
	public static final int 					DIFFICULTY_EASY										=	0;
	public static final int 					DIFFICULTY_NORMAL									=	1;
	public static final int 					DIFFICULTY_HARD										=	2;
	public static final int 					DEFAULT_LAST_LEVEL									=	0;
	
	// Achievements	
	public static final String					EXPLIST_PARENT 										= 	"LEVEL";			
	public static final String					EXPLIST_CHILD 										= 	"SCORE";
	public static final String 					LIST_ACH_NAME 										= 	"NAME";
	public static final String 					LIST_ACH_DESC 										= 	"DESCRIPTION";
	
	/**
	 * One label per level, NUMBER_OF_LEVELS (6) in all, with "Level n" at index n - 1. Adding a
	 * level means adding a label here too.
	 */
	public static final String[]				STORY_SCORES_PARENT = 							{	"Level 1",
																								"Level 2",
																								"Level 3",
																								"Level 4",
																								"Level 5",
																								"Level 6"			};
	/**
	 * Listed in DIFFICULTY_* order, so index DIFFICULTY_HARD (2) holds "Hard". Reordering these
	 * labels mislabels scores for anyone indexing by difficulty.
	 */
	public static final String[]				STORY_SCORES_CHILD 									=  	{   "Easy",  
																								"Normal",
																								"Hard"				};
	public static final String[]				FREE_SCORES 										=  	{	"Score ", 
																								"Enemies Defeated ", 
																								"Wave "				};
	
	// Game data transfer between activities
   	public static final CGameData				m_GameData 											=	new CGameData();							
	
	// Common Resources INI filename	
	public static final String 					GAME_RESOURCES_COMMON_FILENAME 						=	"resources_common";
	/**
	 * Must match the package declaration of this file character for character. Moving the class to
	 * another package does not update this string.
	 */
	public static final String 					GAME_PACKAGE_NAME 									=	"Obdarix.AlienRescue.Ep1";
	
	// Hardware keyboard support
	public static final boolean 				DEFAULT_HARDWARE_KEYBOARD							=	false;
	
	// Loading screen Texture filename
	public static final String  				LOADING_SCREEN_TEXTURE_NAME							= 	"loading_screen_256x256";	

	// Game ranking filename
	public static final String 					GAME_RANKING_FILENAME								=	"game_ranking"; 

	// Game mode in campaign
	public static final String 					GAME_MODE_CAMPAIGN									= 	"GAME_MODE_CAMPAIGN";
	
	// Game mode in Free Mode
	public static final String 					GAME_MODE_FREEMODE									= 	"GAME_MODE_FREEMODE";								
	public static final String					GAME_MODE_FREEMODE_LEVEL_FILENAME 					= 	"level_freemode";	

	// DIALOG identifiers
	public static final int						DIALOGID_QUIT_GAME 									= 	0;
	public static final int 					DIALOGID_RETURN_TO_MENU								= 	1;
	public static final int 					DIALOGID_STORYDOODLE 								= 	2;
	
	// Sound
	public static final int 					MENU_SOUNDS 										= 	3;
	/**
	 * Indexes 0..2 into MENU_SOUNDS (3) sounds. A new menu sound needs the next index and a larger
	 * MENU_SOUNDS.
	 */
	public static final int 					MENU_SOUND_INDEX_CLICK 								= 	0;
	public static final int 					MENU_SOUND_INDEX_LEVEL_DONE 						= 	1;
	public static final int 					MENU_SOUND_INDEX_GAME_OVER 							= 	2;

	// Splash screen
	public static final int                     SPLASHSCREEN_SLEEP 									= 	(1500);

	//
	// ENEMIES DEFINES
	//
	
	public static final int 					ENEMY_HIT_BLINK_TIME 								= 	50;		// Time that takes an enemy to stop blinking red when taking damage.
	
	//
	// ENTITIES DEFINES
	//

	// ENTITY TYPES
	public static final byte					ENTITY_TYPE_BOMB_SIMPLE								=	45;		// Active and destroyable bomb
	public static final byte					ENTITY_TYPE_REDNECK									= 	46;		// Truck carrying a catapult
	public static final byte					ENTITY_TYPE_CHOPPER									= 	47;		// Chopper that delivers an item when killed
	public static final byte					ENTITY_TYPE_TANK									= 	48;		// Tank
	public static final byte					ENTITY_TYPE_SUPERBARN								= 	49;		// Super barn
	public static final byte					ENTITY_TYPE_TANK_RED								= 	51;		// Red tank	
	/**
	 * Entity type values here run 43..52, each used once and not declared in numeric order. Check
	 * the whole block for clashes before picking a new value.
	 */
	public static final byte					ENTITY_TYPE_ZEPPELIN_YELLOW							=	44;		// Zeppelin, inmovile, destroyable, rescueable item
	public static final byte					ENTITY_TYPE_ZEPPELIN_RED							=	43;		// Zeppelin, inmovile, destroyable, rescueable item
	public static final byte					ENTITY_TYPE_ZEPPELIN_BLACK							=	52;		// Zeppelin, inmovile, destroyable, rescueable item

	public static final byte					ENTITY_TYPE_BOMB_FLAMES								= 	50;		// Bomb that blows flames all over. 
	/**
	 * These two types sit at 100 and 101, close to the byte maximum of 127. Anything above 127
	 * needs a wider type.
	 */
	public static final byte 					ENTITY_TYPE_TRIGGER									=	101;	// Trigger entity
	public static final byte					ENTITY_TYPE_TALKIE									=	100; 	// Talkie Entity
	
	// ENTITY IDs
	public static final int 					PLAYER_ENTITY_ID 									=	12345;	// Id of the entity holding the player 
	public static final byte 					PLAYER_ENTITY_TYPE 									=	1;		// Type of the entity holding the player
	/**
	 * PLAYER_ENTITY_ID (12345) is above this floor, while ENTITY_TALKIE_ID (2323) and every
	 * projectile id (1000..1009, 2000..2014) are below it. A check of "id >= 3000" alone therefore
	 * also matches the player.
	 */
	public static final int 					MIN_TRIGGER_ENTITY_ID 								=	3000;	// Minimum id for trigger entities
	public static final int 					ENTITY_TALKIE_ID 									=	2323;	// Id of the talkie entity


	// TRIGGER COMPONENT NAMES
	public static final String 					ENTITY_TRIGGER_NAME									=	"entity_trigger";
		
	// ENEMY DATA VALUES
	public static final String					ENEMY_EXTRA_DATA_GIVES_POWERUP						=	"give_powerup_";	// Add here the powerup  
	public static final String					ENEMY_EXTRA_DATA_BOSS 								=	"boss";
	
	//
	// PLAYER DEFINES
	//

	public static final String					PLAYER_CONTROLS_XML_FILE							=	"controls";
	
	public static final int 					PLAYER_HORIZONTAL_SPEED 							=  200;
	public static final int 					PLAYER_VERTICAL_SPEED 								=  200;	
	public static final int						PLAYER_WIDTH 										=	64;
	public static final int						PLAYER_HEIGHT 										=	64;
	public static final int 					PLAYER_MAX_HEALTH 									=  100;	// Base maximum of player's health
	public static final int 					PLAYER_SHIELD_HEALTH 								=   30;	// Health of the player's shield
	/**
	 * Kept negative. Its size equals PLAYER_MAX_HEALTH (100), so one full second of contact
	 * removes the whole base health.
	 */
	public static final int 					PLAYER_COLLISION_DMG_PER_SECOND 					= -100;	// If player is taking a collision with an object, how much damage per second
																											// to inflict to the player.
	
	public static final int						PLAYER_HEALTH_REGENERATION_INTERVAL_MS				=	1000;	// How often in ms the health of the player regenerates
	
	//
	// GRAPHICS RESOURCES DEFINES
	//

	// Custom Fonts
	public static final String 					FONT_ACTIVITIES 									= 	"FrancoisOne.ttf";

	// Interface textures
	public static final String					SPRITES_TRACTOR_SELECTION							=	"sprite_tractor_select";
	public static final String					SPRITES_HEALTHBAR_BG								=	"sprite_health_bar_bg";
	public static final String					SPRITES_HEALTHBAR_BAR								=	"sprite_health_bar";
	public static final String					SPRITES_HD_UI										=	"sprite_interface_hd";
	public static final String					SPRITES_FONT  										= 	"font_512x512";
	public static final String					SPRITES_BUTTON_SPLASH_MISSILE						=	"sprite_bmissle";
	public static final String					SPRITES_BUTTON_STEAL_WEAPON							=	"sprite_bsteal";
	public static final String					SPRITES_BUTTON_EMP									=	"sprite_bemp";
	public static final String					SPRITES_BUTTON_EMPTY								=	"sprite_bspecial";
	public static final String					SPRITES_BUTTON_JUNK									=	"sprite_bjunk";
	public static final String					SPRITES_BUTTON_COW									=	"sprite_bcow";
	public static final String					SPRITES_BUTTON_EXPLOSIVE_COW						=	"sprite_becow";

	// Shield textures
	public static final String					SPRITES_SHIELD 										=	"sprite_shield";

	// POWERUP RELATED TEXTURES
	public static final String					SPRITES_POWERUP_BLASTER_LVL1						=	"sprite_powerup_blaster2";
	public static final String					SPRITES_POWERUP_GATTLING_LVL1						=	"sprite_powerup_gatling";
	public static final String					SPRITES_POWERUP_SHOTGUN_LVL1						=	"sprite_powerup_shotgun";
	public static final String					SPRITES_POWERUP_LASER_LVL1							=	"sprite_powerup_laser";
	public static final String					SPRITES_POWERUP_SPLASH_DMG_MISSILE					=	"sprite_powerup_missile";
	public static final String					SPRITES_POWERUP_DUMB_MISSILE_LVL1					=	"sprite_powerup_dumbfire";
	public static final String					SPRITES_POWERUP_EMP									=	"sprite_powerup_emp";
	public static final String					SPRITES_POWERUP_STEAL_WEAPON						=	"sprite_powerup_steal";
	public static final String					SPRITES_POWERUP_SHIELD								=	"sprite_powerup_shield";
	public static final String					SPRITES_POWERUP_HEALTH_25							=	"sprite_powerup_health";
	public static final String					SPRITES_POWERUP_MONEY								=	"sprite_pickup_money";

	// Texts 
	public static final String 					TEXT_RESCUED										= 	"\t\t Rescued: ";
	public static final String 					TEXT_SCORE 											= 	"Score: ";
	public static final String 					TEXT_SLASH 											= 	"/";

	// PREFERENCES
	public static final String					PREFERENCE_FREE_MODE_SAVE 							= 	"FreeModeSave";
	/**
	 * Most of these keys pair by name with a DEFAULT_* constant below. The key text is what gets
	 * stored, so renaming a key loses the saved setting.
	 */
	public static final String					PREFERENCE_BUTTONS_ON_RIGHT	 						= 	"ButtonsOnRight";
	public static final String					PREFERENCE_CONTROL_METHOD 							= 	"ControlMethod";
	public static final String					PREFERENCE_ZEEMOTE 									= 	"Zeemote";
	public static final String					PREFERENCE_MUSIC 									= 	"Music";
	public static final String					PREFERENCE_SOUND_EFFECTS 							= 	"SoundEffects";
	public static final String					PREFERENCES_SHOW_STORYDOODLE_DLG					=	"PREFERENCES_SHOW_STORYDOODLE_DLG";

	// Default values for the preferences
	public static final int 					DEFAULT_CONTROL_METHOD 								=	1;
	public static final boolean 				DEFAULT_SOUND_EFFECTS 								=	true;
	public static final boolean					DEFAULT_ZEEMOTE										=	false;
	public static final boolean 				DEFAULT_MUSIC 										=	true;
	public static final boolean 				DEFAULT_BUTTONS_ON_RIGHT 							=	true;
	public static final boolean 				DEFAULT_FREE_MODE_SAVE								=	false;
	/**
	 * The text form of DEFAULT_CONTROL_METHOD (1, CONTROL_METHOD_FOLLOW). Change both together or
	 * they disagree.
	 */
	public static final String 					DEFAULT_CONTROL_METHOD_STRING 						=	"1";	

	/**
	 * Saved state lives under these names. Renaming one leaves existing saves unread.
	 */
	public static final String 					STORY_MODE_SAVE_STATE_FILENAME 						=	"storymode_savedstate";
	public static final String 					FREE_MODE_SAVE_STATE_FILENAME 						=	"freemode_savedstate";	
	public static final long 					TIME_SHOW_NEW_WEAPON_MSG 							=	2000;
	
	// Control methods
	public static final int 					CONTROL_METHOD_JOYPAD 								= 	0;
	/**
	 * Control methods are 0..2, and DEFAULT_CONTROL_METHOD (1) selects this one.
	 */
	public static final int 					CONTROL_METHOD_FOLLOW 								= 	1;
	public static final int 					CONTROL_METHOD_KEYS 								= 	2;
	public static final float 					TOUCHSCREEN_FOLLOW_THRESHOLD 						=  10.0f;			// The distance from the player to the finger						
																														// in case we have follow as control method.

	// Player thumb position offsets
	public static final int						PLAYER_THUMB_POS_OFFSET_Y							=	-16;
	public static final int						PLAYER_THUMB_POS_OFFSET_X							=	0;
	
	// Player Start positions
	public static final CVector2D				PLAYER_START_POSITION								=	new CVector2D(160.0f, 96.0f);
	
	//
	// WEAPONS DEFINES
	//

	// DISPLACEMENT OF THE ENEMY PROJECTILES AFTER CREATION
	public static final float					WEAPON_ENEMY_VELOCITY_FACTOR						=	-0.5f;

	// MARKER FOR AN ENEMY WEAPON
	public static final String					WEAPON_ENEMY_MARKER									= 	"_enemy";

	// ACCELERATION FOR THE ENEMY PROJECTILES WHEN CREATED
	public static final float					WEAPON_ENEMY_ACCELERATION_FACTOR					=	-1.0f;

	// FIRE RATE FACTOR FOR ENEMIES	
	public static final int						WEAPON_ENEMY_FIRE_INTERVAL_FACTOR					=   5;
	
	// DAMAGE FACTOR PER DIFFICULTY
	public static final float[]					WEAPON_ENEMY_DAMAGE_FACTOR							=	{0.70f, 1.0f, 1.5f};

	// ENEMY WEAPONS
	public static final byte					WEAPON_ENEMY_BLASTER_TURRET_LVL0					=	100;
	/**
	 * Enemy weapon ids start at 100, clear of the player ids 0..9. As byte constants they can go
	 * no higher than 127; a larger literal does not compile without a cast, and a cast wraps it
	 * negative.
	 */
	public static final byte					WEAPON_ENEMY_BLASTER_TURRET_LVL1					=	101;
	public static final byte					WEAPON_ENEMY_BLASTER_TURRET_LVL2					=	102;
	public static final byte					WEAPON_ENEMY_BLASTER_TURRET_LVL3					=	103;
	public static final byte					WEAPON_ENEMY_BLASTER_ARCH_LVL0						=	104;

	// AVAILABLE PRIMARY WEAPONS

	// BLASTER
	public static final byte					WEAPON_BLASTER_LVL0 								= 	0;					// Original Blaster
	/**
	 * Every primary projectile id is 1000 plus the weapon id. For example, WEAPON_LASER_LVL2 (7)
	 * gives 1007. Keep that offset when adding a weapon.
	 */
	public static final int						WEAPON_BLASTER_LVL0_PROJECTILE_ID					= 	1000;				// Projectile id for the blaster lvl 0
	public static final byte					WEAPON_BLASTER_LVL1 								= 	1;					// Upgraded Blaster
	public static final int						WEAPON_BLASTER_LVL1_PROJECTILE_ID					= 	1001;				// Projectile id for the blaster lvl 1
	public static final byte					WEAPON_BLASTER_LVL2 								= 	2;					// 	Upgraded Blaster
	public static final int						WEAPON_BLASTER_LVL2_PROJECTILE_ID					= 	1002;				// Projectile id for the highest blaster lvl
	
	// GATTLING
	public static final byte					WEAPON_GATTLING_LVL1								=	3;					// Upgraded Gattling Gun
	public static final int 					WEAPON_GATTLING_LVL1_PROJECTILE_ID					=	1003;				// Projectile id for the gattling gun
	public static final byte					WEAPON_GATTLING_LVL2								=	4;					// Upgraded Gattling Gun
	public static final int 					WEAPON_GATTLING_LVL2_PROJECTILE_ID					=	1004;				// Projectile id for the gattling gun

	// SHOTGUN
	public static final byte					WEAPON_SHOTGUN_LVL1 								= 	5;					// Shotgun blast
	public static final int 					WEAPON_SHOTGUN_LVL1_PROJECTILE_ID					=	1005;				// Projectile id for the shotgun 

	// LASER BEAM
	public static final byte					WEAPON_LASER_LVL1									=	6;					// Upgraded Laser Beam
	public static final int 					WEAPON_LASER_LVL1_PROJECTILE_ID						=	1006;				// Projectile id for the Laser Beam 
	public static final byte					WEAPON_LASER_LVL2									=	7;					// Upgraded Laser Beam
	public static final int 					WEAPON_LASER_LVL2_PROJECTILE_ID						=	1007;				// Projectile id for the Laser Beam 
	
	// FREEZE RAY
	public static final byte					WEAPON_FREEZE_RAY_LVL1								=	8;					// Freeze Ray
	public static final int 					WEAPON_FREEZE_RAY_LVL1_PROJECTILE_ID				=	1008;				// Projectile id for the freeze ray

	// DUMB FIRE MISSILE
	public static final byte					WEAPON_DUMB_MISSILE_LVL1							=	9;					// Dumb fire missile
	/**
	 * This is the highest primary weapon id. NUM_PLAYER_WEAPONS (10) counts ids 0..9 and must grow
	 * with any new primary weapon.
	 */
	public static final int 					WEAPON_DUMB_MISSILE_LVL1_PROJECTILE_ID				=	1009;				// Projectile id for the dumb fire missile

	// AVAILABLE SECONDARY WEAPONS
	
	// TRACTOR BEAM
	public static final byte 					SPECIAL_WEAPON_TRACTOR_BEAM 						= 0;					// Original TractorBeam
	/**
	 * Every special projectile id is 2000 plus the special weapon id. For example,
	 * SPECIAL_WEAPON_EXPLOSIVE_COW (14) gives 2014. Special ids reuse 0..14, so a special id and a
	 * primary id can share a value; only the projectile ids keep them apart.
	 */
	public static final int 					SPECIAL_WEAPON_TRACTOR_BEAM_PROJECTILE_ID 			= 2000;					// Projectile id for the tractor beam
	/**
	 * Negative, while the player speeds of the same size (200) are positive. Flipping the sign
	 * reverses the pull along the axis.
	 */
	public static final float 					SPECIAL_WEAPON_TRACTOR_BEAM_TRACTOR_SPEED 			= -200; 				// Measure: pixels/sec

	// STEAL WEAPON
	public static final byte 					SPECIAL_WEAPON_STEAL_WEAPON 						= 1;					// Steal Weapon
	public static final int 					SPECIAL_WEAPON_STEAL_WEAPON_PROJECTILE_ID 			= 2001;					// Projectile id for the stealing weapon

	// SPLASH DAMAGE MISSILE
	public static final byte 					SPECIAL_WEAPON_SPLASH_DAMAGE_MISSILE 				= 2;					// Splash damage missile
	public static final int 					SPECIAL_WEAPON_SPLASH_DAMAGE_MISSILE_PROJECTILE_ID 	= 2002;					// Projectile id for the splash damage missile
	public static final String					SPECIAL_WEAPON_SPLASH_DAMAGE_MISSILE_EXPLOSION_SND	=	"sfx_explosion_big";// Missile explosion sound id

	// NUKE
	public static final byte 					SPECIAL_WEAPON_NUKE 								= 3;					// Nuke
	public static final int 					SPECIAL_WEAPON_NUKE_PROJECTILE_ID 					= 2003;					// Projectile id for the nuke

	// EMP
	public static final byte 					SPECIAL_WEAPON_EMP 									= 4;					// EMP
	public static final int 					SPECIAL_WEAPON_EMP_PROJECTILE_ID 					= 2004;					// Projectile id for the EMP
	/**
	 * 3000 ms is three seconds. It is held as a long like the other millisecond values.
	 */
	public static final long					SPECIAL_WEAPON_EMP_FREEZE_TIME_MS 					= 3000;					// Freeze time of the EMP

	// SPLASH DAMAGE WAVE 
	public static final byte 					SPECIAL_WEAPON_SPLASH_DAMAGE_WAVE 					=	5;					// Splash damage wave
	public static final int 					SPECIAL_WEAPON_SPLASH_DAMAGE_WAVE_PROJECTILE_ID		=	2005;				// Projectile id for the wave
	
	// CHAIN LIGHTNING
	public static final byte 					SPECIAL_WEAPON_CHAIN_LIGHTNING 						=	6;					// Chain lightning
	public static final int 					SPECIAL_WEAPON_CHAIN_LIGHTNING_PROJECTILE_ID		=	2006;				// Projectile id for the lightning
	
	// CROSS LASER
	public static final byte 					SPECIAL_WEAPON_CROSS_LASER							=	7;					// Cross Laser
	public static final int 					SPECIAL_WEAPON_CROSS_LASER_PROJECTILE_ID			=	2007;				// Projectile id for the Cross Laser
	
	// MEGA LASER
	public static final byte 					SPECIAL_WEAPON_MEGA_LASER							=	8;					// Mega Laser
	public static final int 					SPECIAL_WEAPON_MEGA_LASER_PROJECTILE_ID				=	2008;				// Projectile id for the Mega Laser	
	
	// BLACK HOLE
	public static final byte 					SPECIAL_WEAPON_BLACK_HOLE							=	9;					// BlackHole
	public static final int 					SPECIAL_WEAPON_BLACK_HOLE_PROJECTILE_ID				=	2009;				// Projectile id for the blackhole	
	
	// RAIL GUN
	public static final byte 					SPECIAL_WEAPON_RAIL_GUN								=	10;					// Rail Gun	
	public static final int 					SPECIAL_WEAPON_RAIL_GUN_PROJECTILE_ID				=	2010;				// Projectile id for the rail gun	
	
	// COW
	public static final byte 					SPECIAL_WEAPON_COW									=	11;					// Cow
	public static final int 					SPECIAL_WEAPON_COW_PROJECTILE_ID					=	2011;				// Projectile id for the cow
	
	// CRATE
	public static final byte 					SPECIAL_WEAPON_CRATE								=	12;					// Crate
	public static final int 					SPECIAL_WEAPON_CRATE_PROJECTILE_ID					=	2012;				// Projectile id for the crate
	
	// TRUCK
	public static final byte 					SPECIAL_WEAPON_TRUCK								=	13;					// Truck
	public static final int 					SPECIAL_WEAPON_TRUCK_PROJECTILE_ID					=	2013;				// Projectile id for the truck
	
	// EXPLOSIVE COW
	public static final byte 					SPECIAL_WEAPON_EXPLOSIVE_COW						=	14;					// Explosive Cow
	public static final int 					SPECIAL_WEAPON_EXPLOSIVE_COW_PROJECTILE_ID			=	2014;				// Projectile id for the explosive cow
	// -- END OF SPECIAL WEAPONS

	// POWERUPS 
	public static final byte 					POWERUP_BLASTER_LVL1 								=	0;					
	/**
	 * Each powerup id is also its index in POWERUP_NAMES, which lists the names in this same order
	 * (BLASTER_LVL1 at 0 through MONEY at 25). A new powerup needs the next free id and its name
	 * appended at that position. Inserting one in the middle shifts every later index. These name
	 * strings are matched as plain text, so changing one breaks matches against text that already
	 * holds the old value.
	 */
	public static final String 					POWERUP_BLASTER_LVL1_NAME							=	"POWERUP_BLASTER_LVL1";		// Upgrade for blaster
	public static final byte 					POWERUP_BLASTER_LVL2 								=	1;					
	public static final String 					POWERUP_BLASTER_LVL2_NAME							=	"POWERUP_BLASTER_LVL2";		// Upgrade for blaster
	public static final byte 					POWERUP_GATTLING_LVL1								=	2;					// Upgrade for gattling	
	public static final String 					POWERUP_GATTLING_LVL1_NAME							=	"POWERUP_GATTLING_LVL1";
	public static final byte					POWERUP_GATTLING_LVL2								=	3;					// Upgrade for gattling
	public static final String					POWERUP_GATTLING_LVL2_NAME							=	"POWERUP_GATTLING_LVL2";	
	public static final byte 					POWERUP_SHOTGUN_LVL1 								=	4; 					// Shotgun
	public static final String 					POWERUP_SHOTGUN_LVL1_NAME							=	"POWERUP_SHOTGUN_LVL1";
	public static final byte 					POWERUP_LASER_LVL1 									=	5;					// Laser Beam 
	public static final String 					POWERUP_LASER_LVL1_NAME								=	"POWERUP_LASER_LVL1";
	public static final byte 					POWERUP_LASER_LVL2 									=	6;					// Upgrade Laser Beam 
	public static final String 					POWERUP_LASER_LVL2_NAME								=	"POWERUP_LASER_LVL2";
	public static final byte 					POWERUP_FREEZE_RAY_LVL1 							=	7;					// Freeze Ray 
	public static final String 					POWERUP_FREEZE_RAY_LVL1_NAME						=	"POWERUP_FREEZE_RAY_LVL1";
	public static final byte 					POWERUP_DUMB_MISSILE_LVL1 							=	8;					// Dumb fire missile 
	public static final String 					POWERUP_DUMB_MISSILE_LVL1_NAME						=	"POWERUP_DUMB_MISSILE_LVL1";
	public static final byte 					POWERUP_EMP 										=	9;					// EMP 
	public static final String 					POWERUP_EMP_NAME									=	"POWERUP_EMP";
	public static final byte 					POWERUP_STEAL_WEAPON 								=	10;					// StealWeapon 
	public static final String 					POWERUP_STEAL_WEAPON_NAME							=	"POWERUP_STEAL_WEAPON";
	public static final byte 					POWERUP_SPASH_DAMAGE_MISSILE 						=	11;					// SpashDamage missile 
	public static final String 					POWERUP_SPASH_DAMAGE_MISSILE_NAME					=	"POWERUP_SPASH_DAMAGE_MISSILE";
	public static final byte 					POWERUP_NUKE										=	12;					// NUKE
	public static final String 					POWERUP_NUKE_NAME									=	"POWERUP_NUKE";
	public static final byte 					POWERUP_SPASH_DAMAGE_WAVE 							=	13;					// Spash Damage Wave
	public static final String 					POWERUP_SPASH_DAMAGE_WAVE_NAME						=	"POWERUP_SPASH_DAMAGE_WAVE";
	public static final byte 					POWERUP_CHAIN_LIGHTNING 							=	14;					// Chain Lightning
	public static final String 					POWERUP_CHAIN_LIGHTNING_NAME						=	"POWERUP_CHAIN_LIGHTNING";
	public static final byte 					POWERUP_CROSS_LASER 								=	15;					// Cross Laser
	public static final String 					POWERUP_CROSS_LASER_NAME							=	"POWERUP_CROSS_LASER";
	public static final byte 					POWERUP_MEGA_LASER 									=	16;					// MEGA Laser
	public static final String 					POWERUP_MEGA_LASER_NAME								=	"POWERUP_MEGA_LASER";
	public static final byte 					POWERUP_BLACK_HOLE 									=	17;					// BLACK HOLE
	public static final String 					POWERUP_BLACK_HOLE_NAME								=	"POWERUP_BLACK_HOLE";
	public static final byte 					POWERUP_RAIL_GUN 									=	18;					// RAIL GUN
	public static final String 					POWERUP_RAIL_GUN_NAME								=	"POWERUP_RAIL_GUN";
	public static final byte 					POWERUP_SHIELD 										=	19;					// SHIELD
	public static final String 					POWERUP_SHIELD_NAME									=	"POWERUP_SHIELD";
	public static final byte 					POWERUP_HEALTH_25 									=	20;					// Health of 25
	public static final String 					POWERUP_HEALTH_25_NAME								=	"POWERUP_HEALTH_25";	
	/**
	 * A quarter of PLAYER_MAX_HEALTH (100). The 50-point health powerup has no value constant
	 * here.
	 */
	public static final int 					POWERUP_HEALTH_25_VALUE 							= 	25;
	public static final byte 					POWERUP_HEALTH_50 									=	21;					// Health of 50
	public static final String 					POWERUP_HEALTH_50_NAME								=	"POWERUP_HEALTH_50";	
	public static final byte 					POWERUP_COW 										=	22;					// Cow power up
	public static final String 					POWERUP_COW_NAME									=	"POWERUP_COW";
	public static final byte 					POWERUP_EXPLOSIVE_COW 								=	23;					// Explosive cow power up
	public static final String 					POWERUP_EXPLOSIVE_COW_NAME							=	"POWERUP_EXPLOSIVE_COW";
	public static final byte 					POWERUP_JUNK 										=	24;					// Junk power up 
	public static final String 					POWERUP_JUNK_NAME									=	"POWERUP_JUNK";
	public static final byte 					POWERUP_MONEY 										=	25;					// Money
	public static final String 					POWERUP_MONEY_NAME									=	"POWERUP_MONEY";	
	public static final int						POWERUP_MONEY_VALUE									=	100;				// Number of coins per pickup
	/**
	 * POWERUP_NAMES has only 26 entries, indexes 0..25, so this id has no name of its own.
	 * POWERUP_NAMES[POWERUP_NOTHING] would throw ArrayIndexOutOfBoundsException. NUM_POWERUPS (27)
	 * does count it.
	 */
	public static final byte 					POWERUP_NOTHING 									=	26;					// NOTHING power up
	
	// TOTAL AMOUNT
	public static final byte					NUM_POWERUPS 										=	27; 
	
	// REST OF DEFINES 
	public static final String[] 				POWERUP_NAMES 										=	{ 	POWERUP_BLASTER_LVL1_NAME,
																												POWERUP_BLASTER_LVL2_NAME,
																												POWERUP_GATTLING_LVL1_NAME,
																												POWERUP_GATTLING_LVL2_NAME,
																												POWERUP_SHOTGUN_LVL1_NAME,
																												POWERUP_LASER_LVL1_NAME,
																												POWERUP_LASER_LVL2_NAME,
																												POWERUP_FREEZE_RAY_LVL1_NAME,
																												POWERUP_DUMB_MISSILE_LVL1_NAME,
																												POWERUP_EMP_NAME,										
																												POWERUP_STEAL_WEAPON_NAME,
																												POWERUP_SPASH_DAMAGE_MISSILE_NAME,
																												POWERUP_NUKE_NAME,
																												POWERUP_SPASH_DAMAGE_WAVE_NAME,
																												POWERUP_CHAIN_LIGHTNING_NAME,
																												POWERUP_CROSS_LASER_NAME,
																												POWERUP_MEGA_LASER_NAME,
																												POWERUP_BLACK_HOLE_NAME,
																												POWERUP_RAIL_GUN_NAME,
																												POWERUP_SHIELD_NAME,
																												POWERUP_HEALTH_25_NAME,
																												POWERUP_HEALTH_50_NAME,
																												POWERUP_COW_NAME,
																												POWERUP_EXPLOSIVE_COW_NAME,
																												POWERUP_JUNK_NAME,
																												POWERUP_MONEY_NAME						
																			};
	
																											
	// WEAPON DEFINES

	public static final String 					PLAYER_WEAPONS_XML_FILENAME_BLASTER					=	"weapon_blaster"; 
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_GATTLING		 		=	"weapon_gatling";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_LASERBEAM				=	"weapon_laser_beam";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_SHOTGUN					=	"weapon_shotgun";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_DUMBFIRE_MISSILE 		=	"weapon_dumb_missile";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_STEAL_WEAPON 			=	"weapon_steal_weapon";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_EMP 					=	"weapon_emp";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_SPLASH_DMG_MISSILE 		=	"weapon_splash_missile";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_TRACTOR_BEAM 			=	"weapon_tractor_beam";  

	public static final String 					PLAYER_WEAPONS_XML_FILENAME_COW 					=	"weapon_cow";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_CRATE 					=	"weapon_crate";
	public static final String 					PLAYER_WEAPONS_XML_FILENAME_EXPLOSIVE_COW 			=	"weapon_explosive_cow";

	
	// General defines
	public static final byte					NUM_PLAYER_WEAPONS 									=	10;
	/**
	 * One past the highest special weapon id, SPECIAL_WEAPON_EXPLOSIVE_COW (14). Raise it when a
	 * special weapon is added.
	 */
	public static final byte 					NUM_SPECIAL_WEAPONS 								=	15;

	// ENTITY SYSTEM WEAPON DEFINES
	public static final byte 					MOCKENTITYTYPE_TANKMK1 								=	123;				// Tank Mark 1
	/**
	 * Same value as MOCKENTITYTYPE_TANKMK1 (123), so the two cannot be told apart by comparing
	 * type values.
	 */
	public static final byte 					MOCKENTITYTYPE 										=	123;
	public static final byte 					MOCKENTITYTYPE_AVION 								=	23;					// Avion 
	public static final byte 					MOCKENTITYTYPE_EXPLOSION 							=	24;					// Explosion
	public static final byte 					MOCKENTITYTYPE_EXPLOSIONDIE 						=	25;					// Explosion DIE
	public static final byte 					MOCKENTITYTYPE_EXPLOSIONDIEBIG 						=	29;					// Explosion DIE
	public static final byte 					MOCKENTITYTYPE_COW 									=	26;					// Enemy Cow 
	public static final byte 					MOCKENTITYTYPE_CRATE 								=	27;					// Enemy Crate 
	public static final byte 					MOCKENTITYTYPE_ALIEN 								=	28;					// Alien Entity
	/**
	 * Same value as PLAYER_ENTITY_TYPE (1), so a type check for either one matches both.
	 */
	public static final byte 					AMOCKENTITYTYPE_PLAYER 								=	1;
	public static final byte					AMOCKENTITYTYPE_P51_1								=	13;					// P51 Red with jet blue trace and silver plane
	public static final byte					AMOCKENTITYTYPE_P51_2								=	14;					// P51 Red with jet blue trace and metalic plane
	public static final byte					AMOCKENTITYTYPE_P51_3								=	15;					// P51 Red with blue and silver
	public static final byte					AMOCKENTITYTYPE										=	42;					// Alien Flag
	public static final long					AMOCK_DELAY_IDLE_ANIM 								=	200; 

	// Achievement Defines
	public static final byte					ACHIEVEMENTS_NUM									=	22;	
	/**
	 * Fewer than ACHIEVEMENTS_NUM (22), so only part of the list fits on one screen.
	 */
	public static final byte					ACHIEVEMENTS_TO_DISPLAY								=	6;
	
	// Number of aliens to rescue over all levels and difficulties (Alien Rescuer achievement)
	public static final byte					NUM_ALIENS_TO_RESCUE								=	108;

	// Analytics ids
	public static final String					GOOGLE_ANALYTICS_UID								=	"UA-00000000-0";			// Google Analytics id

	// bg sound
	public static final float					SOUNDTRACK_VOLUME									=	0.6f;

	// Game Test Defines
	public static final boolean 				ENABLE_INGAME_ADS 									= 	true;						// Enable advertising inside the game
	
	// Story Doodle defines
	public static final int						HELP_SCREENS = 2;
	
	// Intro time
	public static final int                     ROMBOTSTEAM_LOGO_SLEEP 								= 	(2000);
	
	// Player entity XML filename
	public static final String 					PLAYER_ENTITY_XML_FILENAME 							= 	"player_entity";
	
	 // Powerup sounds
	public static final String					POWERUP_PICKUP_SND									=	"sfx_powerup_pickup";
	public static final String 					ENTITY_LIST_TRACTABLE_ENTITIES[]					=
	{
		"entity_cow",
		"entity_crate",
		"entity_alien"
	};	

	// Interval between impact sounds..
	public static final long	                PLAY_HIT_SOUND_INTERVAL_MS							=	500;
	
	
	/**
	 * Rows hold powerup name strings, not numeric ids. Row 0 is empty, so code walking these rows
	 * must handle a zero-length row.
	 */
	public static final String 						primaryWeaponNames[][]	=					{
																												{
																												},
																												{
																													POWERUP_BLASTER_LVL1_NAME, POWERUP_GATTLING_LVL1_NAME
																												},
																												{
																													POWERUP_LASER_LVL1_NAME, POWERUP_DUMB_MISSILE_LVL1_NAME
																												},
																												{
																													POWERUP_SHOTGUN_LVL1_NAME
																												}
																				};
	
	/**
	 * Row 0 is empty as in primaryWeaponNames. Rows 2 and 3 both hold only POWERUP_EMP_NAME, so a
	 * name can appear in more than one row.
	 */
	public static final String 						secondaryWeaponNames[][]	=					{
																													{
																													},
																													{
																														POWERUP_SPASH_DAMAGE_MISSILE_NAME, POWERUP_STEAL_WEAPON_NAME, POWERUP_SHIELD_NAME
																													},
																													{
																														POWERUP_EMP_NAME
																													},
																													{
																														POWERUP_EMP_NAME
																													}														
																				};	
	

}
