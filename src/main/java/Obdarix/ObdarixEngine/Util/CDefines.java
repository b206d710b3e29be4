/*
 * Gathers the engine's shared settings and codes in one place: feature flags, byte sizes, limits,
 * resource directory names, the virtual screen size, and the integer codes for layers, entity
 * shapes, weapons, animations, sound events, input, AI moves and geometry test results. The class
 * is final and every member is static, so values are read as CDefines.NAME. Most are compile-time
 * constants, but UNIT_VECTOR and the three screen fields are non-final and shared by all readers,
 * so a reassignment is seen everywhere at once.
 */
package Obdarix.ObdarixEngine.Util;

import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;

public final class CDefines
{
  //////////
  // CONSTANTS
  ///////
    
  /**
   * GENERAL CONSTANTS
   */
  public static final String LOG_SOURCE = "Obdarix_Framework ";
  public static final float OPENGL_ES_VERSION = 1.5f;
  
  /**
   * ENGINE CONSTANTS
   */
  public static final byte USE_FILE = 0;
  /**
   * USE_FILE, USE_LOG and USE_TRACE match the byte flags of CLog.init, where only the value 1
   * turns a feature on; with these values logcat output is on while file logging and method
   * tracing stay off.
   */
  public static final byte USE_LOG = 1;
  public static final byte USE_TRACE = 0;
  public static final byte HORIZONTAL_SCROLL_SPEED = 0;
  public static final byte VERTICAL_SCROLL_SPEED = 22;
  /**
   * Byte widths of Java's float, int and long, so a byte count follows from an element count: the
   * 8 UV floats of one quad take 8 × 4 = 32 bytes.
   */
  public static final int FLOAT_SIZE_IN_BYTES = 4;
  public static final int INT_SIZE_IN_BYTES = 4;
  public static final int LONG_SIZE_IN_BYTES = 8;
  /**
   * One byte per colour channel: a 64 × 64 RGBA image needs 64 × 64 × 4 = 16384 bytes, an RGB one
   * 64 × 64 × 3 = 12288.
   */
  public static final int NUM_BYTES_RGBA = 4;
  public static final int NUM_BYTES_RGB = 3;
  public static final int MAX_NUM_RENDERABLE_ELEMENTS = 256;
  /**
   * Two texture coordinates (u, v) for each of the four strip vertices of a quad: 4 × 2 = 8.
   */
  public static final int UV_TEX_COORDS_PER_QUAD = 8;
  /**
   * Vertex order of a quad drawn as a triangle strip: bottom-left, top-left, bottom-right,
   * top-right, so vertices 0-1-2 and 1-2-3 form its two triangles.
   */
  public static final int TRIANGLE_STRIP_UV_BOTTOM_LEFT = 0;
  public static final int TRIANGLE_STRIP_UV_TOP_LEFT = 1;
  public static final int TRIANGLE_STRIP_UV_BOTTOM_RIGHT = 2;
  public static final int TRIANGLE_STRIP_UV_TOP_RIGHT = 3;
  /**
   * Six indices are two triangles of three vertices each, for a quad drawn as indexed triangles
   * instead of a four-vertex strip.
   */
  public static final int NUM_VERTEX_INDICES_PER_QUAD = 6;
  public static final int NUM_VERTEX_PER_QUAD_TRIANGLE_STRIP = 4;
  /**
   * Equals 1 << 16 = 65536, which is 1.0 in the 16.16 fixed-point format OpenGL ES uses for
   * GL_FIXED values.
   */
  public static final int GL_FIXED_ONE = 0x00010000;
  public static final int RES_LOADER_QUIT_MSG = 2748;
  
