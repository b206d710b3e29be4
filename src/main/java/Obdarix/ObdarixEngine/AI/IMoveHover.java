/*
 * Hover contract in which CAIManager approaches or retreats to keep about getDistanceToKeep from
 * the player.
 */
package Obdarix.ObdarixEngine.AI;

public interface IMoveHover {
    public float getSpeed();
    public float getDistanceToKeep();
}
