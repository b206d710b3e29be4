/*
 * Straight-line contract in which CAIManager steps along getDirection, scaled by getSpeed and
 * frame time.
 */
package Obdarix.ObdarixEngine.AI;

import Obdarix.ObdarixEngine.Math.CVector2D;

public interface IMoveStraight {
    public float getSpeed();
    public CVector2D getDirection();
}