  /**
   * GAME CONSTANTS
   */
  public static final float ASPECT_RATIO_INV = 1.5f; // (3/2)
  public static final String TEXTURES_DIR = "drawable";
  public static final String ENTITIES_DIR = "raw";
  public static final String ANIMATIONS_XML_DIR = "raw";
  public static final String LEVEL_XML_DIR = "raw";
  public static final String SOUNDS_DIR = "raw";
  /**
   * CTimer.addAlarmClient refuses a new client once MAX_ALARM_CLIENTS - 1 are registered, so a
   * timer holds at most 9 at a time; the value also sets the starting capacity of its three
   * vectors.
   */
  public static final int MAX_ALARM_CLIENTS = 10;
  public static final byte TRUE = 1;
  public static final byte FALSE = 0;
  public static final byte MAX_SOUNDS = 25;
  public static final byte MAX_STREAMS = 8;
  public static final int MAX_NUM_ENTITIES = 1024;
  public static final String SHADOW_TEXTURE_SUFFIX = "_ShadowTex";
  public static final int SHADOW_OFFSET_GROUND_X = -10;
  public static final int SHADOW_OFFSET_GROUND_Y = -10;
  public static final int SHADOW_OFFSET_X = -40;
  public static final int SHADOW_OFFSET_Y = -40;
  public static final byte GAME_TYPE_NONE = 0;
  public static final byte GAME_TYPE_SCROLLING_ARCADE = 1;
  public static final float ENEMY_MAX_WIDTH = 128.0f;
  public static final float ENEMY_MAX_HEIGHT = 128.0f;  
  public static final byte LAYER_LOWEST = 0;
  public static final byte LAYER_LOW = 1;
  public static final byte LAYER_NORMAL = 2;
  public static final byte LAYER_HIGH = 3;
  public static final byte LAYER_HIGHEST = 4;
  /**
   * The 320 × 480 virtual resolution; its height over width, 480 / 320 = 1.5, is the value of
   * ASPECT_RATIO_INV.
   */
  public static final float RESOLUTION_WIDTH = 320.0f;
  public static final float RESOLUTION_HEIGHT = 480.0f;
  /**
   * Not final, so any code can replace this vector, and every later reader then gets the new one.
   */
  public static CVector2D UNIT_VECTOR = new CVector2D(1.f, 1.f);
  public final static byte HUNDRED_PERCENT = 100;
  public final static byte ENTITY_NOTHING = 0;
  public final static byte ENTITY_VECTOR2D = 1;
  public final static byte ENTITY_SEG2D = 2;
  public final static byte ENTITY_RECT = 3;
  public final static byte ENTITY_CIRCLE = 4;
  public final static byte WEAPON_PROJECTILE = 0;
  public final static byte WEAPON_BEAM = 1;
  public final static byte WEAPON_BOMB = 2;
  public final static byte WEAPON_SPECIAL = 3;
  public final static CRect GAME_SCREEN = new CRect(0.0f, 0.0f, RESOLUTION_WIDTH, RESOLUTION_HEIGHT);
  /**
   * Uses the same last two values as GAME_SCREEN but moves its first two to -ENEMY_MAX_WIDTH and
   * -ENEMY_MAX_HEIGHT, that is -128 and -128.
   */
  public static final CRect GAME_SCREEN_ENEMIES = new CRect(-ENEMY_MAX_WIDTH, -ENEMY_MAX_HEIGHT, RESOLUTION_WIDTH, RESOLUTION_HEIGHT);

  // Virtual screen and pixel density info
  public static float m_flScreenWidth = 320.0f;
  /**
   * These and m_flScreenWidth start at the RESOLUTION values and a density factor of 1, so until
   * code reassigns them the screen matches the 320 × 480 virtual resolution.
   */
  public static float m_flScreenHeight = 480.0f;
  public static float m_flDPIFactor = 1.0f;
  /**
   * RENDERER CONSTANTS
   */
  public static final int ANIM_STYLE_LOOP = 0;
  public static final int ANIM_STYLE_STOP_ENDFRAME = 1;
  public static final int ANIM_STYLE_STOP_FIRSTFRAME = 2;
  public static final int ANIM_STYLE_PINGPONG = 3;
  public static final int MAX_ANIM_SPRITE_IMAGES_PER_LEVEL = 40;
  public static final int NUM_TILES_PER_ROW_IN_BG_TEX = 4; // TODO: Data driven?
  public static final int NUM_UNIQUE_TILES_PER_LEVEL = 8;  // TODO: Data driven?
  

