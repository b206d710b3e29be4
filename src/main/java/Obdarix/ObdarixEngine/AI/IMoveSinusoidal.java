/*
 * Sinusoidal contract in which CAIManager advances along getDirection and offsets the other axis
 * from getStartPoint by a sine of the distance travelled.
 */
package Obdarix.ObdarixEngine.AI;

import Obdarix.ObdarixEngine.Math.CVector2D;

public interface IMoveSinusoidal {
    public float getSpeed();
    public float getMultiplyingValue();
    public CVector2D getDirection();
    public float getDistanceOfSinPeriod();
    public float getMultiplyingAngleValue();
    public CVector2D getStartPoint();
}
