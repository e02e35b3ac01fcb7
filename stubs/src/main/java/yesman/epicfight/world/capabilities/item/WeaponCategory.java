// Stand-in of Epic Fight's WeaponCategory for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.capabilities.item;

/** A kind of weapon (sword, axe...); an item capability has one. */
public interface WeaponCategory {
}
