/*
 * Abstract base without members that makes subclasses Cloneable and Serializable.
 */
package common;

import java.io.Serializable;

public abstract class CloneableBase implements Cloneable, Serializable 
{
	
}
