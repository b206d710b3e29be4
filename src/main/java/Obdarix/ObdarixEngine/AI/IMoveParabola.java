/*
 * Parabola contract in which CAIManager moves along one axis and sets the other from
 * getCenterPoint plus getMultiplyingValue times the squared offset.
 */
package Obdarix.ObdarixEngine.AI;

import Obdarix.ObdarixEngine.Math.CVector2D;

public interface IMoveParabola {
    public float getSpeed();
    public CVector2D getStartPoint();
    public float getMultiplyingValue();
    public float getDistanceBetweenStartEndPoints();
    public boolean getVerticalMovement();
    public float getAmplitude();
    public CVector2D getCenterPoint();
    public boolean moveDown();
    public boolean moveLeft();
}
