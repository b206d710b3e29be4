/*
 * Waypoint contract in which CAIManager reads points by index, advances the stored index on
 * arrival and may wrap to zero.
 */
package Obdarix.ObdarixEngine.AI;

import Obdarix.ObdarixEngine.Math.CVector2D;

public interface IMoveFromPointToPoint {
    public float getSpeed();
    public CVector2D getPoint(int nIndex);
    public int getNextPointIndex();
    public void setNextPointIndex(int nIndex);
    public int getNumPoints();
    public boolean returnToFirstPoint();
}
