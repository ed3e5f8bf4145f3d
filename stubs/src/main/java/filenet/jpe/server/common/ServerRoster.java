// Stand-in for filenet.jpe.server.common.ServerRoster: a region's roster, the table of its work items (trackers).
package filenet.jpe.server.common;

import filenet.jpe.common.RosterRecord;
import filenet.jpe.database.DbTableView;

public class ServerRoster
{
	/** A region has one roster, with this view id. */
	static final int VIEW_ID = 1;
	final DbTableView view;

	ServerRoster(DbTableView view)
	{
		this.view = view;
	}

	public RosterRecord createRosterRecord()
	{
		return new RosterRecord(view);
	}

	public DbTableView getViewPtr()
	{
		return view;
	}

	public int getViewId()
	{
		return VIEW_ID;
	}
}
