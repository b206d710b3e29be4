/*
 * Adds a destination, and CAIManager ends the straight move once the next position is within
 * tolerance of it.
 */
package Obdarix.ObdarixEngine.AI;

import Obdarix.ObdarixEngine.Math.CVector2D;

public interface IMoveStraightToPoint extends IMoveStraight {
    @Override
    public CVector2D getDirection();
    public CVector2D getDestination();
}
