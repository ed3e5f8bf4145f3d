// Stand-in for filenet.jpe.server.common.IVWServerService: the engine service that removes a work item. Work items
// are kept only in the roster, so removing one deletes its roster row in the current transaction.
package filenet.jpe.server.common;

import filenet.jpe.base.Guid;
import filenet.jpe.database.DbOperation;

public interface IVWServerService
{
	void deleteQueueRecord(Guid wobNum, int baseViewId, int rosterViewId);

	static IVWServerService GetServer()
	{
		return (wobNum, baseViewId, rosterViewId) ->
			{
			DbOperation op = DbOperation.Create();
			try
				{
				op.sqlDoAllL("DELETE FROM " + IsolatedRegion.GetMyRegion().roster.view.getTableNameWithSchema()
					+ " WHERE F_WobNum = ?", new Object[] { wobNum });
				}
			finally
				{
				op.cleanUp();
				}
			};
	}
}
