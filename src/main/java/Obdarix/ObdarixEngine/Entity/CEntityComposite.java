/*
 * Keeps child entities in a list whose capacity is fixed by create(), and forwards position
 * updates, per-frame updates and activation to each child in insertion order. Capacity starts at
 * zero and the list is only built in create(), so add() stores nothing before create() runs.
 */
package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Math.CVector2D;

import java.util.Vector;

public abstract class CEntityComposite extends CEntity {
	private Vector<CEntity> m_Entities;
	
	private short	m_nNumEntities;
	private short	m_nNumCurrEntities;
	
	/*** superclass constructors ***/
	
	public CEntityComposite() {
		m_bComposite = true;
		
		m_nNumEntities = 0;
		m_nNumCurrEntities = 0;
	}

	public CEntityComposite(CVector2D vec) {
		super(vec);
		
		m_bComposite = true;
		m_nNumEntities = 0;
		m_nNumCurrEntities = 0;
	}

	public CEntityComposite(CVector2D vec, int nID, int nSpriteID, byte nType, byte nClassType, CEntityMovementData movementData, CEntityData entityData, byte nLayer, String sExtraData) {
		super(vec, nID, nSpriteID, nType, nClassType, movementData, entityData, nLayer,sExtraData);
		
		m_bComposite = true;
		m_nNumEntities = 0;
		m_nNumCurrEntities = 0;
	}
	
	/*** services ***/
	public void create(short nEntities) {
		// Clears any earlier children before the list is rebuilt with the new capacity.
		destroy();
		
		m_nNumEntities = nEntities;
		
		m_Entities = new Vector<CEntity>(m_nNumEntities);
	}
	
	/**
	 * Overrides CEntity.destroy(), so it empties the child list and counters instead of lowering
	 * the alive flag.
	 */
	public void destroy() {
		if (m_nNumEntities > 0) { m_Entities.clear(); m_nNumEntities = 0; m_nNumCurrEntities = 0; }
	}
	
	public void add(CEntity ent){
		// Once the capacity from create() is reached, further children are dropped without notice.
		if (m_nNumCurrEntities < m_nNumEntities) {
			m_Entities.add(ent);
			m_nNumCurrEntities++;
		}
	}
	
	//CAREFUL FOR THIS, IT IS VERY SLOW !!
	public void remove(int nID) {
		for (int i=0 ; i<m_nNumCurrEntities ; i++) {
			if (m_Entities.get(i).getID() == nID) {
				m_Entities.removeElementAt(i);
				// Setting i to the count ends the loop, so only the first child with a matching ID
				// is removed.
				i = m_nNumCurrEntities;
				m_nNumCurrEntities--;
			}
		}
	}
	
	//CAREFUL FOR THIS, DODGY !!
	public void removeByIndex(short nIndex) {
		if (nIndex > -1 && nIndex < m_nNumCurrEntities) {
			m_Entities.removeElementAt(nIndex);
			m_nNumCurrEntities--;
		}
	}
	
	public CEntity get(int nID) {
		for (int i=0 ; i<m_nNumCurrEntities ; i++) {
			if (m_Entities.get(i).getID() == nID) {
				return (m_Entities.get(i));
			}
		}
		
		return null;
	}
	
	public CEntity getByIndex(short nIndex) {
		return ((nIndex > -1 && nIndex < m_nNumCurrEntities)?
				m_Entities.get(nIndex):null);
	}
	public short getNumEntities() { return m_nNumCurrEntities; }
	
	public void updatePosition() {
		for (int i=0 ; i<m_nNumCurrEntities ; i++) 
			m_Entities.get(i).updatePosition();
	}
	
	public void update() { 
		for (int i=0 ; i<m_nNumCurrEntities ; i++) 
			m_Entities.get(i).update();
	}

	public void setActive(byte nActivate)
	{ 
		for (int i=0 ; i<m_nNumCurrEntities ; i++) 
			m_Entities.get(i).setActive(nActivate);
	}
}
