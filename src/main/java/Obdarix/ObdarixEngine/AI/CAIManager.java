/*
 * Keeps a fixed-size static table of AI-driven entities and, once per frame, computes each
 * entity's next position from its movement type. Callers first feed the shared per-frame state:
 * elapsed time through updateTime, the player position, the scroll distances and the screen
 * rectangle. They then call update, which runs moveEntity on every occupied slot. moveEntity casts
 * the entity to the movement interface that matches getMovingType and writes a step, scaled by
 * frame time and speed, into the entity's next position. When a move reports false, update flags
 * the entity and clears its slot; every field here is static and shared by all callers.
 */
package Obdarix.ObdarixEngine.AI;

import Obdarix.ObdarixEngine.Entity.CEntity;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CRect;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

public final class CAIManager {

    /**
     * Slots may be null anywhere, and new entities take the first free slot, so occupied slots
     * need not be contiguous.
     */
    private static CEntity[] m_MovingEntities = new CEntity[CDefines.AI_MAX_MOVING_ENTITIES];
    /**
     * Count of occupied slots; addMovingEntity compares it to the capacity and relies on it to
     * know a free slot exists before scanning.
     */
    private static int m_nNumMovingEntities = 0;
    /**
     * Target for kamikaze steering and the reference point for hover distance.
     */
    private static CVector2D m_vecPlayerPos = new CVector2D();
    /**
     * Per-frame scroll offsets that static entities subtract from their positions.
     */
    private static float m_flScrollOnX = 0.0f;
    private static float m_flScrollOnY = 0.0f;
    /**
     * Multiplier on every speed; it defaults to 1, so until updateTime is called each step equals
     * the raw speed.
     */
    private static float m_flTimeInSeconds = 1.0f;
    /**
     * Scratch vector shared by the point-to-point and hover cases; its contents only matter within
     * one moveEntity call.
     */
    private static CVector2D m_vecTemp = new CVector2D();
    /**
     * Bounds for hover movement, filled by setScreen.
     */
    private static CRect m_rcScreen = new CRect();

    /**
     * The value stays in force for every later update until it is replaced.
     */
    public static void updateTime(float flTimeInSeconds) {
        m_flTimeInSeconds = flTimeInSeconds;
    }

    public static float getTimeInSeconds() {
        return m_flTimeInSeconds;
    }

    public static void updatePlayerPosition(CVector2D vec) {
        m_vecPlayerPos.setXY(vec);
    }

    /**
     * Index 0 is the horizontal scroll and index 1 the vertical; an array shorter than two
     * elements throws ArrayIndexOutOfBoundsException.
     */
    public static void updateScrollDistances(float[] flDistances) {
        m_flScrollOnX = flDistances[0];
        m_flScrollOnY = flDistances[1];
    }

