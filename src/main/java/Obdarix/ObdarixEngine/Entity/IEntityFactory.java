package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Math.CVector2D;

/**
 * Creates entities by numeric ID and type name, and maps between type codes and names.
 */
public interface IEntityFactory
{
	public CEntity createEntity(int nEntityID, String sTypeName);
	
	/**
	 * nLayer is the draw layer, sPowerUp the level's gives_powerup value, nClassType the entity class.
	 */
	public CEntity createEntity(int nEntityID, String sTypeName, CVector2D vecPosition, byte nLayer, String sPowerUp, byte nClassType);	
		
	/**
	 * Variant that also takes ready-made movement and entity data and the extra data string.
	 */
	public CEntity createEntity(int nEntityID, String sTypeName, CVector2D vecPosition, byte nLayer, String sPowerUp, CEntityMovementData movementData, CEntityData entityData, byte nClassType, String sExtraData);
	
	// Get the entity type byte code by the entity type string
	public byte getEntityTypeByString(String sEntityType);
	
	// Get the entity name specific to this entity
	public String getEntityNameByTypeID(int nTypeID);
}
