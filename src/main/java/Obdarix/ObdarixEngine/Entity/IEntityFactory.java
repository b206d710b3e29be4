package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Math.CVector2D;

/**
 * Creates entities by numeric ID and type name, and maps between type codes and names.
 */
public interface IEntityFactory
{
	public CEntity createEntity(int nEntityID, String sTypeName);
	
	/**
	 * nAI_MovementStyle selects the movement type. sResFileName names the entity's XML resource.
	 */
	public CEntity createEntity(int nEntityID, String sTypeName, CVector2D vecPosition, byte nAI_MovementStyle, String sResFileName, byte nLayer);	
		
	/**
	 * Variant that takes ready-made movement and entity data plus the resource package.
	 */
	public CEntity createEntity(int nEntityID, String sTypeName, CVector2D vecPosition, byte nAI_MovementStyle, String sResFileName, CEntityMovementData movementData, CEntityData entityData, byte nLayer, String sPackage);
	
	// Get the entity type byte code by the entity type string
	public byte getEntityTypeByString(String sEntityType);
	
	// Get the entity name specific to this entity
	public String getEntityNameByTypeID(int nTypeID);
}
