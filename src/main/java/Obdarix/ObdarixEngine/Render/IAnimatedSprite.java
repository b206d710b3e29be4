package Obdarix.ObdarixEngine.Render;

/**
 * An interface class which includes all methods needed to create and control
 * animated objects.
 * 
 */

public interface IAnimatedSprite {

	/**
	 * This function should update the animation of this animated object.
	 * Basically this method increases the current animation frame
	 * 
	 * @param iFrameCounter
	 *            Absolute frame counter which increases every frame. Can be
	 *            used for out-of-sync animations.
	 * @param iDelta
	 *            The time-delta since the last update to calculate
	 *            framerate-independend updates
	 */
	void update(int iFrameCounter, int iDelta);
}
