/*
 * A Breaker that starts out rotated 90 degrees and sets m_switch; all its other behavior comes
 * from Breaker.
 */
package pdc.visuals.pso;

import pdc.pv.PVVisual;

/**
 * Power switch objects
 */
public class Switch extends Breaker {

	public Switch()
	{
	}

    public Switch(int x,int y,String name,
                     boolean isEdition)
    {
        super(x,y,name,isEdition);
        m_rotation=90;
        m_switch=true;
	}

    public PVVisual create(String parms,boolean isEdition) {
        return new Switch(0,0,parms,isEdition);
    }

}
