/*
 * Holds a folder tree as two parallel fixed-size arrays in which index i pairs a parent string
 * with a child string. AddTreePair fills one slot, and the getters return the arrays themselves,
 * so callers see and can change the stored entries directly. Slots never filled stay null, and the
 * root index is always 0.
 */
package com.renberen.fexplorer;

public class FolderTreeStructure
{
	private String[] ParentStr,ChildStr;
	private int RootIndex=0;

//***************************************************************************************	
	public FolderTreeStructure(int size)
//***************************************************************************************
	{
		ParentStr= new String[size];
		ChildStr= new String[size];
	}
	
//***************************************************************************************
	public void AddTreePair(String Pstr, String Cstr, int indx)
//***************************************************************************************
   {		
		// A null string or an index at or past the capacity is silently ignored, while a negative
		// index throws ArrayIndexOutOfBoundsException; for size 4, index 4 is dropped and index 3
		// is stored.
		if((Pstr != null)&&(Cstr != null)&&(indx < ParentStr.length))
		{
			ParentStr[indx]=  new String(Pstr);
			ChildStr[indx]=  new String(Cstr);			
		}
   }
	
//***************************************************************************************	
	public String[] GetParentStrBuffer()
//***************************************************************************************
	{
	   return ParentStr;	
	}
	
//***************************************************************************************	
	public String[] GetChildStrBuffer()
//***************************************************************************************
	{
	   return ChildStr;	
	}
	
//***************************************************************************************
	public int GetRootIndex()
//***************************************************************************************
	{
	   return RootIndex;	
	}
}
