// Stand-in for IVWWizardPanel: a page of a VWBaseWizardDialog.
package filenet.vw.toolkit.utils.dialog.wizard;

public interface IVWWizardPanel {
	/** Throws when the page's input is not valid; the wizard then shows the message and stays. */
	void checkForErrors() throws Exception;

	/** Fills the page; called each time it is shown. */
	void initialize() throws Exception;

	String getHelpTopic();

	/** the page's name in the wizard's card layout */
	String getUniqueIdentifier();

	String getInstructions();

	String getTitle();

	void releaseResources();

	/** false: the wizard skips the page */
	boolean getDisplayState();

	void setDisplayState(boolean state);

	boolean getEnableFinishButton();
}