  /**
   * ANIMATION CONSTANTS
   */
  public static final int ANIM_TYPE_IDLE = 0;
  public static final int ANIM_TYPE_MOVE = 1;
  public static final int ANIM_TYPE_ATTACK = 2;
  public static final int ANIM_TYPE_HIT = 3;
  public static final int ANIM_TYPE_DIE = 4;
  public static final int ANIM_TYPE_MOVE_LEFT = 5;
  public static final int ANIM_TYPE_MOVE_RIGHT = 6;
  public static final int ANIM_TYPE_MOVE_UP = 7;
  public static final int ANIM_TYPE_MOVE_DOWN = 8;
  public static final int ANIM_TYPE_NUM_ANIMATIONS = 9; // Needs to match ANIM_TYPEs
  
  
  /**
   * PHYSICS CONSTANTS
   */
  public final static byte P_OUTSIDE_RECT = 0;
  /**
   * Each geometry test has its own result codes and the numbers repeat across tests, so 1 means
   * on-rect from one test and cross from another; a code must be read against the test that
   * returned it. Point tests keep the order outside 0, on 1, inside 2 for rects and circles alike.
   */
  public final static byte P_ON_RECT = 1;
  public final static byte P_INSIDE_RECT = 2;
  public final static byte RECT_OUTSIDE_RECT = 0;
  public final static byte RECT_CROSS_RECT = 1;
  public final static byte SEG_OUTSIDE_RECT = 0;
  public final static byte SEG_CROSS_RECT = 1;
  public final static byte SEG_INSIDE_RECT = 2;
  public final static byte P_IS_P = 0;
  public final static byte SEG2D_P1 = 1;
  public final static byte SEG2D_P2 = 2;
  public final static byte SEG2D_P1P2 = 3;
  public final static byte P_NOT_P = 1;
  public final static byte P_OUTSIDE_SEG = 0;
  public final static byte P_ON_SEG = 1;
  public final static byte P_UNDER_SEG = 2;
  public final static byte P_ABOVE_SEG = 3;
  public final static byte SEG_OUTSIDE_SEG = 0;
  public final static byte SEG_CROSS_SEG = 1;
  public final static byte P_OUTSIDE_CIRCLE = 0;
  public final static byte P_INSIDE_CIRCLE = 2;
  public final static byte P_ON_CIRCLE = 1;
  public final static byte SEG_OUTSIDE_CIRCLE = 0;
  public final static byte SEG_CROSS_CIRCLE = 1;
  public final static byte SEG_INSIDE_CIRCLE = 2;
  public final static byte CIRCLE_OUTSIDE_CIRCLE = 0;
  public final static byte CIRCLE_CROSS_CIRCLE = 1;
  public final static byte CIRCLE_INSIDE_CIRCLE = 2;
  public final static byte CIRCLE_COMPRISES_CIRCLE = 3;
  public final static byte RECT_OUTSIDE_CIRCLE = 0;
  public final static byte RECT_CROSS_CIRCLE = 1;
  public final static byte RECT_INSIDE_CIRCLE = 2;
  public final static byte RECT_COMPRISES_CIRCLE = 3;
  /**
   * At -1 it lies below every other result code here, which run from 0 to 3, so it cannot be taken
   * for a real outcome.
   */
  public final static byte COLLISION_ERROR = -1;
  
  
  /**
   * UI CONSTANTS
   */
  public final static byte UI_TOUCHSCREEN = 0;
  public final static byte UI_KEYBOARD = 1;
  public final static byte UI_TRACKBALL = 2;
  public final static byte UI_NONE = 9; // Any number greater than UI_NUM_METHODS
  public final static byte UI_BUTTON_LEFT = 0;
  public final static byte UI_BUTTON_RIGHT = 1;
  public final static byte UI_BUTTON_UP = 2;
  public final static byte UI_BUTTON_DOWN = 3;
  public final static byte UI_BUTTON_1 = 4;
  public final static byte UI_BUTTON_2 = 5;
  public final static byte UI_BUTTON_3 = 6;
  /**
   * 127 is Byte.MAX_VALUE and lies outside the button codes 0 to 6, so it cannot clash with a real
   * button.
   */
  public final static byte UI_BUTTON_NONE = 127;
  public final static byte UI_NUM_BUTTONS = 7;
  /**
   * UI_NUM_BUTTONS counts the codes 0 to 6 and UI_NUM_METHODS the codes 0 to 2, so an array of
   * either length has one slot per code.
   */
  public final static byte UI_NUM_METHODS = 3;
  
