package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWXLIFFDefinition;
import filenet.vw.api.VWXLIFFList;
import filenet.vw.api.VWXMLRegionMetadata;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class XLIFFCmd {
	/**
	 * Prompts for an XLIFF subcommand and dispatches to it.
	 */
	public static void xliff_cmdSet(PEToolCommands theToolCmd) throws Exception {
		String	cmd;

		cmd = ToolPrintUtils.promptStr(
						"XLIFF definitions:\n"
						+ "\tv \t- View list of locales defined for region\n"
						+ "\td \t- Dump in XML format to file or screen\n"
						+ "\tu \t- Update from an XML file\n"
						+ "\tr \t- Remove (delete)\n"
						+ "Choice? <v, d, u, r>: ", false);

		// Anything other than exactly one character returns without a message. An unknown letter
		// also does nothing in the switch.
		if (cmd == null || cmd.length() != 1)
			return;


		char cmdchar = Character.toLowerCase(cmd.charAt(0));

		switch (cmdchar) {
			case ('v') :
				getLocales_cmd(theToolCmd);
				break;
			case ('u') :
				updateOrAdd_cmd(theToolCmd);
				break;
			case ('d') :
				dump_cmd(theToolCmd);
				break;
			case ('r') :
				remove_cmd(theToolCmd);
				break;
		}
	}
	
	private static void getLocales_cmd(PEToolCommands theToolCmd) throws Exception {
		VWSession	theAPISession = theToolCmd.getAPISession();
		VWXLIFFList	XLIFFList;
		String[]	locales;

		//
		// Fetch the list of XLIFFs defined for the region.
		//

		XLIFFList = theAPISession.fetchXliffList(null, -1, false);
		if (XLIFFList == null) return;

		//
		// Fetch the list of locales defined for the above list of XLIFFs.
		//

		locales = XLIFFList.getXliffLocaleNames();
		if (locales == null) return;

		//
		// Draw 10 items per row.
		// Then do the actual drawing.
		//

		StringBuffer result = new StringBuffer();
		result.append("XLIFF locales defined for this region are:\n");
		// The outer loop has no increment because i advances inside the inner loop, 10 locales per
		// row. For example, 23 locales give rows of 10, 10 and 3, with no separator after the last
		// one.
		for (int i = 0; i < locales.length; ) {
			int j;

			for (j = 0; j < 10 && i < locales.length; j++) {
				result.append(locales[i++]);
				if (i < locales.length) result.append(", ");
			}
			// Only a full row gets a newline here. A short last row is ended by the newline after
			// the loop, so an exact multiple of 10 ends with two newlines.
			if (j == 10) result.append("\n");
		}
		result.append("\n");
		ToolPrintUtils.xprintResult(result.toString());
	}

	private static void dump_cmd(PEToolCommands theToolCmd) throws Exception {
		String	outputXMLFileName;

		//
		// Prompt for output XML file name.
		//

		outputXMLFileName = ToolPrintUtils.promptStr("XML file name <CR=output to screen>: ", false);

		VWSession theAPISession = theToolCmd.getAPISession();
		VWXLIFFList XLIFFList;
		//
		// Fetch the list of XLIFFs defined for the region.
		//

		XLIFFList = theAPISession.fetchXliffList(null, -1, false);
		if (XLIFFList == null) {
			ToolPrintUtils.xprint1("Internal error: Can't create outer shell VWXLIFFList.");
			return;
		}

		//
		// Make the XML of all the XLIFFs.
		//

		String xmlBlock = VWXMLRegionMetadata.makeXMLBlock(XLIFFList);

		//
		// Send the XML to the output file or screen.
		//

		if (outputXMLFileName == null || outputXMLFileName.length() == 0) {
			// An empty or null file name sends the XML to the screen.
			ToolPrintUtils.xprintResult(xmlBlock.toString());
		} else {
			DumpInfo.creatFile(outputXMLFileName, xmlBlock.toString());
		}
	}

	private static void updateOrAdd_cmd(PEToolCommands theToolCmd) throws Exception {
		String	cmd;
		int		updateOption;	// 1=replace, 2=merge

		//
		// Prompt for update options.
		//

		cmd = ToolPrintUtils.promptStr(
						"Update options:\n"
						+ "\to \t- Create/Replace definitions\n"
						+ "\tm \t- Create/Merge definitions\n"
						+ "Choice? <CR=o, m>: ", false);

		// A bare CR means create/replace.
		updateOption = 1;

		if (cmd != null && cmd.length() > 0) {
			char cmdchar = Character.toLowerCase(cmd.charAt(0));

			switch (cmdchar) {
				case ('o'):
					updateOption = 1;
					break;
				case ('m'):
					updateOption = 2;
					break;
				default:
					ToolPrintUtils.xprint1("Invalid option.");
					return;
			}
		}

		//
		// Prompt for input XML file name.
		//

		String	inputXMLFileName;

		inputXMLFileName = null;	// default not supplied
		inputXMLFileName = ToolPrintUtils.promptStr("XML file name <CR=cancel update>: ", false);
		if (inputXMLFileName == null || inputXMLFileName.length() == 0) {
			return;	// update is canceled
		}

		//
		// Perform the update.
		// Open input stream of characters.
		//

		VWSession theAPISession = theToolCmd.getAPISession();
		try (FileInputStream inStream = new FileInputStream(inputXMLFileName)) {
			// The file is always read as UTF-8, whatever the platform default encoding. A missing file
			// throws before any fetch.
			InputStreamReader isr = new InputStreamReader(inStream, "UTF8");
			BufferedReader in = new BufferedReader(isr);
			VWXLIFFList		XLIFFList;

			//
			// Fetch the list of XLIFFs defined for the region.
			//

			if (updateOption == 1) {
				// Replace fetches with 0 and merge with -1, the same argument the view and dump
				// commands use. The list that import runs against therefore depends on the option.
				XLIFFList = theAPISession.fetchXliffList(null, 0, false);
			} else {
				XLIFFList = theAPISession.fetchXliffList(null, -1, false);
			}

			// With no list, nothing is imported or committed.
			if (XLIFFList == null) {
				ToolPrintUtils.xprint1("No XLIFF defined for the region");
			} else {

				//
				// Import XML from the input file, and return results.
				//

				StringBuilder results = XLIFFList.importFromXML(in, updateOption);

				//
				// Tell the user about the results of the import.
				//

				ToolPrintUtils.xprint1(results.toString());

				//
				// Commit the changes.
				//

				XLIFFList.commit(null);
			}
		}
	}

	private static void remove_cmd(PEToolCommands theToolCmd) throws Exception {
		String	language;

		language = ToolPrintUtils.promptStr("Language <CR=cancel deletion>: ", false);

		VWSession theAPISession = theToolCmd.getAPISession();

		if (language == null || language.length() == 0) {
			return; // assume deletion canceled
		}

		VWXLIFFList XLIFFList;

		XLIFFList = theAPISession.fetchXliffList(null, 0, false);
		if (XLIFFList == null) {
			ToolPrintUtils.xprint1("Internal error: VWSession.fetchXliffList returns null");
			return;
		}
		Locale startLocale = new Locale(language);
		VWXLIFFDefinition XLiffDef = XLIFFList.getXliffDefinition(startLocale, true);
		if (XLiffDef == null) {
			ToolPrintUtils.xprint1("No such language to delete.");
			return;
		}

		// The existence check used a Locale, but the deletion is keyed by the language string as
		// typed.
		String[] theLocaleNames = new String[1];

		theLocaleNames[0] = language;

		XLIFFList.deleteXliffDefinitions(theLocaleNames, null);

		ToolPrintUtils.xprint1("XLIFF deleted.");
	}

}
