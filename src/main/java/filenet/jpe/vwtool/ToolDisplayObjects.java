/*
 * Prints a two-column table of a table definition's indexes and their fields. An index with no
 * authored name is shown as a system index. The constructors and cleanUp do nothing.
 */
package filenet.jpe.vwtool;

import filenet.vw.api.VWIndexDefinition;
import filenet.vw.api.VWTableDefinition;

public class ToolDisplayObjects {

public ToolDisplayObjects ()
{

}

public static void  printIndexes(VWTableDefinition tblDef)
{
    
    
  ToolPrintUtils.xprint(
	"\n"+
	"Logical Index                    Index\n"+
	"Name                             Fields\n"+
	"-------------                    ------\n" );

  VWIndexDefinition[]    idxDefs = tblDef.getIndexes();
  
  for ( short i = 0; i < idxDefs.length; i++ ) {
      String[]	fieldNames;

      // The 33-character name column matches the 33 spaces that indent each further field name
      // under the first.
      ToolPrintUtils.xprint("%-33s", idxDefs[i].getAuthoredName() != null ? idxDefs[i].getAuthoredName() : 
		"(none--system index)" );

      fieldNames = idxDefs[i].getFieldNames();

      if ( fieldNames != null && fieldNames.length > 0 ) {

	  ToolPrintUtils.xprint("%s\n", fieldNames[0] );

	  for (short j=1; j < fieldNames.length; j++ )
	      ToolPrintUtils.xprint("                                 %s\n", fieldNames[j] );

      } else
	  ToolPrintUtils.xprint("\n");
  }
}

public ToolDisplayObjects(ToolDisplayObjects other)
{

}

public void cleanUp()
{

}

}