  public static final float UI_ZEEMOTE_MAX_JOYSTICK_COORD = 100.0f;
  public static final byte UI_ZEEMOTE_NUM_BUTTONS = 4;
  
  public final static int UI_TOUCHSCREEN_DELAY = 50;
  public static final byte UI_TOUCHSCREEN_MAX_POINTERS = 4;
  
  public final static int UI_KEYBOARD_DELAY = 100;
  
  public final static int UI_TRACKBALL_DELAY = 75;
  public final static float UI_TRACKBALL_MOVE = 0.3f;

  /**
   * ENTITY MANAGER CONSTANTS
   */
  public static final int INVALID_IDX = -1;
  public static final int NUM_REUSABLE_ENTITIES_INIT = 64;
  public static final byte ENTITIES_ALL = 0;
  public static final byte ENTITIES_STATIC = 1;
  public static final byte ENTITIES_DYNAMIC = 2;
  
  /**
   * SPRITE MANAGER CONSTANTS
   */
  public static final int MAX_SPRITE_IMAGES_PER_LEVEL = 64;
  public static final int NUM_ANALOG_SPRITES = 2;
  
  /**
   * PARTICLE MANAGER CONSTANTS
   */
  public static final int MAX_PARTICLES_PER_MANAGER = 64;
  
  /**
   * SOUND MANAGER CONSTANTS
   */
  public static final byte SOUND_LOW = 0;
  public static final byte SOUND_MEDIUM = 1;
  public static final byte SOUND_HIGH = 2;
  public static final byte SOUND_MUSIC = 3;
  public static final byte SOUND_PLAY_ONCE = 0;
  public static final byte SOUND_PLAY_LOOP = 1;

  /**
   * SOUND TYPE DEFINITIONS
   */
  public static final byte SOUND_EVENT_ONIDLE = 0;
  public static final byte SOUND_EVENT_ONMOVE = 1;
  public static final byte SOUND_EVENT_ONFIRE = 2;
  public static final byte SOUND_EVENT_ONHIT = 3;
  public static final byte SOUND_EVENT_ONDIE = 4;
  public static final byte SOUND_EVENT_ONSPECIAL = 5;
  /**
   * Counts the six event codes 0 to 5, so an array of this length has one slot per event.
   */
  public static final byte SOUND_EVENT_NUM_EVENTS = 6;
  
  /**
   * AI CONSTANTS
   */
  public static final int AI_MAX_MOVING_ENTITIES = 512;
  public final static byte AI_MOVE_UNDEFINED = 0;
  public final static byte AI_MOVE_STRAIGHT = 1;
  public final static byte AI_MOVE_STRAIGHT_TO_POINT = 2;
  public static final byte AI_MOVE_KAMIKAZE = 3;
  public static final byte AI_MOVE_FROM_POINT_TO_POINT = 4;
  public static final byte AI_MOVE_SINUSOIDAL = 5;
  public static final byte AI_MOVE_HOVER = 6;
  public static final float AI_MOVE_HOVER_DISTANCE_THRESHOLD = 0.9f;
  public static final byte AI_MOVE_STATIC_ENTITY = 7;
  public static final byte AI_MOVE_PARABOLA = 8;
  public static final byte AI_MOVE_FREEZE = 9;
  public static final byte AI_MOVE_MAX_NUM = 8;
  public static final float AI_MOVE_ACCEPTABLE_DISTANCE_TO_DESTINATION = 5.f;
}
