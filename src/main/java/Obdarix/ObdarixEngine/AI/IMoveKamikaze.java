/*
 * Kamikaze contract in which CAIManager steers along getLastDirection toward the player until the
 * target is missed, then flies straight on.
 */
package Obdarix.ObdarixEngine.AI;

import Obdarix.ObdarixEngine.Math.CVector2D;

public interface IMoveKamikaze {
    public float getSpeed();
    public CVector2D getLastDirection();
    public boolean getMissedTarget();
    public void setLastDirection(CVector2D value);
    public void setMissedTarget(boolean value);
    public boolean getVerticalMovement();
    public boolean moveDown();
    public boolean moveLeft();
}