    /**
     * Linear scan over all slots comparing by reference, so only the same instance matches;
     * returns -1 for null or when the entity is not found.
     */
    private static int findEntityIndex(CEntity ent) {
        if (ent != null) {
            for (int i = 0; i < CDefines.AI_MAX_MOVING_ENTITIES; i++) {
                if (m_MovingEntities[i] == ent) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Registers the entity only when there is room, it is non-null, both AI flags are set and it
     * already has a next position; in every other case it returns false and the table is
     * unchanged.
     */
    public static boolean addMovingEntity(CEntity ent) {
        boolean bRes = false;
        if (m_nNumMovingEntities != CDefines.AI_MAX_MOVING_ENTITIES) {
            if (ent != null) {
                if (ent.getAI()) {
                    if (ent.getAIMovement()) {
                        if (ent.getNextPosition() != null) {
                            // Scans for the first null slot; because the count is below capacity,
                            // one is expected to exist.
                            int i = 0;

                            while (m_MovingEntities[i] != null) {
                                i++;
                            }
                            m_MovingEntities[i] = ent;
                            m_nNumMovingEntities++;
                            // Resets the next position to the current one so the first update
                            // steps from where the entity actually is.
                            ent.setNextPosition(ent.getPosition());
                            bRes = true;
                        }
                    }
                }
            }
        }
        return bRes;
    }

    /**
     * Removes by identity; returns false when the entity is not registered.
     */
    public static boolean removeMovingEntity(CEntity ent) {
        int nIndex = findEntityIndex(ent);
        boolean bRes;
        if (nIndex != -1) {
            m_MovingEntities[nIndex] = null;
            m_nNumMovingEntities--;
            bRes = true;
        } else {
            bRes = false;
        }
        return bRes;
    }

    /**
     * Used by update after a failed move; only indices inside the capacity are accepted.
     */
    public static boolean removeMovingEntity(int index) {
        boolean bRes;
        if (index > -1 && index < CDefines.AI_MAX_MOVING_ENTITIES) {
            m_MovingEntities[index] = null;
            m_nNumMovingEntities--;
            bRes = true;
        } else {
            bRes = false;
        }
        return bRes;
    }

    /**
     * Clears every slot without calling updatedNextPos, so the entities are not told that they
     * were dropped.
     */
    public static void flushMovingEntities() {
        for (int i = 0; i < CDefines.AI_MAX_MOVING_ENTITIES; i++) {
            m_MovingEntities[i] = null;
        }
        m_nNumMovingEntities = 0;
    }

    public static int getNumMovingEntities() {
        return m_nNumMovingEntities;
    }

    // Returns false when the entity has finished moving and should be dropped.
    private static boolean moveEntity(CEntity ent) {
        // A false result makes update mark the entity and clear its slot.
        boolean bRes;
        // An entity whose active or alive flag equals 0 ends its movement before its type is
        // examined.
        if (ent.getActive() == 0) {
            bRes = false;
        } else if (ent.isAlive() == 0) {
            bRes = false;
        } else {
            // Each case casts ent to the interface for its type, so an entity whose moving type
            // does not match an interface it implements throws ClassCastException.
            switch (ent.getMovingType()) {
                case CDefines.AI_MOVE_UNDEFINED:
                    bRes = false;
                    break;
                case CDefines.AI_MOVE_STRAIGHT: { // straight
                    IMoveStraight ms = ((IMoveStraight) ent);
                    float flSpeed = ms.getSpeed();
                    CVector2D vecDir = ms.getDirection();
                    // The step is direction × time × speed; for example, direction (1,0), time 0.5
                    // and speed 100 give a step of (50,0). The direction is not normalized here,
                    // so its length also scales the speed.
                    ent.adjustNextPosition(vecDir.getX() * m_flTimeInSeconds * flSpeed, vecDir.getY() * m_flTimeInSeconds * flSpeed);
                    bRes = true;
                    break;
                }
                case CDefines.AI_MOVE_STRAIGHT_TO_POINT: { // straight to a destination point
                    IMoveStraightToPoint ms = ((IMoveStraightToPoint) ent);
                    float flSpeed = ms.getSpeed();
                    CVector2D vecDir = ms.getDirection();
                    CVector2D vecDst = ms.getDestination();
                    // Arrival is tested on the next position before stepping; once it is within
                    // tolerance the move ends, without snapping onto the destination.
                    if (CMath2D.vecVecDistance(ent.getNextPosition(), vecDst) <= CDefines.AI_MOVE_ACCEPTABLE_DISTANCE_TO_DESTINATION) {
                        bRes = false;
                        break;
                    }
                    ent.adjustNextPosition(vecDir.getX() * m_flTimeInSeconds * flSpeed, vecDir.getY() * m_flTimeInSeconds * flSpeed);
                    bRes = true;
                    break;
                    
                }
                case CDefines.AI_MOVE_KAMIKAZE: { // kamikaze
                    IMoveKamikaze ms = ((IMoveKamikaze) ent);
                    float flSpeed = ms.getSpeed();
                    // The returned vector is overwritten in place below and then handed back
                    // through setLastDirection.
                    CVector2D lastDirection = ms.getLastDirection();
                    CVector2D entPos = ent.getPosition();
                    // Once the target is missed, the entity only keeps stepping along the stored
                    // direction and is dropped only when it becomes inactive or dead.
                    if (ms.getMissedTarget()) {
                        ent.adjustNextPosition(lastDirection.getX() * m_flTimeInSeconds * flSpeed, lastDirection.getY() * m_flTimeInSeconds * flSpeed);
                    } else {
                        // Aims straight at the player with normalize(player − position); for an
                        // entity at (0,0) and a player at (3,4) this gives (0.6,0.8).
                        lastDirection.setXY(m_vecPlayerPos);
                        lastDirection.substract(entPos);
                        lastDirection.normalize();
                        ms.setLastDirection(lastDirection);

                        ent.adjustNextPosition(lastDirection.getX() * m_flTimeInSeconds * flSpeed, lastDirection.getY() * m_flTimeInSeconds * flSpeed);

                        // The miss tests use the current position, not the stepped one, so a miss
                        // is noticed one frame after the crossing step.
                        if (ms.getVerticalMovement()) {

                            // With moveDown, the target counts as missed once the entity's Y is
                            // below the player's, and a positive Y component is negated so the
                            // stored direction keeps a negative Y.
                            if (ms.moveDown()) {
                                if (entPos.getY() < m_vecPlayerPos.getY()) {
                                    ms.setMissedTarget(true);
                                    if (lastDirection.getY() > 0.0f) {
                                        lastDirection.setY(-1.0f * lastDirection.getY());
                                        ms.setLastDirection(lastDirection);
                                    }
                                }
                            } else {
                                if (entPos.getY() > m_vecPlayerPos.getY()) {
                                    ms.setMissedTarget(true);
                                    if (lastDirection.getY() < 0.0f) {
                                        lastDirection.setY(-1.0f * lastDirection.getY());
                                        ms.setLastDirection(lastDirection);
                                    }
                                }
                            }

                        } else {

                            // Horizontal movers compare only X, and their stored direction is left
                            // unchanged after a miss.
                            if (ms.moveLeft()) {
                                if (entPos.getX() < m_vecPlayerPos.getX()) {
                                    ms.setMissedTarget(true);
                                }
                            } else {
                                if (entPos.getX() > m_vecPlayerPos.getX()) {
                                    ms.setMissedTarget(true);
                                }
                            }

                        }
                    }
                    bRes = true;
                    break;
                }
                // Walks an indexed list of waypoints, heading toward the point at the stored next
                // index.
                case CDefines.AI_MOVE_FROM_POINT_TO_POINT: { // from point to point
                    IMoveFromPointToPoint ms = ((IMoveFromPointToPoint) ent);
                    float flSpeed = ms.getSpeed();
                    int nNextIndex = ms.getNextPointIndex();
                    int nNumPoints = ms.getNumPoints();
                    CVector2D vecNext = ms.getPoint(nNextIndex);
                    // getPoint has already been called with this index, so implementations must
                    // accept -1 without throwing.
                    if (nNextIndex == -1) {
                        bRes = false;
                        break;
                    }
                    if (vecNext == null) {
                        bRes = false;
                        break;
                    }
                    m_vecTemp.setXY(vecNext);
                    // Within tolerance of the current waypoint, the index advances. With 3 points,
                    // reaching index 2 wraps to 0 when returnToFirstPoint is true and ends the
                    // move otherwise.
                    if (CMath2D.vecVecDistance(ent.getNextPosition(), m_vecTemp) <= CDefines.AI_MOVE_ACCEPTABLE_DISTANCE_TO_DESTINATION) {
                        if (nNextIndex == nNumPoints - 1) {
                            if (!ms.returnToFirstPoint()) {
                                bRes = false;
                                break;
                            }
                            nNextIndex = 0;
                            ms.setNextPointIndex(nNextIndex);
                        } else {
                            nNextIndex++;
                            ms.setNextPointIndex(nNextIndex);
                        }
                        vecNext = ms.getPoint(nNextIndex);
                        if (vecNext == null) {
                            bRes = false;
                            break;
                        }
                        m_vecTemp.setXY(vecNext);
                    }
                    // Direction runs from the current position, not the next one, to the waypoint,
                    // and is normalized so that only speed and time set the step length.
                    m_vecTemp.substract(ent.getPosition());
                    m_vecTemp.normalize();
                    ent.adjustNextPosition(m_vecTemp.getX() * m_flTimeInSeconds * flSpeed, m_vecTemp.getY() * m_flTimeInSeconds * flSpeed);
                    bRes = true;
                    break;
                    
                }
                // Advances along one axis and sets the other axis to the start coordinate plus an
                // amplitude times a sine; a zero X direction selects vertical travel.
                case CDefines.AI_MOVE_SINUSOIDAL: { // sinusoidal
                    IMoveSinusoidal ms = ((IMoveSinusoidal) ent);
                    float flSpeed = ms.getSpeed();
                    CVector2D vecStart = ms.getStartPoint();
                    CVector2D vecDir = ms.getDirection();
                    float flSinValue, flDistanceDone;
                    if (vecDir.getX() == 0.0f) {
                        ent.adjustNextPosition(0.0f, vecDir.getY() * m_flTimeInSeconds * flSpeed);
                        flDistanceDone = Math.abs(ent.getNextPosition().getY() - vecStart.getY());
                        // Distance along the main axis wraps modulo the period before being scaled
                        // into an angle; with a period of 200, a distance of 250 becomes 50 before
                        // the multiplier.
                        flSinValue = CMath2D.sinFromAngle(flDistanceDone % ms.getDistanceOfSinPeriod() * ms.getMultiplyingAngleValue());
                        // The offset is measured from the start point rather than added, so
                        // side-to-side drift cannot accumulate.
                        ent.setNextPosition(vecStart.getX() + (ms.getMultiplyingValue() * flSinValue), ent.getNextPosition().getY());
                    } else {
                        ent.adjustNextPosition(vecDir.getX() * m_flTimeInSeconds * flSpeed, 0.0f);
                        flDistanceDone = Math.abs(ent.getNextPosition().getX() - vecStart.getX());
                        flSinValue = CMath2D.sinFromAngle(flDistanceDone % ms.getDistanceOfSinPeriod() * ms.getMultiplyingAngleValue());
                        ent.setNextPosition(ent.getNextPosition().getX(), vecStart.getY() + (ms.getMultiplyingValue() * flSinValue));
                    }
                    bRes = true;
                    break;
                    
                }
                case CDefines.AI_MOVE_HOVER: { // hover at a distance from the player
                    float flCurrDist;
                    IMoveHover ms = ((IMoveHover) ent);
                    float flSpeed = ms.getSpeed();
                    flCurrDist = CMath2D.vecVecDistance(m_vecPlayerPos, ent.getPosition());
                    // Beyond the distance to keep, the entity approaches; closer than distance ×
                    // threshold, it retreats; in between, it holds its position.
                    if (flCurrDist > ms.getDistanceToKeep()) {
                        m_vecTemp.setXY(m_vecPlayerPos);
                        m_vecTemp.substract(ent.getPosition());
                        m_vecTemp.normalize();
                        ent.adjustNextPosition(m_vecTemp.getX() * m_flTimeInSeconds * flSpeed, m_vecTemp.getY() * m_flTimeInSeconds * flSpeed);
                        // A step that would leave the screen rectangle is cancelled by restoring
                        // the current position.
                        if (CMath2D.pointAndRect(ent.getNextPosition(), m_rcScreen) == CDefines.P_OUTSIDE_RECT) {
                            ent.setNextPosition(ent.getPosition());
                        }
                    } else {
                        if (flCurrDist < ms.getDistanceToKeep() * CDefines.AI_MOVE_HOVER_DISTANCE_THRESHOLD) {
                            m_vecTemp.setXY(m_vecPlayerPos);
                            m_vecTemp.substract(ent.getPosition());
                            m_vecTemp.normalize();
                            // The negated direction moves the entity straight away from the
                            // player.
                            ent.adjustNextPosition(-m_vecTemp.getX() * m_flTimeInSeconds * flSpeed, -m_vecTemp.getY() * m_flTimeInSeconds * flSpeed);
                            if (CMath2D.pointAndRect(ent.getNextPosition(), m_rcScreen) == CDefines.P_OUTSIDE_RECT) {
                                ent.setNextPosition(ent.getPosition());
                            }
                        }
                    }
                    bRes = true;
                    break;
                    
                }
                case CDefines.AI_MOVE_STATIC_ENTITY: { // follows the scrolling
                    // Moves opposite to the scroll so the entity stays fixed against the
                    // background; for example, a scroll of (2,0) moves it by (−2,0). This step is
                    // not scaled by frame time.
                    ent.adjustNextPosition(-m_flScrollOnX, -m_flScrollOnY);
                    bRes = true;
                    break;
                }
                // Moves along one axis at speed, then sets the other coordinate to center + k·d²,
                // where d is the offset from the center along the moving axis; with k 0.01 and d
                // 10 the offset is 1.
                case CDefines.AI_MOVE_PARABOLA: { // parabola
                    IMoveParabola ms = ((IMoveParabola) ent);
                    float flSpeed = ms.getSpeed();
                    ms.getStartPoint();
                    if (ms.getVerticalMovement()) {
                        if (ms.moveLeft()) {
                            // moveLeft reverses the horizontal step, and moveDown selects the sign
                            // of the parabola offset.
                            flSpeed = -flSpeed;
                        }
                        ent.adjustNextPosition(m_flTimeInSeconds * flSpeed, 0.0f);
                        float fNormalizedX = ent.getNextPosition().getX() - ms.getCenterPoint().getX();
                        float fNewY = ms.getMultiplyingValue() * fNormalizedX * fNormalizedX;
                        if (!ms.moveDown()) {
                            fNewY = -fNewY;
                        }
                        ent.setNextPosition(ent.getNextPosition().getX(), ms.getCenterPoint().getY() + fNewY);
                    } else {
                        if (ms.moveDown()) {
                            flSpeed = -flSpeed;
                        }
                        ent.adjustNextPosition(0.0f, m_flTimeInSeconds * flSpeed);
                        float fNormalizedY = ent.getNextPosition().getY() - ms.getCenterPoint().getY();
                        float fNewX = ms.getMultiplyingValue() * fNormalizedY * fNormalizedY;
                        if (!ms.moveLeft()) {
                            fNewX = -fNewX;
                        }
                        ent.setNextPosition(ms.getCenterPoint().getX() + fNewX, ent.getNextPosition().getY());
                    }
                    bRes = true;
                    break;
                    
                }
                // A frozen entity keeps its position and stays registered.
                case CDefines.AI_MOVE_FREEZE:
                    bRes = true;
                    break;
                // Any unrecognized movement type ends the movement.
                default:
                    bRes = false;
                    break;
            }
        }
        return bRes;
    }

    /**
     * Each occupied slot is moved; success calls updatedNextPos(false), while failure calls
     * updatedNextPos(true) and then frees the slot within the same pass.
     */
    public static void update() {

        for (int i = 0; i < CDefines.AI_MAX_MOVING_ENTITIES; i++) {
            if (m_MovingEntities[i] != null) {
                if (moveEntity(m_MovingEntities[i])) {
                    m_MovingEntities[i].updatedNextPos(false);
                } else {
                    m_MovingEntities[i].updatedNextPos(true);
                    removeMovingEntity(i);
                }
            }
        }
    }

    /**
     * Copies the rectangle's two corners into the stored screen bounds.
     */
    public static void setScreen(CRect rc) {
        m_rcScreen.setSeg(rc.getP1(), rc.getP2());
    }
}
