/*
 * Callback for trigger entities; receives the ID of the trigger that fired.
 */
package Obdarix.AlienRescue.Ep1.GameEntities;

public interface ITriggerListener
{
	void onTrigger(int nID);
}
