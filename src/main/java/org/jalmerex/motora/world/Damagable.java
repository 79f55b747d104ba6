/*
 * Declares a damage amount to report and a way to lower health.
 */
package org.jalmerex.motora.world;

public interface Damagable 
{
	public int getDamage();
	
	public void reduceHealth(int health);
}
