/*
 * Turns a level XML document into a CLevelData through SAX callbacks. The <level> element creates
 * the CLevelData, and the later bg_tiles, bg_tile, static_entity and dynamic_entity elements add
 * to it, so <level> must open first. For a dynamic entity with a move_type, getAIMovementData
 * builds a CEntityMovementData from the same attributes, with getEnterScreenPosition and
 * getVector2DFromAttribute parsing "x y" pairs and positions clamped to CDefines.GAME_SCREEN.
 * endElement counts closed bg_tile elements and rejects a tile list whose size differs from
 * num_bg_tiles. The caller reads the result with getLevelData after the parse.
 */
package Obdarix.ObdarixEngine.Level;

import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class CLevelXMLParser extends DefaultHandler {
	
	/**
	 * Size of the path point array for AI_MOVE_FROM_POINT_TO_POINT, so only the attributes point1
	 * to point5 are read.
	 */
	private static final int  DEFAULT_MAX_POINTS = 5;
	/**
	 * Tile count declared by num_bg_tiles, compared with m_iCurrentBGTileIdx when bg_tiles closes.
	 */
	private Integer m_iNumBGTiles = 0;
	private int m_iCurrentStaticEntityIdx;
	private int m_iCurrentDynamicEntityIdx;
	private String m_sLevelName;
	private String m_sBGTextureFilename;
	private String m_sResourcePackageName;
	private String m_sSoundTrackFilename;
	private int m_iCurrentBGTileIdx;
	
	/**
	 * Built only by the <level> element and null until then, so a tile or entity element placed
	 * before <level> would dereference null.
	 */
	CLevelData m_LevelData;
	
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts)
	{
		// Names are matched on the local name, trimmed and ignoring case. The checks are separate
		// ifs, so a match does not end the method.
		if (name.trim().equalsIgnoreCase("level"))
		{
			// new level info
			m_sLevelName = atts.getValue("name");
			m_sBGTextureFilename = atts.getValue("bg_texture");
			m_sResourcePackageName = atts.getValue("res_package_name");
			m_sSoundTrackFilename = atts.getValue("soundtrack");
			m_LevelData = new CLevelData(m_sLevelName, m_sBGTextureFilename, m_sSoundTrackFilename, m_sResourcePackageName);
			CLog.log("CLevelXMLParser::startElement : Loading level " + m_sLevelName
					+ " backgr. tex " + m_sBGTextureFilename);
		}
		
		if (name.trim().equalsIgnoreCase("bg_tiles"))
		{	
			// Integer.valueOf throws NumberFormatException on a missing or non-numeric attribute,
			// which aborts the whole parse.
			m_iNumBGTiles = Integer.valueOf(atts.getValue("num_bg_tiles"));
			m_LevelData.setNumBGTiles(m_iNumBGTiles);
			int iTileWidth = Integer.valueOf(atts.getValue("tile_width"));
			int iTileHeight = Integer.valueOf(atts.getValue("tile_height"));
			m_LevelData.setTileSize(iTileWidth, iTileHeight);
			// Reset so that the count checked in endElement covers only this bg_tiles block.
			m_iCurrentBGTileIdx = 0;
		}
		if (name.trim().equalsIgnoreCase("bg_tile"))
		{	
		    Integer iTileID = Integer.valueOf(atts.getValue("id"));
		    Integer iTileIDX = Integer.valueOf(atts.getValue("index"));
		    // Boolean.valueOf gives false for a missing attribute and for any text other than
		    // "true" in any letter case.
		    boolean bFlipX = Boolean.valueOf(atts.getValue("flip_x"));
		    boolean bFlipY = Boolean.valueOf(atts.getValue("flip_y"));
		    m_LevelData.addBGTile(iTileID, iTileIDX, bFlipX, bFlipY);
		}
		if (name.trim().equalsIgnoreCase("static_entities"))
		{	
			m_iCurrentStaticEntityIdx = 0;
		}
		if (name.trim().equalsIgnoreCase("dynamic_entities"))
		{
			m_iCurrentDynamicEntityIdx = 0;
		}
		if (name.trim().equalsIgnoreCase("static_entity"))
		{
			// add new static entity info
			Integer iEntityID = Integer.valueOf(atts.getValue("id"));
			// String.valueOf turns a missing type into the text "null" rather than a null
			// reference.
			String sEntType = String.valueOf(atts.getValue("type"));
			Integer iPosX = Integer.valueOf(atts.getValue("pos_x"));
			Integer iPosY = Integer.valueOf(atts.getValue("pos_y"));
			CVector2D vecPos = new CVector2D(iPosX, iPosY);
			// Only the low 8 bits survive byteValue() in addEntity, so a layer_z of 300 becomes
			// 44.
			Integer iDrawLayer = Integer.valueOf(atts.getValue("layer_z"));
			String sPowerUp = String.valueOf(atts.getValue("gives_powerup"));
			String sExtraData = atts.getValue("extra_data");
			// 1: entity does not move
			m_LevelData.addEntity(iEntityID, sEntType, vecPos, iDrawLayer.byteValue(),
					sPowerUp, CDefines.ENTITIES_STATIC, sExtraData);
		}
		if (name.trim().equalsIgnoreCase("dynamic_entity"))
		{
			// add new dynamic entity info
			Integer iEntityID = Integer.valueOf(atts.getValue("id"));
			String sEntType = String.valueOf(atts.getValue("type"));
			Integer iPosX = Integer.valueOf(atts.getValue("pos_x"));
			Integer iPosY = Integer.valueOf(atts.getValue("pos_y"));
			CVector2D vecPos = new CVector2D(iPosX, iPosY);
			// Clamps x into the screen in place and leaves y as given. The same clamped vector
			// then goes to getAIMovementData and addEntity.
			validateEntityPosition(vecPos);
			
			Integer iDrawLayer = Integer.valueOf(atts.getValue("layer_z"));
			String sPowerUp = String.valueOf(atts.getValue("gives_powerup"));
			CEntityMovementData aiMovementData = null;
			String sMoveType = atts.getValue("move_type");
			// Without move_type the entity is added with null movement data.
			if (sMoveType != null) {
				aiMovementData = getAIMovementData(sMoveType, atts, vecPos);
			}
			// extra data
			String sExtraData = atts.getValue("extra_data");
			
			// 2: entity moves
			m_LevelData.addEntity(iEntityID, sEntType, vecPos, iDrawLayer.byteValue(),
					sPowerUp, aiMovementData, CDefines.ENTITIES_DYNAMIC, sExtraData);			
		}			
	}
	
	@Override
	public void endElement (String uri, String name, String qName) throws 
	SAXException
	{
		// Runs after every nested bg_tile has closed, so the counter is final here. For example,
		// num_bg_tiles=4 with three bg_tile elements throws.
		if (name.trim().equalsIgnoreCase("bg_tiles")) {
			// check if all tiles were added
		   if (m_iCurrentBGTileIdx != m_iNumBGTiles) {
			throw new SAXException("Number of background tiles and <bg_tiles num_bg_tiles=...> should be equal");
		   }
		}
		if (name.trim().equalsIgnoreCase("static_entities"))
		{
		}
		if (name.trim().equalsIgnoreCase("dynamic_entities"))
		{		

		}
		if (name.trim().equalsIgnoreCase("static_entity"))
		{
			m_iCurrentStaticEntityIdx++;
		}
		if (name.trim().equalsIgnoreCase("bg_tile"))
		{
			// Counted on close rather than on open, so the bg_tiles check sees each finished tile.
			m_iCurrentBGTileIdx++;
		}
		if (name.trim().equalsIgnoreCase("dynamic_entity"))
		{
			m_iCurrentDynamicEntityIdx++;
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length)
	{
		//nothing yet
	}
	
	public String getBGTextureFilename()
	{
		// Null until a <level> element has been parsed.
		return m_sBGTextureFilename;
	}
	
	public CLevelData getLevelData()
	{
		return m_LevelData;
	}
	
	/**
	 * Builds movement data for one dynamic entity. vel and pos_enter_screen are read for every
	 * move type, and then each matching branch sets the type constant and its own fields. An
	 * unmatched move_type leaves the type as the constructor set it.
	 */
	private CEntityMovementData getAIMovementData(String sMoveType, Attributes atts, CVector2D vecPos) {
		
		CEntityMovementData moveData = new CEntityMovementData();
		
		// Float.valueOf throws when vel is missing, which aborts the parse.
		moveData.m_fVelocity = Float.valueOf(atts.getValue("vel"));
		moveData.m_vecEnterScreenPos = getEnterScreenPosition(atts.getValue("pos_enter_screen"), vecPos);
		
		if (sMoveType.equalsIgnoreCase("AI_MOVE_STRAIGHT")) {
			moveData.m_nMovementType = CDefines.AI_MOVE_STRAIGHT;
			moveData.m_vecDirection = getVector2DFromAttribute(atts, "direction");
			moveData.m_vecDirection.normalize();
		}
		if (sMoveType.equalsIgnoreCase("AI_MOVE_STRAIGHT_TO_POINT")) {
			moveData.m_nMovementType = CDefines.AI_MOVE_STRAIGHT_TO_POINT;
			moveData.m_vecTarget = getVector2DFromAttribute(atts, "target");
			// A new vector is built so that the subtraction below leaves m_vecTarget unchanged.
			// Entering at (0,100) toward a target of (30,140) gives (30,40), which normalizes to
			// (0.6,0.8).
			moveData.m_vecDirection = new CVector2D(moveData.m_vecTarget.getX(), moveData.m_vecTarget.getY());
			moveData.m_vecDirection.substract(moveData.m_vecEnterScreenPos);
			moveData.m_vecDirection.normalize();
		}
		if (sMoveType.equalsIgnoreCase("AI_MOVE_HOVER")) {
			moveData.m_nMovementType = CDefines.AI_MOVE_HOVER;
			moveData.m_fDistance = Float.valueOf(atts.getValue("distance"));
		}
		if (sMoveType.equalsIgnoreCase("AI_MOVE_KAMIKAZE")) {
			moveData.m_nMovementType = CDefines.AI_MOVE_KAMIKAZE;
			
			moveData.m_bMoveLeft = Boolean.valueOf(atts.getValue("move_left"));
			moveData.m_bMoveDown = Boolean.valueOf(atts.getValue("move_down"));
			moveData.m_bVerticalMovement = Boolean.valueOf(atts.getValue("vertical_move"));
			// Zero vector here, because the kamikaze direction is not read from attributes.
			moveData.m_vecDirection = new CVector2D();
		}
		if (sMoveType.equalsIgnoreCase("AI_MOVE_SINUSOIDAL")) {
			moveData.m_nMovementType = CDefines.AI_MOVE_SINUSOIDAL;
			moveData.m_fDistance = Float.valueOf(atts.getValue("distance"));
			moveData.m_fAmplitude = Float.valueOf(atts.getValue("amplitude"));
			moveData.m_vecDirection = getVector2DFromAttribute(atts, "direction");
			// Spreads 360 over the distance, so a distance of 180 gives 2.0. A distance of 0 gives
			// infinity.
			moveData.m_flAngleValue = (360.0f/moveData.m_fDistance);
			moveData.m_vecDirection.normalize();
		}
		if (sMoveType.equalsIgnoreCase("AI_MOVE_FROM_POINT_TO_POINT")) {
			moveData.m_nMovementType = CDefines.AI_MOVE_FROM_POINT_TO_POINT;
			moveData.m_bReturnToFirstPoint = Boolean.valueOf(atts.getValue("loop_points"));
			// looks for pointi attributes, where i must be 1 - DEFAULT_MAX_POINTS
			moveData.m_iNumPoints = DEFAULT_MAX_POINTS;
			moveData.m_vecPathPoints = new CVector2D[DEFAULT_MAX_POINTS];
			int iNumRealPoints = 0;
			// Reads point1 to point5 and drops a point equal to the last kept one. So (0 0),(0
			// 0),(10 5),(10 5),(20 0) keeps three points, while repeats that are not adjacent are
			// kept.
			for (int i = 0; i < moveData.m_iNumPoints; i++) {
				CVector2D vecPoint = getVector2DFromAttribute(atts, "point"+(i+1));
				if (i > 0) {
					// Don't add same point twice
					if (!vecPoint.equalTo(moveData.m_vecPathPoints[iNumRealPoints-1])) {
						moveData.m_vecPathPoints[iNumRealPoints] = vecPoint;
						iNumRealPoints++;
					}
				}
				else {
					moveData.m_vecPathPoints[iNumRealPoints] = vecPoint;
					iNumRealPoints++;
				}
			}
			// m_iNumPoints ends as the number of kept points, and the array slots past it stay
			// null.
			moveData.m_iNumPoints = iNumRealPoints;
		}
		if (sMoveType.equalsIgnoreCase("AI_MOVE_PARABOLA")) {
			moveData.m_nMovementType = CDefines.AI_MOVE_PARABOLA;
			moveData.m_fDistance = Float.valueOf(atts.getValue("distance"));
			// The amplitude attribute is the height of the parabola and is stored as
			// m_fPeriodDistance.
			moveData.m_fPeriodDistance = Float.valueOf(atts.getValue("amplitude"));
			moveData.m_bMoveLeft  = Boolean.valueOf(atts.getValue("move_left")); 
			moveData.m_bMoveDown  = Boolean.valueOf(atts.getValue("move_down")); 
			moveData.m_bVerticalMovement  = Boolean.valueOf(atts.getValue("vertical_move"));
			// Coefficient for a parabola of height h spanning width d, 4h/d². With a distance of
			// 200 and an amplitude of 50 it is 200/40000 = 0.005.
			moveData.m_fAmplitude = (4.0f * moveData.m_fPeriodDistance) / (moveData.m_fDistance * moveData.m_fDistance);
			
			moveData.m_vecDirection = new CVector2D(); 
			/* Compute center of the parabola */
			float fParabolaCenterX, fParabolaCenterY;
			// The center lies half the distance along the travel axis and the full height across
			// it, on the side toward the middle of the screen. The move_down value from XML
			// (vertical case) or move_left value (horizontal case) is overwritten to match that
			// side.
			if (moveData.m_bVerticalMovement) {
				/* vertical movement, reconsider move_left and move_down*/
				if (moveData.m_bMoveLeft) {
					fParabolaCenterX = moveData.m_vecEnterScreenPos.getX() - moveData.m_fDistance/2.0f;  
				}
				else {
					fParabolaCenterX = moveData.m_vecEnterScreenPos.getX() + moveData.m_fDistance/2.0f;
				}
				// With a screen height of 480, entering at y=400 with an amplitude of 50 puts the
				// center at y=350 and sets move_down.
				if (moveData.m_vecEnterScreenPos.getY() > CDefines.GAME_SCREEN.getHeight()/2.0f) {
					fParabolaCenterY = moveData.m_vecEnterScreenPos.getY() - moveData.m_fPeriodDistance;
					moveData.m_bMoveDown = true;
				}
				else {
					fParabolaCenterY = moveData.m_vecEnterScreenPos.getY() + moveData.m_fPeriodDistance;
					moveData.m_bMoveDown = false;
				}
			}
			else {
				/* horizontal movement, reconsider move_down and move_left*/
				if (moveData.m_bMoveDown) {
					fParabolaCenterY = moveData.m_vecEnterScreenPos.getY() - moveData.m_fDistance/2.0f;  
				}
				else {
					fParabolaCenterY = moveData.m_vecEnterScreenPos.getY() + moveData.m_fDistance/2.0f;
				}
				if (moveData.m_vecEnterScreenPos.getX() > CDefines.GAME_SCREEN.getWidth()/2.0f) {
					fParabolaCenterX = moveData.m_vecEnterScreenPos.getX() - moveData.m_fPeriodDistance;
					moveData.m_bMoveLeft = true;
				}
				else {
					fParabolaCenterX = moveData.m_vecEnterScreenPos.getX() + moveData.m_fPeriodDistance;
					moveData.m_bMoveLeft = false;
				}
			}
		
			// For this move type m_vecTarget holds the parabola center, not a destination.
			moveData.m_vecTarget = new CVector2D(fParabolaCenterX, fParabolaCenterY);
		}
		
		return moveData;
	}
	
	// attribute has the format "x y", where x and y represent vector x and y coordinates and are floating values
	private CVector2D getVector2DFromAttribute(Attributes atts, String attName) {
		
		// Logs and returns null when the attribute is missing. The value must hold at least two
		// space-separated floats, or the split indexing or Float.valueOf throws.
		CVector2D vec = null;
		String sAttValue = atts.getValue(attName);
		if (sAttValue != null) {
			String[] sVecCoords = sAttValue.split(" ");
			Float fVecX = Float.valueOf(sVecCoords[0]);
			Float fVecY = Float.valueOf(sVecCoords[1]);
			vec = new CVector2D(fVecX, fVecY);
		}
		else {
			// error
			CLog.log("CXMLLevelReader:getVector2DFromAttribute error - no attribute: "+attName);
		}
		
		return vec;
	}
	
	/* maps left, right, top and bottom to screen enter position coordinates */
	private CVector2D getEnterScreenPosition(String sAttValue, CVector2D vecPos) {

		// Each token is a keyword or a number. For x, DEFAULT gives the entity's own x and LEFT or
		// RIGHT gives a screen edge. For y, DEFAULT or TOP gives P2's y and BOTTOM gives P1's y.
		// Both results are then clamped between P1 and P2, so a number beyond either edge moves
		// onto it.
		CVector2D result = null;
		// A missing pos_enter_screen is logged and returns null.
		if (sAttValue != null) {
			String[] sVecCoords = sAttValue.split(" ");
			result = new CVector2D();
			Float fVecX = 0f;
			Float fVecY = 0f;
			if (sVecCoords[0].equalsIgnoreCase("DEFAULT")) {
				fVecX = vecPos.getX();
			}
			else {
				if (sVecCoords[0].equalsIgnoreCase("LEFT")) {
					fVecX = CDefines.GAME_SCREEN.getP1().getX();
				}
				else {
					if (sVecCoords[0].equalsIgnoreCase("RIGHT")) {
						fVecX = CDefines.GAME_SCREEN.getP2().getX();
					}
					else {
						fVecX = Float.valueOf(sVecCoords[0]);
					}
				}
			}
			if (fVecX < CDefines.GAME_SCREEN.getP1().getX()) {
				fVecX = CDefines.GAME_SCREEN.getP1().getX();
			}
			if (fVecX > CDefines.GAME_SCREEN.getP2().getX()) {
				fVecX = CDefines.GAME_SCREEN.getP2().getX();
			}
			
			if (sVecCoords[1].equalsIgnoreCase("DEFAULT") || sVecCoords[1].equalsIgnoreCase("TOP")) {
				fVecY = CDefines.GAME_SCREEN.getP2().getY();
			}
			else {
				if (sVecCoords[1].equalsIgnoreCase("BOTTOM")) {
					fVecY = CDefines.GAME_SCREEN.getP1().getY();
				}
				else
				   fVecY = Float.valueOf(sVecCoords[1]);
			}
			if (fVecY < CDefines.GAME_SCREEN.getP1().getY()) {
				fVecY = CDefines.GAME_SCREEN.getP1().getY();
			}
			if (fVecY > CDefines.GAME_SCREEN.getP2().getY()) {
				fVecY = CDefines.GAME_SCREEN.getP2().getY();
			}
			result.setXY(fVecX, fVecY);
		}
		else {
			// error
			CLog.log("CXMLLevelReader:getEnterScreenPosition error - no attribute: pos_enter_screen");
		}
		
		return result;
	}
	
	/**
	 * Clamps only x into the GAME_SCREEN range and changes the passed vector itself. y is not
	 * checked.
	 */
	private void validateEntityPosition(CVector2D vecPos) {

		if (vecPos.getX() < CDefines.GAME_SCREEN.getP1().getX()) {
			vecPos.setX(CDefines.GAME_SCREEN.getP1().getX());
		}
		if (vecPos.getX() > CDefines.GAME_SCREEN.getP2().getX()) {
			vecPos.setX(CDefines.GAME_SCREEN.getP2().getX());
		}
	}
}
