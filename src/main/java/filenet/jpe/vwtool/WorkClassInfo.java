/*
 * Plain record of a work class name, its level and its base class name; next links records into a
 * singly linked list.
 */
package filenet.jpe.vwtool;

//=============================================
public class WorkClassInfo
//=============================================
{
	public String pWorkClassName;
	public int level;
	public String pBaseWorkClassName;
	public WorkClassInfo next;
	
};	// class WorkClassInfo
